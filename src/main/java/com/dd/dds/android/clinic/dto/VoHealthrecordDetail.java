/*
 * Describes one visit in a health record: visit type, date, diagnosis, doctor, department and
 * hospital names, and the photos attached to that visit.
 */
package com.dd.dds.android.clinic.dto;

import java.sql.Timestamp;
import java.util.List;

/***
 * VO健康档案(就诊记录)
 */
public class VoHealthrecordDetail {

	/**
	 * Primitive, so an unset record id reads 0 rather than null.
	 */
	private long hrid;
	// 1 复诊, 其他 初诊
	private Short medicaltype;
	/**
	 * java.sql.Timestamp keeps the visit time with sub-second precision, and it stays null until
	 * set.
	 */
	private Timestamp medicaldate;
	private String diagnosis;
	private String doctorname;
	// 科室名称
	private String department;
	// 医院名称
	private String hospital;
	/**
	 * No initializer, so this list is null rather than empty until setHrphotos is called; callers
	 * should check it before iterating.
	 */
	private List<VoHRPhoto> hrphotos;

	public long getHrid() {
		return hrid;
	}

	public void setHrid(long hrid) {
		this.hrid = hrid;
	}

	public Short getMedicaltype() {
		return medicaltype;
	}

	public void setMedicaltype(Short medicaltype) {
		this.medicaltype = medicaltype;
	}

	public Timestamp getMedicaldate() {
		return medicaldate;
	}

	public void setMedicaldate(Timestamp medicaldate) {
		this.medicaldate = medicaldate;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getDoctorname() {
		return doctorname;
	}

	public void setDoctorname(String doctorname) {
		this.doctorname = doctorname;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public List<VoHRPhoto> getHrphotos() {
		return hrphotos;
	}

	public void setHrphotos(List<VoHRPhoto> hrphotos) {
		this.hrphotos = hrphotos;
	}

}
