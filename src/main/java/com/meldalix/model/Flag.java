/*
 * Column names and table definition for flag rows; UNIQUE (ftype, fid) lets one fid appear once
 * per type, e.g. once as TYPE_FAV and once as TYPE_LOG.
 */
package com.meldalix.model;

/**
 * 收藏数据表
 *
 */
public class Flag {
	public static final int TYPE_FAV = 0;
	public static final int TYPE_LOG = 1;
	public static final String SQL_CREATE = "(ftype integer, fid integer, tag string, UNIQUE (ftype,fid))";
	public String[] FIELDS = {"fid","ftype","tag"};
	
	public static class F{
		public static final String TYPE = "ftype";
		public static final String FID = "fid";
		public static final String TAG = "tag";
	}
}
