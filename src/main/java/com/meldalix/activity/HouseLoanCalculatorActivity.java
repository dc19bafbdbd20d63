/*
 * Hosts three loan calculator screens, for commercial, provident fund and combined loans, as tabs
 * of a TabHost. Three title-bar radio buttons act as the tab selector in place of tab indicators.
 * onCreate wires the buttons and the back arrow, then adds the tabs and checks the first button so
 * the selector matches the commercial tab.
 */
package com.meldalix.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.meldalix.R;
import com.meldalix.helper.AppHelper;

public class HouseLoanCalculatorActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener{

	/** 商业贷款页面tag **/
	public static final String COMMERCIALLOAN_TAG = "commercialloan";

	/** 公积金贷款页面tag **/
	public static final String PROVIDENTFUNDLOAN_TAG = "providentfundloan";

	/** 组合贷款页面tag **/
	public static final String PORTFOLIOLOAN_TAG = "portfolioloan";

	private TabHost mHost;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private ImageView back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.houseloan_titlebar);
		initViews();
		setupIntent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.closeKB(this);
	}

	private void initViews() {
		rb1 = (RadioButton) findViewById(R.id.titlebar_rb1);
		rb1.setOnCheckedChangeListener(this);
		rb2 = (RadioButton) findViewById(R.id.titlebar_rb2);
		rb2.setOnCheckedChangeListener(this);
		rb3 = (RadioButton) findViewById(R.id.titlebar_rb3);
		rb3.setOnCheckedChangeListener(this);
		back = (ImageView)findViewById(R.id.houseloan_titlebar_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}

	/**
	 * Every tab gets a null indicator because the radio buttons do the selecting. The tag
	 * constants are the only link between a button and its tab in onCheckedChanged.
	 */
	private void setupIntent() {
		mHost = this.getTabHost();

		/** 设置商业贷款页面内容 **/
		mHost.addTab(mHost.newTabSpec(COMMERCIALLOAN_TAG).setContent(
				new Intent(this, CommercialLoanActivity.class)).setIndicator(
				null, null));

		/** 设置公积金贷款页面内容 **/

		mHost.addTab(mHost
				.newTabSpec(PROVIDENTFUNDLOAN_TAG)
				.setContent(new Intent(this, ProvidentFundLoanActivity.class))
				.setIndicator(null, null));

		/** 设置组合贷款页面内容 **/

		mHost.addTab(mHost
				.newTabSpec(PORTFOLIOLOAN_TAG)
				.setContent(new Intent(this, PortfolioLoanActivity.class))
				.setIndicator(null, null));
		// This must come after the tabs are added, because onCheckedChanged finds the tab to show
		// by its tag.
		RadioButton rb = (RadioButton) findViewById(R.id.titlebar_rb1);
		rb.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.titlebar_rb1:
				mHost.setCurrentTabByTag(COMMERCIALLOAN_TAG);
				break;
			case R.id.titlebar_rb2:
				mHost.setCurrentTabByTag(PROVIDENTFUNDLOAN_TAG);
				break;
			case R.id.titlebar_rb3:
				mHost.setCurrentTabByTag(PORTFOLIOLOAN_TAG);
				break;
			default:
				break;
			}
		}
	}

}
