/*
 * Describes a dossier linking a DtoPatient and a DtoDoctor with a diagnosis date, patient id
 * number, diagnosis text, comment and a list of DtoDossierphoto attachments. Each DtoDossierphoto
 * can point back to its DtoDossier, so the two can form a reference cycle. Java serialization
 * writes each shared object once and restores such back references.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 档案表
 */
public class DtoDossier extends DtoBase implements Serializable {

	private static final long serialVersionUID = -131934884542242870L;
	private Long dossierid;
	private DtoPatient patient;
	private DtoDoctor doctor;
	private Timestamp diagnosisdate;
	private String patientidno;
	private String diagnose;
	private String comment;
	/**
	 * No default list: getDossierphotos returns null until setDossierphotos is called, unlike the
	 * pre-filled list in DtoPracticepoint.
	 */
	private List<DtoDossierphoto> dossierphotos;

	public Long getDossierid() {
		return dossierid;
	}

	public void setDossierid(Long dossierid) {
		this.dossierid = dossierid;
	}

	public DtoPatient getPatient() {
		return patient;
	}

	public void setPatient(DtoPatient patient) {
		this.patient = patient;
	}

	public DtoDoctor getDoctor() {
		return doctor;
	}

	public void setDoctor(DtoDoctor doctor) {
		this.doctor = doctor;
	}

	public Timestamp getDiagnosisdate() {
		return diagnosisdate;
	}

	public void setDiagnosisdate(Timestamp diagnosisdate) {
		this.diagnosisdate = diagnosisdate;
	}

	public String getPatientidno() {
		return patientidno;
	}

	public void setPatientidno(String patientidno) {
		this.patientidno = patientidno;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<DtoDossierphoto> getDossierphotos() {
		return dossierphotos;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up here.
	 */
	public void setDossierphotos(List<DtoDossierphoto> dossierphotos) {
		this.dossierphotos = dossierphotos;
	}

}
