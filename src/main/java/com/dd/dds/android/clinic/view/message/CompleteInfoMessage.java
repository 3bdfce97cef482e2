/*
 * A complete-info message displayed like a text message; the constructor passes all its arguments
 * unchanged to TextMessage.
 */
package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.widget.ListView;

import com.dd.dds.android.clinic.entity.Message;

/**
 * 完善资料消息：与文字消息一样显示消息内容
 */
public class CompleteInfoMessage extends TextMessage {

	public CompleteInfoMessage(Message message, Context context, ListView listView, int position) {
		super(message, context, listView, position);
	}
}
