/*
 * Checks the main menu of the activity: its buttons and links, the new-content badge and award
 * dialog, the promo image, Back navigation to the exit dialog, the ad views and the lifecycle.
 * Tests set preferences through settings() before startActivity, so the activity reads them at
 * launch. Started sync services are read from the application shadow one at a time through
 * nextSync. Dialogs are found with ShadowDialog.getLatestDialog, so "no dialog opened" is checked
 * by comparing against the previous latest dialog.
 */
package com.lanrovex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.Utils;
import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

	/**
	 * The package the market links must name.
	 */
	private static final String PACKAGE = "com.zalvotra.cricketBangladesh";

	/**
	 * Searching from the decor view covers the whole window of the activity or the dialog.
	 */
	private static View root(MainActivity activity) {
		return activity.getWindow().getDecorView();
	}

	private static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	private static Intent nextSync() {
		// getNextStartedService removes the intent it returns and gives null once none are left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	private static void dropStartedSyncs() {
		// Drains the queue so later nextSync calls only see syncs started by the test's own taps.
		while (nextSync() != null) {
		}
	}

	@Test
	public void menuButtonsOpenScreensDialogsAndLinks() {
		MainActivity activity = startActivity();

		click(root(activity), R.id.sharebtn);
		// Share opens a dialog holding the Google+ share button.
		assertNotNull(root(ShadowDialog.getLatestDialog()).findViewById(R.id.gplusshrebtn));

		click(root(activity), R.id.rateusbtn);
		assertTrue(settings().getBoolValue("RATE_US_CLICKED"));
		// Rate stores RATE_US_CLICKED and opens the market page of this package.
		assertEquals("market://details?id=" + PACKAGE, shadowOf(activity).getNextStartedActivity().getDataString());

		click(root(activity), R.id.moreAppsBtn);
		assertEquals("market://search?q=pub:Zalvotra", shadowOf(activity).getNextStartedActivity().getDataString());

		click(root(activity), R.id.likeusbtn);
		View fb = root(ShadowDialog.getLatestDialog());
		assertNotNull(fb.findViewById(R.id.openfbgroup));
		// The like dialog offers the Facebook group but no Twitter share.
		assertNull(fb.findViewById(R.id.twtsharebtn));

		click(root(activity), R.id.gplusbtn);
		Intent plus = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, plus.getAction());
		assertNotNull(plus.getStringExtra("com.google.android.apps.plus.CONTENT_URL"));

		click(root(activity), R.id.startBtn);
		assertTrue(topScreen() instanceof CategoryFragment);
	}

	@Test
	public void backgroundSyncShowsNewContentBadge() {
		// With SYNC_DONE set, the launch sync runs in the background, as StartTest shows. The
		// new-content reply below reports 5.
		settings().setBoolValue("SYNC_DONE", true);
		settings().setStringValue("app_update_date_time", "2024-01-02 10:00:00");
		answers.put("total_new_contents", "{\"success\":true,\"message\":\"5\"}");
		MainActivity activity = startActivity();
		TextView badge = (TextView) activity.findViewById(R.id.badgebtn);
		// The badge stays hidden until the sync has run.
		assertEquals(View.INVISIBLE, badge.getVisibility());

		runStartedSyncs();

		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("5টি", badge.getText().toString());

		// Processing a number drops only a fraction of zeros.
		assertEquals("12", Utils.getBnNumbers("12.00", true));
		assertEquals("12", Utils.getBnNumbers("12.", true));
		assertEquals("12.50", Utils.getBnNumbers("12.50", true));
		assertEquals("1.2345678901", Utils.getBnNumbers("1.2345678901", true));
	}

	@Test
	public void promoImageOpensItsActionAndIgnoresOneNoAppHandles() {
		settings().setBoolValue("GLOBAL_PROMO", true);
		settings().setStringValue("GLOBAL_PROMOIMG", "drawable://" + R.drawable.ic_launcher);
		settings().setStringValue("GLOBAL_PROMOACTION", "http://promo.example/app");
		MainActivity activity = startActivity();
		click(root(activity), R.id.imageView);
		assertEquals("http://promo.example/app", shadowOf(activity).getNextStartedActivity().getDataString());

		// With checkActivities on, Robolectric throws when no activity resolves a started intent.
		// The second tap must be ignored and leave the menu showing.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(root(activity), R.id.imageView);
		assertTrue(topScreen() instanceof MenuFragment);
	}

	@Test
	public void newContentButtonOffersAwardThenSyncs() {
		settings().setBoolValue("SYNC_DONE", true);
		// With rate unlocking on and 3 new items, the button first shows the award dialog and does
		// not sync until the rate button is tapped.
		settings().setBoolValue("UNLOCK_ON_RATE", true);
		settings().setLongValue("new_content_count", 3L);
		MainActivity activity = startActivity();
		dropStartedSyncs();

		click(root(activity), R.id.newcontentbtn);
		Dialog award = ShadowDialog.getLatestDialog();
		assertNotNull(root(award).findViewById(R.id.shareHolder));
		assertNull(nextSync());
		click(root(award), R.id.ratebtn);
		assertTrue(settings().getBoolValue("RATE_DONE"));
		// Rating stores RATE_DONE and then starts sync action 1.
		assertEquals(1, nextSync().getIntExtra("SYNC_ACTION", 0));

		settings().setBoolValue("UNLOCK_ON_RATE", false);
		click(root(activity), R.id.newcontentbtn);
		// With rate unlocking off, the tap syncs at once and opens no new dialog.
		assertSame(award, ShadowDialog.getLatestDialog());
		assertEquals(1, nextSync().getIntExtra("SYNC_ACTION", 0));
	}

	/** Start opens the categories, Back returns to the menu, and Back again offers to exit. */
	private View startThenBackToExitDialog(MainActivity activity) {
		click(root(activity), R.id.startBtn);
		assertTrue(topScreen() instanceof CategoryFragment);

		// Back from the categories returns to the menu.
		activity.onBackPressed();
		idle();
		assertTrue(topScreen() instanceof MenuFragment);

		// Back on the menu opens the exit dialog, identified by its rate layout.
		activity.onBackPressed();
		idle();
		View exit = root(ShadowDialog.getLatestDialog());
		assertNotNull(exit.findViewById(R.id.rate_layout));
		return exit;
	}

	@Test
	public void backReturnsToMenuThenExitDialogFinishes() {
		MainActivity activity = startActivity();
		click(startThenBackToExitDialog(activity), R.id.btn_exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void recreatedActivityStillMovesBetweenScreens() {
		startActivity();
		// After recreate the first activity is gone, so the rest of the test goes through
		// controller.get().
		controller.recreate();
		idle();
		click(startThenBackToExitDialog(controller.get()), R.id.btn_exit);
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void adsAndSdkStandInsRunThroughLifecycle() {
		MainActivity activity = startActivity();
		ViewGroup adHolder = (ViewGroup) activity.findViewById(R.id.adHolder);
		// The ad holder gets exactly one AdView.
		assertEquals(1, adHolder.getChildCount());
		assertTrue(adHolder.getChildAt(0) instanceof AdView);
		assertNotNull(activity.findViewById(R.id.plus_one_button));

		int videoCount = KPConstants.VID_EVENT_COUNT;
		// Both SDK calls return false, and the video event count is left unchanged.
		assertFalse(activity.vungle());
		assertEquals(videoCount, KPConstants.VID_EVENT_COUNT);
		assertFalse(activity.chartboost());

		// Runs the remaining lifecycle steps up to destroy, then clears the controller.
		controller.pause().stop().destroy();
		controller = null;
		assertTrue(activity.isDestroyed());
	}

	@Test
	public void awardDialogOffersFirstEnabledChannelNotDone() {
		// The three arrays run in parallel: index i gives a channel, its offer button and its
		// dialog title, in the order they are offered.
		String[] channels = {"RATE", "GP", "FB", "TWT"};
		int[] offers = {R.id.ratebtn, R.id.imgGoogle, R.id.imgFacebook, R.id.imgTwitter};
		int[] titles = {R.string.rate_award, R.string.gp_award, R.string.fb_award, R.string.twt_award};
		for (String channel : channels) {
			settings().setBoolValue("UNLOCK_ON_" + channel, true);
		}
		settings().setBoolValue("SYNC_DONE", true);
		settings().setLongValue("new_content_count", 2L);
		MainActivity activity = startActivity();

		// Each round shows only the offer of channel i with its title, then marks that channel
		// done. For example, round 0 shows only ratebtn, and after RATE_DONE round 1 shows only
		// imgGoogle.
		for (int i = 0; i < channels.length; i++) {
			click(root(activity), R.id.newcontentbtn);
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int j = 0; j < offers.length; j++) {
				assertEquals(channels[i] + " offer " + j, j == i ? View.VISIBLE : View.GONE,
						root(dialog).findViewById(offers[j]).getVisibility());
			}
			assertEquals(activity.getString(titles[i]),
					((TextView) root(dialog).findViewById(R.id.title_text)).getText().toString());
			dialog.dismiss();
			settings().setBoolValue(channels[i] + "_DONE", true);
		}
		// Once all four channels are done, tapping opens no new dialog.
		Dialog last = ShadowDialog.getLatestDialog();
		click(root(activity), R.id.newcontentbtn);
		// A channel that is not enabled is not offered even when it is not done.
		settings().setBoolValue("UNLOCK_ON_FB", false);
		settings().setBoolValue("FB_DONE", false);
		click(root(activity), R.id.newcontentbtn);
		assertSame(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void exitUsesCrossPromotionOnlyWithPromoAndNetwork() {
		// A single cross-promotion entry with its link and title.
		settings().setIntValue("CROSS_PROMO_COUNT", 1);
		settings().setStringValue("promo_value_1", "http://promo.example/app");
		settings().setStringValue("promo_title_1", "Promo App");
		MainActivity activity = startActivity();

		activity.onBackPressed();
		idle();
		Dialog promo = ShadowDialog.getLatestDialog();
		// With a promo and a network, Back on the menu shows the promotion layout with the promo
		// title, and cancel leaves the activity running.
		assertNotNull(root(promo).findViewById(R.id.promote_layout));
		assertEquals("Promo App", ((TextView) root(promo).findViewById(R.id.app_name)).getText().toString());
		click(root(promo), R.id.btn_cancel);
		assertFalse(activity.isFinishing());

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi state is set both as the active network and for the Wi-Fi type.
		NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(off);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
		activity.onBackPressed();
		idle();
		View plain = root(ShadowDialog.getLatestDialog());
		assertNotNull(plain.findViewById(R.id.rate_layout));
		// Without a network, Back shows the plain exit dialog with its rate layout hidden.
		assertEquals(View.GONE, plain.findViewById(R.id.rate_layout).getVisibility());
	}
}
