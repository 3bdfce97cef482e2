package com.dd.dds.android.clinic.dto;

/***
 * 分页接口返回结果: result 为当前页的列表
 */
public class Pager {

	private String code;
	private Object result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}
}
