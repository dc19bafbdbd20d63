/*
 * Custom view that draws a pie chart from a list of CataData and a legend to its right, one colour
 * swatch and "title  percent" line per item. Each item's share, read by getPercent as a fraction
 * of the whole, becomes a slice sweeping that fraction of 360 degrees, clockwise from the top.
 * onMeasure sizes the view for whichever is taller, the pie or the legend rows, and onDraw uses
 * the same diameter() so the drawing fits the measured height.
 */
package com.meldalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.helper.ViewHelper;
import com.meldalix.model.CataData;

import java.util.List;

/**
 * 分类饼图，右侧是图例（颜色与列表中的分类颜色相同）
 */
public class PieView extends View {
	private List<CataData> list;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density, multiplying every dp size below.
	 */
	private float dp;

	public PieView(Context context, List<CataData> list) {
		super(context);
		this.list = list;
		dp = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * dp);
	}

	private float diameter(int width) {
		// width / 2 is integer division; with width 720 and density 2 this gives min(360, 400) -
		// 32 = 328 px.
		return Math.min(width / 2, 200 * dp) - 16 * dp;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Without a width limit from the parent it takes 320 dp.
		int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? (int) (320 * dp)
				: MeasureSpec.getSize(widthSpec);
		// Height is the pie diameter or 24 dp per legend row, whichever is larger, plus 16 dp of
		// margin, then fitted to heightSpec by resolveSize.
		setMeasuredDimension(width, resolveSize((int) (Math.max(diameter(width), list.size() * 24 * dp) + 16 * dp), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float d = diameter(getWidth());
		float left = 8 * dp, top = 8 * dp;
		RectF oval = new RectF(left, top, left + d, top + d);
		// Canvas angles start at 3 o'clock, so -90 begins the first slice at 12 o'clock.
		float start = -90;
		for (int i = 0; i < list.size(); i++) {
			// A percent of 0.25 sweeps 90 degrees.
			float sweep = (float) (360 * list.get(i).getPercent());
			// Colours cycle through ViewHelper.CataColors by index, and the legend uses the same
			// index so each swatch matches its slice.
			paint.setColor(ViewHelper.CataColors[i % ViewHelper.CataColors.length]);
			canvas.drawArc(oval, start, sweep, true, paint);
			start += sweep;
		}
		float y = top;
		left += d + 16 * dp;
		for (int i = 0; i < list.size(); i++) {
			CataData data = list.get(i);
			paint.setColor(ViewHelper.CataColors[i % ViewHelper.CataColors.length]);
			canvas.drawRect(left, y, left + 14 * dp, y + 14 * dp, paint);
			paint.setColor(Color.BLACK);
			// An empty title is shown as the R.string.none text.
			String title = TextUtils.isEmpty(data.getTitle()) ? getContext().getString(R.string.none) : data.getTitle();
			canvas.drawText(title + "  " + S.formatNumber_P2(data.getPercent()), left + 22 * dp, y + 13 * dp, paint);
			y += 24 * dp;
		}
	}
}
