/*
 * Shows a picture message. The content JSON's url is loaded into the row's image from the local
 * image cache when the file exists there, and otherwise used as given. A tap opens a full-screen
 * pager on that one image.
 */
package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.photoview.ImagePagerActivity;
import com.dd.dds.android.clinic.view.MaskImage;
import com.dd.dds.android.clinic.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class ImageMessage extends ChatMessage implements View.OnClickListener {

	private MaskImage ivContent;
	/**
	 * Kept from initMessage so a later tap opens the same source that was displayed.
	 */
	private String uri;

	public ImageMessage(Message message, Context context,ListView listView,int position) {
		super(message, context, listView, position);
	}

	@Override
	protected void initMessage(View convertView) {
		uri = JSON.parseObject(mMessage.content).getString("url");
		// An empty or missing url skips display entirely, leaving the image view as it was.
		if(!TextUtils.isEmpty(uri)) {
			File file = new File(AppContext.IMAGE_CACHE_PATH + uri);
			if(file.exists()) {
				uri = "file://" + AppContext.IMAGE_CACHE_PATH + uri ;
			}
			ivContent.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, ivContent);
		}
	}

	@Override
	protected void initViews(View convertView) {
		ivContent = (MaskImage) ViewHolder.get(convertView, R.id.iv_msg_content);
		ivContent.setOnClickListener(this);
		ivContent.setOnLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Calling super first keeps the avatar and state-icon clicks working.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_msg_content:
			ArrayList<String> urls = new ArrayList<String>();
			urls.add(uri);
			// The list holds a single image, so index 0 is the only valid start position.
			imageBrower(0, urls);
			break;
		}
	}

	// 打开图片查看器
	private void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
}
