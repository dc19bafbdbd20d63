/*
 * Sends GET requests through NetHelper's default client and builds URL query strings. The status
 * code of the latest response is kept in a static field that getStatusCode reads.
 */
package com.meldalix.http;

import com.meldalix.network.NetHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * zmv2InterfaceController 使用的 HTTP GET 客户端
 */
public class zmv2HttpClient {

	/**
	 * Shared by all callers and holds the code of whichever get ran last, so read it right after
	 * the call.
	 */
	private static int statusCode;

	/**
	 * 参数编码为 a=1&b=2（UTF-8 URL编码）
	 */
	public static String encodeParameters(PostParameter[] params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, e.g. {a=1, b=null} gives "a=1&b=".
				sb.append(URLEncoder.encode(params[i].name, "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i].value == null ? "" : params[i].value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * GET 请求，返回响应内容（UTF-8），状态码由 getStatusCode 取得
	 */
	public static String get(String url) throws IOException {
		HttpResponse response = NetHelper.getDefault().execute(new HttpGet(url));
		// The status is recorded before the body is read, so it is already set even if reading the
		// body throws.
		statusCode = response.getStatusLine().getStatusCode();
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	public static int getStatusCode() {
		return statusCode;
	}
}
