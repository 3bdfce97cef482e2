/*
 * Holds the filter choices for health-record search as four id-to-name maps, one each for
 * hospitals, departments, doctors and diseases.
 */
package com.dd.dds.android.clinic.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/***
 * VO健康档案筛选项
 */
public class VoHRSearchItem {

	/**
	 * Each map starts empty and is a LinkedHashMap, so entries iterate in insertion order; a
	 * setter replaces the whole map, and the order then depends on the map passed in.
	 */
	private Map<Long, String> hospitals = new LinkedHashMap<Long, String>();
	private Map<Long, String> departments = new LinkedHashMap<Long, String>();
	private Map<Long, String> doctors = new LinkedHashMap<Long, String>();
	private Map<Long, String> diseases = new LinkedHashMap<Long, String>();

	public Map<Long, String> getHospitals() {
		return hospitals;
	}

	public void setHospitals(Map<Long, String> hospitals) {
		this.hospitals = hospitals;
	}

	public Map<Long, String> getDepartments() {
		return departments;
	}

	public void setDepartments(Map<Long, String> departments) {
		this.departments = departments;
	}

	public Map<Long, String> getDoctors() {
		return doctors;
	}

	public void setDoctors(Map<Long, String> doctors) {
		this.doctors = doctors;
	}

	public Map<Long, String> getDiseases() {
		return diseases;
	}

	public void setDiseases(Map<Long, String> diseases) {
		this.diseases = diseases;
	}

}
