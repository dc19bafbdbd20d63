/*
 * Shows each social-insurance and housing-fund contribution for one city and pre-tax income, lets
 * the user edit every rate, and hands the edited rates back to the caller. onCreate reads the city
 * code and income from the launching Intent, finds that city's TaxCityInfo, binds the views, then
 * setData fills the twelve rate fields as percentages and computes the amounts. All rate fields
 * share editWatcher, which recomputes every amount and total from the field text after each edit.
 * Leaving through the back image or the back key runs finishSet, which packs the field rates into
 * a new TaxCityInfo and sets it as the activity result just before finish.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.helper.CalculateToolsHelper;
import com.meldalix.model.TaxCityInfo;

import java.util.ArrayList;
import java.util.List;

public class TaxDetailActivity extends Activity{
	/**
	 * Each insurance line has a personal column (suffix 1) and a company column (suffix 2); the
	 * Text views show money amounts and the matching Edit views hold percentage rates.
	 */
	private TextView yanglaoText1;
	private TextView yanglaoText2;
	private TextView yiliaoText1;
	private TextView yiliaoText2;
	private TextView shiyeText1;
	private TextView shiyeText2;
	private TextView gongshangText1;
	private TextView gongshangText2;
	private TextView shengyuText1;
	private TextView shengyuText2;
	private TextView gongjijinText1;
	private TextView gongjijinText2;
	
	private TextView personaltaxtotleText;
	private TextView taxdetail_taxtotleText;
	private TextView taxdetail_unittaxtotleText;
	private TextView taxdetail_unitexpandtotleText;
	
	private EditText yanglaoEdit1;
	private EditText yanglaoEdit2;
	private EditText yiliaoEdit1;
	private EditText yiliaoEdit2;
	private EditText shiyeEdit1;
	private EditText shiyeEdit2;
	private EditText gongshangEdit1;
	private EditText gongshangEdit2;
	private EditText shengyuEdit1;
	private EditText shengyuEdit2;
	private EditText gongjijinEdit1;
	private EditText gongjijinEdit2;
	
	
	int cityCode;//城市代码
	
	double incomeTotle;//税前总收入
	
	/**
	 * City rates and bases found in onCreate; setData and editWatcher read its bases, and
	 * finishSet copies its non-rate fields into the result.
	 */
	TaxCityInfo info;
	/**
	 * Extra key under which finishSet returns the edited TaxCityInfo to the caller.
	 */
	public static final String taxDetail_resultKey="taxDetail_resultKey";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxdetail_layout);
		// Both extras fall back to 0 when the launching Intent lacks them.
		cityCode=getIntent().getIntExtra("taxintent_key_city", 0);
		incomeTotle=getIntent().getDoubleExtra("taxintent_key_income", 0);
		// Looked up in the static city list held by TaxCalculatorActivity.
		info=CalculateToolsHelper.getCityInfoBy(TaxCalculatorActivity.cityInfos, cityCode);
		initViews();
		// initViews must run first: setData writes into the bound views, and each of its setText
		// calls fires editWatcher, which reads all twelve fields.
		setData();
	}
	
	/**
	 * One watcher is attached to all twelve rate fields, so editing any field recomputes every
	 * amount and total from the current text of all fields.
	 */
	TextWatcher editWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Index 0 to 4 are the insurance rates and index 5 the housing-fund rate; the totals
			// below rely on the fund being last because it alone uses base b.
			List<Double>personalTaxs=new ArrayList<Double>();
			List<Double>companyTaxs=new ArrayList<Double>();
			// Fields hold percentages, so "8" becomes 0.08 (see rate). While setData is still
			// filling the fields in, the fields not yet written are empty and count as 0 until the
			// last one is set.
			double yanglao1=rate(yanglaoEdit1);
			personalTaxs.add(yanglao1);
			double yanglao2=rate(yanglaoEdit2);
			companyTaxs.add(yanglao2);
			double yiliao1=rate(yiliaoEdit1);
			personalTaxs.add(yiliao1);
			double yiliao2=rate(yiliaoEdit2);
			companyTaxs.add(yiliao2);
			double shiye1=rate(shiyeEdit1);
			personalTaxs.add(shiye1);
			double shiye2=rate(shiyeEdit2);
			companyTaxs.add(shiye2);
			double gongshang1=rate(gongshangEdit1);
			personalTaxs.add(gongshang1);
			double gongshang2=rate(gongshangEdit2);
			companyTaxs.add(gongshang2);
			double shengyu1=rate(shengyuEdit1);
			personalTaxs.add(shengyu1);
			double shengyu2=rate(shengyuEdit2);
			companyTaxs.add(shengyu2);
			double gongjijin1=rate(gongjijinEdit1);
			personalTaxs.add(gongjijin1);
			double gongjijin2=rate(gongjijinEdit2);
			companyTaxs.add(gongjijin2);
			
			
			
			// Base a for insurance and b for the fund. Above the cap both equal the cap; otherwise
			// a is the income raised to the social floor. E.g. cap 20000, social floor 3500,
			// income 3000 gives a = 3500.
			double a=0;//几险基数
			double b=0;//公积金基数
			if (incomeTotle>info.getMaxLimit()) {
				a=info.getMaxLimit();
				b=info.getMaxLimit();
			}else {
				if (incomeTotle<info.getBaseSocialInsuranceNumber()) {
					a=info.getBaseSocialInsuranceNumber();
				}else {
					a=incomeTotle;
				}
				
				// A fund floor of 0 means no floor, so b is just the income; with floor 2000 and
				// income 1500, b = 2000.
				if (info.getBaseProvidentNumber()==0) {
					b=incomeTotle;
				}else if (incomeTotle<info.getBaseProvidentNumber()) {
					b=info.getBaseProvidentNumber();
				}else {
					b=incomeTotle;
				}
			}
			
			yanglaoText1.setText(CalculateToolsHelper.df.format(yanglao1*a));
			yanglaoText2.setText(CalculateToolsHelper.df.format(yanglao2*a));
			yiliaoText1.setText(CalculateToolsHelper.df.format(yiliao1*a));
			yiliaoText2.setText(CalculateToolsHelper.df.format(yiliao2*a));
			shiyeText1.setText(CalculateToolsHelper.df.format(shiye1*a));
			shiyeText2.setText(CalculateToolsHelper.df.format(shiye2*a));
			gongshangText1.setText(CalculateToolsHelper.df.format(gongshang1*a));
			gongshangText2.setText(CalculateToolsHelper.df.format(gongshang2*a));
			shengyuText1.setText(CalculateToolsHelper.df.format(shengyu1*a));
			shengyuText2.setText(CalculateToolsHelper.df.format(shengyu2*a));
			// Only the fund line is multiplied by b; the five lines above use a.
			gongjijinText1.setText(CalculateToolsHelper.df.format(gongjijin1*b));
			gongjijinText2.setText(CalculateToolsHelper.df.format(gongjijin2*b));
			
			
			double personalTaxTotle=0;//个人扣除总额
			int size=personalTaxs.size();
			// Stops before the last entry, which is added separately at base b.
			for (int i = 0; i < size-1; i++) {
				personalTaxTotle+=personalTaxs.get(i)*a;
			}
			double gongjin=personalTaxs.get(size-1)*b;
			// Insurance sum and fund amount are each clamped to 0 before adding, so a negative
			// typed rate cannot lower the total below what the other part gives.
			if (personalTaxTotle<0) {
				personalTaxTotle=0;
			}
			if (gongjin<0) {
				gongjin=0;
			}
			personalTaxTotle+=gongjin;
			
			personaltaxtotleText.setText(CalculateToolsHelper.df.format(personalTaxTotle));//个人扣除总额
			
			// Taxable income is income minus personal deductions minus the helper's current
			// allowance, shown as "0" when not positive. E.g. income 10000, rates 8, 2, 0.5, 0, 0
			// and fund 12 with a = b = 10000 give deductions 1050 + 1200 = 2250, so 7750 minus the
			// allowance.
			double taxtotle=incomeTotle-(personalTaxTotle<0?0:personalTaxTotle)-CalculateToolsHelper.curBaseTax;
			taxdetail_taxtotleText.setText(taxtotle>0?CalculateToolsHelper.df.format(taxtotle):"0");//应纳税所得额
			
			double danweijiaofei=0;
			int size2=companyTaxs.size();
			// Same split as the personal loop: the first five company rates at base a, the last at
			// base b.
			for (int i = 0; i <size2-1; i++) {
				danweijiaofei+=companyTaxs.get(i)*a;
			}
			double companygongjiing=companyTaxs.get(size2-1)*b;
			if (danweijiaofei<0) {
				danweijiaofei=0;
			}
			if (companygongjiing<0) {
				companygongjiing=0;
			}
			danweijiaofei+=companygongjiing;
			
			taxdetail_unittaxtotleText.setText(CalculateToolsHelper.df.format(danweijiaofei));//单位扣除总额
			// Total cost to the employer is the pre-tax income plus the company contributions.
			taxdetail_unitexpandtotleText.setText(CalculateToolsHelper.df.format(incomeTotle+danweijiaofei));//单位支出总额
		}
	};
	
	/**
	 * Attaches editWatcher to each field while binding it, which is why the later setText calls in
	 * setData already trigger recomputation.
	 */
	private void initViews() {
		yanglaoText1=(TextView)findViewById(R.id.taxdetail_layout_line1_text1);
		yanglaoText2=(TextView)findViewById(R.id.taxdetail_layout_line1_text2);
		yiliaoText1=(TextView)findViewById(R.id.taxdetail_layout_line2_text1);
		yiliaoText2=(TextView)findViewById(R.id.taxdetail_layout_line2_text2);
		shiyeText1=(TextView)findViewById(R.id.taxdetail_layout_line3_text1);
		shiyeText2=(TextView)findViewById(R.id.taxdetail_layout_line3_text2);
		gongshangText1=(TextView)findViewById(R.id.taxdetail_layout_line4_text1);
		gongshangText2=(TextView)findViewById(R.id.taxdetail_layout_line4_text2);
		shengyuText1=(TextView)findViewById(R.id.taxdetail_layout_line5_text1);
		shengyuText2=(TextView)findViewById(R.id.taxdetail_layout_line5_text2);
		gongjijinText1=(TextView)findViewById(R.id.taxdetail_layout_line6_text1);
		gongjijinText2=(TextView)findViewById(R.id.taxdetail_layout_line6_text2);
		
		yanglaoEdit1=(EditText)findViewById(R.id.taxdetail_layout_line1_edit1);
		yanglaoEdit1.addTextChangedListener(editWatcher);
		yanglaoEdit2=(EditText)findViewById(R.id.taxdetail_layout_line1_edit2);
		yanglaoEdit2.addTextChangedListener(editWatcher);
		yiliaoEdit1=(EditText)findViewById(R.id.taxdetail_layout_line2_edit1);
		yiliaoEdit1.addTextChangedListener(editWatcher);
		yiliaoEdit2=(EditText)findViewById(R.id.taxdetail_layout_line2_edit2);
		yiliaoEdit2.addTextChangedListener(editWatcher);
		shiyeEdit1=(EditText)findViewById(R.id.taxdetail_layout_line3_edit1);
		shiyeEdit1.addTextChangedListener(editWatcher);
		shiyeEdit2=(EditText)findViewById(R.id.taxdetail_layout_line3_edit2);
		shiyeEdit2.addTextChangedListener(editWatcher);
		gongshangEdit1=(EditText)findViewById(R.id.taxdetail_layout_line4_edit1);
		gongshangEdit1.addTextChangedListener(editWatcher);
		gongshangEdit2=(EditText)findViewById(R.id.taxdetail_layout_line4_edit2);
		gongshangEdit2.addTextChangedListener(editWatcher);
		shengyuEdit1=(EditText)findViewById(R.id.taxdetail_layout_line5_edit1);
		shengyuEdit1.addTextChangedListener(editWatcher);
		shengyuEdit2=(EditText)findViewById(R.id.taxdetail_layout_line5_edit2);
		shengyuEdit2.addTextChangedListener(editWatcher);
		gongjijinEdit1=(EditText)findViewById(R.id.taxdetail_layout_line6_edit1);
		gongjijinEdit1.addTextChangedListener(editWatcher);
		gongjijinEdit2=(EditText)findViewById(R.id.taxdetail_layout_line6_edit2);
		gongjijinEdit2.addTextChangedListener(editWatcher);
		
		personaltaxtotleText=(TextView)findViewById(R.id.taxdetail_layout_resulttext1);
		taxdetail_taxtotleText=(TextView)findViewById(R.id.taxdetail_layout_resulttext2);
		taxdetail_unittaxtotleText=(TextView)findViewById(R.id.taxdetail_layout_resulttext3);
		taxdetail_unitexpandtotleText=(TextView)findViewById(R.id.taxdetail_layout_resulttext4);
		
		back=(ImageView)findViewById(R.id.taxdetail_layout_back);
		// Same exit path as the back key: set the result first, then close.
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishSet();
				finish();
			}
		});
	}
	
	private ImageView back;
	
	/** A field's percentage as a fraction; empty or partial text such as "." counts as 0. */
	private static double rate(EditText edit) {
		try {
			return Double.valueOf(edit.getText().toString())/100.0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	
	
	/**
	 * Fills the rate fields from info, then computes every amount directly from info's rates,
	 * overwriting what editWatcher wrote during the setText calls.
	 */
	private void setData() {
		// Rates are held as fractions, so they are multiplied by 100 for display; rate divides by
		// 100 again when reading back.
		yanglaoEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(0)*100));
		yanglaoEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(0)*100));
		yiliaoEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(1)*100));
		yiliaoEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(1)*100));
		shiyeEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(2)*100));
		shiyeEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(2)*100));
		gongshangEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(3)*100));
		gongshangEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(3)*100));
		shengyuEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(4)*100));
		shengyuEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(4)*100));
		gongjijinEdit1.setText(S.formatNumber_F(info.getPersonalTaxRates().get(5)*100));
		gongjijinEdit2.setText(S.formatNumber_F(info.getCompanyTaxRates().get(5)*100));
		
		// Same base rules as in editWatcher; a change to one must be made in both.
		double a=0;//几险基数
		double b=0;//公积金基数
		if (incomeTotle>info.getMaxLimit()) {
			a=info.getMaxLimit();
			b=info.getMaxLimit();
		}else {
			if (incomeTotle<info.getBaseSocialInsuranceNumber()) {
				a=info.getBaseSocialInsuranceNumber();
			}else {
				a=incomeTotle;
			}
			
			if (info.getBaseProvidentNumber()==0) {
				b=incomeTotle;
			}else if (incomeTotle<info.getBaseProvidentNumber()) {
				b=info.getBaseProvidentNumber();
			}else {
				b=incomeTotle;
			}
		}
		
		// These use info's rates as stored, not the formatted field text.
		yanglaoText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(0)*a));
		yanglaoText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(0)*a));
		yiliaoText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(1)*a));
		yiliaoText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(1)*a));
		shiyeText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(2)*a));
		shiyeText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(2)*a));
		gongshangText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(3)*a));
		gongshangText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(3)*a));
		shengyuText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(4)*a));
		shengyuText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(4)*a));
		gongjijinText1.setText(CalculateToolsHelper.df.format(info.getPersonalTaxRates().get(5)*b));
		gongjijinText2.setText(CalculateToolsHelper.df.format(info.getCompanyTaxRates().get(5)*b));
		
		double personalTaxTotle=0;//个人扣除总额
		// Every entry before the last counts at base a and the last at base b, so info's rate list
		// must have its fund rate at the end and at least six entries for the get calls above.
		int size=info.getPersonalTaxRates().size();
		for (int i = 0; i < size-1; i++) {
			personalTaxTotle+=info.getPersonalTaxRates().get(i)*a;
		}
		double gongjin=info.getPersonalTaxRates().get(size-1)*b;
		if (personalTaxTotle<0) {
			personalTaxTotle=0;
		}
		if (gongjin<0) {
			gongjin=0;
		}
		personalTaxTotle+=gongjin;
		
		
		personaltaxtotleText.setText(CalculateToolsHelper.df.format(personalTaxTotle));//个人扣除总额
		
		double taxtotle=incomeTotle-(personalTaxTotle<0?0:personalTaxTotle)-CalculateToolsHelper.curBaseTax;
		taxdetail_taxtotleText.setText(taxtotle>0?CalculateToolsHelper.df.format(taxtotle):"0");//应纳税所得额
		
		
		double danweijiaofei=0;
		int size2=info.getCompanyTaxRates().size();
		for (int i = 0; i <size2-1; i++) {
			danweijiaofei+=info.getCompanyTaxRates().get(i)*a;
		}
		// Company fund share, clamped to 0 separately from the insurance sum just as on the
		// personal side.
		double companygongjiing=info.getCompanyTaxRates().get(size2-1)*b;
		if (danweijiaofei<0) {
			danweijiaofei=0;
		}
		if (companygongjiing<0) {
			companygongjiing=0;
		}
		danweijiaofei+=companygongjiing;
		
		taxdetail_unittaxtotleText.setText(CalculateToolsHelper.df.format(danweijiaofei));//单位扣除总额
		taxdetail_unitexpandtotleText.setText(CalculateToolsHelper.df.format(incomeTotle+danweijiaofei));//单位支出总额
		
	}
	
	/**
	 * Builds the returned TaxCityInfo from the current field text, not from info, so unsaved edits
	 * are what the caller receives.
	 */
	private void finishSet() {
		TaxCityInfo editedinfo=new TaxCityInfo();
		List<Double>personalTaxs=new ArrayList<Double>();
		// Read as editWatcher reads them, so an empty field returns a rate of 0.
		personalTaxs.add(rate(yanglaoEdit1));
		personalTaxs.add(rate(yiliaoEdit1));
		personalTaxs.add(rate(shiyeEdit1));
		personalTaxs.add(rate(gongshangEdit1));
		personalTaxs.add(rate(shengyuEdit1));
		personalTaxs.add(rate(gongjijinEdit1));
		editedinfo.setPersonalTaxRates(personalTaxs);
		
		List<Double> companyTaxs=new ArrayList<Double>();
		companyTaxs.add(rate(yanglaoEdit2));
		companyTaxs.add(rate(yiliaoEdit2));
		companyTaxs.add(rate(shiyeEdit2));
		companyTaxs.add(rate(gongshangEdit2));
		companyTaxs.add(rate(shengyuEdit2));
		companyTaxs.add(rate(gongjijinEdit2));
		editedinfo.setCompanyTaxRates(companyTaxs);
		
		// Bases, cap and city identity are not editable here and are copied unchanged from info.
		editedinfo.setBaseProvidentNumber(info.getBaseProvidentNumber());
		editedinfo.setBaseSocialInsuranceNumber(info.getBaseSocialInsuranceNumber());
		editedinfo.setCityCode(info.getCityCode());
		editedinfo.setCityName(info.getCityName());
		editedinfo.setMaxLimit(info.getMaxLimit());
		
		Intent intent=new Intent();
		intent.putExtra(taxDetail_resultKey, editedinfo);
		// Must run before finish so the caller receives this result with RESULT_OK.
		setResult(Activity.RESULT_OK, intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key sets the result and finishes, then still passes the event to the default
		// handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finishSet();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
