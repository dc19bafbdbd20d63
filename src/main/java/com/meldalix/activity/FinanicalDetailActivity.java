/*
 * Shows one stored news item: its title, column name plus publish time, and HTML body, with
 * buttons to toggle favourite, share through the system chooser and post to Sina Weibo. The item
 * id arrives in the INFO_ID extra and the item is loaded once in onCreate. The body comes from the
 * local store or the item itself; only when both are empty is it fetched on a background thread
 * and handed to mHandler on the main thread. The share count on the button is whatever
 * InfoHelper.addShare returns after each share action.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.T;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.InfoHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InformationItem;
import com.meldalix.sinaweibo.sinaWeiboManager;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/**
 * 资讯正文: 标题、栏目和时间、正文(库中没有时向服务器取); 收藏/取消收藏, 分享(计数), 分享到新浪微博.
 * 打开时传 INFO_ID (库中一条资讯的 id)
 */
public class FinanicalDetailActivity extends Activity {

	private int info_id;
	private InformationItem item;
	private TextView tvw_content;
	private Button btn_fav, btn_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_detail);
		// A missing extra gives id 0, which is still passed to InfoHelper.getItem.
		info_id = getIntent().getIntExtra("INFO_ID", 0);
		item = InfoHelper.getItem(info_id);
		((TextView) findViewById(R.id.detail_title)).setText(item.getTitle());
		((TextView) findViewById(R.id.detail_info)).setText(S.isNull(item.getC_name()) ? item.getPub_at()
				: item.getC_name() + "  " + item.getPub_at());
		tvw_content = (TextView) findViewById(R.id.detail_content);
		btn_fav = (Button) findViewById(R.id.detail_fav);
		btn_share = (Button) findViewById(R.id.detail_share);
		showFav();
		showShare(item.getShareNum());
		showContent();
	}

	private void showContent() {
		// The body is looked up in the local store first, then in the item's content field; a
		// network fetch starts only if both are empty.
		String content = InfoHelper.getContent(info_id);
		if (TextUtils.isEmpty(content))
			content = item.getContent();
		if (!TextUtils.isEmpty(content)) {
			S.setHtmlContent(tvw_content, content);
			return;
		}
		// This placeholder stays until mHandler replaces it with the body or with the error text.
		tvw_content.setText(R.string.info_getting);
		new Thread() {
			@Override
			public void run() {
				String content = null;
				try {
					// Runs off the main thread; on ZMIV2Exception content stays null, and mHandler
					// then shows the load error text.
					content = zmv2InterfaceController.getInstance().getDetailInfo(info_id);
				} catch (ZMIV2Exception e) {
					e.printStackTrace();
				}
				// obj carries the body or null. mHandler is created on the main thread together
				// with the activity, so handleMessage runs there and can touch views.
				Message.obtain(mHandler, 0, content).sendToTarget();
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String content = (String) msg.obj;
			if (S.isNull(content)) {
				tvw_content.setText(R.string.detailcontentloadingerror);
			} else {
				// Keeps the fetched body on the in-memory item.
				item.setContent(content);
				S.setHtmlContent(tvw_content, content);
			}
		}
	};

	private void showFav() {
		btn_fav.setText(InfoHelper.isFav(info_id) ? R.string.fav_cancel : R.string.fav);
	}

	private void showShare(int count) {
		btn_share.setText(getString(R.string.share) + "(" + count + ")");
	}

	/**
	 * Flips the stored favourite state. showFav then reads the store again, so the label follows
	 * what was actually saved.
	 */
	public void doFav(View v) {
		if (InfoHelper.isFav(info_id)) {
			InfoHelper.cancelFav(info_id);
			T.show(R.string.fav_canceled);
		} else {
			InfoHelper.addFav(info_id);
			T.show(R.string.fav_added);
		}
		showFav();
	}

	public void doShare(View v) {
		// The count is increased and shown before the chooser opens, so it grows even if the user
		// cancels.
		showShare(InfoHelper.addShare(info_id));
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_TEXT, InfoHelper.contentShare(item));
		startActivity(Intent.createChooser(it, getString(R.string.share)));
	}

	public void doWeibo(View v) {
		sinaWeiboManager.share2SinaWeibo(this, InfoHelper.contentShare(item), new RequestListener() {
			@Override
			public void onComplete(String response) {
				// The listener may be called off the main thread, so view work is posted with
				// runOnUiThread. The share count grows only when the post succeeds.
				runOnUiThread(new Runnable() {
					public void run() {
						showShare(InfoHelper.addShare(info_id));
						T.show(R.string.weibo_shared);
					}
				});
			}

			@Override
			public void onError(WeiboException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						T.show(R.string.weibo_share_error);
					}
				});
			}
		});
	}

	public void goBack(View v) {
		finish();
	}
}
