package com.meldalix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.model.InfoTip;
import com.meldalix.view.QQListView;

import java.util.List;
import java.util.Map;

/**
 * Two-level list adapter whose rows carry InfoTip values under fixed map keys, and which supplies
 * the pinned group header state for QQListView.
 */
public class QQListAdapter extends SimpleExpandableListAdapter implements QQListView.QQHeaderAdapter {
	public static final String GROUP_TITLE = "group_title";

	public static final String CHILD_TITLE = "child_data";

	/**
	 * GROUP_DATA and CHILD_DATA hold the same strings as GROUP_TITLE and CHILD_TITLE, so either
	 * name reads the same map entry.
	 */
	public static final String GROUP_DATA = "group_title";
	public static final String CHILD_DATA = "child_data";

	private Context context;

	private QQListView listView;

	private SparseIntArray groupStatusMap = new SparseIntArray();

	public QQListAdapter(Context context, QQListView listView, List<? extends Map<String, InfoTip>> groupData,
			int expandedGroupLayout, String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, InfoTip>>> childData, int childLayout, String[] childFrom,
			int[] childTo) {
		super(context, groupData, expandedGroupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
		this.context = context;
		this.listView = listView;
	}

	/**
	 * Returns 2 on a group's last child, 0 for a collapsed group's own row (childPosition -1), and
	 * 1 otherwise. An expanded empty group's own row is its last row, so it also yields 2.
	 */
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {
		int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1 && (childCount > 0 || listView.isGroupExpanded(groupPosition))) {
			return 2;
		} else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// Status is kept per group position, so it no longer matches a group once the group list
		// is reordered or resized.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Groups that were never set read as 0.
		return groupStatusMap.get(groupPosition, 0);
	}

	/**
	 * Fills the floating header from the same group entry as getGroupView, so the pinned title
	 * matches the row it covers.
	 */
	@Override
	public void configureQQHeader(View header, int groupPosition, int childPosition, int alpha) {

		@SuppressWarnings("unchecked")
		Map<String, InfoTip> groupData = (Map<String, InfoTip>) getGroup(groupPosition);

		TextView tv_gtitle = (TextView) header.findViewById(R.id.tvw_group_title_top);

		// Every group map must hold an InfoTip under GROUP_TITLE; a missing entry throws here.
		tv_gtitle.setText(groupData.get(GROUP_TITLE).getTitle());
		tv_gtitle.getPaint().setFakeBoldText(true);

		// The tag holds the InfoTip itself, so click handlers can read it back without the
		// position.
		header.setTag(groupData.get(GROUP_TITLE));
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		@SuppressWarnings("unchecked")
		Map<String, InfoTip> groupData = (Map<String, InfoTip>) this.getGroup(groupPosition);
		if (convertView == null) {
			// Inflating with a null parent drops the layout params from the root of
			// R.layout.group.
			convertView = LayoutInflater.from(context).inflate(R.layout.group, null);
		}
		TextView tv_gtitle = (TextView) convertView.findViewById(R.id.tvw_group_title);
		tv_gtitle.setText(groupData.get(GROUP_TITLE).getTitle());
		tv_gtitle.getPaint().setFakeBoldText(true);

		convertView.setTag(groupData.get(GROUP_TITLE));

		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		@SuppressWarnings("unchecked")
		Map<String, InfoTip> childData = (Map<String, InfoTip>) this.getChild(groupPosition, childPosition);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child, null);
		}
		TextView tvw_title = (TextView) convertView.findViewById(R.id.tvw_child_title);
		// Child maps need an InfoTip under CHILD_DATA, or this throws.
		tvw_title.setText(childData.get(CHILD_DATA).getTitle());
		tvw_title.setEllipsize(TextUtils.TruncateAt.END);
		tvw_title.setSingleLine(true);

		convertView.setTag(childData.get(CHILD_DATA));
		return convertView;
	}
}
