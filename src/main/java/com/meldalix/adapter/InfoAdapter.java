/*
 * Shows InformationItem titles as single-line rows with an end ellipsis, with no selection or
 * click handling. Rows in SHOW_COLUMN mode prefix the title with the bracketed column name when
 * one exists, and SHOW_NORMAL rows show the bare title. Items are held in mItems, which the
 * getItem, getCount and getView overrides read instead of ArrayAdapter's own storage. setItems
 * replaces the list, and addItems puts new items at the front, and both redraw.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.model.InformationItem;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends ArrayAdapter<InformationItem>{
	
	/**
	 * Display modes for showType. Any other value leaves a reused row showing its previous title.
	 */
	public static final int SHOW_COLUMN =0;
	public static final int SHOW_NORMAL =1;
	
	private static class ViewHolder{
        public TextView tvw_title;
    }
    
    private Context mContext;
    private List<InformationItem> mItems;
    private int showType = SHOW_COLUMN;
    
    
    public InfoAdapter(Context context){
        super(context,0);
        mItems = new ArrayList<InformationItem>();
        mContext = context;
        showType = SHOW_COLUMN;
    }
    
    public InfoAdapter(Context context,int showType){
        super(context,0);
        mItems = new ArrayList<InformationItem>();
        mContext = context;
        this.showType = showType;
        
    }
    
    public void setItems(List<InformationItem> items){
        // The caller's list is kept by reference. Later addItems calls insert into that same list.
        mItems = items;
        this.notifyDataSetChanged();
    }
    
    public void addItems(List<InformationItem> items){
    	// New items go to the front in their given order. For example, adding [x, y] to [a] gives
    	// [x, y, a].
    	mItems.addAll(0,items);
    	this.notifyDataSetChanged();
    }
    
    @Override
    public long getItemId(int position){
        return position;
    }
    
    @Override
    public InformationItem getItem(int position){
        return mItems.get(position);
    }
    
    @Override
    public int getCount(){
        return mItems.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
    	ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            LayoutInflater _inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = _inflater.inflate(R.layout.info_row, null);
            
            holder.tvw_title = (TextView)convertView.findViewById(R.id.info_txt);

            // Configured once when the row is inflated. Reused rows keep the single-line layout
            // with an end ellipsis.
            holder.tvw_title.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvw_title.setSingleLine(true);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        InformationItem item = mItems.get(position);
        // A null entry leaves the reused row's old text in place.
        if(item != null){
            String stitle = item.getTitle();
            if(showType == SHOW_COLUMN){
            	// For example, column name "News" and title "Rates" show "[News] Rates". An empty
            	// or null column name shows only "Rates".
            	holder.tvw_title.setText( TextUtils.isEmpty(item.getC_name()) ? stitle : "[" + item.getC_name() + "] " +stitle);
            }else if(showType == SHOW_NORMAL){
            	holder.tvw_title.setText(stitle);
            }
        }
        return convertView;
    }
}
