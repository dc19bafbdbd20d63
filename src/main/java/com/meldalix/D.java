/*
 * Wraps an Android SQLite database used as the app's local cache: openDB builds a SQLiteOpenHelper
 * subclass and keeps its writable handle, and the instance methods pass SQL, inserts, updates,
 * deletes and queries to that handle. On first use the helper creates every table from the
 * sql_create fragments and seeds tb_catalogs from string-array resources. On a version change it
 * migrates older layouts or drops and rebuilds. openDB must be called before any other instance
 * method, and closeDB releases the handle.
 */
package com.meldalix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.meldalix.model.Cata;

public class D {
	/** 本地缓存数据库的表名记录（账目信息）*/
	public static final String TB_TALLY = "tb_tally";
	/** 本地缓存数据库的表名记录（资讯详细内容）*/
	public static final String TB_INFO = "tb_info";
	/** 本地缓存数据库的表名（栏目管理） */
	public static final String TB_COLUMN = "tb_columns";
	
	/** 本地缓存数据库（目录）*/
	public static final String TB_CATALOG = "tb_catalogs";
	/** 本地缓存的反馈数据库*/
	public static final String TB_FEEDBACK = "tb_feedback";
	/** 本地缓存标注*/
	public static final String TB_FLAG = "tb_flag";

	/**
	 * Tables removed by dropTables; the feedback table is listed here but not in sql_create, so
	 * after a rebuild it does not exist.
	 */
	private static final String[] sql_drop = {TB_TALLY,TB_INFO,TB_COLUMN,TB_CATALOG,TB_FEEDBACK,TB_FLAG};
	
	/**
	 * Each entry is a table name plus its column list, which createTables turns into a statement.
	 * The same schemas are written out again in v1DB2v2DB and onUpgrade, so a change has to be
	 * made in both places to keep fresh and upgraded databases alike.
	 */
	private static final String[] sql_create = {
			/** tally,账目，表 创建TalTally Tab */
			TB_TALLY+"(_id integer primary key autoincrement,cata_id integer,catasecond_id integer,cata_title text,cata_second_title text,label_id text,label_title text,tcount double,note text,tally_at datetime,latitude double,longtitude double,city text,address text)",
			
			/** 资讯表，包含详细内容 创建TalInfo Tab */
			TB_INFO+"(_id integer primary key autoincrement,info_id integer UNIQUE,c_id integer,c_name text,title text,content text,pub_at text,display_area text,link_url text,title_img text,content_img text,flag integer,count_share integer,count_fav integer,thecolumn integer,stockcode text)",
			
			/** 个人自定义栏目 */
			TB_COLUMN+"(id integer primary key, name string, ctype integer ,flag integer, access_at string , column_limit integer, status integer )",
			
			/** 目录基础信息（支出、收入两部分） */
			TB_CATALOG+"(_id integer primary key autoincrement, ctype integer, pid integer, title text,note text)",
			
			/** 标注 */
			TB_FLAG+"(ftype integer, fid integer, tag string, UNIQUE (ftype,fid))",

			};
	
	/** 数据库名称「localdb」 */
	public static final String DB_NAME = "localdb";
	/** 数据库版本号 */
	public static final int DB_VERSION = 14;
	
	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String FLAG = "flag";
	public static final String CONTENT = "content";
	public static final String NOTE = "note";

	/**
	 * Both are set only by openDB; the instance methods dereference mDb, so calling any of them
	 * first throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;


    /**
     * getWritableDatabase is what runs onCreate for a missing database or onUpgrade for an older
     * version, so any schema work happens during this call, on the calling thread. Each call
     * builds a new helper and returns this for chaining.
     */
    public synchronized D openDB() {
        mDbHelper = new DatabaseHelper(A.getContext());
        mDb = mDbHelper.getWritableDatabase();
        return this ;
    }

    public void closeDB() {
    	mDbHelper.close();
    }
    
    public void execSQL(String strSQL) {
    	mDb.execSQL(strSQL);
	}
    
    /**
     * Statements run in array order without a transaction, so a failure partway leaves the earlier
     * ones applied.
     */
    public void execSQL(String[] strSQL) {
    	for (int i=0;i<strSQL.length;i++) {
    		mDb.execSQL(strSQL[i]);
    	}
	}
    
    public Cursor execQuery(String strSQL) {
    	return execQuery(strSQL,null);
	}
    
