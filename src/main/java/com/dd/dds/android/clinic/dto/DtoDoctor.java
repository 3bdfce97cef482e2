/*
 * Describes a doctor: a user id, a DtoDepartment, descriptive strings for qualification, brief,
 * speciality, license, work card and QR code, the linked DtoUser and an assistant record. Every
 * field starts null except assistantrecords, which starts as a fresh DtoAssistantrecord. A newly
 * built doctor therefore returns a usable record from getAssistantrecords until a caller replaces
 * it.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

public class DtoDoctor extends DtoBase implements Serializable {
	/**
	 * Fixed version id; a serialized doctor whose stream carries a different value fails to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1867195218704664001L;

	private Long userid;
	private DtoDepartment ddepartment;
	// 执业资格
	private String qualification;
	// 简介
	private String brief;
	// 擅长描述
	private String speciality;
	// 执业证
	private String license;
	// 工作名片
	private String workcard;
	// 二维码
	private String qrcode;
	// 用户信息
	private DtoUser user;
	// 助理人员
	private DtoAssistantrecord assistantrecords = new DtoAssistantrecord();

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public DtoDepartment getDdepartment() {
		return ddepartment;
	}

	public void setDdepartment(DtoDepartment ddepartment) {
		this.ddepartment = ddepartment;
	}

	public String getQualification() {
		return qualification;
	}

	public void setQualification(String qualification) {
		this.qualification = qualification;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getLicense() {
		return license;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public String getWorkcard() {
		return workcard;
	}

	public void setWorkcard(String workcard) {
		this.workcard = workcard;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public DtoUser getUser() {
		return user;
	}

	public void setUser(DtoUser user) {
		this.user = user;
	}

	
	/**
	 * Returns the same instance on each call, created together with the doctor, so callers can
	 * fill it in place.
	 */
	public DtoAssistantrecord getAssistantrecords() {
		return assistantrecords;
	}

	/**
	 * Replaces the default record; passing null makes later getAssistantrecords calls return null.
	 */
	public void setAssistantrecords(DtoAssistantrecord assistantrecords) {
		this.assistantrecords = assistantrecords;
	}

}
