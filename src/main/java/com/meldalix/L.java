/*
 * Wraps android.util.Log so debug, warning and error messages are written only when the static
 * openLog flag is true; it starts false, so nothing is logged until code sets it.
 */
package com.meldalix;

import android.util.Log;

public class L {
	public static final String TAG_D="Meldalix-Zhuami_Debug";
	public static final String TAG_W="Meldalix-Zhuami-Warring";
	public static final String TAG_E="Meldalix-Zhuami-Error";
	public static boolean openLog = false;
	
	/**DEBUG Log*/
	public static void d(String msg){
		if (openLog) {
			Log.d(TAG_D, msg);
		}
	}

	/**DEBUG Log*/
	public static void d(String tag,String msg){
		if (openLog) {
			Log.d(tag, msg);
		}
	}
	
	/**Warning Log*/
	public static void w(String msg){
		if (openLog) {
			Log.w(TAG_W, msg);
		}
	}
	
	/**Error Log*/
	public static void e(String msg){
		if (openLog) {
			Log.e(TAG_E, msg);
		}
	}
}
