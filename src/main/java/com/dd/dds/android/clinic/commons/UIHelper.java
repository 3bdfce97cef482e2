/*
 * Shows a short toast, and does nothing when either the context or the message is null.
 */
package com.dd.dds.android.clinic.commons;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用程序UI工具包
 */
public class UIHelper {

	/**
	 * 弹出Toast消息
	 */
	public static void ToastMessage(Context cont, String msg) {
		if (cont == null || msg == null) {
			return;
		}
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}
}
