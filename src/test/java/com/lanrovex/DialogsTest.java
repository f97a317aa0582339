/*
 * Checks the app's pop-ups and reminders: the push message dialog shown at start, the info dialog
 * that get_app_settings triggers after a sync, the daily reminder notification, how often an
 * interstitial is requested, and one number-formatting helper. Settings are set before the
 * activity starts because the app reads them in onCreate, and each sync is run by hand through
 * runStartedSyncs.
 */
package com.lanrovex;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanrovex.utils.AlarmReciever;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.Utils;
import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends AppTestBase {

	/**
	 * The URI prefix for a store page, which the rate and action buttons open.
	 */
	private static final String MARKET = "market://details?id=";

	private static View root(Dialog dialog) {
		return dialog.getWindow().getDecorView();
	}

	private static String title(Dialog dialog) {
		return ((TextView) root(dialog).findViewById(R.id.title_text)).getText().toString();
	}

	private void settingsAnswer(String extra) {
		// Keeps the question-and-answer type and appends extra fields; the extra text must begin
		// with a comma.
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"TYPE_QANS\"" + extra + "}]}");
	}

	@Test
	public void pushMessageAtStartAndInfoDialogAfterSync() {
		// A stored push message is shown as a dialog at start, and the PARSE_PUSH flag is cleared
		// so it is not shown again.
		settings().setBoolValue("PARSE_PUSH", true);
		settings().setStringValue("PUSH_MESSAGE", "Push hello");
		settingsAnswer(",\"INFO_DIALOG\":\"in2\",\"INFO_TEXT\":\"News for you\"");
		MainActivity activity = startActivity();

		Dialog push = ShadowDialog.getLatestDialog();
		assertEquals("Push hello", title(push));
		assertFalse(settings().getBoolValue("PARSE_PUSH"));
		// The rate button opens this app's store page and starts nothing else; the message is
		// cleared once it has been handled.
		click(root(push), R.id.ratebtn);
		assertEquals(MARKET + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", settings().getStringValue("PUSH_MESSAGE"));

		// The sync delivers INFO_DIALOG in2, which is shown and remembered in I_DIALOG.
		runStartedSyncs();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals("News for you", title(info));
		assertEquals("in2", settings().getStringValue("I_DIALOG"));
		shadowOf(activity).clearNextStartedActivities();
		click(root(info), R.id.ratebtn);
		assertEquals(MARKET + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void dailyReminderPostsNotificationOnlyWhenEnabled() {
		Context app = RuntimeEnvironment.getApplication();
		startActivity();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Unwraps the PendingIntent that startup scheduled to get the broadcast aimed at
		// AlarmReciever.
		Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(AlarmReciever.class.getName(), fired.getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// LOCAL_NOT_ENABLE is unset here, so nothing is posted.
		new AlarmReciever().onReceive(app, fired);
		assertNull(shadowOf(notifications).getNotification(KPConstants.LOCAL_NOTIFICATION_ID));

		settings().setBoolValue("LOCAL_NOT_ENABLE", true);
		settings().setStringValue("LOCAL_NOT_MSG", "Time for a quiz");
		new AlarmReciever().onReceive(app, fired);
		Notification posted = shadowOf(notifications).getNotification(KPConstants.LOCAL_NOTIFICATION_ID);
		// Without a stored title, the notification uses the app name.
		assertEquals(app.getString(R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Time for a quiz", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		settings().setStringValue("LOCAL_NOT_TITLE", "Daily quiz");
		new AlarmReciever().onReceive(app, fired);
		posted = shadowOf(notifications).getNotification(KPConstants.LOCAL_NOTIFICATION_ID);
		assertEquals("Daily quiz", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Both posts used the same ID, so only one notification remains.
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void infoDialogOncePerIdButEveryTimeUnderShowTime() {
		settings().setBoolValue("SYNC_DONE", true);
		// Marks a sync as done, with the same data time as the fixture's get_app_data reply.
		settings().setStringValue("app_update_date_time", "2024-01-02 10:00:00");
		settingsAnswer(",\"INFO_DIALOG\":\"in2\",\"INFO_TEXT\":\"Hello\"");
		MainActivity activity = startActivity();
		runStartedSyncs();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		click(root(ShadowDialog.getLatestDialog()), R.id.nobtn);

		// Another sync with the same INFO_DIALOG id shows no new dialog.
		Utils.startSyncBackground(activity, 2);
		runStartedSyncs();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("in2", settings().getStringValue("I_DIALOG"));

		// With SHOW_TIME true, the same id is shown again on every sync.
		settingsAnswer(",\"INFO_DIALOG\":\"in2\",\"INFO_TEXT\":\"Hello\",\"SHOW_TIME\":true,"
				+ "\"ACTION_TEXT\":\"Get it\",\"ACTION_VALUE\":\"com.other.app\"");
		// The count of shown dialogs rises to 2 and then to 3, one for each sync.
		for (int shown = 2; shown <= 3; shown++) {
			Utils.startSyncBackground(activity, 2);
			runStartedSyncs();
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
		}
		View info = root(ShadowDialog.getLatestDialog());
		// An action dialog hides the Facebook image and labels the rate button with ACTION_TEXT;
		// the button opens the store page of ACTION_VALUE.
		assertEquals(View.GONE, info.findViewById(R.id.imgFacebook).getVisibility());
		assertEquals("Get it", ((TextView) info.findViewById(R.id.ratebtn)).getText().toString());
		click(info, R.id.ratebtn);
		assertEquals(MARKET + "com.other.app", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void interstitialShowsOnEveryEventCountthRequest() {
		// onCreate loads this stored 3 and counts its own first request, which leaves 2.
		settings().setIntValue("EventCount", 3);
		MainActivity activity = startActivity();
		// onCreate loads the stored count and makes the first request.
		assertEquals(2, KPConstants.EventCount);
		// Each request lowers the count by one, and a request at 1 resets it to 3 and asks for the
		// ad: 2 gives 1, 1 gives 3 with the ad, then 2, then 1, then 3 with the ad again.
		int[] expected = {1, 3, 2, 1, 3};
		for (int i = 0; i < expected.length; i++) {
			// Cleared before each request, so the flag shows only what that request did.
			MainActivity.mChartboostInterstitialRequested = false;
			Utils.onRequestToShowInterstitialAd(activity);
			assertEquals("request " + i, expected[i], KPConstants.EventCount);
			assertEquals("request " + i, expected[i] == 3, MainActivity.mChartboostInterstitialRequested);
		}
	}

	@Test
	public void bnNumbersDropOnlyZeroDecimalPart() {
		// With the flag set, a .00 part is dropped but any other decimal part is kept; without the
		// flag the text is left as given.
		assertEquals("12", Utils.getBnNumbers("12.00", true));
		assertEquals("12.50", Utils.getBnNumbers("12.50", true));
		assertEquals("12.00", Utils.getBnNumbers("12.00", false));
	}
}
