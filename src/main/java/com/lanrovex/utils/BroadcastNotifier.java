package com.lanrovex.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the sync state to MainActivity's DownloadStateReceiver as a local broadcast, under the
 * action, category and extra that its filter uses.
 */
public class BroadcastNotifier {

	private final LocalBroadcastManager mBroadcaster;

	public BroadcastNotifier(Context context) {
		mBroadcaster = LocalBroadcastManager.getInstance(context);
	}

	public void broadcastIntentWithState(int status) {
		Intent localIntent = new Intent("com.zalvotra.cricketBangladesh.BROADCAST");
		// Every category of an intent must appear in the receiver's filter, so the filter has to
		// list DEFAULT.
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		localIntent.putExtra("com.zalvotra.cricketBangladesh.STATUS", status);
		// Delivered only inside this process, and later on the main thread rather than during this
		// call.
		mBroadcaster.sendBroadcast(localIntent);
	}
}
