package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's error type (outside service, not to be had here).
 */
public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
