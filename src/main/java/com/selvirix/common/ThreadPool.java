/*
 * Lazily creates one cached thread pool on first request and returns that same instance to every
 * later caller; synchronization stops concurrent first calls from creating two.
 */
package com.selvirix.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	// 线程池
	private static ExecutorService threadPool = null;

	// 获取线程池
	public synchronized static ExecutorService getThreadPool() {
		if (threadPool == null) {// 单例控制线程池生成
			threadPool = Executors.newCachedThreadPool();
		}
		return threadPool;
	}

}
