/*
 * Builds fresh Universal Image Loader display options on each call. They cache in memory and on
 * disk, and show the same head portrait while loading, for an empty address and on failure.
 */
package com.dd.dds.android.clinic.utils;

import com.dd.dds.android.clinet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载的显示参数：内存和磁盘缓存，加载中和失败时显示默认头像
 */
public class ImageLoadOptions {

	public static DisplayImageOptions getOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.interact_headportrait_pic)
				.showImageForEmptyUri(R.drawable.interact_headportrait_pic)
				.showImageOnFail(R.drawable.interact_headportrait_pic)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
