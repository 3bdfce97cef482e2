/*
 * Spells each character separately through CharacterParser and joins the results, so "张三" with
 * separator " " gives "zhang san". Empty input gives an empty string.
 */
package com.dd.dds.android.clinic.utils;

/**
 * 汉字转拼音工具：各字的拼音之间用给定的分隔符隔开
 */
public class PinyingUtil {

	public static String hanziToPinyin(String hanzi, String separator) {
		CharacterParser characterParser = CharacterParser.getInstance();
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < hanzi.length(); i++) {
			if (i > 0) {
				buffer.append(separator);
			}
			buffer.append(characterParser.getSpelling(hanzi.substring(i, i + 1)));
		}
		return buffer.toString();
	}
}
