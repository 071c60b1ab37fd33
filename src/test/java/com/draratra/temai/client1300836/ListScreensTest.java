/*
 * Robolectric tests of the list screens CListActivity and CListGridImgTxtActivity, run against the
 * test server's JSON lists at a 320 by 240 dp configuration. They cover the first page and paging
 * when scrolled to the end, refresh through the slot-4 quick action, and row action buttons. They
 * also cover drilling into categories and backing out through bottom-bar slot 1, and retry after
 * failed loads. Several tests change server.data between steps so that the screen's next request
 * sees the new content.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.CItem;
import com.draratra.temai.client1300836.component.MyGridImageTextItem;
import com.draratra.temai.client1300836.component.MyGridImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class ListScreensTest extends ServerTest {
	private CListActivity list(ActionItem ai) throws Exception {
		return launch(CListActivity.class, ActionHandle.GetIntent(app, ai, ""));
	}

	/**
	 * Builds a fresh view with no recycled view, so each call reflects the adapter's current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.title)).getText().toString();
	}

	/** Scrolls to the last row; the list's own scroll listener then asks for the next page. */
	private void scrollToEnd(android.widget.AbsListView view) throws Exception {
		showEnd(view);
		settle();
	}

	/**
	 * Selecting the last position, then measuring and laying out at the unchanged size, attaches
	 * the rows around that position without waiting for a frame, which is when the list's scroll
	 * listener sees the end. Used alone where the test must act while the load is still running.
	 */
	private static void showEnd(android.widget.AbsListView view) {
		view.setSelection(view.getCount() - 1);
		view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
		view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	@Test
	public void goodsListPagesAndRefreshes() throws Exception {
		// CacheTime is set to 600 on a clone of the served item before the screen is launched with
		// it.
		ActionItem goods = served(1, 0).clone();
		goods.CacheTime = 600;
		CListActivity screen = list(goods);
		ListView rows = (ListView) screen.findViewById(R.id.catalist);
		// The first page gives four rows, the last of them being the see-more row checked below.
		assertEquals(4, rows.getCount());
		assertEquals("碎花连衣裙", title(row(rows, 0)));
		assertNotNull(row(rows, 0).findViewById(R.id.DealNumber));
		assertEquals("¥99", ((TextView) row(rows, 0).findViewById(R.id.PromotionPrice)).getText().toString());
		assertEquals("2026-06-01", ((TextView) row(rows, 2).findViewById(R.id.adddate)).getText().toString());
		assertEquals(screen.getString(R.string.seemore), title(row(rows, 3)));
		assertEquals("全场包邮", ((TextView) screen.findViewById(R.id.catacomment)).getText().toString());

		// Reaching the end loads the next page: five rows, and position 4 now holds the item 草编帽.
		scrollToEnd(rows);
		assertEquals(5, rows.getCount());
		assertEquals("草编帽", ((CItem) rows.getAdapter().getItem(4)).Title);

		// Renames the first served goods in both its Title and its TaobaoListItem name, so a
		// refresh must show the new title.
		server.data.getJSONObject("lists").getJSONObject("101").getJSONArray("CItems").getJSONObject(0).put("Title", "改名连衣裙")
				.getJSONObject("CObject").getJSONObject("TaobaoListItem").put("Name", "改名连衣裙");
		slot(screen, 4);
		quickAction(new String[] { "帮助", "发表评论", "刷新", "分享", "回首页" }, "刷新");
		settle();
		// Refresh replaces the paged list with the first page only, so the count goes back from
		// five to four.
		assertEquals(4, rows.getCount());
		assertEquals("改名连衣裙", title(row(rows, 0)));

		// Slot 2 opens the in-app HTML screen.
		slot(screen, 2);
		assertEquals(InnerHtmlActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rowActionButtons() throws Exception {
		CListActivity screen = list(served(1, 0));
		ListView rows = (ListView) screen.findViewById(R.id.catalist);
		// Position 1 is bound into the view built for position 2, so its button must be reset: a
		// row with several actions shows ">>" and a two-entry dialog.
		View two = rows.getAdapter().getView(1, row(rows, 2), rows);
		assertEquals(">>", ((TextView) two.findViewById(R.id.actionbtn)).getText().toString());
		two.findViewById(R.id.actionbtn).performClick();
		assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		View one = row(rows, 2);
		// Row 2 has one action, shown by its name. Running it toasts and removes the row, so four
		// rows become three and the see-more row moves to position 2.
		assertEquals("不感兴趣", ((TextView) one.findViewById(R.id.actionbtn)).getText().toString());
		one.findViewById(R.id.actionbtn).performClick();
		settle();
		assertEquals("已为您减少此类推荐", ShadowToast.getTextOfLatestToast());
		assertEquals(3, rows.getCount());
		assertEquals(screen.getString(R.string.seemore), title(row(rows, 2)));

		// Clicking a goods row opens the goods detail screen.
		row(rows, 0).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(CommodityDetailPageActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void newsRowsUseTheirLayouts() throws Exception {
		CListActivity screen = list(served(4, 0));
		ListView rows = (ListView) screen.findViewById(R.id.catalist);
		assertEquals("上千款新品", ((TextView) row(rows, 0).findViewById(R.id.summary)).getText().toString());
		assertEquals("阿花", ((TextView) row(rows, 1).findViewById(R.id.Creator)).getText().toString());
	}

	@Test
	public void categoriesDrillDownAndBack() throws Exception {
		// The category list starts at its top level with two rows, and the back slot, slot 1 of
		// the bottom bar, is hidden.
		CListActivity screen = list(served(2, 0));
		ListView rows = (ListView) screen.findViewById(R.id.catalist);
		GridView bar = (GridView) screen.findViewById(R.id.BottomBar);
		assertEquals(2, rows.getCount());
		// Binding position 1 into row 0's view must still show the action button.
		assertEquals(View.VISIBLE, rows.getAdapter().getView(1, row(rows, 0), rows).findViewById(R.id.actionbtn).getVisibility());
		assertEquals(View.GONE, bar.getChildAt(1).getVisibility());

		// Each click on a category loads its children in place, going from 女装 to 裙子 to 半身裙, with
		// the back slot shown once below the top.
		row(rows, 0).performClick();
		settle();
		assertEquals("裙子", title(row(rows, 0)));
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
		assertNotNull(((ImageView) bar.getChildAt(0).findViewById(R.id.ItemImage)).getDrawable());
		assertNotNull(((ImageView) bar.getChildAt(1).findViewById(R.id.ItemImage)).getDrawable());
		row(rows, 0).performClick();
		settle();
		assertEquals("半身裙", title(row(rows, 0)));

		// Each back step restores the level above, and the back slot hides again only at the top.
		slot(screen, 1);
		settle();
		assertEquals("裙子", title(row(rows, 0)));
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
		slot(screen, 1);
		settle();
		assertEquals("女装", title(row(rows, 0)));
		assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
	}

	@Test
	public void catalogueSeeMoreRow() throws Exception {
		// A page size of 1 makes the first page one category plus a see-more row. Clicking that
		// row loads page two, which takes its place, so the count stays at two.
		server.data.getJSONObject("lists").getJSONObject("201").put("PageSize", 1);
		ListView rows = (ListView) list(served(2, 0)).findViewById(R.id.catalist);
		assertEquals(2, rows.getCount());
		View more = row(rows, 1);
		assertShown(more, R.id.title);
		assertEquals(rows.getContext().getString(R.string.seemore), title(more));
		more.performClick();
		settle();
		assertEquals(2, rows.getCount());
		// The see-more view is recycled for the new category, so its title and action button, and
		// every view between them and the row, must be visible again.
		View recycled = rows.getAdapter().getView(1, more, rows);
		assertEquals("男装", title(recycled));
		assertShown(recycled, R.id.title);
		assertShown(recycled, R.id.actionbtn);
	}

	private static void assertShown(View row, int id) {
		// Walks up from the found view to the row, so a hidden wrapper fails the check as well as
		// a hidden target.
		for (View shown = row.findViewById(id); shown != row; shown = (View) shown.getParent()) {
			assertEquals(View.VISIBLE, shown.getVisibility());
		}
	}

	@Test
	public void failuresOfferRetry() throws Exception {
		// ActionID 999 is not served, so the status dialog reports the missing list; once the list
		// exists, the dialog's first item retries into the new list.
		ActionItem missing = served(2, 0).clone();
		missing.ActionID = 999;
		ListView failed = (ListView) list(missing).findViewById(R.id.catalist);
		AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示:没有该列表", shadowOf(status).getTitle().toString());
		server.data.getJSONObject("lists").put("999", new JSONObject("{\"Title\":\"新列表\",\"CItems\":[{\"Title\":\"新条目\"}]}"));
		shadowOf(status).clickOnItem(0);
		settle();
		assertEquals("新条目", title(row(failed, 0)));

		ActionItem goods = served(1, 0);
		// With the server stopped, the error dialog's message mentions the connection failure;
		// serve() starts it again and the positive button retries the load.
		server.stop();
		CListActivity screen = list(goods);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(error).getMessage().toString().contains("无法连接服务器"));
		serve();
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(4, ((ListView) screen.findViewById(R.id.catalist)).getCount());
	}

	@Test
	public void failedPageRetriesAndRefreshes() throws Exception {
		CListActivity screen = list(served(1, 0));
		ListView rows = (ListView) screen.findViewById(R.id.catalist);
		// With list 101 removed, the next-page request fails and the list shrinks to one row.
		// Restoring it and choosing the dialog's first item reloads to five rows.
		JSONObject goods = (JSONObject) server.data.getJSONObject("lists").remove("101");
		scrollToEnd(rows);
		assertEquals(1, rows.getCount());
		server.data.getJSONObject("lists").put("101", goods);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		settle();
		assertEquals(5, rows.getCount());

		// This time the failure dialog's second item is chosen; once the list is back, a later
		// refresh still yields the four first-page rows.
		server.data.getJSONObject("lists").remove("101");
		slot(screen, 4);
		quickAction(new String[] { "帮助", "发表评论", "刷新", "分享", "回首页" }, "刷新");
		settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		server.data.getJSONObject("lists").put("101", goods);
		slot(screen, 4);
		quickAction(new String[] { "帮助", "发表评论", "刷新", "分享", "回首页" }, "刷新");
		settle();
		assertEquals(4, rows.getCount());
	}

	@Test
	public void gridLoadsOneAtATime() throws Exception {
		CListGridImgTxtActivity screen = launch(CListGridImgTxtActivity.class, ActionHandle.GetIntent(app, served(1, 1), ""));
		GridView cells = (GridView) screen.findViewById(R.id.gridcdatalist);
		GridView bar = (GridView) screen.findViewById(R.id.BottomBar);
		// The grid screen shows list 102. Removing it makes the refresh fail, and the dialog's
		// second item is chosen.
		JSONObject wall = (JSONObject) server.data.getJSONObject("lists").remove("102");
		slot(screen, 4);
		quickAction(new String[] { "刷新", "分享", "回首页" }, "刷新");
		settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A new album is added to the top level's LItems, so a successful refresh gives three
		// cells.
		wall.getJSONObject("Levels").getJSONObject("").getJSONArray("LItems").put(new JSONObject("{\"CataName\":\"新相册\",\"ActionParam\":\"&Album=all\"}"));
		server.data.getJSONObject("lists").put("102", wall);
		slot(screen, 4);
		// While the server object's monitor is held, the test waits for screen.loading and clicks
		// cell 0 during the refresh. The result, three cells and a hidden back slot, shows that
		// the click was not acted on.
		synchronized (server) {
			quickAction(new String[] { "刷新", "分享", "回首页" }, "刷新");
			while (!screen.loading) Thread.sleep(5);
			cells.getAdapter().getView(0, null, cells).performClick();
		}
		settle();
		assertEquals(3, cells.getCount());
		assertEquals(View.GONE, bar.getChildAt(1).getVisibility());

		cells.getAdapter().getView(0, null, cells).performClick();
		settle();
		// The same pattern for paging: after drilling into the first album, the back slot is
		// pressed while the next page loads. The page still arrives, giving five cells with the
		// back slot shown.
		synchronized (server) {
			showEnd(cells);
			while (!screen.loading) Thread.sleep(5);
			slot(screen, 1);
		}
		settle();
		assertEquals(5, cells.getCount());
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
	}

	@Test
	public void gridPagesAndDrillsDown() throws Exception {
		CListGridImgTxtActivity screen = launch(CListGridImgTxtActivity.class, ActionHandle.GetIntent(app, served(1, 1), ""));
		GridView cells = (GridView) screen.findViewById(R.id.gridcdatalist);
		GridView bar = (GridView) screen.findViewById(R.id.BottomBar);
		// The top level shows two album cells, drawn as MyGridImageView.
		assertEquals(2, cells.getCount());
		View album = cells.getAdapter().getView(0, null, cells);
		assertTrue(album instanceof MyGridImageView);
		album.performClick();
		settle();
		// Opening an album switches to its four entries and shows the back slot. Cell 0 is an
		// image-text item, and cell 1 is a goods cell with a price that opens the goods detail.
		assertEquals(4, cells.getCount());
		assertEquals(View.VISIBLE, bar.getChildAt(1).getVisibility());
		MyGridImageTextItem text = (MyGridImageTextItem) cells.getAdapter().getView(0, null, cells);
		assertEquals("海边日落", text.mText.getText().toString());
		View shop = cells.getAdapter().getView(1, null, cells);
		assertEquals("¥99", ((TextView) shop.findViewById(R.id.PromotionPrice)).getText().toString());
		shop.performClick();
		assertEquals(CommodityDetailPageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Scrolling to the end appends one more cell.
		scrollToEnd(cells);
		assertEquals(5, cells.getCount());

		// Back returns to the two albums, hides the back slot and starts no activity.
		slot(screen, 1);
		settle();
		assertEquals(2, cells.getCount());
		assertEquals(View.GONE, bar.getChildAt(1).getVisibility());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
