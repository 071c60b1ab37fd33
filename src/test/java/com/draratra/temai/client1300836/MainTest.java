/*
 * Robolectric tests drive the launcher activity main against the stub server that ServerTest
 * starts before each test. On first launch the activity registers a user, stores the login string,
 * starts CheckNewService and fills the zone grid. Tapping grid entries starts different screens. A
 * failed connection offers a retry dialog, the options menu leads to renaming the user, and a
 * HideAccount flag in the served data leaves the menu empty. Each test starts with start(), which
 * runs setup() and then settles until server traffic stops.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;

import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.URLParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTest {
	/**
	 * Runs the full create, start and resume lifecycle with a launcher intent, then waits in
	 * settle() for the background login and zone loads, so the assertions see a filled grid.
	 */
	private main start() throws Exception {
		main activity = Robolectric.buildActivity(main.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		settle();
		return activity;
	}

	/**
	 * Asks the adapter for a fresh cell view instead of relying on laid-out children, and passes
	 * the position as the item id too.
	 */
	private void tap(main activity, int position) {
		GridView grid = (GridView) activity.findViewById(R.id.ZoneGrid);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void firstStartLogsInAndOpensZones() throws Exception {
		main activity = start();
		SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		// The stored login string must be non-empty and start with u, and the same value must be
		// mirrored into the static URLParam.LoginStr.
		assertTrue(login.getString("loginstr", "").startsWith("u"));
		assertEquals(login.getString("loginstr", ""), URLParam.LoginStr);
		// getNextStartedService pops the first service started during launch.
		assertEquals(CheckNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(4, ((GridView) activity.findViewById(R.id.ZoneGrid)).getCount());
		// ServerTest resets the static URLParam.ZIDInfos to null before each test, so this value
		// comes from this launch.
		assertEquals("资讯", URLParam.ZIDInfos.get(3).ZName);

		// Grid entries differ in the screen they start: position 0 opens a ContentActivityGroup
		// with ZID 1, and position 1 opens CListActivity with an ActionItem whose ActionID is 201.
		tap(activity, 0);
		Intent group = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContentActivityGroup.class.getName(), group.getComponent().getClassName());
		assertEquals(1, ((Model.ZIDInfo) group.getSerializableExtra("zidinfo")).ZID);

		tap(activity, 1);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(CListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(201, ((Model.ActionItem) list.getSerializableExtra("ActionItem")).ActionID);
	}

	@Test
	public void unreachableServerOffersRetry() throws Exception {
		// Stopping the server makes the first load fail. serve() then starts a fresh server and
		// rewrites the APIURL preference, so the retry reaches the new port.
		server.stop();
		main activity = start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("无法连接服务器"));
		serve();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(4, ((GridView) activity.findViewById(R.id.ZoneGrid)).getCount());
	}

	@Test
	public void menuRenamesTheUser() throws Exception {
		main activity = start();
		SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		String oldLogin = login.getString("loginstr", "");
		RoboMenu menu = new RoboMenu(app);
		activity.onCreateOptionsMenu(menu);
		assertEquals(2, menu.size());
		// Selects the menu item whose id is 2, which starts ChangeUsernameActivity.
		assertTrue(shadowOf(activity).clickMenuItem(2));
		Intent rename = shadowOf(activity).getNextStartedActivity();
		ChangeUsernameActivity screen = Robolectric.buildActivity(ChangeUsernameActivity.class, rename).setup().get();

		((EditText) screen.findViewById(R.id.cpwd)).setText("wrong");
		((EditText) screen.findViewById(R.id.newname)).setText("花花");
		screen.findViewById(R.id.mnameconfirm).performClick();
		settle();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password must toast the error and keep the screen open. The new name stays
		// entered for the second try.
		assertFalse(screen.isFinishing());

		((EditText) screen.findViewById(R.id.cpwd)).setText(login.getString("password", ""));
		screen.findViewById(R.id.mnameconfirm).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// On success the new username is stored, and the login string is replaced both in
		// preferences and in URLParam.LoginStr.
		assertEquals("花花", login.getString("username", ""));
		assertFalse(oldLogin.equals(login.getString("loginstr", "")));
		assertEquals(login.getString("loginstr", ""), URLParam.LoginStr);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void hiddenAccountLeavesNoMenu() throws Exception {
		// Set in the served zone-list data before launch, so the first load already sees it.
		server.data.getJSONObject("zidList").put("HideAccount", true);
		RoboMenu menu = new RoboMenu(app);
		start().onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
	}
}
