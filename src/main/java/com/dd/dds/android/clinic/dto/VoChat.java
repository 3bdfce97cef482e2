/*
 * Serializable row of a chat list: the patient's identity and portrait, the latest message and its
 * time, and an unread count.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;

/***
 * 会话列表项(一位患者一行)
 */
public class VoChat implements Serializable {

	/**
	 * Fixed, so serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3521289658049934810L;
	// 患者用户id
	private Long userid;
	private Long patientattentionid;
	private String name;
	private String nickname;
	// 最后一条消息内容
	private String content;
	/**
	 * Boxed, so a missing age stays null, and code that builds display text from it must handle
	 * that case.
	 */
	private Short age;
	// 未读条数, 无未读时为 null
	private Integer count;
	// 0 男, 其他 女
	private int gender;
	// 最后沟通时间
	private Timestamp latestchatdate;
	private String portrait;

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Long getPatientattentionid() {
		return patientattentionid;
	}

	public void setPatientattentionid(Long patientattentionid) {
		this.patientattentionid = patientattentionid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Short getAge() {
		return age;
	}

	public void setAge(Short age) {
		this.age = age;
	}

	/**
	 * May return null, so unboxing it straight to an int fails when there are no unread messages.
	 */
	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public Timestamp getLatestchatdate() {
		return latestchatdate;
	}

	public void setLatestchatdate(Timestamp latestchatdate) {
		this.latestchatdate = latestchatdate;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

}
