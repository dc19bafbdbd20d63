/*
 * Holds the same quote fields as StockEntity but implements Parcelable, and is built either from a
 * bare code or from a JSON object that supplies only the code and the name. Every other field is
 * filled through setters, and toString produces the same labelled text as StockEntity.
 */
package com.meldalix.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldalix.R;
import com.meldalix.helper.AppHelper;

import org.json.JSONObject;

/**
 * 股票详细信息
 * 
 */
public class StockInfo implements Parcelable {

	/**
	 * JSON keys; the JSON constructor reads the literals zqdm and zqjc, which equal JK_ZQDM and
	 * JK_ZQJC, so renaming a constant does not change what is parsed.
	 */
	public final static String JK_ZQDM = "zqdm";
	public final static String JK_ZQJC = "zqjc";

	public final static String JK_JRKP = "jrkp";
	public final static String JK_ZRSP = "zrsp";

	public final static String JK_ZJCJ = "zjcj";
	public final static String JK_JSD1 = "jsd1";
	public final static String JK_JSD2 = "jsd2";

	/**
	 * 证券代码
	 */
	private String zqdm;
	/**
	 * 证券简称
	 */
	private String zqjc;

	/**
	 * 今开盘
	 */
	private double jrkp;

	/**
	 * 昨收盘
	 */
	private double zrsp;

	/**
	 * jsd1 and jsd2 are set only through their setters and never appear in toString.
	 */
	private double jsd1;

	private double jsd2;

	/**
	 * 当前价格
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
	 * Only zqdm is set; the other strings stay null and the doubles stay 0.0.
	 */
	public StockInfo(String zqdm) {
		this.zqdm = zqdm;
	}

	/**
	 * optString returns an empty string rather than null for a missing key, so zqdm and zqjc are
	 * never null here; a null jo throws NullPointerException.
	 */
	public StockInfo(JSONObject jo) {
		this.zqdm = jo.optString("zqdm");
		this.zqjc = jo.optString("zqjc");
	}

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
		// Same nine label:value lines as StockEntity.toString, joined by \n; zqdm, jsd1, jsd2 and
		// scdm are not printed, and a zrsp of 10 renders as 10.0.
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

	/**
	 * Returns 0 because the object carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
