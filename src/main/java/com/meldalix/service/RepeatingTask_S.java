/*
 * Posts status-bar reminders on a timer. setAlarm registers a wakeup alarm that broadcasts to
 * RepeatingTask every 30 minutes, and that receiver starts this service. Each onStart checks the
 * is_notify_on preference and then runs two checks: a daytime fetch through InfoHelper, which
 * notifies from its listener callback, and a once-a-day tally reminder. The tally check keeps its
 * state in the last_notify_date and last_tally_time preferences.
 */
package com.meldalix.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.activity.MainTabActivity;
import com.meldalix.helper.InfoHelper;
import com.meldalix.listener.OnNetResultListener;

import java.util.Date;

public class RepeatingTask_S extends Service {

	/**
	 * Request code of the alarm PendingIntent; cancel only matches an intent built with the same
	 * code and target.
	 */
	private static final int SERVICE_ID = 5001;
	/**
	 * Separate notification ids let a tally reminder and an info notice show together, while a new
	 * notice with the same id replaces the old one.
	 */
	private static final int NOTIFY_TALLY = 4001;
	private static final int NOTIFY_INFO = 4002;
	
	public static final int DURATION_SERVICE = 30 * 60 * 1000; //30分钟

	/**
	 * One day in milliseconds (86,400,000), the minimum gap between tally reminders.
	 */
	public static final long DURATION_TALLY =  24 * 60 * 60 * 1000;
	
	private static int NOTIFY_HOUR1 = 10;
	private static int NOTIFY_HOUR2 = 17;
	
	/**
	 * Shows a notice only when handleResult reports at least one new item and notifications are
	 * still on when the result arrives; a failed request is ignored.
	 */
	private OnNetResultListener onrl_info = new OnNetResultListener() {
		public void onResultOK(String result) {
			
			int count_info_news = InfoHelper.handleResult(result);
	
			if ( count_info_news > 0 && P.getPrefBoolean("is_notify_on", true)) {
					showNotification(A.getRS(R.string.notify_title),
							String.format(A.getRS(R.string.notify_info),count_info_news ),
							NOTIFY_INFO);
			}	
		}

		public void onResultFalse(String msg) {
		}
	};
	
	/**
	 * Adds nothing to Binder's default transaction handling.
	 */
	private final IBinder mBinder = new Binder() {
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply,
				int flags) throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	};

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Date current = new Date();
		
		if(P.getPrefBoolean("is_notify_on", true))
			checkInfo(current);

		if(P.getPrefBoolean("is_notify_on", true))
			checkTally(current);

	}

	private void checkInfo(Date current) {
		int currentHour = current.getHours();
		// Hours 10 through 17 pass, so with the 30-minute alarm there are about 16 fetches a day.
		if (currentHour > 9 && currentHour < 18)			
			InfoHelper.runInfoTask(onrl_info);
	}
	
	private void checkTally(Date current) {

		int currentHour = current.getHours();
		// The whole date (year, month, day), so the same day of another month is a new day.
		int currentDate = (current.getYear() * 100 + current.getMonth()) * 100 + current.getDate();
		

		// Stays 0 if the stored value cannot be read; that value is then removed.
		int lastDate = 0;
		
		try
		{
			 lastDate = P.getPrefInt("last_notify_date");					
		} catch (Exception e)
		{
			 P.removePref("last_notify_date");
		}
		
		//没有通知过且时间到
		if(currentDate != lastDate && currentHour == NOTIFY_HOUR1)
		{
			// Reached only during hour 10 on a day not yet marked as notified.
			long currentTime = System.currentTimeMillis();
			
			//距离不到1天不通知
			if(currentTime - P.getPrefLong("last_tally_time") > DURATION_TALLY)
			{
				// For example, a reminder shown yesterday at 10:05 blocks a 10:00 run today (under
				// 24 hours), but a 10:30 run passes.
				showNotification(A.getRS(R.string.notify_title),
								  A.getRS(R.string.notify_tally),
								  NOTIFY_TALLY);
				// Both marks are written only after a notice, so a run blocked by the gap leaves
				// the day unmarked and a later run in hour 10 tries again.
				P.setPrefLong("last_tally_time",  currentTime);
				P.setPrefInt("last_notify_date", currentDate);				
			}
			
		}		
		
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void showNotification(String title, String content, int nid) {
		// Tapping opens MainTabActivity; request code 0 with FLAG_UPDATE_CURRENT means both kinds
		// of notice share one PendingIntent.
		PendingIntent pit = PendingIntent.getActivity(this, 0, new Intent(this,
				MainTabActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(R.drawable.icon, title,
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, title, content, pit);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		nm.notify(nid, notification);
	}

	public static void setAlarm()
	{
		setAlarm(true);
	}
	/**
	 * Cancels any matching alarm first, so repeated calls never stack alarms, and false leaves
	 * none. The first broadcast comes 30 minutes after the call, then every 30 minutes on the
	 * elapsed-realtime clock, waking the device.
	 */
	public static void setAlarm(boolean bSet) {
		Context context = A.getContext();
		PendingIntent pit = PendingIntent.getBroadcast(context, SERVICE_ID,
				new Intent(context, RepeatingTask.class), 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pit);
		if (bSet)
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + DURATION_SERVICE,
					DURATION_SERVICE, pit);
	}	
}
