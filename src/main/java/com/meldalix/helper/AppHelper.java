/*
 * Static Android utilities with no instance state. They read the app's version through the package
 * manager, start activities with a slide transition, open a web address in a viewer, check for an
 * active network, fetch string resources, keep a comma-separated list of recent tool ids stored
 * through P under the key "tools", and hide the soft keyboard. getVerCode and getVerName share one
 * package lookup and turn a failed lookup into a default value.
 */
package com.meldalix.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;

public class AppHelper {

	 
	public static int getVerCode(Context context) {
		PackageInfo pi = getPackage(context);
		// A failed lookup yields a null PackageInfo, reported here as version code 0; getVerName
		// reports it as an empty string.
		return  pi==null ? 0 : pi.versionCode;  
	}

	public static String getVerName(Context context) {
		PackageInfo pi = getPackage(context);
		return  pi==null ? "" : pi.versionName;  
	}

	private static PackageInfo getPackage(Context context) {
		// Callers may pass null; the lookup then falls back to A.getContext().
		if(context==null){
			context = A.getContext();
		}
		String packageName = context.getPackageName();
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only prints the stack trace, so the method returns null and the
			// two callers above substitute their defaults.
			e.printStackTrace();
		}
		return packageInfo;
	} 
	
	
	public static void goActivity(Context context,Class<?> cls) {
		goActivity(context,cls,null);
	}
	
	public static void goActivity(Context context,Class<?> cls,Intent  intent) {
		// A caller-supplied intent keeps its extras and flags; only its target class is
		// overwritten.
		if(null==intent)intent = new Intent();
		intent.setClass(context, cls);
		// The cast on the following line requires context to be an Activity, and it runs after the
		// new activity has already been started.
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.push_right_in,  R.anim.push_left_out );  
	}

	public static void goActivity(Context context, String activityName,Intent  intent) {
		if(null==intent) intent = new Intent();
		intent.setClassName(context, activityName);
		context.startActivity(intent);
		((Activity)context).overridePendingTransition(R.anim.push_right_in,  R.anim.push_left_out );  
	}	
	

	public static void goURL(Context context,String url)
	{
		if(!TextUtils.isEmpty(url) && !url.equals("null")){
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
	}
	
	public static boolean netWorkAvailable(Context ctx){
		ConnectivityManager connManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// This only checks that an active network exists, not that it is currently connected.
		return networkInfo !=null;
	}
	
	public static String getString(int resourceId){ 
		return A.getResource().getString(resourceId);
	}
	
	 // Adds the tool id if absent, dropping the oldest one from the list
	 public static void setTools(int toolid){
		 String toolIds = P.getPrefString("tools", "8,0,9,12");
		 
		 // Wrapping both the list and the id in commas makes the search match whole ids only, so
		 // id 1 does not match inside "12". With the default list, id 9 is found and nothing
		 // changes.
		 String split = "," + toolIds + ",";
		 String finds = split.indexOf("," + toolid + ",")+"";
		 if(finds.equals("-1"))
		 {
			 // Dropping everything up to the first comma removes the oldest id. For example,
			 // "8,0,9,12" plus id 5 becomes "0,9,12,5". A list with no comma gives index -1, so
			 // substring(0) keeps the whole string and the list grows by one.
			 finds = toolIds.indexOf(",") + "";
			 split = toolIds.substring(Integer.valueOf(finds).intValue()+1);
			 String newtool = split + ","+toolid;
			 P.setPrefString("tools", newtool);
		 }
	 }
	 
	 public static void closeKB(Activity act)
	 {
	        // peekDecorView returns null when the window has no decor view yet, and then there is
	        // nothing to hide the keyboard from.
	        View view = act.getWindow().peekDecorView();
	        if (view != null)
	        {
	            InputMethodManager inputmanger = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
	            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0); 
	        }
	 }
	
}
