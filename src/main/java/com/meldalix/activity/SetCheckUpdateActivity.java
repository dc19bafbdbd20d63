/*
 * Checks a server for a newer app version, offers to download it and, once the file is saved,
 * opens it with the system package installer. onResume starts a check through
 * UpdataHelper.checkUpdate until one reply has parsed, and doCheck starts one by hand unless a
 * check is pending; replies arrive on mHandler. For a newer version mHandler stores the download
 * URL and file name and shows a Wi-Fi or mobile-data dialog whose download button passes them to
 * UpdataHelper.startDownLoadThread. Progress, failure and completion come back on downloadHandler,
 * and completion calls openFile on the same stored path.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.F;
import com.meldalix.J;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.UpdataHelper;
import com.meldalix.network.HttpHandleTask;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCheckUpdateActivity extends Activity {
	private TextView stateText;

	private ProgressBar pb;

	/**
	 * Set when a check is sent and cleared by any reply other than MSG_START, so doCheck cannot
	 * queue a second request while one is pending.
	 */
	private boolean isChecking = false;

	/**
	 * Becomes true once a reply yields a version code, after which onResume stops starting checks;
	 * a failed or unparsable reply leaves it false, so the next resume checks again.
	 */
	private boolean autoChecked = false;

	String apkName = "";
	String storePath = "";

	// download progress: -1 finished, 1 percent, 2 kilobytes, 101 network error
	Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				stateText.setText(R.string.version_getdownloadsuccess);
				pb.setVisibility(View.GONE);
				openFile();
				break;
			case 101:
				stateText.setText(R.string.version_networkerror);
				pb.setVisibility(View.GONE);
				break;
			case 1:
				stateText.setText(AppHelper.getString(R.string.version_downloadprogress) + (Integer) msg.obj + "%");
				break;
			case 2:
				stateText.setText(AppHelper.getString(R.string.version_downloadprogress) + (Integer) msg.obj + "KB");
			}
		}
	};
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what != HttpHandleTask.MSG_START)
				isChecking = false;
			switch (msg.what) {
			case HttpHandleTask.MSG_RESULT:
				String sresult = msg.obj.toString();
				JSONObject jo = null;
				if (J.resultOK(sresult)) {
					try {
						jo = J.getContentObject(sresult);
						if (jo == null)
							throw new JSONException("no content");

						int verCode = jo.getInt(J.KEY_VERCODE);
						int curCode = AppHelper.getVerCode(null);
						autoChecked = true;
						// Only a strictly higher server code offers a download: with an installed
						// code of 15, a reply of 16 shows a dialog while 15 or 14 reports the
						// version as current.
						if (verCode > curCode)
						{
							stateText.setText(R.string.version_download2);
							download_url = jo.getString(J.KEY_VERURL);
							// Only the last path segment of the server's file entry is kept, so
							// files/app.apk is stored as app.apk.
							apkName = new File(jo.getString(J.KEY_APKFILE)).getName();
							int type = getNetWorkType();
							// getNetWorkType gives 1 for Wi-Fi, 0 for mobile data and -1
							// otherwise, including no active network; a dialog appears only while
							// isRunning is set.
							switch (type) {
							case -1:
								T.show("error,nothing to do!");
								break;
							case 0:
								if (isRunning)
									showDialog(MOBILE_DIALOG);
								break;
							case 1:

								if (isRunning)
									showDialog(WIFI_DIALOG);
								break;
							}
							// storePath is filled after the dialog is requested, but the dialogs
							// read it only when their download button is pressed, by which point
							// it is set.
							storePath = F.getPath(SetCheckUpdateActivity.this);
						} else {
							stateText.setText(R.string.version_check_content3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						stateText.setText(R.string.version_check_serviceerror);
					}
				} else {
					T.show(R.string.version_check_serviceerror);
				}
				pb.setVisibility(View.GONE);
				break;
			case HttpHandleTask.MSG_ERROR:
				T.show(R.string.version_networkerror);
				stateText.setText(R.string.version_networkerror);
				pb.setVisibility(View.GONE);
				break;

			}
		}
	};

	/**
	 * Static and overwritten by each newer-version reply, so a dialog click downloads whatever the
	 * last reply named.
	 */
	public static String download_url = "http://download.example/app";
	static boolean wifiDownloadRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_check_update);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!netWorkAvailable()) {
			T.show(R.string.info_network_error);
		}
		if (!autoChecked) {
			pb.setVisibility(View.VISIBLE);
			stateText.setText(R.string.version_checking);
			isChecking = true;
			UpdataHelper.checkUpdate(mHandler);
		}
		isRunning = true;
	}

	private void init() {
		stateText = (TextView) findViewById(R.id.tvw_check_update);
		pb = (ProgressBar) findViewById(R.id.setcheckupdate_pb);

		((TextView) findViewById(R.id.tvw_version)).setText(String.format(A.getRS(R.string.version_current), AppHelper.getVerName(this)));

		registerForContextMenu((TextView) findViewById(R.id.tvw_title_update));
	}

	/**
	 * Set at the end of onResume and cleared in onStop and onDestroy, so replies that arrive while
	 * the screen is stopped show no dialog.
	 */
	static boolean isRunning = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UpdataHelper.cancelCurDownLoadThread();
		isRunning = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isRunning = false;
	}

	public void doCheck(View v) {
		if (!isChecking) {
			isChecking = true;
			UpdataHelper.checkUpdate(mHandler);
		}
	}

	private boolean netWorkAvailable() {
		return AppHelper.netWorkAvailable(this);
	}

	private int getNetWorkType() {
		ConnectivityManager m = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = m.getActiveNetworkInfo();
		if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		else if (activeNet != null && activeNet.getType() == ConnectivityManager.TYPE_MOBILE)
			return 0;
		return -1;
	}

	/**
	 * Ids for the managed dialogs: onCreateDialog builds each once and later showDialog calls
	 * reuse that dialog.
	 */
	private static final int WIFI_DIALOG = 42;
	private static final int MOBILE_DIALOG = 43;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case WIFI_DIALOG:
			// Both dialogs use one layout and the same button wiring; only the Wi-Fi one sets its
			// message text.
			View wifiv = null;
			wifiv = LayoutInflater.from(this).inflate(R.layout.downlaod_dialog_view, null);
			((TextView) wifiv.findViewById(R.id.download_dialog_message)).setText(R.string.version_wifimsg);
			Button wifidownloadButton = (Button) wifiv.findViewById(R.id.download_dialog_down);
			wifidownloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download runs on UpdataHelper's thread and reports through
					// downloadHandler; the target path is built at click time from the fields
					// mHandler set.
					UpdataHelper.startDownLoadThread(download_url, storePath + File.separator + apkName, downloadHandler);
					pb.setVisibility(View.VISIBLE);
					dismissDialog(WIFI_DIALOG);
				}
			});
			Button wificancelButton = (Button) wifiv.findViewById(R.id.download_dialog_cancel);
			wificancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(WIFI_DIALOG);
					pb.setVisibility(View.GONE);
					stateText.setText(R.string.version_cancelinstall);
				}
			});
			final Dialog wifiDialog_d = DlgHelper.createMyDialog(this, wifiv, R.style.dialog_style);
			wifiDialog_d.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			return wifiDialog_d;
		case MOBILE_DIALOG:

			View alertDialogView_m = LayoutInflater.from(this).inflate(R.layout.downlaod_dialog_view, null);
			Button downloadButton_m = (Button) alertDialogView_m.findViewById(R.id.download_dialog_down);
			downloadButton_m.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdataHelper.startDownLoadThread(download_url, storePath + File.separator + apkName, downloadHandler);
					pb.setVisibility(View.VISIBLE);
					dismissDialog(MOBILE_DIALOG);
				}
			});
			Button cancelButton_m = (Button) alertDialogView_m.findViewById(R.id.download_dialog_cancel);
			cancelButton_m.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog(MOBILE_DIALOG);
					pb.setVisibility(View.GONE);
					stateText.setText(R.string.version_cancelinstall);
				}
			});
			final Dialog mobileDialog_d = DlgHelper.createMyDialog(this, alertDialogView_m, R.style.dialog_style);
			mobileDialog_d.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			return mobileDialog_d;
		default:
			break;
		}

		return super.onCreateDialog(id);
	}

	private void openFile() {
		// With an empty storePath nothing opens. Otherwise the intent asks the system to view the
		// saved file as an Android package in a new task; a failure to build the URI is logged and
		// skipped.
		if (!TextUtils.isEmpty(storePath)) {
			File file = new File(storePath + File.separator + apkName);
			Uri uri;
			try {
				uri = Uri.fromFile(file);
			} catch (Exception e) {
				Log.e("openFile", "uri.fromfile error");
				return;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	public void goBack(View v) {
		finish();
	}

}
