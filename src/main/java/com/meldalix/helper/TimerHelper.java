package com.meldalix.helper;

import android.util.SparseArray;

/**
 * 功能：用于处理超时时间
 */

public class TimerHelper {
	public static final int DEFAULT_TIME_OUT = 15000;
	
	//保存不同的定时器，按key区分
	private static SparseArray<TimeTip> timers = new SparseArray<TimeTip>();
	
	/**
	 * 判断某个key值对应的定时器是否超时
	 * 若未设置定时器,或超时,则返回true,否则返回false
	 * @param key
	 * @return
	 */
	public static boolean isTimeOut(Integer key){
		// A key that was never set, or was removed, counts as timed out.
		TimeTip timeTip = timers.get(key);
		//定时器未被设置(有可能之前设置过,之后又被删除)
		if(null == timeTip){
			return true;
		}
		//超时,但未被remove
		long diff = System.currentTimeMillis() - timeTip.getTimeBegin();
		// Expiry is strict, so a timer is still live at exactly its duration.
		if( diff > timeTip.getDuration()){
			return true;
		}
		return false;
	}
	
	/**
	 * 设置默认的超时时间
	 * 15 seconds as the default time out
	 * @param key
	 */
	public static void setTimer(int key){
		setTimer(key,DEFAULT_TIME_OUT);
	}
	/**
	 * 设置新的定时器，设定超时时间
	 * @param key
	 * @param duration
	 */
	public static void setTimer(int key,long duration) {
		// Setting an existing key restarts it from now with the new duration.
		timers.put(key, new TimeTip(System.currentTimeMillis(), duration));
	}
	
	/**
	 * 删除key所对应的定时器。
	 * @param key
	 */
	public static void removeTimer(int key){
		timers.remove(key);
	}

}
