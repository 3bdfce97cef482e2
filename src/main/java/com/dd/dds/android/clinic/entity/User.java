package com.dd.dds.android.clinic.entity;

/**
 * 聊天对象
 */
public class User {

}
