/*
 * Turns Chinese text into toneless lowercase pinyin through one shared instance whose output
 * format is set once in the private constructor. Each character is looked up alone, and a
 * character with no pinyin is kept as it is.
 */
package com.dd.dds.android.clinic.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：把汉字换成不带声调的小写拼音（ü 写作 v，多音字取第一个读音），其他字符原样保留
 */
public class CharacterParser {

	private static CharacterParser characterParser = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组的拼音，如 "张三" 得到 "zhangsan"
	 */
	public String getSpelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			String[] spells = null;
			try {
				// This returns null for a character with no pinyin, such as a digit or Latin
				// letter, so "张a" becomes "zhanga". A character with several readings yields
				// several entries, and only the first is kept.
				spells = PinyinHelper.toHanyuPinyinStringArray(chs.charAt(i), format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 格式固定，不会发生
			}
			buffer.append(spells != null && spells.length > 0 ? spells[0] : String.valueOf(chs.charAt(i)));
		}
		return buffer.toString();
	}
}
