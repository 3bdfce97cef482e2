/*
 * Returns true only when the system's ConnectivityManager has an active network that is connected.
 * A missing manager or no active network gives false.
 */
package com.dd.dds.android.clinic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检测
 */
public class NetWorkUtils {

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean CheckNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
