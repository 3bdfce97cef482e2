package com.dd.dds.android.clinic.entity;

/** 用户密码 */
public class UserPassword {
}
