/*
 * Shows the details of one stock or index. onCreate reads a serialized StockEntity from the
 * intent, keeps its market code in stockType and passes it to setData, which fills the labels and
 * starts loading a daily chart picture. The refresh icon calls getCheckStockRe, which builds a
 * query from stockId and stockType and runs an HTTP task. The handler parses the first entry of
 * the reply's content array into a new entity and sends it back through setData. While a request
 * runs the refresh icon is hidden and the spinner shown, and every handler branch swaps them back.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meldalix.R;
import com.meldalix.T;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.JSONHelper;
import com.meldalix.model.StockEntity;
import com.meldalix.network.AsyncBitmapLoader;
import com.meldalix.network.HttpHandleTask;
import com.meldalix.network.HttpQueryParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票Item条目详细信息
 *
 */
public class ToolsStockItemShowActivity extends Activity{  
	/**
	 * Extra key under which the caller must put a StockEntity; onCreate casts it and reads its
	 * market code at once, so it has to be present.
	 */
	public  final static String STOCKITEM_INTENT_KEY = "StockEntity";

	/**
	 * Chart kinds passed to getStockKPic; any other value loads no picture.
	 */
	public final static int STOCKTYPE = 0;
	public final static int INDEXTYPE = 1;

	private ProgressBar pb;  // 旋转的刷新

	private TextView stockItemName;   //  股票简称
	private TextView stockItemZRSP;  // 昨日收盘
	private TextView stockItemJRKP;  // 今日开盘
	private TextView stockItemZJCJ;  // 最近成交
	private TextView stockItemZGCJ;  // 最高成交
	private TextView stockItemZDCJ;  // 最低成交
	private TextView stockItemCJL;   // 成交量
	private TextView stockItemCJJE; // 成交金额
	private TextView stockItemHSL;  // 换手率
	private TextView stockItemJSD1;  // 静态市盈率
	private TextView stockItemJSD2;  // 涨跌幅

	private ImageView stockReImage;  // 重新刷新


	private ImageView stockImage;  // K线图 Image

	private TextView  nameText;  // 股票名称

