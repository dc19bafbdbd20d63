package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the outside analytics service's client (usage and error reports), which can't be
 * had here. It keeps the calls the activities make and sends nothing anywhere.
 */
public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
