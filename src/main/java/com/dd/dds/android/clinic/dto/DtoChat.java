/*
 * Describes one chat entry between a sender and a receiver DtoUser. It also holds an optional
 * assistant DtoAccount, a short type code, text content, a timestamp and a duration. Every field
 * is a nullable reference set and read through plain accessors, with no checks or defaults.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/***
 * 沟通表
 */
public class DtoChat extends DtoBase implements Serializable {

	private Long chatid;
	private DtoUser sender;
	private DtoUser receiver;
	private DtoAccount assistant;
	/**
	 * Boxed Short, so null stands for an unset type rather than zero.
	 */
	private Short type;
	private String content;
	private Timestamp chatdate;

	private Double duration;
	public Long getChatid() {
		return chatid;
	}

	public void setChatid(Long chatid) {
		this.chatid = chatid;
	}

	public DtoUser getSender() {
		return sender;
	}

	public void setSender(DtoUser sender) {
		this.sender = sender;
	}

	public DtoUser getReceiver() {
		return receiver;
	}

	public void setReceiver(DtoUser receiver) {
		this.receiver = receiver;
	}

	public DtoAccount getAssistant() {
		return assistant;
	}

	public void setAssistant(DtoAccount assistant) {
		this.assistant = assistant;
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

	/**
	 * Returns the stored Timestamp itself, so changing it through the result also changes this
	 * chat.
	 */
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
}
