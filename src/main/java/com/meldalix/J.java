/*
 * Extracts values from JSON response strings whose payload sits under a "content" key and whose
 * status sits under "result". Every method parses the whole string again, and returns null, or
 * false, instead of throwing when the string is not valid JSON.
 */
package com.meldalix;

import org.json.JSONArray;
import org.json.JSONObject;

public class J {
	public static final String RESULT_OK="OK";
	public static final String RESULT_FALSE="FALSE";
	public static final String RESULT_ERROR="ERROR";
	public static final String KEY_RESULT="result";
	public static final String KEY_CONTENT="content";
	public static final String KEY_TOKEN="token";
	public static String KEY_VERCODE = "verCode";
	public static String KEY_VERNAME = "verName";
	public static String KEY_VERFLAG = "updateflag";
	public static String KEY_VERCONTENT = "updateContent";
	public static String KEY_VERURL="updateURL";
	public static String KEY_APKFILE="apkName";
	
	/**获取Object内容*/
	public static JSONObject getContentObject(String content){
		JSONObject object = null;
		try {
			JSONObject json = new JSONObject(content);
			JSONArray ja = json.optJSONArray(KEY_CONTENT);
			// Only the first element of the content array is returned; a missing or empty array
			// gives null.
			if (ja!=null && ja.length()>0) {
				object = ja.getJSONObject(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
	
	/**获取Array内容*/
	public static JSONArray getContentArray(String content){
		JSONArray array = null;
		try {
			JSONObject json = new JSONObject(content);
			// optJSONArray gives null when content is missing or is not an array.
			array = json.optJSONArray(KEY_CONTENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
	
	
	public static String getString(String content,String key){
		String s=null;
		try {
			JSONObject jo = new JSONObject(content);
			s = jo.optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static JSONObject getObject(String content,String key){
		JSONObject jo =null;
		try {
			JSONObject json = new JSONObject(content);
			jo = json.optJSONObject(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * Compares case-sensitively, e.g. {"result":"OK"} gives true and {"result":"ok"} gives false.
	 */
	public static boolean resultOK(String str){
		boolean boo = false;
		try {
			String resStr = getString(str, KEY_RESULT);
			if(RESULT_OK.equals(resStr)){
				boo = true;
			}
		} catch (Exception e) {
			boo = false;
			e.printStackTrace();
		}
		return boo;
	}
}
