/*
 * Collects free-text feedback and checks that it is non-empty, that the network is up and that it
 * differs from the last accepted text, then sends it with device details on a background thread.
 * The thread reports back through the handler with code 0 and the raw response, or -1 when the
 * call throws. The handler hides the progress bar and counts as success only a JSON "result" of
 * exactly "OK", in which case it records the text and closes the screen.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.JSONHelper;
import com.meldalix.http.zmv2InterfaceController;

public class FeedBackActivity extends Activity {
	EditText feedbackText;
	Button submitBt;
	ProgressBar pb;
	TelephonyManager tm;
	/**
	 * Static, so the duplicate check spans every instance of this screen in the process; it
	 * changes only on an OK response.
	 */
	static String lastSubmitContent = "";
	String content = "";

	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				pb.setVisibility(View.GONE);
				T.show_l(R.string.feedback_submitError);
				break;
			case 0:
				String responseStr = (String) msg.obj;
				pb.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(responseStr)) {
					String result = JSONHelper
							.getJsonString(responseStr, "result");
					if (!TextUtils.isEmpty(result)
							&& TextUtils.equals(result, "OK")) {
						lastSubmitContent = content;
						// 提交成功
						T.show_l(R.string.feedback_submitSuccess);
						finish();
					} else {
						T.show_l(R.string.feedback_submitError);
					}
				} else {
					// 提交失败
					T.show_l(R.string.feedback_submitError);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacklayout);
		feedbackText = (EditText) findViewById(R.id.feedbacklayout_edit);
		submitBt = (Button) findViewById(R.id.feedbacklayout_submit);
		pb = (ProgressBar) findViewById(R.id.feedbacklayout_ProgressBar);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		submitBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captured into the field so the handler can store it as lastSubmitContent once
				// the server answers OK.
				content = feedbackText.getText().toString();
				if (TextUtils.isEmpty(content)) {
					T.show_l(R.string.feedback_submitTextEmpty);
					return;
				} else {
					if (AppHelper.netWorkAvailable(FeedBackActivity.this)) {
						// Compared with the last text that got an OK, not the last one sent, so a
						// failed submission can be retried unchanged.
						if (TextUtils.equals(content, lastSubmitContent)) {
							T.show_l(R.string.feedback_repeatError);
							return;
						} else {
							String osVersion = "Android-" + Build.VERSION.RELEASE;
							String clientVersion = AppHelper.getVerName(getApplicationContext());
							String mobileIMEI = tm.getDeviceId();
							String mobileType = Build.MANUFACTURER + "-"+ Build.MODEL;
							pb.setVisibility(View.VISIBLE);
							new SubmitFeedbackThread(content, osVersion, clientVersion,
									mobileIMEI, mobileType).start();
						}
					} else {
						T.show(R.string.version_networkerror);
						return;
					}
				}
			}
		});
	}
    public void goBack(View v){
    	finish();
    }
	private class SubmitFeedbackThread extends Thread {
		String content;
		String osVersion;
		String clientVersion;
		String mobileIMEI;
		String mobileType;

		public SubmitFeedbackThread(String content, String osVersion,
				String clientVersion, String mobileIMEI, String mobileType) {
			super();
			this.content = content;
			this.osVersion = osVersion;
			this.clientVersion = clientVersion;
			this.mobileIMEI = mobileIMEI;
			this.mobileType = mobileType;
		}

		@Override
		public void run() {
			String result = null;
			try {
				// mobileType is passed before mobileIMEI here, the reverse of the constructor's
				// order.
				result = zmv2InterfaceController.getInstance()
						.submitFeedBackInfoInterface(content, osVersion,
								clientVersion, mobileType, mobileIMEI);
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = result;
				handler.sendMessage(msg);
			} catch (ZMIV2Exception e) {
				// result is still null at this point, so the -1 message carries no payload.
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = -1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}

	}
}
