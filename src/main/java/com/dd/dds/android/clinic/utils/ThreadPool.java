/*
 * Runs tasks on one shared cached pool that adds threads as needed, so tasks run concurrently in
 * no set order.
 */
package com.dd.dds.android.clinic.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadPool {

	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
