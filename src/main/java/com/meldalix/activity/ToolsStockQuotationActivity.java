/*
 * Shows a quote screen with four fixed market indices at the top and a lookup box for any security
 * code below. onCreate binds the views in init, then initData wires the list adapter and fires the
 * index request. Each request is an HttpHandleTask whose reply goes to one of two Handlers, which
 * pass the JSON to setStockMarketView (index panel) or setStockView (search result). Both flows
 * share the isLoading flag, the progress bar and the refresh icon: each request sets the flag and
 * shows the bar, and the reply paths swap the bar back to the icon. A search with several matches
 * fills the list in place, while a single match, like a list tap, opens ToolsStockItemShowActivity
 * with the entity as an extra.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.T;
import com.meldalix.adapter.StockListAdapter;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.JSONHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.model.StockEntity;
import com.meldalix.network.HttpHandleTask;
import com.meldalix.network.HttpQueryParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股行情Activity
 * 
 */
public class ToolsStockQuotationActivity extends Activity {
	public static final String SZZS="000001";//上证指数
	public static final String HS300="000300";//沪深300
	public static final String SZCZ="399001";//深证成指
	public static final String JJZS="000011";//基金指数
	/**
	 * Order matters here: marketNameListener picks entries 0 to 3 for name views 1 to 4, and
	 * setStockMarketView matches replies by the bare codes above, so the same position feeds the
	 * same slot; the whole string goes out as one req_stockCode.
	 */
	public static final String StockMarketId="sh000001,sh000300,sz399001,sh000011";
	public static final String REL_PREFIX_INDEX="I";//指数前缀
    public static final String REL_PREFIX_FUND="F";//基金前缀
    public static final String REL_PREFIX_STOCK="S";//股前缀
	
	private ListView stockListView;
	private TextView stockListEmptyView;//无查询记录提示界面
	private LinearLayout loadingLayout;//加载界面（显示 进度条）
	private TextView neterrorView;
	private RelativeLayout stockMarketLayout;
	private StockListAdapter slAdapter;
	private List<StockEntity> stockList;
	
	private TextView stockMarketName1,stockMarketName2,stockMarketName3,stockMarketName4;
	private TextView stockMarketPoint1,stockMarketPoint2,stockMarketPoint3,stockMarketPoint4;
	private TextView stockMarketPointAmplitude1,stockMarketPointAmplitude2,stockMarketPointAmplitude3,stockMarketPointAmplitude4;
	private TextView stockMarketPointAmplitudePercentage1,stockMarketPointAmplitudePercentage2,stockMarketPointAmplitudePercentage3,stockMarketPointAmplitudePercentage4;
	/**
	 * Static and shared, but used only from Handler callbacks on the main thread; "0.00" always
	 * prints two decimals, so 3100.5 becomes 3100.50.
	 */
	private static DecimalFormat df=new DecimalFormat("0.00");
	
	private Button stockCheckBt;
	private EditText stockIdEdit;
	
	/**
	 * Keeps the check button and doRefresh from starting a second request; both request methods
	 * set it, and it is cleared only in onResume and the handlers' default branches, never by the
	 * result or failure branches.
	 */
	private boolean isLoading=false;
	
