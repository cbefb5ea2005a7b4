package com.brivorix.debug;

/**
 * 调试开关
 */
public class DebugInfo {
	// 使用AVOS调试用的key
	public static final boolean AVOS_DEBUG = false;

	// 显示调试用的Toast
	public static final boolean SHOW_DEBUG_TOAST = false;
}
