/*
 * Shows a toast, then starts an ACTION_CALL intent for "tel:" plus the number. This places the
 * call directly and needs the CALL_PHONE permission.
 */
package com.dd.dds.android.clinic.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dd.dds.android.clinic.commons.UIHelper;

/**
 * 常用操作
 */
public class Utility {

	/**
	 * 提示后拨打电话
	 */
	public static void callTel(Context context, String number, String toastText) {
		UIHelper.ToastMessage(context, toastText);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}
}
