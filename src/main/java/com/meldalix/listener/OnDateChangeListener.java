package com.meldalix.listener;

/**
 * Callback that receives the picked date parts as strings, plus an early-or-late marker.
 */
public interface OnDateChangeListener {
	public void onChange(String year,String month,String day,String earlyOrLate);
	
}
