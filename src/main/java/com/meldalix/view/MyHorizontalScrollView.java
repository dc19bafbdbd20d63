/*
 * Horizontal scroll container that places a row of child views side by side and scrolls to one of
 * them, with a static switch that turns finger dragging off for every instance at once. initViews
 * adds any parentless children to the given ViewGroup, then waits for the first global layout. At
 * that point it lets the SizeCallback prepare, asks it for each child's width and height given
 * this view's measured size, and writes them into the children's layout params. After the
 * resulting relayout it scrolls to the summed width of the children before the target index.
 */
package com.meldalix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.HorizontalScrollView;

/**
 * 左侧抽屉：横向滚动，里面一个ViewGroup依次放菜单和内容；
 * 首次布局后按SizeCallback给出的尺寸重排子View，并滚到指定的子View
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	/** 是否允许手指拖动 */
	private static boolean scrollable = true;

	public MyHorizontalScrollView(Context context) {
		super(context);
		init();
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}

	/**
	 * Static, so it changes dragging for all instances, not only this one.
	 */
	public static void setScrollable(boolean b) {
		scrollable = b;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The short-circuit returns false without reaching super, so a disabled view neither
		// scrolls nor claims the gesture.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false here also leaves touches to the children while dragging is off.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	/**
	 * @param parent 本View里唯一的ViewGroup，children已在其中或将被加入
	 * @param scrollToViewIdx 布局完成后滚到第几个子View
	 */
	public void initViews(final ViewGroup parent, final View[] children,
			final int scrollToViewIdx, final SizeCallback sizeCallback) {
		// Children that already have a parent are skipped, because addView throws
		// IllegalStateException for a view that is attached elsewhere.
		for (View child : children) {
			if (child.getParent() == null)
				parent.addView(child);
		}
		getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removed first so the resize runs once; otherwise every later layout pass
						// would resize the children and jump the scroll position again.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						// Called before any size is read, so the callback can use the children's
						// first measured sizes.
						sizeCallback.onGlobalLayout();
						int w = getMeasuredWidth();
						int h = getMeasuredHeight();
						int[] dims = new int[2];
						int scrollToViewPos = 0;
						for (int i = 0; i < children.length; i++) {
							sizeCallback.getViewSize(i, w, h, dims);
							ViewGroup.LayoutParams lp = children[i].getLayoutParams();
							lp.width = dims[0];
							lp.height = dims[1];
							children[i].setLayoutParams(lp);
							// Sums the widths of the children before the target, e.g. widths 200
							// and 480 with scrollToViewIdx 1 give x = 200, the left edge of the
							// second child.
							if (i < scrollToViewIdx)
								scrollToViewPos += dims[0];
						}
						final int x = scrollToViewPos;
						// Posted so the scroll runs after the relayout that the new layout params
						// request.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								scrollTo(x, 0);
							}
						});
					}
				});
	}

	/**
	 * 子View尺寸回调
	 */
	public interface SizeCallback {
		/** 首次布局完成，此时可读取子View的测量尺寸 */
		public void onGlobalLayout();

		/**
		 * @param dims 输出：dims[0]宽，dims[1]高
		 */
		public void getViewSize(int idx, int w, int h, int[] dims);
	}
}
