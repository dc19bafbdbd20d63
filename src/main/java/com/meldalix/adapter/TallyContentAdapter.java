package com.meldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.model.Tally;

import java.util.List;

/**
 * Shows one Tally per row. It keeps its own reference to the list, so getItem and getCount read
 * the caller's list directly.
 */
public class TallyContentAdapter extends ArrayAdapter<Tally> {

	private Context ctx;

	private List<Tally> tallies;

	public TallyContentAdapter(Context ctx, int textViewResourceId, List<Tally> tallies) {
		super(ctx, textViewResourceId, tallies);
		this.ctx = ctx;
		this.tallies = tallies;
	}

	public long getItemId(int position) {
		return position;
	}

	public Tally getItem(int position) {
		return tallies.get(position);
	}

	@Override
	public int getCount() {
		return tallies.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tally tally = getItem(position);

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.tally_row, null);
			holder.cataView = (TextView) convertView.findViewById(R.id.tally_cata);
			holder.cate2View = (TextView) convertView.findViewById(R.id.tally_cata2);
			holder.timeView = (TextView) convertView.findViewById(R.id.tally_time);
			holder.totalView = (TextView) convertView.findViewById(R.id.tally_money);

			holder.img_info = (ImageView) convertView.findViewById(R.id.img_tally_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (tally != null) {
			double money = tally.getTcount();
			// A positive tcount uses the expense color, zero or below uses the income color. The
			// amount is shown unsigned either way.
			if (money > 0) {
				holder.totalView.setText(S.formatNumber_F2(money));
				holder.totalView.setTextColor(A.getRC(R.color.color_output));
			} else {
				holder.totalView.setText(S.formatNumber_F2(-money));
				holder.totalView.setTextColor(A.getRC(R.color.color_income));
			}
			holder.cataView.setText(tally.getCata_name());

			if (TextUtils.isEmpty(tally.getCata_name_second())) {
				// Cleared explicitly because a reused row would otherwise keep the previous
				// tally's subcategory.
				holder.cate2View.setText("");
			} else {
				holder.cate2View.setText("-" + tally.getCata_name_second());
			}
			holder.timeView.setText(S.formatTime_S(tally.getTdate()));
			if (TextUtils.isEmpty(tally.getNote())) {
				holder.img_info.setVisibility(View.GONE);
			} else {
				// The note goes into the icon's tag, so a tap handler can show it.
				holder.img_info.setTag(tally.getNote());
				holder.img_info.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView cataView;
		public TextView cate2View;
		public TextView timeView;
		public TextView totalView;

		public ImageView img_info;
	}
}
