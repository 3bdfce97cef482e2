/*
 * Keeps every column as a String, including age and both times, and exposes them only through
 * getters.
 */
package com.dd.dds.android.clinic.entity;

/**
 * 加号申请列表的一行：申请人、内容、性别、年龄、预约时间和申请时间
 */
public class ApplyEntity {

	/**
	 * Nothing in the class assigns these fields, so each value stays null unless it is filled in
	 * from outside the class.
	 */
	private String username;
	private String content;
	private String sex;
	private String age;
	private String ordertime;
	private String time;

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getTime() {
		return time;
	}
}
