/*
 * Serializable holder for one quote: codes and names as strings, five price fields as doubles, the
 * other figures as strings kept as given. Callers fill it through setters, and toString renders a
 * labelled multi-line summary whose label text comes from AppHelper.getString.
 */
package com.meldalix.model;

import com.meldalix.R;
import com.meldalix.helper.AppHelper;

import java.io.Serializable;

/**
 * No constructor is declared, so a new instance has null strings and 0.0 doubles until the setters
 * run.
 */
public class StockEntity implements Serializable {

	/**
	 * 证券代码
	 */
	private String zqdm;
	/**
	 * 证券简称
	 */
	private String zqjc;

	/**
	 * 今日开盘
	 */
	private double jrkp;
	/**
	 * 昨日收盘
	 */
	private double zrsp;
	/**
	 * 交收点1
	 */
	private double jsd1;
	/**
	 * 交收点2
	 */
	private double jsd2;
	/**
	 * 最新成交
	 */
	private double zjcj;

	/**
	 * 最高成交
	 */
	private String zgcj;

	/**
	 * 最低成交
	 */
	private String zdcj;

	/**
	 * 成交量
	 */
	private String cjl;

	/**
	 * 成交金额
	 */
	private String cjje;

	/**
	 * 换手率
	 */
	private String hsl;

	/**
	 * 市场代码
	 */
	private String scdm;

	/**
	 * Kept fixed so that recompiled classes still accept earlier serialized data; changing a
	 * field's type would break that.
	 */
	private static final long serialVersionUID = -4413257038668099217L;

	public String getZqdm() {
		return zqdm;
	}

	public void setZqdm(String zqdm) {
		this.zqdm = zqdm;
	}

	public String getZqjc() {
		return zqjc;
	}

	public void setZqjc(String zqjc) {
		this.zqjc = zqjc;
	}

	public double getJrkp() {
		return jrkp;
	}

	public void setJrkp(double jrkp) {
		this.jrkp = jrkp;
	}

	/**
	 * zjcj is a double like jrkp and zrsp, while zgcj and zdcj are strings, so comparing them
	 * numerically needs parsing first.
	 */
	public double getZjcj() {
		return zjcj;
	}

	public void setZjcj(double zjcj) {
		this.zjcj = zjcj;
	}

	public double getZrsp() {
		return zrsp;
	}

	public void setZrsp(double zrsp) {
		this.zrsp = zrsp;
	}

	public double getJsd2() {
		return jsd2;
	}

	public void setJsd2(double jsd2) {
		this.jsd2 = jsd2;
	}

	public double getJsd1() {
		return jsd1;
	}

	public void setJsd1(double jsd1) {
		this.jsd1 = jsd1;
	}

	public String getZgcj() {
		return zgcj;
	}

	public void setZgcj(String zgcj) {
		this.zgcj = zgcj;
	}

	public String getZdcj() {
		return zdcj;
	}

	public void setZdcj(String zdcj) {
		this.zdcj = zdcj;
	}

	public String getCjl() {
		return cjl;
	}

	public void setCjl(String cjl) {
		this.cjl = cjl;
	}

	public String getCjje() {
		return cjje;
	}

	public void setCjje(String cjje) {
		this.cjje = cjje;
	}

	public String getHsl() {
		return hsl;
	}

	public void setHsl(String hsl) {
		this.hsl = hsl;
	}

	public String getScdm() {
		return scdm;
	}

	public void setScdm(String scdm) {
		this.scdm = scdm;
	}

	@Override
	public String toString() {
		// Builds nine label:value lines joined by \n with no trailing newline; zqdm, jsd1, jsd2
		// and scdm are left out. Doubles print in Java's default form, so a zrsp of 10 shows as
		// 10.0, and an unset string field prints as null.
		return new StringBuilder().append(
				AppHelper.getString(R.string.stock_jc)).append(":")
				.append(zqjc).append("\n")
				.append(AppHelper.getString(R.string.stock_zrsp)).append(":")
				.append(zrsp).append("\n")
				.append(AppHelper.getString(R.string.stock_jrkp)).append(":")
				.append(jrkp).append("\n")
				.append(AppHelper.getString(R.string.stock_zjcj)).append(":")
				.append(zjcj).append("\n")
				.append(AppHelper.getString(R.string.stock_zgcj)).append(":")
				.append(zgcj).append("\n")
				.append(AppHelper.getString(R.string.stock_zdcj)).append(":")
				.append(zdcj).append("\n")
				.append(AppHelper.getString(R.string.stock_cjl)).append(":")
				.append(cjl).append("\n")
				.append(AppHelper.getString(R.string.stock_cjje)).append(":")
				.append(cjje).append("\n")
				.append(AppHelper.getString(R.string.stock_hsl)).append(":")
				.append(hsl).toString();
	}
}
