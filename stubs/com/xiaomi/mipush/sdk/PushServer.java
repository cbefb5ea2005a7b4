// Stand-in for the Xiaomi push server: a push addressed to this device's registration id reaches the
// app's receiver as a broadcast; pushes to other ids are for other devices and go nowhere here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushServer {
	static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	private static Context context;
	private static String regId;

	static void register(Context context, String regId) {
		PushServer.context = context;
		PushServer.regId = regId;
	}

	public static void push(String regId, String title, String content, Map<String, String> extras) {
		if (regId != null && regId.equals(PushServer.regId)) {
			deliver(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage(title, content, new HashMap<String, String>(extras)));
		}
	}

	static void deliver(String name, Serializable value) {
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(name, value));
	}
}
