/*
 * Doctor profile with account, name, gender, hospital, department, title and three free-text
 * sections. The department and title ids are primitive while the hospital id is boxed.
 */
package com.dd.dds.android.clinic.dto;

/***
 * VO医生详情
 */
public class VoDoctorDetail {

	private String accountname;
	private String name;
	// 0 男, 1 女
	private int gender;
	/**
	 * Boxed, so it can be null when no hospital is set, unlike the two ids below.
	 */
	private Long hospitalid;
	private String hospitalname;
	/**
	 * Primitive long: an absent department reads as 0 and cannot be told apart from a real id of
	 * 0.
	 */
	private long departmentid;
	private String departmentname;
	/**
	 * Like departmentid, it reads as 0 when not set.
	 */
	private long titleid;
	private String title;
	// 备注
	private String qualification;
	// 简介
	private String brief;
	// 擅长
	private String speciality;

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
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

	public long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(long departmentid) {
		this.departmentid = departmentid;
	}

	public String getDepartmentname() {
		return departmentname;
	}

	public void setDepartmentname(String departmentname) {
		this.departmentname = departmentname;
	}

	public long getTitleid() {
		return titleid;
	}

	public void setTitleid(long titleid) {
		this.titleid = titleid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

}
