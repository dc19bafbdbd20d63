/*
 * Computes mortgage repayments from either a loan amount and term, or a price per square metre,
 * area, years and down-payment figure. The results fill two tables: a monthly repayment from
 * helper mode 1, and a first-month repayment, total interest and monthly reduction from mode 2.
 * setData loads a rate table from the "interest_rate" preference into CalculateToolsHelper,
 * derives a base rate for 240 months and wires the discount spinner. Typing a term recomputes the
 * base rate for that term. The calculation reads the rate text field, so the spinner and term
 * watchers only prefill it.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.CalculateToolsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommercialLoanActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 默认利率选择的index
	 */
	private static final int defaultSpinnerChoice = 3;
	/**
	 * 默认利率
	 */
	private double defaultInterest_Rate = 0;
	/**
	 * 基准利率
	 */
	private double baseInterest_Rate = 0;
	
	/**
	 * Last rate written into aprEdit by the spinner or the term watcher; the calculation parses
	 * aprEdit rather than this field.
	 */
	private double curInterest_Rate = 0;
	
	private RadioButton rb1,rb2,rb3,rb4;
	private EditText loanamounttotleEdit,loantimelimitEdit,aprEdit,m2preEdit,areaEdit,yearsEdit,downPaymentEdit;
	private View view1,view2;
	private TextView loanmouthdepaymentTextView,interesttotleTextView1,interestprincipaltotleTextView1;
	private TextView loanfirstmouthdepaymentTextView,interesttotleTextView2,interestprincipaltotleTextView2,mouthReduction;
	private Spinner aprSpinner;
	private ArrayAdapter<String> adapter;
	private TableLayout result_tab1,result_tab2;
	private Button resetButton,calculateButton;
	private RadioGroup radioGroup;
	private View.OnClickListener calculateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/**
			 * 月数
			 */
			int mouth = 0;
			/**
			 * 双方约定的贷款总额.
			 */
			int totle = 0;
			/**
			 * 月利率
			 */
			double mouthRate = 0;
			
			// If neither branch matches, mouth, totle and mouthRate stay 0 when passed to the
			// helper.
			if(rb1.isChecked() && !rb2.isChecked())
			{
				// Only empty fields are rejected; the term must still parse as an integer and the
				// amount as an int, or Integer.valueOf throws.
				if(TextUtils.isEmpty(loanamounttotleEdit.getText().toString())
						|| TextUtils.isEmpty(loantimelimitEdit.getText().toString())
						|| TextUtils.isEmpty(aprEdit.getText().toString())){
					T.show(R.string.someisempty);
					return;
				}
				mouth = Integer.valueOf(loantimelimitEdit.getText().toString()) * 12;
				totle = Integer.valueOf(loanamounttotleEdit.getText().toString());
				// The annual percentage becomes a monthly fraction; for example, 4.9 gives 4.9 /
				// 100 / 12 ≈ 0.0040833.
				mouthRate = Double.valueOf(aprEdit.getText().toString()) / 100.0 / 12.0;
			}else if(!rb1.isChecked() && rb2.isChecked())
			{
				if(	
						TextUtils.isEmpty(m2preEdit.getText().toString())
						|| TextUtils.isEmpty(areaEdit.getText().toString())
						|| TextUtils.isEmpty(yearsEdit.getText().toString())
						|| TextUtils.isEmpty(downPaymentEdit.getText().toString())
						|| TextUtils.isEmpty(aprEdit.getText().toString())
					){
					T.show(R.string.someisempty);
					return;
				}
				double preEditm2 = Double.valueOf(m2preEdit.getText().toString());
				double area = Double.valueOf(areaEdit.getText().toString());
				double downPayMent = Double.valueOf(downPaymentEdit.getText().toString());
				
				// 贷款市场比例。
				totle = (int) (preEditm2 * area * (1.0 - downPayMent / 10.0));
				mouth = Integer.valueOf(yearsEdit.getText().toString()) * 12;
				mouthRate = Double.valueOf(aprEdit.getText().toString()) / 100.0 / 12.0;
			}
			
			
			double mouthRepayMnet = CalculateToolsHelper.getMouthRepayMent(mouth, totle, mouthRate, 1, 0);
			// Total repaid is the fixed monthly payment times the months; interest is that total
			// minus the principal.
			double interestPrincipalTotle = mouthRepayMnet * mouth;
			
			loanmouthdepaymentTextView.setText(CalculateToolsHelper.df.format(mouthRepayMnet));
			interesttotleTextView1.setText(CalculateToolsHelper.df.format((interestPrincipalTotle - totle)));
			interestprincipaltotleTextView1.setText(CalculateToolsHelper.df.format(interestPrincipalTotle));
			
			
			
			double firstmouthRepayMnet = CalculateToolsHelper.getMouthRepayMent(mouth, totle, mouthRate, 2, 0);
			// getTotleInterest returns interest only, so the principal is added back to get the
			// total repaid, and subtracted again for the interest cell.
			double interestPrincipalTotle2 = CalculateToolsHelper.getTotleInterest(mouth, totle, mouthRate,2);
			interestPrincipalTotle2 = interestPrincipalTotle2 + totle;
			loanfirstmouthdepaymentTextView.setText(CalculateToolsHelper.df.format(firstmouthRepayMnet));
			interesttotleTextView2.setText(CalculateToolsHelper.df.format((interestPrincipalTotle2 - totle)));
			interestprincipaltotleTextView2.setText(CalculateToolsHelper.df.format(interestPrincipalTotle2));
			// Monthly reduction is principal per month times the monthly rate; for example, 240000
			// over 240 months at 0.004 gives 1000 × 0.004 = 4.
			mouthReduction.setText(AppHelper.getString(R.string.monthReduction) + (CalculateToolsHelper.df.format(((double) totle / mouth) * mouthRate)));
		}
	};

	/**
	 * Clearing the term fields fires yearTextWatcher with empty text, which leaves
	 * baseInterest_Rate unchanged. The restored rate is therefore based on the last term entered.
	 */
	private View.OnClickListener resetButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			loantimelimitEdit.setText("");
			loanamounttotleEdit.setText("");
			m2preEdit.setText("");
			areaEdit.setText("");
			yearsEdit.setText("");
			downPaymentEdit.setText(String.valueOf(6));
			// setSelection may not fire onItemSelected when the index is already selected, so the
			// next line writes the rate explicitly.
			aprSpinner.setSelection(defaultSpinnerChoice);
			aprEdit.setText(String.valueOf(CalculateToolsHelper.rateDiscount[defaultSpinnerChoice] * baseInterest_Rate));
			loanmouthdepaymentTextView.setText("");
			interesttotleTextView1.setText("");
			interestprincipaltotleTextView1.setText("");
			loanfirstmouthdepaymentTextView.setText("");
			interesttotleTextView2.setText("");
			interestprincipaltotleTextView2.setText("");
			mouthReduction.setText("");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commercialloan_layout);
		// initViews must come first: setData uses the spinner, rb1 and rb3, and the check
		// listeners must already be attached.
		initViews();
		setData();
	}
	
	private void initViews()
	{
		rb1 = (RadioButton) findViewById(R.id.commercialloanlayout_radiobt_mode1);
		rb2 = (RadioButton) findViewById(R.id.commercialloanlayout_radiobt_mode2);
		rb3 = (RadioButton) findViewById(R.id.commercialloanlayout_radiobt_resultmode1);
		rb4 = (RadioButton) findViewById(R.id.commercialloanlayout_radiobt_resultmode2);
		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);
		rb4.setOnCheckedChangeListener(this);
		
		radioGroup = (RadioGroup) findViewById(R.id.commercialloan_layout_result_rg);
		
		resetButton = (Button) findViewById(R.id.commercialloan_layout_resetbutton);
		resetButton.setOnClickListener(resetButtonListener);
		calculateButton = (Button) findViewById(R.id.commercialloan_layout_calculatorbutton);
		calculateButton.setOnClickListener(calculateListener);
		
		aprEdit = (EditText)findViewById(R.id.commercialloanlayout_aprnumber);
		aprSpinner = (Spinner) findViewById(R.id.commercialloanlayout_aprspinner);
		view1 = findViewById(R.id.commercialloanlayout_radiobt_mode1view);
		m2preEdit = (EditText)findViewById(R.id.loan_son_layout1_m2pre);
		areaEdit = (EditText)findViewById(R.id.loan_son_layout1_totlearea);
		yearsEdit = (EditText)findViewById(R.id.loan_son_layout1_loanyearsedit);
		// The same watcher serves both term fields, so whichever changes last sets the base rate.
		yearsEdit.addTextChangedListener(yearTextWatcher);
		downPaymentEdit = (EditText)findViewById(R.id.loan_son_layout1_downpaymentnumber);
		view2 = findViewById(R.id.commercialloanlayout_radiobt_mode2view);
		loanamounttotleEdit = (EditText) findViewById(R.id.loan_son_layout2_loanamounttotleedit);
		loantimelimitEdit = (EditText) findViewById(R.id.loan_son_layout2_loantimelimitedit);
		loantimelimitEdit.addTextChangedListener(yearTextWatcher);
		result_tab1 = (TableLayout) findViewById(R.id.commercialloan_layout_result_tablelayout1);
		loanmouthdepaymentTextView = (TextView) findViewById(R.id.houseloan_loanmouthdepaymentTextView1);
		interesttotleTextView1 = (TextView) findViewById(R.id.houseloan_interesttotleTextView1);
		interestprincipaltotleTextView1 = (TextView) findViewById(R.id.houseloan_interestprincipaltotleTextView1);
		result_tab2 = (TableLayout) findViewById(R.id.commercialloan_layout_result_tablelayout2);
		loanfirstmouthdepaymentTextView = (TextView)findViewById(R.id.houseloan_loanfirstmouthdepaymentTextView2);
		interesttotleTextView2 = (TextView)findViewById(R.id.houseloan_interesttotleTextView2);
		interestprincipaltotleTextView2 = (TextView)findViewById(R.id.houseloan_interestprincipaltotleTextView2);
		mouthReduction = (TextView) findViewById(R.id.commercialloan_layout_result_tablelayout2_mouthReduction);
	}
	
	private void setData()
	{
		// Rates are stored joined by '-' and each part is parsed with Double.valueOf, which throws
		// on a non-numeric part. When the preference is empty, setCommercialInterest_Rates is not
		// called.
		String interest_rateString = P.getPrefString("interest_rate","");
		if(!TextUtils.isEmpty(interest_rateString)){
			String[] interest_rateStrings = interest_rateString.split("-");
			double[] rates = new double[interest_rateStrings.length];
			for (int i = 0; i < interest_rateStrings.length; i++) 
			{
				rates[i] = Double.valueOf(interest_rateStrings[i]);
			}
			CalculateToolsHelper.setCommercialInterest_Rates(rates);
		}
		
		
		String[] constrastrateArray = getResources().getStringArray(R.array.loan_rateArray);
		// A 240-month term gives the starting base rate before any term is typed.
		baseInterest_Rate = CalculateToolsHelper.getCommercialLoanRate(240);
		List<String> list = new ArrayList<String>();
		list = Arrays.asList(constrastrateArray);
		// Spinner positions index rateDiscount, so rateDiscount needs at least as many entries as
		// loan_rateArray.
		adapter = new ArrayAdapter<String>(this, R.layout.myspinner,list);
		
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aprSpinner.setAdapter(adapter);
        
        aprSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				curInterest_Rate = CalculateToolsHelper.rateDiscount[arg2] * baseInterest_Rate;
				aprEdit.setText(String.valueOf(curInterest_Rate));
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	
			}
		});
        
        // Selecting the default lets the listener fill aprEdit with the discount times the base
        // rate.
        aprSpinner.setSelection(defaultSpinnerChoice);
        
        // Checking rb1 and rb3 runs onCheckedChanged, which sets the initial visible input view
        // and result table.
        rb1.setChecked(true);
        rb3.setChecked(true);
	}
	
	private TextWatcher yearTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			if (!TextUtils.isEmpty(string))
			{
				// The years are converted to months for the helper; for example, "30" gives 360.
				// Integer.valueOf throws on non-integer text.
				baseInterest_Rate = CalculateToolsHelper.getCommercialLoanRate(Integer.valueOf(string) * 12);
			
				curInterest_Rate = CalculateToolsHelper.rateDiscount[aprSpinner.getSelectedItemPosition()] * baseInterest_Rate;
				aprEdit.setText(String.valueOf(curInterest_Rate));
			}
		}
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored; each newly checked button sets both views of its pair, so
		// that button alone decides what is visible.
		if (isChecked)
		{
			switch (buttonView.getId())
			{
			// Mode 1 shows view2 and hides view1; mode 2 does the reverse.
			case R.id.commercialloanlayout_radiobt_mode1:
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				break;
			case R.id.commercialloanlayout_radiobt_mode2:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				break;
			// Result mode 1 shows table 1 and swaps the group background; mode 2 shows table 2
			// with its own background.
			case R.id.commercialloanlayout_radiobt_resultmode1:
				result_tab1.setVisibility(View.VISIBLE);
				result_tab2.setVisibility(View.GONE);
				radioGroup.setBackgroundResource(R.drawable.meiyue);
				break;
			case R.id.commercialloanlayout_radiobt_resultmode2:
				result_tab1.setVisibility(View.GONE);
				result_tab2.setVisibility(View.VISIBLE);
				radioGroup.setBackgroundResource(R.drawable.zhuyue);
				break;
			}
		}
	}
	

}
