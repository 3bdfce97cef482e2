/*
 * Carries an account: a user id, the linked DtoUser, a hotline and a position, each a nullable
 * field read and written through plain accessors.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 账号
 */
public class DtoAccount extends DtoBase implements Serializable {

	/**
	 * Stored apart from user; nothing here checks it against the id inside the linked DtoUser.
	 */
	private Long userid;
	private DtoUser user;
	// 联系电话
	private String hotline;
	// 头衔
	private String position;

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public DtoUser getUser() {
		return user;
	}

	public void setUser(DtoUser user) {
		this.user = user;
	}
	public String getHotline() {
		return hotline;
	}

	public void setHotline(String hotline) {
		this.hotline = hotline;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
