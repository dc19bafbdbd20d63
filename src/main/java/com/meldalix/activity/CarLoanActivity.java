/*
 * Car loan calculator screen. Three spinners pick the down-payment share, the loan term and a
 * discount on the base commercial rate. Their listeners keep downPaymentRate, loanTimeMouth and
 * the annual-rate text field up to date. The calculate button reads the amount and the rate text,
 * removes the down payment and fills two result tables from CalculateToolsHelper, one for
 * repayment mode 1 and one for mode 2. The radio buttons only switch which table is visible.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

public class CarLoanActivity extends Activity implements CompoundButton.OnCheckedChangeListener{
	private ImageView back;
	private EditText loanTotleEdit;
	private EditText aprEdit;
	private Spinner downPayMentSpinner;
	private Spinner loanTimeSpinner;
	private Spinner aprSpinner;
	private Button resetButton;
	private Button calculatorButton;
    private RadioButton rb1,rb2;
    private RadioGroup rg;
    private TableLayout tab1,tab2;
    private TextView tab1_tv1,tab1_tv2,tab1_tv3;
    private TextView tab2_tv1,tab2_tv2,tab2_tv3,mouthReduction;
    
    private ArrayAdapter<String> loanTimeadapter;
    private ArrayAdapter<String> downPaymentadapter;
    private ArrayAdapter<String> apradapter;
    
    /**
     * A fraction of the entered total, taken from CalculateToolsHelper.carDownPayMentRate by
     * spinner position.
     */
    private double downPaymentRate;
    
    /**
     * Loan term in months, from CalculateToolsHelper.carLoanTimes by spinner position.
     */
    private int loanTimeMouth;
    private double defaultInterest_Rate = 0.0 ;
	/**
	 * Seeded in setData with the 240-month rate and re-derived each time the loan term changes.
	 */
	private double baseInterest_Rate = 0.0;//根据贷款年限，设定的基准利率
	/**
	 * Base rate times the selected discount. It is mirrored into aprEdit, and calculation reads it
	 * back only from that text.
	 */
	private double curInterest_Rate =  0.0;
	
	/**
	 * These indices must be valid for their string arrays. Both setData and reset select them.
	 */
	private static final int downpaymentdefaultSpinnerChoice = 0;//下标
	private static final int loanTimedefaultSpinnerChoice = 0;//下标
	private static final int aprdefaultSpinnerChoice = 3;//下标
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.carloanlayout);
    	 initViews();
    	 setData();
    	
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	AppHelper.closeKB(this);
    } 
    private void initViews(){
		back = (ImageView)findViewById(R.id.carloan_titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		loanTotleEdit = (EditText)findViewById(R.id.carloanlayout_loantotleedit);
		aprEdit = (EditText)findViewById(R.id.carloanlayout_aprnumber);
    	downPayMentSpinner = (Spinner)findViewById(R.id.carloanlayout_downpaymentspinner);
    	loanTimeSpinner =(Spinner)findViewById(R.id.carloanlayout_loantimespinner);
    	aprSpinner = (Spinner)findViewById(R.id.carloanlayout_aprspinner); 
    	resetButton = (Button)findViewById(R.id.carloanlayout_resetbutton);
    	resetButton.setOnClickListener(resetButtonListener);
    	calculatorButton= (Button)findViewById(R.id.carloanlayout_calculatorbutton);
    	calculatorButton.setOnClickListener(calculateListener);
    	 rb1 = (RadioButton)findViewById(R.id.carloanlayout_radiobt_resultmode1);
    	 rb2 = (RadioButton)findViewById(R.id.carloanlayout_radiobt_resultmode2);
    	 rb1.setOnCheckedChangeListener(this);
		 rb2.setOnCheckedChangeListener(this);
		rg = (RadioGroup)findViewById(R.id.carloanlayout_result_rg);
		tab1 = (TableLayout)findViewById(R.id.carloanlayout_result_tablelayout1);
		tab2 = (TableLayout)findViewById(R.id.carloanlayout_result_tablelayout2);
		tab1_tv1 = (TextView)findViewById(R.id.carloanlayout_loanmouthdepaymentTextView1);
		tab1_tv2  = (TextView)findViewById(R.id.carloanlayout_interesttotleTextView1);
		tab1_tv3 = (TextView)findViewById(R.id.carloanlayout_interestprincipaltotleTextView1);
		tab2_tv1 = (TextView)findViewById(R.id.carloanlayout_loanfirstmouthdepaymentTextView2);
		tab2_tv2 = (TextView)findViewById(R.id.carloanlayout_interesttotleTextView2);
		tab2_tv3 = (TextView)findViewById(R.id.carloanlayout_interestprincipaltotleTextView2);
		mouthReduction = (TextView)findViewById(R.id.carloanlayout_mouthReduction);
    	 
    }
    private void setData(){
    	// A stored rate list is a dash-separated string of numbers, each of which must parse as a
    	// double. It replaces the helper's commercial rates before any base rate is looked up.
    	String interest_rateString = P.getPrefString("interest_rate","");
		if (!TextUtils.isEmpty(interest_rateString)) {
			String[] interest_rateStrings = interest_rateString.split("-");
			double[] rates = new double[interest_rateStrings.length];
			for (int i = 0; i < interest_rateStrings.length; i++)
				rates[i] = Double.valueOf(interest_rateStrings[i]);
			CalculateToolsHelper.setCommercialInterest_Rates(rates);
		}
		String[]aprRateArray = getResources().getStringArray(R.array.loan_rateArray);
		// Uses the 240-month rate until the loan-term listener supplies a rate for the chosen
		// term.
		baseInterest_Rate = CalculateToolsHelper.getCommercialLoanRate(240);
		List<String> aprlist = new ArrayList<String>();
		aprlist = Arrays.asList(aprRateArray);
		apradapter = new ArrayAdapter<String>(this, R.layout.myspinner, aprlist);
		apradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aprSpinner.setAdapter(apradapter);
		aprSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Rewriting aprEdit here means a discount change overwrites any rate the user
				// typed.
				curInterest_Rate = CalculateToolsHelper.rateDiscount[arg2]* baseInterest_Rate;
				aprEdit.setText(String.valueOf(curInterest_Rate));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		String[] carDownPayMentRates = getResources().getStringArray(R.array.carDownPayMentRate);
		List<String> downPaymentratelist = Arrays.asList(carDownPayMentRates);
		downPaymentadapter = new ArrayAdapter<String>(this, R.layout.myspinner, downPaymentratelist);
		downPaymentadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		downPayMentSpinner.setAdapter(downPaymentadapter);
		downPayMentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				downPaymentRate = CalculateToolsHelper.carDownPayMentRate[arg2];
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		
		String[] loanTimes  = getResources().getStringArray(R.array.carLoanTimes);
		List<String> loanTimesList = Arrays.asList(loanTimes);
		loanTimeadapter = new ArrayAdapter<String>(this, R.layout.myspinner, loanTimesList);
		loanTimeadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loanTimeSpinner.setAdapter(loanTimeadapter);
		loanTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Changing the term re-derives the base rate. It then applies the apr spinner's
				// current discount, so both spinners feed the same rate field.
				loanTimeMouth = CalculateToolsHelper.carLoanTimes[arg2];
				baseInterest_Rate = CalculateToolsHelper.getCommercialLoanRate(loanTimeMouth);
				curInterest_Rate = CalculateToolsHelper.rateDiscount[aprSpinner.getSelectedItemPosition()]* baseInterest_Rate;
				aprEdit.setText(String.valueOf(curInterest_Rate));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}});
		// Listeners are attached before these selections are made. The apr position is set first
		// because the loan-term listener reads it.
		aprSpinner.setSelection(aprdefaultSpinnerChoice, true);
		downPayMentSpinner.setSelection(downpaymentdefaultSpinnerChoice,true);
		loanTimeSpinner.setSelection(loanTimedefaultSpinnerChoice, true);
		// Triggers onCheckedChanged, so table 1 is shown and table 2 hidden from the start.
		rb1.setChecked(true);
    }
    private View.OnClickListener calculateListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Both the amount and the rate text must be present, and the amount must parse as an
			// integer.
			if (TextUtils.isEmpty(loanTotleEdit.getText().toString())|| TextUtils.isEmpty(aprEdit.getText().toString())){
				T.show(R.string.someisempty);
				return;
			} 
			double mouthRepayMnet = 0;//月还款
			double interestPrincipalTotle = 0;//本息总额
			double interestTotle = 0;//利息总额
			double downPayMent = downPaymentRate;
			// loanTimeMouth stays 0 until the loan-time spinner reports a selection.
			int mouth = loanTimeMouth;
			int totle = Integer.valueOf(loanTotleEdit.getText().toString());
			// Removes the down payment and truncates to int. For example, 100000 with a rate of
			// 0.3 gives 70000.
			totle = (int) (totle - totle*downPayMent);
			// Converts the annual percentage to a monthly fraction. For example, 6 gives 6/100/12
			// = 0.005.
			double mouthRate = (Double.valueOf(aprEdit.getText().toString()) /100/12); 
			mouthRepayMnet = CalculateToolsHelper.getMouthRepayMent(mouth, totle,mouthRate, 1, 0);
			// Total repaid in mode 1 is the fixed monthly payment times the number of months, and
			// interest is that total minus the principal.
			interestPrincipalTotle = mouthRepayMnet*mouth;
			tab1_tv1.setText(CalculateToolsHelper.df.format(mouthRepayMnet));
			tab1_tv2.setText(CalculateToolsHelper.df.format(interestPrincipalTotle-totle));
			tab1_tv3.setText(CalculateToolsHelper.df.format(interestPrincipalTotle));
			// Mode 2 takes its first-month payment and its total interest from separate helper
			// calls, and the principal is added back to get the total.
			double firstmouthRepayMnet = CalculateToolsHelper.getMouthRepayMent(mouth, totle,mouthRate, 2, 0);
			interestTotle  = CalculateToolsHelper.getTotleInterest(mouth, totle, mouthRate, 2);
			interestPrincipalTotle = interestTotle+totle;
			tab2_tv1.setText(CalculateToolsHelper.df.format(firstmouthRepayMnet));
			tab2_tv2.setText(CalculateToolsHelper.df.format(interestPrincipalTotle-totle));
			tab2_tv3.setText(CalculateToolsHelper.df.format(interestPrincipalTotle));
			// For example, 70000/36 × 0.005 = 9.72.
			mouthReduction.setText(AppHelper.getString(R.string.monthReduction)+CalculateToolsHelper.df.format((((double) totle/mouth)*mouthRate)));
		}
	};
	private View.OnClickListener resetButtonListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			loanTotleEdit.setText("");
			// Selecting the defaults again lets the spinner listeners recompute the rate field
			// when the selection changes. The result fields are then cleared.
			aprSpinner.setSelection(aprdefaultSpinnerChoice, true);
			downPayMentSpinner.setSelection(downpaymentdefaultSpinnerChoice,true);
			loanTimeSpinner.setSelection(loanTimedefaultSpinnerChoice, true);
			tab1_tv1.setText("");
			tab1_tv2.setText("");
			tab1_tv3.setText("");
			tab2_tv1.setText("");
			tab2_tv2.setText("");
			tab2_tv3.setText("");
			mouthReduction.setText("");
		}
		
	};
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts, so the unchecking event from the other button does
		// not toggle the tables a second time.
		if(isChecked){
			switch(buttonView.getId()){
			case R.id.carloanlayout_radiobt_resultmode1:
				tab1.setVisibility(View.VISIBLE);
				tab2.setVisibility(View.GONE);
				// The group's background changes along with the visible table to mark the active
				// mode.
				rg.setBackgroundResource(R.drawable.meiyue);
				break;
			case R.id.carloanlayout_radiobt_resultmode2:
				tab1.setVisibility(View.GONE);
				tab2.setVisibility(View.VISIBLE);
				rg.setBackgroundResource(R.drawable.zhuyue);
				break;
			}
		}
		
	}
}
