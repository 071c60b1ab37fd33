/*
 * Tests the prefix dispatch of WebActionHandle.WebLinkAction from a bare Activity. Prefixes such
 * as img:, down:, video:, playaudio:, innerurl: and actionitem(s): each start a matching intent,
 * link: returns a URL for the WebView to load, and unknown text is reported as the original URL.
 * down: and img: ask for confirmation first, so ensure() presses the positive button before the
 * started intent is read. Cases that fetch from the stub server settle first, and contextLinks
 * repeats the paths with the activity passed as a plain Context.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.draratra.temai.client1300836.api.Model.ActionItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class WebActionHandleTest extends ServerTest {
	private Activity activity;
	private ShadowActivity shadow;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		shadow = shadowOf(activity);
	}

	/**
	 * Pops the oldest started intent not yet read, or returns null when none is left, which the
	 * invalid actionitem case relies on.
	 */
	private Intent next() {
		Intent intent = shadow.getNextStartedActivity();
		return intent;
	}

	/**
	 * Presses positive on the latest alert dialog and idles the main looper so that the click's
	 * startActivity is recorded.
	 */
	private void ensure() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pageLinks() throws Exception {
		// A bare image URL opens the image viewer at once, without a dialog.
		WebActionHandle.WebLinkAction(activity, "http://a/b.jpg");
		assertEquals("http://a/b.jpg", next().getStringExtra("SourceID"));

		WebActionHandle.WebActionInfo link = WebActionHandle.WebLinkAction(activity, "link:http://a/p?x=1");
		assertEquals("http://a/p?x=1", link.NewURL);
		assertTrue(link.NeedWebViewLoad);

		WebActionHandle.WebLinkAction(activity, "down:http://a/app.apk");
		ensure();
		assertEquals("http://a/app.apk", next().getDataString());

		WebActionHandle.WebLinkAction(activity, "img:http://a/photo?id=3");
		ensure();
		Intent image = next();
		assertEquals("ImageViewerActivity", screen(image));
		assertEquals("http://a/photo?id=3", image.getStringExtra("SourceID"));

		WebActionHandle.WebLinkAction(activity, "video:http://a/v.mp4");
		Intent video = next();
		assertEquals("MediaPlayerActivity", screen(video));
		assertEquals(Uri.parse("http://a/v.mp4"), video.getData());

		WebActionHandle.WebLinkAction(activity, "playaudio:http://a/s.mp3");
		assertEquals(Intent.ACTION_VIEW, next().getAction());
		// An rtsp: URL goes to an intent whose data is the URL itself.
		WebActionHandle.WebLinkAction(activity, "rtsp://a/live");
		assertEquals("rtsp://a/live", next().getDataString());

		WebActionHandle.WebLinkAction(activity, "innerurl:http://a/in.html");
		Intent inner = next();
		assertEquals("InnerHtmlActivity", screen(inner));
		assertEquals("http://a/in.html", ((ActionItem) inner.getSerializableExtra("ActionItem")).SourceID);

		// Plain http pages and text with no known prefix come back with IsOrgURL set.
		assertTrue(WebActionHandle.WebLinkAction(activity, "http://a/page.html").IsOrgURL);
		assertTrue(WebActionHandle.WebLinkAction(activity, "plain").IsOrgURL);
	}

	@Test
	public void actionItemLinks() throws Exception {
		// A numeric actionitem ID is looked up on the stub server. Here 9001 resolves to a
		// WeiboDetailPageActivity.
		WebActionHandle.WebLinkAction(activity, "actionitem:9001");
		settle();
		assertEquals("WeiboDetailPageActivity", screen(next()));

		// A URL-encoded JSON ActionItem is decoded and started without waiting on the server.
		String json = "{\"ActionType\":1,\"ActionID\":201}";
		WebActionHandle.WebLinkAction(activity, "actionitem:" + URLEncoder.encode(json, "UTF-8"));
		assertEquals(201, ((ActionItem) next().getSerializableExtra("ActionItem")).ActionID);

		// Text that is neither a number nor JSON, and a broken percent escape, are shown back as a
		// toast and start nothing.
		WebActionHandle.WebLinkAction(activity, "actionitem:oops");
		assertEquals("oops", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next());
		WebActionHandle.WebLinkAction(activity, "actionitem:%zz");
		assertEquals("%zz", ShadowToast.getTextOfLatestToast());

		// The number after actionitems: is resolved through the server: 2 leads to CListActivity
		// and 1 to ContentActivityGroup.
		WebActionHandle.WebLinkAction(activity, "actionitems:2");
		settle();
		assertEquals("CListActivity", screen(next()));
		WebActionHandle.WebLinkAction(activity, "actionitems:1");
		settle();
		Intent group = next();
		assertEquals("ContentActivityGroup", screen(group));
	}

	@Test
	public void contextLinks() throws Exception {
		Context context = activity;
		WebActionHandle.WebLinkAction(context, "img:http://a/c.png");
		ensure();
		assertEquals("http://a/c.png", next().getStringExtra("SourceID"));
		WebActionHandle.WebLinkAction(context, "actionitem:9001");
		settle();
		assertEquals("WeiboDetailPageActivity", screen(next()));
		WebActionHandle.WebLinkAction(context, "actionitems:2");
		settle();
		assertEquals("CListActivity", screen(next()));
		WebActionHandle.WebLinkAction(context, "actionitem:%zz");
		assertEquals("%zz", ShadowToast.getTextOfLatestToast());
		// Through a Context, link: reports IsOrgURL rather than a URL to load, while img: does
		// not.
		assertTrue(WebActionHandle.WebLinkAction(context, "link:http://a/").IsOrgURL);
		assertFalse(WebActionHandle.WebLinkAction(context, "img:http://a/d.png").IsOrgURL);
	}
}
