package com.meldalix.dbadapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.meldalix.A;
import com.meldalix.L;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.model.Cata;

/**
 * Owns the app's single writable SQLite database, along with its schema, seed categories and
 * upgrade path.
 */
public class ZhuaMiDB {

    public static final String DB_NAME = "localdb";
    public static final int    DB_VERSION = 14;
        
    public static final String TB_FEEDBACK = "tb_feedback";
    
    public static final String TB_INFO = "tb_info";   
    public static final String TB_COLUMN = "tb_columns";
    public static final String TB_CATALOG = "tb_catalogs";
    public static final String TB_TALLY = "tb_tally";
    public static final String TB_FLAG = "tb_flag";
    
    public static final String ID = "_id";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    public static final String NOTE = "note";
    public static final String FLAG = "flag";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    /**
     * If opening fails, it waits one second and retries once. A second failure throws out of the
     * constructor.
     */
    private ZhuaMiDB(Context ctx) {
        mDbHelper = new DatabaseHelper(ctx);
        try{
           mDb = mDbHelper.getWritableDatabase();
        }catch(Exception e){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
           
            mDb = mDbHelper.getWritableDatabase();
            e.printStackTrace();
        }
    }
    
    public SQLiteDatabase getZhuaMiDB() {
        return mDb;
    } 
    
    private static ZhuaMiDB instance;
    /**
     * Synchronized so that concurrent first calls build only one helper and connection.
     */
    public synchronized static ZhuaMiDB getInstance(Context context) {
        if(null == instance) {
            instance = new ZhuaMiDB(context);
        }
        return instance;
    }
    
    /**
     * Table names in the order they are dropped by dropTables.
     */
    private static final String[] sql_drop = {
       TB_TALLY,
       TB_INFO,
       TB_COLUMN,
       TB_CATALOG,
       TB_FEEDBACK,
       TB_FLAG,
    };

    /**
     * Column lists that have "create table " prepended to them. An upgrade for any version from 1
     * to 11 re-creates TB_INFO, TB_CATALOG, TB_COLUMN and TB_FLAG with its own inline SQL, so
     * schema changes must be made in both places.
     */
    private static final String[] sql_create = {
        TB_TALLY +"(_id integer primary key autoincrement,"
            + "cata_id integer,"
            + "catasecond_id integer,"
            + "cata_title text,"
            + "cata_second_title text,"
            + "label_id text,"
            + "label_title text,"
            + "tcount double,"
            + "note text,"
            + "tally_at datetime,"
            + "latitude double,"
            + "longtitude double,"
            + "city text,"
            + "address text)",
        
        TB_INFO + "(_id integer primary key autoincrement,"
            + "info_id integer UNIQUE,"
            + "c_id integer,"
            + "c_name text,"
            + "title text,"
            + "content text,"
            + "pub_at text,"
            + "display_area text,"
            + "link_url text,"
            + "title_img text,"
            + "content_img text,"
            + "flag integer,"
            + "count_share integer,"
            + "count_fav integer,"
            + "thecolumn integer,"
            + "stockcode text)",
        
        TB_COLUMN + "(id integer primary key, name string, "
            + "ctype integer ,"
            + "flag integer, "
            + "access_at string , "
            + "column_limit integer, "
            + "status integer )",
        
        TB_CATALOG + "(_id integer primary key autoincrement, "
                + "ctype integer, "
                + "pid integer, "
                + "title text,"
                + "note text)",
        
        TB_FLAG + "(ftype integer, fid integer, tag string, UNIQUE (ftype,fid))"
      
       };
    
    private static void dropTables(SQLiteDatabase db) {
        for (int i = 0; i < sql_drop.length; i++) {
            db.execSQL(" drop table if exists " + sql_drop[i]);
        }
    }

    private static void createTables(SQLiteDatabase db) {
        for (int i = 0; i < sql_create.length; i++) {
            db.execSQL("create table " + sql_create[i]);
        }
    }
    
