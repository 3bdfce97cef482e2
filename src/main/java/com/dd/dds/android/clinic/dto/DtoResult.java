/*
 * Holds a response code string and an untyped result object that callers must cast to the type
 * they expect.
 */
package com.dd.dds.android.clinic.dto;

/***
 * 接口返回结果: code 为六位结果码, result 为结果内容
 */
public class DtoResult {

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
