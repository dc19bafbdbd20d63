/*
 * Shows a pull-to-refresh list of information items for one column and opens a detail screen when
 * a row is tapped. The column id and title come from intent extras when IKEY_CATA_ID is present;
 * otherwise they come from preference strings chosen by the column type. initData fills the shared
 * list synchronously through InfoHelper. Pull-to-refresh and the load-more footer each start a
 * worker thread that only posts result codes to myHandler, and the handler changes the list and
 * adapter on the main thread.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.adapter.ColumnListAdapter;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InformationItem;
import com.meldalix.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ColumnListActivity extends Activity {

	PullToRefreshListView lv;
	/**
	 * Backing list handed to the adapter. Worker threads read its first or last item as a time
	 * anchor, but it is changed only in initData and myHandler.
	 */
	List<InformationItem> list;
	ColumnListAdapter adapter;
	/**
	 * display_limit sizes the initial and refreshed pages via getData; loadmore_limit sizes each
	 * page appended by loadMoreData.
	 */
	public static final int display_limit = 6;
	public static final int loadmore_limit = 6;
	
	public static final int TYPE_SUBJECT = 0;
	public static final int TYPE_WEIBO = 3;
	public static final String IKEY_CTYPE = "columnType";
	public static final String IKEY_CATA_ID = "CATA_ID";
	
	TextView titleView;
	private int Type_column;
	private int column_id;
	
	public static final int MSG_REFRESH = 500;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.columnlist_layout);
		// A missing extra falls back to TYPE_SUBJECT, so every type other than TYPE_WEIBO takes
		// the special-column branch in initViews.
		Type_column = getIntent().getIntExtra(IKEY_CTYPE,TYPE_SUBJECT);
		// initViews must run first because it sets column_id and creates list and adapter, which
		// initData uses.
		initViews();
		initData();
		
		// The tools call is made only when the column comes from preferences: 6 for TYPE_SUBJECT,
		// 5 otherwise.
		if (!getIntent().hasExtra(IKEY_CATA_ID))
			AppHelper.setTools(Type_column == TYPE_SUBJECT ? 6 : 5);
	}
	
	
	ImageView back;
	private void initViews(){
		
		titleView = (TextView)findViewById(R.id.columnlist_layout_TitleView);
		if (getIntent().hasExtra(IKEY_CATA_ID))
		{
			// 资讯页点击栏目标题打开的普通栏目
			titleView.setText(getIntent().getStringExtra("CATA_NAME"));
			column_id = getIntent().getIntExtra(IKEY_CATA_ID, 0);
		}
		else if (Type_column == TYPE_WEIBO)
		{
			titleView.setText(P.getPrefString("weibo_ColumnIdName"));
			// Integer.valueOf throws NumberFormatException if the stored preference is not a
			// decimal integer, which would abort onCreate.
			column_id = Integer.valueOf(P.getPrefString("weibo_ColumnIds"));
		}
		else
		{
			titleView.setText(P.getPrefString("Special_ColumnName"));
			column_id = Integer.valueOf(P.getPrefString("Special_ColumnIds"));
		}
		
		lv = (PullToRefreshListView) findViewById(R.id.columnlist_layout_list);
		list = new ArrayList<InformationItem>();
		adapter = new ColumnListAdapter(this, list,lv,Type_column);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				loadRefreshData();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent it = new Intent(ColumnListActivity.this, FinanicalDetailActivity.class);
				// The click position minus one indexes the adapter, so row position 1 maps to item
				// 0.
				InformationItem iItem = ((InformationItem)(ColumnListActivity.this.adapter.getItem(arg2 - 1)));
				it.putExtra("INFO_ITEM",iItem );
				it.putExtra("INFO_ID", iItem.getInfo_id()); 
				startActivity(it);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		
		loadMore = LayoutInflater.from(this).inflate(R.layout.loadmorelayout, null);
		loadMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ColumnListActivity.this.loadMoreData();
			}
		});
		
		loadMore_pb = (ProgressBar) loadMore.findViewById(R.id.loadmorelayout_pb);
		loadMore_tv = (TextView) loadMore.findViewById(R.id.loadmorelayout_tv);
		lv.addFooterView(loadMore);
		// The footer starts in its idle state, showing the load-more label with the progress bar
		// hidden.
		setLoadMoreState(false);
	}
	
	private View loadMore;
	private ProgressBar loadMore_pb;
	private TextView loadMore_tv;
	
	/**
	 * true shows the refreshing label and spinner while a page is loading; false restores the
	 * load-more label and hides the spinner.
	 */
	private void setLoadMoreState(boolean state)
	{
		if(state){
			loadMore_tv.setText(R.string.pull_to_refresh_refreshing_label);
			loadMore_pb.setVisibility(View.VISIBLE);
		}else{
			loadMore_tv.setText(R.string.loadmore);
			loadMore_pb.setVisibility(View.GONE);
		}
	}
	
	private void initData(){
		list.clear();
		list.addAll(getData(column_id));
		adapter.notifyDataSetChanged();
	}
	
	private void loadMoreData()
	{
		setLoadMoreState(true);
		
		// The worker sleeps 2000 ms, then asks for items older than the last item's pub_at. An
		// empty list skips the query and is reported as MSG_NOTMOREDATA, as is an empty result.
		new Thread()
		{
			@Override
			public void run() 
			{
				super.run();
				try {
					sleep(2000);
					List<InformationItem> morelist = list.isEmpty() ? null : InfoHelper.getMoreItemsByColumn(column_id,list.get(list.size() - 1).getPub_at(),loadmore_limit);
					
					if(morelist != null && morelist.size() != 0){
						Message.obtain(myHandler, MSG_LOADMORE_DONE, morelist).sendToTarget();
					}else{
						Message.obtain(myHandler, MSG_NOTMOREDATA).sendToTarget();
					}
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	private List<InformationItem> getData(int thecolumnid){
		return InfoHelper.getItemsByColumn(thecolumnid, display_limit);
	}
	
	private void loadRefreshData()
	{
		
		// The network check runs first. Otherwise the newest item's pub_at, or an empty string
		// when the list is empty, is sent in a JSON object keyed by the column id; for example,
		// column 12 with time T gives {"12":"T"}.
		new Thread() {
			@Override
			public void run() {
				super.run();
				if(!AppHelper.netWorkAvailable(ColumnListActivity.this)){
					Message.obtain(myHandler, MSG_NO_NETWORK).sendToTarget();
				}else{
					String times = "";
					if(list != null && !list.isEmpty()){
						times = list.get(0).getPub_at();
					}
					try {
						int ncount = zmv2InterfaceController.getInstance().getColumnList(column_id, "{\"" + column_id + "\":\""+ times +"\"}");
						// The new-item count is boxed so the handler can unbox it from msg.obj.
						Message.obtain(myHandler, MSG_GET_DATA, Integer.valueOf(ncount)).sendToTarget();
					} catch (ZMIV2Exception e) {
						e.printStackTrace();
						Message.obtain(myHandler, MSG_NET_EXCEPTION, e.getMessage()).sendToTarget();
					}
				}
			}
		}.start();
	}


	/**
	 * Each refresh outcome ends with onRefreshComplete so the pull header resets. Only load-more
	 * outcomes restore the footer state.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_GETTING_DATA:
				T.show_in_center(R.string.info_getting);
				break;
			case MSG_NO_NETWORK:
				T.show(R.string.info_network_error);
				lv.onRefreshComplete();
				break;
			case MSG_NET_EXCEPTION:
				T.show_in_center(R.string.info_network_error);
				lv.onRefreshComplete();
				break;
			case MSG_GET_DATA:
				
				// Both branches reload the first display_limit items from InfoHelper. ncount only
				// decides between the info_get_n text, formatted with the count, and info_none.
				int ncount = (Integer)msg.obj;
				if(ncount > 0){
					String scount = String.format(AppHelper.getString(R.string.info_get_n), ncount);
					
					T.show_in_center(scount);
					list.clear();
					list.addAll(getData(column_id));
					adapter.notifyDataSetChanged();
				}else{
					list.clear();
					list.addAll(getData(column_id));
					adapter.notifyDataSetChanged();
					T.show_in_center(R.string.info_none);
				}
				
				lv.onRefreshComplete();
				break;
			case MSG_LOADMORE_DONE:
				// Appends the next page after the current items, so the last item stays the anchor
				// for the following request.
				list.addAll((List<InformationItem>)msg.obj);
				adapter.notifyDataSetChanged();
				setLoadMoreState(false);
				break;
			case MSG_NOTMOREDATA:
				setLoadMoreState(false);
				T.show(R.string.loadmore_noexist);
				break;
			}
			
		}
	};
	
	
	/**
	 * The View parameter fits the signature Android requires for handlers named in a layout's
	 * onClick attribute.
	 */
	public void goCollection(View v){
		AppHelper.setTools(13);
		AppHelper.goActivity(this, CollectionListActivity.class);
	}
	
	public void goBack(View v){
		finish();
	}
	
	/**
	 * Message codes only need to differ from each other; myHandler switches on them.
	 */
	private static final int MSG_GETTING_DATA = 100;
	private static final int MSG_GET_DATA = 400;
	private static final int MSG_NO_NETWORK = -2;
	private static final int MSG_NET_EXCEPTION = 2002;
	private static final int MSG_LOADMORE_DONE = -3;
	private static final int MSG_NOTMOREDATA = -4;
}
