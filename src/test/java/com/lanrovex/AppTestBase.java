package com.lanrovex;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrovex.db.DatabaseHelper;
import com.lanrovex.utils.KPConstants;
import com.lanrovex.utils.KPSettings;
import com.lanrovex.utils.ApiManager;
import com.zalvotra.cricketBangladesh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a MockWebServer that ApiManager reaches through the
 * content.server.url setting. ApiManager reads the setting once, so every test serves on the same
 * port, and the app's process-wide singletons are reset between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * One port for every test, because ApiManager keeps the URL it first read.
	 */
	static final int PORT;

	static {
		// Hides MockWebServer's log line for each request.
		Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
		// A URL set from outside is kept. Otherwise a free local port is chosen once per JVM.
		String url = System.getProperty("content.server.url");
		if (url == null) {
			// Port 0 lets the system pick a free port. The socket closes at once so the server can
			// bind it.
			try (ServerSocket socket = new ServerSocket(0)) {
				url = "http://127.0.0.1:" + socket.getLocalPort() + "/api/";
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// Set before any test runs, so ApiManager reads this URL.
			System.setProperty("content.server.url", url);
		}
		PORT = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
	}

	/** The JSON body each call answers with; tests change entries before the call runs. */
	protected final Map<String, String> answers = new HashMap<String, String>();
	protected MockWebServer server;
	/** While set and not counted down, the server holds every reply. */
	protected volatile CountDownLatch heldReplies;
	protected ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		// Each test starts from these answers and may replace an entry before the call is made.
		answers.put("new_install", "{\"success\":true}");
		answers.put("total_new_contents", "{\"success\":true,\"message\":\"0\"}");
		answers.put("get_upvote_downvote_count", "{\"success\":true,\"Collection\":[]}");
		answers.put("get_category_sort_order", "{\"success\":true,\"Category\":[]}");
		answers.put("get_app_settings", "{\"message\":[{\"APPTYPE_STR\":\"TYPE_QANS\"}]}");
		answers.put("get_app_data", "{\"success\":true,\"app_data_date_time\":\"2024-01-02 10:00:00\","
				+ "\"Category\":[{\"id\":\"1\",\"parent_id\":\"0\",\"icon\":\"\",\"title\":\"World Cups\",\"sort_weight\":\"1\"},"
				+ "{\"id\":\"2\",\"parent_id\":\"0\",\"icon\":\"\",\"title\":\"Players\",\"sort_weight\":\"2\"}],"
				+ "\"Collection\":[" + item(1, 1, "Q one", "A one", 5) + "," + item(2, 1, "Q two", "A two", 7) + ","
				+ item(3, 2, "Q three", "A three", 1) + "]}");
		answers.put("item_popularity_count", "{\"success\":true}");
		answers.put("content_from_user", "{\"success\":true}");
		server = new MockWebServer();
		server.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
				// The volatile field is read once, so the check and the wait use the same latch.
				CountDownLatch held = heldReplies;
				if (held != null) {
					// The 10-second bound keeps a latch that is never counted down from stalling
					// the server. After that the reply goes out anyway.
					held.await(10, TimeUnit.SECONDS);
				}
				// Strips "/api/" and any query. For example, "/api/get_app_data?x=1" gives
				// "get_app_data".
				String name = request.getPath().replaceAll("^/api/([^?]*).*", "$1");
				String body = answers.get(name);
				// A call with no answer entry gets a 404.
				return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
			}
		});
		server.start(PORT);
	}

	static String item(long id, long categoryId, String descr, String answer, long upVotes) {
		return "{\"id\":\"" + id + "\",\"category_id\":\"" + categoryId + "\",\"descr\":\"" + descr
				+ "\",\"answer\":\"" + answer + "\",\"total_up_vote\":\"" + upVotes + "\",\"total_down_vote\":\"0\"}";
	}

	@After
	public void resetApp() throws Exception {
		if (controller != null) {
			// The activity stops before the server goes away, so its teardown still reaches a
			// running server.
			controller.pause().stop().destroy();
		}
		server.shutdown();
		// ApiManager rebuilds its singleton on first use in the next test.
		setStatic(ApiManager.class, "mApiManager", null);
		Field helper = DatabaseHelper.class.getDeclaredField("dbHelper");
		helper.setAccessible(true);
		// The helper is only closed when some earlier code created it.
		if (helper.get(null) != null) {
			((DatabaseHelper) helper.get(null)).closeConnecion();
		}
		KPConstants.mActivePromoItems.clear();
		// Restores the counts a test expects at its start, because these statics survive between
		// tests.
		KPConstants.EventCount = 3;
		KPConstants.VID_EVENT_COUNT = 3;
		KPSettings settings = KPSettings.getInstance(RuntimeEnvironment.getApplication());
		// The hand-over values are static in KPSettings and would otherwise carry into the next
		// test.
		settings.setContentType(ContentType.DEFAULT);
		settings.setSelectedCategory(null);
		settings.setSelectedCollection(null);
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected KPSettings settings() {
		return KPSettings.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Starts MainActivity as the launcher does; the sync it starts is only recorded. */
	protected MainActivity startActivity() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what setup posted to the main looper. Services it started are still only recorded.
		idle();
		return controller.get();
	}

	/** Runs each sync the app has started, as the launcher does. */
	protected void runStartedSyncs() {
		Launcher.runStartedServices();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work the app runs off the main thread (loaders, server calls) to reach it. */
	protected static void settle() throws InterruptedException {
		// 20 rounds of 50 ms, about one second. Background threads need real time, while idle only
		// runs main-looper work.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Goes back from the top screen at once, then lets the reply to the given call arrive. */
	protected void leaveBeforeTheReplyTo(String name) throws InterruptedException {
		topScreen().getView().findViewById(R.id.backbtn).performClick();
		// Applies the back step at once, so the screen is already gone when the held reply
		// arrives.
		controller.get().getSupportFragmentManager().executePendingTransactions();
		takeRequest(name);
		settle();
	}

	protected RecordedRequest takeRequest(String name) throws InterruptedException {
		RecordedRequest request;
		// Requests before the match are consumed and dropped. Null after 5 seconds with no new
		// request.
		while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
			if (request.getPath().startsWith("/api/" + name)) {
				return request;
			}
		}
		return null;
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	/** The screen on top of the app's screen stack. */
	protected Fragment topScreen() {
		return controller.get().getSupportFragmentManager().findFragmentById(R.id.simple_fragment);
	}

	/** The top screen's list once its loader has delivered, with its rows laid out. */
	protected ListView loadedList(int id) throws InterruptedException {
		settle();
		ListView list = (ListView) topScreen().getView().findViewById(id);
		// The shadow ListView lays out no rows by itself, and getChildAt needs them.
		shadowOf(list).populateItems();
		return list;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The value of one part of a multipart form body, or null when it has none. */
	protected static String field(String multipart, String name) {
		// Only the first part with this name is read.
		int at = multipart.indexOf("name=\"" + name + "\"");
		if (at < 0) {
			return null;
		}
		// Adding 4 skips the blank line that ends the part headers. The value runs up to the next
		// "\r\n--" boundary.
		int start = multipart.indexOf("\r\n\r\n", at) + 4;
		return multipart.substring(start, multipart.indexOf("\r\n--", start));
	}
}
