package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/**
 * Stand-in for the Weibo SDK's single-sign-on handler: the sign-in service can't be had here, so
 * authorize grants a local token, valid for one day, without asking anyone.
 */
public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorize(WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", "local-" + System.currentTimeMillis());
		values.putString("expires_in", "86400");
		// Completes synchronously; the SDK waits for sign-in.
		listener.onComplete(values);
	}
}
