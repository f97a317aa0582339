/*
 * Records the status values the sync broadcasts locally and checks their order for foreground and
 * background runs, including when the server fails. It also checks what a sync stores: data only
 * when the reply reports success, settings under their JSON types, and vote counts and category
 * weights applied to existing rows. The receiver is registered before each test and removed after
 * it. takeStates drains the recorded list, so each check sees only the states since the previous
 * call.
 */
package com.lanrovex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestBase {

	/**
	 * States are added in arrival order, with -1 when an intent has no status extra.
	 */
	private final List<Integer> states = new ArrayList<Integer>();
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			states.add(intent.getIntExtra("com.zalvotra.cricketBangladesh.STATUS", -1));
		}
	};

	@Before
	public void listenToSyncStates() {
		IntentFilter filter = new IntentFilter("com.zalvotra.cricketBangladesh.BROADCAST");
		// The filter lists the default category, so broadcasts carrying it still match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter);
	}

	@After
	public void stopListening() {
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
	}

	@Test
	public void foregroundSyncSendsProgressAndEndStatesBackgroundOnlyItsEndEvenWhenServerFails() {
		MainActivity activity = startActivity();
		runStartedSyncs();
		// A foreground sync sends states 0 to 4, and a background sync sends only 5.
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), takeStates());
		Utils.startSyncBackground(activity, 2);
		runStartedSyncs();
		assertEquals(Arrays.asList(5), takeStates());

		// From here every request gets status 500, and the state sequences stay the same.
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return new MockResponse().setResponseCode(500);
			}
		});
		Utils.startSync(activity, 1);
		runStartedSyncs();
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), takeStates());
		Utils.startSyncBackground(activity, 3);
		runStartedSyncs();
		assertEquals(Arrays.asList(5), takeStates());
	}

	@Test
	public void syncIsDoneOnlyOnceDataAndCategoriesAreStored() {
		// A reply reporting no success stores no rows, leaves SYNC_DONE false and keeps the update
		// time empty.
		answers.put("get_app_data", "{\"success\":false,\"app_data_date_time\":\"2024-01-02 10:00:00\","
				+ "\"Category\":[{\"id\":\"1\",\"parent_id\":\"0\",\"icon\":\"\",\"title\":\"World Cups\",\"sort_weight\":\"1\"}],"
				+ "\"Collection\":[" + item(1, 1, "Q one", "A one", 5) + "]}");
		MainActivity activity = startActivity();
		runStartedSyncs();
		assertFalse(settings().getBoolValue("SYNC_DONE"));
		assertEquals(0, DatabaseHelper.getInstance(activity).countCategory());
		assertEquals(0, DatabaseHelper.getInstance(activity).countCollections());
		assertEquals("", settings().getStringValue("app_update_date_time"));

		// A successful reply with no rows stores its time, but SYNC_DONE stays false.
		answers.put("get_app_data", "{\"success\":true,\"app_data_date_time\":\"2024-01-03 10:00:00\","
				+ "\"Category\":[],\"Collection\":[]}");
		Utils.startSync(activity, 1);
		runStartedSyncs();
		assertEquals("2024-01-03 10:00:00", settings().getStringValue("app_update_date_time"));
		assertFalse(settings().getBoolValue("SYNC_DONE"));
	}

	@Test
	public void serverSettingsAreStoredUnderTheirNamesAndTypes() {
		// Each setting is its own object. Its JSON value decides how it is stored: 12345678901 is
		// too large for an int and is kept as a long, and 1.5 is read back as a float.
		answers.put("get_app_settings", "{\"message\":[{\"A_STRING\":\"x\"},{\"AN_INT\":5},{\"A_BOOL\":true},"
				+ "{\"A_LONG\":12345678901},{\"A_DOUBLE\":1.5}]}");
		Utils.startSyncBackground(RuntimeEnvironment.getApplication(), 2);
		runStartedSyncs();
		assertEquals("x", settings().getStringValue("A_STRING"));
		assertEquals(5, settings().getIntValue("AN_INT"));
		assertTrue(settings().getBoolValue("A_BOOL"));
		assertEquals(12345678901L, settings().getLongValue("A_LONG"));
		assertEquals(1.5f, settings().getFloatValue("A_DOUBLE"), 0f);
	}

	@Test
	public void voteCountsAndCategoryOrderFromServerUpdateStoredRows() {
		MainActivity activity = startActivity();
		runStartedSyncs();
		// Only item 1's counts change (to 40 and 3); its text is kept, and item 2, not listed,
		// keeps 7.
		answers.put("get_upvote_downvote_count", "{\"success\":true,\"Collection\":["
				+ "{\"id\":\"1\",\"total_up_vote\":\"40\",\"total_down_vote\":\"3\"}]}");
		// Both categories get new weights while their titles stay.
		answers.put("get_category_sort_order", "{\"success\":true,\"Category\":["
				+ "{\"id\":\"1\",\"sort_weight\":\"9\"},{\"id\":\"2\",\"sort_weight\":\"4\"}]}");
		Utils.startSyncBackground(activity, 2);
		runStartedSyncs();

		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		assertEquals(40L, (long) db.getCollectionById("1").TOTAL_UP_VOTE);
		assertEquals(3L, (long) db.getCollectionById("1").TOTAL_DOWN_VOTE);
		assertEquals("Q one", db.getCollectionById("1").DESCR);
		assertEquals(7L, (long) db.getCollectionById("2").TOTAL_UP_VOTE);
		assertEquals(9L, (long) db.getCategoryById("1").SORT_WEIGHT);
		assertEquals(4L, (long) db.getCategoryById("2").SORT_WEIGHT);
		assertEquals("World Cups", db.getCategoryById("1").TITLE);
		// An unknown id returns null from the lookups and false from idExistInTable.
		assertNull(db.getCategoryById("99"));
		assertNull(db.getCollectionById("99"));
		assertTrue(db.idExistInTable(1, "collections"));
		assertFalse(db.idExistInTable(99, "collections"));
	}

	private List<Integer> takeStates() {
		// Copies the list before clearing it, so the returned list is not emptied with it.
		List<Integer> taken = new ArrayList<Integer>(states);
		states.clear();
		return taken;
	}
}
