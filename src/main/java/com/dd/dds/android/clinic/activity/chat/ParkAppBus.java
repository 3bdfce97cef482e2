/*
 * One shared Otto bus; ThreadEnforcer.MAIN requires that it be used on the main thread.
 */
package com.dd.dds.android.clinic.activity.chat;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 应用内事件总线：在主线程上发送和接收事件
 */
public class ParkAppBus {

	public static final Bus main = new Bus(ThreadEnforcer.MAIN);
}
