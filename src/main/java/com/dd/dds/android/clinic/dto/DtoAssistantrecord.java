/*
 * Empty serializable record type that extends DtoBase, which declares no fields either.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 医生助手记录(仅作类型使用)
 */
public class DtoAssistantrecord extends DtoBase implements Serializable {

	private static final long serialVersionUID = -3720958657989204912L;

}
