/*
 * A date-range picker that shows a from/to pair, arrows that move the range by one month, and a
 * dialog with a year wheel and a wheel of ranges in that year. The ranges come from
 * ReportHelper.getMonthList for the current state and are turned into labels built from localized
 * year, month, day and "to" strings. refresh parses the selected labels back into a start at
 * 00:00:00 and an end at 23:59:59. Every change goes through setDefaultData, which holds startDate
 * and endDate and updates the two text views, and is reported to the OnDateCheckListener, which
 * must be set before any change.
 */
package com.meldalix.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalix.R;
import com.meldalix.helper.CataHelper;
import com.meldalix.helper.DateHelper;
import com.meldalix.helper.DlgHelper;
import com.meldalix.helper.ReportHelper;
import com.meldalix.listener.OnDateCheckListener;
import com.meldalix.listener.OnWheelChangeListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSpinner extends LinearLayout{
	private Context ctx;
	
	
	private TextView fromView;
	private TextView toView;
	private static final int leftMargin = 20;
	private WheelView yearView;
	private WheelView monthView;
	private Dialog dialog;
	private OnDateCheckListener dateChangedListener;
	private Date startDate;
	private Date endDate;
	private List<Date[]> dateList;
	/**
	 * Passed to ReportHelper.getMonthList; the constructor loads the list with this same starting
	 * value.
	 */
	private int state = 1111;

	/**
	 * Localized suffixes read once in initString. Labels are built with them and refresh splits on
	 * them, so both sides depend on the same strings.
	 */
	private String foot;
	private String m_foot;
	private String d_foot;
	private String connect;

	/**
	 * The arrows move the range by a month without the dialog; the date_choice area reloads the
	 * ranges and opens the dialog.
	 */
	private OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.date_left_img :
				refresh(createList(false));
				break;
			case R.id.date_right_img:
				refresh(createList(true));
				break;
			case R.id.date_choice:
				// The months are read again, since entries may have been added since.
				setState(state);
				// getYears reads the first entry, so the dialog opens only when there is at least
				// one range.
				if (dateList.size() > 0) {
					getDialog().show();
				}
				break;
			default:
				break;
			}
		}
	};

	
	public DateSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		View view = LayoutInflater.from(context).inflate(R.layout.date_spinner_layout, null); 
		fromView = (TextView)view.findViewById(R.id.detailed_from);		
		toView = (TextView)view.findViewById(R.id.detailed_to);
		
		ImageView imgLeft = (ImageView)view.findViewById(R.id.date_left_img);
		imgLeft.setOnClickListener(listener);
		ImageView imgRight = (ImageView)view.findViewById(R.id.date_right_img);
		imgRight.setOnClickListener(listener);
		
		LinearLayout llDateChoice = (LinearLayout)view.findViewById(R.id.date_choice);
		llDateChoice.setOnClickListener(listener);
		
		addView(view);
		
		dateList = ReportHelper.getMonthList(1111);
		initString();
	}

	private void initString() {
		foot = ctx.getString(R.string.year);
		m_foot = ctx.getString(R.string.month);
		d_foot = ctx.getString(R.string.day);
		connect = ctx.getString(R.string.to);
	}

	// 获取列表对话框
	private Dialog getDialog() {
		// A new view and dialog are built on every open, replacing the yearView, monthView and
		// dialog fields that refresh and the wheel callbacks read.
		View view = LayoutInflater.from(ctx).inflate(R.layout.choice_month, null);		
		yearView = (WheelView) view.findViewById(R.id.choice_year);
		monthView = (WheelView) view.findViewById(R.id.choice_month);
		
		
		// startDate and endDate must already be set through setDefaultData, or setCurrent fails.
		setCurrent();
		// A year change loads that year's ranges and selects the first one, so the range and the
		// listener change at once while the dialog stays open.
		yearView.addOnWheelChangeListener(new OnWheelChangeListener() {

			public void onChange(WheelView wheel, boolean checkChanged, String item) {
				if (checkChanged) {
					// 刷新month
					monthView.setData(getMonths(item), R.color.White, leftMargin);
					monthView.setCurrent(0);
					// 设置日期范围
					refresh();
					// 回调事件
					dateChangedListener.onChecked(true, new Date[] { startDate, endDate });
					
				} 
			}
		});
		monthView.addOnWheelChangeListener(new OnWheelChangeListener() {

			public void onChange(WheelView wheel, boolean checkChanged, String item) {
				if (checkChanged) {
					// 修改日期范围
					refresh();
					// 回调更改事件
					dateChangedListener.onChecked(true, new Date[] { startDate, endDate });
					// Only picking a range closes the dialog.
					dialog.cancel();
				}
			}
		});
		dialog = DlgHelper.createMyDialog(ctx, view, R.style.dialog_style);
		return dialog;
	}

	/**
	 * Example with foot "Y", m_foot "M" and connect "to": the year label "2012Y" gives "2012", and
	 * the range "3M1D to 3M31D" splits into "3M1D" and "3M31D". That yields the months "3" and "3"
	 * and the day parts "1D" and "31D" for getFrontNumber, and then "2012-3-1 00:00:00" to
	 * "2012-3-31 23:59:59".
	 */
	private void refresh() {
		String year = yearView.getSelectedItem().split(foot)[0];		
		String monthString = monthView.getSelectedItem();		
		String beginString = monthString.split(connect)[0].trim();		
		String endString = monthString.split(connect)[1].trim();		
		String startMonth = beginString.split(m_foot)[0];		
		String endMonth = endString.split(m_foot)[0];		
		String startDay = String.valueOf(CataHelper.getFrontNumber(beginString.split(m_foot)[1])) ;
				
		String endDay = String.valueOf(CataHelper.getFrontNumber(endString.split(m_foot)[1])); 
				
		try {
			startDate = DateHelper.parseDate(new StringBuilder()
					.append(year).append("-").append(startMonth).append("-")
					.append(startDay).append(" ").append("00:00:00")
					.toString(), "yyyy-MM-dd HH:mm:ss");
			endDate = DateHelper.parseDate(new StringBuilder().append(year)
					.append("-").append(endMonth).append("-").append(endDay)
					.append(" ").append("23:59:59").toString(),
					"yyyy-MM-dd HH:mm:ss");
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		
		setDefaultData(startDate, endDate);
	}
	
	/**
	 * Selects the year of startDate and the range label that matches startDate and endDate. Each
	 * miss before a match resets the wheel to index 0, and the break keeps the first match.
	 */
	private void setCurrent() {
		List<String> list = getYears();
		Calendar calendar= Calendar.getInstance();
		Calendar calendar2= Calendar.getInstance();
		calendar.setTime(startDate);
		calendar2.setTime(endDate);
		String curYear = new StringBuilder().append(calendar.get(Calendar.YEAR)).append(foot).toString(); 
		yearView.setData(list, R.color.White, 0);
		int i = 0;
		int len = list.size();
		for(; i < len; i++){
			if(list.get(i).equals(curYear)){
				yearView.setCurrent(i);
				break;
			}else {
				yearView.setCurrent(0);				
			}
		}
		list = getMonths(curYear);
		monthView.setData(list, R.color.White, leftMargin); 
		i = 0;
		len = list.size();
		for(; i < len; i++){
			// Built in the same format as getMonths, so only an exact match with a listed range
			// selects it.
			String cur = new StringBuilder().append(calendar.get(Calendar.MONTH) + 1).append(m_foot).append(calendar.get(Calendar.DATE)).append(d_foot).append(" ").append(connect).append(" ")
			.append(calendar2.get(Calendar.MONTH) + 1).append(m_foot).append(calendar2.get(Calendar.DATE)).append(d_foot).
			toString(); 

			if(list.get(i).equals(cur)){
				monthView.setCurrent(i);
				break;
			}else {
				monthView.setCurrent(0);				
			}
		}
		
	}

	// 获取年列表
	private List<String> getYears() {
		// Adds a year only when it differs from the year of the entry just before it. The first
		// entry is compared with itself, so its year, already added, is not added twice. A year
		// that comes back after another year would be listed again.
		List<String> list = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		Date beforeDate = dateList.get(0)[0];
		calendar2.setTime(beforeDate);
		list.add(new StringBuilder().append(calendar2.get(Calendar.YEAR))
				.append(foot).toString());

		for (Date[] dates : dateList) {
			calendar.setTime(dates[0]);
			calendar2.setTime(beforeDate);
			int cur = calendar.get(Calendar.YEAR);
			if (cur != calendar2.get(Calendar.YEAR)) {
				list.add(new StringBuilder().append(cur).append(foot).toString());
			}
			beforeDate = dates[0];
		}
		return list;
	}

	// 获取指定年份的日期范围列表
	private List<String> getMonths(String year) {
		// The year test uses the same R.string.year text as foot, so year must be a label from
		// getYears; each match gives one range label, in dateList order.
		List<String> list = new ArrayList<String>();
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		for (Date[] dates : dateList) {
			calendar.setTime(dates[0]);
			calendar2.setTime(dates[1]);
			if (year.equals(new StringBuilder().append(calendar.get(Calendar.YEAR)).append(ctx.getString(R.string.year)).toString())) {
				list.add(new StringBuilder()
				.append(calendar.get(Calendar.MONTH) + 1).append(m_foot).append(calendar.get(Calendar.DATE)).append(d_foot).append(" ").append(connect).append(" ")
				.append(calendar2.get(Calendar.MONTH) + 1).append(m_foot).append(calendar2.get(Calendar.DATE)).append(d_foot).
				toString()); 

			}
		}
		return list;
	}

	public void addOnDateCheckedListener(OnDateCheckListener dateChangedListener) {
		this.dateChangedListener = dateChangedListener;
	}
	
	/**
	 * Does not notify the listener; callers that change the range report it themselves.
	 */
	public void setDefaultData(Date startDate, Date endDate){
		this.startDate = startDate;
		this.endDate = endDate;
		fromView.setText(DateHelper.formatTime(startDate, "yyyy-MM-dd")); 
		toView.setText(DateHelper.formatTime(endDate, "yyyy-MM-dd"));
	}
	
	/**
	 * Moves the start with getNextMonth and the end with getNextMonthEnd, one month forward when
	 * add is true and one back otherwise.
	 */
	private Date[] createList(boolean add){
		Date[] dates = new Date[2];
		if(add){
			dates[0] = DateHelper.getNextMonth(startDate, 1);
			dates[1] = DateHelper.getNextMonthEnd(endDate, 1);
		} else {
			dates[0] = DateHelper.getNextMonth(startDate, -1);
			dates[1] = DateHelper.getNextMonthEnd(endDate, -1);
			
		}
		return dates;
	}
	
	/**
	 * Reports the new range to the listener before showing it.
	 */
	private void refresh(Date[] dates){
		if(dates != null){
			dateChangedListener.onChecked(true, dates);
			setDefaultData(dates[0], dates[1]);
		}
	}
	
	/**
	 * Reloads the ranges at once, but open wheels show the new list only when the dialog is built
	 * again.
	 */
	public void setState(int state){
		this.state = state;
		dateList = ReportHelper.getMonthList(state);
	}
	
}
