/*
 * Empty serializable doctor type with no fields of its own.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 医生(仅作类型使用)
 */
public class Doctor implements Serializable {

	private static final long serialVersionUID = 2671521945691753783L;

}
