/*
 * A day's exchange rates, each entry quoted against the base currency EUR, from which getRate
 * derives a rate between any two listed currencies by dividing their base rates. Entries are kept
 * in insertion order.
 */
package com.meldalix.xml;

import com.meldalix.model.ExchangeRateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一天的汇率表：每项为 1 基准货币(EUR) = rate 该货币
 */
public class ExChangeRateSet {
	public static final String BASE = "EUR";

	private List<ExchangeRateEntity> rates = new ArrayList<ExchangeRateEntity>();

	public void add(ExchangeRateEntity entity) {
		rates.add(entity);
	}

	/** 全部货币代码，基准货币在前 */
	public List<String> getCurrencies() {
		List<String> list = new ArrayList<String>();
		list.add(BASE);
		for (ExchangeRateEntity e : rates) {
			// One code per entry, in insertion order; duplicates are not removed.
			list.add(e.getRhsCountry());
		}
		return list;
	}

	/**
	 * 1 from = ? to，经基准货币换算；未知货币为 0
	 */
	public float getRate(String from, String to) {
		if (from.equals(to)) {
			return 1;
		}
		// Example: with USD 1.08 and GBP 0.85 per EUR, getRate("USD", "GBP") = 0.85 / 1.08, about
		// 0.787.
		float fromRate = BASE.equals(from) ? 1 : baseRate(from);
		float toRate = BASE.equals(to) ? 1 : baseRate(to);
		// An unknown from returns 0 here, and an unknown to gives toRate 0, so the result is 0
		// either way.
		return fromRate == 0 ? 0 : toRate / fromRate;
	}

	private float baseRate(String currency) {
		for (ExchangeRateEntity e : rates) {
			// The first matching entry wins.
			if (e.has(BASE, currency)) {
				return e.getRate(BASE, currency);
			}
		}
		return 0;
	}
}
