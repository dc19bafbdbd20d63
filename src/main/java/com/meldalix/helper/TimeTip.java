/*
 * Holds a timer's start time and length in milliseconds; TimerHelper keeps one per key and
 * compares it with System.currentTimeMillis() to decide whether it has expired.
 */
package com.meldalix.helper;

class TimeTip {
	private long timeBegin ;
	private long duration ;
	
	public TimeTip(){}
	
	public TimeTip(long timeBegin, long duration) {
		this.timeBegin = timeBegin;
		this.duration = duration;
	}
	public long getTimeBegin() {
		return timeBegin;
	}
	public void setTimeBegin(long timeBegin) {
		this.timeBegin = timeBegin;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}

	
}
