/*
 * Shows month, day, hour and minute wheels from the choice_date_view layout and reports the four
 * selected labels to an OnDateChangeListener. Each label is a number followed by a unit string.
 * The day list is sized by DateHelper.getMonthDays from the stored year and the selected month. It
 * is rebuilt when the month wheel lands on a new month or when setYear is called. year stays 0
 * until setYear runs, so the constructor sizes the first day list for year 0. setYear reports to
 * the listener at once, so setOnDateChangeListener must be called before it.
 */
package com.meldalix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.listener.OnDateChangeListener;
import com.meldalix.listener.OnWheelChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 书写日期的选择控件
 */
public class WheelGroup_date extends LinearLayout {

    private WheelView wv_month;//月份选择
    private WheelView wv_day;//日期选择
    private WheelView wv_hour;//小时选择
    private WheelView wv_minute;//分钟选择

    private OnDateChangeListener listener;
    /**
     * Used only to size the day list; no wheel shows it.
     */
    private int year;

    public WheelGroup_date(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.choice_date_view, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(view);

        wv_month = (WheelView) view.findViewById(R.id.choice_month);
        wv_day = (WheelView) view.findViewById(R.id.choice_date);
        wv_hour = (WheelView) view.findViewById(R.id.choice_hour);
        wv_minute = (WheelView) view.findViewById(R.id.choice_minute);
        wv_month.addOnWheelChangeListener(new OnWheelChangeListener() {

            @Override
            public void onChange(WheelView wheel, boolean isChanging, String newValue) {
                // Only a real month change rebuilds the days, and the day goes back to the 1st
                // because the old position may be past the new month's end.
                if (isChanging) {
                    //获取该月份有多少天
                    int days = DateHelper.getMonthDays(year, CataHelper.getFrontNumber(newValue));

                    wv_day.setData(compoundList(days, 1, R.string.day), -1, 0);
                    wv_day.setCurrent(0);
                }

                // Listeners are called on every release, even with no change, and listener must be
                // set first or this throws. The day passed is the one the wheel now shows.
                listener.onChange(newValue,
                        wv_day.getSelectedItem(),
                        wv_hour.getSelectedItem(),
                        wv_minute.getSelectedItem());
            }
        });
        wv_day.addOnWheelChangeListener(new OnWheelChangeListener() {

            @Override
            public void onChange(WheelView wheel, boolean isChanging, String newValue) {
                // Each wheel reports its own new label and reads the other three from their
                // wheels, so all four values go out on every release.
                listener.onChange(wv_month.getSelectedItem(),
                        newValue,
                        wv_hour.getSelectedItem(),
                        wv_minute.getSelectedItem());
            }
        });
        wv_hour.addOnWheelChangeListener(new OnWheelChangeListener() {

            @Override
            public void onChange(WheelView wheel, boolean isChanging, String newValue) {
                listener.onChange(wv_month.getSelectedItem(),
                        wv_day.getSelectedItem(),
                        newValue,
                        wv_minute.getSelectedItem());
            }
        });
        wv_minute.addOnWheelChangeListener(new OnWheelChangeListener() {

            @Override
            public void onChange(WheelView wheel, boolean isChanging, String newValue) {
                listener.onChange(wv_month.getSelectedItem(),
                        wv_day.getSelectedItem(),
                        wv_hour.getSelectedItem(),
                        newValue);
            }
        });

        // Months are built first so that the day list can be sized from the month now selected,
        // which is position 0 on a fresh wheel.
        wv_month.setData(compoundList(12, 1, R.string.month), -1, 0);
        //获取月份整数类型
        int month = CataHelper.getFrontNumber(wv_month.getSelectedItem());

        //获取该月份有多少天
        int days = DateHelper.getMonthDays(year, month);

        wv_day.setData(compoundList(days, 1, R.string.day), -1, 0);
        // Both ends are inclusive, so hours run 0 to 23 and minutes 0 to 59, giving 24 and 60
        // entries.
        wv_hour.setData(compoundList(23, 0, R.string.hour), -1, 0);
        wv_minute.setData(compoundList(59, 0, R.string.minute), -1, 0);
    }

    /**
     * 组合列表
     * @param max 最大值（包含）
     * @param min 最小值（包含）
     * @param footRes 文字对应的资源
     * @return 由数字加后缀文字组成的列表
     */
    private List<String> compoundList(int max, int min, int footRes) {
        // Each entry joins the number and the suffix string. For example, max 12 and min 1 give 12
        // entries, from 1 plus the suffix to 12 plus the suffix; min greater than max gives an
        // empty list.
        List<String> list = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            list.add(String.valueOf(i) + A.getContext().getString(footRes));
        }
        return list;
    }

    public void setOnDateChangeListener(OnDateChangeListener l) {
        listener = l;
    }

    /**
     * Rebuilds the days for the selected month of this year; a day past that month's end (such as
     * the 29th of February in another year) is reset to the 1st.
     */
    public void setYear(int year) {
        this.year = year;
        // The position is zero-based, so index 30 is the 31st. It is kept only when the month has
        // more than 30 days; in a 30-day month, 30 < 30 is false and the day resets to 0.
        int day_pos = wv_day.getSelectedPosition();
        //获取月份整数类型
        int month = CataHelper.getFrontNumber(wv_month.getSelectedItem());
        //获取该月份有多少天
        int days = DateHelper.getMonthDays(year, month);

        wv_day.setData(compoundList(days, 1, R.string.day), -1, 0);
        wv_day.setCurrent(day_pos < days ? day_pos : 0);

        listener.onChange(wv_month.getSelectedItem(),
                wv_day.getSelectedItem(),
                wv_hour.getSelectedItem(),
                wv_minute.getSelectedItem());
    }

    /**
     * The positions are zero-based indexes into lists that are already built. This only moves the
     * wheels: it does not rebuild the day list and does not notify the listener.
     */
    public void setCurrent(int month_pos, int day_pos, int hour_pos, int minute_pos) {
        wv_month.setCurrent(month_pos);
        wv_day.setCurrent(day_pos);
        wv_hour.setCurrent(hour_pos);
        wv_minute.setCurrent(minute_pos);
    }
}
