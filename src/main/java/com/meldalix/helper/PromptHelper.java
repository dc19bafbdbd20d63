/*
 * Builds the prompt lines shown under a report: which category took the most expense, with its
 * share and its largest child, and whether income covers expense.
 */
package com.meldalix.helper;

import android.text.TextUtils;

import com.meldalix.A;
import com.meldalix.R;
import com.meldalix.S;
import com.meldalix.model.CataData;
import com.meldalix.model.InformationItem;

/**
 * 报表下方的提示语
 */
public class PromptHelper {

	/** 支出最多的分类的提示；分类没有名称时提示为R.string.none */
	public static InformationItem output(CataData data) {
		String title = A.getRS(R.string.none);
		if (!TextUtils.isEmpty(data.getTitle())) {
			title = A.getContext().getString(R.string.tl_prompt_expense, data.getTitle(),
					S.formatNumber_P2(data.getPercent()));
			// Looks up the largest child of that category by its title. The child clause is added
			// only when a child with a non-empty title exists.
			CataData son = ReportHelper.getMaxSonCata(true, data.getTitle());
			if (son != null && !TextUtils.isEmpty(son.getTitle())) {
				title += A.getContext().getString(R.string.tl_prompt_expense_son, son.getTitle());
			}
		}
		return new InformationItem(title, null);
	}

	/** 收支对比的提示 */
	public static String incomeOutput(double income, double expense) {
		// Equal income and expense count as a surplus and are shown as 0.00.
		if (income >= expense) {
			return A.getContext().getString(R.string.tl_prompt_surplus, S.formatNumber_F2(income - expense));
		}
		return A.getContext().getString(R.string.tl_prompt_deficit, S.formatNumber_F2(expense - income));
	}
}
