/*
 * Immutable holder of a category title, its total and its share of the whole, a fraction that
 * PromptHelper formats as a percent.
 */
package com.meldalix.model;

/**
 * 报表中一个分类的合计及其所占比例
 */
public class CataData {
	private String title;
	private double total;
	private double percent;

	public CataData(String title, double total, double percent) {
		this.title = title;
		this.total = total;
		this.percent = percent;
	}

	/**
	 * The percent defaults to 0 when only the total is known.
	 */
	public CataData(String title, double total) {
		this(title, total, 0);
	}

	public String getTitle() {
		return title;
	}

	public double getTotal() {
		return total;
	}

	public double getPercent() {
		return percent;
	}
}
