package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's entry point (the outside sign-in and posting service, which can't
 * be had here). Nothing is sent anywhere.
 */
public class Weibo {
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}
}
