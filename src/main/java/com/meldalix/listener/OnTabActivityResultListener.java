/*
 * Callback that forwards an activity result's request code, result code and data Intent.
 */
package com.meldalix.listener;

import android.content.Intent;

/**
 * TabActivity的onActivityResult事件
 */
public interface OnTabActivityResultListener {
	void onTabActivityResult(int requestCode,int resultCode,Intent data);
}
