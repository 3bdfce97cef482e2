/*
 * Shrinks a bitmap so its longer side is at most 1280 while keeping the aspect ratio. For example,
 * 2560x1920 gives a scale of 0.5 and a result of 1280x960.
 */
package com.dd.dds.android.clinic.utils;

import android.graphics.Bitmap;

/**
 * 图片处理：上传前把图片缩到长边不超过 1280 像素
 */
public class tupianchuli {

	private static final int MAX_SIDE = 1280;

	public static Bitmap comp(Bitmap image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int max = Math.max(w, h);
		if (max <= MAX_SIDE) {
			return image;
		}
		float scale = (float) MAX_SIDE / max;
		Bitmap bitmap = Bitmap.createScaledBitmap(image, Math.round(w * scale),
				Math.round(h * scale), true);
		// Once the input is scaled it is recycled, so callers must use only the returned bitmap.
		image.recycle();
		return bitmap;
	}
}
