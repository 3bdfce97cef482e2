/*
 * Feeds a ListView of chat messages. Each Message is mapped to one of thirteen view types by its
 * direction and content kind. A matching row layout is inflated only when no recycled view is
 * supplied, and ChatMessage.getInstance then binds the message into that view. The friend and
 * callback given through the setters are passed to each ChatMessage before its content and time
 * stamp are drawn, so they only affect rows bound after they are set. The message list is held by
 * reference; setData swaps it without refreshing the list.
 */
package com.dd.dds.android.clinic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.entity.User;
import com.dd.dds.android.clinic.view.message.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Overwritten by the constructor argument, which may be null; getCount then reports zero rows.
	 */
	private List<Message> mData = new ArrayList<Message>();
	private LayoutInflater mInflater;
	/**
	 * Handed to every ChatMessage along with the row view, both at creation and in initContent.
	 */
	private ListView mListView;
	/**
	 * Optional; getView forwards it only when non-null, and the same holds for mCallback.
	 */
	private User mFriend;
	private ChatMessage.ChatMessageCallback mCallback;


	public ChatMsgListAdapter(Context context, List<Message> data, ListView listView) {
		mData = data;
		mContext = context;
		mListView = listView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Even numbers are received messages and odd numbers sent ones, with plain text as 0 or 1.
		// For example, a received IMAGE message yields 4 and a sent VOICE message yields 3. A
		// message whose direction is neither RECEIVE nor SEND keeps 0.
		int type = 0;
		Message msg = mData.get(position);
        if(msg.messageType == Message.MESSAGE_TYPE.RECEIVE) {
            type = 0;
            if(msg.contentType == Message.CONTENT_TYPE.VOICE)
                type = 2;
            else if(msg.contentType == Message.CONTENT_TYPE.IMAGE)
                type = 4;
            else if(msg.contentType == Message.CONTENT_TYPE.PRESENT)
            	type = 6;
            else if(msg.contentType == Message.CONTENT_TYPE.MAP)
            	type = 8;
            else if(msg.contentType == Message.CONTENT_TYPE.MIX)
            	type = 10;
            else if(msg.contentType == Message.CONTENT_TYPE.NEWS)
                type = 12;
        } else if(msg.messageType == Message.MESSAGE_TYPE.SEND) {
            // The sent branch has no NEWS or MIX case, so those content kinds keep type 1, the
            // right-hand text layout. COMPLETE maps to 11.
            type = 1;
            if(msg.contentType == Message.CONTENT_TYPE.VOICE)
                type = 3;
            else if(msg.contentType == Message.CONTENT_TYPE.IMAGE)
                type = 5;
            else if(msg.contentType == Message.CONTENT_TYPE.PRESENT)            
            	type = 7;
            else if(msg.contentType == Message.CONTENT_TYPE.MAP)
            	type = 9;
            else if(msg.contentType == Message.CONTENT_TYPE.COMPLETE)            
            	type = 11;
        }
		
		
		return type;
	}
	
	/**
	 * Must stay above the largest value getItemViewType returns, which is 12, because the list
	 * indexes its recycle bins by type.
	 */
	@Override
	public int getViewTypeCount() {
		//获取 item 类别 左，右和中间
		return 13;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Message message = (Message) getItem(position);
		int type = getItemViewType(position);
		// A recycled convertView is reused unchanged. The list only passes back views of the same
		// type, so its layout already matches.
		if(convertView == null) {
            switch(type) {
            case 0:
                // A null parent means the root layout parameters from the XML are not applied when
                // inflating.
                convertView = mInflater.inflate(R.layout.chat_msg_left_text, null);
                break;
            case 1:
                convertView = mInflater.inflate(R.layout.chat_msg_right_text, null);
                break;
            case 2:	
                convertView = mInflater.inflate(R.layout.chat_msg_left_voice, null);
                break;
            case 3:	
                convertView = mInflater.inflate(R.layout.chat_msg_right_voice, null);
                break;
            case 4:
                convertView = mInflater.inflate(R.layout.chat_msg_left_image, null);
                break;
            case 5:
                convertView = mInflater.inflate(R.layout.chat_msg_right_image, null);
                break;
            case 6:
                convertView = mInflater.inflate(R.layout.chat_msg_left_gift, null);
                break;
            case 7:
                convertView = mInflater.inflate(R.layout.chat_msg_right_gift, null);
                break;
            case 8:
                convertView = mInflater.inflate(R.layout.chat_msg_left_location, null);
                break;
            case 9:
                convertView = mInflater.inflate(R.layout.chat_msg_right_location, null);
                break;
            case 10:
            	convertView = mInflater.inflate(R.layout.chat_msg_left_mix, null);
            	break;
            case 11:
            	convertView = mInflater.inflate(R.layout.chat_msg_left_complete, null);
            	break;
            case 12:
            	convertView = mInflater.inflate(R.layout.chat_msg_left_news, null);
            	break;
            }
		}
		
		// Called on every bind with the current message, view and position. The friend and
		// callback must be set on it before initContent and initTimeStamp draw the row.
		ChatMessage chatMessage = ChatMessage.getInstance(message, mContext, convertView, mListView, position);
		if(mFriend != null)
			chatMessage.setFriend(mFriend);
		if(mCallback != null)
			chatMessage.setChatMessageCallback(mCallback);
		chatMessage.initContent(convertView, mListView);
		chatMessage.initTimeStamp(convertView);
		
		return convertView;
	}

	
	
	public List<Message> getData() {
		return mData;
	}

	/**
	 * Replaces the backing list without notifying observers, so the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public void setData(List<Message> mData) {
		this.mData = mData;
	}

	public void setChatMessageCallback(ChatMessage.ChatMessageCallback callback) {
		mCallback = callback;
	}

	public void setFriend(User friend) {
		mFriend = friend;
	}
	
}
