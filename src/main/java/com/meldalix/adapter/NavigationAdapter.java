/*
 * Shows navigation entries as icon-and-label rows drawn as one grouped block, using top, middle
 * and bottom backgrounds by position. The icon and the label come from resource ids stored on each
 * Navigation, and the label is resolved through the context. getItem and getCount read the
 * navigations list given to the constructor.
 */
package com.meldalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.model.Navigation;

import java.util.List;

public class NavigationAdapter extends ArrayAdapter<Navigation> {
	private static class ViewHolder {
		TextView cataView;
		ImageView iconView;
	}

	private Context ctx;
	private List<Navigation> navigations;

	public NavigationAdapter(Context context, int textViewResourceId,
			List<Navigation> navs) {
		// textViewResourceId goes to ArrayAdapter, but getView inflates navigate_row itself.
		super(context, textViewResourceId, navs);
		this.ctx = context;
		this.navigations = navs;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Navigation getItem(int position) {
		return navigations.get(position);
	}

	@Override
	public int getCount() {
		return navigations.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater _inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = _inflater.inflate(R.layout.navigate_row, null);
			holder.cataView = (TextView) convertView.findViewById(R.id.nag_txt);
			holder.iconView = (ImageView) convertView.findViewById(R.id.nag_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is reset on every bind because reused rows carry the one they had before.
		// With four items, row 0 gets the top background, row 3 the bottom one, and rows 1 and 2
		// the middle one. A single item matches position 0 first, so it gets the top background.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.setting_menu1_top);
		} else {
			if (position == navigations.size() - 1) {
				convertView
						.setBackgroundResource(R.drawable.setting_menu1_bottom);
			} else {
				convertView
						.setBackgroundResource(R.drawable.setting_menu1_middle);
			}
		}
		final Navigation navigation = navigations.get(position);
		// For a null entry the background is still set, but the icon and the label keep their old
		// values.
		if (navigation != null) {
			final int icon_resId = navigation.getResId();
			holder.iconView.setImageResource(icon_resId);
			final int content = navigation.getContentId();
			holder.cataView.setText(ctx.getString(content));
		}
		return convertView;
	}
}
