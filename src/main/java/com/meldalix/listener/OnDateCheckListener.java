package com.meldalix.listener;

import java.util.Date;

/**
 * Callback reporting whether the date range changed, together with the new range.
 */
public interface OnDateCheckListener {
	public void  onChecked(boolean isChange,Date[] selected);
	
	
}
