/*
 * ExpandableListView that draws a pinned header for the group at the top of the list, pushed up as
 * the next group's row arrives. The adapter must also implement QQHeaderAdapter: after every
 * layout and scroll, configureHeader asks it for the header state of the first visible row, lets
 * it fill the header view, then measures and places that view. The header is not a child of the
 * list; dispatchDraw paints it over the rows, and onTouchEvent claims touches that start on it and
 * reports a tap to the listener set with setOnHeaderClick.
 */
package com.meldalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表: 列表顶部固定显示当前分组的标题(QQ好友列表样式), 下一个分组到来时把它推上去;
 * 点击这个标题交给 setOnHeaderClick 的监听
 */
public class QQListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface QQHeaderAdapter {
		/** 0: 不显示, 1: 显示在顶部, 2: 被下一个分组推上去 */
		int getQQHeaderState(int groupPosition, int childPosition);

		/**
		 * In the shown code alpha is always 255.
		 */
		void configureQQHeader(View header, int groupPosition, int childPosition, int alpha);

		void setGroupClickStatus(int groupPosition, int status);

		int getGroupClickStatus(int groupPosition);
	}

	private View mHeaderView;
	private boolean mHeaderVisible;
	private QQHeaderAdapter mAdapter;
	private View.OnClickListener mHeaderClick;
	private boolean mHeaderTouched;

	public QQListView(Context context) {
		super(context);
		// The list listens to its own scrolling; AbsListView keeps a single scroll listener, so
		// another one set later would stop the header from following scrolls.
		setOnScrollListener(this);
	}

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		// Layout params are needed for the header to be measured and laid out by configureHeader.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	public void setOnHeaderClick(View.OnClickListener l) {
		mHeaderClick = l;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast throws ClassCastException for an adapter that does not implement
		// QQHeaderAdapter.
		mAdapter = (QQHeaderAdapter) adapter;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header is placed again after each layout, since row positions may have changed.
		configureHeader(getFirstVisiblePosition());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			// The touch counts as inside while its y is above the header's bottom, which may be
			// less than its height when pushed up.
			boolean inHeader = ev.getY() <= mHeaderView.getBottom();
			// A press on the header is consumed so the row underneath is not pressed.
			if (ev.getAction() == MotionEvent.ACTION_DOWN && inHeader) {
				mHeaderTouched = true;
				return true;
			}
			// Once a header touch has started, every event up to UP or CANCEL is swallowed; the
			// click fires only if the finger is lifted still inside the header.
			if (mHeaderTouched) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					mHeaderTouched = false;
					if (inHeader && mHeaderClick != null) {
						mHeaderClick.onClick(mHeaderView);
					}
				} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
					mHeaderTouched = false;
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void configureHeader(int firstVisible) {
		// No header view, no adapter, no groups or no rows on screen means nothing to pin.
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter().getGroupCount() == 0
				|| getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// Turns the flat first-visible position into its group and child index.
		long pos = getExpandableListPosition(firstVisible);
		int group = getPackedPositionGroup(pos);
		int child = getPackedPositionChild(pos);
		int state = mAdapter.getQQHeaderState(group, child);
		mHeaderVisible = state == 1 || state == 2;
		if (mHeaderVisible) {
			mAdapter.configureQQHeader(mHeaderView, group, child, 255);
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = mHeaderView.getMeasuredHeight();
			// The first visible row's bottom, i.e. how much of it still shows below the top.
			int bottom = getChildAt(0).getBottom();
			// 2: 下一个分组已到顶部, 把标题随它推上去
			int y = state == 2 && bottom < height ? bottom - height : 0;
			mHeaderView.layout(0, y, getWidth(), height + y);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Re-placed on every scroll step, not only on layout.
		configureHeader(firstVisibleItem);
	}
}
