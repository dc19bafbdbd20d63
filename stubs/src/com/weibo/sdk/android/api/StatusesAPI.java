package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * Stand-in for the Weibo SDK's status (post) API: the posting service can't be had here, so
 * update posts nothing anywhere. With a valid token it reports completion to the listener, as
 * the service does after a post; without one it reports an error.
 */
public class StatusesAPI {
	private Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		// Replies synchronously; the SDK replies from another thread.
		if (token != null && token.isSessionValid()) {
			listener.onComplete("");
		} else {
			listener.onError(new WeiboException("Session invalid"));
		}
	}
}
