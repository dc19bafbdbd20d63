/*
 * Serializable per-city record of a limit, a code and a name, two lists of rates and two base
 * amounts, all set and read through plain accessors with no checks or derived values.
 */
package com.meldalix.model;

import java.io.Serializable;
import java.util.List;

public class TaxCityInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay compatible across recompiles as long as field
	 * types do not change.
	 */
	private static final long serialVersionUID = 8925491435930524887L;

	/**
	 * 最高限制
	 */
	private int maxLimit;

	/**
	 * 城市代码
	 */
	private int cityCode;
	/**
	 * 城市名称
	 */
	private String cityName;

	/**
	 * 个人税率
	 */
	private List<Double> personalTaxRates;

	/**
	 * 公司缴费项,及比率
	 */
	private List<Double> companyTaxRates;

	/**
	 * 缴纳社保基数
	 */
	private int baseSocialInsuranceNumber;

	/**
	 * 缴纳公积基数
	 */
	private int baseProvidentNumber;

	/**
	 * @return the maxLimit
	 */
	public int getMaxLimit() {
		return maxLimit;
	}

	/**
	 * @param maxLimit
	 *            the maxLimit to set
	 */
	public void setMaxLimit(int maxLimit) {
		this.maxLimit = maxLimit;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * The getter returns the list the setter stored, without copying it, so edits made on either
	 * side show through; the list is null until it is set.
	 */
	public List<Double> getPersonalTaxRates() {
		return personalTaxRates;
	}

	public void setPersonalTaxRates(List<Double> personalTaxRates) {
		this.personalTaxRates = personalTaxRates;
	}

	public List<Double> getCompanyTaxRates() {
		return companyTaxRates;
	}

	public void setCompanyTaxRates(List<Double> companyTaxRates) {
		this.companyTaxRates = companyTaxRates;
	}

	/**
	 * The base amounts are ints, so fractional values cannot be stored.
	 */
	public int getBaseSocialInsuranceNumber() {
		return baseSocialInsuranceNumber;
	}

	public void setBaseSocialInsuranceNumber(int baseSocialInsuranceNumber) {
		this.baseSocialInsuranceNumber = baseSocialInsuranceNumber;
	}

	public int getBaseProvidentNumber() {
		return baseProvidentNumber;
	}

	public void setBaseProvidentNumber(int baseProvidentNumber) {
		this.baseProvidentNumber = baseProvidentNumber;
	}
}