	/**
	 * Set only in onCreate from the intent's entity, so refreshes keep that market code even when
	 * a reply carries a different one.
	 */
	private String stockType = "";   // 股票类型 stockType

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){

			// Only the first element of content is read; price fields are read as doubles and the
			// rest as strings, and a missing key throws JSONException, which skips setData and the
			// success toast.
			case HttpHandleTask.MSG_RESULT:    // 获取股票

				String jsonString = (String) msg.obj;
				try {
					if (JSONHelper.isResultOK(jsonString)) {
						JSONObject jsonObj = new JSONObject(jsonString);
						JSONArray conArray = new JSONArray(jsonObj.getString("content"));
						String zqdm = conArray.getJSONObject(0).getString("zqdm");
						String zqjc = conArray.getJSONObject(0).getString("zqjc");
						double jrkp = conArray.getJSONObject(0).getDouble("jrkp");
						double zjcj = conArray.getJSONObject(0).getDouble("zjcj");
						double zrsp = conArray.getJSONObject(0).getDouble("zrsp");
						double jsd2 = conArray.getJSONObject(0).getDouble("jsd2");
						double jsd1 = conArray.getJSONObject(0).getDouble("jsd1");
						String zgcj = conArray.getJSONObject(0).getString("zgcj");
						String zdcj = conArray.getJSONObject(0).getString("zdcj");
						String cjl = conArray.getJSONObject(0).getString("cjl");
						String cjje = conArray.getJSONObject(0).getString("cjje");
						String hsl = conArray.getJSONObject(0).getString("hsl");
						String scdm = conArray.getJSONObject(0).getString("scdm");

						StockEntity item = new StockEntity();
						item.setZqdm(zqdm);
						item.setZqjc(zqjc);
						item.setJrkp(jrkp);
						item.setZjcj(zjcj);
						item.setZrsp(zrsp);
						item.setJsd2(jsd2);
						item.setJsd1(jsd1);
						item.setZgcj(zgcj);
						item.setZdcj(zdcj);
						item.setCjl(cjl);
						item.setCjje(cjje);
						item.setHsl(hsl);
						item.setScdm(scdm);
						setData(item);
						Toast.makeText(ToolsStockItemShowActivity.this, R.string.stockregetover, Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(ToolsStockItemShowActivity.this, R.string.version_check_serviceerror, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Reached after success, a failed result and a parse error alike, so the refresh
				// icon always comes back.
				stockReImage.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				break;

			// MSG_FALSE and MSG_ERROR get the same toast and the same restoring of the refresh
			// icon.
			case HttpHandleTask.MSG_FALSE:

				Toast.makeText(ToolsStockItemShowActivity.this, R.string.stockcheck_error, Toast.LENGTH_LONG).show();
				stockReImage.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);
				break;

			case HttpHandleTask.MSG_ERROR:

				Toast.makeText(ToolsStockItemShowActivity.this, R.string.stockcheck_error, Toast.LENGTH_LONG).show();
				stockReImage.setVisibility(View.VISIBLE);
				pb.setVisibility(View.GONE);

				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stockquotationlayout2);

		initViews();

		Intent intent = getIntent();
		StockEntity item = (StockEntity) intent.getSerializableExtra(STOCKITEM_INTENT_KEY);
		// stockType comes from this first entity only; setData does not change it.
		stockType = item.getScdm();
		setData(item);
	}

	/**
	 * 初始化
	 */
	private void initViews(){
		stockItemName = (TextView) this.findViewById(R.id.stockItemNameJC);   //  股票简称
		stockItemZRSP = (TextView) this.findViewById(R.id.stockItemZRSP);    // 昨日收盘
		stockItemJRKP = (TextView) this.findViewById(R.id.stockItemJRKP);    // 今日开盘
		stockItemZJCJ = (TextView) this.findViewById(R.id.stockItemZJCJ);   // 最近成交
		stockItemZGCJ = (TextView) this.findViewById(R.id.stockItemZGCJ);   // 最高成交
		stockItemZDCJ = (TextView) this.findViewById(R.id.stockItemZDCJ);  // 最低成交
		stockItemCJL = (TextView) this.findViewById(R.id.stockItemCJL);     // 成交量
		stockItemCJJE = (TextView) this.findViewById(R.id.stockItemCJJE);      // 成交金额
		stockItemHSL = (TextView) this.findViewById(R.id.stockItemHSL);     // 换手率
		stockItemJSD1 = (TextView) this.findViewById(R.id.stockItemJSD1);   // 静态市盈率
		stockItemJSD2 = (TextView) this.findViewById(R.id.stockItemJSD2);   // 涨跌幅

		stockReImage = (ImageView) this.findViewById(R.id.stockItemRefreshImageView); // 重新刷新
		stockReImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckStockRe();  // 重新获取股票的涨跌信息
			}
		});
		// K线图 ImageView
		stockImage = (ImageView) this.findViewById(R.id.stockquotationlayout_stockImageView);
		nameText = (TextView) findViewById(R.id.stockquotationlayout_stockNameText);
		pb = (ProgressBar) this.findViewById(R.id.stockItemProgressBar);  // 旋转的刷新
	}



	// 赋值
	private String stockId = "";   // 股票代码
	/**
	 * A market code of "zs" selects the index chart and any other value the stock chart; stockId
	 * is stored so that a later refresh asks for the same code.
	 */
	private void setData(StockEntity stockEntity){
		//股票:http://img.gtimg.cn/images/kline/hushen_little6/stocks/day/sh600037.png
		//指数:http://img.gtimg.cn/images/kline/hushen_little6/indexs/day/sh000001.png
		if(TextUtils.equals(stockEntity.getScdm(), "zs")){  // 指数kpic

			getStockKPic(stockEntity.getZqdm(), INDEXTYPE);  // 获取K线图
		}else{    // 股价kpic
			getStockKPic(stockEntity.getZqdm(), STOCKTYPE);  // 获取K线图
		}

		stockId = stockEntity.getZqdm();    // 设置stockId  用在重新刷新信息的时候

		nameText.setText(stockEntity.getZqdm());   // 股票编码
		stockItemName.setText(stockEntity.getZqjc());   // 股票描述
		stockItemZRSP.setText(String.valueOf(stockEntity.getZrsp()));  // 赋值昨日收盘价格
		stockItemJRKP.setText(String.valueOf(stockEntity.getJrkp()));  // 今日开盘赋值
		stockItemZJCJ.setText(String.valueOf(stockEntity.getZjcj()));   // 赋值最近成交
		stockItemZGCJ.setText(stockEntity.getZgcj());   //  最高成交
		stockItemZDCJ.setText(stockEntity.getZdcj());   // 最低成交
		stockItemCJL.setText(stockEntity.getCjl());     // 成交量
		// The turnover string is reduced by formatLong to whole units of ten thousand and followed
		// by the unit string.
		stockItemCJJE.setText(formatLong(stockEntity.getCjje())+AppHelper.getString(R.string.w)); // 成交金额
		stockItemHSL.setText(stockEntity.getHsl()+"%"); // 换手率
		stockItemJSD1.setText(String.valueOf(stockEntity.getJsd1())); // 静态市盈率
		stockItemJSD2.setText(String.valueOf(stockEntity.getJsd2())+"%"); // 涨跌幅


	}

	/**
	 * 重新获取股票的涨跌信息
	 */
	private void getCheckStockRe(){
		// 判断网络是否可用
		if(!AppHelper.netWorkAvailable(this)){
			// 网络不太稳定哦
			T.show(R.string.info_network_error);
			// Returns before any view changes, so the refresh icon stays visible and no request is
			// sent.
			return;
		}
		stockReImage.setVisibility(View.GONE);
		pb.setVisibility(View.VISIBLE);   // 设置为旋转
		HttpQueryParams httpParams = new HttpQueryParams();
		httpParams.add("req_type", "22");
		// For an index the code gets an exchange prefix: "sz" only for stockId 399001 and "sh" for
		// any other, so 000001 is sent as sh000001; a stock code is sent unchanged.
		if(TextUtils.equals(stockType, "zs")){
			// 指数信息
			if(TextUtils.equals(stockId, "399001")){   // 深圳成指
				httpParams.add("req_stockCode", "sz"+stockId);
			}else{
				httpParams.add("req_stockCode", "sh"+stockId);
			}
		}else{
			// 股票价格
			httpParams.add("req_stockCode", stockId);  // 设置信息
		}

		// The reply reaches handler as MSG_RESULT, MSG_FALSE or MSG_ERROR.
		new HttpHandleTask(handler, httpParams).execute();
	}

	/**
	 * 获取股票的K线
	 * @param stockCode 股票代码
	 * @param type 0 - 股票  1 - 指数
	 */
	private void getStockKPic(String stockCode,int type){
		// Without a code no URL is built and the image view keeps what it already shows.
		if(TextUtils.isEmpty(stockCode)){
			return;
		}

		//股票:http://img.gtimg.cn/images/kline/hushen_little6/stocks/day/sh600037.png
		//指数:http://img.gtimg.cn/images/kline/hushen_little6/indexs/day/sh000001.png

		//生成随机的数字

		long rand = Math.round(Math.random() * 89999 + 10000);

		AsyncBitmapLoader asyncImageLoader = null;
		// The path is completed from type and stockCode, with rand appended as a query parameter;
		// rand lies between 10000 and 99999, so repeated calls usually request different URLs.
		String imageURL = "http://img.gtimg.cn/images/kline/hushen_little6/";

		// 如果是股票
		if(type==STOCKTYPE){
			imageURL += "stocks/day/" + stockCode + ".png?rand=" + rand;
		}else if(type==INDEXTYPE){  
			// 指数
			imageURL += "indexs/day/" + stockCode + ".png?rand=" + rand;
		}else{
			imageURL =null;
		}
		if(imageURL!=null){
			asyncImageLoader = AsyncBitmapLoader.getInstance(ToolsStockItemShowActivity.this);
			// A bitmap returned at once is shown directly; otherwise the callback sets it later,
			// or shows a download-error toast when it receives null.
			Bitmap bt = asyncImageLoader.loadBitmap(stockImage,imageURL,new AsyncBitmapLoader.ImageCallback() {

				@Override
				public void imageLoad(ImageView imageView, String url, Bitmap bitmap) {
					if(bitmap!=null){
						imageView.setImageBitmap(bitmap);
					}else{
						Toast.makeText(ToolsStockItemShowActivity.this, R.string.tools_2_stockImagedownloaderror, Toast.LENGTH_LONG).show();
					}
				}
			});
			if(null!=bt)
				stockImage.setImageBitmap(bt);
		}
	}

	/**
	 * 将金额去掉逗号后换算为以万为单位的整数
	 */
	private static String formatLong(String amount)
	{

		// Both ASCII and full-width commas are removed before parsing; for example "1,234,567"
		// becomes 1234567, and integer division by 10000 returns "123". Text that does not parse
		// as a long gives "0".
		String longstr = amount.replace(",", "");
		longstr = longstr.replace("，", "");
		long longN = 0;
		try {
			longN = Long.valueOf(longstr);
		} catch (Exception e) {
		}

		return String.valueOf(longN / 10000); // 以万为单位，只到整数部分
	}


	/**
	 * Takes a View so it can serve as a click handler; it only closes this screen.
	 */
	public void backMain(View v) {
		finish();
	}
}
