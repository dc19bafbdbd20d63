/*
 * Draws a vertical list of strings as stacked TextView rows, lets the user drag it, and snaps to
 * the nearest row with a Scroller animation. setData builds blank padding rows above one row per
 * item. onLayout gives every row the view height divided by COUNT and scrolls so the current item
 * sits at the padded offset. On finger release, the touch handler picks a row, stores it as the
 * current position and tells each OnWheelChangeListener whether it differs from the last reported
 * or set position.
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

import com.meldalix.listener.OnWheelChangeListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 卷轴控件
 */
public class WheelView extends ViewGroup {

    private Scroller mScroller;

    private float mLastMotionY;
    private float mTouchY;
    private int mActivePointerId = -1;

    /**
     * cur_position is the selected index into values; oldPosition is the last index reported or
     * set, used to tell a real change from a release in place.
     */
    private int cur_position = 0;
    private int oldPosition = 0;
    /**
     * item_size counts the data items only; height is the row height in pixels from the last
     * layout, not the view height.
     */
    private int item_size;
    private int height;

    private List<String> values;
    // 监听当前选择项是否改变
    private List<OnWheelChangeListener> changingListeners = new LinkedList<OnWheelChangeListener>();
    private int leftMargin;
    /**
     * COUNT is the number of rows visible at once. Because it is static, setShowItemsCount changes
     * it for every WheelView, and the change applies at the next setData and layout.
     */
    private static int COUNT = 5;

    public WheelView(Context context, AttributeSet attrs) {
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
        // The view height is taken as at least 60 before it is split into COUNT rows, e.g. 300 / 5
        // = 60 pixels per row.
        if (height < 60) height = 60;
        this.height = height / COUNT;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                TextView view = (TextView) child;
                child.layout(0, dividerTop, getWidth(), dividerTop + this.height);

                if (leftMargin == 0) {
                    // A zero leftMargin centres the text; any other value left-aligns it after
                    // that much padding.
                    view.setGravity(Gravity.CENTER);
                } else {
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    view.setPadding(leftMargin, 0, 0, 0);
                }

                dividerTop += this.height;
            }
        }

        // Scrolling by cur_position rows brings the item at child cur_position + before up to row
        // before, which is the middle row when COUNT is odd.
        scrollTo(0, cur_position * this.height);
    }

    public void addOnWheelChangeListener(OnWheelChangeListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(boolean isChanging, String newValue) {
        for (OnWheelChangeListener listener : changingListeners) {
            listener.onChange(this, isChanging, newValue);
        }
    }

    @Override
    public void computeScroll() {
        // While the snap animation runs, each frame jumps to the Scroller's current offset and
        // posts another invalidate, which brings this method back until the animation ends.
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
            case MotionEvent.ACTION_DOWN:
                //getY() :返回指定指针id获取当前特定的坐标y
                mLastMotionY = ev.getY();
                //获取motionevent的指针ID,特定的指针被追踪遍及多。
                mActivePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE: {
                // If the pointer id is not found (the tracked finger has lifted), index -1 means
                // the move is ignored.
                final int activePointerIndex = ev.findPointerIndex(mActivePointerId);
                if (activePointerIndex < 0) break;
                try {
                    //该方法返回坐标y特定的指针id。（如果你不希望使用这个方法，直到第一次调用get函数返回的指针id。这个指数返回，你可以使用getX(int)以及getY(int)获取信息的位置和范围。）
                    final float y = ev.getY(activePointerIndex);
                    // A finger moving up gives a positive delta and brings later items into view;
                    // keeping the last y means each move applies only its own step.
                    final float deltaY = mLastMotionY - y;
                    mLastMotionY = y;
                    if (deltaY != 0) {
                        scrollBy(0, (int) (deltaY));
                    } else {
                        //唤醒滚动条
                        awakenScrollBars();
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            break;
            // On release, scrollY is rounded to the nearest row: with 60-pixel rows, scrollY 100
            // gives (30 + 100) / 60 = 2, so the wheel animates 20 pixels to 120 over 40 ms. The
            // row index is clamped to the children, which include the padding rows, and a row past
            // the last item is pulled back to item_size - 1.
            case MotionEvent.ACTION_UP:
                //获取滚动条的当前y值
                int scrollY = getScrollY();
                //对齐
                int which = (height / 2 + scrollY) / height;
                //比较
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

                // isChanging is true only when the row it lands on differs from oldPosition, but
                // listeners are called on every release either way.
                if (oldPosition == cur_position) {
                    notifyChangingListeners(false, getSelectedItem());
                } else {
                    oldPosition = cur_position;
                    notifyChangingListeners(true, getSelectedItem());
                }
                break;
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setData(List<String> data, int color, int leftMargin) {
        this.values = data;
        item_size = data.size();
        this.leftMargin = leftMargin;

        // Old rows are dropped, but cur_position is kept, so a caller loading a shorter list
        // resets it with setCurrent.
        removeAllViews();
        Context context = this.getContext();

        // With the default COUNT of 5 this is (5 - 1) / 2 = 2 blank rows, so the first item can
        // reach the middle row.
        int before = (COUNT - 1) / 2;

        for (int i = 0; i < (item_size + before); i++) {
            //TextView文本视图
            TextView tView = new TextView(context);
            if (i >= before) {
                tView.setText(data.get(i - before));
                tView.setTextSize(20);
                tView.setTextColor(color);
                tView.setPadding(0, 3, 0, 0);
            }
            addView(tView, i);
        }
    }

    /**
     * There is no bounds check, so cur must be a valid index into the current data or
     * getSelectedItem throws. Setting oldPosition as well means the next release reports a change
     * only if it lands elsewhere.
     */
    public void setCurrent(int cur) {
        cur_position = cur;
        oldPosition = cur;
    }

    public int getSelectedPosition() {
        return cur_position;
    }

    public String getSelectedItem() {
        // Null before setData or for an empty list.
        if (values == null || values.size() == 0) return null;
        return values.get(cur_position);
    }
}
