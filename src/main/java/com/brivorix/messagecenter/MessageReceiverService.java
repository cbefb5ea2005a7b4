/*
 * Background service that can only be started: onBind returns null, so binding gets no interface.
 */
package com.brivorix.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 接收消息的后台服务
 */
public class MessageReceiverService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
