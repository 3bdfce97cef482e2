/*
 * Bus event holding a callBack flag for receivers to check, plus a follow id.
 */
package com.dd.dds.android.clinic.eventbusentity;

/**
 * 取消关注患者：id 为医生关注id
 */
public class CancleCare {

	private boolean callBack;
	private long id;

	public boolean isCallBack() {
		return callBack;
	}

	public void setCallBack(boolean callBack) {
		this.callBack = callBack;
	}

	public long getId() {
		return id;
	}

	/**
	 * Takes a boxed Long that is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setId(Long id) {
		this.id = id;
	}
}
