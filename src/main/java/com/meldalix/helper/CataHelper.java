/*
 * Reads and writes category rows in the catalog table through DbAdapter. It also has two helpers
 * used around category reports: reading a leading number from a label and sorting category totals.
 * Every query closes its cursor before returning.
 */
package com.meldalix.helper;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldalix.dbadapter.DbAdapter;
import com.meldalix.dbadapter.ZhuaMiDB;
import com.meldalix.model.Cata;
import com.meldalix.model.CataData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分类（tb_catalogs）的读写
 */
public class CataHelper {

	/** pid为0时是一级分类 */
	public static List<Cata> getCatas(int pid, int ctype) {
		List<Cata> catas = new ArrayList<Cata>();
		// Both pid and ctype must match. Rows come back in _id order, and no match gives an empty
		// list.
		Cursor cr = DbAdapter.fetch(ZhuaMiDB.TB_CATALOG, Cata.FIELDS, "pid=? and ctype=?",
				new String[] { String.valueOf(pid), String.valueOf(ctype) }, "_id");
		while (cr.moveToNext()) {
			catas.add(new Cata(cr));
		}
		cr.close();
		return catas;
	}

	public static Cata getCata(int id) {
		Cata cata = null;
		Cursor cr = DbAdapter.fetch(ZhuaMiDB.TB_CATALOG, Cata.FIELDS, "_id=?",
				new String[] { String.valueOf(id) }, null);
		// Only the first matching row is read; the result is null when none matches.
		if (cr.moveToFirst()) {
			cata = new Cata(cr);
		}
		cr.close();
		return cata;
	}

	/** 子分类名称，用“、”连接 */
	public static String getCataTitles(int pid) {
		StringBuilder sb = new StringBuilder();
		Cursor cr = DbAdapter.fetch(ZhuaMiDB.TB_CATALOG, new String[] { Cata.F.TITLE }, "pid=?",
				new String[] { String.valueOf(pid) }, "_id");
		while (cr.moveToNext()) {
			// The separator goes before every title but the first: titles A, B, C give "A、B、C",
			// and no children give "".
			sb.append(sb.length() == 0 ? "" : "、").append(cr.getString(0));
		}
		cr.close();
		return sb.toString();
	}

	public static int insert(Cata cata) {
		// Returns the new row id cut to int. getValues puts no _id, so the table assigns it.
		return (int) DbAdapter.insert(ZhuaMiDB.TB_CATALOG, getValues(cata));
	}

	public static void update(Cata cata) {
		DbAdapter.update(ZhuaMiDB.TB_CATALOG, getValues(cata), "_id=?",
				new String[] { String.valueOf(cata.getId()) });
	}

	/** 删除分类及其子分类 */
	public static void remove(int id) {
		// Removes the row and its direct children only; grandchildren whose pid points to a child
		// are left in place.
		DbAdapter.delete(ZhuaMiDB.TB_CATALOG, "_id=? or pid=?",
				new String[] { String.valueOf(id), String.valueOf(id) });
	}

	private static ContentValues getValues(Cata cata) {
		ContentValues values = new ContentValues();
		values.put(Cata.F.TYPE, cata.getCtype());
		values.put(Cata.F.PID, cata.getPid());
		values.put(Cata.F.TITLE, cata.getTitle());
		values.put(Cata.F.NOTE, cata.getNote());
		return values;
	}

	/** 取字符串开头的数字，例如 "3月" 返回 3；没有数字时返回0 */
	public static int getFrontNumber(String s) {
		int i = 0;
		// Stops at the first non-digit: "12月" gives 12, "月3" gives 0, and null gives 0.
		while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
	}

	/** 按合计从大到小排序 */
	public static void sort(List<CataData> list) {
		Collections.sort(list, new Comparator<CataData>() {
			public int compare(CataData a, CataData b) {
				// Comparing b before a puts the largest total first.
				return Double.compare(b.getTotal(), a.getTotal());
			}
		});
	}
}
