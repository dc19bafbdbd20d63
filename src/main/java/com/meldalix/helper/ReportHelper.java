package com.meldalix.helper;

import android.database.Cursor;

import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.model.CataData;
import com.meldalix.model.Tally;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Report queries over tb_tally, where a positive tcount is an expense and a negative tcount is an
 * income.
 */
public class ReportHelper {
	/*
	 * get total expense
	 */
	
	public static Double fetchExpenseProgress(String startDate,String endDate){
		// Only positive amounts are summed, so the result is the expense total for the date range,
		// compared as text.
		String sql = "select sum(t.tcount) from tb_tally t " +
				"where t.tcount>0 and t.tally_at  between '"+startDate+"' and '"+endDate+"'";
		Cursor c = DbAdapter.execQuery(sql);		
		double total_expend = 0;
		// An aggregate query returns a single row, so the loop keeps that one value.
		while(c.moveToNext()){
			total_expend = c.getDouble(0);
		}
		c.close();
		return total_expend;
	}
	/**
	 * fetch from Output or intput
	 * @param isExpense
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static List<CataData> fetchSumTally(boolean isExpense,String startDate,String endDate){
		// Absolute total of the same side, used as the denominator of each category's share.
		double totalAll = getTotalByMonth(startDate, endDate,isExpense);
		List<CataData> list = new ArrayList<CataData>();
		String sql = "select t.cata_title,sum(t.tcount) from tb_tally t " +
				"where t.tally_at  between '"+startDate+"' and '"+endDate+"'";
		sql += " and t.tcount"+(isExpense? ">0":"<0");
		// Categories are ordered by how many entries they have, not by their summed amount.
		sql += " group by t.cata_title order by count(t.cata_title) desc";
		Cursor cr = DbAdapter.execQuery(sql);
		if(cr!=null){
			while(cr.moveToNext()){
				double cur_to = cr.getDouble(1);
				// Income sums are negative, so they are negated to give positive amounts and
				// shares, e.g. -30 of a 120 total gives 30 and 0.25.
				if(!isExpense){
					cur_to = -cur_to;
				}
				list.add(new CataData(cr.getString(0), cur_to,cur_to/totalAll));
			}
		}
		cr.close();
		return list;
	}
	/**
	 * 获取时间间隔内的所有账单
	 * @param cataName
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static ArrayList<Tally> getList(String cataName, String startDate, String endDate) {
		ArrayList<Tally> tallies = new ArrayList<Tally>();
		// A null cataName returns every category in the range.
		String sWhere = "tally_at  between '" +startDate + "' and '" + endDate + "'";
		if (cataName != null) {
			// quotes are doubled so the name stays inside the SQL string literal
			sWhere += " and t.cata_title='" + cataName.replace("'", "''") + "'";
		}
		// Newest first; callers that group by day rely on this order.
		String sOrder = "tally_at desc";
		Cursor cursor = DbAdapter.fetch("tb_tally",
				Tally.FIELDS, sWhere,
				null, sOrder);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Tally tally = TallyHelper.getTally(cursor);
				// Rows that fail to read are skipped rather than ending the list.
				if (tally != null) {
					tallies.add(tally);
				}
			} while (cursor.moveToNext());  
		}
		cursor.close();
		return tallies;
	}
	/**
	 * 获取指定大类下合计最大（支出）或最小（收入）的子类别
	 * @param isExpense
	 * @param curSelectedTitle
	 * @return
	 */
	public static CataData getMaxSonCata(boolean isExpense,String curSelectedTitle){
		CataData td = null;
		// The derived table is inlined three times so the outer row can be matched against its own
		// max or min.
		String inner = "from(select t.cata_second_title as a," +
				"sum(t.tcount) as b from tb_tally t where" +
						" t.cata_title='"+String.valueOf(curSelectedTitle).replace("'", "''")+"' " +
						"group by t.cata_second_title)";
		String sql = "select a,b "+inner +" where b=";
		// Expenses are positive, so max gives the largest expense; incomes are negative, so min
		// gives the largest income.
		if(isExpense){
			sql += "(select max(b) "+inner+")";
		}else{
			sql += "(select min(b) "+inner+")";
		}
		Cursor c = DbAdapter.execQuery(sql);
		// If sub-categories tie, the last row returned wins; no match leaves null.
		while(c.moveToNext()){
			td = new CataData(c.getString(0), c.getDouble(1));
		}
		c.close();
		return td;
	}
	/**
	 * According to {isOutput} return the absolute total of output or input between the dates.
	 * @param startDate
	 * @param endDate
	 * @param isOutput
	 * @return
	 */
	public static double getTotalByMonth(String startDate,String endDate,boolean isOutput) {
		double cnt = 0;
		String sql = "select sum(t.tcount) from tb_tally t " +
				"where t.tally_at between '"+startDate+"' and '"+endDate+"'";
		if(isOutput){
			sql += " and t.tcount>0";
		}else{
			sql += " and t.tcount<0";
		}
		Cursor c = DbAdapter.execQuery(sql);
		while(c.moveToNext()){
			cnt = c.getDouble(0);
		}
		c.close();
		// Income sums are negative, so the magnitude is returned for both sides.
		if(cnt>=0){
			return cnt;
		}else{
			return (-cnt);
		}
	}

