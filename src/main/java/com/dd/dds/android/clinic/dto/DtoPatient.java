/*
 * Empty serializable patient type; it and DtoBase declare no fields.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 患者(仅作类型使用)
 */
public class DtoPatient extends DtoBase implements Serializable {

	private static final long serialVersionUID = -2875293200062377941L;

}
