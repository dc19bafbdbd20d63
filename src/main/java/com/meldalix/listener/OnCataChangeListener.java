/*
 * Callback with one method that receives a changed string value.
 */
package com.meldalix.listener;

public interface OnCataChangeListener {
	public void onChange(String value);
}
