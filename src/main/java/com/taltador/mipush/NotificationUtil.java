/*
 * Builds a notification from the given icon, sound and light defaults, texts and tap intent. On
 * Android 8.0 and later it first makes sure the "message" channel exists and builds against it; on
 * older versions it uses the builder without a channel.
 */
package com.taltador.mipush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

/**
 * 通知栏消息, Android 8.0起通知需要放在通知渠道里
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "message";

	public static Notification buildNotification(Context context, int smallIcon, int defaults, boolean autoCancel,
			String ticker, String title, String text, Bitmap largeIcon, PendingIntent contentIntent) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Registering an existing channel id again does not add a second channel, so doing it
			// on every call is fine.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		return builder.setSmallIcon(smallIcon).setDefaults(defaults).setAutoCancel(autoCancel).setTicker(ticker)
				.setContentTitle(title).setContentText(text).setLargeIcon(largeIcon).setContentIntent(contentIntent)
				.build();
	}
}
