/*
 * Builds and fills the rows of a chat message list, one object per message. getInstance picks a
 * subclass from the message's content type and binds the row's shared views from a recycled row
 * view: time, avatar, send-state icon, progress spinner and warning. It then lets the subclass
 * bind its own views. The caller later calls initContent to fill content, send state and
 * timestamp. Subclasses supply initViews and initMessage, and they report actions such as voice
 * playback through a ChatMessageCallback that the host sets.
 */
package com.dd.dds.android.clinic.view.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.adapter.ChatMsgListAdapter;
import com.dd.dds.android.clinic.entity.Message;
import com.dd.dds.android.clinic.entity.User;
import com.dd.dds.android.clinic.utils.DateUtil;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;

/**
 * 聊天消息和消息页面中的消息的基本构造
 * 
 */
public abstract class ChatMessage implements View.OnClickListener,View.OnLongClickListener{

	protected Context mContext;
	protected Message mMessage;
	protected LayoutInflater mInflater;
	protected AppContext mApplication;
	protected User mFriend;
	
	protected MyPullRefreshListView mListView;
	
	protected ChatMsgListAdapter mAdapter;

	protected LinearLayout llRoot;
	protected TextView tvTime;
	protected ImageView ivAvatar;
	protected ImageView ivState;
	protected ProgressBar pbState;
	protected TextView tvWarning;
	protected ChatMessageCallback mCallback;
	
	public ChatMessage(Message message,Context context,ListView listView,int position) {
		mMessage  = message;
		mContext = context;
		mApplication = AppContext.getInstance();
		mInflater = LayoutInflater.from(mContext);
		// The list passed in must be a MyPullRefreshListView, or this cast throws
		// ClassCastException.
		mListView = (MyPullRefreshListView) listView;
	}
	
	/**
	 * 根据消息类型获取不同个的ChatMessage实例
	 * @param message
	 * @param context
	 * @param convertView
	 * @param listView
	 * @param position
	 * @return
	 */
	public static ChatMessage getInstance(Message message,Context context,View convertView,ListView listView,int position) {
		ChatMessage result;
		switch(message.contentType) {
		case TEXT:
			result = new TextMessage(message, context,listView,position);
			break;
		case IMAGE:
			result = new ImageMessage(message, context,listView,position);
			break;
		case VOICE:
			result = new VoiceMessage(message, context, listView, position);
			break;
		case MAP:
			result = new LocationMessage(message, context, listView, position);
			break;
		case PRESENT:
			result = new GiftMessage(message, context, listView, position);
			break;
		case MIX:
			result = new MixMessage(message, context, listView, position);
			break;
		case COMPLETE:
			result = new CompleteInfoMessage(message, context, listView, position);
			break;
		case NEWS:
			result = new NewsMessage(message, context, listView, position);
			break;
		// Content types without a case return null with no views bound, so callers must check the
		// result.
		default:
			return null;
		}
		// Binding happens before any content call, because initContent and its helpers read the
		// view fields set here.
		result.initDefaultViews(convertView);
		return result;
	}
	
	/**
	 * 必须调用的初始化方法，设置各个控件的监听、点击状态等
	 * @param convertView
	 */
	public void initDefaultViews(View convertView) {
		llRoot = (LinearLayout) ViewHolder.get(convertView, R.id.ll_msg_root);
		tvTime = (TextView) ViewHolder.get(convertView, R.id.tv_msg_time);
		ivAvatar = (ImageView) ViewHolder.get(convertView, R.id.iv_msg_avatar);
		ivState = (ImageView) ViewHolder.get(convertView, R.id.iv_msg_state);
		pbState = (ProgressBar) ViewHolder.get(convertView, R.id.pb_msg_state);
		tvWarning = (TextView) ViewHolder.get(convertView, R.id.tv_msg_warning);
		// Avatar and state icon may be absent from a row layout, so listeners are attached only
		// when found; the other shared views are used later without a check.
		if(ivAvatar != null) {
			ivAvatar.setOnClickListener(this);
		}
		if(ivState != null) {
			ivState.setOnClickListener(this);
		}
		// Called last so a subclass can rely on the shared view fields already being set.
		initViews(convertView);
	}

