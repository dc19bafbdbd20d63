/*
 * Immutable value carrying id, title and itype; what id refers to depends on itype.
 */
package com.meldalix.model;

/**
 * 资讯列表中的一项: itype 0 为栏目(id 是栏目ID), 1 为资讯(id 是资讯ID)
 */
public class InfoTip {
	private int id;
	private String title;
	private int itype;

	public InfoTip(int id, String title, int itype) {
		this.id = id;
		this.title = title;
		this.itype = itype;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getItype() {
		return itype;
	}
}
