/*
 * Shows a voice message row. The content JSON's length is printed beside the bubble and widens it
 * with padding, and an unread marker shows on received clips. A tap asks the host callback to play
 * the file named by the JSON's url under the app's record directory.
 */
package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.io.File;

public class VoiceMessage extends ChatMessage implements
		View.OnClickListener {

	private LinearLayout llContent;
	private ImageView ivVoiceHint;
	private TextView tvVoiceIncrement;
	private TextView tvVoiceLength; // 声音的长度
	private ImageView ivVoiceState; // 声音的播放状态
	
	/**
	 * Received clips play only once read or once this flag is set.
	 */
	private boolean isStartDownload = false;

	public VoiceMessage(Message message, Context context,ListView listView,int position) {
		super(message, context, listView, position);
	}

	@Override
	protected void initViews(View convertView) {
		llContent = (LinearLayout) ViewHolder.get(convertView, R.id.ll_msg_content);
		ivVoiceHint = (ImageView) ViewHolder.get(convertView, R.id.iv_msg_voice_hint);
		tvVoiceIncrement = (TextView) ViewHolder.get(convertView, R.id.tv_msg_voice_increment);
		tvVoiceLength = (TextView) ViewHolder.get(convertView, R.id.tv_msg_voice_length);
		ivVoiceState = (ImageView) ViewHolder.get(convertView, R.id.iv_msg_voice_state);
		llContent.setOnLongClickListener(this);
		llContent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_msg_content:
			JSONObject obj = JSON.parseObject(mMessage.content);
			// Content that does not parse to an object makes the tap do nothing.
			if(obj == null) {
				return;
			}
			String url = obj.getString("url");
			if(Message.MESSAGE_TYPE.RECEIVE == mMessage.messageType) {
				// An unread received clip does not play on tap unless a download has started.
				if(Message.MESSAGE_STATE.READED == mMessage.messageState || isStartDownload) {
					// With url "v1.amr" the path is RECORD_PATH + "/" + "v1.amr" on Android.
					mCallback.playVoice(AppContext.RECORD_PATH + File.separator + url,mMessage.toId,mMessage.messageId);
				}
			} else if(Message.MESSAGE_STATE.SENDED == mMessage.messageState){
				mCallback.playVoice(AppContext.RECORD_PATH + File.separator + url,mMessage.fromId,mMessage.messageId);
			}
			break;
		}
	}

	@Override
	protected void initMessage(View convertView) {
		// Both labels are cleared first because the row view is recycled and the padding text is
		// built by appending.
		tvVoiceIncrement.setText("");
		tvVoiceLength.setText("");
		ivVoiceHint.setTag(mMessage.messageId);
		// length must be an integer string, or parseInt throws NumberFormatException.
		int length = Integer.parseInt(JSON.parseObject(mMessage.content).getString("length"));
		if(Message.MESSAGE_TYPE.RECEIVE == mMessage.messageType) {
			if(Message.MESSAGE_STATE.READED != mMessage.messageState) {
				ivVoiceState.setVisibility(View.VISIBLE);
			} else {
				ivVoiceState.setVisibility(View.GONE);
			}
			tvVoiceLength.setText(length + "\"");
			if(length > 5) {
				// Each step adds five spaces: received length 14 gives (14-5)/3 = 3 steps, or 15
				// spaces; length 30 gives 8, capped at 5.
				int inc = (length-5)/3;
				if(inc > 5) inc = 5;
				for(int i = 0;i < inc;i ++) {
					tvVoiceIncrement.setText(tvVoiceIncrement.getText() + "     ");
				}
			}
		} else {
			// Sent clips show their length only once delivered.
			if(Message.MESSAGE_STATE.SENDED == mMessage.messageState) {
				tvVoiceLength.setText(length + "\"");
			}
			if(length > 10) {
				// Sent clips widen more slowly: length 22 gives (22-10)/5 = 2 steps, and any
				// length up to 10 adds none.
				int inc = (length-10)/5;
				if(inc > 5) inc = 5;
				for(int i = 0;i < inc;i ++) {
					tvVoiceIncrement.setText(tvVoiceIncrement.getText() + "     ");
				}
			}
		}
	}

}
