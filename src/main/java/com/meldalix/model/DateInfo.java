/*
 * Holder that pairs a Tally with an Adapter so both travel together; it has only getters and
 * setters.
 */
package com.meldalix.model;

import android.widget.Adapter;

public class DateInfo {
	private Tally tally;

	private Adapter adapter;
	
	
	public DateInfo(Tally tally, Adapter adapter) {
		super();
		this.tally = tally;
		this.adapter = adapter;
	}

	public Tally getTally() {
		return tally;
	}

	public void setTally(Tally tally) {
		this.tally = tally;
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}
	
	
	
}
