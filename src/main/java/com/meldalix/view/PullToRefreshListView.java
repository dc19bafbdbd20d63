/*
 * ListView whose header row grows as the user drags down from the top, and which calls the
 * listener's onRefresh when the drag is released beyond 50 dp. Touch handling moves a small state
 * machine: DONE, then PULL or RELEASE while dragging depending on the distance, then REFRESHING on
 * release. REFRESHING holds the header open and ignores further drags until the caller ends it
 * with onRefreshComplete. setState is the single place that sets the header's height and text for
 * each state.
 */
package com.meldalix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalix.R;

/**
 * 下拉刷新列表: 列表在顶部时下拉, 拉过提示行的高度再松开即调用 OnRefreshListener.onRefresh,
 * 刷新完成后调用 onRefreshComplete. 提示行是列表的第0行(头部), 所以数据行从1开始
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeader;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private float mStartY = -1;
	private OnRefreshListener mListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// The pull threshold and the header height while refreshing, 50 dp in pixels.
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// Height 0 keeps the header hidden until a pull starts.
		mHeader.setHeight(0);
		// Added as a non-selectable header, so it takes list position 0.
		addHeaderView(mHeader, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mListener = l;
	}

	public void onRefreshComplete() {
		setState(STATE_DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only when position 0 is the first visible row; -1 means later
			// moves are ignored.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != STATE_REFRESHING && mStartY >= 0) {
				// The finger distance is halved, e.g. a move from y 10 to 300 opens the header by
				// 145 px.
				int pull = (int) (ev.getY() - mStartY) / 2;
				if (pull > 0) {
					setState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL, pull);
				} else if (mState != STATE_DONE) {
					setState(STATE_DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// Without a listener a release beyond the threshold falls to the next branch and just
			// collapses.
			if (mState == STATE_RELEASE && mListener != null) {
				setState(STATE_REFRESHING, mHeaderHeight);
				mListener.onRefresh();
			} else if (mState == STATE_PULL || mState == STATE_RELEASE) {
				setState(STATE_DONE, 0);
			}
			break;
		}
		// Events always reach ListView, so normal scrolling continues during a pull.
		return super.onTouchEvent(ev);
	}

	private void setState(int state, int height) {
		mState = state;
		// In DONE the text is left as is; height 0 hides it.
		mHeader.setHeight(height);
		if (state == STATE_PULL) {
			mHeader.setText(R.string.pull_to_refresh_pull_label);
		} else if (state == STATE_RELEASE) {
			mHeader.setText(R.string.pull_to_refresh_release_label);
		} else if (state == STATE_REFRESHING) {
			mHeader.setText(R.string.pull_to_refresh_refreshing_label);
		}
	}
}
