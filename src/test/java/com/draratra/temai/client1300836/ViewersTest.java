/*
 * Tests the viewer screens against the stub server's images. InnerHtmlActivity loads an
 * ActionItem's SourceID in a WebView and routes link prefixes the way WebActionHandle does. Both
 * image viewers decode the image named by SourceID. AlbumActivity shows the piclist URLs in a grid
 * and opens the tapped one, and MediaPlayerActivity plays a Uri taken from either the url extra or
 * the intent data. content() returns the first child of the content frame, which is each screen's
 * own view.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.draratra.temai.client1300836.api.Model.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ViewersTest extends ServerTest {
	/**
	 * The unchecked cast takes whatever type the caller assigns, so a wrong type fails with
	 * ClassCastException at the call site.
	 */
	private static <T> T content(android.app.Activity activity) {
		@SuppressWarnings("unchecked")
		T view = (T) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return view;
	}

	@Test
	public void innerPageHandsLinksToWebActionHandle() throws Exception {
		ActionItem ai = new ActionItem();
		// ActionType 10 makes ActionHandle.GetIntent build an InnerHtmlActivity intent.
		ai.ActionType = 10;
		ai.SourceID = server.base + "/images/help.png";
		InnerHtmlActivity page = launch(InnerHtmlActivity.class, ActionHandle.GetIntent(app, ai, ""));
		WebView web = content(page);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(ai.SourceID, shadow.getLastLoadedUrl());
		// A link: prefix is stripped and loaded in place, and a plain URL loads unchanged. A
		// video: link is not loaded but starts MediaPlayerActivity, so the last loaded URL stays
		// the same.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "link:http://a/next.html");
		assertEquals("http://a/next.html", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://a/plain.html");
		assertEquals("http://a/plain.html", shadow.getLastLoadedUrl());
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "video:http://a/v.mp4");
		assertEquals("http://a/plain.html", shadow.getLastLoadedUrl());
		assertEquals(MediaPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void viewersShowWhatTheirExtrasName() throws Exception {
		// The query asks for a 30-wide image, and the width check confirms that each viewer
		// decoded the served bitmap.
		String url = server.base + "/images/photo.png?W=30&H=20";
		// Both classes read the SourceID extra, since the loop types them as ImageViewerActivity
		// or a subclass.
		for (Class<? extends ImageViewerActivity> viewer : new Class[] { ImageViewerActivity.class, ImageViewDialogActivity.class }) {
			ImageView image = content(launch(viewer, new Intent(app, viewer).putExtra("SourceID", url)));
			assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		}

		String[] pics = { server.base + "/images/a.png", server.base + "/images/b.png" };
		AlbumActivity album = launch(AlbumActivity.class, new Intent(app, AlbumActivity.class).putExtra("piclist", pics));
		GridView grid = content(album);
		assertEquals(2, grid.getCount());
		// Tapping cell 1 must pass pics[1] on as the SourceID of the started viewer.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals(pics[1], shadowOf(album).getNextStartedActivity().getStringExtra("SourceID"));

		// The url extra is a parcelable Uri, not a string. The second case passes the Uri as
		// intent data instead.
		Intent play = new Intent(app, MediaPlayerActivity.class).putExtra("url", Uri.parse("http://a/v.mp4"));
		assertEquals("http://a/v.mp4", shadowOf((VideoView) content(launch(MediaPlayerActivity.class, play))).getVideoURIString());
		Intent data = new Intent(app, MediaPlayerActivity.class).setData(Uri.parse("http://a/w.mp4"));
		assertEquals("http://a/w.mp4", shadowOf((VideoView) content(launch(MediaPlayerActivity.class, data))).getVideoURIString());
	}
}
