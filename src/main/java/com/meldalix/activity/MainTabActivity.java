/*
 * Hosts six child activities in the tabs of a TabHost, switched by six radio buttons, inside a
 * horizontal scroll view that can slide a side menu in and out of view. onCreate must find the
 * views in initRadios before setupIntent, because setupIntent and the static tab methods read the
 * static scrollView, menu and radio fields. Checking a radio calls setTab, which changes the tab,
 * scrolls the menu, turns scrolling off on the home tab and posts a delayed message to
 * delayHandler to settle the scroll position. At start an update check runs, and a newer version
 * code shows dialog 45. The back key must be pressed twice within the timer window to finish.
 */
package com.meldalix.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.meldalix.J;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.TimerHelper;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnNetResultListener;
import com.meldalix.service.RepeatingTask_S;
import com.meldalix.view.MyFrameLayout;
import com.meldalix.view.MyHorizontalScrollView;

import org.json.JSONObject;

public class MainTabActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener {
	public static final String HOME_TAG = "home_tag";
	public static final String ANALYZE_TAG = "analyze_tag";
	public static final String FINANICAL_TAG = "finanical_tag";
	public static final String QUOTATION_TAG = "quotation_tag";
	public static final String CALCULATE_TAG = "calculate_tag";
	public static final String MORE_TAG = "more_tag";
	/**
	 * Delay in milliseconds before delayHandler settles the scroll after switching to a tab other
	 * than home; the home tab uses 100 instead.
	 */
	public static final int delayTime = 500;
	/**
	 * Key under which TimerHelper tracks the window between two back presses.
	 */
	private final static int TKEY_EXIT = 6001;

	/**
	 * Static so the static setTab and setCheckTrue can switch tabs from other activities; they
	 * hold whatever the most recent onCreate assigned.
	 */
	private static TabHost mHost;
	/**
	 * Static like mHost, so setCheckTrue can check the radio matching a tag; tab_1 to tab_6 map in
	 * order to the six tag constants.
	 */
	private static RadioButton rb1;
	private static RadioButton rb2;
	private static RadioButton rb3;
	private static RadioButton rb4;
	private static RadioButton rb5;
	private static RadioButton rb6;

	/**
	 * Passed to scrollView.initViews as the parent of the menu and the tab content.
	 */
	LinearLayout parent;
	static MyHorizontalScrollView scrollView;
	static View menu;
	MyFrameLayout content;

	/**
	 * Order matters: onrl is an instance field set at construction, so it already exists when the
	 * update check starts, and initRadios must run before setupIntent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewHelper.showSplash(this);
		UpdataHelper.checkUpdate(onrl);
		setContentView(R.layout.maintab);
		initRadios();
		setupIntent();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The callback keeps the display width now and reads the menu's measured width on global
		// layout, then uses both to size the menu child.
		SizeCallbackForMenu sizeCallback = new SizeCallbackForMenu(menu,
				dm.widthPixels);
		// Index 0 is the menu and index 1 the tab content; scrollToViewIdx 1 names the content as
		// the child to scroll to.
		View[] children = new View[] { menu, content };
		int scrollToViewIdx = 1;
		scrollView.initViews(parent, children, scrollToViewIdx, sizeCallback);
	}

	@Override
	protected void onDestroy() {
		// Clears InfoHelper's timed state and sets the RepeatingTask_S alarm before the activity
		// is torn down.
		InfoHelper.clearOnTime();
		RepeatingTask_S.setAlarm();
		super.onDestroy();
	}

	/**
	 * 当前为主页时，滑屏滚回初始位置
	 */
	@Override
	protected void onStart() {
		if (mHost.getCurrentTab() == 0) {
			scrollView.scrollTo(-menu.getMeasuredWidth(), 0);
		}
		super.onStart();
	}

