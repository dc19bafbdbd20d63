/*
 * Reads and writes rows of tb_tally and turns them into Tally objects. save and delete change rows
 * by _id, while the getTally overloads and getTallies convert rows through getTally(Cursor).
 * getDetailedData takes a date range from ReportHelper.getList and splits it into one DateInfo per
 * day, each with a summary header and an adapter over that day's rows. Dates are stored as
 * "yyyy-MM-dd HH:mm:ss" text, so the between and >= filters in these queries compare them as
 * strings.
 */
package com.meldalix.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.adapter.TallyContentAdapter;
import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.model.DateInfo;
import com.meldalix.model.Tally;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TallyHelper{
	
	public static long save(Tally t){
		// An id of 0 marks a tally that is not yet stored, so it is inserted; any other id updates
		// that row.
		if (t.getId() == 0) {
			return DbAdapter.insert("tb_tally", getValues(true,t));
		} else {
			return DbAdapter.update("tb_tally",getValues(false, t),
					"_id=" + t.getId(), null);
		}
	}
	public static void delete(int tallyId){
		DbAdapter.delete("tb_tally", "_id="+tallyId, null);
	}
	
	private static ContentValues getValues(boolean isInsert,Tally t){
		ContentValues values = new ContentValues();
		values.put("tcount", t.getTcount());
		values.put("cata_id", t.getCata_id());
		values.put("catasecond_id",t.getCata2_id());
		values.put("cata_title", t.getCata_name());
		values.put("cata_second_title", t.getCata_name_second());
		values.put("tally_at", DateHelper.formatTime(t.getTdate(), "yyyy-MM-dd HH:mm:ss"));
		values.put("note", t.getNote());
		// Label and location columns are written only on insert, so saving an existing tally
		// leaves them as they were first stored.
		if(isInsert){
			values.put("label_id",t.getLabel_id());
			values.put("label_title",t.getLabel_name());
			values.put("latitude",t.getLatitude());
			values.put("longtitude",t.getLongtitude());
			values.put("city", t.getCity());
			values.put("address", t.getAddress());
		}
		return values;
	}
	/*
	 * get the start date choices from the resource array
	 */
	public static List<String> getTallyStartList(Context ctx){
		List<String> list = new ArrayList<String>();
		String[] values = ctx.getResources().getStringArray(R.array.entries_date_start);
		for(int i=0;i<values.length;i++){
			list.add(values[i]);
		}
		return list;
	}
	/** return the tallies between the dates, grouped by day 
	 * @param ctx
	 * @param startDate 
	 * @param endDate 
	 * @return
	 */
	public static List<DateInfo> getDetailedData(Context ctx, String startDate,String endDate) {
		List<DateInfo> dateInfos = new ArrayList<DateInfo>();
		List<Tally> contentTallies = new ArrayList<Tally>();
		List<Tally> tallies = ReportHelper.getList(null,startDate,endDate);
		double total_expense = 0;
		double total_income = 0;
		String lastDate = "1990-07-10";
		if (tallies.size() > 0) {
			for (Tally curTally : tallies) {
				String cur = DateHelper.formatTime(curTally.getTdate(),"yyyy-MM-dd");
				if(!lastDate.equals("1990-07-10")){
					// Rows come newest first, so rows of the same day are adjacent, and the marker
					// date keeps the first row from closing a group. When the day changes, the
					// collected day is emitted and the list and both totals are reset. For
					// example, rows on day A (+5, -3) followed by day B (+2) give a group for A
					// with totals 5 and -3.
					if (!lastDate.equals(cur)) {
						dateInfos.add(new DateInfo(
								getKeyTally(contentTallies.get(0),total_expense,total_income), 
								new TallyContentAdapter(ctx, 0, contentTallies)));	
						contentTallies = new ArrayList<Tally>();
						total_expense = 0;
						total_income = 0;
					}
				}
				contentTallies.add(curTally);
				double total = curTally.getTcount();
				// A positive tcount counts as expense and a zero or negative one as income, so
				// total_income is never above zero.
				if(total>0){
					total_expense += total;
				}else{
					total_income += total;
				}
				lastDate = cur;
			}
			// The last day is never followed by a change of date, so it is emitted here.
			dateInfos.add(new DateInfo(
					getKeyTally(contentTallies.get(0), total_expense, total_income),
					new TallyContentAdapter(ctx, 0, contentTallies)));
		}
	
		return dateInfos;
	}
	/**
	 * 通过具体的账单，生成该日的总收入或总支出帐户。
	 * @param baseTally
	 * @param total_expense
	 * @param total_income
	 * @return
	 */
	private static Tally getKeyTally(Tally baseTally,double total_expense,double total_income){
		// Header for one day: it carries the day's date, and the formatted totals go into the
		// address and label_name fields. Income is negated, so a sum of -30 is passed as 30.
		Tally keyTally = new Tally();
		keyTally.setTdate(baseTally.getTdate());
		keyTally.setAddress(S.formatNumber_F2(total_expense));
		keyTally.setLabel_name(S.formatNumber_F2(-total_income));
		return keyTally;
	}
	
	
	public static Tally getTally(Cursor cr) {
		Tally tally = null;
		if(cr!=null){
			try{
				// Columns are read by position, so Tally.FIELDS must keep this order. Any
				// exception gives null, which getList and getTallies skip.
				tally = new Tally(cr.getInt(0), cr.getDouble(1));
				tally.setTdate(DateHelper.toDate(cr.getString(2)));
				tally.setCata_id(cr.getInt(3));
				tally.setCata2_id(cr.getInt(4));
				tally.setCata_name(cr.getString(5));
				tally.setCata_name_second(cr.getString(6));
				tally.setNote(cr.getString(7));
			}catch(Exception e){
				tally = null;
			}
		}
		return tally;
	}
	public static Tally getTally(int id) {
		Tally tally = null;
		String sWhere = null;
		String sOrder = null;
		// With id 0 there is no filter and rows are sorted newest first, so the latest tally is
		// returned.
		if (id == 0) {
			sOrder = "tally_at desc ";
		} else {
			sWhere = "_id=" + id;
		}
		Cursor cr = DbAdapter.fetch("tb_tally", Tally.FIELDS,
				sWhere, null, sOrder);
		if (cr != null && cr.moveToFirst()) {
			tally = getTally(cr);
		}
		cr.close();
		return tally;
	}
	/**
	 * get output gmax/min tally  from $date's month  
	 * @param monthDate
	 * @param isOutput
	 * @return
	 */
	public static Tally getTally(Date monthDate,boolean isOutput) {
		Tally tally = null;
		// The subquery finds the largest positive tcount, or the smallest negative one, within the
		// month. The first row with exactly that tcount is returned, or null if there is none.
		String sWhere = "tcount=";
		sWhere += "(select ";
		sWhere += isOutput?" Max ":" Min";
		sWhere += "(tcount)";
		sWhere += " from tb_tally";
		sWhere += " where tcount"+(isOutput?" >0 ":" <0");
		sWhere += " and tally_at between '" ;
		sWhere += DateHelper.monthStartString(monthDate)+"' and '";
		sWhere += DateHelper.monthEndString(monthDate)+"')";
		Cursor cr = DbAdapter.fetch("tb_tally", Tally.FIELDS, sWhere, null, null);
		if(cr!=null&&cr.moveToFirst()){
			tally = getTally(cr);
		}
		cr.close();
		return tally;
	}
	/**
	 * 根据条件获取满足条件的账户
	 * @param sWhere
	 * @param sOrder
	 * @return
	 */
	public static List<Tally> getTallies(String sWhere, String sOrder){
		List<Tally> tallies = new ArrayList<Tally>();
		Cursor cr = DbAdapter.fetch("tb_tally", Tally.FIELDS, sWhere, null, sOrder);
		if(cr!=null&&cr.moveToFirst()){
			do{
				Tally tally = getTally(cr);
				if(tally!=null){
					tallies.add(tally);
				}
			}while (cr.moveToNext());  
		}
		cr.close();
		return tallies;
	}
	/**
	 * get month 's totla output/input amount from now to begin of month
	 * @param isOutput
	 * @return
	 */
	public static double getTotal(boolean isOutput){
		Date begin = DateHelper.monthStart(null);
		double count = 0 ;
		// Sums rows from the time given by DateHelper.monthStart(null) onward. The sign is kept,
		// so the income total is zero or negative.
		String sql = "select sum(tcount)";
		sql += " from tb_tally where tally_at >= '"+DateHelper.formatTimeL(begin) +"' " +
				"and tcount"+(isOutput?" >0 ":" <0");
		Cursor cr = DbAdapter.execQuery(sql);
		if(cr!=null&&cr.moveToFirst()){
			count = cr.getDouble(0);
		}
		cr.close();
		return count;
	}

}
