/*
 * Converts between JSON and objects through one shared Jackson ObjectMapper. The string methods
 * return null on null input or on any failure and log it at debug level; the stream method throws
 * instead.
 */
package com.dd.dds.android.clinic.utils;

import android.util.Log;

import java.io.InputStream;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON 与对象互转（Jackson）。字符串解析失败时返回 null，不抛出异常。
 */
public class JsonUtils {

	private static final String LOG_TAG = JsonUtils.class.getSimpleName();
	private static final ObjectMapper mapper = new ObjectMapper();

	public static String toStr(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (Exception e) {
			Log.d(LOG_TAG, "toStr", e);
			return null;
		}
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		if (json == null) {
			return null;
		}
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.d(LOG_TAG, "fromJson", e);
			return null;
		}
	}

	/**
	 * 读取接口返回的数据流：内容无法解析时抛出 IllegalArgumentException
	 */
	public static <T> T fromJson(InputStream in, Class<T> clazz) {
		try {
			return mapper.readValue(in, clazz);
		} catch (java.io.IOException e) {
			// Wrapping the read failure means a bad or cut-off response body reaches the caller as
			// an unchecked IllegalArgumentException, not a null result.
			throw new IllegalArgumentException(e);
		}
	}

	public static <T> T fromJson(String json, TypeReference<T> type) {
		if (json == null) {
			return null;
		}
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			Log.d(LOG_TAG, "fromJson", e);
			return null;
		}
	}
}
