/*
 * Describes one recorded amount and the database table that stores it: id, amount, date, two
 * category levels with ids and titles, a label, a note and a location. F names each column,
 * SQL_CREATE gives the column list for a CREATE TABLE statement, and FIELDS picks the columns to
 * project.
 */
package com.meldalix.model;

import java.util.Date;

public class Tally {
	private int id;

	// 分类ID
	private int cata_id;
	private int cata2_id;

	private String cata_name;
	private String cata_name_second;

	private String label_id;
	private String label_name;

	// 消费金额
	private double tcount;

	// 记录时间
	private Date tdate;

	// 备注
	private String note;

	/**
	 * Leaves every field at its default: 0 for ids, amount and coordinates, null for strings and
	 * the date.
	 */
	public Tally() {

	}

	/**
	 * Sets just id and amount, e.g. Tally(3, 12.5) has tcount 12.5 and a null tdate.
	 */
	public Tally(int id, double tcount) {
		this.id = id;
		this.tcount = tcount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getTcount() {
		return tcount;
	}

	public void setTcount(double tcount) {
		this.tcount = tcount;
	}

	public int getCata_id() {
		return cata_id;
	}

	public void setCata_id(int cata_id) {
		this.cata_id = cata_id;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getTdate() {
		return tdate;
	}

	public void setTdate(Date tdate) {
		this.tdate = tdate;
	}

	public String getCata_name() {
		return cata_name;
	}

	public void setCata_name(String cata_name) {
		this.cata_name = cata_name;
	}

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public int getCata2_id() {
		return cata2_id;
	}

	public void setCata2_id(int cata2_id) {
		this.cata2_id = cata2_id;
	}

	public String getCata_name_second() {
		return cata_name_second;
	}

	public void setCata_name_second(String cata_name_second) {
		this.cata_name_second = cata_name_second;
	}

	/**
	 * The longtitude spelling is shared with the field, F.LONGTITUDE and the column, so renaming
	 * it means changing all three together.
	 */
	private double latitude;
	private double longtitude;
	private String city;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Projects eight of the fourteen columns; the label and location columns are not in the list,
	 * so a query using only FIELDS leaves them unread.
	 */
	public static final String[] FIELDS = { F.ID, F.TCOUNT, F.TALLY_DATE, F.CATA_ID, F.CATA2_ID, F.CATA_TITLE,
			F.CATA2_TITLE, F.NOTE };

	/**
	 * Column names differ from field names: cata2_id maps to catasecond_id, cata_name to
	 * cata_title and tdate to tally_at. Each constant must match its column in SQL_CREATE.
	 */
	public static class F {
		public static final String ID = "_id";
		public static final String TCOUNT = "tcount";
		public static final String TALLY_DATE = "tally_at";

		public static final String CATA_ID = "cata_id";
		public static final String CATA_TITLE = "cata_title";

		public static final String CATA2_ID = "catasecond_id";
		public static final String CATA2_TITLE = "cata_second_title";

		public static final String LABEL_ID = "label_id";
		public static final String LABEL_TITLE = "label_title";

		public static final String LATITUDE = "latitude";
		public static final String LONGTITUDE = "longtitude";
		public static final String CITY = "city";
		public static final String ADDRESS = "address";

		public static final String NOTE = "note";
	}

	public static final int TYPE_OUTPUT = 0;
	public static final int TYPE_INCOMING = 1;

	/**
	 * Starts at the opening parenthesis, so a caller must prepend CREATE TABLE and a table name.
	 * tally_at is declared datetime while tdate is a java.util.Date, so conversion happens
	 * wherever rows are read and written.
	 */
	public static final String SQL_CREATE = "(_id integer primary key autoincrement"
			+ ",cata_id integer" + ",catasecond_id integer" + ",cata_title text" + ",cata_second_title text"
			+ ",label_id text" + ",label_title text" + ",tcount double" + ",note text" + ",tally_at datetime"
			+ ",latitude double" + ",longtitude double" + ",city text" + ",address text" + ")";
}
