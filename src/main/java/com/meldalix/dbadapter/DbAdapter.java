package com.meldalix.dbadapter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.meldalix.A;

/**
 * Static helpers over the single shared ZhuaMiDB connection, bound to the application context from
 * A.
 */
public class DbAdapter {
	public static void execSQL(String strSQL) {

		ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB().execSQL(strSQL);
	}

	/**
	 * Each statement runs by itself, with no transaction, so a failure partway leaves the earlier
	 * ones applied.
	 */
	public static void execSQL(String[] strSQL) {
		SQLiteDatabase db = ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB();

		for (int i = 0; i < strSQL.length; i++) {
			db.execSQL(strSQL[i]);
		}
	}

	public static Cursor execQuery(String strSQL) {
		return execQuery(strSQL, null);
	}

	/**
	 * Errors are printed and swallowed, so callers must handle a null cursor and close any cursor
	 * they get.
	 */
	public static Cursor execQuery(String strSQL, String[] args) {
		Cursor cursor = null;
		try {
			cursor = ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB().rawQuery(strSQL, args);
		} catch (Exception e) {
			e.printStackTrace();
			cursor = null;
		}

		return cursor;
	}

	public static long insert(String table, ContentValues values) throws SQLException {
		return ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB().insert(table, null, values);
	}

	/**
	 * CONFLICT_REPLACE deletes the conflicting row and inserts a new one, so columns left out of
	 * values are not kept.
	 */
	public static long insertOrUpdate(String table, ContentValues values) throws SQLException {

		return ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB()
				.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static int update(String table, ContentValues values, String whereClause, String[] params) {
		return ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB()
				.update(table, values, whereClause, params);
	}

	public static void delete(String table, String whereClause, String[] params) throws SQLException {
		ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB().delete(table, whereClause, params);
	}

	public static Cursor fetch(String table, String[] columns, String whereClause, String[] params, String orderBy)
			throws SQLException {

		return ZhuaMiDB.getInstance(A.getContext()).getZhuaMiDB()
				.query(table, columns, whereClause, params, null, null, orderBy);
	}

}