	private void initRadios() {
		rb1 = (RadioButton) findViewById(R.id.tab_1);
		rb1.setOnCheckedChangeListener(this);

		rb2 = (RadioButton) findViewById(R.id.tab_2);
		rb2.setOnCheckedChangeListener(this);

		rb3 = (RadioButton) findViewById(R.id.tab_3);
		rb3.setOnCheckedChangeListener(this);

		rb4 = (RadioButton) findViewById(R.id.tab_4);
		rb4.setOnCheckedChangeListener(this);

		rb5 = (RadioButton) findViewById(R.id.tab_5);
		rb5.setOnCheckedChangeListener(this);

		rb6 = (RadioButton) findViewById(R.id.tab_6);
		rb6.setOnCheckedChangeListener(this);

		parent = (LinearLayout) findViewById(R.id.top);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.scrollView);
		menu = findViewById(R.id.tab_radioGroup);
		content = (MyFrameLayout) findViewById(android.R.id.tabcontent);
	}

	private void setupIntent() {
		// The order of addTab fixes the indexes: home is index 0, which onStart and delayHandler
		// test through getCurrentTab.
		mHost = this.getTabHost();
		mHost.addTab(mHost
				.newTabSpec(HOME_TAG)
				.setContent(new Intent(this, HomeActivity.class))
				.setIndicator(null, null));
		mHost.addTab(mHost
				.newTabSpec(ANALYZE_TAG)
				.setContent(new Intent(this, TallyHomeActivity.class))
				.setIndicator(null, null));

		mHost.addTab(mHost
				.newTabSpec(FINANICAL_TAG)
				.setContent(new Intent(this, FinanicalActivity.class))
				.setIndicator(null, null));
		mHost.addTab(mHost
				.newTabSpec(
						QUOTATION_TAG)
				.setContent(
						new Intent(this, ToolsStockQuotationActivity.class))
				.setIndicator(null, null));
		mHost.addTab(mHost
				.newTabSpec(CALCULATE_TAG)
				.setContent(new Intent(this, CalculatorToolsActivity.class))
				.setIndicator(null, null));
		mHost.addTab(mHost
				.newTabSpec(MORE_TAG)
				.setContent(new Intent(this, SettingActivity.class))
				.setIndicator(null, null));

		/** 移动到右边，隐藏左抽屉 */
		scrollView.scrollTo(-menu.getMeasuredWidth(), 0);
		// Checking rb1 fires onCheckedChanged, which calls setTab(HOME_TAG); the setChecked inside
		// setCheckTrue then fires nothing because rb1 is already checked.
		rb1.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also calls this listener, so only the button that became checked acts.
		if (isChecked)
			switch (buttonView.getId()) {
			case R.id.tab_1:
				// The home case jumps the menu out of view at once, ahead of the smooth scroll in
				// setTab.
				scrollView.scrollTo(-menu.getMeasuredWidth(), 0);
				setTab(HOME_TAG);
				break;
			case R.id.tab_2:
				setTab(ANALYZE_TAG);
				break;
			case R.id.tab_3:
				setTab(FINANICAL_TAG);
				break;
			case R.id.tab_4:
				setTab(QUOTATION_TAG);
				break;
			case R.id.tab_5:
				setTab(CALCULATE_TAG);
				break;
			case R.id.tab_6:
				setTab(MORE_TAG);
				break;
			}
	}

	/**
	 * Message 0 arrives 100 ms after a switch to home and jumps to minus the menu width if home is
	 * still current; message 1 arrives delayTime ms after any other switch and smooth-scrolls to
	 * plus the menu width if home is still not current. Each message rechecks the current tab, so
	 * a pending message skips its scroll once the user has moved between home and the other tabs.
	 */
	static Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mHost.getCurrentTab() == 0)
					scrollView.scrollTo(-menu.getMeasuredWidth(), 0);
				break;
			case 1:
				if (mHost.getCurrentTab() != 0)
					scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 切换tab
	 * */
	public static void setTab(String tag) {
		// Needs onCreate to have run, since mHost, scrollView and menu are null until then; tag is
		// dereferenced by tag.equals below, so it must not be null.
		mHost.setCurrentTabByTag(tag);
		scrollView.smoothScrollTo(-menu.getMeasuredWidth(), 0);
		// Scrolling is off on the home tab and on for every other tab.
		MyHorizontalScrollView.setScrollable(!tag.equals(HOME_TAG));
		delayHandler.sendEmptyMessageDelayed(tag.equals(HOME_TAG) ? 0 : 1, tag
				.equals(HOME_TAG) ? 100 : delayTime);
		// When called from outside with a tag whose radio is not yet checked, this check fires
		// onCheckedChanged, which runs setTab once more for the same tag and posts a second
		// delayed message.
		setCheckTrue(tag);
	}

	/**
	 * 选中tag对应的tab并切换过去
	 */
	public static void setCheckTrue(String activityTag) {
		if (TextUtils.equals(activityTag, HOME_TAG)) {
			rb1.setChecked(true);
		} else if (TextUtils.equals(activityTag, ANALYZE_TAG)) {
			rb2.setChecked(true);
		} else if (TextUtils.equals(activityTag, FINANICAL_TAG)) {
			rb3.setChecked(true);
		} else if (TextUtils.equals(activityTag, QUOTATION_TAG)) {
			rb4.setChecked(true);
		} else if (TextUtils.equals(activityTag, CALCULATE_TAG)) {
			rb5.setChecked(true);
		} else if (TextUtils.equals(activityTag, MORE_TAG)) {
			rb6.setChecked(true);
		}
		// A tag matching none of the six checks no radio but is still passed to
		// setCurrentTabByTag.
		mHost.setCurrentTabByTag(activityTag);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Every back key event, down or up, goes through exit instead of the default dispatch.
			result = exit(event);
			break;
		default:
			result = super.dispatchKeyEvent(event);
			break;
		}

		return result;
	}

	private boolean exit(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// When TimerHelper reports TKEY_EXIT as timed out, the press only shows the prompt,
			// arms a 3000 ms timer and returns false; otherwise the activity finishes.
			if (TimerHelper.isTimeOut(TKEY_EXIT)) {
				T.show(R.string.prompt_exit);
				TimerHelper.setTimer(TKEY_EXIT, 3000L);
				return false;
			} else {
				finish();
			}
		}
		// Key-up events, repeats and the press that called finish fall through to the default
		// dispatch.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Always false, so no menu item is handled here.
		return false;
	}

	/**
	 * 检查更新结果监听，有新版本时弹出更新对话框
	 */
	OnNetResultListener onrl = new OnNetResultListener() {

		@Override
		public void onResultOK(String content) {
			try {
				// A missing or non-int version field throws and is caught below, so no dialog
				// appears.
				JSONObject jo = J.getContentObject(content);
				if (jo != null) {
					final int verCode = jo.getInt(J.KEY_VERCODE);
					int curCode = AppHelper.getVerCode(null);
					if (verCode > curCode) {
						// showDialog is posted with runOnUiThread so it runs on the UI thread
						// whichever thread delivers the result.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showDialog(45);
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// A failed update check is ignored.
		@Override
		public void onResultFalse(String content) {

		}
	};

	/**
	 * Only id 45 builds a dialog; any other id returns null. Through showDialog the built dialog
	 * is kept and reused for later calls with the same id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater myInflater = LayoutInflater.from(this);
		switch (id) {
		case 45:
			View checkV = myInflater
					.inflate(R.layout.downlaod_dialog_view, null);
			TextView tv = (TextView) checkV
					.findViewById(R.id.download_dialog_message);
			Button update_bt = (Button) checkV
					.findViewById(R.id.download_dialog_down);
			Button cancel_bt = (Button) checkV
					.findViewById(R.id.download_dialog_cancel);
			tv.setText(R.string.version_message);
			update_bt.setText(R.string.version_ok);
			cancel_bt.setText(R.string.cancel);
			update_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the update screen, then closes the dialog.
					AppHelper.goActivity(MainTabActivity.this,
							SetCheckUpdateActivity.class);
					dismissDialog(45);
				}
			});
			cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissDialog(45);
				}
			});
			dialog = DlgHelper.createMyDialog(this, checkV,
					R.style.dialog_style);
			break;
		default:
			break;
		}
		return dialog;

	};

	/**
	 * Shrinks child 0, the menu, by the part of the display its measured width does not cover.
	 * Example: w=480, displayWidth=480, btnWidth=80 gives dims[0]=480-(480-80)=80; before
	 * onGlobalLayout btnWidth is 0, so the same call gives 0.
	 */
	static class SizeCallbackForMenu implements
			MyHorizontalScrollView.SizeCallback {
		View view;
		int displayWidth;
		int btnWidth;

		public SizeCallbackForMenu(View view, int displayWidth) {
			this.view = view;
			this.displayWidth = displayWidth;
		}

		@Override
		public void onGlobalLayout() {
			// The only place btnWidth is set.
			btnWidth = view.getMeasuredWidth();
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = w;
			dims[1] = h;
			// All other children keep the width and height they were given.
			if (idx == 0) {
				dims[0] = w - (displayWidth - btnWidth);
			}
		}
	}
}
