/*
 * Callback given the WheelView, whether it changed, and a date string.
 */
package com.meldalix.listener;

import com.meldalix.view.WheelView;

public interface OnWheelChangeListener {
	public void onChange(WheelView wheel, boolean wheelChange ,String date);
}
