/*
 * An input row whose Add button passes non-empty text to an OnAddClickListener. init inflates
 * add_row into this layout and wires the button. Empty input shows the cata_null toast instead of
 * calling the listener. A listener must be set through addOnAddClickListener before a non-empty
 * click, because the click handler calls it directly.
 */
package com.meldalix.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meldalix.R;
import com.meldalix.listener.OnAddClickListener;

public class AddCataView extends LinearLayout {
	private EditText inputText;
	private OnAddClickListener clickListener;

	public AddCataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public AddCataView(Context context) {
		super(context);
		init(context); 
	}
	
	private void init(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.add_row, null);
		inputText = ((EditText)view.findViewById(R.id.input_cata_view)); 
		Button btn = (Button)view.findViewById(R.id.add);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String content = inputText.getText().toString(); 
				if(TextUtils.isEmpty(content)){
					Toast.makeText(context, R.string.cata_null, Toast.LENGTH_SHORT).show();
				} else{
					clickListener.onClick(content);
				}
			}
		});
		addView(view);
	}

	/**
	 * Replaces any earlier listener, since only one is held.
	 */
	public void addOnAddClickListener(OnAddClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public void clearText() {
		inputText.setText("");		
	}
	
	/**
	 * Changes only the hint; any typed text stays.
	 */
	public void setHint(int resId) {
		inputText.setHint(resId);
	}
	
}
