package com.lanrovex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrovex.db.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here, and does the host's part: it builds
 * MainActivity, runs each service the app starts (Robolectric only records startService), idles
 * the main looper and prints the texts that the screen shows. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Runs the app once the way a device would start it, then prints what ended up on screen and
	 * in the database.
	 */
	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		runStartedServices();
		System.out.println("== screen ==");
		print(activity.getWindow().getDecorView());
		// Null when no dialog has been shown. A dismissed dialog is still returned, so isShowing
		// is checked too.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog ==");
			print(dialog.getWindow().getDecorView());
		}
		System.out.println("== stored: " + DatabaseHelper.getInstance(activity).countCategory() + " categories, "
				+ DatabaseHelper.getInstance(activity).countCollections() + " items ==");
	}

	/** Runs each sync the app has started, as the host would, and delivers what it broadcast. */
	static void runStartedServices() {
		Intent started;
		// Each call takes one recorded start off the queue, so a sync started while an earlier
		// broadcast was handled is picked up on a later pass.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Robolectric.buildIntentService(SyncService.class, started).create().handleIntent().destroy();
			// LocalBroadcastManager posts to the main looper, so this idle delivers the sync's
			// broadcasts before the next service runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void print(View view) {
		// isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
