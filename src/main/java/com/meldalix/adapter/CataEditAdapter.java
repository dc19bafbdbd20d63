/*
 * Lists Cata rows for editing, each with an edit icon and a delete icon that report that row's
 * Cata to an OnCataItemListener. getView reuses rows through a ViewHolder and shows a colour strip
 * by position. For the two "_2" types the strip and the row background are hidden instead. Both
 * click listeners are single shared instances: each row stores its Cata in the icon's tag and the
 * listener reads it back. As in CataAdapter, loadCatas and the add and remove methods do not
 * notify observers.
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

public class CataEditAdapter extends BaseAdapter {

	private Context mContext;
	private List<Cata> mCatas = new ArrayList<Cata>();
	private OnCataItemListener mListener;
	private int mCtype;

	private static class ViewHolder{
		public TextView tvw1; 
		public ImageView img1; 
		public ImageView img2; 
		public View v1; 
	}
	public CataEditAdapter(Context context,OnCataItemListener listener,int cType){
		this.mContext=context;
		this.mListener=listener;
		this.mCtype=cType;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.cata_row1, null);
			holder.tvw1=(TextView)convertView.findViewById(R.id.tvw_cata1);
			holder.v1=convertView.findViewById(R.id.vw_label_cata1);
			holder.img1=(ImageView)convertView.findViewById(R.id.img_cata1_edit);
			holder.img2=(ImageView)convertView.findViewById(R.id.img_cata1_delete);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tvw1.setText(cata.getTitle());
		// mCtype is fixed per adapter, so every row of one adapter takes the same branch.
		if(mCtype==Cata.TYPE_INCOME_2 || mCtype==Cata.TYPE_OUTPUT_2){
			holder.v1.setVisibility(View.GONE);
			convertView.setBackgroundDrawable(null);
		}else{
			// Position picks from CataColors, starting over past the array's end.
			holder.v1.setBackgroundColor(ViewHelper.CataColors[position % ViewHelper.CataColors.length]);
		}
		// The tags are rewritten on every bind, not only on inflation. Otherwise a reused icon
		// would still carry the Cata of the row it showed before, and edit or delete would act on
		// the wrong item.
		holder.img1.setTag(cata);
		holder.img1.setOnClickListener(ocl_edit);
		holder.img2.setTag(cata);
		holder.img2.setOnClickListener(ocl_delete);
		return convertView;
	}
	
	/**
	 * One instance is shared by every row. It knows no position and depends entirely on the tag
	 * that getView sets on the clicked icon.
	 */
	private View.OnClickListener ocl_edit=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mListener.onItemEditClick((Cata)v.getTag());
		}
	};
	private View.OnClickListener ocl_delete=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			mListener.onItemDeleteClick((Cata)v.getTag());
		}
	};
	public void loadCatas(int pid,int ctype) {
		mCatas = CataHelper.getCatas(pid,ctype);
	}
	public void addItem(Cata cata) {
		mCatas.add(cata);
	}
	public void addItem(Cata cata,int position) {
		mCatas.add(0,cata);
	}
	public void removeItem(Cata cata) {
		// Matches by Cata.equals and removes only the first equal entry.
		mCatas.remove(cata);
	}
}
