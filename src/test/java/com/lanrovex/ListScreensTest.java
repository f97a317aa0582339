/*
 * Drives the main activity through its category list, its item lists (one category, the top list
 * and favourites) and their detail screens by tapping. It then checks the rows shown, the stored
 * Collection rows and the requests sent. Each test first calls openCategories, which sets the
 * reply for get_app_settings, starts the activity, runs the syncs it started and taps start. That
 * call also sets the shared activity field, which stored and assertSharedWithChooser need, so they
 * only work after it. Row taps go through tapRow, and vote checks read the recorded
 * item_popularity_count request before the stored row.
 */
package com.lanrovex;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.db.models.Collection;
import com.zalvotra.cricketBangladesh.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends AppTestBase {

	/**
	 * Null until openCategories runs; every helper that reads it depends on that order.
	 */
	private MainActivity activity;

	/** Starts the app with the given app type, syncs and opens the category list from the menu. */
	private void openCategories(String appType) {
		// The app type is the only setting in this reply. The tests pass TYPE_QANS, TYPE_SMS or
		// TYPE_WEBVIEW, and itemTapFollowsTheAppType shows it decides what tapping an item does.
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"" + appType + "\"}]}");
		activity = startActivity();
		// Runs the syncs the launch queued, so the synced categories and items are stored before
		// the start tap opens the category screen.
		runStartedSyncs();
		click(topScreen().getView(), R.id.startBtn);
	}

	private void tapRow(int listId, int position) throws InterruptedException {
		// The list is fetched again on every tap instead of being kept, because earlier taps can
		// redraw its rows.
		ListView list = loadedList(listId);
		// performItemClick needs the row view, its position and its id, the same three values the
		// list's item listener receives. The idle call afterwards lets the screen change it causes
		// finish before the caller checks topScreen.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private Collection stored(long id) {
		// The lookup takes the id as a string, so the long is turned into one by concatenation,
		// e.g. 2 becomes "2".
		return DatabaseHelper.getInstance(activity).getCollectionById("" + id);
	}

	private void assertSharedWithChooser(String text) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard gets the text, a space and the app link, while the ACTION_SEND intent
		// below carries the text alone.
		assertEquals(text + " " + activity.getString(R.string.apphttp_url),
				clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// getNextStartedActivity takes the next recorded start off the queue, so each share check
		// uses up one start.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void categoriesListSyncedCategoriesAndOpenTheItemScreens() throws Exception {
		openCategories("TYPE_QANS");
		ListView categories = loadedList(R.id.chapters_listView);
		// With the synced sort weights, World Cups comes before Players.
		assertEquals(2, categories.getCount());
		assertEquals("World Cups", text(categories.getChildAt(0), R.id.song_title));
		assertEquals("Players", text(categories.getChildAt(1), R.id.song_title));
		// For TYPE_QANS the vault shortcut is hidden; MyVaultTest uses TYPE_SMS to reach it.
		assertEquals(View.GONE, topScreen().getView().findViewById(R.id.myvault_btn).getVisibility());

		// Row 1 is Players, which holds only item 3, "Q three".
		tapRow(R.id.chapters_listView, 1);
		assertTrue(topScreen() instanceof CollectionFragment);
		ListView items = loadedList(R.id.chapter_items_listView);
		assertEquals(1, items.getCount());
		assertEquals("Q three", text(items.getChildAt(0), R.id.itemtextview));

		click(topScreen().getView(), R.id.backbtn);
		// The top list holds all three items, ordered by up votes from most to least: Q two has 7,
		// Q one has 5 and Q three has 1, as the vote tests below show.
		click(topScreen().getView(), R.id.toplist_btn);
		assertTrue(topScreen() instanceof CollectionFragment);
		items = loadedList(R.id.chapter_items_listView);
		assertEquals(3, items.getCount());
		assertEquals("Q two", text(items.getChildAt(0), R.id.itemtextview));
		assertEquals("Q one", text(items.getChildAt(1), R.id.itemtextview));
		assertEquals("Q three", text(items.getChildAt(2), R.id.itemtextview));

		click(topScreen().getView(), R.id.backbtn);
		click(topScreen().getView(), R.id.myfav_btn);
		assertTrue(topScreen() instanceof FavoriteItemsFragment);
	}

	@Test
	public void categoriesFollowTheSyncedSortWeight() throws Exception {
		// Every "sort_weight":"1" in the synced data becomes 3, which moves World Cups behind
		// Players, so categories sort by ascending weight.
		answers.put("get_app_data", answers.get("get_app_data").replace("\"sort_weight\":\"1\"", "\"sort_weight\":\"3\""));
		openCategories("TYPE_QANS");
		ListView categories = loadedList(R.id.chapters_listView);
		assertEquals("Players", text(categories.getChildAt(0), R.id.song_title));
		assertEquals("World Cups", text(categories.getChildAt(1), R.id.song_title));
	}

	@Test
	public void listsShowWhatADetailScreenChangedOnReturn() throws Exception {
		openCategories("TYPE_QANS");
		tapRow(R.id.chapters_listView, 0);
		// Opens the detail screen of Q one, which starts with 5 up votes.
		click(loadedList(R.id.chapter_items_listView).getChildAt(0), R.id.itemtextview);
		click(topScreen().getView(), R.id.det_likeitem_btn);
		// Waits for the vote request, then settle lets its reply be handled before the favourite
		// tap and Back.
		takeRequest("item_popularity_count");
		settle();
		click(topScreen().getView(), R.id.det_favitem_btn);
		click(topScreen().getView(), R.id.backbtn);
		// After Back the row shows 6 (5 plus this vote) with its like button disabled, so the list
		// reloads its rows when shown again.
		TextView like = (TextView) loadedList(R.id.chapter_items_listView).getChildAt(0).findViewById(R.id.likeitem_btn);
		assertEquals("6", like.getText().toString());
		assertFalse(like.isEnabled());

		click(topScreen().getView(), R.id.backbtn);
		click(topScreen().getView(), R.id.myfav_btn);
		click(loadedList(R.id.chapter_items_listView).getChildAt(0), R.id.itemtextview);
		click(topScreen().getView(), R.id.det_favitem_btn);
		click(topScreen().getView(), R.id.backbtn);
		// Unfavouring the only favourite from its detail screen leaves the favourites list empty
		// after Back.
		assertEquals(0, loadedList(R.id.chapter_items_listView).getCount());
	}

	@Test
	public void itemRowsVoteFavouriteAndOpenTheQuestion() throws Exception {
		openCategories("TYPE_QANS");
		tapRow(R.id.chapters_listView, 0);
		ListView items = loadedList(R.id.chapter_items_listView);
		assertEquals(2, items.getCount());
		assertEquals("Q one", text(items.getChildAt(0), R.id.itemtextview));
		assertEquals("Q two", text(items.getChildAt(1), R.id.itemtextview));

		click(items.getChildAt(0), R.id.likeitem_btn);
		String vote = takeRequest("item_popularity_count").getBody().readUtf8();
		// field pulls one form field out of the recorded request body: the item id and the vote
		// direction.
		assertEquals("1", field(vote, "collection_id"));
		assertEquals("true", field(vote, "is_up_vote"));
		// The vote redraws the list, so rows are fetched again before they are read.
		items = loadedList(R.id.chapter_items_listView);
		// The reply raises the stored count from 5 to 6 and marks the item voted; both flags are
		// stored as the strings "true" and "false".
		assertEquals(6L, (long) stored(1).TOTAL_UP_VOTE);
		assertEquals("true", stored(1).USER_VOTED);
		TextView like = (TextView) items.getChildAt(0).findViewById(R.id.likeitem_btn);
		assertFalse(like.isEnabled());
		assertEquals("6", like.getText().toString());

		// Each tap on the favourite button flips USER_FAV, and the list is fetched again between
		// taps because each tap redraws it.
		click(items.getChildAt(0), R.id.favitem_btn);
		assertEquals("true", stored(1).USER_FAV);
		items = loadedList(R.id.chapter_items_listView);
		click(items.getChildAt(0), R.id.favitem_btn);
		assertEquals("false", stored(1).USER_FAV);

		items = loadedList(R.id.chapter_items_listView);
		// Tapping the text of an item in a TYPE_QANS app opens its question screen.
		click(items.getChildAt(1), R.id.itemtextview);
		assertTrue(topScreen() instanceof QAFragment);
		assertEquals("Q two", text(topScreen().getView(), R.id.questionTextView));
	}

	@Test
	public void voteRepliesCountTheVotedItemAfterItsRowShowsAnotherOrTheListIsLeft() throws Exception {
		StringBuilder more = new StringBuilder();
		// Adds ten items, ids 10 to 19, each built with a last argument of 0 (the value that gives
		// item 1 its 5 up votes). This makes the top list long enough for the scroll below to move
		// the first row's view to another item.
		for (int id = 10; id < 20; id++) {
			more.append(",").append(item(id, 2, "Q " + id, "A " + id, 0));
		}
		// Splices the new items in before the closing "]}" of the data, which in this data closes
		// the item array.
		answers.put("get_app_data", answers.get("get_app_data").replace("]}", more + "]}"));
		openCategories("TYPE_QANS");
		loadedList(R.id.chapters_listView);
		// The first row of the top list is Q two, item 2, with the most up votes (7).
		click(topScreen().getView(), R.id.toplist_btn);
		settle();
		ListView items = (ListView) topScreen().getView().findViewById(R.id.chapter_items_listView);
		// The reply is held while the list scrolls and the voted row's view shows another item.
		heldReplies = new CountDownLatch(1);
		View row = items.getChildAt(0);
		row.findViewById(R.id.likeitem_btn).performClick();
		// Scrolling one row height plus one pixel pushes row 0 off screen, so its view is reused
		// for another item.
		items.scrollListBy(row.getHeight() + 1);
		idle();
		// Reads which item the reused view now shows, dropping the "Q " prefix, e.g. "Q 12" gives
		// 12.
		long shownId = Long.parseLong(text(row, R.id.itemtextview).substring(2));
		heldReplies.countDown();
		takeRequest("item_popularity_count");
		settle();
		// The reply still lands on item 2 (7 becomes 8) and not on the item now shown in that
		// view.
		assertEquals(8L, (long) stored(2).TOTAL_UP_VOTE);
		assertEquals("true", stored(2).USER_VOTED);
		assertEquals("false", stored(shownId).USER_VOTED);

		// The reply comes after the favourites screen was left.
		Collection item = stored(3);
		item.USER_FAV = "true";
		DatabaseHelper.getInstance(activity).updateCollection(item);
		click(topScreen().getView(), R.id.backbtn);
		click(topScreen().getView(), R.id.myfav_btn);
		loadedList(R.id.chapter_items_listView).getChildAt(0).findViewById(R.id.likeitem_btn).performClick();
		// The favourites screen is left before the reply comes, and the vote is still stored: item
		// 3 goes from 1 to 2.
		leaveBeforeTheReplyTo("item_popularity_count");
		assertTrue(topScreen() instanceof CategoryFragment);
		assertEquals(2L, (long) stored(3).TOTAL_UP_VOTE);
		assertEquals("true", stored(3).USER_VOTED);
	}

	@Test
	public void voteTheServerRefusesLeavesTheItem() throws Exception {
		// Every vote reply now reports failure.
		answers.put("item_popularity_count", "{\"success\":false}");
		openCategories("TYPE_QANS");
		tapRow(R.id.chapters_listView, 0);

		// Row 1 is Q two, item 2, with 7 up votes.
		click(loadedList(R.id.chapter_items_listView).getChildAt(1), R.id.likeitem_btn);
		takeRequest("item_popularity_count");
		ListView items = loadedList(R.id.chapter_items_listView);
		// A refused vote leaves the count at 7 and the item not voted, re-enables the button and
		// shows the not-collected message.
		assertEquals(7L, (long) stored(2).TOTAL_UP_VOTE);
		assertEquals("false", stored(2).USER_VOTED);
		assertTrue(items.getChildAt(1).findViewById(R.id.likeitem_btn).isEnabled());
		assertEquals(activity.getString(R.string.votenotecollected_bntext),
				text(ShadowToast.getLatestToast().getView(), R.id.song_title));
	}

	@Test
	public void favouritesListOnlyFavouredItemsAndDropUnfavoured() throws Exception {
		openCategories("TYPE_QANS");
		for (long id : new long[] { 2, 3 }) {
			Collection item = stored(id);
			item.USER_FAV = "true";
			DatabaseHelper.getInstance(activity).updateCollection(item);
		}
		click(topScreen().getView(), R.id.myfav_btn);
		ListView favourites = loadedList(R.id.chapter_items_listView);
		// Only items 2 and 3 are favourites, and they are listed as Q two then Q three.
		assertEquals(2, favourites.getCount());
		assertEquals("Q two", text(favourites.getChildAt(0), R.id.itemtextview));
		assertEquals("Q three", text(favourites.getChildAt(1), R.id.itemtextview));

		// Unfavouring from the list drops the row at once and stores "false".
		click(favourites.getChildAt(0), R.id.favitem_btn);
		favourites = loadedList(R.id.chapter_items_listView);
		assertEquals(1, favourites.getCount());
		assertEquals("Q three", text(favourites.getChildAt(0), R.id.itemtextview));
		assertEquals("false", stored(2).USER_FAV);
	}

	@Test
	public void itemTapFollowsTheAppType() throws Exception {
		openCategories("TYPE_SMS");
		tapRow(R.id.chapters_listView, 0);
		ListView items = loadedList(R.id.chapter_items_listView);
		// In a TYPE_SMS app the share button copies and shares the text, and the list stays on
		// screen.
		click(items.getChildAt(0), R.id.shareitem_btn);
		assertSharedWithChooser("Q one");
		assertTrue(topScreen() instanceof CollectionFragment);

		// The app type is changed in settings without a new sync, and the next tap reads it:
		// TYPE_Q opens the question-only screen.
		settings().setStringValue("APPTYPE_STR", "TYPE_Q");
		click(items.getChildAt(1), R.id.itemtextview);
		assertTrue(topScreen() instanceof OnlyQFragment);
	}

	@Test
	public void webPageTypeOpensTheCategoryPageWithoutShortcuts() throws Exception {
		// Prepends a third category, "Empty", with weight 3, so it sorts last at row 2.
		answers.put("get_app_data", answers.get("get_app_data").replace("\"Category\":[",
				"\"Category\":[{\"id\":\"3\",\"parent_id\":\"0\",\"icon\":\"\",\"title\":\"Empty\",\"sort_weight\":\"3\"},"));
		openCategories("TYPE_WEBVIEW");
		View screen = topScreen().getView();
		// For TYPE_WEBVIEW all three shortcut buttons are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.toplist_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.myfav_btn).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.myvault_btn).getVisibility());

		tapRow(R.id.chapters_listView, 0);
		assertTrue(topScreen() instanceof WebViewDetailFragment);

		// A category with no page opens an empty page under its title.
		click(topScreen().getView(), R.id.backbtn);
		tapRow(R.id.chapters_listView, 2);
		assertTrue(topScreen() instanceof WebViewDetailFragment);
		// The page screen shows the category title in currentqtv.
		assertEquals("Empty", text(topScreen().getView(), R.id.currentqtv));
	}
}
