/*
 * Mutable pair of two int ids, resId and contentId, both given to the constructor and each
 * replaceable afterwards through its own setter.
 */
package com.meldalix.model;

public class Navigation {
	private int resId;
	private int contentId;

	public Navigation(int resId, int contentId) {
		this.resId = resId;
		this.contentId = contentId;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

}
