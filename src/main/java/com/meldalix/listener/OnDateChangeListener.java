package com.meldalix.listener;

/**
 * Callback that receives the picked month, day, hour and minute as strings.
 */
public interface OnDateChangeListener {
	public void onChange(String month,String day,String hour,String minute);
	
}
