package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the outside analytics service's client (usage and error reports), which can't be
 * had here. Its methods take the activities' calls and do nothing; no report is made or sent.
 */
public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
