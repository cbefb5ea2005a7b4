/*
 * Hands out one lazily created single-thread executor; tasks run one at a time in submission
 * order.
 */
package com.taltador.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 数据库操作的线程: 只有一个线程, 按提交的顺序执行
 */
public class DataBaseExecutor {
	private static Executor instance;

	public static synchronized Executor getInstance() {
		if (instance == null) {
			instance = Executors.newFixedThreadPool(1);
		}
		return instance;
	}
}
