/*
 * Flat form of a dossier that carries plain ids (userid and ddouserid) instead of nested patient
 * and doctor objects. It also holds the diagnosis date, patient id number, diagnosis, comment and
 * a list of VoDossierphoto images. Every field is nullable and starts null.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 档案表
 */
public class VoDossier implements Serializable {

	private static final long serialVersionUID = -3264813342026201129L;

	private Long dossierid;
	private Long userid;
	/**
	 * Nullable Long like userid; the two are separate fields and nothing here relates them.
	 */
	private Long ddouserid;
	
	private Timestamp diagnosisdate;
	private String patientidno;
	private String diagnose;
	private String comment;
	/**
	 * Null until setImg is called, since there is no default list.
	 */
	private List<VoDossierphoto> img;

	public Long getDossierid() {
		return dossierid;
	}

	public void setDossierid(Long dossierid) {
		this.dossierid = dossierid;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Long getDdouserid() {
		return ddouserid;
	}

	public void setDdouserid(Long ddouserid) {
		this.ddouserid = ddouserid;
	}

	/**
	 * Returns the stored Timestamp itself; changes made through it alter this dossier.
	 */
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

	public List<VoDossierphoto> getImg() {
		return img;
	}

	public void setImg(List<VoDossierphoto> img) {
		this.img = img;
	}
}
