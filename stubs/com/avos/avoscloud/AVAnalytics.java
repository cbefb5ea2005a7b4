// Stand-in for the AVOS cloud SDK (com.avos.avoscloud): analytics; there is no crash report service here.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
	public static void enableCrashReport(Context context, boolean enable) {
	}
}
