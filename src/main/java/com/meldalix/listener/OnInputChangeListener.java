package com.meldalix.listener;

/**
 * Callback reporting an input validation result along with the entered contents.
 */
public interface OnInputChangeListener {
	public void onChange(boolean result,String contents);
	
}
