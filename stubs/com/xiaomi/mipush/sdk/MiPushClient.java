// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): gives this device a registration id, kept
// in SharedPreferences, and reports it to the app's receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	/**
	 * appId and appKey are ignored; no server is contacted.
	 */
	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
		String regId = prefs.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("regId", regId).apply();
		}
		PushServer.register(context.getApplicationContext(), regId);
		PushServer.deliver(PushMessageReceiver.EXTRA_COMMAND, new MiPushCommandMessage(COMMAND_REGISTER, 0, regId));
	}
}
