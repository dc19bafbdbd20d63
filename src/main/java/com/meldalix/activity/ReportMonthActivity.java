/*
 * Compares total expense with total income for a chosen date range, drawing both as a histogram
 * with figures beneath. The range starts from DateHelper.getSelectedDate for the current time and
 * is replaced whenever the DateSpinner reports a change, which calls refresh with the new bounds;
 * onResume calls it too. refresh clears both containers, then either fills the table, chart and
 * prompt card or, when the totals sum to zero or less, shows only the empty-tally text.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.PromptHelper;
import com.meldalix.helper.ReportHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnDateCheckListener;
import com.meldalix.model.InformationItem;
import com.meldalix.view.AdView;
import com.meldalix.view.DateSpinner;
import com.meldalix.view.HistogramView;

import java.util.Date;

public class ReportMonthActivity extends Activity {
	private TableLayout tableLayout;
	private LinearLayout layout;
	private TextView expenseView;
	private TextView incomeView;
	private TextView typeView;
	private TextView percentView;
	private TextView distanceView;

	private LinearLayout infoLayout;
	private Date dateBegin;
	private Date dateEnd;
	private DateSpinner dateSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_month);

		tableLayout = ((TableLayout) findViewById(R.id.compare_layout));
		expenseView = ((TextView) findViewById(R.id.compare_expense));
		incomeView = ((TextView) findViewById(R.id.compare_income));
		typeView = ((TextView) findViewById(R.id.compare_type));
		percentView = ((TextView) findViewById(R.id.compare_percent));
		distanceView = ((TextView) findViewById(R.id.compare_distance));

		infoLayout = (LinearLayout) findViewById(R.id.compare_notifi_container);
		layout = (LinearLayout) findViewById(R.id.compare_container);

		Date[] nDates = DateHelper.getSelectedDate(new Date());
		dateBegin = nDates[0];
		dateEnd = nDates[1];

		dateSpinner = (DateSpinner) findViewById(R.id.compare_date_spinner);
		dateSpinner.setDefaultData(dateBegin, dateEnd);
		dateSpinner.setState(1111);
		dateSpinner.addOnDateCheckedListener(new OnDateCheckListener() {
			@Override
			public void onChecked(boolean isChange, Date[] selected) {
				if (isChange) {
					dateBegin = selected[0];
					dateEnd = selected[1];
					refresh(dateBegin, dateEnd);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh(dateBegin, dateEnd);
	}

	private void refresh(Date begin, Date last) {
		// Emptying both containers first keeps each resume or range change from stacking another
		// chart and prompt card under the old ones.
		layout.removeAllViews();
		infoLayout.removeAllViews();

		String start = DateHelper.formatTime(begin, "yyyy-MM-dd HH:mm:ss");
		String end = DateHelper.formatTime(last, "yyyy-MM-dd HH:mm:ss");

		// The flag picks the side: true gives the expense total, false the income total, both over
		// the same start and end text.
		double expenseTotal = ReportHelper.getTotalByMonth(start, end, true);
		double incomeTotal = ReportHelper.getTotalByMonth(start, end, false);
		if (expenseTotal + incomeTotal > 0) {
			tableLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.VISIBLE);

			layout.addView(new HistogramView(this, expenseTotal, incomeTotal));

			expenseView.setText(S.formatNumber_F2(expenseTotal));

			incomeView.setText(S.formatNumber_F2(incomeTotal));

			// The smaller total is shown as a share of the larger. The divisor cannot be zero: the
			// sum is positive and the larger value is at least half of it; with expense 300 and
			// income 120, 120 / 300 = 0.4 goes to formatNumber_P.
			if (expenseTotal >= incomeTotal) {

				percentView.setText(S.formatNumber_P(incomeTotal / expenseTotal));

				typeView.setText(R.string.last_tally6);
			} else {

				percentView.setText(S.formatNumber_P(expenseTotal / incomeTotal));

				typeView.setText(R.string.last_tally5);
			}
			// Income minus expense, so the figure is negative when more went out, e.g. 120 - 300 =
			// -180.
			String s1 = S.formatNumber_F(incomeTotal - expenseTotal);
			distanceView.setText(s1);
			// Text five or more characters long drops the four figures to size 12.
			if (s1.length()>=5){
				ViewHelper.setTextSize(12, distanceView,expenseView,incomeView,percentView);
			}
			InformationItem information_prompt = new InformationItem(PromptHelper.incomeOutput((incomeTotal), (expenseTotal)), null);

			infoLayout.addView(new AdView(this, information_prompt));
		} else {
			View.OnClickListener ocl = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AppHelper.goActivity(ReportMonthActivity.this, TallyActivity.class, null);
				}

			};

			// With no data the table and prompt area are hidden, and the empty text, whose
			// listener opens TallyActivity with no extras, goes into the chart container.
			layout.addView(ViewHelper.getEmptyTallyText(this, ocl));
			tableLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.GONE);
		}
	}

	public void goBack(View v) {
		finish();
	}

	public void goTally(View v) {
		Intent it = new Intent();
		it.putExtra("tally_from", 2);
		AppHelper.goActivity(this, TallyActivity.class, it);
	}
}
