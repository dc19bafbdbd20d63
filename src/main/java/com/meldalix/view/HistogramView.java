/*
 * Draws two bars, expense at a quarter of the width and income at three quarters. The bars are
 * scaled so that the larger value fills the drawing height, and each shows its amount above and
 * its label below.
 */
package com.meldalix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;

/**
 * 支出与收入的柱状对比图
 */
public class HistogramView extends View {
	private double expense, income;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float dp;

	public HistogramView(Context context, double expense, double income) {
		super(context);
		this.expense = expense;
		this.income = income;
		dp = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(14 * dp);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// An unbounded width falls back to 320 dp; the height asks for 200 dp within the parent's
		// limits.
		int width = MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? (int) (320 * dp)
				: MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(width, resolveSize((int) (200 * dp), heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBar(canvas, 1, expense, R.color.color_output, R.string.tally_expense);
		drawBar(canvas, 3, income, R.color.color_income, R.string.tally_income);
	}

	/** 第pos/4宽度处画一根柱子，最高的柱子占满绘图区 */
	private void drawBar(Canvas canvas, int pos, double value, int color, int label) {
		float x = getWidth() * pos / 4f, bottom = getHeight() - 24 * dp;
		// 24 dp is kept at the top and bottom for text. With a height of 200 dp the bar space is
		// 152 dp, so an expense of 300 against an income of 600 gives a 76 dp bar.
		float h = (float) ((bottom - 24 * dp) * value / Math.max(expense, income));
		paint.setColor(A.getRC(color));
		// Each bar is 48 dp wide and centred on x.
		canvas.drawRect(x - 24 * dp, bottom - h, x + 24 * dp, bottom, paint);
		canvas.drawText(S.formatNumber_F2(value), x, bottom - h - 6 * dp, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(getContext().getString(label), x, bottom + 18 * dp, paint);
	}
}
