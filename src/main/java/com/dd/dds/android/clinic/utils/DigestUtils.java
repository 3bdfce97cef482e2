/*
 * Hashes a string's UTF-8 bytes with MD5 into hex and wraps checked failures in a
 * RuntimeException.
 */
package com.dd.dds.android.clinic.utils;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class DigestUtils {

	/**
	 * 字符串的 MD5（32 位小写十六进制）
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking drops sign extension, and %02x pads to two digits, so byte 0x0a gives
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
