/*
 * Blank check: null, empty, or only spaces, tabs, carriage returns and newlines counts as blank,
 * so " \t" returns true.
 */
package com.dd.dds.android.clinic.commons;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * 判断给定字符串是否空白串：空白串是指由空格、制表符、回车符、换行符组成的字符串，输入为null也返回true
	 */
	public static boolean isEmpty(String input) {
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}
}
