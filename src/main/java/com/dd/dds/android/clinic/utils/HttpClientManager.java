/*
 * Builds a new HttpClient on each call, with 20-second connect and socket timeouts and a
 * connection manager that several threads can share.
 */
package com.dd.dds.android.clinic.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 提供 HttpClient，连接和读取超时各 20 秒；可由多个线程同时使用
 */
public class HttpClientManager {

	@SuppressWarnings("deprecation")
	public static HttpClient getHttpClient() {
		// This first client only supplies the parameters and scheme registry for the client that
		// is returned.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		// 默认的连接管理器只有一个连接，线程池里同时发出的请求会互相冲突
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, client
				.getConnectionManager().getSchemeRegistry()), params);
	}
}
