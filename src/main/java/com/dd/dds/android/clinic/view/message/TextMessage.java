/*
 * Shows a text message in an emoji-capable text view, capped at 70% of the screen width and
 * long-pressable through the base class.
 */
package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.view.EmojiTextView;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.io.UnsupportedEncodingException;

public class TextMessage extends ChatMessage {
	
	private EmojiTextView tvContent;

	public TextMessage (Message message,Context context,ListView listView,int position) {
		super(message, context, listView, position);
	}

	@Override
	protected void initViews(View convertView) {
		tvContent = (EmojiTextView) ViewHolder.get(convertView, R.id.tv_msg_content);
		// On a 1080-pixel-wide screen the cap is 756 pixels; the cast drops any fraction.
		tvContent.setMaxWidth((int) (AppContext.mScreenWidth * 0.7f));
		tvContent.setOnLongClickListener(this);
	}

	@Override
	protected void initMessage(View convertView) {
		try {
			// The bytes come from the platform default charset, UTF-8 on Android, so decoding them
			// as UTF-8 gives the same text; a failure only logs and leaves the earlier text.
			tvContent.setText(new String(mMessage.content.getBytes(),"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
