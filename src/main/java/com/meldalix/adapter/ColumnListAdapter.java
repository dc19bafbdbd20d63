/*
 * Binds InformationItem rows in a PullToRefreshListView: an optional image, the title, HTML
 * content, and favourite and share counts. Images come through AsyncBitmapLoader. The row's
 * ImageView is tagged with its url, and the load callback looks the view up by that tag in the
 * list, so a bitmap reaches only a row that still shows that url. When an item has no content,
 * getView starts a GetContentThread that fetches it by info id and posts a result code to a
 * Handler. The Handler writes the content or an error text into the item, saves fetched content
 * through InfoHelper, and calls notifyDataSetChanged so the row is bound again.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.exception.ZMIV2Exception;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.http.zmv2InterfaceController;
import com.meldalix.model.InformationItem;
import com.meldalix.network.AsyncBitmapLoader;
import com.meldalix.view.PullToRefreshListView;

import java.util.List;

public class ColumnListAdapter extends BaseAdapter {

	Context ctx;
	List<InformationItem> list;
	PullToRefreshListView lv;
	int type;

	public ColumnListAdapter(Context ctx, List<InformationItem> list,
			PullToRefreshListView lv, int type) {
		this.ctx = ctx;
		this.list = list;
		this.lv = lv;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final InformationItem item = list.get(position);

		ColumnListViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.financialcolumnlist_item_layout, null);

			holder = new ColumnListViewHolder();

			holder.weiboImage = (ImageView) convertView
					.findViewById(R.id.financialcolumnlist_item_layout_imgview);

			holder.weiboTitle = (TextView) convertView
					.findViewById(R.id.financialcolumnlist_item_layout_Title);

			holder.weibotransmitNumber = (TextView) convertView
					.findViewById(R.id.financialcolumnlist_item_layout_transmitNumberView);

			holder.weibocommentNumber = (TextView) convertView
					.findViewById(R.id.financialcolumnlist_item_layout_commentNumberView);

			holder.weiboContent = (TextView) convertView
					.findViewById(R.id.financialcolumnlist_item_layout_weiboContent);

			convertView.setTag(holder);

		} else {
			holder = (ColumnListViewHolder) convertView.getTag();
		}

		// setImage
		if (TextUtils.isEmpty(item.getContent_img())) {
			holder.weiboImage.setVisibility(View.GONE);
		} else {

			holder.weiboImage.setVisibility(View.VISIBLE);

			// The tag must be set before loadBitmap so that the callback's findViewWithTag can
			// find this view. If the row has been reused for another url by then, no view matches
			// and the bitmap is dropped.
			holder.weiboImage.setTag(item.getContent_img());

			Bitmap bt = AsyncBitmapLoader.getInstance(ctx).loadBitmap(
					holder.weiboImage, item.getContent_img(),
					new AsyncBitmapLoader.ImageCallback() {

						@Override
						public void imageLoad(ImageView imageView, String url,
								Bitmap bitmap) {
							ImageView mImageView = (ImageView) lv
									.findViewWithTag(url);
							if (bitmap != null && mImageView != null) {
								mImageView.setImageBitmap(bitmap);
							}
						}
					});
			// A non-null return means the bitmap was available at once. Otherwise the loading
			// placeholder shows until the callback replaces it.
			if (bt != null) {
				holder.weiboImage.setImageBitmap(bt);
			} else {
				
				holder.weiboImage.setImageResource(R.drawable.pic_loading);
			}

		}

		// setTitle
		holder.weiboTitle.setText(item.getTitle());

		
		if (TextUtils.isEmpty(item.getContent())) {
			holder.weiboContent.setText("");
			// 0: content loaded, -1: loading failed, -2: network not available
			Handler h = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// The error text is stored as the item's content. The next bind then finds it
					// non-empty, shows it as content and does not fetch again.
					case -1:
						item.setContent("loading error");
						notifyDataSetChanged();
						break;
					case -2:
						item.setContent(AppHelper.getString(R.string.info_network_error)+" "+AppHelper.getString(R.string.detailcontentloadingerror));
						notifyDataSetChanged();
						break;
					case 0:

						// The save and the redraw happen only for non-empty content. An empty
						// string leaves the item empty, so the next bind starts another fetch.
						if (!TextUtils.isEmpty(msg.obj.toString())) {
							item.setContent(msg.obj.toString());
							InfoHelper.saveInformation(item);
							notifyDataSetChanged();
						}
						break;
					default:
						break;
					}
				}
			};
			// A fetch starts on every bind of a row whose content is still empty. A row that comes
			// back into view before the reply arrives therefore starts another thread.
			new GetContentThread(item.getInfo_id(),h,ctx).start();
			
		} else {
			S.setHtmlContent(holder.weiboContent, item.getContent());

		}
		
		
		
		holder.weibocommentNumber.setText(AppHelper.getString(R.string.fav) + item.getFavNum());
		holder.weibotransmitNumber.setText(AppHelper.getString(R.string.share) + item.getShareNum());
		

		return convertView;
	}

	static class ColumnListViewHolder {
		ImageView weiboImage;
		TextView weiboTitle;
		TextView weiboContent;
		TextView weibotransmitNumber;
		TextView weibocommentNumber;
	}

	private class GetContentThread extends Thread{
		
		
		Handler h;
		int id;
		Context ctx;
		
		public GetContentThread(int id,Handler h,Context ctx) {
			this.h=h;
			this.id=id;
			this.ctx=ctx;
		}

		@Override
		public void run() {
			super.run();
			
			// With no network, -2 is posted without calling the server.
			if(AppHelper.netWorkAvailable(ctx)){
				try {
					String content = zmv2InterfaceController.getInstance().getDetailInfo(id);
					
					// A null or empty reply is reported as -1, the same code as a thrown
					// ZMIV2Exception.
					if(content!=null && !TextUtils.isEmpty(content)){
						Message.obtain(h, 0,content).sendToTarget();
					}else{
						Message.obtain(h, -1).sendToTarget();
					}
				} catch (ZMIV2Exception e) {
					e.printStackTrace();
					Message.obtain(h, -1).sendToTarget();
				}
			}else{
				
				Message.obtain(h, -2).sendToTarget();
			}
		}
		
	}
	
	
	
}
