/*
 * Settings screen that routes taps to category, version, update and feedback screens and toggles a
 * reminder flag. The flag lives in preferences under is_notify_on, defaulting to on, and each
 * toggle writes it, swaps the on/off icon and passes the new value to RepeatingTask_S.setAlarm. A
 * context menu on the title offers a download page, clearing stored info and turning the alarm
 * off.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.model.Cata;
import com.meldalix.service.RepeatingTask_S;

public class SettingActivity extends Activity {
	private ImageView img_notify;
	private boolean isNotifyOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);


		setContentView(R.layout.setting);

		init();

	}

	private void init() {
		isNotifyOn = P.getPrefBoolean("is_notify_on", true);
		img_notify = (ImageView) findViewById(R.id.setting_notify);
		img_notify.setImageDrawable(A.getRD(isNotifyOn ? R.drawable.img_on : R.drawable.img_off));

		registerForContextMenu((TextView) findViewById(R.id.tvw_title_setting));

	} 

	/**
	 * Dispatches on the id of the tapped view; ids not listed do nothing. Both category entries
	 * open Cata1Activity and differ only in the mode extra, output versus income.
	 */
	public void navSetting(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.nav_setting1:
			it.putExtra(Cata1Activity.IKEY_MODE, Cata.TYPE_OUTPUT_1);
			AppHelper.goActivity(this, Cata1Activity.class, it);
			break;
		case R.id.nav_setting2:
			it.putExtra(Cata1Activity.IKEY_MODE, Cata.TYPE_INCOME_1);
			AppHelper.goActivity(this, Cata1Activity.class, it);
			break;


		case R.id.nav_setting5:
			AppHelper.goActivity(this, VersionInfoActivity.class, it);
			break;
		case R.id.nav_setting4:
			AppHelper.goActivity(this, SetCheckUpdateActivity.class, it);
			break;
		case R.id.setting_notify:
			isNotifyOn = !isNotifyOn;
			P.setPrefBoolean("is_notify_on", isNotifyOn);
			img_notify.setImageDrawable(A.getRD(isNotifyOn ? R.drawable.img_on : R.drawable.img_off));
			RepeatingTask_S.setAlarm(isNotifyOn);
			break;

		case R.id.nav_setting6:
			AppHelper.goActivity(this, FeedBackActivity.class, it);
			break;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.ptools, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handled items return true; any other id falls through to the base class, whose result is
		// returned.
		boolean flag = true;
		switch (item.getItemId()) {
		case R.id.mnu_ptool_update:
			AppHelper.goURL(this, "http://download.example/app");
			break;
		case R.id.mnu_ptool_clear:
			InfoHelper.clear("ALL");
			break;
		case R.id.mnu_ptool_service:
			// Only the alarm is turned off here; the stored is_notify_on value and the icon are
			// left as they are.
			RepeatingTask_S.setAlarm(false);
			break;
		default:
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;
	}

}
