/*
 * Builds HttpClient requests and executes them with fixed timeouts: 8000 ms read and 5000 ms
 * connect, the reverse of the task classes' values. DownloadTask uses getGet and execute to fetch
 * files.
 */
package com.meldalix.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class NetHelper {

    public static final int TIME_OUT_DELAY = 8000;
    public static final int TIME_OUT_CONNECTION = 5000;

    public static HttpClient getDefault() {
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT_DELAY);
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                TIME_OUT_CONNECTION);
        return httpClient;
    }

    /**
     * The parameters go in the body as a UTF-8 form entity; null or empty parameters mean no body.
     */
    public static HttpPost getPost(String url, HttpQueryParams params) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.toEntity());
        }
        return post;
    }

    public static HttpGet getGet(String url, HttpQueryParams params) {
        // Uses toQueryString(url), so parameters are appended to any query the URL already has.
        return new HttpGet(params != null ? params.toQueryString(url) : url);
    }

    public static HttpResponse execute(HttpUriRequest request) throws ClientProtocolException,
            IOException {
        // A new client for each call, so no connections or cookies are shared between requests.
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT_DELAY);
        httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,
                TIME_OUT_CONNECTION);
        return httpClient.execute(request);
    }

}
