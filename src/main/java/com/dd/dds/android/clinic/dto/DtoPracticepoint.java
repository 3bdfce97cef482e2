/*
 * Links a DtoDoctor to a DtoDepartment and carries a list of DtoVisittime entries, all behind
 * plain accessors.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 执业点
 */
public class DtoPracticepoint extends DtoBase implements Serializable {

	private static final long serialVersionUID = -2386098068622639445L;
	private Long practicepointid;
	private DtoDepartment department;
	private DtoDoctor doctor;
	/**
	 * Starts as an empty ArrayList, so getVisittime returns a list that can be added to directly;
	 * only setVisittime(null) makes it null.
	 */
	private List<DtoVisittime> visittime = new ArrayList<DtoVisittime>();

	public Long getPracticepointid() {
		return practicepointid;
	}

	public void setPracticepointid(Long practicepointid) {
		this.practicepointid = practicepointid;
	}

	public DtoDepartment getDepartment() {
		return department;
	}

	public void setDepartment(DtoDepartment department) {
		this.department = department;
	}

	public DtoDoctor getDoctor() {
		return doctor;
	}

	public void setDoctor(DtoDoctor doctor) {
		this.doctor = doctor;
	}

	public List<DtoVisittime> getVisittime() {
		return visittime;
	}

	/**
	 * Swaps in the caller's list itself instead of copying into the existing one.
	 */
	public void setVisittime(List<DtoVisittime> visittime) {
		this.visittime = visittime;
	}

}
