/*
 * Shows the items InfoHelper.getFavItems returns and lets the user remove some of them in a
 * selection mode. A read-only InfoAdapter and a CheckableInfoAdapter take turns on one ListView,
 * each paired with its own click listener. In normal mode a tap opens FinanicalDetailActivity with
 * the item's info id; in selection mode a tap toggles the item's selected flag. doEdit enters
 * selection mode and goBack leaves it or finishes. doRemove deletes the chosen rows from tb_flag,
 * returns to normal mode and reloads the list.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meldalix.R;
import com.meldalix.adapter.InfoAdapter;
import com.meldalix.adapter.CheckableInfoAdapter;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.InfoHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.model.InformationItem;

public class CollectionListActivity extends Activity {

	/**
	 * True while adp_check is on the list; goBack reads it to choose between leaving selection
	 * mode and finishing.
	 */
	private boolean isEditing = false;
	private ListView lv_info;
	private InfoAdapter adp_info;
	private CheckableInfoAdapter adp_check;
	private ImageView img_btn_doedit, img_btn_doremove, img_btn_selectall;
	private RelativeLayout rly_select;

	/**
	 * Normal-mode listener; it must stay paired with adp_info because it looks items up in that
	 * adapter by position.
	 */
	private AdapterView.OnItemClickListener ocl_item = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InformationItem iItem = adp_info.getItem(position);
			Intent it = new Intent();
			it.putExtra("INFO_ID", iItem.getInfo_id());
			AppHelper.goActivity(CollectionListActivity.this,
					FinanicalDetailActivity.class, it);
		}
	};

	/**
	 * Selection-mode listener: it flips the item's flag in place and redraws, leaving the list
	 * contents unchanged.
	 */
	private AdapterView.OnItemClickListener ocl_select = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			InformationItem iItem = adp_check.getItem(position);
			iItem.setSelected(!iItem.isSelected());
			adp_check.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_list);

		init();
		initData();

	}

	private void init() {
		adp_info = new InfoAdapter(this, InfoAdapter.SHOW_COLUMN);
		adp_check = new CheckableInfoAdapter(this, CheckableInfoAdapter.SHOW_COLUMN);
		lv_info = (ListView) findViewById(R.id.lvw_info_collection);
		// The normal listener and adapter start on the list; doEdit and goBack always swap both
		// together.
		lv_info.setOnItemClickListener(ocl_item);
		lv_info.setAdapter(adp_info);

		img_btn_doedit = (ImageView) findViewById(R.id.img_btn_doedit);
		img_btn_doremove = (ImageView) findViewById(R.id.img_btn_doremove);
		img_btn_selectall = (ImageView) findViewById(R.id.img_btn_selectall);
		rly_select = (RelativeLayout) findViewById(R.id.rly_fav_select);
	}

	private void initData() {
		// Replaces the read-only adapter's items with a fresh read; doRemove calls this again
		// after deleting.
		adp_info.setItems(InfoHelper.getFavItems());
	}

	public void goBack(View v) {
		if (isEditing) {
			// Takes the same three views that doEdit passes to setGone, undoing that change.
			ViewHelper.setVisable(img_btn_doedit, img_btn_doremove, rly_select);
			lv_info.setAdapter(adp_info);
			lv_info.setOnItemClickListener(ocl_item);
			isEditing = false;
		} else
			finish();
	}

	public void doRemove(View v) {
		// The string from removeSelected goes inside the in (...) list with ftype=0; a string of
		// one character or less skips the delete.
		String ids = adp_check.removeSelected();
		if (ids.length() > 1) {
			DbAdapter.delete("tb_flag", "  ftype=0 and fid in (" + ids + ")",
					null);
		}
		// goBack leaves selection mode while isEditing is set, then initData re-reads the items so
		// deleted ones no longer show.
		goBack(null);
		initData();
	}

	public void doSelectAll(View v) {
		// The image tag holds the toggle: null or 0 means this press selects all, 1 means it
		// clears all; neither doEdit nor goBack resets it.
		if (img_btn_selectall.getTag() == null
				|| ((Integer) img_btn_selectall.getTag()) == 0) {
			img_btn_selectall.setTag(1);
			img_btn_selectall.setImageResource(R.drawable.img_check_c);
			adp_check.setCheckAll(true);
		} else {
			img_btn_selectall.setTag(0);
			img_btn_selectall.setImageResource(R.drawable.img_check_u);
			adp_check.setCheckAll(false);
		}
	}

	public void doEdit(View v) {
		ViewHelper.setGone(img_btn_doedit, img_btn_doremove, rly_select);
		// Items are re-read each time selection mode opens, so the checkable list reflects current
		// storage.
		adp_check.setItems(InfoHelper.getFavItems());
		lv_info.setAdapter(adp_check);
		lv_info.setOnItemClickListener(ocl_select);
		isEditing = true;
	}

}
