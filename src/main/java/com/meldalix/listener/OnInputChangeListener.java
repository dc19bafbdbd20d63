package com.meldalix.listener;

/**
 * Callback reporting whether the input changed, along with the current value.
 */
public interface OnInputChangeListener {
	public void onChange(boolean isChanged,String value);
	
}
