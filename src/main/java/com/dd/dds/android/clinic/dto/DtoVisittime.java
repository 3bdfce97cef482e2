/*
 * Describes one visit time entry with an id and four boxed Short values: week, period, upperlimit
 * and remain.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 坐诊时间
 */
public class DtoVisittime extends DtoBase implements Serializable {

	private static final long serialVersionUID = -5659223056735406582L;
	private Long visittimeid;
	private Short week;
	private Short period;
	private Short upperlimit;
	/**
	 * Stored independently of upperlimit; nothing here keeps it between zero and upperlimit or
	 * lowers it, and as a Short it cannot exceed 32767.
	 */
	private Short remain;

	public Long getVisittimeid() {
		return visittimeid;
	}

	public void setVisittimeid(Long visittimeid) {
		this.visittimeid = visittimeid;
	}

	public Short getWeek() {
		return week;
	}

	public void setWeek(Short week) {
		this.week = week;
	}

	public Short getPeriod() {
		return period;
	}

	public void setPeriod(Short period) {
		this.period = period;
	}

	public Short getUpperlimit() {
		return upperlimit;
	}

	public void setUpperlimit(Short upperlimit) {
		this.upperlimit = upperlimit;
	}

	public Short getRemain() {
		return remain;
	}

	public void setRemain(Short remain) {
		this.remain = remain;
	}

}
