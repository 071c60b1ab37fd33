/*
 * Tests the background new-content check. CheckNewService schedules a repeating alarm,
 * CheckAlarmReceiver asks the stub server for news newer than the stored lastID and posts a
 * notification, and AlarmAlert routes the notification's intent to the pushed screen. The @Before
 * method sets a whole-day window of hours 0 to 23 and fakes a connected Wi-Fi network with
 * background data allowed. The receiver is called directly and settle() waits for its request;
 * notifications are then polled, because one may appear only after settle returns.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draratra.temai.client1300836.api.Model.ActionItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NotifierTest extends ServerTest {
	/**
	 * The default shared preferences file, where the tests set the time window and bgnotification
	 * and read the stored lastID.
	 */
	private SharedPreferences prefs;
	private NotificationManager notifications;

	@Before
	public void wifi() {
		// Opened as the package name plus _preferences, the file that
		// PreferenceManager.getDefaultSharedPreferences uses.
		prefs = app.getSharedPreferences("com.draratra.temai.client1300836_preferences", Context.MODE_PRIVATE);
		prefs.edit().putString("starttime", "0").putString("endtime", "23").commit();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setBackgroundDataSetting(true);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Calls onReceive directly with an explicit intent that carries AppID, then settles so the
	 * check's server request finishes.
	 */
	private void receive(String appID) throws InterruptedException {
		new CheckAlarmReceiver().onReceive(app, new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", appID));
		settle();
	}

	@Test
	public void serviceSchedulesTheCheckWhileOn() {
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// 21600000 ms is a six-hour repeat. The alarm's pending intent carries this app's package
		// as AppID.
		assertEquals(21600000L, alarm.getIntervalMs());
		assertEquals("com.draratra.temai.client1300836",
				shadowOf(alarm.operation).getSavedIntent().getStringExtra("AppID"));
		// Destroying the service cancels the alarm. Once bgnotification is false, a newly created
		// service schedules none.
		service.destroy();
		assertNull(alarms().getNextScheduledAlarm());

		prefs.edit().putBoolean("bgnotification", false).commit();
		Robolectric.buildService(CheckNewService.class).create();
		assertNull(alarms().getNextScheduledAlarm());
	}

	@Test
	public void receiverNotifiesNewContent() throws Exception {
		// An AppID from another package is ignored: no notification is posted and lastID keeps its
		// default.
		receive("other.app");
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("0", prefs.getString("lastID", "0"));

		receive("com.draratra.temai.client1300836");
		// Polls up to 300 times at 10 ms each and stops as soon as a notification appears.
		for (int i = 0; i < 300 && shadowOf(notifications).size() == 0; i++) {
			Thread.sleep(10);
		}
		// The newest sample news has ID 12, so lastID moves to 12. Its ZhuiType 2 and ZhuiID 1 go
		// into the AlarmAlert intent.
		assertEquals("12", prefs.getString("lastID", ""));
		assertEquals(1, shadowOf(notifications).size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("特卖频道上新", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AlarmAlert.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("ZhuiType", 0));
		assertEquals(1, open.getIntExtra("ZhuiID", 0));

		// With lastID now 12, a second check finds nothing newer and posts nothing.
		notifications.cancelAll();
		receive("com.draratra.temai.client1300836");
		assertEquals(0, shadowOf(notifications).size());

		// Adding news ID 13 makes it the newest item, so its ZhuiType 1 and ZhuiID 9001 land in
		// the next notification's intent.
		server.data.getJSONArray("news").put(new JSONObject("{\"ID\":13,\"NewContent\":\"连衣裙补货\",\"ZhuiType\":1,\"ZhuiID\":9001}"));
		receive("com.draratra.temai.client1300836");
		for (int i = 0; i < 300 && shadowOf(notifications).size() == 0; i++) {
			Thread.sleep(10);
		}
		open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(1, open.getIntExtra("ZhuiType", 0));
		assertEquals(9001, open.getIntExtra("ZhuiID", 0));
	}

	@Test
	public void alarmAlertOpensThePushedItem() throws Exception {
		AlarmAlert alert;
		// Holding the server's monitor during setup stalls its lookup, as ServerTest.launch does,
		// so the alert is still open until settle.
		synchronized (server) {
			alert = Robolectric.buildActivity(AlarmAlert.class, new Intent(app, AlarmAlert.class).putExtra("ZhuiType", 1).putExtra("ZhuiID", 9001)).setup().get();
			assertFalse(alert.isFinishing());
		}
		settle();
		assertTrue(alert.isFinishing());
		Intent item = shadowOf(alert).getNextStartedActivity();
		// ZhuiType 1 with ZhuiID 9001 resolves to the item with ActionID 2001. ZhuiType 2 opens a
		// zone group, and an intent without extras falls back to main.
		assertEquals(2001, ((ActionItem) item.getSerializableExtra("ActionItem")).ActionID);
		alert = launch(AlarmAlert.class, new Intent(app, AlarmAlert.class).putExtra("ZhuiType", 2).putExtra("ZhuiID", 1));
		assertEquals(ContentActivityGroup.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
		alert = launch(AlarmAlert.class, new Intent(app, AlarmAlert.class));
		assertEquals(main.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
	}
}