	private ImageView refreshImageView;
	private ProgressBar pb;
	/**
	 * Tapping an index name looks that index up like a typed code, using its prefixed id from
	 * StockMarketId, so the reply goes through setStockView rather than the index panel.
	 */
	View.OnClickListener marketNameListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] marketIds=StockMarketId.split(",");
			switch(v.getId()){
			case R.id.stockMarketName1:
				stockId=marketIds[0];
				getCheckStockRe();
				break;
			case R.id.stockMarketName2:
				stockId=marketIds[1];
				getCheckStockRe();
				break;
			case R.id.stockMarketName3:
				stockId=marketIds[2];
				getCheckStockRe();
				break;
			case R.id.stockMarketName4:
				stockId=marketIds[3];
				getCheckStockRe();
				break;
			}
		}
	};

	/**
	 * Read by getCheckStockRe when it builds the request; every caller assigns it immediately
	 * before calling.
	 */
	private String stockId="";//股票代码
	private static final int CHECKSTOCKS=0;//检测股市
	private static final int CHECKSTOCKF=1;//检测基金、指数
	/**
	 * Created on the main thread without a Looper argument, so replies run on the UI thread where
	 * views may be touched. A result goes to setStockView; both failure codes only swap the
	 * progress bar back to the refresh icon; any other code re-enables the check button and clears
	 * isLoading.
	 */
	private Handler checkHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case HttpHandleTask.MSG_RESULT:
				setStockView((String)msg.obj);
				break;
			case HttpHandleTask.MSG_FALSE:
				pb.setVisibility(View.GONE);
				refreshImageView.setVisibility(View.VISIBLE);
				break;
			case HttpHandleTask.MSG_ERROR:
				Toast.makeText(ToolsStockQuotationActivity.this,  R.string.stockcheck_error,Toast.LENGTH_LONG).show();
				pb.setVisibility(View.GONE);
				refreshImageView.setVisibility(View.VISIBLE);
				break;
			default:
				stockCheckBt.setEnabled(true);
				isLoading=false;
				break;
			}
		};
	};
	/**
	 * Every listed outcome hides the loading layout, but only a result fills the index panel;
	 * failure codes leave the panel's visibility as it was.
	 */
	private Handler stockMarketHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case HttpHandleTask.MSG_RESULT:
				loadingLayout.setVisibility(View.GONE);
				setStockMarketView((String)msg.obj);
				break;
			case HttpHandleTask.MSG_FALSE:
			case HttpHandleTask.MSG_ERROR:
				loadingLayout.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				refreshImageView.setVisibility(View.VISIBLE);
				
				break;
			default:
				isLoading=false;
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first, because initData and getStockMarketRe use the views it looks up.
		setContentView(R.layout.stockquotationlayout);
		init();
		initData();
	}
	private void initData(){
		// The adapter keeps this list instance, so setStockView replaces its contents in place
		// instead of assigning a new list.
		stockList=new ArrayList<StockEntity>();
		slAdapter=new StockListAdapter(this,stockList );
		stockListView.setAdapter(slAdapter);
		stockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				StockEntity entity=(StockEntity)stockListView.getItemAtPosition(arg2);
				Intent it=new Intent();
				it.putExtra("StockEntity", entity);
				// With FLAG_ACTIVITY_SINGLE_TOP, a detail screen already at the top of the stack
				// receives the intent instead of a new copy being created.
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AppHelper.goActivity(ToolsStockQuotationActivity.this, ToolsStockItemShowActivity.class ,it);
			}
		});
		getStockMarketRe();
	}
	@Override
	protected void onResume() {
		// Clears a busy flag left over from a request still pending when the screen was left, so
		// the button and refresh respond again.
		isLoading=false;
		super.onResume();
		
		AppHelper.setTools(8);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppHelper.closeKB(this);
	}
	private void init(){
		loadingLayout=(LinearLayout)findViewById(R.id.stock_loadingView);
		stockMarketLayout=(RelativeLayout)findViewById(R.id.stockMarketLayout);
		
		pb=(ProgressBar)findViewById(R.id.stock_pb);
		refreshImageView=(ImageView)findViewById(R.id.btn_stock_refresh);
		
		// The loading layout stays up until the first index reply; the index panel becomes visible
		// only after a parsed result.
		loadingLayout.setVisibility(View.VISIBLE);
		stockMarketLayout.setVisibility(View.GONE);
		
		stockMarketName1=(TextView)findViewById(R.id.stockMarketName1);
		stockMarketName2=(TextView)findViewById(R.id.stockMarketName2);
		stockMarketName3=(TextView)findViewById(R.id.stockMarketName3);
		stockMarketName4=(TextView)findViewById(R.id.stockMarketName4);
		stockMarketName1.setOnClickListener(marketNameListener);
		stockMarketName2.setOnClickListener(marketNameListener);
		stockMarketName3.setOnClickListener(marketNameListener);
		stockMarketName4.setOnClickListener(marketNameListener);
		
		stockMarketPoint1=(TextView)findViewById(R.id.stockMarketPoint1);
		stockMarketPoint2=(TextView)findViewById(R.id.stockMarketPoint2);
		stockMarketPoint3=(TextView)findViewById(R.id.stockMarketPoint3);
		stockMarketPoint4=(TextView)findViewById(R.id.stockMarketPoint4);
		
		stockMarketPointAmplitude1=(TextView)findViewById(R.id.stockMarketPointAmplitude1);
		stockMarketPointAmplitude2=(TextView)findViewById(R.id.stockMarketPointAmplitude2);
		stockMarketPointAmplitude3=(TextView)findViewById(R.id.stockMarketPointAmplitude3);
		stockMarketPointAmplitude4=(TextView)findViewById(R.id.stockMarketPointAmplitude4);
		
		stockMarketPointAmplitudePercentage1=(TextView)findViewById(R.id.stockMarketPointAmplitudePercentage1);
		stockMarketPointAmplitudePercentage2=(TextView)findViewById(R.id.stockMarketPointAmplitudePercentage2);
		stockMarketPointAmplitudePercentage3=(TextView)findViewById(R.id.stockMarketPointAmplitudePercentage3);
		stockMarketPointAmplitudePercentage4=(TextView)findViewById(R.id.stockMarketPointAmplitudePercentage4);
		
		stockListView=(ListView)findViewById(R.id.stockListView);
		stockListEmptyView=(TextView)findViewById(R.id.stocklistEmptyView);
		neterrorView=(TextView)findViewById(R.id.stock_neterrorView);
		
		stockIdEdit=(EditText)findViewById(R.id.stockquotationlayout_stockIdText);
		stockCheckBt=(Button)findViewById(R.id.stockquotationlayout_checkbt);
		stockCheckBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored while a request is running; the code is sent exactly as typed, with no
				// trimming, and an empty field only shows a toast.
				if(!isLoading){
					String stockCode=stockIdEdit.getText().toString();
					if(TextUtils.isEmpty(stockCode)){
						Toast.makeText(ToolsStockQuotationActivity.this, R.string.tools_2_stockCodeisEmpty, Toast.LENGTH_LONG).show();
					}else{
						stockId=stockCode;
						getCheckStockRe();
						AppHelper.closeKB(ToolsStockQuotationActivity.this);
					}
				}
			}
		});
	}
	private void getCheckStockRe(){
		// With no network nothing is sent and isLoading is left unchanged.
		if(!AppHelper.netWorkAvailable(this)){
			T.show(R.string.info_network_error);
		}else{
			isLoading=true;
			pb.setVisibility(View.VISIBLE);
			refreshImageView.setVisibility(View.GONE);
			// Re-enabled by setStockView or by checkHandler's default branch.
			stockCheckBt.setEnabled(false);
			// Same request type as the index request; only req_stockCode differs, here a single
			// typed or tapped code.
			String[] params=new String[]{
					"req_type","22",
					"req_stockCode",stockId,
			};
			new HttpHandleTask(checkHandler,new HttpQueryParams(params)).execute();
		}
	}
	private void getStockMarketRe(){
		// Offline, the error view replaces both the loading layout and the index panel.
		if(!AppHelper.netWorkAvailable(this)){
			T.show(R.string.info_network_error);
			neterrorView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			stockMarketLayout.setVisibility(View.GONE);
		}else{
			isLoading=true;
			pb.setVisibility(View.VISIBLE);
			refreshImageView.setVisibility(View.GONE);
			// After an offline attempt the error view is showing; swap it back to the loading
			// layout so the retry shows progress.
			if(neterrorView.getVisibility()==View.VISIBLE){
				neterrorView.setVisibility(View.GONE);
				stockMarketLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
			}
			String[] params=new String[]{
					"req_type","22",
					"req_stockCode",StockMarketId,
			};
			new HttpHandleTask(stockMarketHandler,new HttpQueryParams(params)).execute();
		}
	}
	private void setStockMarketView(String stockJsonString){
		try{
			// The reply is a JSON object whose content field holds the array as a string, so it is
			// parsed twice: once here and again as a JSONArray below.
			if(JSONHelper.isResultOK(stockJsonString)){
				JSONObject job=new JSONObject(stockJsonString);
				String content=job.getString("content");
				
				
				
				// An empty or "[]" content returns early: the panel is left as it was and only the
				// refresh icon comes back.
				if(TextUtils.isEmpty(content)||TextUtils.equals("[]", content)){
					T.show(R.string.tools_2_stockChecknotexist);
					pb.setVisibility(View.GONE);
					refreshImageView.setVisibility(View.VISIBLE);
					return;
				}
				
				JSONArray array=new JSONArray(content);
				// Each entry is routed by zqdm to one of the four fixed slots; entries with any
				// other code are skipped, and a missing numeric field throws into the catch below.
				for(int i=0;i<array.length();i++){
					String zqdm=array.getJSONObject(i).getString("zqdm");
					String zqjc=array.getJSONObject(i).getString("zqjc");
					double jrkp=array.getJSONObject(i).getDouble("jrkp");
					double zjcj=array.getJSONObject(i).getDouble("zjcj");
					double zrsp=array.getJSONObject(i).getDouble("zrsp");
					double jsd2=array.getJSONObject(i).getDouble("jsd2");
					double jsd1=array.getJSONObject(i).getDouble("jsd1");
					if(TextUtils.equals(zqdm, SZZS)){//大盘指数：上涨显示红色，下跌显示绿色
						// jsd2 of exactly 0 takes the green ↓ branch. Example: zjcj 3100.50 and
						// zrsp 3080.25 show 3100.50 and " ↑ 20.25", and a jsd2 of 0.66 reaches
						// S.formatNumber_P as 0.0066.
						if(jsd2>0.0){//jsd2--涨幅(乘以100后的值)
							ViewHelper.setColors(R.color.Red, stockMarketPoint1,stockMarketPointAmplitude1,stockMarketPointAmplitudePercentage1);
							stockMarketName1.setText(zqjc);
							stockMarketPoint1.setText(df.format(zjcj));
							stockMarketPointAmplitude1.setText(" ↑ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage1.setText(" ↑ "+S.formatNumber_P(jsd2/100));//涨幅
						}else{
							ViewHelper.setColors(R.color.Green, stockMarketPoint1,stockMarketPointAmplitude1,stockMarketPointAmplitudePercentage1);
							stockMarketName1.setText(zqjc);
							stockMarketPoint1.setText(df.format(zjcj));
							stockMarketPointAmplitude1.setText(" ↓ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage1.setText(" ↓ "+S.formatNumber_P(jsd2/100));
						}
					}else if(TextUtils.equals(zqdm, HS300)){
						if(jsd2>0.0){//jsd2--涨幅
							ViewHelper.setColors(R.color.Red, stockMarketPoint2,stockMarketPointAmplitude2,stockMarketPointAmplitudePercentage2);
							stockMarketName2.setText(zqjc);
							stockMarketPoint2.setText(df.format(zjcj));
							stockMarketPointAmplitude2.setText(" ↑ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage2.setText(" ↑ "+S.formatNumber_P(jsd2/100));//涨幅
						}else{
							ViewHelper.setColors(R.color.Green, stockMarketPoint2,stockMarketPointAmplitude2,stockMarketPointAmplitudePercentage2);
							stockMarketName2.setText(zqjc);
							stockMarketPoint2.setText(df.format(zjcj));
							stockMarketPointAmplitude2.setText(" ↓ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage2.setText("↓"+S.formatNumber_P(jsd2/100));
						}
					}else if(TextUtils.equals(zqdm, SZCZ)){
						if(jsd2>0.0){//jsd2--涨幅
							ViewHelper.setColors(R.color.Red, stockMarketPoint3,stockMarketPointAmplitude3,stockMarketPointAmplitudePercentage3);
							stockMarketName3.setText(zqjc);
							stockMarketPoint3.setText(df.format(zjcj));
							stockMarketPointAmplitude3.setText(" ↑ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage3.setText(" ↑ "+S.formatNumber_P(jsd2/100));//涨幅
						}else{
							ViewHelper.setColors(R.color.Green, stockMarketPoint3,stockMarketPointAmplitude3,stockMarketPointAmplitudePercentage3);
							stockMarketName3.setText(zqjc);
							stockMarketPoint3.setText(df.format(zjcj));
							stockMarketPointAmplitude3.setText(" ↓ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage3.setText("↓"+S.formatNumber_P(jsd2/100));
						}
					}else if(TextUtils.equals(zqdm, JJZS)){
						if(jsd2>0.0){//jsd2--涨幅
							ViewHelper.setColors(R.color.Red, stockMarketPoint4,stockMarketPointAmplitude4,stockMarketPointAmplitudePercentage4);
							stockMarketName4.setText(zqjc);
							stockMarketPoint4.setText(df.format(zjcj));
							stockMarketPointAmplitude4.setText(" ↑ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage4.setText(" ↑ "+S.formatNumber_P(jsd2/100));//涨幅
						}else{
							ViewHelper.setColors(R.color.Green, stockMarketPoint4,stockMarketPointAmplitude4,stockMarketPointAmplitudePercentage4);
							stockMarketName4.setText(zqjc);
							stockMarketPoint4.setText(df.format(zjcj));
							stockMarketPointAmplitude4.setText(" ↓ "+df.format(zjcj-zrsp));
							stockMarketPointAmplitudePercentage4.setText("↓"+S.formatNumber_P(jsd2/100));
						}
					}
					
				}
				// Shown only after the loop, so if a later entry throws, the slots already filled
				// stay updated while the panel keeps its previous visibility.
				stockMarketLayout.setVisibility(View.VISIBLE);
				
			}else{
				Toast.makeText(this,R.string.tools_2_stockCheckerror, Toast.LENGTH_SHORT).show();
			}
			
			// Runs for both OK and not-OK replies, handing the refresh icon back.
			pb.setVisibility(View.GONE);refreshImageView.setVisibility(View.VISIBLE);
		}catch(Exception e){
			// Parse errors are only logged; the refresh icon comes back so the user can retry.
			e.printStackTrace();
			pb.setVisibility(View.GONE);refreshImageView.setVisibility(View.VISIBLE);
			
		}
	}
	private void setStockView(String stockJsonString){
		try{
			// Same two-step parse as setStockMarketView; isLoading is not touched on any path
			// here.
			if(JSONHelper.isResultOK(stockJsonString)){
				JSONObject job=new JSONObject(stockJsonString);
				String content=job.getString("content");
				if(TextUtils.isEmpty(content)||TextUtils.equals("[]", content)){
					T.show(R.string.tools_2_stockChecknotexist);
					stockCheckBt.setEnabled(true);
					stockIdEdit.setEnabled(true);
					pb.setVisibility(View.GONE);
					refreshImageView.setVisibility(View.VISIBLE);
					return;
				}
				
				JSONArray array=new JSONArray(content);
				// Several matches fill the list; exactly one skips the list and opens the detail
				// screen. A zero-length array spelled other than "[]" reaches the single-entry
				// branch, where getJSONObject(0) throws into the catch.
				if(array.length()>1){
					
					// Built in full before stockList is touched, so a parse error on any entry
					// leaves the displayed list unchanged.
					List<StockEntity> list=new ArrayList<StockEntity>();
					for(int i=0;i<array.length();i++){
						String zqdm=array.getJSONObject(i).getString("zqdm");
						String zqjc=array.getJSONObject(i).getString("zqjc");
						double jrkp=array.getJSONObject(i).getDouble("jrkp");
						double zjcj=array.getJSONObject(i).getDouble("zjcj");
						double zrsp=array.getJSONObject(i).getDouble("zrsp");
						double jsd2=array.getJSONObject(i).getDouble("jsd2");
						double jsd1=array.getJSONObject(i).getDouble("jsd1");
						// These six fields are read with getString and stored as strings, unlike
						// the five numeric fields read above with getDouble.
						String zgcj=array.getJSONObject(i).getString("zgcj");
						String zdcj=array.getJSONObject(i).getString("zdcj");
						String cjl=array.getJSONObject(i).getString("cjl");
						String cjje=array.getJSONObject(i).getString("cjje");
						String hsl=array.getJSONObject(i).getString("hsl");
						String scdm=array.getJSONObject(i).getString("scdm");
						
						StockEntity entity=new StockEntity();
						entity.setZqdm(zqdm);
						entity.setZqjc(zqjc);
						entity.setJrkp(jrkp);
						entity.setZjcj(zjcj);
						entity.setZrsp(zrsp);
						entity.setJsd2(jsd2);
						entity.setJsd1(jsd1);
						entity.setZgcj(zgcj);
						entity.setZdcj(zdcj);
						entity.setCjl(cjl);
						entity.setCjje(cjje);
						entity.setHsl(hsl);
						entity.setScdm(scdm);
						list.add(entity);
					}
					stockListEmptyView.setVisibility(View.GONE);
					stockListView.setVisibility(View.VISIBLE);
					// Cleared and refilled in place because the adapter holds this same list;
					// notifyDataSetChanged then redraws the rows.
					stockList.clear();
					stockList.addAll(list);
					slAdapter.notifyDataSetChanged();
				}else{
					String zqdm=array.getJSONObject(0).getString("zqdm");
					String zqjc=array.getJSONObject(0).getString("zqjc");
					double jrkp=array.getJSONObject(0).getDouble("jrkp");
					double zjcj=array.getJSONObject(0).getDouble("zjcj");
					double zrsp=array.getJSONObject(0).getDouble("zrsp");
					double jsd2=array.getJSONObject(0).getDouble("jsd2");
					double jsd1=array.getJSONObject(0).getDouble("jsd1");
					String zgcj=array.getJSONObject(0).getString("zgcj");
					String zdcj=array.getJSONObject(0).getString("zdcj");
					String cjl=array.getJSONObject(0).getString("cjl");
					String cjje=array.getJSONObject(0).getString("cjje");
					String hsl=array.getJSONObject(0).getString("hsl");
					String scdm=array.getJSONObject(0).getString("scdm");
					StockEntity entity=new StockEntity();
					entity.setZqdm(zqdm);
					entity.setZqjc(zqjc);
					entity.setJrkp(jrkp);
					entity.setZjcj(zjcj);
					entity.setZrsp(zrsp);
					entity.setJsd2(jsd2);
					entity.setJsd1(jsd1);
					entity.setZgcj(zgcj);
					entity.setZdcj(zdcj);
					entity.setCjl(cjl);
					entity.setCjje(cjje);
					entity.setHsl(hsl);
					entity.setScdm(scdm);
					
					Intent it=new Intent();
					it.putExtra("StockEntity", entity);
					// Same launch as a list tap in initData, with the freshly built entity.
					it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AppHelper.goActivity(this, ToolsStockItemShowActivity.class,it );
				}
			}else{
				Toast.makeText(this,R.string.tools_2_stockCheckerror, Toast.LENGTH_SHORT).show();
			}
			// Restores the search controls after either outcome; the early return above does the
			// same on its own path.
			stockCheckBt.setEnabled(true);
			stockIdEdit.setEnabled(true);
			pb.setVisibility(View.GONE);refreshImageView.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
			pb.setVisibility(View.GONE);refreshImageView.setVisibility(View.VISIBLE);
			
		}
	}
	/**
	 * Takes a View so it can act as a click handler; it reloads only the index panel and does
	 * nothing while a request is running.
	 */
	public void doRefresh(View v){
		if(!isLoading){
			getStockMarketRe();
		}
	}

	
}
