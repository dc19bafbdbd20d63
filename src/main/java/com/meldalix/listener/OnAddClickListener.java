/*
 * Callback with one method that receives a contents string.
 */
package com.meldalix.listener;

public interface OnAddClickListener {
	public void onClick(String contents);
}
