/*
 * Fetches exchange-rate data for ToolsExchangeRateActivity, serving it from a file cache in the
 * app root directory when it can. doInBackground scans that directory for a file named by
 * MD5.md5_16 of the fixed daily-rate feed address. A fresh file is read and sent as GETRATES. A
 * stale or missing one leads to a POST to mUrl whose body is sent as GETRATES and saved under the
 * hash of mUrl. Failures come back as GETRATEF, GETRATENETERROR or MSG_ERROR, between MSG_START
 * and MSG_FINISH from the UI-thread hooks.
 */
package com.meldalix.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.meldalix.F;
import com.meldalix.activity.ToolsExchangeRateActivity;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.xml.MD5;

import java.io.File;
import java.security.NoSuchAlgorithmException;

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
public class GetExchangeRateTask extends AsyncTask<String, Integer, String> {

    public static final int MSG_START = 100;
    public static final int MSG_FINISH = 101;
    public static final int MSG_PROGRESS = 102;
    public static final int MSG_RESULT = 400;
    public static final int MSG_IMAGE = 3000;
    public static final int MSG_FALSE = 2001;
    public static final int MSG_ERROR = 2002;

    /**
     * Both are milliseconds for the HttpClient params: 5000 is the read (socket) timeout and 8000
     * the connect timeout.
     */
    public static final int TIME_OUT_DELAY = 5000;
    public static final int TIME_OUT_CONNECTION = 8000;

    private Handler mHandler;
    private String mUrl;
    
    /**
     * Used only to check network availability before a request.
     */
    private Context  ctx;
    
    public GetExchangeRateTask(Handler handler, String url, Context ctx) {
        mHandler = handler;
        mUrl = url;
        this.ctx = ctx;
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
            httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, TIME_OUT_DELAY);
            httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,TIME_OUT_CONNECTION);
            
            // The cache is written under the hash of mUrl, but the lookup below searches for
            // the hash of the fixed rate URL. The two only match when mUrl is that URL.
            String urlMd5str = MD5.md5_16(mUrl);
            
            // If hashing mUrl fails, the exception reaches the outer catch and ends in MSG_ERROR;
            // if the hash below fails it stays null, no file name matches and the network path is
            // taken.
            String rateUrlMd5str = null;
            
            try {
                rateUrlMd5str = MD5.md5_16("http://www.ecb.europa.eu/stats/eurofxref/eurofxref-daily.xml");
            } catch (NoSuchAlgorithmException e1) {

                e1.printStackTrace();
            }
            
            boolean isExistCache = false;
            
            //find out the existing cache
            String cachePath = F.getAppRoot();
            
            File cacheFile = new File(cachePath);
            
            File[] files = null;
            
            // If the directory cannot be listed, listFiles returns null and the loop throws, which
            // the outer catch reports as MSG_ERROR.
            files = cacheFile.listFiles();
           
            for (File file : files) {
                
                // Directories are skipped so only plain files are compared by name.
                if(file.isDirectory()){
                  continue;      
                }
                
                
                if(TextUtils.equals(rateUrlMd5str, file.getName())){ 
                    // Set before the freshness test so the block after the loop does not fetch a
                    // second time, whichever branch runs here.
                    isExistCache = true;
                    long lastModifiedTime = file.lastModified();
                 
                    // A false result is taken as a usable cache; true sends this branch to the
                    // network.
                    boolean isValid = DateHelper.compareTime(lastModifiedTime);
                   
                    if(!isValid){
                        
                        String cacheJson = F.readCache(file);
                       
                        //succeed to load a cache data
                        Message.obtain(mHandler, ToolsExchangeRateActivity.GETRATES, cacheJson).sendToTarget();
                       
                        // Only the first matching file is used; sresult stays null, so
                        // doInBackground returns null on a cache hit.
                        break;
                        
                    }
                    else{
                        if(!AppHelper.netWorkAvailable(ctx)){
                          //cache data is out date and can't connect to network
                            Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATENETERROR,"").sendToTarget();                        
                            // Returns without touching the stale cache, which stays on disk for a
                            // later run.
                            return "";
                        }
                        
                        HttpPost request = new HttpPost(mUrl);
                       
                        HttpResponse response = httpClient.execute(request);
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            sresult = EntityUtils.toString(response.getEntity());
                            // CR and LF become spaces, so the text sent to the screen and written
                            // to the cache holds no line breaks.
                            sresult = sresult.replaceAll("[\n\r]", " ");
                            
                            if (!TextUtils.isEmpty(sresult)) {
                                          
                                //succeed to get data & write the data to file
                                   Message.obtain(mHandler, ToolsExchangeRateActivity.GETRATES, sresult).sendToTarget();                                   
                                   // Sent before the write, so the screen gets the data even if
                                   // writing the cache then throws; such a throw still reaches the
                                   // catch and adds an MSG_ERROR.
                                   F.writeCache(urlMd5str, cachePath, sresult);         
                            } else {
                                   Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATEF,"response error").sendToTarget();
                            }
                        } else {
                           
                               Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATEF,"response error").sendToTarget();
                        }
                       
                        // Ends the scan after the refresh attempt, whatever its outcome.
                        break;
                    }
                }     
            }
           
            // Reached with isExistCache false only when no plain file matched, so there is nothing
            // to fall back on if the network is down.
            if(!isExistCache){
               
                if(!AppHelper.netWorkAvailable(ctx)){
                    //no cache data and can't connect to network
                      Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATENETERROR,"").sendToTarget();                        
                      return "";
                  }
                
                HttpPost request = new HttpPost(mUrl);              
                HttpResponse response = httpClient.execute(request);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    sresult = EntityUtils.toString(response.getEntity());
                    sresult = sresult.replaceAll("[\n\r]", " ");
                    
                    if (!TextUtils.isEmpty(sresult)) {
                        
                           
                        //succeed to get data & write the data to file
                           Message.obtain(mHandler, ToolsExchangeRateActivity.GETRATES, sresult).sendToTarget();
                           
                           F.writeCache(urlMd5str, cachePath, sresult);
                           
                        
                    } else {                        
                           Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATEF,"response error").sendToTarget();
                    }
                } else {
                    
                       Message.obtain(mHandler,ToolsExchangeRateActivity.GETRATEF,"response error").sendToTarget();
                }
                   
            }
           
           
            
        } catch (Exception e) {
            e.printStackTrace();
            // obj is the exception message, which can be null.
            Message.obtain(mHandler, MSG_ERROR, e.getMessage()).sendToTarget();
        }
        // null after a cache hit, a failed request or an exception; the body after a successful
        // fetch.
        return sresult;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Message.obtain(mHandler, MSG_PROGRESS, values).sendToTarget();
    }

    @Override
    protected void onPostExecute(String result) {
        // Sent after doInBackground returns, also after the early returns, unless the task was
        // cancelled.
        Message.obtain(mHandler, MSG_FINISH, null).sendToTarget();
    }

}
