/*
 * Empty serializable user type; neither it nor DtoBase declares fields.
 */
package com.dd.dds.android.clinic.dto;

import java.io.Serializable;

/***
 * 用户(仅作类型使用)
 */
public class DtoUser extends DtoBase implements Serializable {

	private static final long serialVersionUID = -651203574895259915L;

}
