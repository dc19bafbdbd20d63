/*
 * Shows income or expense totals by category for a date range, as a pie chart or as a list, with a
 * prompt bar above them. The is_expense intent extra picks which side is reported, along with the
 * title, colours and labels. beginDate and endDate start from DateHelper.getSelectedDate for today
 * and change when the date spinner reports a new range. Each new range and each return to the
 * screen call refreshPic to rebuild the report and refreshNotify to redo the prompt; switching
 * chart type calls only refreshPic.
 */
package com.meldalix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.adapter.CataReportAdapter;
import com.meldalix.helper.AppHelper;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.PromptHelper;
import com.meldalix.helper.ReportHelper;
import com.meldalix.helper.ViewHelper;
import com.meldalix.listener.OnDateCheckListener;
import com.meldalix.model.CataData;
import com.meldalix.model.InformationItem;
import com.meldalix.view.DateSpinner;
import com.meldalix.view.PieView;

import java.util.Date;
import java.util.List;

/**
 * 收支分类报表
 */
public class ReportCataActivity extends Activity {

	private LinearLayout containerLayout;
	private TextView totalView;
	private TextView totalDesc;
	private RadioButton rbtn_pie;
	private RadioButton rbtn_list;
	private LinearLayout layout;
	private boolean isExpense;
	/**
	 * Range bounds shared by refreshPic and refreshNotify, both of which format them as yyyy-MM-dd
	 * HH:mm:ss text for the ReportHelper queries.
	 */
	private Date beginDate;
	private Date endDate;

	private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking events are skipped, so only the button just checked triggers a redraw.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.expense_pie:
					refreshPic(true);
					break;
				case R.id.expense_cata:
					refreshPic(false);
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_expense);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start this runs after init has already drawn the report and prompt once; later
		// it redraws with data that may have changed while the screen was hidden.
		refreshPic(rbtn_pie.isChecked());
		refreshNotify();
	}

	private void init() {
		layout = (LinearLayout) findViewById(R.id.layout_sum);
		totalView = (TextView) findViewById(R.id.tvw_total_money);
		totalDesc = (TextView) findViewById(R.id.tvw_total_desc);
		containerLayout = (LinearLayout) findViewById(R.id.layout_report);

		rbtn_pie = (RadioButton) findViewById(R.id.expense_pie);
		rbtn_pie.setOnCheckedChangeListener(changeListener);

		rbtn_list = (RadioButton) findViewById(R.id.expense_cata);
		rbtn_list.setOnCheckedChangeListener(changeListener);

		// When the extra is missing, the screen reports expenses.
		isExpense = getIntent().getBooleanExtra("is_expense", true);
		TextView titleView = (TextView) findViewById(R.id.title_txt);
		if (isExpense) {
			titleView.setText(R.string.nav_expense);
			totalView.setTextColor(getResources().getColor(R.color.color_output));
			totalDesc.setText(R.string.total_mon);
		} else {
			titleView.setText(R.string.nav_income);
			totalView.setTextColor(getResources().getColor(R.color.color_income));
			totalDesc.setText(R.string.total_mon_income);
		}

		Date[] dates = DateHelper.getSelectedDate(new Date());
		beginDate = dates[0];
		endDate = dates[1];

		DateSpinner dateSpinner = (DateSpinner) findViewById(R.id.expense_date_spinner);
		dateSpinner.setDefaultData(beginDate, endDate);
		// The spinner gets one state value for expense reports and another for income reports.
		dateSpinner.setState(isExpense ? 2222 : 3333);
		dateSpinner.addOnDateCheckedListener(new OnDateCheckListener() {

			@Override
			public void onChecked(boolean isChange, Date[] selected) {
				// Only an actual change of range queries again; an unchanged selection leaves the
				// report as it is.
				if (isChange) {
					beginDate = selected[0];
					endDate = selected[1];
					refreshPic(rbtn_pie.isChecked());
					refreshNotify();
				}
			}

		});

		// Checking the pie button fires changeListener, which draws the first report as a pie
		// chart.
		rbtn_pie.setChecked(true);

		ImageView img_prompt = (ImageView) findViewById(R.id.img_close_prompt);
		img_prompt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrompt(null, false);
			}
		});

		refreshNotify();
	}

	private void refreshPic(boolean isPie) {
		// The old chart or list is removed first, so each refresh shows exactly one view.
		containerLayout.removeAllViews();

		String start = DateHelper.formatTime(beginDate, "yyyy-MM-dd HH:mm:ss");
		String last = DateHelper.formatTime(endDate, "yyyy-MM-dd HH:mm:ss");

		// A total of zero or less counts as no data: a placeholder links to TallyActivity with the
		// same is_expense flag, and the sum row is hidden while totalView keeps its old text.
		double total = ReportHelper.getTotalByMonth(start, last, isExpense);
		if (total > 0) {
			List<CataData> list = ReportHelper.fetchSumTally(isExpense, start, last);
			layout.setVisibility(View.VISIBLE);

			if (isPie) {
				containerLayout.setPadding(0, 0, 0, 0);
				containerLayout.addView(new PieView(this, list));
			} else {
				containerLayout.setPadding(0, 0, 0, 0);

				ListView listView = (ListView) LayoutInflater.from(this).inflate(
						R.layout.cata_report_lst, null);
				listView.setAdapter(new CataReportAdapter(this, list, isExpense));
				containerLayout.addView(listView);
			}

			totalView.setText(S.formatNumber_F2(total));
		} else {
			View.OnClickListener ocl = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("is_expense", isExpense);
					AppHelper.goActivity(ReportCataActivity.this, TallyActivity.class, it);
				}
			};
			containerLayout.addView(ViewHelper.getEmptyTallyText(this, ocl));
			layout.setVisibility(View.GONE);
		}
	}

	private void refreshNotify() {
		// The prompt is hidden first, so a stale message does not stay when the new range has no
		// categories.
		showPrompt(null, false);
		List<CataData> list = ReportHelper.fetchSumTally(isExpense,
				DateHelper.formatTime(beginDate, "yyyy-MM-dd HH:mm:ss"),
				DateHelper.formatTime(endDate, "yyyy-MM-dd HH:mm:ss"));
		// The list is sorted with CataHelper.sort, and only its first entry feeds the expense
		// prompt.
		CataHelper.sort(list);
		if (list.size() > 0) {
			if (isExpense) {
				InformationItem item = PromptHelper.output(list.get(0));
				if (item != null) {
					String title = item.getTitle();
					// A title equal to the none string means there is no advice, so the prompt
					// stays hidden.
					if (title != null && !title.equals(getString(R.string.none))) {
						showPrompt(title, true);
					}
				}

				((TextView) findViewById(R.id.tvw_prompt)).setOnClickListener(null);
			} else {
				// Income reports with any category always show the fixed prompt; tapping it closes
				// this screen and selects the finanical_tag tab.
				showPrompt(A.getRS(R.string.info_income_prompt), true);
				((TextView) findViewById(R.id.tvw_prompt)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						MainTabActivity.setCheckTrue("finanical_tag");
					}
				});
			}
		}
	}

	private void showPrompt(String content, boolean isShow) {
		RelativeLayout rl_prompt = (RelativeLayout) findViewById(R.id.rl_prompt);
		if (isShow) {
			rl_prompt.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tvw_prompt)).setText(content);
		} else {
			// INVISIBLE keeps the prompt's space in the layout, and content is used only when
			// showing.
			rl_prompt.setVisibility(View.INVISIBLE);
		}
	}

	public void goBack(View v) {
		finish();
	}
}
