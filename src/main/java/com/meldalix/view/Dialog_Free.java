/*
 * A dialog shown at given x, y offsets that holds any view. showDialog sets the content, then
 * windowDeploy applies the animation style, position and no dimming. The window is then sized:
 * full width and content height when both sizes are 0, otherwise the given sizes. A touch outside
 * closes it.
 */
package com.meldalix.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.meldalix.R;

public class Dialog_Free extends Dialog
{
	private Window window = null;

	public Dialog_Free(Context context)
	{
		super(context);
	}

	public Dialog_Free(Context context, int theme)
	{
		super(context, theme);
	}

	public void showDialog(View v, int x, int y) 
	{
		prepareShow(v, x, y, 0, 0);
	}
	
	public void showDialog(View v, int x, int y, int window_width, int window_height) 
	{
		prepareShow(v, x, y, window_width, window_height);		
	}
	
	private void prepareShow(View v, int x, int y, int window_width, int window_height)
	{
		this.setContentView(v);
		windowDeploy(x, y);
		
		// The default applies only when both sizes are 0; one zero with the other set passes 0
		// straight to setLayout.
		if (window_height == 0 && window_width == 0) getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		else getWindow().setLayout(window_width, window_height);
		
		setCanceledOnTouchOutside(true);
		show();
	}

	public void windowDeploy(int x, int y)
	{
		window = getWindow(); // 得到对话框窗口
		window.setWindowAnimations(R.style.dialogWindowAnim); // 设置窗口弹出动画
		WindowManager.LayoutParams wl = window.getAttributes();
		// Offsets from the position set by the window's gravity, as WindowManager.LayoutParams
		// defines them.
		wl.x = x;
		wl.y = y;
		// This width is later overridden by setLayout in prepareShow.
		wl.width = WindowManager.LayoutParams.FILL_PARENT;

		window.setAttributes(wl);

		// 取消背景变暗
		window.setFlags(0,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
