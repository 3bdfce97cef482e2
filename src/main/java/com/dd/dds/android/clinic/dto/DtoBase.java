package com.dd.dds.android.clinic.dto;

/***
 * 数据传输对象基类
 */
public class DtoBase {

}
