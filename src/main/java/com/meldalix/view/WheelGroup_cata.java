/*
 * Picks a category in two levels with two WheelViewO wheels from the choice_cata layout, where the
 * second wheel lists the children of the Cata chosen in the first, as returned by CataHelper.
 * setData loads both lists and selects the given ids. When a release moves the first wheel to a
 * new item, the second wheel is reloaded and reset to its first entry. Each release on either
 * wheel sends getTitle to the OnCataChangeListener, so setCataChangeListener must be called before
 * the user touches the wheels.
 */
package com.meldalix.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.helper.CataHelper;
import com.meldalix.listener.OnCataChangeListener;
import com.meldalix.listener.OnWheelOChangeListener;
import com.meldalix.model.Cata;

import java.util.List;

/**
 * 分类选择控件
 */
public class WheelGroup_cata extends LinearLayout {

    private Context mContext;// 上下文
    private WheelViewO wv_cata1;//一级分类
    private WheelViewO wv_cata2;//二级分类
    private OnCataChangeListener mListener;
    private static final int MARGIN_LEFT = 30;//选项左边距

    //判断显示支出分类还是收入分类；默认显示支出分类
    private boolean isExpense = true;
    private final int color = Color.rgb(60, 224, 249);

    public WheelGroup_cata(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public WheelGroup_cata(Context context, boolean isExpense) {
        super(context);
        mContext = context;
        this.isExpense = isExpense;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.choice_cata, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(view);

        wv_cata1 = (WheelViewO) view.findViewById(R.id.choice_cata1);
        wv_cata1.addOnWheelChangeListener(new OnWheelOChangeListener() {
            @Override
            public void onChange(ViewGroup wheel, boolean isChanging, Object newValue) {
                // 一级分类改变后重新加载对应的二级分类：支出为 1，收入为 3
                if (isChanging) {
                    // Children are looked up by the new first-level id. Their type comes from
                    // isExpense, which setData keeps in step with the last ctype passed to it.
                    wv_cata2.setData(CataHelper.getCatas(((Cata) newValue).getId(), isExpense ? Cata.TYPE_OUTPUT_2 : Cata.TYPE_INCOME_2), color, MARGIN_LEFT);
                    // Go back to the first child, since the old index may lie past the end of the
                    // new list.
                    wv_cata2.setCurrent(0);
                }
                //通知监听者一级分类发生变动
                mListener.onChange(getTitle());
            }
        });
        wv_cata2 = (WheelViewO) view.findViewById(R.id.choice_cata2);
        wv_cata2.addOnWheelChangeListener(new OnWheelOChangeListener() {
            @Override
            public void onChange(ViewGroup wheel, boolean isChanging, Object newValue) {
                //通知监听者二级分类发生变动
                mListener.onChange(getTitle());
            }
        });
    }

    //获取一级分类
    public Cata getCata1() {
        return (Cata) wv_cata1.getSelectedItem();
    }

    //获取二级分类
    public Cata getCata2() {
        return (Cata) wv_cata2.getSelectedItem();
    }

    public void setCataChangeListener(OnCataChangeListener listener) {
        mListener = listener;
    }

    public void setData(int ctype, int cata1, int cata2) {
        isExpense = (ctype == Cata.TYPE_OUTPUT_1);
        // Parent id 0 gives the first-level list; color -1 is opaque white as an ARGB int.
        List<Cata> catas = CataHelper.getCatas(0, ctype);
        wv_cata1.setData(catas, -1, 0);
        int position = 0;
        // With cata1 equal to 0, the first item's id is used to load the children; an id that is
        // not found leaves position at 0.
        if (0 != cata1) {
            for (int i = 0; i < wv_cata1.getCount(); i++) {
                if (((Cata) wv_cata1.getItem(i)).getId() == cata1) {
                    position = i;
                    break;
                }
            }
        } else {
            cata1 = catas.get(0).getId();
        }

        int position2 = 0;
        // The second level always uses type ctype + 1.
        catas = CataHelper.getCatas(cata1, ctype + 1);
        wv_cata2.setData(catas, -1, MARGIN_LEFT);
        if (cata2 > 0) {
            for (int i = 0; i < wv_cata2.getCount(); i++) {
                if (((Cata) wv_cata2.getItem(i)).getId() == cata2) {
                    position2 = i;
                    break;
                }
            }
        }

        // setCurrent only stores the index; the layout pass requested when setData added the rows
        // scrolls to it.
        wv_cata1.setCurrent(position);
        wv_cata2.setCurrent(position2);
    }

    //获取标签信息
    public String getTitle() {
        // Gives e.g. "A>B", or just "A" when the second item is missing or has an empty title, or
        // the choice_please string when the first wheel has no item.
        String title;
        Cata cata = getCata1();
        if (cata != null) {
            title = cata.getTitle();
            cata = getCata2();
            if (cata != null && !TextUtils.isEmpty(cata.getTitle())) {
                title += ">" + cata.getTitle();
            }
        } else {
            title = A.getRS(R.string.choice_please);
        }

        return title;
    }
}
