package com.lanrovex;

import android.app.IntentService;
import android.content.Intent;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.utils.ApiManager;
import com.lanrovex.utils.BroadcastNotifier;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;

/**
 * 
 * Background service that syncs the contents from the server to the mobile
 * device
 *
 */
public class SyncService extends IntentService {
	public static final String LOG_TAG = "SyncService";

	private BroadcastNotifier mBroadcaster;

	public SyncService() {
		super("SyncService");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Define a Broadcaster object, for reporting download progress and
		// completion
		mBroadcaster = new BroadcastNotifier(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// SYNC_ACTION defaults to 1, which is the full sync; 3 also loads app data.
		int sync_type = workIntent.getIntExtra(
				"SYNC_ACTION", KPConstants.SYNC_ALL);

		// TRUE means background process
		// No need to send the progress states during background process
		boolean sync_bg = workIntent.getBooleanExtra(
				"SYNC_BACKGROUND", false);
		// On a foreground sync states 0 to 3 are sent at the start, one after another; a
		// background sync sends no progress states.
		if (!sync_bg) {
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_STARTED);
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_CONNECTING);
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_PARSING);
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_WRITING);
		}


		// Report the install to the server
		try {
			// Each server call runs in its own try block, so one that fails does not stop the
			// calls after it.
			ApiManager.getInstance(this).onNewInstall();
		} catch (Exception e) {}
		
		// Check for app update
		try {
			ApiManager.getInstance(this).onCheckForUpdate();
		} catch (Exception e) {}
		
		// Sync vote data between server and local DB
		try {
			ApiManager.getInstance(this).onCheckForVoteUpdate(this, null);
		} catch (Exception e) {}
		
		// Get latest category sort order
		try {
			ApiManager.getInstance(this).onUpdateCategorySortWeight(this, null);
		} catch (Exception e) {}
		
		// Get app settings
		try {
			ApiManager.getInstance(this).getAppSettings(null);
		} catch (Exception e) {}
		
		try {
			// Without a previous data update a full sync is needed
			if (KPSettings.getInstance(this)
					.getStringValue("app_update_date_time").length() == 0
					&& sync_type != KPConstants.SYNC_ALL) {
				sync_type = KPConstants.SYNC_ALL;

				if (sync_bg)
					mBroadcaster
							.broadcastIntentWithState(KPConstants.STATE_ACTION_STARTED);
			}

			// Load the app data from the server on a full or delta sync
			if (sync_type == KPConstants.SYNC_DATA
					|| sync_type == KPConstants.SYNC_ALL) {

				ApiManager.getInstance(this).getAppData(null);

				// Reset new content count
				KPSettings
						.getInstance(this)
						.setLongValue(
								"new_content_count",
								0L);
			}

			// Mark the sync as done once data and categories are present
			if (KPSettings.getInstance(this)
					.getStringValue("app_update_date_time")
					.length() > 0
					&& DatabaseHelper.getInstance(this).countCategory() > 0) {
				KPSettings
						.getInstance(this)
						.setBoolValue(
								"SYNC_DONE",
								true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The final state is always sent, 4 for a foreground sync and 5 for a background one, even
		// after an exception.
		if (!sync_bg)
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_COMPLETE_FG);
		else
			mBroadcaster
					.broadcastIntentWithState(KPConstants.STATE_ACTION_COMPLETE_BG);
	}
}
