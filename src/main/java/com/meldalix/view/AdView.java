/*
 * A bar that shows an information item's title with a close button. The two-argument constructor
 * uses the plain tip background. The three-argument one styles the text as an ad and posts
 * mHideRunnable on the main looper to remove the bar after ad_time milliseconds. The close button
 * only makes the bar invisible, so it still takes up its space.
 */
package com.meldalix.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.model.InformationItem;

public class AdView extends LinearLayout {
	
	private Handler mHandler = null;
	private boolean flag = true;
	/**
	 * The loop body runs at most once per view: the first pass sets GONE and clears flag, so the
	 * run it posts again does nothing.
	 */
	private Runnable mHideRunnable = new Runnable() {
		public void run() {
			while (flag) {
				AdView.this.setVisibility(View.GONE);				
					mHandler.post(this);
				flag = false;
			}
		}
	};
	
	public AdView(Context context, InformationItem item) {
		super(context);
		init(context, item, false);
	}

	public AdView(Context context,InformationItem item,int ad_time) {
		super(context);
		init(context, item, true);
		mHandler = new Handler(context.getMainLooper());	
		mHandler.postDelayed(mHideRunnable, ad_time);
	}
	
	private void init(Context context, InformationItem item, boolean isAd){
		
		View view = LayoutInflater.from(context).inflate(R.layout.ad_layout,
				null);
		TextView contentView = (TextView) view.findViewById(R.id.ad_content);
		contentView.setText(item.getTitle());
		if (isAd) {
			contentView.setPadding(15, 10, 20, 10);
			contentView.setBackgroundResource(R.drawable.bar_ad);
		} else {
			contentView.setBackgroundResource(R.drawable.bottomtip);
		}
		ImageView closeImg = (ImageView) view.findViewById(R.id.close_ad);		
		closeImg.setOnClickListener(new View.OnClickListener() {			
			
			public void onClick(View v) {
				AdView.this.setVisibility(View.INVISIBLE);
			}
		});

		this.addView(view);
	}

}
