/*
 * Holds one chat bubble's data, built either from local input or from a server record. The
 * activity later changes status and the show-time flag in place.
 */
package com.dd.dds.android.clinic.activity.chat;

/**
 * 聊天界面的一条消息
 */
public class ChatMsgEntity {

	/** 服务器消息id，本地刚发出的消息为 null */
	private Long chatid;
	/** 发送者用户id */
	private String userid;
	/**
	 * Sender's avatar: from preferences for local messages, or from the server or the intent for
	 * remote ones.
	 */
	private String userAvatar;
	/** true 对方(患者)发来的消息 */
	private boolean msgType;
	/** true 从服务器取到的消息，false 本地发出的消息 */
	private boolean remote;
	/** 消息类型：0 文字，1 图片，2 语音 */
	private int messageType;
	/** 文字，或图片、语音的路径(本地消息为本地路径/录音文件名，服务器消息为相对路径) */
	private String message;
	/** 语音秒数 */
	private int voiceTime;
	/** 发送状态：0 发送中，1 已发送，2 失败，3 已阅读 */
	private int status;
	/**
	 * Message time in epoch milliseconds; consecutive values decide isShowTime.
	 */
	private long time;
	/**
	 * Display label formatted from time.
	 */
	private String date;
	/** "1" 显示时间 */
	private String isShowTime = "0";

	public Long getChatid() {
		return chatid;
	}

	public void setChatid(Long chatid) {
		this.chatid = chatid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	/**
	 * Returns the from-patient flag, not messageType.
	 */
	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getVoiceTime() {
		return voiceTime;
	}

	public void setVoiceTime(int voiceTime) {
		this.voiceTime = voiceTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(String isShowTime) {
		this.isShowTime = isShowTime;
	}
}
