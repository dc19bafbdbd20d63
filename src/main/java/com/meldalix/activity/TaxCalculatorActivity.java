package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.CalculateToolsHelper;
import com.meldalix.model.TaxCityInfo;

import java.util.Arrays;
import java.util.List;

public class TaxCalculatorActivity extends Activity{
	ImageView back;
	Spinner citySpinner;
	EditText incomeTotleEdit;
	TextView excludingTaxEdit;
	Button calculatorButton;
	Button detailButton;
	Button resetButton;
	/** 两个结果 */
	TextView result1;
	TextView result2;
	
	ArrayAdapter<String> adapter;
	
	/** 默认的spinner选项：0 */
	private static final int defaultSpinnerChoice = 0;
	
	/** REQUESTCODE : intent request code */
	private static final int REQUESTCODE = 101;
	
	/** 当前城市的编号 */
	private static int curCityCode = 0;
	
	/** 存储 所有 城市信息的集合*/
	public static List<TaxCityInfo> cityInfos;
	
	/** 当前选择城市的信息 */
	private TaxCityInfo curCityInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxcalculator_layout);
		
		initViews();
		setData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		AppHelper.closeKB(this);
	}
	
	private void initViews(){
		back = (ImageView) findViewById(R.id.taxcalculator_layout_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		citySpinner = (Spinner) findViewById(R.id.taxcalculator_layout_cityspinner);
		incomeTotleEdit = (EditText) findViewById(R.id.taxcalculator_layout_incometotle);
		excludingTaxEdit = (TextView) findViewById(R.id.taxcalculator_layout_excludingtax);
		detailButton = (Button) findViewById(R.id.taxcalculator_layout_detailbutton);
		resetButton = (Button) findViewById(R.id.taxcalculator_layout_resetbutton);
		calculatorButton = (Button) findViewById(R.id.taxcalculator_layout_calculatorbutton);
		/** 详细设置 */
		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String incomeString = incomeTotleEdit.getText().toString();
				// Rejects empty input and a value of 0. Text that is not numeric throws
				// NumberFormatException here.
				if(TextUtils.isEmpty(incomeString) || 0.0 == Double.valueOf(incomeString)){
					T.show(R.string.someisempty);
				}else{
					Intent it = new Intent();
					it.setClass(TaxCalculatorActivity.this, TaxDetailActivity.class);
					/** 将当前的city、薪金额度传递给 详情的界面 */
					it.putExtra("taxintent_key_city", curCityCode);
					// The text is re-read after the check above, so this empty branch only matters
					// if the check is changed.
					if(TextUtils.isEmpty(incomeTotleEdit.getText().toString())){
						it.putExtra("taxintent_key_income", 0);
					}else{
						// Passed as a double, so an income such as "5000.5" keeps its decimal part.
						it.putExtra("taxintent_key_income", Double.valueOf(incomeTotleEdit.getText().toString()));
					}
					startActivityForResult(it, REQUESTCODE);
				}
			}
		});
		
		/** 重置按钮 */
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 初始化 */
				final String[] citys = getResources().getStringArray(R.array.citys);
				// Rebuilding cityInfos discards any rates edited in the detail screen; selecting
				// the default item then refreshes curCityInfo through the listener, which does not
				// fire when that item is already selected, so it is refreshed here as well.
				cityInfos = CalculateToolsHelper.initCityInfo(citys);
				citySpinner.setSelection(defaultSpinnerChoice);
				curCityInfo = CalculateToolsHelper.getCityInfoBy(cityInfos, curCityCode);
				result1.setText("");
				result2.setText("");
				incomeTotleEdit.setText("");
				excludingTaxEdit.setText("");
			}
		});
		
		/** 点击计算按钮  */
		calculatorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String  incomeString = incomeTotleEdit.getText().toString();
				if(TextUtils.isEmpty(incomeString)){
					T.show(R.string.someisempty);
				}else{
					/** 计算 */
					calculateData(curCityInfo, Double.valueOf(incomeString));
				}
			}
		});
		
		result1 = (TextView) findViewById(R.id.taxcalculator_layout_result_Tv1);
		result2 = (TextView) findViewById(R.id.taxcalculator_layout_result_Tv2);
	}
	
	private void setData(){
		/** 1、初始化城市信息 */
		final String[] citys = getResources().getStringArray(R.array.citys);
		cityInfos = CalculateToolsHelper.initCityInfo(citys);
		/** 2、设置spinner的选项 */
		List<String> list = Arrays.asList(citys);
		adapter = new ArrayAdapter<String>(this,R.layout.myspinner, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(adapter);
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner position indexes cityCodes, so that array must match R.array.citys
				// in order and length.
				curCityCode = CalculateToolsHelper.cityCodes[position];
				curCityInfo = CalculateToolsHelper.getCityInfoBy(cityInfos, curCityCode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Selecting the default item triggers onItemSelected, which sets curCityInfo before any
		// calculation; calculateData dereferences it.
		citySpinner.setSelection(defaultSpinnerChoice);
	}
	
	/**
	 * 通过 薪金的总额 来计算 各种需要扣的数据 ,并且设置到相应的现实 控件中
	 * @param info
	 * @param income
	 */
	private void calculateData(TaxCityInfo info,double income){
		/** 1、五险一金 = 各月缴费基数 × 缴纳比例 之和 */
		/** 五险 ：不超过限额 则就 按实际的薪水，超过上限的部分以上限计算； 少于下限的以下限计算 */
		double personalTotle1 = 0; // 个人
		double socialInsuranceNumber;
		double providentNumber;
		
		// Above the upper limit both bases are capped at it, so the base-of-social-insurance and
		// base-of-provident floors are only checked at or below the limit.
		if(income > info.getMaxLimit()){
			socialInsuranceNumber = info.getMaxLimit();
			providentNumber = info.getMaxLimit();
		}else{
			if(income < info.getBaseSocialInsuranceNumber()){
				socialInsuranceNumber = info.getBaseSocialInsuranceNumber();
			}else {
				socialInsuranceNumber = income;
			}
			
			// A provident base of 0 means there is no lower floor, and the income itself is used.
			if(info.getBaseProvidentNumber() == 0){
				providentNumber = income;
			}else{
				if(income < info.getBaseProvidentNumber()){
					providentNumber = info.getBaseProvidentNumber();
				}else {
					providentNumber = income;
				}
			}
		}
		
		List<Double> personalTaxs = info.getPersonalTaxRates();
		int personalTaxsCount= personalTaxs.size();
		
		// Every rate except the last is a social-insurance rate applied to socialInsuranceNumber;
		// the last rate is the provident-fund rate. The list therefore needs at least one entry,
		// or the get of the last rate below fails.
		for (int index = 0; index < personalTaxsCount - 1; index++) {
			personalTotle1 += personalTaxs.get(index) * socialInsuranceNumber;
		}
		
		// Example: with providentNumber 8000 and a last rate of 0.12, personalTotle2 is 960.
		double personalTotle2 = providentNumber * personalTaxs.get(personalTaxsCount - 1);
		
		// 负值的也舍去
		if(personalTotle1 < 0){
			personalTotle1 = 0; //舍去
		}
		if(personalTotle2 < 0){
			personalTotle2 = 0;//舍去
		}
		
		/** 3、设置到相应显示 */
		/** 不缴税额:四舍五入 */
		excludingTaxEdit.setText(CalculateToolsHelper.df.format(personalTotle1 + personalTotle2));
		
		/** 总额 - 五险一金 = 最终计算 ： 四舍五入 */
		double newIncome = income - (personalTotle1 + personalTotle2);
		
		// taxs[0] goes to result1 and taxs[1] to result2, in that order.
		double[] taxs = CalculateToolsHelper.individualIncomeTaxHelper(newIncome);
		result1.setText(CalculateToolsHelper.df.format(taxs[0]));
		result2.setText(CalculateToolsHelper.df.format(taxs[1]));
	}
	
	/** 详情界面返回后，更新城市信息并重新计算 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A detail screen closed without a result returns no intent; the rates stay as they were.
		if(data == null){
			return;
		}
		TaxCityInfo info = (TaxCityInfo) data.getSerializableExtra("taxDetail_resultKey");
		/** 1、直接替换成最新的城市信息 */
		CalculateToolsHelper.replaceCityInfo(cityInfos, info);
		/** 2、 获取到当前城市最新的 数据 */
		curCityInfo = CalculateToolsHelper.getCityInfoBy(cityInfos, curCityCode);
		/** 3、直接开始进行计算 */
		String incomeString = incomeTotleEdit.getText().toString();
		/** 直接交给计算函数来进行计算 */
		calculateData(curCityInfo, Double.valueOf(TextUtils.isEmpty(incomeString) ? "0" : incomeString));
	}
	
}
