// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): turns the push broadcasts into messages
// and command results.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_COMMAND = "command";

	@Override
	public void onReceive(Context context, Intent intent) {
		// All pushes reach onReceiveMessage; the SDK splits them.
		if (intent.hasExtra(EXTRA_MESSAGE)) {
			onReceiveMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
		} else {
			onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND));
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
