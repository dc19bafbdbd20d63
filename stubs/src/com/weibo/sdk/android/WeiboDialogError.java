package com.weibo.sdk.android;

/**
 * Stand-in for the Weibo SDK's sign-in dialog error (outside service, not to be had here).
 */
public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
