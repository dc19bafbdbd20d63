/*
 * Shows per-category report rows, each with a colour swatch by position, the title, a percentage
 * and a total. The colour of the total comes from the expense or income colour resource, chosen
 * once at construction. The adapter keeps its own reference to the list passed in, and its getItem
 * and getCount overrides read that list directly.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.helper.ViewHelper;
import com.meldalix.model.CataData;

import java.util.List;

public class CataReportAdapter extends ArrayAdapter<CataData> {
	
	private static class ViewHolder {
		public TextView cataView;
		public TextView labelView;
		public TextView totalView;
		public View view;
	}
	private Context ctx;
	private List<CataData> dataList;
	private boolean isExpense;
	
	public CataReportAdapter(Context context,List<CataData> datas,boolean expense) {
		// Resource id 0 is passed because getView inflates cata_report_row itself and never uses
		// ArrayAdapter's default view.
		super(context,0,datas);
		this.ctx = context;
		this.dataList = datas;
		this.isExpense = expense;
	}
	@Override
	public CataData getItem(int position) {
		return dataList.get(position);
	}
	@Override
	public int getCount() {
		return dataList.size();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();   
            convertView =
                LayoutInflater.from(ctx).inflate(R.layout.cata_report_row, null);
            holder.cataView = (TextView) convertView.findViewById(R.id.cata_name);
            holder.totalView = (TextView) convertView.findViewById(R.id.tot);
            holder.labelView =(TextView) convertView.findViewById(R.id.percent);
            holder.view = convertView.findViewById(R.id.front_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		// Each call rebinds the row from dataList, and all four fields are set below. A reused
		// view therefore keeps nothing from the row it showed before.
		final CataData data = dataList.get(position);
		// Colour comes from CataColors by position, as in the pie and the CataAdapter lists,
		// starting over past that array's end.
		holder.view.setBackgroundColor(ViewHelper.CataColors[position % ViewHelper.CataColors.length]);
		holder.cataView.setText(data.getTitle());
		holder.labelView.setText(S.formatNumber_P2(data.getPercent()));
		// isExpense never changes after construction, so every total in one report has the same
		// colour.
		holder.totalView.setTextColor(A.getRC(isExpense?R.color.color_output:R.color.color_income));
		holder.totalView.setText(S.formatNumber_F2(data.getTotal()));
		return convertView;
	}
}
