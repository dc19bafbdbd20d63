/*
 * Column record plus static helpers that read and write the tb_columns table through DbAdapter.
 * saveColumnList upserts by id, calling isExistColumn before choosing updateColumn or addColumn,
 * and the getList pair rebuilds objects through the Cursor constructor, which reads positions in
 * FIELDS order. The getATime pair turns stored access_at values into quoted id=value text, and
 * updateATime changes one of them. Where clauses are built by appending the integer id or type to
 * the column name.
 */
package com.meldalix.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.meldalix.dbadapter.DbAdapter;

import java.util.ArrayList;
import java.util.List;

public class Column {
	public static final int TYPE_SUBJECT=0;//专题
	public static final int TYPE_NORMAL=1;//普通
	public static final int TYPE_ADVISE=2;//快讯
	public static final int TYPE_WEIBO=3;//微吧
	
	public static class F{
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String TYPE = "ctype";
		public static final String FLAG = "flag";
		public static final String ACCESS="access_at";
		public static final String COLUMN_LIMIT="column_limit";
		public static final String STATUS="status";
	}
	
	/**
	 * This order fixes the cursor indexes used throughout: 0 id, 1 name, 2 ctype, 3 flag, 4
	 * access_at, 5 column_limit, 6 status.
	 */
	public static String[] FIELDS = {"id","name","ctype","flag","access_at","column_limit","status"}; 
	
	/**
	 * id has no autoincrement, so each row keeps the id that addColumn supplies.
	 */
	public static final String SQL_CREATE="(id integer primary key, name string, ctype integer ,flag integer, access_at string , column_limit integer, status integer )"; 

	private int id; 
	private String name; 
	private int ctype; 
	private int flag; 
	/**
	 * Kept in the access_at column, under a different field name.
	 */
	private String atime; 
	private int column_limit;
	private int status;
	public Column(){
		
	}
	
	public Column(Cursor cr){
		this.id=cr.getInt(0);
		this.name=cr.getString(1);
		this.ctype=cr.getInt(2);
		this.flag=cr.getInt(3);
		this.atime=cr.getString(4);
		this.column_limit=cr.getInt(5);
		this.status=cr.getInt(6);
	}

	public int getColumn_limit() {
		return column_limit;
	}

	public void setColumn_limit(int column_limit) {
		this.column_limit = column_limit;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	/**
	 * @param column_id
	 * @return "column_id"="access_at"
	 */
	public static  String getATime(int column_id){
		// Index 0 is id and 4 is access_at. Example: id 5 with access_at "x" yields "5"="x"; with
		// no matching row the builder stays null and an empty string comes back.
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, Column.F.ID+"="+column_id, null, null);
		StringBuilder sb = null;
		if(cr!=null&&cr.moveToFirst()){
			sb = new StringBuilder();
			sb.append("\"");
			sb.append(cr.getString(0));
			sb.append("\"");
			sb.append("=");
			sb.append("\"");
			sb.append(cr.getString(4));
			sb.append("\"");
		}
		cr.close();
		return sb == null?"" : sb.toString();
	}
	
