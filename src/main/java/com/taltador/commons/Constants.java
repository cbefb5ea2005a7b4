/*
 * WeChat app id and key strings, static and non-final, so they can be reassigned at run time.
 */
package com.taltador.commons;

public class Constants {
	// 微信的appid和key, 调试时换成_DEBUG的值
	public static String WX_APPID = "YOUR_WX_APPID";
	public static String WX_APPKEY = "YOUR_WX_APPKEY";
	public static String WX_APPID_DEBUG = "YOUR_WX_APPID_DEBUG";
	public static String WX_APPKEY_DEBUG = "YOUR_WX_APPKEY_DEBUG";
}
