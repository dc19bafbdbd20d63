/*
 * Posts form parameters to a URL on a background thread and hands the body back to a Handler, an
 * OnNetResultListener, or both if setListener adds one. The URL is the first execute argument, or
 * else a fixed service address. Results go out as MSG_RESULT or onResultOK with the body, and
 * failures as MSG_FALSE, MSG_ERROR or onResultFalse. Listener calls run on the background thread,
 * while Handler messages arrive on the handler's own looper.
 */
package com.meldalix.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldalix.listener.OnNetResultListener;

import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP连接服务器辅助类 。
 */
public class HttpHandleTask extends AsyncTask<String, Integer, String> {

    public static final int MSG_START = 100;
    public static final int MSG_FINISH = 101;
    public static final int MSG_PROGRESS = 102;
    public static final int MSG_RESULT = 400;
    public static final int MSG_IMAGE = 3000;
    public static final int MSG_FALSE = 2001;
    public static final int MSG_ERROR = 2002;

    /**
     * Milliseconds: 5000 for reading (socket timeout), 8000 for connecting; HttpTask reuses both.
     */
    public static final int TIME_OUT_DELAY = 5000;
    public static final int TIME_OUT_CONNECTION = 8000;

    private Handler mHandler;
    private HttpQueryParams mParams;
    private OnNetResultListener mListener;

    /**
     * Without a handler, no start, progress or finish messages are sent.
     */
    public HttpHandleTask(Handler handler, HttpQueryParams params) {
        mHandler = handler;
        mParams = params;
    }

    /**
     * The listener is called from doInBackground, so its callbacks run off the main thread.
     */
    public HttpHandleTask(OnNetResultListener listener, HttpQueryParams params) {
        mListener = listener;
        mParams = params;
    }

    public void setListener(OnNetResultListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mHandler != null) {
            Message.obtain(mHandler, MSG_START, null).sendToTarget();
        }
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
            // Execute arguments after the first are ignored.
            if (params.length == 0) {
                sURL = "http://service.example:8989/androidService/customerResponse.html";
            } else {
                sURL = params[0];
            }

            HttpPost request = new HttpPost(sURL);

            // An empty HttpQueryParams gives a null entity, so the POST then carries no body.
            if (mParams != null) {
                request.setEntity(mParams.toEntity());
            }

            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                sresult = EntityUtils.toString(response.getEntity());
                // CR and LF are turned into spaces.
                sresult = sresult.replaceAll("[\n\r]", " ");

                // A 200 with an empty body is treated as failure.
                if (!TextUtils.isEmpty(sresult)) {
                    if (mListener != null) {
                        mListener.onResultOK(sresult);
                    }

                    if (mHandler != null)
                        Message.obtain(mHandler, MSG_RESULT, sresult)
                                .sendToTarget();
                } else {
                    if (mListener != null) {
                        // The listener gets "response null" for an empty body, whereas the handler
                        // gets the same "response error" as for a bad status.
                        mListener.onResultFalse("response null");
                    }
                    
                    if (mHandler != null) {
                        Message.obtain(mHandler, MSG_FALSE, "response error")
                                .sendToTarget();
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onResultFalse("response error");
                }
                
                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_FALSE, "response error")
                            .sendToTarget();
                }
            }
        } catch (UnknownHostException e1) {
            // Caught before Exception because it is a subclass of it; a failed host lookup gets a
            // fixed message instead of the exception text.
            if (mListener != null) {
                mListener.onResultFalse("DNS or Network Issue");
            }
            
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_ERROR, "DNS or Network Issue")
                        .sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            
            if (mListener != null) {
                // getMessage can be null, so listeners and handlers may receive a null reason.
                mListener.onResultFalse(e.getMessage());
            }
            if (mHandler != null) {
                Message.obtain(mHandler, MSG_ERROR, e.getMessage())
                        .sendToTarget();
            }
        }
        // null on every failure path; otherwise the body with line breaks replaced.
        return sresult;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mHandler != null) { // 进度
            Message.obtain(mHandler, MSG_PROGRESS, values).sendToTarget();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread after doInBackground, so MSG_FINISH is queued after the result or
        // error message for the same handler.
        if (mHandler != null) {
            Message.obtain(mHandler, MSG_FINISH, null).sendToTarget();
        }
    }

}
