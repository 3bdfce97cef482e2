package com.dd.dds.android.clinic.dto;

/***
 * 分页接口返回结果: 与 DtoResult 相同，result 为当前页的列表
 */
public class Pager extends DtoResult {

}
