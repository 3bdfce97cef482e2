/*
 * Grid adapter for the emoticon panel: each item is an emoticon key, drawn as the image the
 * app-wide emoticon map gives for it.
 */
package com.dd.dds.android.clinic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.base.BaseListAdapter;

import java.util.List;

/**
 * 表情面板的表情格子：每格显示表情符对应的图片
 */
public class EmoticonArrayListAdapter extends BaseListAdapter<String> {

	public EmoticonArrayListAdapter(Context context, List<String> keys) {
		super(context, keys);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_emote, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.emote_item_iv_image);
		// Each key in the list must have an entry in the shared map, because its value is used as
		// a drawable resource id.
		iv.setImageResource(AppContext.getInstance().mEmoticonsMap.get(list.get(position)));
		return convertView;
	}
}