	/**
	 * get month's list which has data.
	 * @param limitIO 1111: output or input, 2222: output, 3333: input
	 * @return
	 */
	public static List<Date[]> getMonthList(int limitIO){
		// Months are added newest first, from the latest tally's month back to the earliest one.
		List<Date[]> m_list = new ArrayList<Date[]>();
		try{
			String minValue = getMinOrMaxValue(true,"tally_at");
			String maxValue = getMinOrMaxValue(false,"tally_at");
			Date minDate = DateHelper.parseDate(minValue,"yyyy-MM-dd HH:mm:ss");
			Date maxDate = DateHelper.parseDate(maxValue, "yyyy-MM-dd HH:mm:ss");
			Date[] beginDates = DateHelper.getSelectedDate(minDate);
			Date[] endDates = DateHelper.getSelectedDate(maxDate);
			addData(m_list, limitIO, endDates[0], endDates[1]);
			// Each pass checks the month before date, so the earliest month is reached while date
			// still starts on or after its end.
			for(Date date=endDates[0];date.compareTo(beginDates[1])>=0;){
				Date beforeDate = DateHelper.getNextMonth(date,-1);
				addData(m_list, limitIO, beforeDate, DateHelper.getNextMonthEnd(date, -1));
				date = beforeDate;
			}
		}catch(Exception e){}
		Date[] beginDates = DateHelper.getSelectedDate(new Date());
		//when the current month has no data (or no month matches, or no entry at all), add it before all other months.
		if(m_list.isEmpty() || m_list.get(0)[0].compareTo(beginDates[0])<0){
			m_list.add(0, beginDates);
		}
		return m_list;
	}
	/**
	 * add to list by limitIO
	 */
	private static void addData(List<Date[]> m_list,int limitIO,Date begin,Date end){
		String dbStartDate = DateHelper.formatTime(begin,"yyyy-MM-dd HH:mm:ss");
		String dbEndDate = DateHelper.formatTime(end,"yyyy-MM-dd HH:mm:ss");
		// 1111 keeps months with any entry, 2222 only months with expenses, 3333 only months with
		// income; other codes add nothing.
		switch(limitIO){
		case 1111:
			if(getTotalByMonth(dbStartDate, dbEndDate,false)!=0 
					|| getTotalByMonth(dbStartDate, dbEndDate,true)!=0){
				m_list.add(new Date[]{begin,end});
			}
			break;
		case 2222:
			if(getTotalByMonth(dbStartDate, dbEndDate,true)!=0){
				m_list.add(new Date[]{begin,end});
			}
			break;
		case 3333:
			if(getTotalByMonth(dbStartDate, dbEndDate,false)!=0){
				m_list.add(new Date[]{begin,end});
			}
			break;
		default:
		}
	}
	/**
	 * return min or max value of the column from all data 
	 * @param isMin
	 * @return
	 */
	private static String getMinOrMaxValue(boolean isMin,String column){
		String value="";
		String sql;
		if(isMin){
			sql = "select min("+column+") from tb_tally";
		}else{
			sql = "select max("+column+") from tb_tally";
		}
		Cursor c = DbAdapter.execQuery(sql);
		while(c.moveToNext()){
			// Aggregate query, so this is the single result; the value stays "" only if no row
			// comes back.
			value = c.getString(0);
		}
		c.close();
		return value;
	}
}
