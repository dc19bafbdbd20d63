/*
 * Shows a currency converter. When it is created it starts a background fetch of daily reference
 * rates and shows spinners while the fetch runs. The handler then either loads the parsed rate set
 * into the selector view or replaces the panel with an error message. The custom input view copies
 * what the user types into the left label, and its finish button multiplies that amount by the
 * selector's current rate to fill the right label. init must run before initInputView and
 * getRateList, since both use the views it looks up.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldalix.L;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnInputChangeListener;
import com.meldalix.network.GetExchangeRateTask;
import com.meldalix.view.ExchangeRateView;
import com.meldalix.view.InputView;
import com.meldalix.xml.ExChangeRateSet;
import com.meldalix.xml.ResponseResult;

import java.text.DecimalFormat;

public class ToolsExchangeRateActivity extends Activity {

	/**
	 * Message codes the fetch task posts to the handler; GETRATENETERROR and the task's own
	 * MSG_ERROR share one branch.
	 */
	public static final int GETRATES = 0;
	public static final int GETRATES1 = 2;
	public static final int GETRATEF = 1;
	public static final int GETRATENETERROR = 3; //网络问题

	/**
	 * Static, so the last parsed rate set is shared by every instance of this activity.
	 */
	private static ExChangeRateSet rateSet;
	private LinearLayout contentViewLL;          //内容LL
	private LinearLayout erViewLL;               //汇率兑换LL
	/**
	 * One decimal place; for example a rate of 7.25 times an amount of 10 shows as 72.5.
	 */
	DecimalFormat df = new DecimalFormat("0.0"); // 格式化到小数点后一位
	public static final String EUROPEANCENTRALBANK_REFERENCERATES = "http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml";

	TextView ltext;       // 左方的textView
	TextView rtext;       // 右方的textView
	TextView countryA;    // 国家A名称
	TextView countryB;    // 国家B名称
	TextView rateView;    // 汇率显示
	InputView inputView;  // 自定义输入view
	ExchangeRateView erView;       // 选择国家和汇率的View
	TextView neterrorView;         // 刷新汇率
	ProgressBar pb;     // 转动的刷新图标
	LinearLayout pb1;   // 转动的刷新图标
	private LinearLayout scrollContainer; //自定义输入控件容器

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj holds the raw response text; a parse failure is only logged, and the views
			// are restored below either way so the spinner never stays up.
			case GETRATES: {
				try {
					ResponseResult result = new ResponseResult(msg.obj.toString());
					rateSet = result.getResponseResult();
					erView.setRateMap(rateSet);
				} catch (Exception e) {
					L.d("解析出错");
					e.printStackTrace();
				}
				setStateChange(false);
				break;
			}

			case GETRATES1: {
				setStateChange(false);
				break;
			}

			case GETRATEF: {
				setStateChange(false);
				break;
			}

			case GETRATENETERROR:
			case GetExchangeRateTask.MSG_ERROR:{
				T.show(R.string.info_network_error);
				// Unlike the success path, the converter panel stays hidden and the selector stays
				// unclickable, leaving only the error view.
				erView.setEnabled(false);           // 设置为不可点击
				pb1.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				neterrorView.setVisibility(View.VISIBLE);
				erViewLL.setVisibility(View.GONE);
				break;
			}

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchangeratelayout);
		init();
		initInputView();

		getRateList();     // 获取汇率数据
	}
	// 暂停时退出输入框
	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.closeKB(this);           // 退出输入键盘
	}

	/**
	 * 初始化
	 */
	private void init() {

		erView = (ExchangeRateView) findViewById(R.id.exchangerateLayout_erView);
		neterrorView = (TextView) findViewById(R.id.exchangerateLayout_neterror);
		ltext = (TextView) findViewById(R.id.exchangerateLayout_ltext);
		ltext.setText("0");
		rtext = (TextView) findViewById(R.id.exchangerateLayout_rtext);
		countryA = (TextView) findViewById(R.id.exchangerateLayout_countryA);
		countryB = (TextView) findViewById(R.id.exchangerateLayout_countryB);
		rateView = (TextView) findViewById(R.id.exchangerate_ratetext);
		scrollContainer = (LinearLayout) findViewById(R.id.exchangerate_inputView);
		contentViewLL = (LinearLayout) findViewById(R.id.exchangerate_contentViewLL);
		pb = (ProgressBar) findViewById(R.id.exchangeRateProgressBar);
		pb1 = (LinearLayout) findViewById(R.id.exchangeRateProgressBar1);

		// Hands the rate label, both country labels and both amount labels to the selector so it
		// can update them itself when a pair is chosen.
		erView.setTextView(rateView, countryA, countryB, ltext, rtext);
		erViewLL = (LinearLayout) findViewById(R.id.exchangerateLayout_erView_ll);
	}

	/**
	 * 自定义输入控件
	 */
	public void initInputView() {
		inputView = new InputView(this);
		inputView.setLayoutParams(ViewHelper.getLayoutParam(ViewHelper.LP_WRAP_HEIGHT));
		// Starts the input from the label's text, which init set to "0".
		inputView.setText(ltext.getText().toString());
		// 自定义输入View修改监听事件
		inputView.addOnInputChangeListener(new OnInputChangeListener() {

			@Override
			public void onChange(boolean isChanged, String value) {
				// Only real changes are copied, so the left label keeps matching what was typed.
				if (isChanged) {
					ltext.setText(value);
				}
			}
		});

		inputView.addOnFinishClickListener(new InputView.OnFinishClickListener() {
			@Override
			public void onFinishClick() {
				double rate = erView.getCurRate();
				// Requires the left label to hold a number; the product is rounded to one decimal
				// by df.
				rtext.setText(df.format(rate * Double.valueOf(ltext.getText().toString())));
			}
		});
		scrollContainer.addView(inputView);
	}

	/**
	 * 更改状态
	 * @param isV  true - 转菊花  false - 恢复状态
	 */
	public void setStateChange(boolean isV) {
		// true hides and disables the selector panel, disables the content area and shows both
		// spinners; false reverses each of these.
		if (isV) {
			erView.setEnabled(false);           // 设置为不可点击
			erViewLL.setVisibility(View.GONE);
			contentViewLL.setEnabled(false);
			pb.setVisibility(View.VISIBLE);     // 设置为转动
			pb1.setVisibility(View.VISIBLE);    // 设置为转动
		} else {
			erView.setEnabled(true);             // 设置为可点击
			erViewLL.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			pb1.setVisibility(View.GONE);
			contentViewLL.setEnabled(true);
		}
	}

	/**
	 * 获取汇率数据
	 */
	public void getRateList() {
		// The loading state is set before the task starts, so the selector cannot be used until
		// the handler answers.
		setStateChange(true);
		new GetExchangeRateTask(handler, EUROPEANCENTRALBANK_REFERENCERATES, ToolsExchangeRateActivity.this).execute();
	}
	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void backMain(View v) {
		finish();
	}

}
