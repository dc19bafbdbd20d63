/*
 * Callbacks for an HttpTask request; HttpTask.run reports through onComplete and onException.
 */
package com.meldalix.network;

/**
 * 请求结果监听 。
 */
public interface RequestListener {

    public void onProgress(Integer... values);

    public void onComplete(String response);

    public void onError(Exception e);

    public void onException(Exception e);
}
