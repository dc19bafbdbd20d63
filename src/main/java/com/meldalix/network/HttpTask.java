/*
 * Runs one HTTP request synchronously on the thread that calls run and reports to a
 * RequestListener. getOne fills in the URL, parameters, listener and method. run sends a POST with
 * a form entity when the method is METHOD_POST, and a GET with a query string otherwise.
 */
package com.meldalix.network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP连接服务器辅助类 。
 */
public class HttpTask implements Runnable {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private String mUrl;
    private RequestListener mListener;
    private String mMethod;

    private HttpQueryParams mReqParams; // 接口参数

    public HttpTask() {
    }

    /**
     * The listener must be non-null, since run calls it on every path.
     */
    public static HttpTask getOne(String url, HttpQueryParams reqparams,
            RequestListener listener, String method) {
        HttpTask newTask = null;
        newTask = new HttpTask();
        newTask.mUrl = url;
        newTask.mReqParams = reqparams;
        newTask.mListener = listener;
        newTask.mMethod = method;
        return newTask;
    }

    @Override
    public void run() {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.SO_TIMEOUT, HttpHandleTask.TIME_OUT_DELAY);
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT,
                    HttpHandleTask.TIME_OUT_CONNECTION);
            HttpResponse response;
            // Compared case-sensitively, so "post" is sent as a GET; a null method throws here and
            // is reported through onException.
            if (mMethod.equals(METHOD_POST)) {
                HttpPost request = new HttpPost(mUrl);
                if (mReqParams != null) {
                    request.setEntity(mReqParams.toEntity());
                }
                response = httpClient.execute(request);
            } else { // 默认为Get方式
                // toQueryString() leaves a trailing '&', and mUrl should not already contain a
                // query. With no params the URL is used as given.
                String strUrl = mUrl + (mReqParams != null ? mReqParams.toQueryString() : "");
                response = httpClient.execute(new HttpGet(strUrl));
            }
            // Only 200 counts as success; other statuses become an Exception carrying the status
            // line's reason phrase.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                mListener.onComplete(EntityUtils.toString(response.getEntity()));
            } else {
                mListener.onException(new Exception(response.getStatusLine()
                        .getReasonPhrase()));
            }

        } catch (Exception e) {
            // run calls only onComplete and onException; onProgress and onError are not used here.
            mListener.onException(e);
        }

    }

}
