/*
 * A keypad that builds an amount string from digit rows, a dot key, a delete key in the last row
 * and a full-width finish key. Each key press updates value, then tells every change listener
 * whether the text changed and what it is now. The finish key only notifies the finish listeners.
 * After setText, the next digit or dot replaces the text instead of adding to it.
 */
package com.meldalix.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldalix.R;
import com.meldalix.listener.OnInputChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 金额输入键盘：数字、小数点（最多两位小数）、删除和完成
 */
public class InputView extends LinearLayout implements View.OnClickListener {

	public interface OnFinishClickListener {
		void onFinishClick();
	}

	/**
	 * null marks the slot where the delete key goes.
	 */
	private static final String[][] KEYS = { { "1", "2", "3" }, { "4", "5", "6" },
			{ "7", "8", "9" }, { ".", "0", null } };

	private Button btn_del, btn_finish;
	private String value = "0";
	/** 刚设置过的文字在第一次按键时被替换 */
	private boolean fresh = true;
	private List<OnInputChangeListener> changeListeners = new ArrayList<OnInputChangeListener>();
	private List<OnFinishClickListener> finishListeners = new ArrayList<OnFinishClickListener>();

	public InputView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		for (String[] row : KEYS) {
			LinearLayout line = new LinearLayout(context);
			for (String key : row) {
				// The delete button is remembered so that onClick can tell it apart from the digit
				// keys.
				line.addView(key == null ? (btn_del = newKey(getContext().getString(R.string.del))) : newKey(key),
						new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(btn_finish = newKey(getContext().getString(R.string.tl_finish)),
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private Button newKey(String text) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(this);
		return b;
	}

	public void setText(String text) {
		value = text;
		fresh = true;
	}

	public void addOnInputChangeListener(OnInputChangeListener l) {
		changeListeners.add(l);
	}

	public void addOnFinishClickListener(OnFinishClickListener l) {
		finishListeners.add(l);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_finish) {
			for (OnFinishClickListener l : finishListeners) {
				l.onFinishClick();
			}
			return;
		}
		String old = value;
		if (v == btn_del) {
			// Deleting the only character leaves "0", never an empty string.
			value = value.length() > 1 ? value.substring(0, value.length() - 1) : "0";
		} else {
			String key = ((Button) v).getText().toString();
			// When fresh is set the current text is discarded, so the position of its dot is not
			// needed.
			int dot = fresh ? -1 : value.indexOf('.');
			// Typing on fresh text or on "0" replaces it: "0" then "5" gives "5", and a dot gives
			// "0.".
			if (fresh || value.equals("0")) {
				value = key.equals(".") ? "0." : key;
			} else if (key.equals(".") ? dot < 0 : (dot < 0 ? value.length() < 9 : value.length() - dot < 3)) {
				value += key;
			}
		}
		fresh = false;
		for (OnInputChangeListener l : changeListeners) {
			// The first argument is false when the key had no effect, e.g. a third decimal digit.
			l.onChange(!old.equals(value), value);
		}
	}
}
