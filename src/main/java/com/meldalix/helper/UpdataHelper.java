/*
 * Starts an update check and downloads a file on a background thread. The check sends fixed
 * request parameters through HttpHandleTask and delivers the result to either a Handler or a
 * listener. A download runs as a DownloadAPK thread that streams the response to savePath and
 * reports progress, completion or failure to the given Handler. The static curDownloadThread holds
 * the latest thread so it can be cancelled or released.
 */
package com.meldalix.helper;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.meldalix.listener.OnNetResultListener;
import com.meldalix.network.HttpHandleTask;
import com.meldalix.network.HttpQueryParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 功能：
 *    更新检测的辅助类
 */

public class UpdataHelper {
	/**
	 * Latest started download; cancel and recycle act only on this thread.
	 */
	private static DownloadAPK curDownloadThread = null;
	
	
	public static void checkUpdate(Handler handler) {
		HttpQueryParams params = new HttpQueryParams("req_type", "40");
		params.add("appid", "1002");
		new HttpHandleTask(handler, params).execute(new String[0]);
	}
	
	public static void checkUpdate(OnNetResultListener onrl){
		String[] nvps={"req_type","40","appid","1002"};
		new HttpHandleTask(onrl, new HttpQueryParams(nvps)).execute(new String[0]);
	}

	/**
	 * 功能：获取当前手机的Android SDK版本号。
	 * return SDK版本号
	 */
	
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is text; if it does not parse, 0 is returned.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
	
	
	/**
	 * 功能：启动下载线程
	 * @param url
	 * @param savePath
	 * @param handler
	 */
	
	public static void startDownLoadThread(String url,String savePath,	Handler handler){
		curDownloadThread = new DownloadAPK(url, savePath, handler);
		curDownloadThread.start();
	}
	/**
	 * 功能：关闭当前的下载线程
	 */
	
	public static void cancelCurDownLoadThread(){
		if(curDownloadThread!=null){
			// The run loop checks the flag before its next read, stops writing and skips the
			// completion message.
			curDownloadThread.cancel = true ;
			curDownloadThread = null ;
		}
	}
	
	/***
	 * 功能：回收当前线程，标识已经完成或者失败
	 */
	public static void recycleCurDownloadThread(){
		curDownloadThread = null ;
	}

	private static class DownloadAPK extends Thread{
		/**
		 * Volatile so that a write from the caller's thread is seen by the download loop.
		 */
		public volatile boolean cancel= false;
		String path;//保存文件的绝对路径
		String downurl;//下载地址
		int len; // 下载数据的长度
		int count; // 已经下载的长度
		Handler handler;
		
		public DownloadAPK(String url, String savePath,Handler handler){
			downurl = url ;
			this.path = savePath;
			this.handler = handler;
		}
		@Override
		public void run() {
			HttpURLConnection httpconn = null;
			FileOutputStream fileOutputStream = null;
			try {
				URL myURL = new URL(downurl);
				httpconn = (HttpURLConnection) myURL
						.openConnection();
				httpconn.setConnectTimeout(10000);
				httpconn.setDoOutput(false);
				int responseCode = httpconn.getResponseCode();
				if (HttpURLConnection.HTTP_OK == responseCode) {
					InputStream is = httpconn.getInputStream(); // 获得下载的数据
					len = httpconn.getContentLength(); // 获取要下载内容的大小
					File downfile = new File(path);
					if (downfile.exists()) {
						downfile.delete();
					}
					fileOutputStream = new FileOutputStream(downfile);
					byte[] buf = new byte[1024];
					int ch = -1;
					while (!cancel && (ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// A content length of -1 means the size is unknown, so what=2 carries
						// kilobytes received so far (a count of 5120 gives 5); otherwise what=1
						// carries a percentage.
						if(len == -1){
							int ratelength = count/1024;
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.obj = ratelength;
							handler.sendMessage(msg);
						}else{
							// Multiplying as long avoids int overflow: a count of 30,000,000 with
							// a length of 40,000,000 gives 3,000,000,000 / 40,000,000 = 75.
							int rate = (int) (count * 100L / len);
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = rate;
							handler.sendMessage(msg);
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if(!cancel){
						// -1 signals a finished download; a non-200 response or any exception
						// sends 101 instead.
						handler.sendEmptyMessage(-1);
					}
					is.close();
					httpconn.disconnect();// 关闭连接
				} else {
					handler.sendEmptyMessage(101);
				}
			}  catch (Exception e) {
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 101;
				handler.sendMessage(msg);
			} finally {
				try {
					// Closing again after the earlier close has no effect; this close also covers
					// the exception path.
					if (fileOutputStream != null) fileOutputStream.close();
				} catch (Exception e) {
				}
				if (httpconn != null) httpconn.disconnect();
			}
		}
	}
	
}
