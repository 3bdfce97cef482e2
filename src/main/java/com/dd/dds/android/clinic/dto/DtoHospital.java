/*
 * Serializable hospital with an id, full name, short alias and address, nested in departments as
 * their owning hospital.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 医院
 */
public class DtoHospital extends DtoBase implements Serializable {

	/**
	 * Fixed, so serialized copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -3026239342489546536L;
	private Long hospitalid;
	private String name;
	// 简称
	private String alias;
	private String address;

	public Long getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(Long hospitalid) {
		this.hospitalid = hospitalid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