    /**
     * Returns null instead of throwing when the query fails, so callers must check for null before
     * using the cursor. args fill the ? placeholders in order.
     */
    public Cursor execQuery(String strSQL, String[] args) {
    	Cursor c = null;
    	try {
    		c=mDb.rawQuery(strSQL, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return c;
	}

    public long insert(String table, ContentValues values)throws SQLException {
    	return mDb.insert(table, null, values);
    }
    
    /**
     * CONFLICT_REPLACE deletes any row that clashes on the primary key or a UNIQUE column, such as
     * info_id in tb_info or the (ftype,fid) pair in tb_flag, and then inserts the new one; returns
     * the row id, or -1 on failure.
     */
    public long insertOrUpdate(String table, ContentValues values)throws SQLException {
    	return mDb.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int update(String table, ContentValues values, String whereClause, String[] params) {
    	return mDb.update(table, values, whereClause, params);
    }

    public void delete(String table, String whereClause, String[] params)throws SQLException {
    	mDb.delete(table, whereClause, params);
    }

    public Cursor fetch(String table, String[] columns, String whereClause,String[] params, String orderBy)throws SQLException {
    	return mDb.query(table, columns, whereClause, params, null, null, orderBy);
    }
    
    /**
	 * 删除数据表
	 * @param db
	 */
	private static void dropTables(SQLiteDatabase db) {
		for (int i=0;i<sql_drop.length;i++) {
			db.execSQL(" drop table if exists "+sql_drop[i]);
		}
	}

    /**
	 * 创建数据表
	 * @param db
	 */
	private static void createTables(SQLiteDatabase db) {
		// A plain create table fails when the table already exists, so this runs only on an empty
		// schema: from onCreate on a new database or after dropTables.
		for (int i=0;i<sql_create.length;i++) {
			db.execSQL("create table "+sql_create[i]);
		}
	}
	
	/**
	 * 初始化数据
	 * @param db
	 */
	private static void initData(SQLiteDatabase db) {
		// sid gives every row an explicit id from 1 upward in insertion order, so parents and
		// children interleave: the first expense parent gets 1, the second gets 2 and its children
		// 3, 4 and so on, and the next parent takes the following number. Income rows continue the
		// same sequence.
		long sid = 0;
		String[] catas = A.getRSA(R.array.catas);
		// Child arrays are keyed by the parent's position in catas, 1 to 9; position 0 has no
		// entry and gets no children.
		SparseArray<String[]> sonCatas = new SparseArray<String[]>();
		sonCatas.put(1, A.getRSA(R.array.cata_financial));
		sonCatas.put(2, A.getRSA(R.array.cata_education));
		sonCatas.put(3, A.getRSA(R.array.cata_emotions));
		sonCatas.put(4, A.getRSA(R.array.cata_entertainments));
		sonCatas.put(5, A.getRSA(R.array.cata_shopping));
		sonCatas.put(6, A.getRSA(R.array.cata_house));
		sonCatas.put(7, A.getRSA(R.array.cata_communication));
		sonCatas.put(8, A.getRSA(R.array.cata_traffic));
		sonCatas.put(9, A.getRSA(R.array.cata_foods));
		for (int i=0;i<catas.length;i++) {
			sid++;
			// Trims the title, then removes every ASCII space inside it, e.g. " Car  Fuel "
			// becomes "CarFuel".
			String ptitle = catas[i].trim().replaceAll(" ", "");
			ContentValues cv = new ContentValues();
			cv.put(D.TITLE, ptitle);
			cv.put("pid", 0);
			cv.put(D.ID, sid);
			cv.put("ctype", Cata.TYPE_OUTPUT_1);
			long pid = sid;
			
			db.insertWithOnConflict(D.TB_CATALOG, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
			
			if (i>0) {
				String[] titles = sonCatas.get(i);
				
				for (int j=0;j<titles.length;j++) {
					sid++;
					cv = new ContentValues();
					cv.put(D.TITLE, titles[j].trim().replaceAll(" ", ""));
					cv.put(D.ID, sid);
					cv.put("pid", pid);
					cv.put("ctype", Cata.TYPE_OUTPUT_2);
					
					db.insert(D.TB_CATALOG, null, cv);
				}
			}
		}
		
		catas = A.getRSA(R.array.income_catas);
		for (int i=0;i<catas.length;i++) {
			sid++;
			String ptitle = catas[i].trim().replaceAll(" ", "");
			ContentValues cv = new ContentValues();
			cv.put(D.TITLE, ptitle);
			cv.put(D.ID, sid);
			cv.put("pid", 0);
			cv.put("ctype", Cata.TYPE_INCOME_1);
			long pid = sid;
			
			db.insert(D.TB_CATALOG, null, cv);
			
			String[] titles = null;
			// Only the income parents at positions 3 and 4 get children.
			if (i==3) {
				titles = A.getRSA(R.array.income_financial);
			} else if (i==4) {
				titles = A.getRSA(R.array.normal_income);
			}
			
			if (titles!=null) {
				for (int j=0;j<titles.length;j++) {
					sid++;
					cv = new ContentValues();
					cv.put(D.TITLE, titles[j].trim().replaceAll(" ", ""));
					cv.put(D.ID, sid);
					cv.put("pid", pid);
					cv.put("ctype", Cata.TYPE_INCOME_2);
					
					db.insert(D.TB_CATALOG, null, cv);
				}
			}
		}

	}
	
	/**
	 * Merges the four old category tables into tb_catalogs, keeping their rows apart by fixed id
	 * offsets, and rebuilds tb_info empty. Example: an old income child with _id 5 under income
	 * parent 2 becomes _id 305 with pid 202, which is the new id of that parent. Expense parents
	 * keep their ids, so expense tally rows keep their cata_id. The category preference keys are
	 * removed along with the old tables.
	 */
	private static void v1DB2v2DB(SQLiteDatabase db) {
		P.removePref("infos_times");
		db.execSQL(" drop table if exists tb_info");
		db.execSQL(" create table tb_info(_id integer primary key autoincrement,info_id integer UNIQUE,c_id integer,c_name text,title text,content text,pub_at text,display_area text,link_url text,title_img text,content_img text,flag integer,count_share integer,count_fav integer,thecolumn integer,stockcode text)");
		db.execSQL(" create table tb_catalogs(_id integer primary key autoincrement, ctype integer, pid integer, title text,note text)");
				
		db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select _id,0,0,title,note from tb_catalog ");
		db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+100),1,cata_id,cata_second_title,'' from tb_catalog_second ");
		db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+200),2,0,title,note from tb_catalog_income ");
		db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+300),3,(cata_id+200),cata_second_title,'' from tb_catalog_income_second ");
		// tally rows are moved to the new ids by the sign of tcount: positive rows use the expense
		// child offset, negative rows the income offsets. Ids of 0 (none set) are left as they are.
		db.execSQL(" update tb_tally set catasecond_id=catasecond_id+100 where tcount>0 and catasecond_id >0");
		db.execSQL(" update tb_tally set cata_id = cata_id+200 where tcount <0 and cata_id >0");
		db.execSQL(" update tb_tally set catasecond_id=catasecond_id+300 where tcount <0 and catasecond_id >0");
		db.execSQL("drop table if exists tb_catalog");
		db.execSQL("drop table if exists tb_catalog_second");
		db.execSQL("drop table if exists tb_catalog_income");
		db.execSQL("drop table if exists tb_catalog_income_second");
		db.execSQL("drop table if exists tb_feedback");
		P.removePref("cata0");
		P.removePref("cata1");
		P.removePref("cata2");
		P.removePref("cata3");
	}
	
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }
        
