/*
 * Downloads one URL to a file on a background thread and reports the outcome in two ways. It tells
 * DownloadQueue through didSuccess or didFalse, and, when a Handler was given, it sends messages.
 * That handler gets MSG_ONBEGIN from onPreExecute, then MSG_SUCCESS or MSG_ERROR with the task id,
 * then MSG_ONFINISH from onPostExecute.
 */
package com.meldalix.network;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * MSG_ONBEGIN and MSG_ONFINISH are empty messages; MSG_SUCCESS and MSG_ERROR carry the task id
     * boxed as obj; MSG_PROGRESS carries the Integer[] values.
     */
    public static final int MSG_ONBEGIN = 3000;
    public static final int MSG_SUCCESS = 3001;
    public static final int MSG_ERROR = 3002;
    public static final int MSG_PROGRESS = 3003;
    public static final int MSG_ONFINISH = 3010;

    public static final int TIME_OUT_DELAY = 8000;
    public static final int TIME_OUT_CONNECTION = 5000;

    private String mUrl = null;
    private String mFilename = null;

    private int mId;
    private Handler mHandler = null;

    public DownloadTask(int taskid, String url, String filename) {
        mUrl = url;
        mFilename = filename;
        mId = taskid;

        mHandler = null;
    }

    public DownloadTask(int taskid, String url, String filename, Handler handle) {
        mUrl = url;
        mFilename = filename;
        mId = taskid;

        mHandler = handle;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_ONBEGIN);
        }

    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpResponse response = null;
            response = NetHelper.execute(NetHelper.getGet(mUrl, null));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                File filesave = new File(mFilename);
                if (filesave.exists()) {
                    filesave.delete();
                }
                FileOutputStream out = new FileOutputStream(filesave);
                // If writing throws, the catch below reports the failure to the queue, so the
                // queue frees this task's slot on either outcome.
                response.getEntity().writeTo(out);
                out.close();
                DownloadQueue.didSuccess(this); // 回调队列，下个任务进行实例化

                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_SUCCESS, mId).sendToTarget();
                }
            } else {
                // Any status other than 200 counts as failure, with a fixed message for the queue
                // listener.
                DownloadQueue.didFalse(this, "Http Status Error");

                if (mHandler != null) {
                    Message.obtain(mHandler, MSG_ERROR, mId).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The queue is told before the handler, so the next download can start no matter
            // whether a handler was given.
            DownloadQueue.didFalse(this, e.getMessage());

            if (mHandler != null) {
                Message.obtain(mHandler, MSG_ERROR, mId).sendToTarget();
            }
        }
        // Every path returns the same value; onPostExecute ignores it and only signals the end.
        return "Finished";
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mHandler != null) {
            // obj is the whole Integer[] passed to publishProgress.
            Message.obtain(mHandler, MSG_PROGRESS, values).sendToTarget(); // 进度值
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_ONFINISH);
        }
    }

    public int getTaskId() {
        return mId;
    }

}
