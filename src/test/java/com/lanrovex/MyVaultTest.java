/*
 * Checks the vault screen of an SMS-type app: adding content through a dialog, the input checks,
 * the content_from_user request, and the stored rows with their share and delete buttons.
 * openVault appends its argument inside the settings object after the app type. submit clears
 * earlier toasts before tapping, so the text it returns belongs to that tap only, or is null.
 */
package com.lanrovex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyVaultTest extends AppTestBase {

	private MainActivity activity;

	/** Starts an SMS-type app with the given extra settings, syncs, and opens the vault from the categories. */
	private void openVault(String extraSettings) {
		// extraSettings goes inside the object, so it must be "" or start with a comma, e.g.
		// ",\"SHOW_PHONE\":true".
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"TYPE_SMS\"" + extraSettings + "}]}");
		activity = startActivity();
		runStartedSyncs();
		click(topScreen().getView(), R.id.startBtn);
		// The vault button is shown for TYPE_SMS, unlike TYPE_QANS in ListScreensTest.
		click(topScreen().getView(), R.id.myvault_btn);
	}

	private Dialog openAddDialog() {
		click(topScreen().getView(), R.id.addnewitembtn);
		return ShadowDialog.getLatestDialog();
	}

	private static EditText edit(Dialog dialog, int id) {
		return (EditText) dialog.findViewById(id);
	}

	/** Submits the dialog and returns the toast it showed, or null. */
	private String submit(Dialog dialog) {
		ShadowToast.reset();
		dialog.findViewById(R.id.submitnow_btn).performClick();
		idle();
		return ShadowToast.getLatestToast() == null ? null
				: text(ShadowToast.getLatestToast().getView(), R.id.song_title);
	}

	@Test
	public void vaultStoresSubmitsSharesAndDeletesContent() throws Exception {
		openVault("");
		assertTrue(topScreen() instanceof MyVaultFragment);
		Dialog dialog = openAddDialog();
		edit(dialog, R.id.mUsercontentQuestion).setText("My own joke");
		submit(dialog);
		// A valid submit closes the dialog.
		assertFalse(dialog.isShowing());

		String sent = takeRequest("content_from_user").getBody().readUtf8();
		assertEquals("My own joke", field(sent, "descr"));
		// Submitting stores a non-empty device id and sends it as device_key.
		assertFalse(settings().getStringValue("USER_UNIQUE_ID").isEmpty());
		assertEquals(settings().getStringValue("USER_UNIQUE_ID"), field(sent, "device_key"));
		// With the phone field not enabled, no phone_no field is sent.
		assertNull(field(sent, "phone_no"));
		ListView rows = loadedList(R.id.vault_items_listView);
		assertEquals(1, rows.getCount());
		assertEquals("My own joke", text(rows.getChildAt(0), R.id.mv_itemtextqview));

		click(rows.getChildAt(0), R.id.mv_shareitem_btn);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("My own joke " + activity.getString(R.string.apphttp_url),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("My own joke", send.getStringExtra(Intent.EXTRA_TEXT));

		click(rows.getChildAt(0), R.id.mv_deleteitem_btn);
		// Delete removes the row at once.
		assertEquals(0, loadedList(R.id.vault_items_listView).getCount());
	}

	@Test
	public void submissionResultIsShownAfterTheVaultWasLeft() throws Exception {
		openVault("");
		Dialog dialog = openAddDialog();
		edit(dialog, R.id.mUsercontentQuestion).setText("My own joke");
		ShadowToast.reset();
		dialog.findViewById(R.id.submitnow_btn).performClick();
		// The vault is left before the reply comes, and the received message still shows as a
		// toast.
		leaveBeforeTheReplyTo("content_from_user");
		assertTrue(topScreen() instanceof CategoryFragment);
		assertEquals(activity.getString(R.string.contentreceived_bntext),
				text(ShadowToast.getLatestToast().getView(), R.id.song_title));
	}

	@Test
	public void addDialogRefusesBadInputAndSendsContactDetails() throws Exception {
		openVault(",\"SHOW_PHONE\":true,\"SHOW_EMAIL\":true");
		Dialog dialog = openAddDialog();
		EditText content = edit(dialog, R.id.mUsercontentQuestion);
		EditText phone = edit(dialog, R.id.mUserphone);
		EditText email = edit(dialog, R.id.mUseremail);
		// SHOW_PHONE and SHOW_EMAIL make both contact fields visible.
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals(View.VISIBLE, email.getVisibility());

		// Empty content is refused first.
		assertEquals(activity.getString(R.string.nocontentsubmit_bntext), submit(dialog));
		content.setText("A tip");
		phone.setText("0123456789");
		// "0123456789" is refused as a phone number, while "+8801712345678" below passes.
		assertEquals(activity.getString(R.string.notvalidphone_bntext), submit(dialog));
		phone.setText("+8801712345678");
		email.setText("me.example.com");
		// An address without "@" is refused.
		assertEquals(activity.getString(R.string.notvalidemail_bntext), submit(dialog));
		// While input is refused, the dialog stays open and nothing is stored.
		assertTrue(dialog.isShowing());
		assertEquals(0, loadedList(R.id.vault_items_listView).getCount());

		email.setText("me@example.com");
		submit(dialog);
		assertFalse(dialog.isShowing());
		String sent = takeRequest("content_from_user").getBody().readUtf8();
		assertEquals("A tip", field(sent, "descr"));
		assertEquals("+8801712345678", field(sent, "phone_no"));
		assertEquals("me@example.com", field(sent, "email"));
		ListView rows = loadedList(R.id.vault_items_listView);
		assertEquals(1, rows.getCount());
		assertEquals("A tip", text(rows.getChildAt(0), R.id.mv_itemtextqview));
	}
}
