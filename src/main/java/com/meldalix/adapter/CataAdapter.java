/*
 * Backs a list of Cata rows loaded through CataHelper for a parent id and type, reusing row views
 * through a tagged ViewHolder. The mCtype given to the constructor sets the style of every row.
 * For the two "_2" types a row shows only its title, with no colour strip, subtitle or background,
 * and gets no click listener. Otherwise each row gets a colour by position, an ellipsized line of
 * titles from CataHelper for that cata's id, and a click that reports the cata and its position to
 * the OnCataItemListener. loadCatas, addItem and removeItem change the list without notifying
 * observers, so callers must call notifyDataSetChanged themselves.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnCataItemListener;
import com.meldalix.model.Cata;

import java.util.ArrayList;
import java.util.List;

public class CataAdapter extends BaseAdapter {

	private Context mContext;
	private List<Cata> mCatas = new ArrayList<Cata>();
	private OnCataItemListener mListener;
	/**
	 * Fixed at construction. loadCatas takes its own ctype argument and never changes this field,
	 * so row styling follows the constructor's type whatever list is loaded.
	 */
	private int mCtype;

	private static class ViewHolder{
		public TextView tvw1; 
		public TextView tvw2; 
		public View v1; 
	}
	public CataAdapter(Context context,OnCataItemListener listener,int ctype){
		this.mContext=context;
		this.mListener=listener;
		this.mCtype=ctype;
	}
	@Override
	public Cata getItem(int position){
		return mCatas.get(position);
	}
	@Override
	public long getItemId(int position){
		return position;
	}
	@Override
	public int getCount() {
		return mCatas.size();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Cata cata = mCatas.get(position);
		final ViewHolder holder;
		// A row is inflated only when there is no view to reuse. A reused row brings its holder
		// back through getTag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cata_row, null);
			holder = new ViewHolder();
			holder.tvw1=(TextView)convertView.findViewById(R.id.tvw_cata1);
			holder.tvw2=(TextView)convertView.findViewById(R.id.tvw_cata2);
			holder.v1=convertView.findViewById(R.id.vw_label_cata);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tvw1.setText(cata.getTitle());
		if(mCtype==Cata.TYPE_INCOME_2 || mCtype==Cata.TYPE_OUTPUT_2){
			((ImageView)convertView.findViewById(R.id.img_cata1)).setVisibility(View.INVISIBLE);
			holder.tvw2.setVisibility(View.GONE);
			holder.v1.setVisibility(View.GONE);
			convertView.setBackgroundDrawable(null);
		}else{
			// Takes CataColors by row position, starting over past the array's end.
			holder.v1.setBackgroundColor(ViewHelper.CataColors[position % ViewHelper.CataColors.length]);
			ViewHelper.setEllipsize(holder.tvw2,CataHelper.getCataTitles(cata.getId()));
			convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					mListener.onItemClick(cata,position);
				}
			});
		}
		return convertView;
	}
	
	public void loadCatas(int pid,int ctype) {
		// Replaces the list reference outright. getView reads mCatas on every call, so the new
		// rows appear once the caller notifies.
		mCatas = CataHelper.getCatas(pid,ctype);
	}
	public void addItem(Cata cata) {
		mCatas.add(cata);
	}
	public void removeItem(Cata cata) {
		// Uses List.remove(Object), which matches by Cata.equals and drops only the first match.
		mCatas.remove(cata);
	}
}
