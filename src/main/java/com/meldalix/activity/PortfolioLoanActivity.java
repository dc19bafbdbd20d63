/*
 * Computes a combined housing loan split into a provident-fund part and a commercial part, each
 * priced with its own annual rate over the same term, and shows the summed results in two
 * repayment modes. setData loads rate tables from preferences into CalculateToolsHelper, fills the
 * discount spinner and picks its default entry; editing the term then refreshes both rate fields
 * from the helper's tables. The calculate button reads all five inputs, runs each part through
 * CalculateToolsHelper with mode 1 and mode 2, and writes the sums into two tables, one of which
 * the radio buttons show at a time.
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

/**
 * 组合贷款
 */
public class PortfolioLoanActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener {
	/** 贷款年限View加监听变动 */
	private EditText loanyearEdit;
	/** 公积金贷款额 */
	private EditText providentfundamountEdit;
	/**
	 * Annual provident-fund rate in percent, filled from the helper whenever the term changes.
	 */
	private EditText providentfundaprEdit;
	/**
	 * Principal of the commercial part.
	 */
	private EditText commercialamountEdit;
	/**
	 * Each position picks a factor in CalculateToolsHelper.rateDiscount applied to
	 * baseInterest_Rate, so every spinner entry needs a matching factor.
	 */
	private Spinner aprSpinner;
	/**
	 * Annual commercial rate in percent, set from the spinner or the term and also editable by
	 * hand.
	 */
	private EditText aprEdit;
	private Button resetButton;
	private Button calculatorButton;

	private ArrayAdapter<String> adapter;
	/** 输出答案列表显示 */
	private TextView tab1_textView1;
	private TextView tab1_textView2;
	private TextView tab1_textView3;

	private TextView tab2_textView1;
	private TextView tab2_textView2;
	private TextView tab2_textView3;

	private RadioGroup radioGroup;

	private RadioButton tab1;
	private RadioButton tab2;

	private TableLayout tablayout1;
	private TableLayout tablayout2;

	/** 减少每月递减 */
	private TextView mouthReduction;

