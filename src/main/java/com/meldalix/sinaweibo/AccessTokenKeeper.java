/*
 * Stores a Sina Weibo OAuth2 token and its expiry time in a private preferences file and reads
 * them back.
 */
package com.meldalix.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 在 preferences 中保存和读取新浪微博的 access token
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "sina_weibo";

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Both values go into one edit, and commit writes them synchronously.
		pref.edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).commit();
	}

	/**
	 * 从不返回 null: 没有保存过时返回一个无效的 token
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Missing entries give an empty token string and an expiry of 0.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setToken(pref.getString("token", ""));
		token.setExpiresTime(pref.getLong("expiresTime", 0));
		return token;
	}
}
