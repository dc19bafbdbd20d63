/*
 * Computes housing provident fund loan repayments from either a loan amount and term or a house
 * price, area and down-payment share, and fills result tables for two repayment modes. onCreate
 * binds the views in initViews, then setData loads stored rates into CalculateToolsHelper, fills
 * the discount spinner and checks the default radio buttons, which drives onCheckedChanged. The
 * rate in aprEdit is baseInterest_Rate, looked up by term in months, times the discount at the
 * spinner position. The spinner listener, the term watcher and the reset button each recompute it
 * this way. The calculate button reads only the text fields and aprEdit, so a rate typed by hand
 * is used as it stands.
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

public class ProvidentFundLoanActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private RadioButton radioMode1,radioMode2,radioResultMode1,radioResultMode2 ; 
	
	private View view1,view2;
	private EditText m2preEdit,areaEdit,loantimelimitEdit
					,downPaymentEdit,yearsEdit,loanamounttotleEdit;
	private Spinner aprSpinner;
	private EditText aprEdit;//利率
	private Button resetButton,calculateButton;
	private RadioGroup radioGroup;
	private TableLayout result_tab1,result_tab2;
	private TextView loanmouthdepaymentTextView,interesttotleTextView1
					,interestprincipaltotleTextView1,loanfirstmouthdepaymentTextView
					,interesttotleTextView2,interestprincipaltotleTextView2,mouthReduction;
	private ArrayAdapter<String> adapter;
	/**
	 * Spinner position chosen at start and on reset; it indexes CalculateToolsHelper.rateDiscount,
	 * so it must stay below that array's length and the number of entries in loan_rateArray.
	 */
	private static int defaultSpinnerChoice = 3;
	private double defaultInterest_Rate = 0;
	/**
	 * Undiscounted rate for the current term; it starts as the 240-month rate from setData and is
	 * replaced whenever either term field gets new text.
	 */
	private double baseInterest_Rate = 0;
	/**
	 * baseInterest_Rate times the selected discount, as last written into aprEdit.
	 */
	private double curInterest_Rate = 0;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commercialloan_layout);
		// initViews must run first, because setData checks radio buttons whose listeners and
		// target views are bound there.
		initViews();
		setData();
	}
	
	private void initViews(){
		radioMode1 = (RadioButton)findViewById(R.id.commercialloanlayout_radiobt_mode1);
		radioMode2 = (RadioButton)findViewById(R.id.commercialloanlayout_radiobt_mode2);
		radioResultMode1 = (RadioButton)findViewById(R.id.commercialloanlayout_radiobt_resultmode1);
		radioResultMode2 = (RadioButton)findViewById(R.id.commercialloanlayout_radiobt_resultmode2);
		radioMode1.setOnCheckedChangeListener(this);
		radioMode2.setOnCheckedChangeListener(this);
		radioResultMode1.setOnCheckedChangeListener(this);
		radioResultMode2.setOnCheckedChangeListener(this);
		
		radioGroup = (RadioGroup)findViewById(R.id.commercialloan_layout_result_rg);
		
		resetButton = (Button)findViewById(R.id.commercialloan_layout_resetbutton);
		resetButton.setOnClickListener(resetButtonListener);
		
		calculateButton = (Button)findViewById(R.id.commercialloan_layout_calculatorbutton);
		calculateButton.setOnClickListener(calculateListener);
		
		aprEdit = (EditText)findViewById(R.id.commercialloanlayout_aprnumber);
		aprSpinner = (Spinner)findViewById(R.id.commercialloanlayout_aprspinner);
		
		view1 = findViewById(R.id.commercialloanlayout_radiobt_mode1view);
		m2preEdit = (EditText)findViewById(R.id.loan_son_layout1_m2pre);
		areaEdit = (EditText)findViewById(R.id.loan_son_layout1_totlearea);
		yearsEdit = (EditText)findViewById(R.id.loan_son_layout1_loanyearsedit);
		yearsEdit.addTextChangedListener(yearTextWatcher);
		downPaymentEdit = (EditText)findViewById(R.id.loan_son_layout1_downpaymentnumber);
		view2 = findViewById(R.id.commercialloanlayout_radiobt_mode2view);
		loanamounttotleEdit = (EditText)findViewById(R.id.loan_son_layout2_loanamounttotleedit);
		loantimelimitEdit = (EditText)findViewById(R.id.loan_son_layout2_loantimelimitedit);
		loantimelimitEdit.addTextChangedListener(yearTextWatcher);
		
		result_tab1 = (TableLayout)findViewById(R.id.commercialloan_layout_result_tablelayout1);
		loanmouthdepaymentTextView = (TextView)findViewById(R.id.houseloan_loanmouthdepaymentTextView1);
		interesttotleTextView1 = (TextView)findViewById(R.id.houseloan_interesttotleTextView1);
		interestprincipaltotleTextView1 = (TextView)findViewById(R.id.houseloan_interestprincipaltotleTextView1);
		
		result_tab2 = (TableLayout)findViewById(R.id.commercialloan_layout_result_tablelayout2);
		loanfirstmouthdepaymentTextView = (TextView)findViewById(R.id.houseloan_loanfirstmouthdepaymentTextView2);
		interesttotleTextView2 = (TextView)findViewById(R.id.houseloan_interesttotleTextView2);
		interestprincipaltotleTextView2 = (TextView)findViewById(R.id.houseloan_interestprincipaltotleTextView2);
		
		mouthReduction = (TextView)findViewById(R.id.commercialloan_layout_result_tablelayout2_mouthReduction);
		
	}
	/**
	 * 设置数据
	 */
	private void setData(){
		// Stored rates are one string of numbers joined by '-', so "2.75-3.25" becomes {2.75,
		// 3.25}; when the preference is empty the helper's rates are left unchanged, and a part
		// that is not a number makes Double.valueOf throw.
		String housingreserve_rateString = P.getPrefString("housingreserve_rate", "");
		if(!TextUtils.isEmpty(housingreserve_rateString)){
			String[] housingreserve_rateStrings = housingreserve_rateString.split("-");
			double[] rates = new double[housingreserve_rateStrings.length];
			for(int i = 0;i<housingreserve_rateStrings.length;i++){
				rates[i] = Double.valueOf(housingreserve_rateStrings[i]);
			}
			CalculateToolsHelper.setHousingReserve_Rates(rates);
		}
		
		String[] rateArray = getResources().getStringArray(R.array.loan_rateArray);
		// 240 months, a 20-year term, gives the starting base rate before any term is typed.
		baseInterest_Rate = CalculateToolsHelper.getHousingReserveLoanRate(240);
		
		List<String> rateList = new ArrayList<String>();
		
		// Arrays.asList gives a fixed-size list backed by rateArray, so the adapter cannot add or
		// remove entries.
		rateList = Arrays.asList(rateArray);
		
		adapter = new ArrayAdapter<String>(this,R.layout.myspinner,rateList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aprSpinner.setAdapter(adapter);
		aprSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The rate is the base rate scaled by the discount at the chosen position, so a
				// discount of 1.1 on a base of 3.25 gives 3.575.
				curInterest_Rate = CalculateToolsHelper.rateDiscount[position] * baseInterest_Rate;
	        	
	        	aprEdit.setText(String.valueOf(curInterest_Rate));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Selecting the default entry reports a selection that fills aprEdit; the two radio checks
		// then fire onCheckedChanged to set which input panel and result table are visible.
		aprSpinner.setSelection(defaultSpinnerChoice);
		radioMode1.setChecked(true);
		radioResultMode1.setChecked(true);
		
	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking events are ignored, so only the button just checked sets the visibility of
		// its pair of views.
		if (isChecked) {
			switch (buttonView.getId()) {
			// Mode 1 hides view1 and shows view2, and the mode 1 calculate branch reads
			// loanamounttotleEdit and loantimelimitEdit; mode 2 does the reverse.
			case R.id.commercialloanlayout_radiobt_mode1:
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				break;
			case R.id.commercialloanlayout_radiobt_mode2:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				break;
			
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

			default:
				break;
			}
		}

	}
	private View.OnClickListener calculateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 总月份数
			int mouth = 0;

			// 贷款总额
			int totle = 0;

			// 月利率
			double mouthRate = 0;
			// Each branch checks its own required fields and stops with a message if any is empty;
			// if neither branch applies, mouth and totle stay 0.
			if (radioMode1.isChecked() && !radioMode2.isChecked()) {
				if (TextUtils.isEmpty(loanamounttotleEdit.getText().toString())
						|| TextUtils.isEmpty(loantimelimitEdit.getText()
								.toString())
						|| TextUtils.isEmpty(aprEdit.getText().toString())) {
					T.show(R.string.someisempty);
					return;
				}

				// 按贷款总额和按揭年数计算
				mouth = (Integer.valueOf(loantimelimitEdit.getText().toString()) * 12);
				totle = Integer.valueOf(loanamounttotleEdit.getText()
						.toString());
				// Annual percent becomes a monthly fraction, so 3.25 becomes 3.25 / 100 / 12,
				// about 0.0027083.
				mouthRate = Double.valueOf(aprEdit.getText().toString()) / 100
						/ 12;

			} else if (!radioMode1.isChecked() && radioMode2.isChecked()) {
				if (TextUtils.isEmpty(m2preEdit.getText().toString())
						|| TextUtils.isEmpty(areaEdit.getText().toString())
						|| TextUtils.isEmpty(yearsEdit.getText().toString())
						|| TextUtils.isEmpty(downPaymentEdit.getText()
								.toString())
						|| TextUtils.isEmpty(aprEdit.getText().toString())) {
					T.show(R.string.someisempty);
					return;
				}
				
				// 按购房信息和贷款年月数计算
				double preEditm2 = Double
						.valueOf((m2preEdit.getText().toString()));
				double area = Double.valueOf(areaEdit.getText().toString());
				double downPayMent = Double.valueOf(downPaymentEdit.getText()
						.toString());

				// 贷款总额
				totle = (int) (preEditm2 * area * (1 - (downPayMent / 10)));

				// 总月份数
				mouth = (Integer.valueOf(yearsEdit.getText().toString()) * 12);
				mouthRate = Double.valueOf(aprEdit.getText().toString()) / 100
						/ 12;

			}

			// Both result tables are filled on every click whatever result mode is checked, so
			// switching result mode needs no new calculation. For mode 1 the total repaid is taken
			// as this payment times the number of months, and interest is that total minus the
			// principal.
			double mouthRepayMnet = CalculateToolsHelper.getMouthRepayMent(
					mouth, totle, mouthRate, 1,
					0);

			// 本息合计
			double interestPrincipalTotle = mouthRepayMnet * mouth;

			loanmouthdepaymentTextView.setText(CalculateToolsHelper.df
					.format(mouthRepayMnet));
			interesttotleTextView1.setText(CalculateToolsHelper.df
					.format(interestPrincipalTotle - totle));
			interestprincipaltotleTextView1
					.setText(CalculateToolsHelper.df.format(interestPrincipalTotle));

			// Mode 2 shows a first-month payment here, while its totals come from getTotleInterest
			// plus the principal rather than a payment times months.
			double firstmouthRepayMnet = CalculateToolsHelper
					.getMouthRepayMent(mouth, totle, mouthRate,
							2, 0);
			double interestPrincipalTotle2 = CalculateToolsHelper
					.getTotleInterest(mouth, totle, mouthRate,
							2)
					+ totle;

			loanfirstmouthdepaymentTextView.setText(CalculateToolsHelper.df
					.format(firstmouthRepayMnet));
			interesttotleTextView2.setText(CalculateToolsHelper.df
					.format(CalculateToolsHelper.getTotleInterest(mouth,
							totle, mouthRate,
							2)));
			interestprincipaltotleTextView2
					.setText(CalculateToolsHelper.df.format(interestPrincipalTotle2));

			// The monthly decrease is principal per month times the monthly rate; the cast makes
			// the division real, so 240000 over 240 months at 0.0025 gives 1000 × 0.0025 = 2.5.
			mouthReduction
					.setText(AppHelper.getString(R.string.monthReduction)
							+ CalculateToolsHelper.df.format((double) totle
									/ mouth
									* mouthRate));
		}
	};
	/**
	 * 重置参数
	 */
	private View.OnClickListener resetButtonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v){
			loantimelimitEdit.setText("");
			loanamounttotleEdit.setText("");
			m2preEdit.setText("");
			areaEdit.setText("");
			yearsEdit.setText("");
			// The down payment resets to 6 tenths, so a new house-price calculation borrows 40
			// percent of the price.
			downPaymentEdit.setText(String.valueOf(6));
			// Resetting the spinner recomputes aprEdit from the current base rate, which still
			// reflects the last term entered; aprEdit is set here too, as the spinner reports no
			// selection when the default entry is already selected.
			aprSpinner.setSelection(defaultSpinnerChoice);
			aprEdit.setText(String.valueOf(CalculateToolsHelper.rateDiscount[defaultSpinnerChoice] * baseInterest_Rate));
			
			// All result fields are cleared so no figures from earlier inputs remain.
			loanmouthdepaymentTextView.setText("");
			interesttotleTextView1.setText("");
			interestprincipaltotleTextView1.setText("");
			
			loanfirstmouthdepaymentTextView.setText("");
			interesttotleTextView2.setText("");
			interestprincipaltotleTextView2.setText("");
			mouthReduction.setText("");
		}
	};
	/**
	 * 文本改变,重新显示利率
	 */
	private TextWatcher yearTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Both term fields share this watcher: whichever changes sets the base rate from its
			// years times 12 months and reapplies the selected discount, overwriting any rate
			// typed into aprEdit. An empty field changes nothing, and text that is not a whole
			// number makes Integer.valueOf throw.
			String string = s.toString();
			if(!TextUtils.isEmpty(string)){
				baseInterest_Rate = CalculateToolsHelper.getHousingReserveLoanRate(Integer.valueOf(string)*12);
				curInterest_Rate = CalculateToolsHelper.rateDiscount[aprSpinner.getSelectedItemPosition()] * baseInterest_Rate;
	        	aprEdit.setText(String.valueOf(curInterest_Rate));
			}
			
		}
	};
}
