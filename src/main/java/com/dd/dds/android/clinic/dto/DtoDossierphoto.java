/*
 * Describes one attachment of a dossier: its id, a back reference to the owning DtoDossier, a
 * DtoDictionary entry for its kind and a path string.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/**
 * 档案附件
 */
public class DtoDossierphoto extends DtoBase implements Serializable {

	private static final long serialVersionUID = -4870925442120753782L;
	private Long dossierphotoid;
	/**
	 * Back reference only; setting it does not add this photo to the dossier's list, so callers
	 * keep both sides in step.
	 */
	private DtoDossier dossier;
	// 类型
	private DtoDictionary dictionary;
	private String path;

	public Long getDossierphotoid() {
		return dossierphotoid;
	}

	public void setDossierphotoid(Long dossierphotoid) {
		this.dossierphotoid = dossierphotoid;
	}

	public DtoDossier getDossier() {
		return dossier;
	}

	public void setDossier(DtoDossier dossier) {
		this.dossier = dossier;
	}

	public DtoDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(DtoDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
