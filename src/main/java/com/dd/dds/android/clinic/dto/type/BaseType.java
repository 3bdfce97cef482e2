/*
 * Pairs an id with a display name for a filter condition; the no-argument constructor leaves id at
 * 0 and name null.
 */
package com.dd.dds.android.clinic.dto.type;

/**
 * 筛选条件：id 和名称
 */
public class BaseType {

	private long id;
	private String name;

	public BaseType() {
	}

	public BaseType(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
