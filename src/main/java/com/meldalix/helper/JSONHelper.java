package com.meldalix.helper;

import com.meldalix.J;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务器 JSON 读取；与 J 相同的读取交给 J
 */
public class JSONHelper {

	/** result 为 "OK" */
	public static boolean isResultOK(String json) {
		return J.resultOK(json);
	}

	/** 取字段的字符串值，字段不存在为 ""，无法解析为 null */
	public static String getJsonString(String json, String key) {
		return J.getString(json, key);
	}

	/** 取 content 等字段的字符串值 */
	public static String getJsonContentString(String json, String key) {
		return J.getString(json, key);
	}

	/** 取数组字段的 JSON 文本；无此数组时为 "[]" */
	public static String getJsonArrayString(String json, String key) {
		JSONArray array = getJsonArray(json, key);
		// A missing key and unparseable json both give "[]", so callers can always parse the
		// result.
		return array == null ? "[]" : array.toString();
	}

	/**
	 * 取数组：key 为 null 时 json 本身即数组；失败为 null
	 */
	public static JSONArray getJsonArray(String json, String key) {
		JSONArray array = null;
		try {
			if (key == null) {
				array = new JSONArray(json);
			} else {
				// A missing key or a non-array value gives null here, not an exception.
				array = new JSONObject(json).optJSONArray(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}
}
