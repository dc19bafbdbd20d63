package com.meldalix.listener;

import java.util.Date;

/**
 * Callback reporting whether a date check passed, together with the resulting dates.
 */
public interface OnDateCheckListener {
	public void  onChecked(boolean flag,Date[] result);
	
	
}
