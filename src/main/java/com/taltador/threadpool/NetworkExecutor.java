/*
 * Hands out one lazily created pool of three threads; a fourth concurrent task waits in its queue.
 */
package com.taltador.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 网络请求的线程池
 */
public class NetworkExecutor {
	private static Executor instance;

	public static synchronized Executor getInstance() {
		if (instance == null) {
			instance = Executors.newFixedThreadPool(3);
		}
		return instance;
	}
}
