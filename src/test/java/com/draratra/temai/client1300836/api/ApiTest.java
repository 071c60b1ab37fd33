/*
 * Calls the Content, Action, User and WebIF wrappers directly against the stub server's sample
 * data, with no screens involved. Several tests change server state through the API or through
 * server.data and then read it back. They rely on ServerTest starting a fresh server from the data
 * file before each test, so changes never leak between tests. login() registers a new user and
 * puts its login string in URLParam.LoginStr for calls made under an account.
 */
package com.draratra.temai.client1300836.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draratra.temai.client1300836.ServerTest;
import com.draratra.temai.client1300836.api.Model.ActionItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends ServerTest {
	/**
	 * Builds a minimal ActionItem in which only ActionID and ActionParam are set.
	 */
	private ActionItem item(int actionID, String param) {
		ActionItem ai = new ActionItem();
		ai.ActionID = actionID;
		ai.ActionParam = param;
		return ai;
	}

	private void login() throws Exception {
		URLParam.LoginStr = User.AutoReg(app).LoginStr;
	}

	@Test
	public void zones() throws Exception {
		login();
		Model.ZIDList list = Content.ZIDList(app, 0, 480, true);
		assertEquals(4, list.ZIDInfos.size());
		assertEquals("特卖", list.ZIDInfos.get(0).ZName);
		assertEquals(3, list.ZIDInfos.get(0).ActionItems.size());
		// Adding zone 5 succeeds and places it second in the user's list. The same call with a
		// final argument of 0 reports failure.
		assertTrue(Content.ZIDAdd(app, 5, 0, 1).Status.Status);
		assertEquals(5, Content.ZIDList(app, 0, 480, true).ZIDInfos.get(1).ZID);
		assertFalse(Content.ZIDAdd(app, 5, 0, 0).Status.Status);
		// The full list marks zone 5, at index 4, as selected while it is added. After ZIDDel it
		// is unselected, and a second delete returns the not-added message.
		Model.ZIDList all = Content.ZIDAllList(app, 0, 480, true);
		assertEquals(5, all.ZIDInfos.size());
		assertTrue(all.ZIDInfos.get(4).IsSelected);
		assertTrue(Content.ZIDDel(app, 5).Status.Status);
		assertEquals("没有添加该频道", Content.ZIDDel(app, 5).Status.ReturnCode);
		assertFalse(Content.ZIDAllList(app, 0, 480, true).ZIDInfos.get(4).IsSelected);
		assertEquals("分类浏览", Content.ZIDActionItems(app, 2, false, true).ActionItems.get(0).ActionName);
	}

	@Test
	public void listPagingAndDrillDown() throws Exception {
		Model.ListInfo page1 = Content.List(app, item(101, ""), 1, 50, true);
		assertEquals("今日特卖", page1.Title);
		assertEquals(3, page1.CItems.size());
		// Page 1 holds 3 of the items and reports 2 pages in total. Page 2 reports CurrentPage 2.
		assertEquals(2, page1.CurrentPageInfo.TotalPages);
		assertEquals("99", page1.CItems.get(0).cObject.taobao.PromotionPrice);
		Model.ListInfo page2 = Content.List(app, item(101, ""), 2, 50, true);
		assertEquals("帆布鞋", page2.CItems.get(0).Title);
		assertEquals(2, page2.CurrentPageInfo.CurrentPage);

		// Drill-down runs on ActionParam. The root links to &Cat=nv, and that level has an empty
		// BackParam and no back link. The &Cat=qun level points back to &Cat=nv with HasBack set.
		Model.ListInfo root = Content.List(app, item(201, ""), 1, 50, true);
		assertEquals("&Cat=nv", root.LItems.get(0).ActionParam);
		assertFalse(root.HasBack);
		Model.ListInfo women = Content.List(app, item(201, "&Cat=nv"), 1, 50, true);
		assertEquals("女装", women.Title);
		assertEquals("", women.BackParam);
		assertFalse(women.HasBack);
		Model.ListInfo skirts = Content.List(app, item(201, "&Cat=qun"), 1, 50, true);
		assertEquals("半身裙", skirts.CItems.get(0).Title);
		assertEquals("&Cat=nv", skirts.BackParam);
		assertTrue(skirts.HasBack);
		// An unknown ActionID returns a status message rather than throwing.
		assertEquals("没有该列表", Content.List(app, item(999, ""), 1, 50, true).Status.ReturnCode);
	}

	@Test
	public void commentPages() throws Exception {
		Model.MoreCommentList first = Content.getCommentList(app, item(3001, ""), 1, true);
		assertEquals(2, first.cobject.weiboTweetSubList.tweets.size());
		// The first page's More item reuses ActionID 3001 for the next page. On the last page More
		// is null, which ends paging.
		assertEquals(3001, first.cobject.weiboTweetSubList.More.ActionID);
		Model.MoreCommentList last = Content.getCommentList(app, item(3001, ""), 2, true);
		assertEquals("第二页评论", last.cobject.weiboTweetSubList.tweets.get(0).contents.get(0).Text);
		assertNull(last.cobject.weiboTweetSubList.More);
	}

	@Test
	public void detailPages() throws Exception {
		Model.HtmlPageInfo goods = Content.Show(app, 1, 1001, "", "", 1, 0, "", "", 200, item(1001, ""), true);
		assertEquals("碎花连衣裙 夏季新款", goods.cObject.taobaoItem.goodsInfo.Title);
		assertEquals(3, goods.cObject.taobaoItem.goodsInfo.PictureList.length);
		Model.HtmlPageInfo weibo = Content.WeiboShow(app, 3, 2001, "", "", 1, 0, "", "", 200, item(2001, ""), true);
		assertEquals("小美", weibo.cObject.weiboItem.tweet.author.Nick);
		assertEquals(2, weibo.cObject.weiboItem.commentlist.tweets.size());
		assertEquals(3001, weibo.cObject.weiboItem.commentlist.More.ActionID);
		Model.HtmlPageInfo person = Content.WeiboShow(app, 3, 2101, "", "", 1, 0, "", "", 200, item(2101, ""), true);
		assertEquals(1024, person.cObject.weiboPersonal.userprofile.User.FollowerItem.Count);
		// An unknown content ID answers with a status message.
		assertEquals("没有该内容", Content.Show(app, 1, 77, "", "", 1, 0, "", "", 200, item(77, ""), true).Status.ReturnCode);
	}

	@Test
	public void newCheckAboveLastID() throws Exception {
		// NewCheck counts the news with IDs above LastID: from 0 both count and NewLastID is 12,
		// from 11 one counts, from 12 none.
		Model.NewCheck all = Content.NewCheck(app, "0");
		assertEquals(2, all.NewCount);
		assertEquals("12", all.NewLastID);
		assertEquals(2, all.ZhuiType);
		Model.NewCheck one = Content.NewCheck(app, "11");
		assertEquals(1, one.NewCount);
		assertEquals(0, Content.NewCheck(app, "12").NewCount);
	}

	@Test
	public void shareRoundTrip() throws Exception {
		ActionItem ai = item(2001, "&x=1");
		ai.ActionType = 2;
		ai.UIControl = 201;
		ai.ActionName = "微博";
		Model.Share2AIID share = Content.Share2AIID(app, ai.Encode(), "今天的穿搭");
		// The share URL ends with the returned AIID. Resolving that AIID must return an item that
		// encodes identically, while the unknown AIID 99 fails.
		assertTrue(share.URL.endsWith("AIID=" + share.AIID));
		ActionItem back = Content.Share2ActionItem(app, String.valueOf(share.AIID)).ActionItem;
		assertEquals(ai.Encode(), back.Encode());
		assertFalse(Content.Share2ActionItem(app, "99").Status.Status);
	}

	@Test
	public void pushBindDynaAndPay() throws Exception {
		// Push ID 9001 resolves to an item with UIControl 201, and ID 1 fails. An empty token is
		// rejected.
		assertEquals(201, Content.PushID2ActionItem(app, false, 9001).ActionItem.UIControl);
		assertFalse(Content.PushID2ActionItem(app, false, 1).Status.Status);
		assertTrue(Content.SendToken(app, "tok1").Status.Status);
		assertFalse(Content.SendToken(app, "").Status.Status);
		assertEquals("夏季特卖", Content.getDynaPage(app, 1, null).ModuleItems.get(0).MItems.get(0).Title);
		// PAYTYPE_ALPAY comes back as PayType 1, and type 9 gets the unsupported-method message.
		Model.PayInfo pay = Content.getPayInfo(app, item(701, ""), Model.PayInfo.PAYTYPE_ALPAY, true);
		assertEquals("99.00", pay.Fee);
		assertEquals(1, pay.PayType);
		assertEquals("不支持的支付方式", Content.getPayInfo(app, item(701, ""), 9, true).Status.ReturnCode);
	}

	@Test
	public void forms() throws Exception {
		Model.ApiFormShowList form = Action.Show(app, 1, 601, null, null, item(601, ""), true);
		assertEquals("发表评论", form.Title);
		assertEquals("city", form.ApiFormShows.get(2).CatalogID);
		// With a null parent, Catalog returns the two top entries of the city catalog. With bj as
		// the parent, it returns that entry's children.
		assertEquals(2, Action.Catalog(app, 1, 601, "city", null, null, null, item(601, ""), true).ApiSelectItems.size());
		assertEquals("朝阳区", Action.Catalog(app, 1, 601, "city", "bj", null, null, item(601, ""), true).ApiSelectItems.get(0).SelectText);

		// Result checks the fields: percent-encoded content with a valid phone succeeds, and a
		// short phone or missing content returns the matching message.
		Model.ActionResult ok = Action.Result(app, 1, 601, null, "&content=%E5%A5%BD&phone=13800000000", item(601, ""), true);
		assertEquals("评论成功", ok.Status.ReturnCode);
		assertEquals("手机号格式不正确", Action.Result(app, 1, 601, null, "&content=x&phone=12", item(601, ""), true).Status.ReturnCode);
		assertEquals("内容不能为空", Action.Result(app, 1, 601, null, "&phone=13800000000", item(601, ""), true).Status.ReturnCode);

		FormFile photo = new FormFile("a.png", new byte[] { 1, 2, 3 }, "photo", "image/png");
		// The FormFile[] overload uploads the files. submissions().get(1) is read as this post,
		// and its photo entry equals the 3-byte length.
		Model.ActionResult posted = Action.Result(app, 1, 601, null, "&content=" + "你好", new FormFile[] { photo }, item(601, ""));
		assertTrue(posted.Status.Status);
		JSONObject saved = server.submissions().get(1);
		assertEquals("你好", saved.getJSONObject("fields").getString("content"));
		assertEquals(3, saved.getJSONObject("files").getInt("photo"));
	}

	@Test
	public void userRename() throws Exception {
		Model.AutoRegStatusInfo reg = User.AutoReg(app);
		assertTrue(reg.Status.Status);
		URLParam.LoginStr = reg.LoginStr;
		// A wrong password is refused. The right one renames the user and issues a new login
		// string.
		assertEquals("密码错误", User.UserNameEdit(app, "wrong", "新名字").Status.ReturnCode);
		Model.LoginStatusInfo renamed = User.UserNameEdit(app, reg.PassWord, "新名字");
		assertTrue(renamed.Status.Status);
		assertFalse(renamed.LoginStr.equals(reg.LoginStr));
	}

	@Test
	public void webIfCacheRules() throws Exception {
		// Each step drops a news item from the server data, so the count shows whether an answer
		// was reused. Within cacheTime 60 with useCache the old 2 returns, httpForce fetches 1,
		// and useCache false or cacheTime 0 fetch 0.
		String url = server.base + "/content/NewCheck.aspx?ZID=0&LastID=0";
		assertEquals(2, WebIF.GetJSONObject(app, url, 60, true, false).getInt("NewCount"));
		server.data.getJSONArray("news").remove(0);
		assertEquals("kept answer within cacheTime", 2, WebIF.GetJSONObject(app, url, 60, true, false).getInt("NewCount"));
		assertEquals("httpForce asks again", 1, WebIF.GetJSONObject(app, url, 60, true, true).getInt("NewCount"));
		server.data.getJSONArray("news").remove(0);
		assertEquals("no reuse without useCache", 0, WebIF.GetJSONObject(app, url, 60, false, false).getInt("NewCount"));
		assertEquals("no reuse at cacheTime 0", 0, WebIF.GetJSONObject(app, url, 0, true, false).getInt("NewCount"));
		// A missing path raises an exception whose message contains 404. After stop(), the
		// connection-failure message is raised instead.
		try {
			WebIF.GetJSONObject(app, server.base + "/content/Nothing.aspx", 0, false, true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("404"));
		}
		server.stop();
		try {
			WebIF.GetJSONObject(app, url, 0, false, true);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("无法连接服务器"));
		}
		// Starts a server again so that the @After stopServer call has a live instance to stop.
		serve();
	}
}
