/*
 * Drives each of the three detail screens that the APPTYPE_STR from get_app_settings selects:
 * TYPE_QANS opens QAFragment, TYPE_Q opens OnlyQFragment and TYPE_WEBVIEW opens
 * WebViewDetailFragment. Each test starts the app, runs the sync that stores the base fixture and
 * walks from the menu through the category list to the detail screen. In the fixture, category 1
 * holds items 1 and 2 with 5 and 7 up-votes, and category 2 holds item 3. The helpers check
 * sharing, voting and favourites against both the screen and the stored rows.
 */
package com.lanrovex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.models.Collection;
import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailScreensTest extends AppTestBase {

	@Test
	public void questionAndAnswerScreenHidesAnswerStepsSharesVotesAndKeepsFavourites() throws Exception {
		MainActivity activity = startActivity();
		runStartedSyncs();
		// Row 0 is World Cups, category 1, so the screen steps through exactly two questions.
		View v = openFirstItemOf(activity, 0);
		assertTrue(topScreen() instanceof QAFragment);
		TextView answer = (TextView) v.findViewById(R.id.answerTextView);
		assertEquals("Q one", text(v, R.id.questionTextView));
		assertEquals("Question 1", text(v, R.id.currentqtv));
		assertEquals("A one", answer.getText().toString());
		assertEquals(View.INVISIBLE, answer.getVisibility());

		// Within the first five seconds the answer is shown only through the confirm dialog.
		click(v, R.id.seeans_btn);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(View.INVISIBLE, answer.getVisibility());
		// Confirming in the dialog dismisses it and shows the answer.
		confirm.findViewById(R.id.seeanswerbtn).performClick();
		idle();
		assertFalse(confirm.isShowing());
		assertEquals(View.VISIBLE, answer.getVisibility());

		// The first of the two questions has no previous one.
		assertFalse(v.findViewById(R.id.prev_btn).isEnabled());
		click(v, R.id.next_btn);
		assertEquals("Q two", text(v, R.id.questionTextView));
		assertEquals("Question 2", text(v, R.id.currentqtv));
		// Each step hides the answer again, and the next one is shown only on request.
		assertEquals(View.INVISIBLE, answer.getVisibility());
		// Item 2 is the last of the category's two items.
		assertFalse(v.findViewById(R.id.next_btn).isEnabled());
		assertTrue(v.findViewById(R.id.prev_btn).isEnabled());

		// After the wait the button shows the answer without asking.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		click(v, R.id.seeans_btn);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("A two", answer.getText().toString());
		// No new confirm dialog was made; the latest dialog is still the first one.
		assertSame(confirm, ShadowDialog.getLatestDialog());

		click(v, R.id.prev_btn);
		assertEquals("Q one", text(v, R.id.questionTextView));
		assertFalse(v.findViewById(R.id.prev_btn).isEnabled());
		// Item 1 goes from 5 to 6 votes here.
		shareVoteAndFavourite(activity, v, 1, "Q one", 5);
		click(v, R.id.next_btn);
		// Votes for item 2 (7 becomes 8) and steps back to item 1, which must keep the 6 it got
		// above.
		voteThenStepAndLeave(activity, v, R.id.prev_btn, 2, 7, 1, 6);
	}

	@Test
	public void questionOnlyScreenStepsSharesVotesAndKeepsFavourites() throws Exception {
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"TYPE_Q\"}]}");
		MainActivity activity = startActivity();
		runStartedSyncs();
		View v = openFirstItemOf(activity, 0);
		assertTrue(topScreen() instanceof OnlyQFragment);
		assertEquals("Q one", text(v, R.id.questionTextView));
		// The question-only type hides the answer area and its button.
		assertEquals(View.GONE, v.findViewById(R.id.content_HolderLL2).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.seeans_btn).getVisibility());
		assertFalse(v.findViewById(R.id.prev_btn).isEnabled());

		click(v, R.id.next_btn);
		assertEquals("Q two", text(v, R.id.questionTextView));
		assertEquals("Question 2", text(v, R.id.currentqtv));
		assertFalse(v.findViewById(R.id.next_btn).isEnabled());
		assertTrue(v.findViewById(R.id.prev_btn).isEnabled());

		// A refused vote leaves the count and the button as they were.
		answers.put("item_popularity_count", "{\"success\":false}");
		click(v, R.id.det_likeitem_btn);
		settle();
		assertEquals("7", text(v, R.id.det_likeitem_btn));
		assertTrue(v.findViewById(R.id.det_likeitem_btn).isEnabled());
		assertEquals(7L, (long) DatabaseHelper.getInstance(activity).getCollectionById("2").TOTAL_UP_VOTE);
		// Takes the refused request off the server's queue, so the helper's takeRequest below
		// finds the accepted vote.
		takeRequest("item_popularity_count");
		answers.put("item_popularity_count", "{\"success\":true}");

		// Item 2 goes from 7 to 8 after the refused attempt.
		shareVoteAndFavourite(activity, v, 2, "Q two", 7);
		click(v, R.id.prev_btn);
		assertEquals("Q one", text(v, R.id.questionTextView));
		// Stepping back shows item 1's stored count, unchanged by the votes for item 2.
		assertEquals("5", text(v, R.id.det_likeitem_btn));
		// Item 1 goes from 5 to 6, then the screen steps to item 2, which must keep the 8 it got
		// above.
		voteThenStepAndLeave(activity, v, R.id.next_btn, 1, 5, 2, 8);
	}

	@Test
	public void webPageScreenLoadsHtmlOrUrlAndStoresReadPositionOnLeaving() throws Exception {
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"TYPE_WEBVIEW\"}]}");
		// Turns item 1's text into markup and item 3's text into a URL, so each of the two
		// categories tests one way of loading.
		answers.put("get_app_data", answers.get("get_app_data").replace("\"Q one\"", "\"<b>Hello</b>\"")
				.replace("\"Q three\"", "\"http://example.com/three\""));
		MainActivity activity = startActivity();
		runStartedSyncs();
		click(activity.findViewById(R.id.simple_fragment), R.id.startBtn);
		// For this type, tapping a category opens the web page directly, without an item list in
		// between.
		tapCategory(activity, 0);
		assertTrue(topScreen() instanceof WebViewDetailFragment);
		View v = topScreen().getView();
		assertEquals("World Cups", text(v, R.id.currentqtv));
		WebView web = (WebView) v.findViewById(R.id.mWebView);
		// Markup is loaded as text/html data through loadDataWithBaseURL.
		assertEquals("<b>Hello</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);

		assertFalse(prefs().contains("1_progress"));
		click(v, R.id.backbtn);
		assertTrue(topScreen() instanceof CategoryFragment);
		// The back button stores the read position under 1_progress as a Float, the only kind of
		// number KPSettings can write for a fractional value.
		assertTrue(prefs().getAll().get("1_progress") instanceof Float);

		tapCategory(activity, 1);
		v = topScreen().getView();
		assertEquals("Players", text(v, R.id.currentqtv));
		// Text that is a URL is loaded with loadUrl instead of as data.
		assertEquals("http://example.com/three", shadowOf((WebView) v.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	private void shareVoteAndFavourite(MainActivity activity, View v, long id, String question, long votes)
			throws Exception {
		// Clears the activities started earlier, so the next one taken is the share chooser.
		shadowOf(activity).clearNextStartedActivities();
		click(v, R.id.det_shareitem_btn);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(question, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(question, share.getStringExtra(Intent.EXTRA_TEXT));

		click(v, R.id.det_likeitem_btn);
		settle();
		// The vote goes out as a multipart form; both items voted for in these tests belong to
		// category 1.
		String body = takeRequest("item_popularity_count").getBody().readUtf8();
		assertEquals("" + id, field(body, "collection_id"));
		assertEquals("1", field(body, "category_id"));
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals("" + (votes + 1), text(v, R.id.det_likeitem_btn));
		// One vote per item: the button stays disabled once the vote is counted.
		assertFalse(v.findViewById(R.id.det_likeitem_btn).isEnabled());
		Collection stored = DatabaseHelper.getInstance(activity).getCollectionById("" + id);
		assertEquals(votes + 1, (long) stored.TOTAL_UP_VOTE);
		assertEquals("true", stored.USER_VOTED);

		// Each tap toggles USER_FAV, which is stored as the string true or false.
		click(v, R.id.det_favitem_btn);
		assertEquals("true", DatabaseHelper.getInstance(activity).getCollectionById("" + id).USER_FAV);
		click(v, R.id.det_favitem_btn);
		assertEquals("false", DatabaseHelper.getInstance(activity).getCollectionById("" + id).USER_FAV);
	}

	/** Votes for the entry shown, steps to another and leaves the screen before the reply comes. */
	private void voteThenStepAndLeave(MainActivity activity, View v, int step, long votedId, long votes,
			long otherId, long otherVotes) throws Exception {
		// Clicking without idling between steps lets the vote request leave before the step and
		// the back press, and the server replies only after the screen is gone.
		v.findViewById(R.id.det_likeitem_btn).performClick();
		v.findViewById(step).performClick();
		leaveBeforeTheReplyTo("item_popularity_count");
		// Going back from a detail screen returns to the item list.
		assertTrue(topScreen() instanceof CollectionFragment);
		DatabaseHelper db = DatabaseHelper.getInstance(activity);
		assertEquals(votes + 1, (long) db.getCollectionById("" + votedId).TOTAL_UP_VOTE);
		assertEquals("true", db.getCollectionById("" + votedId).USER_VOTED);
		// The late reply must credit only the item that was voted for, not the one on screen when
		// the reply came.
		assertEquals(otherVotes, (long) db.getCollectionById("" + otherId).TOTAL_UP_VOTE);
	}

	/** Opens the category list from the menu, taps a category and then its first item's text. */
	private View openFirstItemOf(MainActivity activity, int categoryRow) throws Exception {
		click(activity.findViewById(R.id.simple_fragment), R.id.startBtn);
		tapCategory(activity, categoryRow);
		ListView items = loadedList(R.id.chapter_items_listView);
		// The tap goes to the row's text view, which opens the item, and not to the row itself.
		click(items.getChildAt(0), R.id.itemtextview);
		return topScreen().getView();
	}

	private void tapCategory(MainActivity activity, int row) throws Exception {
		// loadedList first waits for the category loader to deliver its rows, so row indexes match
		// the fixture's order.
		shadowOf(loadedList(R.id.chapters_listView)).performItemClick(row);
		idle();
	}

	private static android.content.SharedPreferences prefs() {
		// Reads KPSettings' own file directly, because KPSettings has no way to test whether a key
		// exists or to see a value's stored type.
		return RuntimeEnvironment.getApplication().getSharedPreferences("KPSettings", Context.MODE_PRIVATE);
	}
}
