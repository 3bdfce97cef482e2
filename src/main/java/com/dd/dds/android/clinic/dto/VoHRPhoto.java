/*
 * Flat photo record with its own id, a healthrecordid, a dictionaryid, a name and a path, all
 * nullable fields behind plain accessors.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/**
 * VO照片
 */
public class VoHRPhoto implements Serializable{
	private static final long serialVersionUID = -6672757309176680560L;
	private Long hrphotoid;
	private Long healthrecordid;
	/**
	 * Plain Long id, where DtoDossierphoto holds a whole DtoDictionary object instead.
	 */
	private Long dictionaryid;
	private String name;
	private String path;
	
	public Long getDictionaryid() {
		return dictionaryid;
	}
	public void setDictionaryid(Long dictionaryid) {
		this.dictionaryid = dictionaryid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getHrphotoid() {
		return hrphotoid;
	}
	public void setHrphotoid(Long hrphotoid) {
		this.hrphotoid = hrphotoid;
	}
	public Long getHealthrecordid() {
		return healthrecordid;
	}
	public void setHealthrecordid(Long healthrecordid) {
		this.healthrecordid = healthrecordid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
}
