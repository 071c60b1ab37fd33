/*
 * Checks that ContentActivityGroup turns a zone's action items into a tab bar and embeds the
 * selected tab's screen in its container through the local activity manager. It also checks that
 * an outside-download tab starts a separate activity without replacing the embedded one.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityGroupTest extends ServerTest {
	@Test
	public void tabsEmbedTheirScreens() throws Exception {
		Model.ZIDInfo zone = Content.ZIDActionItems(app, 1, false, true);
		// The third tab is switched to OUTERDOWNLOAD, so clicking it should leave the group
		// instead of embedding a screen.
		zone.ActionItems.get(2).ActionType = Model.ActionType.OUTERDOWNLOAD;
		Intent intent = new Intent(app, ContentActivityGroup.class).putExtra("zidinfo", zone);
		ContentActivityGroup group = launch(ContentActivityGroup.class, intent);
		GridView tabs = (GridView) group.findViewById(R.id.TopBar);
		assertEquals(3, tabs.getCount());
		assertEquals(1, ((LinearLayout) group.findViewById(R.id.Container)).getChildCount());
		// The first embedded screen is the grid for action 102, not the first tab's action 101.
		CListGridImgTxtActivity grid = (CListGridImgTxtActivity) group.getLocalActivityManager().getCurrentActivity();
		assertEquals(102, grid.ai.ActionID);
		assertEquals("特卖", grid.getIntent().getStringExtra("innerBasicTitle"));

		tabs.getAdapter().getView(0, null, tabs).performClick();
		settle();
		assertEquals(101, ((CListActivity) group.getLocalActivityManager().getCurrentActivity()).ai.ActionID);
		// Switching tabs only replaces the embedded screen; no activity is started outside the
		// group.
		assertNull(shadowOf(group).getNextStartedActivity());

		tabs.getAdapter().getView(2, null, tabs).performClick();
		Intent outer = shadowOf(group).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outer.getAction());
		assertEquals(CListActivity.class, group.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
