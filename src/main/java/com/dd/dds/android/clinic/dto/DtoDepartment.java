/*
 * Serializable department with an id, a name and its owning hospital, nested as a full hospital
 * object.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 科室
 */
public class DtoDepartment extends DtoBase implements Serializable {

	private static final long serialVersionUID = 3102228744887297882L;
	/**
	 * Boxed, so an unset id stays null and does not become 0.
	 */
	private Long departmentid;
	private String name;
	// 所属医院
	private DtoHospital dhospital;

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

	public DtoHospital getDhospital() {
		return dhospital;
	}

	public void setDhospital(DtoHospital dhospital) {
		this.dhospital = dhospital;
	}

}