	/**
	 * @return "column_id"="access_at",...
	 */
	public static  String getATime(){
		// Reads every row; the first row creates the builder and later rows prepend a comma, so
		// two rows give "1"="a","2"="b" with no leading comma, and an empty table gives "".
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, null, null, null);
		StringBuilder sb = null;
		if(cr!=null&&cr.moveToFirst()){
			do{
				if(sb==null){
					sb = new StringBuilder();
				}else{
					sb.append(",");
				}
				sb.append("\"");
				sb.append(cr.getString(0));
				sb.append("\"");
				sb.append("=");
				sb.append("\"");
				sb.append(cr.getString(4));
				sb.append("\"");
			}while(cr.moveToNext());
		}
		cr.close();
		return sb == null?"" : sb.toString();
	}
	/**
	 * Changes only access_at for the given id; the update result from DbAdapter is discarded.
	 */
	public static void updateATime(int column_id , String atime){
		ContentValues cv = new ContentValues();
		cv.put(Column.F.ACCESS, atime);
		DbAdapter.update("tb_columns", cv, "id="+column_id, null);
	}
	/**
	 * Writes every field, id included, into the row matched by the object's own id, and returns
	 * whatever DbAdapter.update returns.
	 */
	public static int updateColumn(Column column){
		ContentValues cv = new ContentValues();
		cv.put(Column.F.ACCESS, column.getAtime());
		cv.put(Column.F.ID, column.getId());
		cv.put(Column.F.FLAG, column.getFlag());
		cv.put(Column.F.COLUMN_LIMIT, column.getColumn_limit());
		cv.put(Column.F.NAME, column.getName());
		cv.put(Column.F.STATUS, column.getStatus());
		cv.put(Column.F.TYPE, column.getCtype());
		return DbAdapter.update("tb_columns", cv, "id="+column.getId(), null);
	}
	/**
	 * Inserts the id carried by the object rather than letting the table assign one.
	 */
	public static void addColumn(Column column){
		ContentValues cv = new ContentValues();
		cv.put(Column.F.ACCESS, column.getAtime());
		cv.put(Column.F.ID, column.getId());
		cv.put(Column.F.FLAG, column.getFlag());
		cv.put(Column.F.COLUMN_LIMIT, column.getColumn_limit());
		cv.put(Column.F.NAME, column.getName());
		cv.put(Column.F.STATUS, column.getStatus());
		cv.put(Column.F.TYPE, column.getCtype());
		DbAdapter.insert("tb_columns", cv);
	}
	
	/**
	 * Each item costs one existence query plus an update or an insert; if the list holds the same
	 * id twice, a later update overwrites the first insert, leaving the last item's values.
	 */
	public static void saveColumnList(List<Column> list){
		for(int i=0; i<list.size(); i++){
			Column item = list.get(i);
			if(isExistColumn(item.getId())){
				updateColumn(item);
			}else{
				addColumn(item);
			}
		}
	}
	
	public static boolean isExistColumn(int id){
		// limit 1 returns at most one row, so a count above zero means the id exists; a null
		// cursor counts as absent, and a non-null cursor is closed on both paths.
		String sql = "select 1 FROM tb_columns where id = "+id+" limit 1";
		Cursor c = DbAdapter.execQuery(sql);
		boolean isHave = false;
		if(c != null && c.getCount()>0){
			isHave = true;
			c.close();
		}else if(c != null){
			c.close();
		}
		return isHave;
	}
	
	public static int getColumnLimitById(int column_id){
		// -1 is returned when no row has this id; index 5 is column_limit.
		int sresult = -1;
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, Column.F.ID+"="+column_id, null, null);
		if(cr!=null&&cr.moveToFirst()){
			sresult=cr.getInt(5);
		}
		cr.close();
		return sresult;
	}
	
	public static String getName(int column_id){
		// Empty string when no row has this id; index 1 is name.
		String sresult = "";
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, Column.F.ID+"="+column_id, null, null);
		if(cr!=null&&cr.moveToFirst()){
			sresult=cr.getString(1);
		}
		cr.close();
		return sresult;
	}
	public static List<Column> getList(int gtype){
		List<Column>lst_column=new ArrayList<Column>();
		
		// Filters on ctype, e.g. gtype 1 (TYPE_NORMAL) returns only columns stored with ctype 1;
		// the list is empty, not null, when none match.
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, F.TYPE+" = "+gtype, null, null);

		if(cr!=null&&cr.moveToFirst()){
			do {
				lst_column.add(new Column(cr));
			} while (cr.moveToNext());
		}
		cr.close();
		return lst_column;
	}
	public static List<Column> getList(){
		List<Column>lst_column=new ArrayList<Column>();
		
		Cursor cr = DbAdapter.fetch("tb_columns", Column.FIELDS, null, null, null);

		if(cr!=null&&cr.moveToFirst()){
			do {
				lst_column.add(new Column(cr));
			} while (cr.moveToNext());
		}
		cr.close();
		return lst_column;
	}
}