	private double defaultInterest_Rate = 0;
	/** 利率基准 */
	private double baseInterest_Rate = 0;
	/** 当前利率 */
	private double curInterest_Rate = 0;
	/**
	 * Spinner position selected at start and on reset.
	 */
	private static final int defaultSpinnerChoice = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfoliloanlayout);
		// initViews must come first, since setData uses aprSpinner, aprEdit and tab1.
		initViews();
		setData();
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		loanyearEdit = (EditText) findViewById(R.id.portfoliloanlayout_loantimelimitedit);
		loanyearEdit.addTextChangedListener(yearTextWatcher);
		providentfundamountEdit = (EditText) findViewById(R.id.portfoliloanlayout_providentfundamountedit);
		providentfundaprEdit = (EditText) findViewById(R.id.portfoliloanlayout_providentfundaprnumber);
		commercialamountEdit = (EditText) findViewById(R.id.portfoliloanlayout_loanamounttotleedit);
		aprSpinner = (Spinner) findViewById(R.id.portfoliloanlayout_aprspinner);
		aprEdit = (EditText) findViewById(R.id.portfoliloanlayout_aprnumber);
		resetButton = (Button) findViewById(R.id.portfoliloanlayout_resetbutton);
		resetButton.setOnClickListener(resetButtonListener);
		calculatorButton = (Button) findViewById(R.id.portfoliloanlayout_calculatorbutton);
		calculatorButton.setOnClickListener(calculateListener);
		radioGroup = (RadioGroup) findViewById(R.id.portfoliloanlayout_result_rg);
		tab1 = (RadioButton) findViewById(R.id.portfoliloanlayout_radiobt_resultmode1);
		tab2 = (RadioButton) findViewById(R.id.portfoliloanlayout_radiobt_resultmode2);
		tab1.setOnCheckedChangeListener(this);
		tab2.setOnCheckedChangeListener(this);
		tablayout1 = (TableLayout) findViewById(R.id.portfoliloanlayout_result_tablelayout1);
		tablayout2 = (TableLayout) findViewById(R.id.portfoliloanlayout_result_tablelayout2);
		tab1_textView1 = (TextView) findViewById(R.id.portfoliloanlayout_loanmouthdepaymentTextView1);
		tab1_textView2 = (TextView) findViewById(R.id.portfoliloanlayout_interesttotleTextView1);
		tab1_textView3 = (TextView) findViewById(R.id.portfoliloanlayout_interestprincipaltotleTextView1);
		tab2_textView1 = (TextView) findViewById(R.id.portfoliloanlayout_loanfirstmouthdepaymentTextView2);
		tab2_textView2 = (TextView) findViewById(R.id.portfoliloanlayout_interesttotleTextView2);
		tab2_textView3 = (TextView) findViewById(R.id.portfoliloanlayout_interestprincipaltotleTextView2);
		mouthReduction = (TextView) findViewById(R.id.portfoliloanlayout_mouthReduction);
	}

	/**
	 * 将数据绑定进View中
	 */
	private void setData() {
		String housingreserve_rateString = P.getPrefString(
				"housingreserve_rate", "");
		// An empty preference leaves the helper's provident-fund rates as they are; otherwise the
		// string is split on "-" and each part parsed, e.g. "4.0-4.5" becomes {4.0, 4.5}.
		// Double.valueOf throws NumberFormatException for a part that is not a number.
		if (!TextUtils.isEmpty(housingreserve_rateString)) {
			String[] housingreserve_rateStrings = housingreserve_rateString
					.split("-");
			double[] housingreserve_Rate = new double[housingreserve_rateStrings.length];
			for (int i = 0; i < housingreserve_rateStrings.length; ++i) {
				housingreserve_Rate[i] = Double
						.valueOf(housingreserve_rateStrings[i]);
			}
			CalculateToolsHelper.setHousingReserve_Rates(housingreserve_Rate);
		}
		String interest_rateString = P.getPrefString(
				"interest_rate", "");
		// Commercial rates are stored in the same dash-separated format.
		if (!TextUtils.isEmpty(interest_rateString)) {
			String[] interest_rateStrings = interest_rateString.split("-");
			double[] interest_Rate = new double[interest_rateStrings.length];
			for (int i = 0; i < interest_rateStrings.length; ++i) {
				interest_Rate[i] = Double.valueOf(interest_rateStrings[i]);
			}
			CalculateToolsHelper.setCommercialInterest_Rates(interest_Rate);
		}
		String[] rateArray = getResources().getStringArray(
				R.array.loan_rateArray);
		// 240 months, a 20-year term, gives the base rate used until a term is typed.
		baseInterest_Rate = CalculateToolsHelper.getCommercialLoanRate(240);
		List<String> spinnerList = new ArrayList<String>();
		spinnerList = Arrays.asList(rateArray);
		adapter = new ArrayAdapter<String>(this, R.layout.myspinner, spinnerList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		aprSpinner.setAdapter(adapter);
		aprSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// String.valueOf writes the full double, e.g. a factor of 0.5 with base
						// 6.0 gives "3.0".
						curInterest_Rate = CalculateToolsHelper.rateDiscount[position]
								* baseInterest_Rate;
						aprEdit.setText(String.valueOf(curInterest_Rate));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// Selecting the default entry fires the listener above, which writes the default rate into
		// aprEdit.
		aprSpinner.setSelection(defaultSpinnerChoice);
		// Runs onCheckedChanged, showing the mode-1 table and hiding mode 2.
		tab1.setChecked(true);
	}

	/**
	 * 计算
	 */
	private View.OnClickListener calculateListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any empty field stops the calculation with a toast; the fields are not checked to be
			// numbers, so Integer.valueOf and Double.valueOf throw on text they cannot parse.
			if (!(TextUtils.isEmpty(loanyearEdit.getText().toString())
					|| TextUtils.isEmpty(providentfundamountEdit.getText()
							.toString())
					|| TextUtils.isEmpty(aprEdit.getText().toString())
					|| TextUtils.isEmpty(commercialamountEdit.getText()
							.toString()) || TextUtils.isEmpty(providentfundaprEdit
					.getText().toString()))) {
				// The term is whole years, e.g. 20 years gives 240 months.
				int mouth = Integer.valueOf(loanyearEdit.getText().toString()) * 12;
				double totle = Double.valueOf(providentfundamountEdit
						.getText().toString());
				// Annual percent to monthly fraction: 4.5 gives 4.5 / 100 / 12 = 0.00375.
				double mouthrate = Double.valueOf(providentfundaprEdit
						.getText().toString()) / 100 / 12;
				double totle2 = Double.valueOf(commercialamountEdit.getText()
						.toString());
				double mouthrate2 = Double.valueOf(aprEdit.getText().toString()) / 100 / 12;
				double mouthRepayMent = CalculateToolsHelper.getMouthRepayMent(
						mouth, totle, mouthrate,
						1, 0);
				// In mode 1 the total paid is the number of months times the monthly payment, and
				// interest is that total minus both principals.
				double interestPrincipalTotle = mouth * mouthRepayMent;
				double mouthRepayMent2 = CalculateToolsHelper
						.getMouthRepayMent(mouth, totle2, mouthrate2,
								1, 0);
				double interestPrincipalTotle2 = mouth * mouthRepayMent2;
				tab1_textView1.setText(CalculateToolsHelper.df.format(
						mouthRepayMent+mouthRepayMent2));
				tab1_textView2.setText(CalculateToolsHelper.df.format(
						interestPrincipalTotle+interestPrincipalTotle2-totle-totle2));
				tab1_textView3.setText(CalculateToolsHelper.df.format(
						interestPrincipalTotle+interestPrincipalTotle2));
				mouthRepayMent = CalculateToolsHelper.getMouthRepayMent(mouth,
						totle, mouthrate, 2,
						0);
				// In mode 2 the total comes from getTotleInterest plus the principal rather than
				// from a multiple of the monthly figure.
				interestPrincipalTotle = CalculateToolsHelper
						.getTotleInterest(mouth, totle, mouthrate,
								2) + totle;
				mouthRepayMent2 = CalculateToolsHelper.getMouthRepayMent(mouth,
						totle2, mouthrate2,
						2, 0);
				interestPrincipalTotle2 = CalculateToolsHelper
						.getTotleInterest(mouth, totle2, mouthrate2,
								2) + totle2;
				tab2_textView1.setText(CalculateToolsHelper.df.format(
						mouthRepayMent+mouthRepayMent2));
				tab2_textView2.setText(CalculateToolsHelper.df.format(
						interestPrincipalTotle+interestPrincipalTotle2-totle-totle2));
				tab2_textView3.setText(CalculateToolsHelper.df.format(
						interestPrincipalTotle+interestPrincipalTotle2));
				// Each part's monthly principal share times its monthly rate, summed; e.g. 240000
				// over 240 months at 0.00375 gives 1000 × 0.00375 = 3.75. With a term of 0 years
				// this division gives a non-finite double rather than an exception.
				mouthReduction
						.setText(AppHelper
								.getString(R.string.monthReduction)
								+ CalculateToolsHelper.df.format((totle / mouth)
										* mouthrate + (totle2 / mouth)
										* mouthrate2));
			} else {
				T.show(R.string.someisempty);
			}

		}
	};
	/**
	 * 重置
	 */
	private View.OnClickListener resetButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loanyearEdit.setText("");
			providentfundamountEdit.setText("");
			// The provident-fund rate is reset to 4.5 instead of cleared.
			providentfundaprEdit.setText(String.valueOf(4.5));
			commercialamountEdit.setText("");
			// Selecting the position the spinner already holds does not fire onItemSelected, so
			// aprEdit is refilled directly on the next line.
			aprSpinner.setSelection(defaultSpinnerChoice);
			// baseInterest_Rate is not recomputed here, so this uses the base for the last term
			// typed, or for 240 months if none was.
			aprEdit.setText(String.valueOf(CalculateToolsHelper.rateDiscount[defaultSpinnerChoice] * baseInterest_Rate));
			tab1_textView1.setText("");
			tab1_textView2.setText("");
			tab1_textView3.setText("");
			tab2_textView1.setText("");
			tab2_textView2.setText("");
			tab2_textView3.setText("");
			mouthReduction.setText("");
		}
	};

	/** 年限变动监听 */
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
			// Runs on every change, including setText("") from reset, where the empty check skips
			// the update.
			String text = s.toString();
			if (!TextUtils.isEmpty(text)) {
				// Each non-empty edit overwrites both rate fields, replacing any rate typed by
				// hand; Integer.valueOf throws on text that is not a whole number.
				baseInterest_Rate = CalculateToolsHelper
						.getCommercialLoanRate(Integer.valueOf(text) * 12);
				curInterest_Rate =CalculateToolsHelper.rateDiscount[aprSpinner
						.getSelectedItemPosition()] * baseInterest_Rate;
				aprEdit.setText(String
						.valueOf(curInterest_Rate));
				providentfundaprEdit
						.setText(String
								.valueOf(CalculateToolsHelper
										.getHousingReserveLoanRate(Integer
												.valueOf(text) * 12)));
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The button being unchecked also reports here; only the newly checked one swaps the
		// background and which result table is visible.
		if (isChecked)
			switch (buttonView.getId()) {
			case R.id.portfoliloanlayout_radiobt_resultmode1:
				radioGroup
						.setBackgroundResource(R.drawable.meiyue);
				tablayout1.setVisibility(View.VISIBLE);
				tablayout2.setVisibility(View.GONE);
				break;
			case R.id.portfoliloanlayout_radiobt_resultmode2:
				radioGroup.setBackgroundResource(R.drawable.zhuyue);
				tablayout1.setVisibility(View.GONE);
				tablayout2.setVisibility(View.VISIBLE);
				break;
			}
	}
}
