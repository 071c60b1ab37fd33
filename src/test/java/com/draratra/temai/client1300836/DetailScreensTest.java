/*
 * Robolectric tests of the three detail screens for goods, a weibo post and a person, each
 * launched with the intent ActionHandle builds for an item served by the test server. Each test
 * checks the fields shown from the served page, the clicks that open other screens and the slot-4
 * behaviour, then reloads. To reload, it edits the server's JSON, calls onActivityResult with
 * request code 60234 and result 2, settles, and expects the new value on screen. Failed loads show
 * a status dialog whose first item retries.
 */
package com.draratra.temai.client1300836;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Model.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends ServerTest {
	/**
	 * Builds a bare type-2 item for a page id not reached through a served list, such as 2002,
	 * 2999 or a re-added 2101; UIControl picks the detail screen.
	 */
	private ActionItem page(int actionID, int ui) {
		ActionItem ai = new ActionItem();
		ai.ActionID = actionID;
		ai.ActionType = 2;
		ai.UIControl = ui;
		return ai;
	}

	/** The default action of the index-th row of a zone's first list, as the server serves it. */
	private ActionItem listed(int zid, int index) throws Exception {
		return Content.List(app, served(zid, 0), 1, 0, true).CItems.get(index).ActionItems.get(0);
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Takes the next started activity off the shadow's queue and names it with screen(), so
	 * successive calls see successive starts.
	 */
	private static String opened(android.app.Activity screen) {
		return screen(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void goodsPage() throws Exception {
		CommodityDetailPageActivity screen = launch(CommodityDetailPageActivity.class, ActionHandle.GetIntent(app, listed(1, 0), ""));
		assertEquals("碎花连衣裙 夏季新款", text(screen, R.id.Itemtitle));
		assertEquals("99.00", text(screen, R.id.PromotionPrice));
		assertEquals("199.00", text(screen, R.id.OriginalPrice));
		assertEquals("立即购买", text(screen, R.id.buygoodsText));
		// Both button backgrounds are checked by the resource they were created from.
		assertEquals(R.drawable.bg_buttom_buy, shadowOf(screen.findViewById(R.id.buygoods).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bg_buttom_info, shadowOf(screen.findViewById(R.id.goodsinfo).getBackground()).getCreatedFromResId());
		assertEquals("质量很好，很合身", text(screen, R.id.remarkText));
		assertEquals("图文详情", text(screen, R.id.goodsinfoText));
		assertEquals("花花小店", text(screen, R.id.ShopName));
		assertEquals(2, ((GridView) screen.findViewById(R.id.RelateGoodsGrid)).getCount());

		// The main picture opens an album intent holding three entries in piclist.
		screen.findViewById(R.id.goodsPicture).performClick();
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(3, album.getStringArrayExtra("piclist").length);
		screen.findViewById(R.id.buygoods).performClick();
		// Buying leaves the app through ACTION_VIEW, while the info button opens the in-app HTML
		// screen.
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
		screen.findViewById(R.id.goodsinfo).performClick();
		assertEquals("InnerHtmlActivity", opened(screen));

		// Slot 4 opens the quick action menu with these three entries. Choosing 分享 fetches the
		// share link, so settle() runs before the chooser is read.
		slot(screen, 4);
		quickAction(new String[] { "咨询", "分享", "回首页" }, "分享");
		settle();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("碎花连衣裙 夏季新款 " + server.base));

		// The served title is changed; then onActivityResult with request code 60234 and result 2
		// makes the screen load again and show it.
		server.data.getJSONObject("pages").getJSONObject("1001").getJSONObject("CObject").getJSONObject("TaobaoItem").getJSONObject("GoodsInfo").put("Title", "新款连衣裙");
		screen.onActivityResult(60234, 2, null);
		settle();
		assertEquals("新款连衣裙", text(screen, R.id.Itemtitle));
	}

	@Test
	public void weiboPage() throws Exception {
		WeiboDetailPageActivity screen = launch(WeiboDetailPageActivity.class, ActionHandle.GetIntent(app, listed(3, 0), ""));
		assertEquals("小美", text(screen, R.id.username));
		assertEquals("今天的穿搭，@阿花 你觉得呢？", text(screen, R.id.Content));
		assertEquals("5分钟前", text(screen, R.id.CreateTime));
		// Comments are listed first: the label shows their count, 3, and the list has three rows.
		assertEquals("评论:3", text(screen, R.id.CommentList));
		ListView list = (ListView) screen.findViewById(R.id.detailpage_weibo_list);
		assertEquals(3, list.getCount());

		// Switching to forwards fills the same list with forwarders. Switching back and clicking
		// the third row loads the next page, which keeps three rows but puts the second page's
		// comment last.
		screen.findViewById(R.id.ForwardList).performClick();
		assertEquals("转发者甲", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
		screen.findViewById(R.id.CommentList).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		settle();
		assertEquals(3, list.getCount());
		View last = list.getAdapter().getView(2, null, list);
		assertEquals("第二页评论", ((TextView) last.findViewById(R.id.content)).getText().toString());

		Spanned content = (Spanned) ((TextView) screen.findViewById(R.id.Content)).getText();
		// Clicking the first @ mention span in the text opens the mentioned person's page.
		content.getSpans(0, content.length(), WeiboDetailPageActivity.WeiboAtClickSpan.class)[0].onClick(screen.findViewById(R.id.Content));
		assertEquals("PersonDetailPageActivity", opened(screen));
		screen.findViewById(R.id.Picture).performClick();
		assertEquals("ImageViewDialogActivity", opened(screen));

		slot(screen, 4);
		// The post's quick action menu has two entries; choosing 回首页 starts the main screen.
		quickAction(new String[] { "作者主页", "回首页" }, "回首页");
		assertEquals("main", opened(screen));

		server.data.getJSONObject("pages").getJSONObject("2001").getJSONObject("CObject").getJSONObject("WeiboItem").getJSONObject("Tweet").getJSONObject("Author").put("Nick", "小美美");
		screen.onActivityResult(60234, 2, null);
		settle();
		assertEquals("小美美", text(screen, R.id.username));
	}

	@Test
	public void retweetAndFailedWeiboPage() throws Exception {
		// Page 2002 is a retweet: the quoted post is shown, and its comment count appears as "评论7"
		// on CommentNumber.
		WeiboDetailPageActivity retweet = launch(WeiboDetailPageActivity.class, ActionHandle.GetIntent(app, page(2002, 201), ""));
		assertEquals(View.VISIBLE, retweet.findViewById(R.id.reTweet).getVisibility());
		assertEquals("原微博内容", text(retweet, R.id.reTweetContent));
		assertEquals("评论7", text(retweet, R.id.CommentNumber));
		// These two clicks are only checked to run without throwing.
		retweet.findViewById(R.id.CommentList).performClick();
		retweet.findViewById(R.id.ForwardList).performClick();

		// Page 2999 is not served, so a status dialog appears. After 2002's page is copied under
		// 2999, the dialog's first item retries and shows that page's author.
		WeiboDetailPageActivity screen = launch(WeiboDetailPageActivity.class, ActionHandle.GetIntent(app, page(2999, 201), ""));
		AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示:没有该内容", shadowOf(status).getTitle().toString());
		server.data.getJSONObject("pages").put("2999", server.data.getJSONObject("pages").get("2002"));
		shadowOf(status).clickOnItem(0);
		settle();
		assertEquals("阿花", text(screen, R.id.username));
	}

	@Test
	public void personPage() throws Exception {
		PersonDetailPageActivity screen = launch(PersonDetailPageActivity.class, ActionHandle.GetIntent(app, listed(3, 1), ""));
		assertEquals("小美", text(screen, R.id.person_name));
		// The sex icon is chosen from the served profile, female here.
		assertEquals(R.drawable.weibo_user_female, shadowOf(screen.findViewById(R.id.person_sex).getBackground()).getCreatedFromResId());
		assertEquals("上海", text(screen, R.id.person_location));
		assertEquals("爱穿搭的上海女孩", text(screen, R.id.person_description));
		assertEquals("128", text(screen, R.id.person_weibo_num));
		assertEquals("1024", text(screen, R.id.person_follow_num));
		assertEquals("加关注", text(screen, R.id.followbtn));

		screen.findViewById(R.id.messagebtn).performClick();
		assertEquals("InnerHtmlActivity", opened(screen));
		// Following sends an action: after settling, a toast confirms it and a list screen opens.
		screen.findViewById(R.id.followbtn).performClick();
		settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("CListActivity", opened(screen));

		ListView timeline = (ListView) screen.findViewById(R.id.person_list);
		assertEquals(2, timeline.getCount());
		// A timeline row opens its post, and the more button opens the list with ActionID 301.
		timeline.getAdapter().getView(1, null, timeline).performClick();
		assertEquals("WeiboDetailPageActivity", opened(screen));
		screen.findViewById(R.id.person_more).performClick();
		assertEquals(301, ((ActionItem) shadowOf(screen).getNextStartedActivity().getSerializableExtra("ActionItem")).ActionID);

		// On the person page slot 4 goes straight to main, with no quick action menu.
		slot(screen, 4);
		assertEquals("main", opened(screen));
		server.data.getJSONObject("pages").getJSONObject("2101").getJSONObject("CObject").getJSONObject("WeiboPersonal").getJSONObject("UserProfile").getJSONObject("User").put("Nick", "小美美");
		screen.onActivityResult(60234, 2, null);
		settle();
		assertEquals("小美美", text(screen, R.id.person_name));

		// Removing page 2101 makes the next launch fail. The replacement served before the retry
		// has no avatar and a disabled direct-message entry.
		server.data.getJSONObject("pages").remove("2101");
		PersonDetailPageActivity failed = launch(PersonDetailPageActivity.class, ActionHandle.GetIntent(app, page(2101, 202), ""));
		AlertDialog status = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示:没有该内容", shadowOf(status).getTitle().toString());
		server.data.getJSONObject("pages").put("2101", new org.json.JSONObject("{\"CObject\":{\"CType\":202,\"WeiboPersonal\":{\"UserProfile\":{\"User\":{\"Nick\":\"阿强\",\"Location\":\"北京\",\"Description\":\"还没有头像\",\"TweetItem\":{},\"FriendItem\":{},\"FollowerItem\":{}},"
				+ "\"Direct_Message\":{\"Text\":\"私信\",\"Enabled\":false}}}}}"));
		shadowOf(status).clickOnItem(0);
		settle();
		assertEquals("阿强", text(failed, R.id.person_name));
		// With no avatar, its view is gone and the description still lays out below the location.
		assertEquals(View.GONE, failed.findViewById(R.id.person_avatar).getVisibility());
		assertTrue(failed.findViewById(R.id.person_description).getTop() >= failed.findViewById(R.id.person_location).getBottom());
		// The message button is expected to show R.string.message.
		assertEquals(failed.getString(R.string.message), text(failed, R.id.messagebtn));
	}
}
