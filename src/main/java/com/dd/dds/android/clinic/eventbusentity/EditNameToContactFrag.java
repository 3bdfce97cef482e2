/*
 * Bus event carrying only a callBack flag, which is false unless it is set.
 */
package com.dd.dds.android.clinic.eventbusentity;

/**
 * 修改患者备注后通知联系人列表刷新
 */
public class EditNameToContactFrag {

	private boolean callBack;

	public boolean isCallBack() {
		return callBack;
	}

	public void setCallBack(boolean callBack) {
		this.callBack = callBack;
	}
}
