/*
 * Binds a list of StockEntity rows to the stocklist_row layout, showing name, code, last price and
 * change for each row. Price and change are tinted red when the change is positive and green
 * otherwise. Rows are recycled through a ViewHolder stored as the view tag. The constructor keeps
 * the caller's list by reference.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.helper.ViewHelper;
import com.meldalix.model.StockEntity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 股票查询结果列表（多条匹配时）：简称、代码、最新价、涨跌幅，上涨红色，下跌绿色
 */
public class StockListAdapter extends BaseAdapter {

	private static class ViewHolder {
		public TextView tvw_name;
		public TextView tvw_code;
		public TextView tvw_price;
		public TextView tvw_change;
	}

	/**
	 * Shared by all instances; formats with two decimals in the default locale, e.g. 12.3 shows as
	 * 12.30.
	 */
	private static DecimalFormat df = new DecimalFormat("0.00");

	private Context mContext;
	private List<StockEntity> mItems;

	public StockListAdapter(Context context, List<StockEntity> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public StockEntity getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its children; a recycled row reuses the
		// holder kept in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.stocklist_row, parent, false);
			holder.tvw_name = (TextView) convertView.findViewById(R.id.stocklist_row_name);
			holder.tvw_code = (TextView) convertView.findViewById(R.id.stocklist_row_code);
			holder.tvw_price = (TextView) convertView.findViewById(R.id.stocklist_row_price);
			holder.tvw_change = (TextView) convertView.findViewById(R.id.stocklist_row_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StockEntity item = getItem(position);
		holder.tvw_name.setText(item.getZqjc());
		holder.tvw_code.setText(item.getZqdm());
		holder.tvw_price.setText(df.format(item.getZjcj()));
		// getJsd2 is shown as an amount already in percent: 1.5 becomes "1.50%".
		holder.tvw_change.setText(df.format(item.getJsd2()) + "%");
		// A change of zero counts as a fall and is painted green, the same as negative values.
		ViewHelper.setColors(item.getJsd2() > 0 ? R.color.Red : R.color.Green, holder.tvw_price, holder.tvw_change);
		return convertView;
	}
}
