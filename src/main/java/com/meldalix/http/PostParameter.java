/*
 * Holds one name and string value for a request; the int constructor stores the number as its
 * decimal text.
 */
package com.meldalix.http;

/**
 * 接口请求参数（名称 + 值）
 */
public class PostParameter {
	public String name;
	public String value;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}
}
