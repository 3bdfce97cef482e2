/*
 * Keeps emoji bitmaps in one shared LRU cache, created lazily by getInstance and keyed by
 * caller-chosen strings.
 */
package com.dd.dds.android.clinic.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class EmojiLruCache {

	private static EmojiLruCache instance;
	private LruCache<String, Bitmap> mLruCache;
	
	public static EmojiLruCache getInstance() {
		if (instance == null) {
			instance = new EmojiLruCache();
		}
		return instance;
	}
	
	private EmojiLruCache() {
		// The 512*1024 budget counts bitmap bytes through sizeOf: a 32x32 ARGB_8888 bitmap is
		// 128*32 = 4096 bytes, so 128 of them fill it.
		mLruCache = new LruCache<String, Bitmap>(512 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}
	
	public void putEmojiToCache(String key, Bitmap bitmap) {
		mLruCache.put(key, bitmap);
	}
	
	public Bitmap getEmojiFromCache(String key) {
		return mLruCache.get(key);
	}
	
}
