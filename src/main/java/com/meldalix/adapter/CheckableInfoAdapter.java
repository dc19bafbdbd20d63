/*
 * Lists InformationItem titles, each with a check icon whose click flips that item's selected flag
 * and redraws the list. The selection is stored on the items themselves, so setCheckAll and
 * removeSelected work on the same flags the icons show. removeSelected also deletes the chosen
 * items and returns their info ids as one comma-joined string. Every override reads mItems rather
 * than ArrayAdapter's own storage.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.model.InformationItem;

import java.util.ArrayList;
import java.util.List;

public class CheckableInfoAdapter extends ArrayAdapter<InformationItem>{
	
	/**
	 * Display modes for showType. With any other value getView leaves the title text as it was
	 * from the last bind.
	 */
	public static final int SHOW_COLUMN = 0;
	public static final int SHOW_NORMAL = 1;
	
	private static class ViewHolder{
        public TextView tvw_title;
        public ImageView img_select;
    }
    
    private Context mContext;
    private List<InformationItem> mItems;
    private int showType = SHOW_COLUMN;
    
    public CheckableInfoAdapter(Context context){
        super(context,0);
        mItems = new ArrayList<InformationItem>();
        mContext = context;
        showType = SHOW_COLUMN;
    }
    
    public CheckableInfoAdapter(Context context,int showType){
        super(context,0);
        mItems = new ArrayList<InformationItem>();
        mContext = context;
        this.showType = showType;
        
    }
    
    public void setItems(List<InformationItem> items){
        // The caller's list is kept by reference, so removeSelected and addItems also change that
        // list.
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
            convertView = _inflater.inflate(R.layout.info_row1, null);
            
            holder.tvw_title = (TextView)convertView.findViewById(R.id.info_txt1);
            holder.img_select = (ImageView)convertView.findViewById(R.id.info_img1);

            // Set once when the row is inflated. Reused rows keep the single-line layout with an
            // end ellipsis.
            holder.tvw_title.setEllipsize(TextUtils.TruncateAt.END);
            holder.tvw_title.setSingleLine(true);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        InformationItem item = mItems.get(position);
        // A null entry leaves the reused row's old title, icon and tag in place.
        if(item != null){
            String stitle = item.getTitle();
            if(showType == SHOW_COLUMN){
            	// For example, column name "News" and title "Rates" show as "[News] Rates". An
            	// empty or null column name shows just "Rates".
            	holder.tvw_title.setText( TextUtils.isEmpty(item.getC_name()) ? stitle : "[" + item.getC_name() + "] " +stitle);
            }else if(showType == SHOW_NORMAL){
            	holder.tvw_title.setText(stitle);
            }
            holder.img_select.setImageResource(item.isSelected()?R.drawable.img_check_c:R.drawable.img_check_u);
            // The tag is rewritten on every bind so that the shared listener flips the item this
            // row currently shows.
            holder.img_select.setTag(item);
            holder.img_select.setOnClickListener(ocl);
        }
        return convertView;
    }
    private View.OnClickListener ocl=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			InformationItem item=(InformationItem)v.getTag();
			item.setSelected(!item.isSelected());
			notifyDataSetChanged();
		}
    };
    
    public void setCheckAll(boolean check){
    	for(int i=0;i<mItems.size();i++){
    		InformationItem item=mItems.get(i);
    		item.setSelected(check);
    	}
    	notifyDataSetChanged();
    }
    public String removeSelected(){
    	// Starting from "0" means the result is never empty. With items [id 5 selected, id 7, id 3
    	// selected], the backward walk gives "0,3,5", and "0" alone means nothing was selected.
    	String ids="0";
    	// Walking from the end means mItems.remove(i) shifts only items already visited, so no
    	// item is skipped.
    	for(int i=mItems.size()-1;i>=0;i--){
    		InformationItem item=mItems.get(i);
    		if(item.isSelected()){
    			ids+=","+item.getInfo_id();
    			mItems.remove(i);
    		}
    	}
    	notifyDataSetChanged();
    	return ids;
    }
}
