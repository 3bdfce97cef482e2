package com.dd.dds.android.clinic.invientcodedialog;

/**
 * 类型
 * 
 */
public enum PasswordType {
/** 数字 */
	NUMBER,
	/** 文字 */
	TEXT,
	/** 可见文字 */
	TEXTVISIBLE,
	/** 网络 */
	TEXTWEB;
}
