package com.dd.dds.android.clinic.utils;

/**
 * 输入校验
 */
public class Verification {

	/**
	 * 手机号码：1 开头的 11 位数字
	 */
	public static boolean checkMobile(String mobile) {
		return mobile.matches("1\\d{10}");
	}
}