	/**
	 * 子类初始化方法
	 * @param convertView
	 */
	protected abstract void initViews(View convertView);
	
	/**
	 * 内容初始化
	 * @param convertView
	 */
	public void initContent(View convertView,ListView listView) {
		initMessage(convertView);
		initDefaultContent();
		// Runs after the subclass content so that a NEWS row always ends with an invisible time
		// label.
		hideTime(convertView);
	}
	
	protected abstract void initMessage(View convertView);
	
	/**
	 * 默认TextView内容的初始化
	 */
	private void initDefaultContent() {
		// Received rows and COMPLETE rows skip this step; for sent rows the layout must contain
		// pbState, ivState and tvWarning.
		if(mMessage.contentType != Message.CONTENT_TYPE.COMPLETE && mMessage.messageType == Message.MESSAGE_TYPE.SEND) {
			if(mMessage.messageState == Message.MESSAGE_STATE.SENDING) {
				pbState.setVisibility(View.VISIBLE);
				ivState.setVisibility(View.GONE);
			} else if(mMessage.messageState == Message.MESSAGE_STATE.SENDED){
				pbState.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the icon's space in the layout once the message
				// is delivered.
				ivState.setVisibility(View.INVISIBLE);
			} else {
				// Any other state, NOTFRIEND included, shows the error icon; NOTFRIEND also shows
				// the warning text below.
				pbState.setVisibility(View.GONE);
				ivState.setVisibility(View.VISIBLE);
				ivState.setImageResource(R.drawable.error);
			}
			if(mMessage.messageState == Message.MESSAGE_STATE.NOTFRIEND) {
				tvWarning.setVisibility(View.VISIBLE);
			} else {
				tvWarning.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 若需要显示时间戳则initTimeStamp，否则hideTime
	 * @param convertView
	 */
	public void initTimeStamp(View convertView) {
		if(mMessage.contentType != Message.CONTENT_TYPE.COMPLETE) {
			// Only the value 1 shows the time; other values leave the label's visibility
			// untouched, and hideTime handles 0.
			if(mMessage.isShowTime == 1) {
				tvTime.setVisibility(View.VISIBLE);
				tvTime.setText(DateUtil.formatTimeOfMessage(mMessage.time));
			}
		}
	}
	
	/**
	 * 隐藏时间戳
	 * @param convertView
	 */
	public void hideTime(View convertView) {
		if(mMessage.contentType != Message.CONTENT_TYPE.COMPLETE) {
			if(mMessage.isShowTime == 0) {
				tvTime.setVisibility(View.GONE);
			}
			
			// NEWS rows never show the time: INVISIBLE is applied even when isShowTime is 1,
			// keeping the label's space.
			if(mMessage.contentType == Message.CONTENT_TYPE.NEWS) {
				tvTime.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Subclasses call super.onClick first, so these two ids are still handled alongside their
		// own content ids.
		switch(v.getId()) {
		case R.id.iv_msg_avatar:
			Toast.makeText(mContext, "Avatar Clicked.", Toast.LENGTH_SHORT).show();
			break;
		case R.id.iv_msg_state:
			Toast.makeText(mContext, "State Clicked.", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Subclasses register this listener on their content views; returning false leaves the
		// long press unconsumed.
		return false;
	}
	
	public void setFriend(User friend) {
		mFriend = friend;
	}
	
	public void setChatMessageCallback(ChatMessageCallback callback) {
		mCallback = callback;
	}

	/**
	 * 聊天消息发送等对ListView所做出的Actions，在这个接口中有一个聊天消息列表项目点击时应启动的
	 * Intent
	 * 
	 */
	public interface ChatMessageCallback {
		public void onDelete(Message message);
		public void onResend(Message mResendMsg);
		public void onCopy(String string);
		public void onItemClick(Intent intent);
		/**
		 * Receives a full file path to the recording plus a user id and message id; VoiceMessage
		 * passes fromId for sent rows and toId for received rows.
		 */
		public void playVoice(String uri,String userId,String messageId);
		public void showGifDialog(final Message mMsg);
	}
}
