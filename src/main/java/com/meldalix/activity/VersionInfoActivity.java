/*
 * Shows the app's version name, read through AppHelper.getVerName, as a labelled line of text.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.helper.AppHelper;

/**
 * 版本信息
 * 
 */
public class VersionInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versioninfo_layout);

		String version=AppHelper.getVerName(getApplicationContext());
		
		TextView tv=(TextView)findViewById(R.id.versioninfo_layout_versionText);
		tv.setText(AppHelper.getString(R.string.about_version)+":"+version);
		
	}
	/**
	 * Takes a View so it can act as a click handler; it simply finishes this screen.
	 */
	public void goBack(View v){
		finish();
	}

}
