/*
 * Serializable id and name pair for a dictionary entry; both fields are object types, so either
 * may be null.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 字典
 */
public class DtoDictionary extends DtoBase implements Serializable {

	private static final long serialVersionUID = -172237242060633201L;
	private Long dictionaryid;
	private String name;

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

}
