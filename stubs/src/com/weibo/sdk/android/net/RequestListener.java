package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

/**
 * Stand-in for the Weibo SDK's request callback (outside posting service, not to be had here).
 */
public interface RequestListener {
	void onComplete(String response);

	void onError(WeiboException e);
}
