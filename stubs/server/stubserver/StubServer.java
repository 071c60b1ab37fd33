package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's HTTP server, which can't be had here: a small server on the loopback
 * address that answers every path the app's api/ package builds ("/<area>/<Name>.aspx"),
 * computing each answer from a JSON data file and the request. Users, zone choices, shares,
 * bound tokens and form submissions live in memory. Every failure answers a StatusInfo with
 * Status "0" and a ReturnCode that says why.
 *
 * The data file is one JSON object; the text "${base}" anywhere in it becomes this server's base
 * URL (for picture addresses). Its keys:
 * - "users": [{LoginStr, UserName, PassWord}] known from the start.
 * - "zones": [ZIDInfo objects: ZID, ZName, ZIMG, ActionItems]; "defaultZones": [ZID...], the
 *   zones of a new or unknown user; "zidList": extra fields of every ZIDList answer (HideAccount...).
 * - "lists": {ActionID: list}. A list has Title, Comment, PageSize, ActionItems, and either
 *   CItems/LItems, or "Levels": {ActionParam: level}, each level with its own
 *   Title/CItems/LItems and "Parent" (the ActionParam of the level above; the root is ""). The
 *   level answered is the one whose ActionParam pairs all stand in the request, the most
 *   specific first. A list with "Tweets" is a comment/forward list answered as pages of a
 *   CObject 201 WeiboTweetSubList, with "More" (the list's own item) while pages remain.
 * - "pages": {ActionID: HtmlPageInfo fields (Title, ActionItems, CObject)}; inside a WeiboItem,
 *   "Comments"/"Forwards" may be {"List": ActionID}, expanded to that list's first page.
 * - "news": [{ID, NewContent, ZhuiType, ZhuiID}] for NewCheck (entries above LastID).
 * - "pushItems": {ID: ActionItem} for ZActionitem.
 * - "forms": {ActionID: {Title, Comment, ActionItems, Items: [ApiFormShow fields], Success,
 *   ResultActionItems}} for action/Show and action/Result (fields checked against
 *   TextAllowEmpty, TextMaxLength and TextReg; TYPE "file" fields as posted files).
 * - "catalogs": {CataLogID: [{Text, Value, Parent}]}: without CataValue the options that have no
 *   Parent, with it the options whose Parent is that value.
 * - "dynaPages": {DynaID: ModulePage fields}; "pay": {ActionID: {Subject, Fee, Param1..3}}.
 * Pictures: "/images/<name>" answers a plain PNG of the asked W x H (64 x 64 by default).
 */
public class StubServer {
	/** The live data; a test may change it and the next answers follow. */
	public final JSONObject data;
	public final String base;
	private final HttpServer http;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<String> shares = new ArrayList<String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<JSONObject> submissions = new ArrayList<JSONObject>();
	private final Random random = new Random();
	private volatile long lastAnswer = System.nanoTime();
	private volatile int busy = 0;
	private int nextUser = 1;
	private int nextOrder = 1000;

	public StubServer(File dataFile, int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("${base}", base));
		JSONArray known = data.optJSONArray("users");
		for (int i = 0; known != null && i < known.length(); i++) {
			JSONObject user = known.getJSONObject(i);
			user.put("Zones", new JSONArray(data.getJSONArray("defaultZones").toString()));
			users.put(user.getString("LoginStr"), user);
		}
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	/** True when no request is open and none was answered in the last ms milliseconds. */
	public boolean quietFor(long ms) {
		return busy == 0 && System.nanoTime() - lastAnswer >= ms * 1000000L;
	}

	/** The forms submitted so far: {ActionID, fields, files}. */
	public synchronized List<JSONObject> submissions() {
		return new ArrayList<JSONObject>(submissions);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		busy++;
		try {
			answer(ex);
		} finally {
			lastAnswer = System.nanoTime();
			busy--;
		}
	}

	private synchronized void answer(HttpExchange ex) throws java.io.IOException {
		byte[] reply;
		int code = 200;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				multipart(body, contentType, q, files);
			}
			if (path.startsWith("/images/")) {
				type = "image/png";
				reply = png(path, number(q, "W", 64), number(q, "H", 64));
			} else {
				JSONObject answer = route(path.replaceFirst("^/", "").replaceFirst("\\.aspx$", ""), q, files);
				if (answer == null) {
					code = 404;
					answer = fail("没有这个接口: " + path);
				}
				reply = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			code = 500;
			reply = fail("服务器出错: " + e).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}

	private JSONObject route(String name, Map<String, String> q, Map<String, byte[]> files) throws Exception {
		JSONObject user = users.get(q.getOrDefault("LoginStr", ""));
		switch (name) {
		case "user/AutoReg":
			return autoReg();
		case "user/UserNameEdit":
			return userNameEdit(user, q);
		case "content/ZIDList":
			return zidList(user, q);
		case "content/ZIDAdd":
			return zidAdd(user, q);
		case "content/ZIDDEL":
			return zidDel(user, q);
		case "content/ZIDItems": {
			JSONObject zone = zone(number(q, "ZID", 0));
			return zone != null ? zone : fail("没有该频道");
		}
		case "content/List":
			return list(q);
		case "content/Show":
			return show(q);
		case "content/NewCheck":
			return newCheck(q);
		case "content/Share2AIID":
			return share(q);
		case "content/Share2ActionItem": {
			int id = number(q, "AIID", 0);
			if (id < 1 || id > shares.size()) {
				return fail("没有该分享");
			}
			return ok("").put("ActionItem", shares.get(id - 1));
		}
		case "content/ZActionitem": {
			JSONObject item = entry("pushItems", q.get("ID"));
			return item == null ? fail("没有该推送") : ok("").put("ActionItem", item);
		}
		case "content/DynaPage": {
			JSONObject page = entry("dynaPages", q.get("DynaID"));
			return page == null ? fail("没有该页面") : copy(page).put("StatusInfo", status("1", ""));
		}
		case "apns/Bind":
			if (q.getOrDefault("TOKEN", "").equals("")) {
				return fail("缺少TOKEN");
			}
			tokens.put(q.getOrDefault("LoginStr", ""), q.get("TOKEN"));
			return ok("绑定成功");
		case "pay/PayGet":
			return payGet(q);
		case "action/Show": {
			JSONObject form = entry("forms", q.get("ActionID"));
			if (form == null) {
				return fail("没有该表单");
			}
			return ok("").put("Title", form.optString("Title")).put("Comment", form.optString("Comment"))
					.put("ActionItems", form.optJSONArray("ActionItems") == null ? new JSONArray() : form.getJSONArray("ActionItems"))
					.put("Items", form.optJSONArray("Items") == null ? new JSONArray() : form.getJSONArray("Items"));
		}
		case "action/Result":
			return result(q, files);
		case "action/Catalog":
			return catalog(q);
		default:
			return null;
		}
	}

	private JSONObject autoReg() throws Exception {
		int n = nextUser++;
		JSONObject user = new JSONObject().put("LoginStr", "u" + n + "-" + Integer.toHexString(random.nextInt()))
				.put("UserName", "用户" + (1000 + n)).put("PassWord", String.format("%06d", random.nextInt(1000000)))
				.put("Zones", new JSONArray(data.getJSONArray("defaultZones").toString()));
		users.put(user.getString("LoginStr"), user);
		return ok("注册成功").put("LoginStr", user.getString("LoginStr")).put("UserName", user.getString("UserName"))
				.put("PassWord", user.getString("PassWord"));
	}

	private JSONObject userNameEdit(JSONObject user, Map<String, String> q) throws Exception {
		String name = q.getOrDefault("UserName", "");
		if (user == null) {
			return fail("请先登录");
		}
		if (!user.getString("PassWord").equals(q.getOrDefault("PassWord", ""))) {
			return fail("密码错误");
		}
		if (name.trim().equals("")) {
			return fail("用户名不能为空");
		}
		for (JSONObject other : users.values()) {
			if (other != user && other.getString("UserName").equals(name)) {
				return fail("用户名已被使用");
			}
		}
		users.remove(user.getString("LoginStr"));
		user.put("UserName", name).put("LoginStr", "u" + nextUser++ + "-" + Integer.toHexString(random.nextInt()));
		users.put(user.getString("LoginStr"), user);
		return ok("修改成功").put("LoginStr", user.getString("LoginStr"));
	}

	private JSONArray zonesOf(JSONObject user) throws Exception {
		return user == null ? data.getJSONArray("defaultZones") : user.getJSONArray("Zones");
	}

	private JSONObject zone(int zid) throws Exception {
		JSONArray zones = data.getJSONArray("zones");
		for (int i = 0; i < zones.length(); i++) {
			if (zones.getJSONObject(i).getInt("ZID") == zid) {
				return zones.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject zidList(JSONObject user, Map<String, String> q) throws Exception {
		JSONArray chosen = zonesOf(user);
		JSONArray items = new JSONArray();
		if (q.containsKey("GetAll")) {
			JSONArray zones = data.getJSONArray("zones");
			for (int i = 0; i < zones.length(); i++) {
				JSONObject zone = copy(zones.getJSONObject(i));
				items.put(zone.put("IsSelected", indexOf(chosen, zone.getInt("ZID")) >= 0));
			}
		} else if (number(q, "ZID", 0) != 0) {
			JSONObject zone = zone(number(q, "ZID", 0));
			if (zone == null) {
				return fail("没有该频道");
			}
			items.put(zone);
		} else {
			for (int i = 0; i < chosen.length(); i++) {
				JSONObject zone = zone(chosen.getInt(i));
				if (zone != null) {
					items.put(zone);
				}
			}
		}
		JSONObject answer = page(items, number(q, "PageSize", 20), number(q, "CurrentPage", 1), "Items");
		JSONObject settings = data.optJSONObject("zidList");
		for (Iterator<String> keys = settings == null ? new ArrayList<String>().iterator() : settings.keys(); keys.hasNext();) {
			String key = keys.next();
			answer.put(key, settings.get(key));
		}
		return answer.put("StatusInfo", status("1", ""));
	}

	private JSONObject zidAdd(JSONObject user, Map<String, String> q) throws Exception {
		int zid = number(q, "ZID", 0);
		if (user == null) {
			return fail("请先登录");
		}
		if (zone(zid) == null) {
			return fail("没有该频道");
		}
		JSONArray zones = user.getJSONArray("Zones");
		if (indexOf(zones, zid) >= 0) {
			return fail("该频道已添加");
		}
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < zones.length(); i++) {
			list.add(zones.getInt(i));
		}
		int after = indexOf(zones, number(q, "AfterZID", 0));
		int before = indexOf(zones, number(q, "BeforeZID", 0));
		list.add(after >= 0 ? after + 1 : before >= 0 ? before : list.size(), zid);
		user.put("Zones", new JSONArray(list));
		return ok("添加成功");
	}

	private JSONObject zidDel(JSONObject user, Map<String, String> q) throws Exception {
		if (user == null) {
			return fail("请先登录");
		}
		JSONArray zones = user.getJSONArray("Zones");
		int at = indexOf(zones, number(q, "ZID", 0));
		if (at < 0) {
			return fail("没有添加该频道");
		}
		zones.remove(at);
		return ok("删除成功");
	}

	private JSONObject list(Map<String, String> q) throws Exception {
		String id = q.get("ActionID");
		JSONObject list = entry("lists", id);
		if (list == null) {
			return fail("没有该列表");
		}
		int current = number(q, "CurrentPage", 1);
		if (list.has("Tweets")) {
			JSONObject answer = page(list.getJSONArray("Tweets"), list.optInt("PageSize", 10), current, "Items");
			JSONObject pageInfo = answer.getJSONObject("PageInfo");
			JSONObject sub = new JSONObject().put("Items", answer.remove("Items"));
			if (pageInfo.getInt("CurrentPage") < pageInfo.getInt("TotalPages")) {
				sub.put("More", moreItem(id, list));
			}
			return answer.put("StatusInfo", status("1", ""))
					.put("CObject", new JSONObject().put("CType", 201).put("WeiboTweetSubList", sub));
		}
		JSONObject level = list;
		String param = "";
		JSONObject levels = list.optJSONObject("Levels");
		if (levels != null) {
			int best = -1;
			for (Iterator<String> keys = levels.keys(); keys.hasNext();) {
				String key = keys.next();
				Map<String, String> pairs = query(key);
				boolean all = true;
				for (Map.Entry<String, String> pair : pairs.entrySet()) {
					all &= pair.getValue().equals(q.get(pair.getKey()));
				}
				if (all && pairs.size() > best) {
					best = pairs.size();
					param = key;
				}
			}
			if (best < 0) {
				return fail("没有该分类");
			}
			level = levels.getJSONObject(param);
		}
		int size = number(q, "PageSize", level.optInt("PageSize", list.optInt("PageSize", 20)));
		JSONObject answer = page(level.optJSONArray("CItems") == null ? new JSONArray() : level.getJSONArray("CItems"), size, current, "CItems");
		JSONObject litems = page(level.optJSONArray("LItems") == null ? new JSONArray() : level.getJSONArray("LItems"), size, current, "LItems");
		if (answer.getJSONArray("CItems").length() == 0) {
			answer.put("PageInfo", litems.get("PageInfo"));
		}
		String parent = level.optString("Parent", "");
		boolean grandparent = level.has("Parent") && levels.getJSONObject(parent).has("Parent");
		return answer.put("LItems", litems.get("LItems")).put("StatusInfo", status("1", ""))
				.put("Title", level.optString("Title", list.optString("Title"))).put("Comment", level.optString("Comment", list.optString("Comment")))
				.put("ActionItems", list.optJSONArray("ActionItems") == null ? new JSONArray() : list.getJSONArray("ActionItems"))
				.put("HasBack", grandparent).put("BackParam", parent);
	}

	private JSONObject moreItem(String id, JSONObject list) throws Exception {
		return list.has("More") ? list.getJSONObject("More") : new JSONObject().put("ActionID", Integer.parseInt(id)).put("ActionType", 1);
	}

	private JSONObject show(Map<String, String> q) throws Exception {
		JSONObject found = entry("pages", q.get("ActionID"));
		if (found == null) {
			return fail("没有该内容");
		}
		JSONObject page = copy(found);
		JSONObject weibo = page.has("CObject") ? page.getJSONObject("CObject").optJSONObject("WeiboItem") : null;
		for (String key : new String[] { "Comments", "Forwards" }) {
			if (weibo != null && weibo.has(key) && weibo.getJSONObject(key).has("List")) {
				String id = weibo.getJSONObject(key).getString("List");
				JSONObject list = entry("lists", id);
				JSONObject first = page(list.getJSONArray("Tweets"), list.optInt("PageSize", 10), 1, "Items");
				if (first.getJSONObject("PageInfo").getInt("TotalPages") > 1) {
					first.put("More", moreItem(id, list));
				}
				first.remove("PageInfo");
				weibo.put(key, first);
			}
		}
		return page.put("StatusInfo", status("1", "")).put("PageInfo", new JSONObject().put("CurrentPage", 1).put("TotalPages", 1));
	}

	private JSONObject newCheck(Map<String, String> q) throws Exception {
		long last = Long.parseLong(q.getOrDefault("LastID", "0"));
		JSONArray news = data.optJSONArray("news") == null ? new JSONArray() : data.getJSONArray("news");
		JSONObject newest = null;
		int count = 0;
		for (int i = 0; i < news.length(); i++) {
			JSONObject item = news.getJSONObject(i);
			if (item.getLong("ID") > last) {
				count++;
				if (newest == null || item.getLong("ID") > newest.getLong("ID")) {
					newest = item;
				}
			}
		}
		JSONObject answer = ok("").put("NewCount", count).put("NewLastID", String.valueOf(newest == null ? last : newest.getLong("ID")));
		if (newest != null) {
			answer.put("NewContent", newest.optString("NewContent")).put("ZhuiType", newest.optInt("ZhuiType"))
					.put("ZhuiID", newest.optInt("ZhuiID"));
		}
		return answer;
	}

	private JSONObject share(Map<String, String> q) throws Exception {
		String item = q.getOrDefault("ActionItem", "");
		if (item.split("\n").length < 10) {
			return fail("分享内容无效");
		}
		shares.add(item);
		return ok("").put("AIID", shares.size()).put("URL", base + "/content/Share2ActionItem.aspx?AIID=" + shares.size());
	}

	private JSONObject payGet(Map<String, String> q) throws Exception {
		JSONObject pay = entry("pay", q.get("ActionID"));
		int type = number(q, "PayType", 0);
		if (pay == null) {
			return fail("没有该商品");
		}
		if (type != 1 && type != 2) {
			return fail("不支持的支付方式");
		}
		int order = nextOrder++;
		return ok("").put("OrderNO", order).put("Subject", pay.optString("Subject")).put("Fee", pay.optString("Fee"))
				.put("PayType", type).put("Param1", pay.optString("Param1")).put("Param2", pay.optString("Param2"))
				.put("Param3", pay.optString("Param3"))
				.put("OrderInfo", "order=" + order + "&subject=" + pay.optString("Subject") + "&fee=" + pay.optString("Fee"));
	}

	private JSONObject result(Map<String, String> q, Map<String, byte[]> files) throws Exception {
		JSONObject form = entry("forms", q.get("ActionID"));
		if (form == null) {
			return fail("没有该操作");
		}
		JSONArray items = form.optJSONArray("Items") == null ? new JSONArray() : form.getJSONArray("Items");
		JSONObject fields = new JSONObject();
		JSONObject posted = new JSONObject();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String id = item.getString("ID");
			String label = item.optString("Description", id);
			if ("file".equals(item.optString("TYPE"))) {
				if (!files.containsKey(id) && !item.optBoolean("TextAllowEmpty", true)) {
					return fail("请上传" + label);
				}
				if (files.containsKey(id)) {
					posted.put(id, files.get(id).length);
				}
				continue;
			}
			String value = q.getOrDefault(id, "");
			if (value.equals("") && !item.optBoolean("TextAllowEmpty", true)) {
				return fail(label + "不能为空");
			}
			if (item.optInt("TextMaxLength", 0) > 0 && value.length() > item.getInt("TextMaxLength")) {
				return fail(label + "不能超过" + item.getInt("TextMaxLength") + "个字");
			}
			if (!value.equals("") && !item.optString("TextReg").equals("") && !value.matches(item.getString("TextReg"))) {
				return fail(item.optString("TextRegHint", label + "格式不正确"));
			}
			fields.put(id, value);
		}
		submissions.add(new JSONObject().put("ActionID", q.get("ActionID")).put("fields", fields).put("files", posted));
		return ok(form.optString("Success", "提交成功"))
				.put("ActionItems", form.optJSONArray("ResultActionItems") == null ? new JSONArray() : form.getJSONArray("ResultActionItems"));
	}

	private JSONObject catalog(Map<String, String> q) throws Exception {
		JSONObject catalogs = data.optJSONObject("catalogs");
		JSONArray options = catalogs == null ? null : catalogs.optJSONArray(q.getOrDefault("CataLogID", ""));
		if (options == null) {
			return fail("没有该分类");
		}
		String parent = q.getOrDefault("CataValue", "");
		JSONArray items = new JSONArray();
		for (int i = 0; i < options.length(); i++) {
			JSONObject option = options.getJSONObject(i);
			if (option.optString("Parent").equals(parent)) {
				items.put(new JSONObject().put("Text", option.getString("Text")).put("Value", option.getString("Value")));
			}
		}
		return ok("").put("Items", items);
	}

	/** One page of items under key, with its PageInfo; the page number is kept within 1..TotalPages. */
	private static JSONObject page(JSONArray all, int size, int current, String key) throws Exception {
		size = Math.max(1, size);
		int total = Math.max(1, (all.length() + size - 1) / size);
		current = Math.min(Math.max(1, current), total);
		JSONArray items = new JSONArray();
		for (int i = (current - 1) * size; i < Math.min(all.length(), current * size); i++) {
			items.put(all.get(i));
		}
		return new JSONObject().put(key, items).put("PageInfo", new JSONObject().put("CurrentPage", current)
				.put("TotalPages", total).put("PageSize", size).put("TotalCounts", all.length()));
	}

	private JSONObject entry(String group, String id) {
		JSONObject entries = data.optJSONObject(group);
		return entries == null || id == null ? null : entries.optJSONObject(id);
	}

	private static JSONObject status(String status, String returnCode) throws Exception {
		return new JSONObject().put("Status", status).put("ReturnCode", returnCode)
				.put("ErrorDetailCode", status.equals("1") ? "" : "E1").put("Version", 2).put("NoRetry", false);
	}

	private static JSONObject ok(String returnCode) throws Exception {
		return new JSONObject().put("StatusInfo", status("1", returnCode));
	}

	private static JSONObject fail(String returnCode) {
		try {
			return new JSONObject().put("StatusInfo", status("0", returnCode));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	private static int indexOf(JSONArray zids, int zid) throws Exception {
		for (int i = 0; i < zids.length(); i++) {
			if (zids.getInt(i) == zid) {
				return i;
			}
		}
		return -1;
	}

	private static int number(Map<String, String> q, String key, int otherwise) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	private static void multipart(byte[] body, String contentType, Map<String, String> q, Map<String, byte[]> files) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		Pattern name = Pattern.compile("; name=\"([^\"]*)\"");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
			if (!m.find()) {
				continue;
			}
			String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, split).contains("filename=")) {
				files.put(m.group(1), bytes);
			} else {
				q.put(m.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	/** A PNG of w x h in one colour taken from the picture's name. */
	private static byte[] png(String name, int w, int h) throws Exception {
		int rgb = name.hashCode() & 0xFFFFFF;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			zipped.write(buf, 0, deflater.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
		chunk(out, "IHDR", header.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws Exception {
		byte[] typed = new byte[4 + content.length];
		System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, typed, 0, 4);
		System.arraycopy(content, 0, typed, 4, content.length);
		CRC32 crc = new CRC32();
		crc.update(typed);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(content.length).array());
		out.write(typed);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
