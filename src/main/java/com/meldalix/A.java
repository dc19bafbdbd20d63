package com.meldalix;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * The Application: keeps itself in a static field so that helpers without a Context can reach
 * the app's context and resources.
 */
public class A extends Application {
	/**
	 * Assigned in onCreate, so the static helpers below can be used only after the Application has
	 * been created.
	 */
	private static A instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Returns the Application itself, which lives as long as the process, so holding it keeps no
	 * Activity alive.
	 */
	public static Context getContext() {
		return instance;
	}

	public static Resources getResource() {
		return instance.getResources();
	}

	/**获取字符串资源*/
	public static String getRS(int resourceId) {
		return getResource().getString(resourceId);
	}

	/**获取字符串数组资源*/
	public static String[] getRSA(int resourceId) {
		return getResource().getStringArray(resourceId);
	}

	/**获取颜色资源*/
	public static int getRC(int resourceId) {
		return getResource().getColor(resourceId);
	}

	/**获取图片资源*/
	public static Drawable getRD(int resourceId) {
		return getResource().getDrawable(resourceId);
	}
}
