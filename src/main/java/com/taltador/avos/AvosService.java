/*
 * Initialises the AVOS cloud SDK with the debug or release id and key, chosen by
 * DebugInfo.AVOS_DEBUG. It then registers the three model subclasses, turns on crash reporting and
 * sets the network timeout; SoftInfoApplication.init calls it during startup.
 */
package com.taltador.avos;

import android.content.Context;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.taltador.avos.model.BabyInfoAVModel;
import com.taltador.avos.model.BabyRelationAVModel;
import com.taltador.avos.model.RecordAVModel;
import com.brivorix.debug.DebugInfo;

public class AvosService {
	// 线上AVOS key
	public static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
	public static final String AVOS_APP_KEY = "YOUR_AVOS_APP_KEY";

	// 开发内测用AVOS key
	public static final String AVOS_DEBUG_APP_ID = "YOUR_AVOS_DEBUG_APP_ID";
	public static final String AVOS_DEBUG_APP_KEY = "YOUR_AVOS_DEBUG_APP_KEY";

	// AVOS 请求超时
	public final static int AVOS_TIMEOUT = 20;

	public static void registerAvosApp(Context app) {
		if (DebugInfo.AVOS_DEBUG) {
			AVOSCloud.initialize(app, AVOS_DEBUG_APP_ID, AVOS_DEBUG_APP_KEY);
		} else {
			AVOSCloud.initialize(app, AVOS_APP_ID, AVOS_APP_KEY);
		}
		// Registration lets query results come back as these subclasses rather than as plain
		// AVObject.
		AVObject.registerSubclass(BabyInfoAVModel.class);
		AVObject.registerSubclass(BabyRelationAVModel.class);
		AVObject.registerSubclass(RecordAVModel.class);
		AVAnalytics.enableCrashReport(app, true);
		// AVOS_TIMEOUT is in seconds; 20 * 1000 gives the 20,000 milliseconds the SDK takes.
		AVOSCloud.setNetworkTimeout(AVOS_TIMEOUT * 1000);
	}
}
