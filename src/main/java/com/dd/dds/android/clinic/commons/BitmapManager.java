/*
 * Loads network images into ImageViews through a static map of soft references that all instances
 * share. A miss shows the instance's default bitmap and starts a background download. Its result
 * is posted back and applied only if the view still asks for that url.
 */
package com.dd.dds.android.clinic.commons;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.api.ApiClient;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片加载：下载时先显示默认图片，后台线程下载完成后显示，并缓存在内存中
 */
public class BitmapManager {

	/**
	 * Synchronized because download threads write to it while the UI thread reads; soft references
	 * let the collector free bitmaps, which then count as misses.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 加载图片：有缓存直接显示，否则先显示默认图片再下载
	 */
	public void loadBitmap(String url, ImageView imageView) {
		// 列表行会被复用，记下该控件当前要显示的地址
		imageView.setTag(url);
		SoftReference<Bitmap> ref = cache.get(url);
		Bitmap bitmap = ref == null ? null : ref.get();
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageBitmap(defaultBmp);
			queueJob(url, imageView);
		}
	}

	/**
	 * 后台下载，下载完成后在主线程显示
	 */
	private void queueJob(final String url, final ImageView imageView) {
		// Created on the calling thread, so loadBitmap must run on a thread with a Looper,
		// normally the main one.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap((Bitmap) msg.obj);
				}
			}
		};
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ApiClient.getNetBitmap(url);
				} catch (AppException e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					cache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				Message msg = handler.obtainMessage(0, bitmap);
				msg.sendToTarget();
			}
		}.start();
	}
}
