/*
 * Values are set only by the constructor, and the certificate type is kept as a String.
 */
package com.dd.dds.android.clinic.entity;

/**
 * 资格证书照片：服务器上的路径和证书类型（字典id）
 */
public class QualiPic {

	private String path;
	private String type;

	public QualiPic(String path, String type) {
		this.path = path;
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public String getType() {
		return type;
	}
}
