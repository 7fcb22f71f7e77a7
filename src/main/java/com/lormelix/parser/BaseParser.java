/*
 * Base type for the response parsers: each one implements parseJSON to turn JSON text into T and
 * compares result against SUCCESS.
 */
package com.lormelix.parser;

import org.json.JSONException;

/**
 * 
 * 反馈消息解析抽象类
 * 
 * @param <T>
 */
public abstract class BaseParser<T> {
	private static final String TAG = "BaseParser";
	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String NEWSUCCESS = "200";

	public abstract T parseJSON(String paramString) throws JSONException;
}
