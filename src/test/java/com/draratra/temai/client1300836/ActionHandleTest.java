/*
 * Tests ActionHandle under Robolectric. GetIntent maps an ActionItem to an intent by ActionType
 * and UIControl, GetOpenIntent may ask for confirmation before starting it, and GetActionDialog
 * and GetShareDialog build on these. Each test gets a fresh bare Activity from open(), and tests
 * that depend on server answers call settle() before checking results.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ActionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionHandleTest extends ServerTest {
	private Activity activity;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Every item gets ActionID 7 and the name "动作" followed by its type, so a dialog row can be
	 * matched by type, as "动作100" is below.
	 */
	private static ActionItem item(int type, int ui, String source) {
		ActionItem ai = new ActionItem();
		ai.ActionID = 7;
		ai.ActionType = type;
		ai.UIControl = ui;
		ai.SourceID = source;
		ai.ActionName = "动作" + type;
		return ai;
	}

	@Test
	public void routesEachType() {
		// Type 1 picks its list screen by UIControl. A value of 3 gives the image-text grid, and 4
		// gives CListActivity with BIGICON set, the UIControl copied into an extra and the passed
		// parameter string stored as the item's ActionParam.
		assertEquals("CListGridImgTxtActivity", screen(ActionHandle.GetIntent(activity, item(1, 3, ""), "")));
		Intent big = ActionHandle.GetIntent(activity, item(1, 4, ""), "&p=1");
		assertEquals("CListActivity", screen(big));
		assertTrue(big.getBooleanExtra("BIGICON", false));
		assertEquals(4, big.getIntExtra("UIControl", 0));
		assertEquals("&p=1", ((ActionItem) big.getSerializableExtra("ActionItem")).ActionParam);
		// Type 2 chooses the detail screen by UIControl: 101 gives goods, 201 a weibo post and 202
		// a person.
		assertEquals("CommodityDetailPageActivity", screen(ActionHandle.GetIntent(activity, item(2, 101, ""), "")));
		assertEquals("WeiboDetailPageActivity", screen(ActionHandle.GetIntent(activity, item(2, 201, ""), "")));
		assertEquals("PersonDetailPageActivity", screen(ActionHandle.GetIntent(activity, item(2, 202, ""), "")));
		assertEquals("InnerHtmlActivity", screen(ActionHandle.GetIntent(activity, item(10, 0, "http://a/"), "")));
		// Type 11 carries SourceID as a string extra, while type 12 carries it parsed into a Uri
		// under "url".
		assertEquals("http://a/p.png", ActionHandle.GetIntent(activity, item(11, 0, "http://a/p.png"), "").getStringExtra("SourceID"));
		Intent video = ActionHandle.GetIntent(activity, item(12, 0, "http://a/v.mp4"), "");
		assertEquals(Uri.parse("http://a/v.mp4"), video.getParcelableExtra("url"));
		Intent web = ActionHandle.GetIntent(activity, item(101, 0, "http://a/"), "");
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// Type 101 and type 13 are both expected to carry the same flags value, 10239.
		assertEquals(10239, web.getFlags());
		assertEquals(10239, ActionHandle.GetIntent(activity, item(13, 0, "http://a/s.mp3"), "").getFlags());
		// Type 100 builds a dial intent whose data is the SourceID after a tel: prefix.
		Intent call = ActionHandle.GetIntent(activity, item(100, 0, "4008001234"), "");
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());
		// ACTIONSHOW yields null, so callers get no intent to start.
		assertNull(ActionHandle.GetIntent(activity, item(ActionType.ACTIONSHOW, 0, ""), ""));
	}

	@Test
	public void opensForResultAfterConfirm() {
		ActionItem ai = item(1, 0, "");
		ai.ConfirmTitle = "确定打开？";
		// With ConfirmTitle set, nothing starts until the dialog's positive button is clicked and
		// the main looper is idled. The start then goes through startActivityForResult with
		// request code 60234, the code the detail screen tests pass back to onActivityResult.
		ActionHandle.GetOpenIntent(activity, ai);
		ShadowActivity shadow = shadowOf(activity);
		assertNull(shadow.getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定打开？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(60234, started.requestCode);
		assertEquals("CListActivity", screen(started.intent));

		// Type 102, even without a ConfirmTitle, asks with warnstring3 before viewing the SourceID
		// URL.
		ActionHandle.GetOpenIntent(activity, item(102, 0, "http://a/app.apk"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.warnstring3), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://a/app.apk", shadow.getNextStartedActivity().getDataString());
	}

	@Test
	public void actionResultToastsAndOpensItsItem() throws Exception {
		// Type 4 sends the action to the test server; the served answer for ActionID 403 yields
		// the "收藏成功" toast and then opens an item with ActionID 501.
		ActionItem ai = item(4, 0, "");
		ai.ActionID = 403;
		ActionHandle.GetOpenIntent(activity, ai);
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(501, ((ActionItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("ActionItem")).ActionID);
	}

	@Test
	public void actionDialogListsTheOtherActions() {
		ActionItem main = item(1, 0, "");
		main.DefaultAction = true;
		// The DefaultAction item is left out, so two entries remain in the given order; clicking
		// the first starts the type 11 item with SourceID "p1".
		ActionHandle.GetActionDialog(activity, new ArrayList<ActionItem>(Arrays.asList(main, item(11, 0, "p1"), item(100, 0, "110"))));
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(2, dialog.getItems().length);
		assertEquals("动作100", dialog.getItems()[1].toString());
		dialog.clickOnItem(0);
		assertEquals("p1", shadowOf(activity).getNextStartedActivity().getStringExtra("SourceID"));
	}

	@Test
	public void shareSendsTitleAndUrl() throws Exception {
		// The share text is the title, a space and the server's Share2ActionItem page for AIID=1,
		// sent inside a chooser whose EXTRA_INTENT holds the send intent.
		ActionHandle.GetShareDialog(activity, "碎花连衣裙", item(2, 101, ""));
		settle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("碎花连衣裙 " + server.base + "/content/Share2ActionItem.aspx?AIID=1", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
