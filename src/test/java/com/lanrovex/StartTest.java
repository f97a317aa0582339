/*
 * Checks how the activity starts. The first launch shows the menu, schedules a daily alarm and
 * starts sync action 1 in the foreground with a progress dialog. Once SYNC_DONE is stored, a
 * launch starts background action 2 with no progress dialog.
 */
package com.lanrovex;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanrovex.db.DatabaseHelper;
import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProgressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchShowsMenuAndSyncsInForeground() throws Exception {
		MainActivity activity = startActivity();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.startBtn).getVisibility());
		assertTrue(activity.newFragment.isAdded());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);

		// peekNextStartedService leaves the intent queued, so runStartedSyncs still runs it.
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(1, sync.getIntExtra("SYNC_ACTION", 0));
		assertFalse(sync.getBooleanExtra("SYNC_BACKGROUND", true));

		runStartedSyncs();

		// After the sync the progress dialog is closed, and the two categories and three items are
		// stored.
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertTrue(settings().getBoolValue("SYNC_DONE"));
		assertEquals(2, DatabaseHelper.getInstance(activity).countCategory());
		assertEquals(3, DatabaseHelper.getInstance(activity).countCollections());
	}

	@Test
	public void laterLaunchSyncsInBackground() {
		settings().setBoolValue("SYNC_DONE", true);
		startActivity();

		// getNextStartedService removes the intent from the queue.
		Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(2, sync.getIntExtra("SYNC_ACTION", 0));
		assertTrue(sync.getBooleanExtra("SYNC_BACKGROUND", false));
		assertNull(ShadowProgressDialog.getLatestDialog());
		assertNotNull(sync);
	}
}
