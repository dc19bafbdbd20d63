/*
 * Posts a text status to Sina Weibo and authorizes first when needed. share2SinaWeibo reads the
 * saved access token and posts at once if that session is valid. Otherwise it runs SsoHandler
 * authorization and, on success, saves the new token before posting. Errors from authorization or
 * the post go to the caller's RequestListener.
 */
package com.meldalix.sinaweibo;

import android.app.Activity;
import android.os.Bundle;

import com.meldalix.A;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

public class sinaWeiboManager {

	public static Oauth2AccessToken accessToken = null;
	private static Weibo mWeibo;
	private static Activity mActivity;
	public static SsoHandler mSsoHandler = null;

	public static void share2SinaWeibo(final Activity activity, final String content,
			final RequestListener listener) {
		// Created on the first call and kept in the static field for later calls.
		if (mWeibo == null) {

			mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
					"http://redirect.example");
		}
		mActivity = activity;
		accessToken = AccessTokenKeeper
				.readAccessToken(A.getContext());
		// A stored token with a valid session skips authorization entirely.
		if (!accessToken.isSessionValid()) {
			mSsoHandler = new SsoHandler(mActivity, mWeibo);
			mSsoHandler.authorize( new WeiboAuthListener() {

				@Override
				public void onWeiboException(WeiboException e) {
					listener.onError(e);
				}

				@Override
				public void onError(WeiboDialogError e) {
					listener.onError(new WeiboException("Auth False"));
				}

				@Override
				public void onComplete(Bundle values) {
					String token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
					accessToken = new Oauth2AccessToken(token, expires_in);
					// The new token is saved and used only if its session is valid; otherwise the
					// listener gets a "Session invalid" error and nothing is posted.
					if (accessToken.isSessionValid()) {
						AccessTokenKeeper.keepAccessToken(
								A.getContext(), accessToken);

						StatusesAPI api = new StatusesAPI(accessToken);
						api.update(content, null, null, listener);
					} else {
						listener.onError(new WeiboException("Session invalid"));
					}
				};
				
				// A cancelled login ends silently: the listener gets neither a result nor an
				// error.
				@Override
				public void onCancel() {
				}
			});

		} else {
			StatusesAPI api = new StatusesAPI(accessToken);
			api.update(content, null, null, listener);
		}

	}
}
