/*
 * Callback given any ViewGroup wheel, whether it changed, and an untyped item.
 */
package com.meldalix.listener;

import android.view.ViewGroup;

public interface OnWheelOChangeListener {
	public void onChange(ViewGroup wheel, boolean wheelChange ,Object item);
}
