/*
 * Posts form parameters on a background thread and, for a non-empty 200 response, has InfoHelper
 * turn the body into an int result code and keep the body as its cached JSON. The Handler is used
 * without null checks. It gets MSG_START, then MSG_RESULT with that code or MSG_FALSE or MSG_ERROR
 * with a text, then MSG_FINISH.
 */
package com.meldalix.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldalix.helper.InfoHelper;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP连接服务器辅助类。
 */
public class InfoHttpHandleTask extends AsyncTask<String, Integer, String> {

    public static final int MSG_START = 100;
    public static final int MSG_FINISH = 101;
    public static final int MSG_PROGRESS = 102;
    public static final int MSG_IMAGE = 3000;
    public static final int MSG_RESULT = 400;
    public static final int MSG_FALSE = 2001;
    public static final int MSG_ERROR = 2002;

    /**
     * Milliseconds: read timeout 5000, connect timeout 8000.
     */
    public static final int TIME_OUT_DELAY = 5000;
    public static final int TIME_OUT_CONNECTION = 8000;

    private Handler mHandler;
    private HttpQueryParams mParams;

    public InfoHttpHandleTask(Handler handler, HttpQueryParams params) {
        mHandler = handler;
        mParams = params;
    }

    @Override
    protected void onPreExecute() {
        Message.obtain(mHandler, MSG_START, null).sendToTarget();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String sresult = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.SO_TIMEOUT, TIME_OUT_DELAY);
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT,
                    TIME_OUT_CONNECTION);

            String sURL;
            // With no execute argument the fixed service address is used.
            if (params.length == 0) {
                sURL = "http://service.example:8989/androidService/customerResponse.html";
            } else {
                sURL = params[0];
            }

            HttpPost request = new HttpPost(sURL);
            if (mParams != null) {
                request.setEntity(mParams.toEntity());
            }

            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                sresult = EntityUtils.toString(response.getEntity());
                // Replaces CR and LF with spaces before the body is parsed.
                sresult = sresult.replaceAll("[\n\r]", " ");

                if (!TextUtils.isEmpty(sresult)) {
                    // Parsed before caching: if handleResult throws, the cache keeps its old value
                    // and the catch sends MSG_ERROR.
                    int nRes = InfoHelper.handleResult(sresult);

                    InfoHelper.setCacheJSONString(sresult);
                    // obj is the boxed int from handleResult, not the body text as in
                    // HttpHandleTask.
                    Message.obtain(mHandler, MSG_RESULT, nRes).sendToTarget();
                } else {
                    Message.obtain(mHandler, MSG_FALSE, "response error")
                            .sendToTarget();
                }
            } else {
                // A non-200 status gives the same text as an empty body.
                Message.obtain(mHandler, MSG_FALSE, "response error")
                        .sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // obj may be null when the exception has no message.
            Message.obtain(mHandler, MSG_ERROR, e.getMessage()).sendToTarget();
        }
        return sresult;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Message.obtain(mHandler, MSG_PROGRESS, values).sendToTarget();
    }

    @Override
    protected void onPostExecute(String result) {
        // Queued after the result or error message, since doInBackground sent that one first.
        Message.obtain(mHandler, MSG_FINISH, null).sendToTarget();
    }

}
