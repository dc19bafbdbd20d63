/*
 * Category record stored in SQLite: F and FIELDS name the columns, SQL_CREATE holds their
 * definitions, and the Cursor constructor turns one row back into an object by reading columns by
 * position.
 */
package com.meldalix.model;

import android.database.Cursor;

/**
 * 消费类型
 */
public class Cata {
	public static final int TYPE_OUTPUT_1 = 0;//一级类型-支出
	public static final int TYPE_OUTPUT_2 = 1;//二级类型-支出
	public static final int TYPE_INCOME_1 = 2;//一级类型-收入
	public static final int TYPE_INCOME_2 = 3;//二级类型-收入
	
	public static final class F{
		public static final String ID = "_id";
		public static final String TYPE = "ctype";
		public static final String PID = "pid";
		public static final String TITLE = "title";
		public static final String NOTE = "note";
	}
	
	/**
	 * Order matches SQL_CREATE, so a query projecting FIELDS gives the Cursor constructor id at 0,
	 * ctype at 1, pid at 2, title at 3 and note at 4.
	 */
	public static final String[] FIELDS = {"_id","ctype","pid","title","note"};
	public static final String SQL_CREATE = "(_id integer primary key autoincrement, ctype integer, pid integer, title text,note text)";
	
	private int id;
	/**
	 * 分类
	 * 0 - 一级类别-支出
	 * 1 - 二级类别-支出
	 * 2 - 一级类别-收入
	 * 3 - 二级类别-收入
	 */
	private int ctype;
	/**
	 * 父节点
	 *在的是一级分类则表段为父ID
	 *如果是二级分类则对应一级分类ID，
	 * 填为0则表示是一级分类
	 */
	private int pid;
	private String title;
	private String note;
	
	public Cata(){
		
	}
	
	public Cata(int id, int ctype, String title, String note) {
		super();
		this.id = id;
		// pid 0 marks a first-level category, per the pid field's rule.
		this.pid = 0;
		this.title = title;
		this.note = note;
		this.ctype = ctype;
	}
	public Cata(int id, int ctype, int pid, String title, String note) {
		super();
		this.id = id;
		this.pid = pid;
		this.title = title;
		this.note = note;
		this.ctype = ctype;
	}
	
	/**
	 * The cursor must already sit on a row whose columns follow FIELDS order; any other projection
	 * puts values into the wrong fields.
	 */
	public Cata(Cursor cr){
		this.id = cr.getInt(0);
		this.ctype = cr.getInt(1);
		this.pid = cr.getInt(2);
		this.title = cr.getString(3);
		this.note = cr.getString(4);
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public int getCtype() {
		return ctype;
	}
	public void setCtype(int ctype) {
		this.ctype = ctype;
	}
	public int getPid() {
		return pid;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	
	@Override
	public String toString() {
		return title;
	}
	
	

}
