/*
 * Serializable profile of the signed-in doctor: ids, account and mobile, hospital, department and
 * title, verification status, portrait, invite code and QR code image path. Every numeric field is
 * boxed, so any of them may be null.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * VO医生登录信息
 */
public class VoDoctorLoginInformation implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3470532647126757975L;
	private Long userid;
	private String accountname;
	private String mobile;
	private String name;
	// 0 男, 其他 女
	private Short gender;
	private Long hospitalid;
	private String hospitalname;
	private Long departmentid;
	private String departmentname;
	private Long titleid;
	private String title;
	// 认证状态: 1 已认证, 2 审核中
	private Short status;
	private String portrait;
	// 邀请码
	private String dpcode;
	// 二维码图片路径
	private String qrcodepath;

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Short getGender() {
		return gender;
	}

	public void setGender(Short gender) {
		this.gender = gender;
	}

	public Long getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(Long hospitalid) {
		this.hospitalid = hospitalid;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public Long getTitleid() {
		return titleid;
	}

	public void setTitleid(Long titleid) {
		this.titleid = titleid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public String getDpcode() {
		return dpcode;
	}

	public void setDpcode(String dpcode) {
		this.dpcode = dpcode;
	}

	public String getQrcodepath() {
		return qrcodepath;
	}

	public void setQrcodepath(String qrcodepath) {
		this.qrcodepath = qrcodepath;
	}

}
