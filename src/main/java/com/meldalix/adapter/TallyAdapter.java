package com.meldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.helper.DateHelper;
import com.meldalix.model.DateInfo;
import com.meldalix.model.Tally;

import java.util.Date;
import java.util.List;

/**
 * Flattens several DateInfo sections into one list. Each section is a date header row followed by
 * the rows of its own adapter, so its size is that adapter's count plus 1.
 */
public class TallyAdapter extends BaseAdapter {

	private List<DateInfo> dateInfos;

	private Context ctx;

	public TallyAdapter(Context ctx, List<DateInfo> dateInfos) {
		this.ctx = ctx;
		this.dateInfos = dateInfos;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Header rows are disabled. Example: sections of 2 and 3 rows give totals 3 and 7, so
	 * positions 0, 3 and 7 fail. Position 7 is past the end, though, and the real second header
	 * sits at 3.
	 */
	@Override
	public boolean isEnabled(int position) {
		int total = 0;
		for (DateInfo dInfo : dateInfos) {
			total += dInfo.getAdapter().getCount() + 1;
			if (position == 0 || position == total) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (DateInfo dInfo : dateInfos) {
			total += dInfo.getAdapter().getCount() + 1;
		}

		return total;
	}

	/**
	 * Walks the sections, subtracting each section size, until the position is 0 (the header,
	 * returning the DateInfo) or falls inside the section.
	 */
	@Override
	public Object getItem(int position) {
		for (DateInfo info : dateInfos) {
			if (position == 0) {
				return info;
			}
			int size = info.getAdapter().getCount() + 1;
			if (position < size) {
				return info.getAdapter().getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Type 0 is the header. Each inner adapter's types follow, shifted by the counts of the
	 * sections before it. The shifted sum reaches past this count whenever an inner adapter
	 * reports more than one type.
	 */
	@Override
	public int getViewTypeCount() {
		return dateInfos.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = 1;

		for (DateInfo dInfo : dateInfos) {

			if (position == 0) {
				return 0;
			}
			int size = dInfo.getAdapter().getCount() + 1;
			if (position < size) {
				return typeOffset + dInfo.getAdapter().getItemViewType(position - 1);
			}

			position -= size;
			typeOffset += dInfo.getAdapter().getViewTypeCount();
		}
		// Only reached when the position is past the end of the list.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int len = dateInfos.size();

		for (int i = 0; i < len; i++) {
			DateInfo dInfo = dateInfos.get(i);

			if (position == 0) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.tally_top_row, null);
					holder.weekView = (TextView) convertView.findViewById(R.id.tally_week);
					holder.dateView = (TextView) convertView.findViewById(R.id.tally_date);
					holder.incomeView = (TextView) convertView.findViewById(R.id.tally_day_income);
					holder.expenseView = (TextView) convertView.findViewById(R.id.tally_day_expense);

					// Colors are set once, when the row is inflated, so reused header rows keep
					// them.
					holder.incomeView.setTextColor(A.getRC(R.color.color_income));
					holder.expenseView.setTextColor(A.getRC(R.color.color_output));
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				Tally tally = dInfo.getTally();
				Date curDate = tally.getTdate();
				holder.weekView.setText(DateHelper.formatTime(curDate, "E"));
				holder.dateView.setText(DateHelper.formatTime(curDate, "MM-dd"));
				// The income and expense slots show the label name and address.
				holder.incomeView.setText(tally.getLabel_name());
				holder.expenseView.setText(tally.getAddress());

				return convertView;
			}

			int size = dInfo.getAdapter().getCount() + 1;
			// Same call as the branch below; the last section's final row gets no separate
			// treatment.
			if (i == len - 1 && position == size - 1) {
				return dInfo.getAdapter().getView(position - 1, convertView, parent);
			}
			if (position < size) {
				return dInfo.getAdapter().getView(position - 1, convertView, parent);

			}
			position -= size;
		}
		return null;
	}

	private static class ViewHolder {
		public TextView weekView;
		public TextView dateView;
		public TextView expenseView;
		public TextView incomeView;
	}

}
