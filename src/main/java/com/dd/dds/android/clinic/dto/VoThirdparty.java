/*
 * Records one bound third-party account as a type code plus the account uid on that service.
 */
package com.dd.dds.android.clinic.dto;

/***
 * VO第三方绑定
 */
public class VoThirdparty {

	// 1 微博, 2 QQ, 3 微信
	private int type;
	private String uid;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
