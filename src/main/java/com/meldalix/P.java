/*
 * Static helpers that read and write single values in the default shared preferences, whose
 * context comes from A.getContext(), plus int and string overloads that work on a named private
 * preference file instead. Each setter or remover opens its own editor and finishes with commit(),
 * so the write is done before the method returns. Getters without a default argument fall back to
 * null, 0 or false. The batch methods put every edit into one editor and commit once.
 */
package com.meldalix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class P {
	/**
	 * 删除preferences中指定的key
	 * @param key
	 */
	public static void removePref(String key){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		// commit() writes synchronously; its boolean result is discarded, so a failed write goes
		// unreported.
		prefs.edit().remove(key).commit();
		return ;
	}
	/**
	 * A call with exactly one key binds to the single-String overload above, not to this varargs
	 * one.
	 */
	public static void removePref(String... keys){
		// An empty key list returns before any editor is created, so no commit happens.
		if(keys.length == 0) return;
		Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(A.getContext()).edit();
		// All removals share one editor, so they are stored by the single commit below.
		for(int i=0;i<keys.length;i++)
			prefsEditor = prefsEditor.remove(keys[i]);
		prefsEditor.commit();
	}
	public static String getPrefString(String key){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		// A missing key yields null. Callers that cannot handle null should use the overload that
		// takes a default.
		return prefs.getString(key, null);
	}
	public static String getPrefString(String key,String defaultvalue){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		return prefs.getString(key, defaultvalue);
	}
	public static void setPrefString(String key,String value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		Editor myeditor				= prefs.edit();
		myeditor.putString(key, value).commit();
		return ;
	}
	/**
	 * Keys and values are paired by index. values must be at least as long as keys, and any extra
	 * values are ignored.
	 */
	public static void setPrefStrings(String[] keys,String[] values){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		Editor myeditor				= prefs.edit();
		for(int i=0;i<keys.length;i++)
			myeditor.putString(keys[i], values[i]);
		// One commit stores every pair together.
		myeditor.commit();
		return ;
	}
	
	public static int getPrefInt(String key){
		SharedPreferences prefs	= PreferenceManager.getDefaultSharedPreferences(A.getContext());
		// A missing key reads as 0, so 0 cannot be told apart from an absent entry.
		return prefs.getInt(key, 0);
	}
	public static int getPrefInt(String key,int defaultvalue){
		SharedPreferences prefs	= PreferenceManager.getDefaultSharedPreferences(A.getContext());
		return prefs.getInt(key, defaultvalue);
	}
	public static void setPrefInt(String key,int value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		Editor myeditor				= prefs.edit();
		myeditor.putInt(key, value).commit();
		return ;
	}
	public static long getPrefLong(String key){
		SharedPreferences prefs	= PreferenceManager.getDefaultSharedPreferences(A.getContext());
		return prefs.getLong(key, 0);
	}
	public static void setPrefLong(String key,long value){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		Editor myeditor				= prefs.edit();
		myeditor.putLong(key, value).commit();
		return ;
	}
	public static boolean getPrefBoolean(String key){
		SharedPreferences prefs	= PreferenceManager.getDefaultSharedPreferences(A.getContext());
		return prefs.getBoolean(key, false);
	}
	public static boolean getPrefBoolean(String key,boolean d){
		SharedPreferences prefs	= PreferenceManager.getDefaultSharedPreferences(A.getContext());
		return prefs.getBoolean(key, d);
	}
	/**
	 * The boxed Boolean is unboxed for putBoolean, so value must not be null.
	 */
	public static void setPrefBoolean(String key, Boolean value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(A.getContext());
		Editor myeditor = prefs.edit();
		myeditor.putBoolean(key, value).commit();
		return;
	}

	/**
	 * The named file opened with MODE_PRIVATE is separate from the default preferences, so the
	 * same key can hold different values in each.
	 */
	public static int getPrefInt(String key,int defaultvalue,String pref_file){
		SharedPreferences prefs = A.getContext().getSharedPreferences(pref_file, Activity.MODE_PRIVATE);
		return prefs.getInt(key, defaultvalue);
	}
	public static void setPrefInt(String key,int value,String pref_file){
		SharedPreferences prefs = A.getContext().getSharedPreferences(pref_file, Activity.MODE_PRIVATE);
		Editor myeditor = prefs.edit();
		myeditor.putInt(key, value).commit();
		return ;
	}
	public static String getPrefString(String key,String defaultvalue,String pref_file){
		SharedPreferences prefs = A.getContext().getSharedPreferences(pref_file, Activity.MODE_PRIVATE);
		return prefs.getString(key, defaultvalue);
	}
	public static void setPrefString(String key,String value,String pref_file){
		SharedPreferences prefs = A.getContext().getSharedPreferences(pref_file, Activity.MODE_PRIVATE);
		Editor myeditor = prefs.edit();
		myeditor.putString(key, value).commit();
		return ;
	}
}
