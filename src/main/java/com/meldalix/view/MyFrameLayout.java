/*
 * FrameLayout subclass with no behaviour of its own: both constructors only forward to
 * FrameLayout, for use from code or layout XML.
 */
package com.meldalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 主界面的tab内容区（@android:id/tabcontent），放在左侧抽屉的右边
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
