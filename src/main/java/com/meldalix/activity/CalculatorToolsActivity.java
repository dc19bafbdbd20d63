/*
 * Menu screen for the calculator tools. For each of four tiles, navTools records a numeric tool
 * code with AppHelper.setTools and then opens the matching calculator activity.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meldalix.R;
import com.meldalix.helper.AppHelper;

public class CalculatorToolsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculatortools_layout);
	}

	/**
	 * The code is set before the activity starts (10 tax, 9 house loan, 12 car loan, 11 exchange
	 * rate). An unmatched view id does nothing.
	 */
	public void navTools(View v) {
		switch(v.getId()){
		case R.id.nav_tools1:
			AppHelper.setTools(10);
			AppHelper.goActivity(this, TaxCalculatorActivity.class);
			break;
		case R.id.nav_tools2:
			AppHelper.setTools(9);
			AppHelper.goActivity(this, HouseLoanCalculatorActivity.class);
			break;
		case R.id.nav_tools3:
			AppHelper.setTools(12);
			AppHelper.goActivity(this, CarLoanActivity.class);
			break;
		case R.id.nav_tools4:
			AppHelper.setTools(11);
			AppHelper.goActivity(this, ToolsExchangeRateActivity.class);
			break;
		default:
			break;
		
		}
		
	}
}
