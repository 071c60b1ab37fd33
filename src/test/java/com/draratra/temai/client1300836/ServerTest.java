package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.preference.PreferenceManager;

import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.URLParam;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Starts the stub server on the sample data for each test and points the APIURL preference at it.
 */
public abstract class ServerTest {
	protected StubServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		serve();
		// Static login state would otherwise carry over from one test to the next in the same run.
		URLParam.LoginStr = "";
		URLParam.ZIDInfos = null;
	}

	/** Starts a new stub server on the sample data and points the APIURL preference at it. */
	protected void serve() throws Exception {
		// APIURL is taken from server.base, so every new server, including one started for a
		// retry, needs the preference written again.
		server = new StubServer(new File("stubs/server/data.json"), 0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("APIURL", server.base).commit();
	}

	/** The short name of the screen an intent starts. */
	protected static String screen(Intent intent) {
		// The greedy match removes everything up to the last dot, e.g.
		// "com.draratra.temai.client1300836.main" → "main".
		return intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	/** Taps a slot of a screen's bottom bar. */
	protected static void slot(Activity screen, int position) {
		GridView bar = (GridView) screen.findViewById(R.id.BottomBar);
		// Uses a laid-out child, so the screen must have had its first layout.
		bar.performItemClick(bar.getChildAt(position), position, position);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Sets up a screen as the system would, holding the server's answers until its first layout
	 * is done (on a device the first frame comes long before any answer), then lets it load.
	 */
	protected <T extends Activity> T launch(Class<T> screen, Intent intent) throws InterruptedException {
		T activity;
		// The lock is held only through setup(), so answers are released after the first layout,
		// as on a device.
		synchronized (server) {
			activity = Robolectric.buildActivity(screen, intent).setup().get();
		}
		settle();
		return activity;
	}

	/** The index-th action of a zone, as the server serves it. */
	protected Model.ActionItem served(int zid, int index) throws Exception {
		return Content.ZIDActionItems(app, zid, false, true).ActionItems.get(index);
	}

	/** Taps the quick-action row with this title in the latest popup, after checking the titles. */
	protected void quickAction(String[] titles, String tap) {
		// Rows are checked in order, and the label is each row's second child.
		ViewGroup rows = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(titles.length, rows.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.getChildAt(1)).getText().toString());
			if (titles[i].equals(tap)) {
				row.performClick();
			}
		}
	}

	/** Runs the main looper until the server has been quiet a while, so that background loads are done. */
	protected void settle() throws InterruptedException {
		// At least 20 rounds (300 ms of sleep) give a load time to start. After that, stop once
		// the server has been quiet for 250 ms. The cap is 300 rounds, about 4.5 s of sleep, and
		// each round advances the main looper 20 ms.
		for (int i = 0; i < 300 && (i < 20 || !server.quietFor(250)); i++) {
			Thread.sleep(15);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// One last pass runs results posted after the final quiet check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
