/*
 * Shows information items grouped by category in an expandable list, plus two column shortcuts
 * whose names, images and ids come from preferences. Each resume rebuilds the list from locally
 * held items. When the refresh timer has run out, it also posts MSG_REFRESH, and a background
 * thread fetches new items, has InfoHelper handle them and reports back to mHandler. The handler
 * redraws the list when new items arrived. The static isLoading flag keeps a second fetch from
 * starting while one runs.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.adapter.QQListAdapter;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.TimerHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InfoTip;
import com.meldalix.model.InformationItem;
import com.meldalix.network.AsyncBitmapLoader;
import com.meldalix.network.HttpHandleTask;
import com.meldalix.view.QQListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanicalActivity extends Activity {

	public static final int INFO_LIMIT = 50;
	/**
	 * Maximum children shown under each group; also passed to the item query.
	 */
	public static final int CHILD_LIMIT = 4;

	private static int SUBJECT_COUNT = 3;
	
	public static final String IKEY_ITEM_ID = "item_id";
	public static final int MSG_REFRESH = 500;
	/**
	 * TimerHelper key, set on pause and after MSG_FINISH and checked on resume to decide whether
	 * to refresh.
	 */
	private static final int TKEY_TIMER = 5001;
	/**
	 * Static flags shared by all instances: isLoading blocks overlapping fetches, and showToast
	 * limits the failure toast to fetches started through MSG_REFRESH.
	 */
	private static boolean isLoading = false;
	private static boolean showToast = false;

	boolean isFirst = true;

	private QQListView lv;

	private QQListAdapter adp_info2;

	private TextView emptyView;
	private ImageView column1ImageView,column2ImageView;
	private TextView column1TextView,column2TextView;
	private ImageView collectionView;
	private LinearLayout columnL1,columnL2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial);
		initViews();
		MobclickAgent.onError(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setData();
		showInfo();
		// Runs after showInfo, so stored items appear first and the fetch can only add to them.
		if (TimerHelper.isTimeOut(TKEY_TIMER)) {
			mHandler.sendEmptyMessage(FinanicalActivity.MSG_REFRESH);
		}
		AppHelper.setTools(7);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting the timer here makes the timeout count from when the screen was left.
		TimerHelper.setTimer(TKEY_TIMER);
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		lv = (QQListView) findViewById(R.id.lvw_info2);

		emptyView = (TextView) findViewById(R.id.tvw_empty_info);
		column1TextView = (TextView) findViewById(R.id.financial_layout_column1TextView);
		column2TextView = (TextView) findViewById(R.id.financial_layout_column2TextView);
		column1ImageView = (ImageView) findViewById(R.id.financial_layout_column1imageView);
		column2ImageView = (ImageView) findViewById(R.id.financial_layout_column2imageView);
		columnL1 = (LinearLayout) findViewById(R.id.financial_column1);
		columnL2 = (LinearLayout) findViewById(R.id.financial_column2);
		columnL1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.setTools(5);
				Intent it=new Intent();
				it.putExtra("columnType", ColumnListActivity.TYPE_WEIBO);
				AppHelper.goActivity(FinanicalActivity.this, ColumnListActivity.class,it);
			}
		});
		
		columnL2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppHelper.setTools(6);
				Intent it=new Intent();
				it.putExtra("columnType", ColumnListActivity.TYPE_SUBJECT);
				AppHelper.goActivity(FinanicalActivity.this, ColumnListActivity.class,it);
			}
		});
		// Both shortcuts stay inactive until setData finds both column ids in preferences.
		columnL1.setClickable(false);
		columnL2.setClickable(false);
		// 装载列表头
		lv.setHeaderView(getLayoutInflater().inflate(R.layout.group_flate, lv, false));

		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Each click handler reads the InfoTip stored in the clicked view's tag and lets
				// InfoHelper open the matching screen.
				InfoTip tip = (InfoTip) v.getTag();
				InfoHelper.goActivity(FinanicalActivity.this, tip);
				// Returning true consumes the click, so groups do not collapse or expand on tap.
				return true;
			}
		});
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				InfoTip tip = (InfoTip) v.getTag();
				InfoHelper.goActivity(FinanicalActivity.this, tip);
				return false;
			}
		});
		lv.setOnHeaderClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoTip tip = (InfoTip) v.getTag();
				InfoHelper.goActivity(FinanicalActivity.this, tip);
			}
		});
	}
	
	private void setData(){
		// Column 1 shows the weibo column and column 2 the special column; a missing name or image
		// leaves the layout's default in place.
		String specialcolumnid=P.getPrefString("Special_ColumnIds");
		String weibocolumnid=P.getPrefString("weibo_ColumnIds");
		String specialcolumnName = P.getPrefString("Special_ColumnName");
		String weibocolumnName = P.getPrefString("weibo_ColumnIdName");
		String specialcolumnImageurl = P.getPrefString("specialcolumnpic");
		String weibocolumnImageurl = P.getPrefString("weibo_ColumnIdpic");
		if(!TextUtils.isEmpty(weibocolumnImageurl)){
			// A non-null return is shown at once; the callback covers a bitmap delivered later,
			// and a null bitmap leaves the image untouched.
			Bitmap bt=AsyncBitmapLoader.getInstance(FinanicalActivity.this).loadBitmap(column1ImageView,
					weibocolumnImageurl, new AsyncBitmapLoader.ImageCallback() {
						
						@Override
						public void imageLoad(ImageView imageView, String imageUrl, Bitmap bitmap) {
							if(bitmap!=null){
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if(bt!=null){
				column1ImageView.setImageBitmap(bt);
			}
		}
		if(!TextUtils.isEmpty(specialcolumnImageurl)){
			Bitmap bt=AsyncBitmapLoader.getInstance(FinanicalActivity.this).loadBitmap(column2ImageView,
					specialcolumnImageurl, new AsyncBitmapLoader.ImageCallback() {
						
						@Override
						public void imageLoad(ImageView imageView, String imageUrl, Bitmap bitmap) {
							if(bitmap!=null){
								imageView.setImageBitmap(bitmap);
							}
						}
					});
			if(bt!=null){
				column2ImageView.setImageBitmap(bt);
			}
		}
		if(!TextUtils.isEmpty(weibocolumnName)){
			column1TextView.setText(weibocolumnName);
		}
		if(!TextUtils.isEmpty(specialcolumnName)){
			column2TextView.setText(specialcolumnName);
		}
		if(!TextUtils.isEmpty(weibocolumnid)&&!TextUtils.isEmpty(specialcolumnid)){
			columnL1.setClickable(true);
			columnL2.setClickable(true);
		}
	}

	public void showInfo() {
		
		// Groups and children are rebuilt from scratch on every call, so it can run again after
		// new items are stored.
		List<Map<String, InfoTip>> groups = new ArrayList<Map<String, InfoTip>>();
		ArrayList<ArrayList<Map<String, InfoTip>>> childs = new ArrayList<ArrayList<Map<String, InfoTip>>>();
		ArrayList<Map<String, InfoTip>> child = null;
		List<InformationItem> items = InfoHelper
				.getFinanicalItems(CHILD_LIMIT);
		// With no items, the empty view's text depends on whether the network is available.
		if (items == null || items.isEmpty()) {
			if (AppHelper.netWorkAvailable(this)) {
				emptyView.setText(R.string.no_info1);
				lv.setEmptyView(emptyView);
			} else {
				emptyView.setText(R.string.no_info2);
				lv.setEmptyView(emptyView);
			}
		} else {
			// Items are grouped by runs of equal c_id, so the query's order decides the groups:
			// c_ids 3,3,5,3 give three groups, 3, 5 and 3 again.
			int cid = -1;
			int iChild = 0;
			int iSize = items.size();
			for (int i = 0; i < iSize; i++) {
				InformationItem item = items.get(i);
				int ccid = item.getC_id();
				Map<String, InfoTip> childdata = new HashMap<String, InfoTip>();
					childdata.put("child_data", new InfoTip(item.getInfo_id(),item.getTitle(),1));
				if (cid != ccid) {
					// add group
					Map<String, InfoTip> group = new HashMap<String, InfoTip>();
					group.put("group_title", new InfoTip(ccid, item.getC_name(),
							0));
					groups.add(group);
					child = new ArrayList<Map<String, InfoTip>>();
					childs.add(child);
					iChild = 0;
					cid = ccid;
				}
				// iChild counts every item of the current run, but only the first CHILD_LIMIT are
				// added: with CHILD_LIMIT 4, a fifth item with the same c_id is dropped.
				if (iChild++ < CHILD_LIMIT) {
					child.add(childdata);
				}
				// The adapter is built once, after the last item has been grouped.
				if (i == iSize - 1) {
					adp_info2 = new QQListAdapter(this, lv, groups,
							R.layout.group, null, null, childs,
							R.layout.child, null, null);
					lv.setAdapter(adp_info2);
					int iGroup = adp_info2.getGroupCount();
					// Every group is expanded so all children show without a tap.
					for (int j = 0; j < iGroup; j++) {
						lv.expandGroup(j);
					}
					ViewHelper.setVisable(lv, emptyView);
				} else {
					// Earlier iterations keep the list hidden; only the final one makes it
					// visible.
					ViewHelper.setGone(lv, emptyView);
				}
			}
		}
	}

	/**
	 * Message codes: MSG_REFRESH starts a fetch unless one is already running; 400 carries the
	 * count of new items; 2001 (empty response) and 2002 are request failures; 100 and 101 are
	 * handled but never sent from this class.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				showToast = true;
				if (!isLoading) {
					// isLoading stays set until 400, 2001 or 2002 arrives.
					isLoading = true;
					new Thread() {
						public void run() {
							// The stored "infos_times" value is converted to request form; when it
							// is absent, an empty string is sent.
							String source_ids = P.getPrefString("infos_times");
							if(TextUtils.isEmpty(source_ids)){
								source_ids = "";
							}else{
								source_ids = InfoHelper.cacheString2RequestString(source_ids);
							}
							try {
								String jsonString = zmv2InterfaceController
										.getInstance()
										.getHomeInfoList(source_ids);
								// An empty body is reported as a failure rather than passed to
								// handleResult.
								if(!TextUtils.isEmpty(jsonString)){
									int count=InfoHelper.handleResult(jsonString);
									Message.obtain(mHandler, HttpHandleTask.MSG_RESULT, Integer.valueOf(count))
									.sendToTarget();
								}else{
									Message.obtain(mHandler, HttpHandleTask.MSG_FALSE, "response error")
									.sendToTarget();
								}
							} catch (ZMIV2Exception e) {
								e.printStackTrace();
								Message.obtain(mHandler, HttpHandleTask.MSG_ERROR, e.getMessage())
										.sendToTarget();
							}
						}
					}.start();
				}
				break;
			case HttpHandleTask.MSG_START:
				isLoading = true;
				break;
			case HttpHandleTask.MSG_FINISH:
				showInfo();
				TimerHelper.setTimer(TKEY_TIMER);
				break;
			case HttpHandleTask.MSG_RESULT:
				// Redraws only when handleResult reported at least one new item; both flags are
				// cleared either way, so the next MSG_REFRESH can fetch again.
				int count = (Integer) msg.obj;
				if (count>0) {
					showInfo();
				}
				isLoading = false;
				showToast = false;
				break;
			case HttpHandleTask.MSG_FALSE:
			case HttpHandleTask.MSG_ERROR:
				// A failure shows a centered toast only if showToast is still set from
				// MSG_REFRESH.
				if (showToast) {
					T.show_in_center(R.string.info_network_error);
				}
				isLoading = false;
				showToast = false;
				break;
			}
		}
	};
	/**
	 * Takes the View parameter of a click callback and opens the collection list.
	 */
	public void goCollection(View v){
		AppHelper.setTools(13);
		AppHelper.goActivity(this,CollectionListActivity.class);
	}
}
