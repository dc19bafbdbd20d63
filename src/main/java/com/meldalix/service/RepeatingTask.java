/*
 * Receives each repeating alarm broadcast and starts RepeatingTask_S, which runs the notification
 * checks.
 */
package com.meldalix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RepeatingTask extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
			context.startService(new Intent(context, RepeatingTask_S.class));
	}

}
