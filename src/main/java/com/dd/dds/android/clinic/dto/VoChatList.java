/*
 * One chat message with sender, receiver, type, text or file path, send time, voice length, read
 * flag and sender portrait. Unlike the chat list row, it is not serializable.
 */
package com.dd.dds.android.clinic.dto;

import java.sql.Timestamp;

/***
 * 聊天消息
 */
public class VoChatList {

	private Long chatid;
	private Long senderid;
	private Long receiverid;
	// 0 文字, 1 图片, 2 语音
	private Short type;
	// 文字, 或图片/语音文件的相对路径
	private String content;
	private Timestamp chatdate;
	// 语音秒数
	private Double duration;
	// 0 接收方未读, 1 已读
	private Short infostatus;
	// 发送方头像
	private String portrait;

	public Long getChatid() {
		return chatid;
	}

	public void setChatid(Long chatid) {
		this.chatid = chatid;
	}

	public Long getSenderid() {
		return senderid;
	}

	public void setSenderid(Long senderid) {
		this.senderid = senderid;
	}

	public Long getReceiverid() {
		return receiverid;
	}

	public void setReceiverid(Long receiverid) {
		this.receiverid = receiverid;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Timestamp getChatdate() {
		return chatdate;
	}

	public void setChatdate(Timestamp chatdate) {
		this.chatdate = chatdate;
	}

	public Double getDuration() {
		return duration;
	}

	public void setDuration(Double duration) {
		this.duration = duration;
	}

	public Short getInfostatus() {
		return infostatus;
	}

	public void setInfostatus(Short infostatus) {
		this.infostatus = infostatus;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

}
