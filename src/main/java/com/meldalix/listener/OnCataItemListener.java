package com.meldalix.listener;

import com.meldalix.model.Cata;

/**
 * CATA项目点击
 */
public interface OnCataItemListener {
	/**
	 * 编辑
	 * @param cata
	 */
	void onItemEditClick(Cata cata);
	/**
	 * 删除
	 * @param cata
	 */
	void onItemDeleteClick(Cata cata);
	/**
	 * 项目点击事件
	 * @param cata
	 */
	void onItemClick(Cata cata,int position);
}
