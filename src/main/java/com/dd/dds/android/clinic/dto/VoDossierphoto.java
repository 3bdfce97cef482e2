/*
 * Carries one case-record photo: a boxed Long id, a dictionary id, a type name and a path. It is
 * Serializable so ImagePagerActivity can receive a list of these as an Intent extra.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * VO病历照片
 */
public class VoDossierphoto implements Serializable {

	private static final long serialVersionUID = -3696924657747961324L;
	/**
	 * Boxed, so this id can be null, unlike the primitive dictionaryid, which reads 0 when unset.
	 */
	private Long dossierphotoid;
	private long dictionaryid;
	// 类型名称
	private String name;
	private String path;

	public Long getDossierphotoid() {
		return dossierphotoid;
	}

	public void setDossierphotoid(Long dossierphotoid) {
		this.dossierphotoid = dossierphotoid;
	}

	public long getDictionaryid() {
		return dictionaryid;
	}

	public void setDictionaryid(long dictionaryid) {
		this.dictionaryid = dictionaryid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
