package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.view.ViewHolder;

/**
 * 完善资料消息：显示消息内容
 */
public class CompleteInfoMessage extends ChatMessage {

	private TextView tvContent;

	public CompleteInfoMessage(Message message, Context context, ListView listView, int position) {
		super(message, context, listView, position);
	}

	@Override
	protected void initViews(View convertView) {
		tvContent = (TextView) ViewHolder.get(convertView, R.id.tv_msg_content);
	}

	@Override
	protected void initMessage(View convertView) {
		tvContent.setText(mMessage.content);
	}
}
