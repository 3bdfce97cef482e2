/*
 * Decodes a local image file at full size into a Bitmap, with no scaling or sampling.
 */
package com.dd.dds.android.clinic.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片操作工具包
 */
public class ImageUtils {

	/**
	 * 读取本地图片，文件不存在或无法解码时返回 null
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}
}