    /**
     * Seeds TB_CATALOG. ids come from one running counter shared by every parent and child, so a
     * child's pid is the id its parent got just before. Expense parents are ctype 0 and their
     * children ctype 1; income parents are ctype 2 and their children ctype 3.
     */
    private static void initData(SQLiteDatabase db) {
        
        long sid = 0;
        String[] catas = A.getRSA(R.array.catas);
        SparseArray<String[]> sonCatas = new SparseArray<String[]>();
 
        sonCatas.put(1,A.getRSA(R.array.cata_financial));
        sonCatas.put(2,A.getRSA(R.array.cata_education));
        sonCatas.put(3,A.getRSA(R.array.cata_emotions));
        sonCatas.put(4,A.getRSA(R.array.cata_entertainments));
        sonCatas.put(5,A.getRSA(R.array.cata_shopping));
        sonCatas.put(6,A.getRSA(R.array.cata_house));
        sonCatas.put(7,A.getRSA(R.array.cata_communication));
        sonCatas.put(8,A.getRSA(R.array.cata_traffic));
        sonCatas.put(9,A.getRSA(R.array.cata_foods));
        
        for(int i=0;i<catas.length;i++){
           sid+=1;
           String ptitle = catas[i].trim().replaceAll(" ", "");
           
           ContentValues cv = new ContentValues();
           cv.put(TITLE, ptitle);
           cv.put("pid", 0);
           cv.put(ID, sid);
           cv.put("ctype",Cata.TYPE_OUTPUT_1);
           long pid = sid;
           
           db.insertWithOnConflict(ZhuaMiDB.TB_CATALOG, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
           // The first expense category gets no children. Category i takes the children from
           // sonCatas key i, so catas needs at most 10 entries or titles is null and this throws.
           if(i>0){
               String[] titles = sonCatas.get(i);
               for(int j = 0; j < titles.length ; j++) {
                   sid += 1;
                   ContentValues cv1 = new ContentValues();
                   cv1.put(TITLE, titles[j].trim().replaceAll(" ", ""));
                   cv1.put(ID, sid);
                   cv1.put("pid", pid);
                   cv1.put("ctype",Cata.TYPE_OUTPUT_2);
                   
                   db.insert(ZhuaMiDB.TB_CATALOG, null, cv1);
               }
           }
        }    
        
        catas = A.getRSA(R.array.income_catas);
        /**
         * 收入类型的初始化数据
         */
        for(int i=0;i<catas.length;i++){
           sid+=1;
           String ptitle = catas[i].trim().replaceAll(" ", "");
           
           ContentValues cv = new ContentValues();
           cv.put(TITLE, ptitle);
           cv.put(ID, sid);
           cv.put("pid", 0);
           cv.put("ctype",Cata.TYPE_INCOME_1);
           long pid = sid;
           db.insert(ZhuaMiDB.TB_CATALOG, null, cv);
           String[] titles = null;
           // Only the income categories at index 3 and 4 have child lists.
           if(i ==3){
               titles = A.getRSA(R.array.income_financial);
           }else if(i ==4){
               titles = A.getRSA(R.array.normal_income);
           }
           if(titles!=null){
               for(int j = 0; j < titles.length ; j++) {
                   sid += 1;
                   ContentValues cv1 = new ContentValues();
                   cv1.put(TITLE, titles[j].trim().replaceAll(" ", ""));
                   cv1.put(ID, sid);
                   cv1.put("pid", pid);
                   cv1.put("ctype",Cata.TYPE_INCOME_2);
                   
                   db.insert(ZhuaMiDB.TB_CATALOG, null, cv1);
               }
           }
        }    
    }
     
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
            initData(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                // Versions 1 to 11 fall into one migration. From 12 and 13 the missing columns are
                // added, while version 0 or an unknown version wipes and recreates everything. Any
                // exception also drops all tables and reseeds, and user tallies are lost with
                // them.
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
                    v1DB2v2DB(db);
                    db.execSQL(" create table "+TB_COLUMN+"(id integer primary key, name string, ctype integer ,flag integer, access_at string , column_limit integer, status integer )");
                    db.execSQL(" create table "+TB_FLAG+"(ftype integer, fid integer, tag string, UNIQUE (ftype,fid))");
                    
                    break;
                case 12:
                    // Column names come straight after "add", which SQLite accepts because the
                    // COLUMN keyword is optional.
                    db.execSQL(" alter table " + TB_FLAG+" add column tag string");
                    db.execSQL(" alter table " + TB_COLUMN+" add column_limit integer");
                    db.execSQL(" alter table " + TB_COLUMN+" add status integer");
                    break;
                case 13:
                    db.execSQL(" alter table " + TB_COLUMN+" add column_limit integer");
                    db.execSQL(" alter table " + TB_COLUMN+" add status integer");
                    break;
                default:
                    dropTables(db);
                    onCreate(db);
                    break;
                }
            }catch(Exception e){
                dropTables(db);
                onCreate(db);
            }
        }
    }

    /**
     * Merges the four old catalog tables into tb_catalogs and moves their ids by 0, 100, 200 and
     * 300 so they can't collide. Old ids must stay under 100, or the ranges overlap.
     */
    private static void v1DB2v2DB(SQLiteDatabase db) {
        L.d("start update database!");
        clearPref();
        db.execSQL(" drop table if exists tb_info");
        db.execSQL(" create table tb_info(_id integer primary key autoincrement,info_id integer UNIQUE,c_id integer,c_name text,title text,content text,pub_at text,display_area text,link_url text,title_img text,content_img text,flag integer,count_share integer,count_fav integer,thecolumn integer,stockcode text)");
        
        db.execSQL(" create table tb_catalogs(_id integer primary key autoincrement, ctype integer, pid integer, title text,note text)");
        db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select _id,0,0,title,note from tb_catalog ");
        db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+100),1,cata_id,cata_second_title,'' from tb_catalog_second ");
        db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+200),2,0,title,note from tb_catalog_income ");
        db.execSQL(" insert into tb_catalogs (_id,ctype,pid,title,note) select (_id+300),3,(cata_id+200),cata_second_title,'' from tb_catalog_income_second ");
        
        // Tally references are remapped to the moved ids. tcount above 0 is an expense
        // subcategory, moved by 100; below 0 is income, with the parent moved by 200 and the child
        // by 300, each when set (above 0), so an income parent without a child moves too.
        db.execSQL(" update tb_tally set catasecond_id=catasecond_id+100 where tcount>0 and catasecond_id >0");
        db.execSQL(" update tb_tally set cata_id = cata_id+200 where tcount <0 and cata_id >0");
        db.execSQL(" update tb_tally set catasecond_id=catasecond_id+300 where tcount <0 and catasecond_id >0");
        
        
        db.execSQL("drop table if exists tb_catalog");
        db.execSQL("drop table if exists tb_catalog_second");
        db.execSQL("drop table if exists tb_catalog_income");
        db.execSQL("drop table if exists tb_catalog_income_second");
        db.execSQL("drop table if exists tb_feedback");
        
        // The cached category preferences are removed because they refer to the old tables.
        P.removePref("cata0");
        P.removePref("cata1");
        P.removePref("cata2");
        P.removePref("cata3");
        
        L.d("update database end!");
    }
    
    private static void clearPref(){
        P.removePref("infos_times");
    }
}
