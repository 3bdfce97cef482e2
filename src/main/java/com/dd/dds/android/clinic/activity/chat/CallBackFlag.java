/*
 * Mutable holder for a callback event: a flag saying whether one is pending, a type code and an
 * id. It has no behaviour beyond its getters and setters.
 */
package com.dd.dds.android.clinic.activity.chat;

/**
 * 回调事件：type 1 刷新会话列表（id 为 -1），2 把健康记录加入病历（id 为健康记录id），3 删除病历（id 为病历id）
 */
public class CallBackFlag {

	private boolean callBack;
	/**
	 * Boxed, so getId returns null until setId is called. setId takes a primitive and therefore
	 * cannot clear it.
	 */
	private Long id;
	private int type;

	public boolean isCallBack() {
		return callBack;
	}

	public void setCallBack(boolean callBack) {
		this.callBack = callBack;
	}

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
