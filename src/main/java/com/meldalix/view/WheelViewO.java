/*
 * Works like WheelView, but holds a list of any objects: it shows each object's toString and hands
 * the objects themselves to OnWheelOChangeListener, which lets callers read ids from them. Rows
 * are a top padding of blank TextViews followed by one per item, each COUNT-th of the view height.
 * A drag scrolls the content, and a release snaps to the nearest item through a Scroller, stores
 * it as the current position and notifies listeners. getCount and getItem let callers search the
 * loaded list by index.
 */
package com.meldalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.meldalix.listener.OnWheelOChangeListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 卷轴控件1
 */
public class WheelViewO extends ViewGroup {

    private Scroller mScroller;

    private float mLastMotionY;
    private float mTouchY;
    private int mActivePointerId = -1;

    /**
     * cur_position indexes values for the selection; oldPosition holds the last reported or set
     * index, against which each release is compared.
     */
    private int cur_position = 0;
    private int oldPosition = 0;
    private int item_size;
    private int height;

    private List<?> values;
    // 监听当前选择项是否改变
    private List<OnWheelOChangeListener> changingListeners = new LinkedList<OnWheelOChangeListener>();
    private int leftMargin;
    /**
     * Static, so a call to setShowItemsCount on one wheel changes the visible row count of every
     * WheelViewO; it is read in setData and onLayout.
     */
    private static int COUNT = 5;

    public WheelViewO(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void setShowItemsCount(int visCount) {
        this.COUNT = visCount;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        final long drawingTime = getDrawingTime();
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            drawChild(canvas, child, drawingTime);

        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int dividerTop = 0;

        int height = getHeight();
        // With the view height at least 60, a row is at least 60 / 5 = 12 pixels under the default
        // COUNT.
        if (height < 60) height = 60;
        this.height = height / COUNT;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                TextView view = (TextView) child;
                child.layout(0, dividerTop, getWidth(), dividerTop + this.height);

                // Text is centred when leftMargin is 0; otherwise it sits to the left, indented by
                // leftMargin pixels.
                if (leftMargin == 0) {
                    view.setGravity(Gravity.CENTER);
                } else {
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    view.setPadding(leftMargin, 0, 0, 0);
                }

                dividerTop += this.height;
            }
        }

        // An offset of cur_position rows lines the selected item, stored at child cur_position +
        // before, up with the row before slots from the top.
        scrollTo(0, cur_position * this.height);
    }

    public void addOnWheelChangeListener(OnWheelOChangeListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(boolean isChanging, Object newValue) {
        for (OnWheelOChangeListener listener : changingListeners) {
            listener.onChange(this, isChanging, newValue);
        }
    }

    @Override
    public void computeScroll() {
        // Runs each frame of the snap animation: it moves to the Scroller's offset and posts a
        // redraw until computeScrollOffset reports the end.
        if (mScroller.computeScrollOffset()) {
            mTouchY = mScroller.getCurrY();
            scrollTo(mScroller.getCurrX(), (int) mTouchY);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 该方法返回一个movement事件的类型。
        final int action = ev.getAction();
        // getAction() ：获取该事件活动的某一面
        // ACTION_MASK : 动作的保护，
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                // A missing pointer (the tracked finger has lifted) gives index -1, and the move is
                // skipped.
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex < 0) break;
                try {
                    final float y = ev.getY(activePointerIndex);

                    // The delta is measured from the previous move, so the content follows the
                    // finger; moving up scrolls towards later items.
                    final float deltaY = mLastMotionY - y;
                    mLastMotionY = y;
                    if (deltaY != 0) {
                        scrollBy(0, (int) (deltaY));
                    } else {
                        awakenScrollBars(); // 唤醒滚动条
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                break;
            }
            // The nearest row is found by adding half a row before dividing: with 50-pixel rows,
            // scrollY 80 gives (25 + 80) / 50 = 2, target 100, 20 pixels away, animated over 40
            // ms. Padding rows can push the index past the data, in which case the last item is
            // chosen.
            case MotionEvent.ACTION_UP:
                int scrollY = getScrollY();
                int which = (height / 2 + scrollY) / height;
                which = Math.max(0, Math.min(which, getChildCount() - 1));
                int newY = which * height;
                int dimY = newY - scrollY;
                if (which < item_size) {
                    cur_position = which;
                    mScroller.startScroll(0, scrollY, 0, dimY, Math.abs(dimY) * 2);
                } else {
                    cur_position = item_size - 1;
                    mScroller.startScroll(0, scrollY, 0, cur_position * height - scrollY, Math.abs(dimY) * 2);
                }
                invalidate();

                // Listeners always hear of a release; isChanging says whether the selection moved
                // from oldPosition.
                if (oldPosition == cur_position) {
                    notifyChangingListeners(false, getSelectedItem());
                } else {
                    oldPosition = cur_position;
                    notifyChangingListeners(true, getSelectedItem());
                }
                break;
        }
        // Returning true claims the whole gesture, so the move and up events keep reaching this
        // view.
        return true;
    }

    public void setData(List<?> data, int color, int leftMargin) {
        this.values = data;
        item_size = data.size();
        this.leftMargin = leftMargin;

        removeAllViews();
        Context context = this.getContext();

        // The number of blank rows placed before the first item; 2 when COUNT is 5.
        int before = (COUNT - 1) / 2;

        for (int i = 0; i < (item_size + before); i++) {
            TextView tView = new TextView(context);
            if (i >= before) {
                // Rows show toString of each object, while getSelectedItem returns the object
                // itself.
                tView.setText(data.get(i - before).toString());
                tView.setTextSize(20);
                tView.setTextColor(color);
                tView.setPadding(0, 3, 0, 0);
            }
            addView(tView, i);
        }
    }

    /**
     * cur must index the current data; this also resets oldPosition and sends no notification.
     */
    public void setCurrent(int cur) {
        cur_position = cur;
        oldPosition = cur;
    }

    public int getSelectedPosition() {
        return cur_position;
    }

    public Object getSelectedItem() {
        // Null when no data has been set or the list is empty.
        if (values == null || values.size() == 0) return null;
        return values.get(cur_position);
    }

    /**
     * 0 before setData, unlike getItem, which needs data to be loaded first.
     */
    public int getCount() {
        return values == null ? 0 : values.size();
    }

    public Object getItem(int position) {
        return values.get(position);
    }

}
