package com.meldalix.http;

import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.JSONHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Singleton wrapper around zmv2HttpClient; every request method builds a query string and issues a
 * GET, except httppost, which sends a form body.
 */
public class zmv2InterfaceController {
	
	private int statusCode;
	private static zmv2InterfaceController instance = null;

	
	private zmv2InterfaceController() {
	}

	/**
	 * Synchronized so that two threads calling this at once cannot each create a separate
	 * instance.
	 */
	public static synchronized zmv2InterfaceController getInstance() {

		if (instance == null) {
			instance = new zmv2InterfaceController();
		}

		return instance;

	}
	/**
	 * 获取首页资讯列表
	 * @param reqtimes 起始请求值（时间戳）
	 * @return json
	 * @throws ZMIV2Exception
	 */
	public String getHomeInfoList(String reqtimes)throws ZMIV2Exception{
		// Request type 51 with a fixed page size of 50; req_times is passed through unchanged as
		// the paging start point.
		return this.get("http://api.example:8989/androidService/customerResponse.html", new PostParameter[]{
				new PostParameter("req_type","51"),
				new PostParameter("pageSize",InfoHelper.DEFAULT_PAGE_SIZE),
				new PostParameter("req_times",reqtimes)
		});
	}
	
	/**
	 * 按列表更新
	 * @param columnId 栏目ID
	 * @param reqtimes 起始时间
	 * @throws ZMIV2Exception
	 */
	public int getColumnList(int columnId,String reqtimes)throws ZMIV2Exception{
		// Same request type 51 as the home list, but it is narrowed by column ID and has no page
		// size. The raw JSON is handed to InfoHelper, and this method returns that helper's int
		// result.
		String strResult=this.get("http://api.example:8989/androidService/customerResponse.html", new PostParameter[]{
				new PostParameter("req_type","51"),
				new PostParameter("req_columnid",columnId),
				new PostParameter("req_times",reqtimes)
		});
		return InfoHelper.handleResult(strResult);
	}
	
	/**
	 * 获取一条新闻详情
	 * @param contentid 新闻ID
	 * @return json
	 * @throws ZMIV2Exception
	 */
	public String getDetailInfo(int contentid)throws ZMIV2Exception{
		// Request type 53 returns a JSON object, and only its "content" member is returned to the
		// caller.
		return JSONHelper.getJsonContentString(this.get("http://api.example:8989/androidService/customerResponse.html", new PostParameter[]{
				new PostParameter("req_type","53"),
				new PostParameter("content_id",contentid)
		}),"content");
	}
	
	/**
	 * 用户建议反馈
	 * @param Content反馈内容
	 * @param osVersion操作系统
	 * @param clientVersion客户版本
	 * @param mobileType手机类型
	 * @param mobileIMEI手机序号
	 * @return json
	 * @throws ZMIV2Exception
	 */
	public String submitFeedBackInfoInterface(String Content,String osVersion, String clientVersion, String mobileType, String mobileIMEI)throws ZMIV2Exception{
		// The device IMEI is sent as userId. req_type is passed as an int here, whereas the other
		// calls pass it as a string.
		return this.get("http://api.example:8989/androidService/customerResponse.html", new PostParameter[]{
				new PostParameter("req_type",57),
				new PostParameter("fdContent",Content),
				new PostParameter("fdType",mobileType),
				new PostParameter("fdosEdition",osVersion),
				new PostParameter("fdClientVersion",clientVersion),
				new PostParameter("userId",mobileIMEI)
		});
	}
	
	/**
	 * get method
	 * @param url接口地址
	 * @param params传递参数
	 * @return json
	 */
	protected String get(String url, PostParameter[] params)throws ZMIV2Exception{
		// With null or empty params the URL is used exactly as given. An existing "?" is kept, so
		// the encoded params are appended straight onto any query that is already present.
		if (params != null && params.length > 0)  
        {  
            if (url.indexOf("?") == -1)  
            {  
                url += "?";  
            }  
            url += zmv2HttpClient.encodeParameters(params);  
            // The appended "&" is removed again on the next line, so the net effect on the URL is
            // nothing.
            url = url + "&";  
            url = url.substring(0, url.length() - 1);  
        }  
		return httpget(url); 
	}
	   
    /**
     * A failed request, or a reply whose status is not 200, throws ZMIV2Exception, which the
     * callers report as a network error. statusCode is updated only when a reply arrives.
     */
    private String httpget(String url) throws ZMIV2Exception {  
        String httpResult = "";  
        try {  
            httpResult = zmv2HttpClient.get(url);  
            statusCode = zmv2HttpClient.getStatusCode();  
        } catch (ClientProtocolException e1) {  
            throw new ZMIV2Exception(e1);  
        } catch (IOException e1) {  
            throw new ZMIV2Exception(e1);  
        } catch (Exception e) {  
            throw new ZMIV2Exception(e);  
        }  
        if (statusCode != HttpStatus.SC_OK) {
            throw new ZMIV2Exception("response error", statusCode);
        }
        return httpResult;  
    }  

	/**
	 * getparams go into the query string and postparams are form-encoded into the body. postparams
	 * must not be null, because the loop reads its length. A new DefaultHttpClient is created for
	 * every call, and IO errors throw ZMIV2Exception.
	 */
	public String httppost(String postUrl,PostParameter[] getparams,PostParameter[] postparams) throws ZMIV2Exception {  
		
		String strResponse="";
		   
		if (getparams != null && getparams.length > 0)  
        {  
            if (postUrl.indexOf("?") == -1)  
            {  
            	postUrl += "?";  
            }  
            postUrl += zmv2HttpClient.encodeParameters(getparams);  
            postUrl = postUrl + "&";  
            postUrl = postUrl.substring(0, postUrl.length() - 1);  
        }  
		HttpClient httpclient = new DefaultHttpClient();   
		HttpPost httppost = new HttpPost(postUrl);
		try {  
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		   for (int j = 0; j < postparams.length; j++) {  
			   nameValuePairs.add(new BasicNameValuePair(postparams[j].name,   
					   postparams[j].value));  
	           }   
		   
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		
		//Execute HTTP Post Request     
		HttpResponse response=httpclient.execute(httppost);     
		
		strResponse = EntityUtils.toString(response.getEntity());// 获得响应的消息  
	    }  
		catch (ClientProtocolException e) {  
		throw new ZMIV2Exception(e);
		}     
		catch (IOException e) {  
		throw new ZMIV2Exception(e);  
		} 
		return strResponse;
} 
	
		 
	
}