        /**
         * 第一次创表会调用
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	createTables(db);
        	
        	initData(db);
        }

        /** 
         * 按旧版本号升级数据库，未知版本或升级出错时删除并重建所有表
         * */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    // Each case ends with break, so one branch runs per old version: 1 to 11 run the full
		    // migration and create tb_columns and tb_flag with their final columns, while 12 and
		    // 13 add the columns those versions lack. Any other old version, and any exception in
		    // a branch, drops every table in sql_drop and recreates and reseeds them, which
		    // discards stored data.
		    try {
		    	switch (oldVersion) {
		    	case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
					//v1，DB数据库转成v2数据库
					v1DB2v2DB(db);
					db.execSQL(" create table tb_columns(id integer primary key, name string, ctype integer ,flag integer, access_at string , column_limit integer, status integer )");
					db.execSQL(" create table tb_flag(ftype integer, fid integer, tag string, UNIQUE (ftype,fid))");
					
					break;
				case 12:
					db.execSQL(" alter table tb_flag add column tag string");
					db.execSQL(" alter table tb_columns add column_limit integer");
					db.execSQL(" alter table tb_columns add status integer");
					
					break;
				case 13:
					db.execSQL(" alter table tb_columns add column_limit integer");
					db.execSQL(" alter table tb_columns add status integer");
					
					break;
				default:
					dropTables(db);
					onCreate(db);
					break;
				}
			} catch (Exception e) {
				dropTables(db);
				onCreate(db);
			}
        }
    }


}
