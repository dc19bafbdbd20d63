/*
 * Shows toast messages through the Android Toast API. The Activity overload posts its work through
 * runOnUiThread, so it can be called from any thread. The other overloads build the toast at once
 * with A.getContext(), so they are called where Toast itself may run.
 */
package com.meldalix;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

//统一显示Toast消息
public class T {
	/**适用于非主线程调用，在UI线程中显示。*/
	public static final void show(final Activity context,final String msg){
		context.runOnUiThread(new Runnable(){
			public void run() {
				Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
				// Centred horizontally, with a vertical offset of 60 from the centre.
				toast.setGravity(Gravity.CENTER, 0, 60);
				toast.show();
			}
			
		});
	}
	public static final void show(String msg){
		Context context = A.getContext();
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 60);
		toast.show();
	}
	public static final void show(int resourceId){
		// Passes the resolved text to the String overload, so it gets the same centred placement.
		show(A.getRS(resourceId));
	}
	
	public static final void show_l(String msg){
		Toast.makeText(A.getContext(), msg, Toast.LENGTH_LONG).show();
	}
	public static final void show_l(int resourceId){
		// Uses the resource-id form of makeText and sets no gravity, so the toast appears in the
		// default position.
		Toast.makeText(A.getContext(), resourceId, Toast.LENGTH_LONG).show();
	}
	/**将字符放在中间,可用于主界面提示非重要信息*/
	public static final void show_in_center(String msg){
		Toast toast = Toast.makeText(A.getContext(), msg, Toast.LENGTH_SHORT);
		// Uses an offset of 80 rather than 60, so it sits lower than the show() toasts.
		toast.setGravity(Gravity.CENTER, 0, 80);
		toast.show();
	}
	/**将字符放在中间,可用于主界面提示非重要信息*/
	public static final void show_in_center(int resourceId){
		Toast toast = Toast.makeText(A.getContext(), resourceId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 80);
		toast.show();
	}
}
