/*
 * Builds the home screen: a list of information items, this month's expense and income totals, two
 * column panels and four shortcut tool icons that lead to other screens. onCreate looks up views
 * in init and may start a background fetch in getAllInfos. That thread posts its outcome to
 * SHandler, which redraws the list and column panels on the main thread. onResume rebuilds every
 * section from data held locally. The static isLoading flag and the TKEY_LOAD_DATA timer, which
 * onPause sets, together decide whether getAllInfos starts a new request.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.adapter.InfoAdapter;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.ReportHelper;
import com.meldalix.helper.TimerHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InformationItem;
import com.meldalix.network.AsyncBitmapLoader;
import com.meldalix.network.HttpHandleTask;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class HomeActivity extends Activity {
	private ListView lvw_info;
	private TextView tvw_empty;
	private InfoAdapter adp_info;
	private TextView totExpenseView;
	private TextView totIncomeView;
	private TextView monthView;
	private Date startDate, endDate;
	private String start;
	private String end;
	private ImageView columnImage1;
	private ImageView columnImage2;
	private TextView columntext1;
	private TextView columntext2;
	private LinearLayout columnLL1;
	private LinearLayout columnLL2;

	/**
	 * The same key is passed to TimerHelper in onPause and in getAllInfos, so the time of leaving
	 * the screen governs when the next fetch may run.
	 */
	private static final int TKEY_LOAD_DATA = 5002;
	private static final int AD_TIME = 8000;
	/**
	 * Static, so it is shared by every HomeActivity instance and by the static SHandler.
	 * getAllInfos starts no request while it is true, and the handler clears it on a result or
	 * error message.
	 */
	private static boolean isLoading = false;

	/**
	 * The adapter position maps directly to an item, whose info id is sent to the detail screen
	 * under the INFO_ID extra.
	 */
	private AdapterView.OnItemClickListener ocl_info = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AppHelper.setTools(7);
			Intent it = new Intent();
			it.putExtra("INFO_ID", adp_info.getItem(position).getInfo_id());
			AppHelper.goActivity(HomeActivity.this,
					FinanicalDetailActivity.class, it);
		}
	};
	/**
	 * Lets the background thread in getAllInfos hand its outcome back to the main thread. It is
	 * created during construction of the activity, so it binds to the main thread's Looper.
	 */
	SHandler mHandler = new SHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		init();
		MobclickAgent.onError(this);
		// Runs on every creation, but whether a request actually starts is decided inside
		// getAllInfos.
		getAllInfos();
	}

	/**
	 * Looks up the views and attaches the adapter and listeners. Both column panels start
	 * non-clickable. showColumnInfo enables each panel only once it has a non-empty name, so a tap
	 * never opens ColumnListActivity for a column with no name.
	 */
	private void init() {
		adp_info = new InfoAdapter(this);
		totExpenseView = (TextView) findViewById(R.id.month_expense);
		totIncomeView = (TextView) findViewById(R.id.month_income);
		monthView = (TextView) findViewById(R.id.cur_month);
		lvw_info = (ListView) findViewById(R.id.info_list);
		lvw_info.setAdapter(adp_info);
		lvw_info.setOnItemClickListener(ocl_info);
		tvw_empty = (TextView) findViewById(R.id.info_empty_view);
		columnLL1 = (LinearLayout) findViewById(R.id.homelayout_column1LL);
		columnLL2 = (LinearLayout) findViewById(R.id.homelayout_column2LL);
		columntext1 = (TextView) findViewById(R.id.homelayout_colunm1text);
		columntext2 = (TextView) findViewById(R.id.homelayout_colunm2text);
		columnImage1 = (ImageView) findViewById(R.id.homelayout_colunm1image);
		columnImage2 = (ImageView) findViewById(R.id.homelayout_colunm2image);
		columnLL1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("columnType", ColumnListActivity.TYPE_WEIBO);
				AppHelper.goActivity(HomeActivity.this,ColumnListActivity.class, it);
			}
		});
		columnLL2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("columnType", ColumnListActivity.TYPE_SUBJECT);
				AppHelper.goActivity(HomeActivity.this,ColumnListActivity.class, it);
			}
		});
		columnLL1.setClickable(false);
		columnLL2.setClickable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every section is redrawn on each resume, so the screen reflects current data after
		// returning from any screen it opened.
		ViewHelper.showLayoutAD(this, findViewById(R.id.layout_ad),
				InfoHelper.getItemAD(), AD_TIME);
		showTally();
		showInfo();
		showColumnInfo();
		showTools();
		MobclickAgent.onResume(this);
	}

	/**
	 * Date.getMonth is zero-based, so for March it returns 2 and the label shows 3 followed by the
	 * month suffix. DateHelper.getSelectedDate supplies the month's start and end. Both are
	 * formatted with the same pattern, and ReportHelper is queried twice over that range: true for
	 * expense and false for income.
	 */
	private void showTally() {
		Date curDate = new Date();
		monthView.setText(new StringBuilder(String.valueOf(curDate.getMonth()+1)).append(getString(R.string.month_footer)).toString());
        // 列出本月统计
		Date[] nDates = DateHelper.getSelectedDate(curDate);
		startDate = nDates[0];
		endDate = nDates[1];
		start = DateHelper.formatTime(startDate, "yyyy-MM-dd HH:mm:ss");
		end = DateHelper.formatTime(endDate, "yyyy-MM-dd HH:mm:ss");
		totExpenseView.setText(S.formatNumber_F2(ReportHelper
				.getTotalByMonth(start, end, true)));
		totIncomeView.setText(S.formatNumber_F2(ReportHelper
				.getTotalByMonth(start, end, false)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the TKEY_LOAD_DATA timer when the screen is left. getAllInfos checks the same
		// key with TimerHelper.isTimeOut before fetching.
		TimerHelper.setTimer(TKEY_LOAD_DATA);
		MobclickAgent.onPause(this);
	}

	/**
	 * Click handler named from the layout. The numbers passed to AppHelper.setTools match the
	 * ctools_click cases that open the same reports: 3 for income and 2 for expense.
	 */
	public void goIncome(View v) {
		AppHelper.setTools(3);
		goReport(false);
	}

	public void goExpense(View v) {
		AppHelper.setTools(2);
		goReport(true);
	}

	/**
	 * Income and expense reports share ReportCataActivity and differ only in the is_expense extra.
	 */
	public void goReport(boolean isExpense) {
		Intent it = new Intent();
		it.putExtra("is_expense", isExpense);
		AppHelper.goActivity(this, ReportCataActivity.class, it);
	}

	/**
	 * Handles taps on views whose tag is a tool index string, such as the four icons set up in
	 * showTools. The tag is parsed back to an int and mapped to a destination. Indices 0 to 13
	 * match the fourteen icons in showTools, and any other number does nothing. Case 7 changes
	 * MainTabActivity's tab instead of starting an activity.
	 */
	public void ctools_click(View v) {
		int itool = Integer.valueOf((String) v.getTag());
		Intent it = new Intent();
		switch (itool) {
		case 0:
			AppHelper.goActivity(this, TallyActivity.class);
			break;
		case 1:
			AppHelper.goActivity(this, ReportDetailedActivity.class);
			break;
		case 2:
			it.putExtra("is_expense", true);
			AppHelper.goActivity(this, ReportCataActivity.class, it);
			break;
		case 3:
			it.putExtra("is_expense", false);
			AppHelper.goActivity(this, ReportCataActivity.class, it);
			break;
		case 4:
			AppHelper.goActivity(this, ReportMonthActivity.class);
			break;
		case 5:
            it.putExtra("columnType", ColumnListActivity.TYPE_WEIBO);
			AppHelper.goActivity(this, ColumnListActivity.class, it);
			break;
		case 6:
			it.putExtra("columnType", ColumnListActivity.TYPE_SUBJECT);
			AppHelper.goActivity(this, ColumnListActivity.class, it);
			break;
		case 7:
			MainTabActivity.setTab("finanical_tag");
			break;
		case 8:
			AppHelper.goActivity(this, ToolsStockQuotationActivity.class);
			break;
		case 9:
			AppHelper.goActivity(this, HouseLoanCalculatorActivity.class);
			break;
		case 10:
			AppHelper.goActivity(this, TaxCalculatorActivity.class);
			break;
		case 11:
			AppHelper.goActivity(this, ToolsExchangeRateActivity.class);
			break;
		case 12:
			AppHelper.goActivity(this, CarLoanActivity.class);
			break;
		case 13:
			AppHelper.goActivity(this, CollectionListActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills four shortcut slots from a comma-separated list of tool indices returned by
	 * P.getPrefString for "tools". When that is empty, the code shows the recommended heading and
	 * uses "8,0,9,12"; otherwise it shows the recent heading. Entries are placed in reverse order:
	 * slot 1 takes the fourth entry and slot 4 the first. With the default list, slot 1 shows tool
	 * 12 and slot 4 shows tool 8.
	 */
	private void showTools() {
		String s1 = P.getPrefString("tools", "");
		if (s1.equals("")) {
			((TextView) findViewById(R.id.toolsgroup_notify))
					.setText(R.string.tools_recommand);
			// 推荐显示
			s1 = "8,0,9,12";
		} else
			((TextView) findViewById(R.id.toolsgroup_notify))
					.setText(R.string.tools_recent);
		// Names and icons are both looked up by tool index, so the tools_list array, itool and the
		// ctools_click cases must keep the same order.
		String[] s2 = s1.split(",");
		// 自定义工具字符定义
		String[] tool = A.getRSA(R.array.tools_list);
		// 自定义工具图标定义
		int[] itool = new int[] { R.drawable.ico_tool_00,
				R.drawable.ico_tool_01, R.drawable.ico_tool_02,
				R.drawable.ico_tool_03, R.drawable.ico_tool_04,
				R.drawable.ico_tool_05, R.drawable.ico_tool_06,
				R.drawable.ico_tool_07, R.drawable.ico_tool_08,
				R.drawable.ico_tool_09, R.drawable.ico_tool_10,
				R.drawable.ico_tool_11, R.drawable.ico_tool_12,
				R.drawable.ico_tool_13 };
		TextView tvw_ctool1 = (TextView) findViewById(R.id.tvw_ctool1);
		tvw_ctool1.setText(tool[Integer.valueOf(s2[3])]);
		ImageView img_ctool1 = (ImageView) findViewById(R.id.img_ctool1);
		// The raw index string is stored as the tag, and ctools_click parses it when the icon is
		// tapped.
		img_ctool1.setTag(s2[3]);
		img_ctool1.setImageResource(itool[Integer.valueOf(s2[3])]);
		TextView tvw_ctool2 = (TextView) findViewById(R.id.tvw_ctool2);
		tvw_ctool2.setText(tool[Integer.valueOf(s2[2])]);
		ImageView img_ctool2 = (ImageView) findViewById(R.id.img_ctool2);
		img_ctool2.setTag(s2[2]);
		img_ctool2.setImageResource(itool[Integer.valueOf(s2[2])]);
		TextView tvw_ctool3 = (TextView) findViewById(R.id.tvw_ctool3);
		tvw_ctool3.setText(tool[Integer.valueOf(s2[1])]);
		ImageView img_ctool3 = (ImageView) findViewById(R.id.img_ctool3);
		img_ctool3.setTag(s2[1]);
		img_ctool3.setImageResource(itool[Integer.valueOf(s2[1])]);
		TextView tvw_ctool4 = (TextView) findViewById(R.id.tvw_ctool4);
		tvw_ctool4.setText(tool[Integer.valueOf(s2[0])]);
		ImageView img_ctool4 = (ImageView) findViewById(R.id.img_ctool4);
		img_ctool4.setTag(s2[0]);
		img_ctool4.setImageResource(itool[Integer.valueOf(s2[0])]);
	}

	/**
	 * Requests items with InfoHelper.getItemsMain(50). When the result is null or empty, the empty
	 * view's text depends on whether AppHelper reports a network connection. Otherwise the adapter
	 * receives the new list and is told to redraw.
	 */
	private void showInfo() {
		List<InformationItem> list = InfoHelper.getItemsMain(50);
		if (list == null || list.isEmpty()) {
		  if (AppHelper.netWorkAvailable(this)) {
			tvw_empty.setText(R.string.no_info1);
			lvw_info.setEmptyView(tvw_empty);
		  } else {
	        tvw_empty.setText(R.string.no_info2);
	        lvw_info.setEmptyView(tvw_empty);
	      }
		} else {
			adp_info.setItems(list);
			adp_info.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each column image is loaded through AsyncBitmapLoader only when its URL string is non-empty.
	 * A bitmap returned directly is set at once, and otherwise the callback sets it on the same
	 * ImageView when it delivers a non-null one. Each panel's name is shown, and the panel made
	 * clickable, only when that name is non-empty.
	 */
	private void showColumnInfo() {
		
		String specialcolumnName = P.getPrefString("Special_ColumnName");
		String weibocolumnName = P.getPrefString("weibo_ColumnIdName");
		
		 //获取微话题栏目图片
		if (!TextUtils.isEmpty(P.getPrefString("weibo_ColumnIdpic")))	{
			Bitmap bt = AsyncBitmapLoader.getInstance(this).loadBitmap(columnImage1,P.getPrefString("weibo_ColumnIdpic"),new AsyncBitmapLoader.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, String url,Bitmap bitmap) {
				if (bitmap != null) 
					imageView.setImageBitmap(bitmap);
			 }
			});
			if (bt != null) 
				columnImage1.setImageBitmap(bt);
		}
		 //获取专题栏目图片
		if (!TextUtils.isEmpty(P.getPrefString("specialcolumnpic")))	{
			Bitmap bt = AsyncBitmapLoader.getInstance(this).loadBitmap(columnImage2,P.getPrefString("specialcolumnpic"),new AsyncBitmapLoader.ImageCallback() {
			@Override
			public void imageLoad(ImageView imageView, String url,Bitmap bitmap) {
				if (bitmap != null) 
					imageView.setImageBitmap(bitmap);
			}
			});
			if (bt != null) 
				columnImage2.setImageBitmap(bt);
		}
		//设置栏目名称
		if (!TextUtils.isEmpty(weibocolumnName)){
			columntext1.setText(weibocolumnName);
			columnLL1.setClickable(true);
		}	
		if (!TextUtils.isEmpty(specialcolumnName)){
			columntext2.setText(specialcolumnName);
			columnLL2.setClickable(true);
		}	
	}


	/**
	 * Starts a request only when the TKEY_LOAD_DATA timer reports a timeout and isLoading is
	 * false. The thread turns the cached "infos_times" string into the request body, or sends an
	 * empty body when none is stored. It then calls getHomeInfoList and posts one of three
	 * messages: MSG_RESULT with the output of InfoHelper.handleResult, MSG_FALSE for an empty
	 * response, or MSG_ERROR with the exception message.
	 */
	public void getAllInfos() {
		if (TimerHelper.isTimeOut(TKEY_LOAD_DATA) && !isLoading) {
			new Thread() {
				@Override
				public void run() {
					String requestJsonString = P.getPrefString("infos_times");
					if(TextUtils.isEmpty(requestJsonString)){
					  requestJsonString = "";
					}else{
					  requestJsonString = InfoHelper.cacheString2RequestString(requestJsonString);
					}
					try {
						String jsonString = zmv2InterfaceController.getInstance()
								.getHomeInfoList(requestJsonString);
						if(!TextUtils.isEmpty(jsonString)){
						  //处理返回结果
						  Message.obtain(mHandler, HttpHandleTask.MSG_RESULT,
								  InfoHelper.handleResult(jsonString)).sendToTarget();
						}else{
						   Message.obtain(mHandler, HttpHandleTask.MSG_FALSE, 
								   "response error").sendToTarget();   	  
						}

					} catch (ZMIV2Exception e ) {
						e.printStackTrace();
						Message.obtain(mHandler,
								HttpHandleTask.MSG_ERROR,
								e.getMessage()).sendToTarget();
					}
				}
			}.start();
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * finished activity alive. If the activity is gone, MSG_RESULT only clears isLoading.
	 */
	static class SHandler extends Handler {
		
        private final WeakReference<HomeActivity> mActivity;
		
		SHandler(HomeActivity activity) {
			mActivity = new WeakReference<HomeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HttpHandleTask.MSG_START:
				isLoading = true;
				break;

			// msg.obj is not read here. The list and column panels are redrawn from the same
			// sources they read on resume.
			case HttpHandleTask.MSG_RESULT:
				isLoading = false;
				HomeActivity activity = mActivity.get();
				if (activity != null) {
					activity.showInfo();
					activity.showColumnInfo();
				}
				break;

			case HttpHandleTask.MSG_ERROR:
				isLoading = false;
				break;

			default:
				break;
			}
		}
	}
}
