/*
 * Turns the daily alarm broadcast into one local notification. The on/off switch, title and
 * message are read from stored settings each time the alarm fires, so a change to them applies
 * from the next firing on.
 */
package com.lanrovex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrovex.MainActivity;

/**
 * Receives the daily alarm that Utils.scheduleAlarm sets and, when the LOCAL_NOT_ENABLE setting is
 * on, posts the local notification that opens MainActivity.
 */
public class AlarmReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		KPSettings settings = KPSettings.getInstance(context);
		// An unset switch counts as off, because getBoolValue defaults to false.
		if (!settings.getBoolValue("LOCAL_NOT_ENABLE")) {
			return;
		}
		CharSequence title = settings.getStringValue("LOCAL_NOT_TITLE");
		// getStringValue returns an empty string, never null, for an unset title, so the length
		// test is enough to fall back to the default title.
		if (title.length() == 0) {
			title = Utils.getNotifiContentTitle(context);
		}
		Intent openIntent = new Intent(context, MainActivity.class);
		// The receiver's context is not an activity, so NEW_TASK is needed to start MainActivity;
		// CLEAR_TOP brings back an existing MainActivity instead of stacking a second one.
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(Utils.getNotifiSmallIcon(context))
				.setContentTitle(title)
				.setContentText(settings.getStringValue("LOCAL_NOT_MSG"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a fixed ID, each firing replaces the earlier notification instead of adding
		// another.
		manager.notify(KPConstants.LOCAL_NOTIFICATION_ID, notification);
	}
}
