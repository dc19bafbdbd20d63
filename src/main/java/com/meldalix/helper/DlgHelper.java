/*
 * Builds dialogs through ViewHelper.createStdDialog and moves a dialog's window by an offset.
 */
package com.meldalix.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.meldalix.R;

/**
 * 对话框工具
 */
public class DlgHelper {

	public static Dialog createMyDialog(Context context, View v, int theme) {
		return ViewHelper.createStdDialog(context, v, theme);
	}

	/** 分类的添加、修改、删除对话框 */
	public static Dialog createEditDialog(Context context, View v) {
		return createMyDialog(context, v, R.style.dialog_style);
	}

	/** 对话框相对于其重心（gravity）的偏移 */
	public static void setDialogPosition(Dialog dialog, int x, int y) {
		// x and y are offsets relative to the window gravity. The attributes must be written back
		// with setAttributes for the change to take effect.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.x = x;
		lp.y = y;
		dialog.getWindow().setAttributes(lp);
	}
}
