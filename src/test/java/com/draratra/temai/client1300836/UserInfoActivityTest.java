/*
 * Tests UserInfoActivity without the stub server. It shows the username and password kept in the
 * login preferences. Confirming the logout dialog must blank the login string, username and
 * password, reset URLParam.LoginStr, clear TSID and haveSend in the default preferences, set
 * result code 1 and finish. When no password is stored, the password line shows placeholder text
 * instead.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.draratra.temai.client1300836.api.URLParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	private SharedPreferences login() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	@Test
	public void showsStoredUserAndLogsOut() {
		// Seeds both preference files and the static login string as a logged-in state before the
		// activity is created, so its first layout shows them.
		login().edit().putString("loginstr", "L1").putString("username", "小明").putString("password", "pw9").commit();
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.draratra.temai.client1300836_preferences", Context.MODE_PRIVATE);
		prefs.edit().putString("TSID", "t1").putBoolean("haveSend", true).commit();
		URLParam.LoginStr = "L1";
		UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("当前用户：小明", ((TextView) activity.findViewById(R.id.cusertxt)).getText().toString());
		assertEquals("当前密码：pw9", ((TextView) activity.findViewById(R.id.cpswtxt)).getText().toString());

		activity.findViewById(R.id.userlogout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the queued main-looper work so the logout's effects are applied before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// The defaults x and true mean these assertions pass only if the keys were written as
		// empty or false; a removed key would return the default.
		assertEquals("", login().getString("loginstr", "x"));
		assertEquals("", login().getString("username", "x"));
		assertEquals("", login().getString("password", "x"));
		assertEquals("", URLParam.LoginStr);
		assertEquals("", prefs.getString("TSID", "x"));
		assertEquals(false, prefs.getBoolean("haveSend", true));
		assertEquals(1, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsNoPasswordMessage() {
		// Only a username is stored here, and the password key is absent.
		login().edit().putString("username", "游客").commit();
		UserInfoActivity activity = Robolectric.setupActivity(UserInfoActivity.class);
		assertEquals("当前密码：未设置密码", ((TextView) activity.findViewById(R.id.cpswtxt)).getText().toString());
	}
}
