/*
 * Two-way result callback; the success and the failure method each receive the content string.
 */
package com.meldalix.listener;

public interface OnNetResultListener {
	public void onResultOK(String content);
	public void onResultFalse(String content);
}
