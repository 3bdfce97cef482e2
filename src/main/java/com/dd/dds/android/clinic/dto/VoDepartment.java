/*
 * Plain id and name of a department, lighter than DtoDepartment: no hospital link and not
 * serializable.
 */
package com.dd.dds.android.clinic.dto;

/***
 * VO科室
 */
public class VoDepartment {

	private Long departmentid;
	private String name;

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
