/*
 * Writes debug logs only when DebugInfo.AVOS_DEBUG is on and drops them otherwise.
 */
package com.brivorix.services;

import android.util.Log;

import com.brivorix.debug.DebugInfo;

public class LogUtil {

	public static void d(String tag, String msg) {
		if (DebugInfo.AVOS_DEBUG) {
			Log.d(tag, msg);
		}
	}
}
