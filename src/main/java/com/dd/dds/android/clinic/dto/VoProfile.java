/*
 * One user setting: a profile id, a dictionary id and a boxed Short value that stays null until
 * set, unlike the two primitive ids, which read 0.
 */
package com.dd.dds.android.clinic.dto;

/***
 * VO设置项
 */
public class VoProfile {

	private long profileid;
	private long dictionaryid;
	private Short value;

	public long getProfileid() {
		return profileid;
	}

	public void setProfileid(long profileid) {
		this.profileid = profileid;
	}

	public long getDictionaryid() {
		return dictionaryid;
	}

	public void setDictionaryid(long dictionaryid) {
		this.dictionaryid = dictionaryid;
	}

	public Short getValue() {
		return value;
	}

	public void setValue(Short value) {
		this.value = value;
	}

}
