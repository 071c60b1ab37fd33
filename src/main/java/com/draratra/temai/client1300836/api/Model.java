/*
 * Maps org.json objects onto nested holder classes with public, mutable fields. Each class has a
 * constructor taking a JSONObject that reads known keys, usually behind a has() check, and falls
 * back to "", 0, false or null when a key is absent. Response wrappers such as ListInfo, ZIDList
 * and HtmlPageInfo first build a StatusInfo from their "StatusInfo" key and read the rest only
 * when its Status flag is true. ActionItem is the shared leaf type, and CObject picks which typed
 * child to parse from its CType code. Many classes are Serializable with fixed serialVersionUIDs,
 * and ActionItem can also round-trip through a newline-separated string.
 */
package com.draratra.temai.client1300836.api;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has no state of its own and only groups the static nested types. A JSONException thrown by any
 * nested constructor propagates out of the outermost constructor, because none of them catches it,
 * so one malformed child fails the whole response.
 */
public class Model {
	
	/**
	 * Paging position for a list response, with optional ActionItems to load the next or previous
	 * page.
	 */
	public static class PageInfo implements Serializable {
		public int CurrentPage = 1;
		public int TotalPages = 1;
		public int PageSize = 1;
		public int TotalCounts = 0;
		/**
		 * Stays null unless the key is present, so code that reads it must null-check it.
		 */
		public ActionItem NextActionItem = null;
		public ActionItem PrevActionItem = null;
		
		/**
		 * There are two default sets. A present object with a missing key gives 1 for CurrentPage,
		 * TotalPages and PageSize and 0 for TotalCounts. A null object gives PageSize 20 and
		 * TotalCounts 1. Wrappers pass null when "PageInfo" is absent, so they see a 20-item page
		 * rather than a 1-item page.
		 */
		public PageInfo(JSONObject info) throws JSONException {
			if (info != null) {
				CurrentPage = info.has("CurrentPage") ? info.getInt("CurrentPage") : 1;
				TotalPages = info.has("TotalPages") ? info.getInt("TotalPages") : 1;
				PageSize = info.has("PageSize") ? info.getInt("PageSize") : 1;
				TotalCounts = info.has("TotalCounts") ? info.getInt("TotalCounts") : 0;
				// getJSONObject throws JSONException when the key holds something other than an
				// object, for example a string. That aborts the enclosing response.
				if (info.has("NextActionItem")) {
					NextActionItem = new ActionItem(info.getJSONObject("NextActionItem"));
				}
				if (info.has("PrevActionItem")) {
					PrevActionItem = new ActionItem(info.getJSONObject("PrevActionItem"));
				}
			} else {
				CurrentPage = 1;
				TotalPages = 1;
				PageSize = 20;
				TotalCounts = 1;
			}

		}

		/**
		 * Pinning the UID keeps serialized instances readable after unrelated changes. Changing
		 * the value makes existing serialized data fail to deserialize with InvalidClassException.
		 */
		private static final long serialVersionUID = 2722672295755099435L;
	}

	/**
	 * Result block carried by each response. Its Status flag decides whether the enclosing wrapper
	 * reads its payload at all.
	 */
	public static class StatusInfo implements Serializable {
		/**
		 * These initializers only matter for the no-argument constructor. The JSON constructor
		 * overwrites every field in both branches except ActionItems, which starts empty and is
		 * only appended to.
		 */
		public boolean Status = false;
		public String ReturnCode = "";
		public String ErrorDetailCode = "";
		public int Version = 2;
		public Boolean NoRetry = true;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
		public Boolean IsStartUp = false;

		public StatusInfo() {
		}

		/**
		 * Status, ReturnCode, ErrorDetailCode and Version are required when info is non-null. Each
		 * is read without a has() check, so a missing one throws JSONException. The remaining keys
		 * are optional.
		 */
		public StatusInfo(JSONObject info) throws JSONException {
			if (info != null) {
				// The value is read as text and compared exactly, so only "1" gives true. "0",
				// "true" or " 1" all give false.
				Status = info.getString("Status").equals("1") ? true : false;
				ReturnCode = info.getString("ReturnCode");
				ErrorDetailCode = info.getString("ErrorDetailCode");
				Version = info.getInt("Version");
				// An absent NoRetry gives false here, the opposite of the field initializer, so a
				// parsed status permits retry unless the key says otherwise.
				NoRetry = info.has("NoRetry") ? info.getBoolean("NoRetry") : false;
				// Suggested actions are appended to ActionItems in array order. An absent key
				// leaves the list empty, not null.
				if (info.has("SuggestActionItems")) {
					JSONArray arrayItems = info.getJSONArray("SuggestActionItems");
					for (int i = 0, len = arrayItems.length(); i < len; i++) {
						ActionItems.add(new ActionItem(arrayItems.getJSONObject(i)));
					}
				}
				IsStartUp = info.has("IsStartUp") ? info.getBoolean("IsStartUp") : false;
			} else {
				Status = true;
				ReturnCode = "";
				ErrorDetailCode = "";
				Version = 1;
				NoRetry = false; //默认时需要重试
				IsStartUp = false;
			}
		}

		private static final long serialVersionUID = -1090175750159272106L;

	}

	/**
	 * Display options for a web view: the mode code, a target URI, orientation locks and toolbar
	 * and tab bar visibility.
	 */
	public static class WebModeInfo implements Serializable {
		public static final int WEBMODE_NORMAL = 0;
		public static final int WEBMODE_HTML = 1;
		public static final int WEBMODE_PHONEGAP = 2;

		public int WebMode = 0;
		public String URI = "";
		public boolean FullScreen = false;
		public boolean FixLanscape = false;
		public boolean FixPortrait = false;
		public boolean ShowToolBar = false;
		public boolean ShowTabbar = false;

		public WebModeInfo() {
		}

		/**
		 * A present object must carry all seven keys. Each is read with a plain get call and no
		 * has() check, so one missing key throws JSONException and aborts the parse.
		 */
		public WebModeInfo(JSONObject info) throws JSONException {
			if (info != null) {
				WebMode = info.getInt("WebMode");
				URI = info.getString("URI");
				FullScreen = info.getBoolean("FullScreen");
				FixLanscape = info.getBoolean("FixLanscape");
				FixPortrait = info.getBoolean("FixPortrait");
				ShowToolBar = info.getBoolean("ShowToolBar");
				ShowTabbar = info.getBoolean("ShowTabbar");
			} else {
				WebMode = 0;
				URI = "";
				FullScreen = false;
				FixLanscape = false;
				FixPortrait = true;
				ShowToolBar = true;
				ShowTabbar = true;
			}
		}

		private static final long serialVersionUID = -4242559136599930270L;
	}

	/**
	 * Integer codes in three separate ranges, 0 to 4, 10 to 16 and 100 to 103. A new code must not
	 * reuse an existing value if it is compared against these constants.
	 */
	public static class ActionType implements Serializable {
		public static final int UNKNOWN = 0;
		public static final int CONTENTLIST = 1;
		public static final int CONTENTSHOW = 2;
		public static final int ACTIONSHOW = 3;
		public static final int ACTIONRESULT = 4;
		public static final int INNERHTML = 10;
		public static final int INNERPIC = 11;
		public static final int INNERVIDEO = 12;
		public static final int INNERAUDIO = 13;
		public static final int INNERPROGRAM = 14;
		public static final int INNERPAY = 15;
		public static final int MAP = 16;
		public static final int OUTERCALL = 100;
		public static final int OUTERHTML = 101;
		public static final int OUTERDOWNLOAD = 102;
		public static final int OUTERBARCODE = 103;

		private static final long serialVersionUID = 2446199939691475641L;
	}

	/**
	 * Describes one action and is embedded in many of the other types here. It can be built empty,
	 * from JSON, or from the newline string made by Encode, and clone gives a field-by-field copy.
	 */
	public static class ActionItem implements Serializable, Cloneable {

		public int ActionID = 0;
		public int ActionType = 0;
		public String ActionName = "";
		public int ZID = 0;
		public String SourceID = "";
		public String Description = "";
		public String ActionParam = "";
		public String IMG = "";
		public boolean DefaultAction = false;
		public int UIControl = 0;
		public int CacheTime = 0;
		public String ConfirmTitle = "";
		public boolean UIWindows = false;
		public boolean UIBack = false;
		public String APIURL = "";
		public int DynaID = 0;
		public int UnReadCount = 0;

		/**
		 * Every field keeps its initializer (0, "" or false). Several holders use this as a
		 * non-null placeholder until JSON replaces it.
		 */
		public ActionItem() {
		};

		/**
		 * Every key is optional and defaults like the field initializers. ai itself must be
		 * non-null, since the first has() call on null throws NullPointerException.
		 */
		public ActionItem(JSONObject ai) throws JSONException {
			ActionID = ai.has("ActionID") ? ai.getInt("ActionID") : 0;
			ActionType = ai.has("ActionType") ? ai.getInt("ActionType") : 0;
			ActionName = ai.has("ActionName") ? ai.getString("ActionName") : "";
			ZID = ai.has("ZID") ? ai.getInt("ZID") : 0;
			SourceID = ai.has("SourceID") ? ai.getString("SourceID") : "";
			Description = ai.has("Description") ? ai.getString("Description") : "";
			ActionParam = ai.has("ActionParam") ? ai.getString("ActionParam") : "";
			DefaultAction = ai.has("DefaultAction") ? ai.getBoolean("DefaultAction") : false;
			IMG = ai.has("IMG") ? ai.getString("IMG") : "";
			UIControl = ai.has("UIControl") ? ai.getInt("UIControl") : 0;
			CacheTime = ai.has("CacheTime") ? ai.getInt("CacheTime") : 0;
			ConfirmTitle = ai.has("ConfirmTitle") ? ai.getString("ConfirmTitle") : "";
			UIWindows = ai.has("UIWindows") ? ai.getBoolean("UIWindows") : false;
			UIBack = ai.has("UIBack") ? ai.getBoolean("UIBack") : false;
			APIURL = ai.has("APIURL") ? ai.getString("APIURL") : "";
			DynaID = ai.has("DynaID") ? ai.getInt("DynaID") : 0;
			UnReadCount = ai.has("UnReadCount") ? ai.getInt("UnReadCount") : 0;
		}

		/**
		 * Reads the layout written by Encode. Parts 5 and 6, DefaultAction and Description in
		 * Encode's order, are ignored and reset to false and "". Fewer than 10 parts leaves every
		 * field at its default. From 10 to 15 parts, only the first block is filled. 16 parts add
		 * CacheTime through DynaID, and 17 add UnReadCount.
		 */
		public ActionItem(String aiEnCode) {
			// An empty string splits into one part [""] and so leaves every default in place.
			// Share2ActionItem relies on this when its key is absent. String.split drops trailing
			// empty parts, but Encode always ends with a number, so its output keeps all 17 parts.
			String[] aiStr = aiEnCode.split("\n");
			if (aiStr.length >= 10) {
				// Integer.parseInt throws NumberFormatException for non-numeric text, and nothing
				// here catches it. A malformed part 0, 1, 2 or 9 therefore fails the constructor.
				ZID = Integer.parseInt(aiStr[0]);
				ActionID = Integer.parseInt(aiStr[1]);
				ActionType = Integer.parseInt(aiStr[2]);
				ActionName = aiStr[3];
				SourceID = aiStr[4];
				DefaultAction = false;
				Description = "";
				ActionParam = aiStr[7];
				IMG = aiStr[8];
				UIControl = Integer.parseInt(aiStr[9]);
				if(aiStr.length >= 16){
					CacheTime = Integer.parseInt(aiStr[10]);
					ConfirmTitle = aiStr[11];
					// Boolean.parseBoolean gives true only for "true" in any letter case. Any
					// other text, including "1", gives false, and it does not throw.
					UIWindows = Boolean.parseBoolean(aiStr[12]);
					UIBack = Boolean.parseBoolean(aiStr[13]);
					APIURL = aiStr[14];
					DynaID = Integer.parseInt(aiStr[15]);
				}	
				if(aiStr.length >= 17){
					UnReadCount = Integer.parseInt(aiStr[16]);
				}
			}

		}
		
		@Override
		public ActionItem clone(){
			ActionItem ret = null;
			try {
				ret = (ActionItem)super.clone();
				
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}

			return ret;
		}

		/**
		 * Joins 17 fields with "\n" in this fixed order. ZID 5, ActionID 12, ActionType 1 and
		 * ActionName "News" with other fields at default encode to
		 * "5\n12\n1\nNews\n\nfalse\n\n\n\n0\n0\n\nfalse\nfalse\n\n0\n0". Decoding restores every
		 * field except DefaultAction and Description. A text field containing a newline would
		 * shift every later part.
		 */
		public String Encode() {
			String strAction = ZID + "\n" + ActionID + "\n" + ActionType + "\n" + ActionName + "\n" + SourceID + "\n" + DefaultAction
					+ "\n" + Description + "\n" + ActionParam + "\n" + IMG + "\n" + UIControl + "\n" + CacheTime + "\n" + ConfirmTitle
					+ "\n" + UIWindows + "\n" + UIBack + "\n" + APIURL + "\n" + DynaID + "\n" + UnReadCount;
			return strAction;
		}

		private static final long serialVersionUID = -2263946240402513658L;
	}

	/**
	 * Wrapper for a flat list of ActionItems. info must be non-null. The list is filled only when
	 * Status is true and otherwise stays empty.
	 */
	public static class ActionResult {
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
		public StatusInfo Status;

		public ActionResult(JSONObject info) throws JSONException {
			// The ActionItems are read only after the status check passes. A failed status
			// therefore yields an empty list even when the JSON carries items.
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				if (info.has("ActionItems")) {
					JSONArray arrayActionItem = info.getJSONArray("ActionItems");
					for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
						ActionItems.add(new ActionItem(arrayActionItem.getJSONObject(i)));
					}
				}
			}
		}
	}

	/**
	 * Resolves to a single ActionItem. While Status is false, ActionItem keeps its empty
	 * placeholder instead of becoming null.
	 */
	public static class PushID2ActionItem {
		public ActionItem ActionItem = new ActionItem();
		public StatusInfo Status;

		public PushID2ActionItem(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				// There is no has() check here, so a successful status without an "ActionItem"
				// object throws JSONException.
				ActionItem = new ActionItem(info.getJSONObject("ActionItem"));
			}
		}
	}

	/**
	 * Same shape as PushID2ActionItem, but the item arrives as an encoded string for the String
	 * constructor of ActionItem rather than as a JSON object.
	 */
	public static class Share2ActionItem {
		public ActionItem ActionItem = new ActionItem();
		public StatusInfo Status;

		public Share2ActionItem(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				// An absent key passes "", which decodes to an item with every field at default. A
				// present string with fewer than 10 lines gives the same result.
				ActionItem = new ActionItem(info.has("ActionItem") ? info.getString("ActionItem") : "");
			}
		}
	}

	/**
	 * AIID is read with getLong, so values beyond the int range survive. Both fields keep 0 and ""
	 * when Status is false.
	 */
	public static class Share2AIID {
		public long AIID = 0;
		public String URL = "";
		public StatusInfo Status;

		public Share2AIID(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				AIID = info.has("AIID") ? info.getLong("AIID") : 0;
				URL = info.has("URL") ? info.getString("URL") : "";
			}
		}

	}
	

	/**
	 * Carries only the status of a call whose reply has no payload.
	 */
	public static class APIStatus  {
		public StatusInfo Status;

		public APIStatus(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
		}

	}

	/**
	 * The three strings are filled only on success and stay "" otherwise.
	 */
	public static class AutoRegStatusInfo {
		
		public String LoginStr = "";
		public String UserName = "";
		public String PassWord = "";
		public StatusInfo Status;

		public AutoRegStatusInfo(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				LoginStr = info.has("LoginStr") ? info.getString("LoginStr") : "";
				UserName = info.has("UserName") ? info.getString("UserName") : "";
				PassWord = info.has("PassWord") ? info.getString("PassWord") : "";
			}
		}

	}
	
	/**
	 * LoginStr stays "" unless Status is true and the key is present.
	 */
	public static class LoginStatusInfo {
		public String LoginStr = "";
		public StatusInfo Status;

		public LoginStatusInfo(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				LoginStr = info.has("LoginStr") ? info.getString("LoginStr") : "";
			}
		}

	}

	/**
	 * One entry of a ZIDList. It has no status of its own, and every key is optional. The
	 * no-argument constructor leaves the string fields null, while the JSON constructor sets them
	 * to "" when absent.
	 */
	public static class ZIDInfo implements Serializable {
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
		public String ZIMG;
		public String ImgVer;
		public int ZID;
		public String ZName;
		public boolean IsSelected;
		public String ZComment;

		public ZIDInfo() {
		}

		public ZIDInfo(JSONObject zi) throws JSONException {
			ZID = zi.has("ZID") ? zi.getInt("ZID") : 0;
			ZIMG = zi.has("ZIMG") ? zi.getString("ZIMG") : "";
			ImgVer = zi.has("ImgVer") ? zi.getString("ImgVer") : "";
			ZName = zi.has("ZName") ? zi.getString("ZName") : "";
			IsSelected = zi.has("IsSelected") ? zi.getBoolean("IsSelected") : false;
			ZComment = zi.has("ZComment") ? zi.getString("ZComment") : "";
			// Child ActionItems are appended in array order. A missing key leaves an empty list.
			if (zi.has("ActionItems")) {
				JSONArray arrayActionItem = zi.getJSONArray("ActionItems");
				for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
					ActionItems.add(new ActionItem(arrayActionItem.getJSONObject(i)));
				}
			}
		}

		private static final long serialVersionUID = 2003206674040395679L;
	}

	/**
	 * Top-level list response. Along with the ZIDInfo entries it carries paging, web mode
	 * settings, an optional ModulePage, UI switch flags and menu actions.
	 */
	public static class ZIDList implements Serializable {
		public StatusInfo Status;
		public WebModeInfo webMode;
		public PageInfo CurrentPageInfo;
		public ArrayList<ZIDInfo> ZIDInfos = new ArrayList<ZIDInfo>();
		public String OrgHTML = "";
		public ModulePage modulepage;
		public int UIControl = 0;
		public Boolean HideAccount = false;
		public Boolean HideMore = false;
		public Boolean HideNew = false;
		public Boolean HideDZ = false;
		public Boolean HideOption = false;
		public Boolean HideFeedBack = false;
		public String MoreURL = "";
		public ArrayList<ActionItem> MenuActionItems = new ArrayList<ActionItem>();
		

		public ZIDList(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			// webMode is built before the status check, so it is non-null even on a failed status.
			// Every field read below stays at its initializer in that case, with CurrentPageInfo
			// and modulepage null.
			webMode = new WebModeInfo(info.has("WebModeInfo") ? info.getJSONObject("WebModeInfo") : null);
			if (Status.Status) {
				CurrentPageInfo = new PageInfo(info.has("PageInfo") ? info.getJSONObject("PageInfo") : null);
				UIControl = info.has("UIControl") ? info.getInt("UIControl") : 0;
				HideAccount = info.has("HideAccount") ? info.getBoolean("HideAccount") : false;
				HideMore = info.has("HideMore") ? info.getBoolean("HideMore") : false;
				HideNew = info.has("HideNew") ? info.getBoolean("HideNew") : false;
				HideDZ = info.has("HideDZ") ? info.getBoolean("HideDZ") : false;
				HideOption = info.has("HideOption") ? info.getBoolean("HideOption") : false;
				HideFeedBack = info.has("HideFeedBack") ? info.getBoolean("HideFeedBack") : false;
				MoreURL = info.has("MoreURL") ? info.getString("MoreURL") : "";
				OrgHTML = info.has("OrgHTML") ? info.getString("OrgHTML") : "";
				// null when the key is absent. ModulePage parses colors with Color.parseColor,
				// whose IllegalArgumentException on a bad color is unchecked and passes through
				// the JSONException contract.
				modulepage = info.has("ModulePage") ? new ModulePage(info.getJSONObject("ModulePage")) : null;
				// Each element must be a JSON object. A non-object element throws JSONException
				// and discards the entries read so far along with the whole ZIDList.
				if (info.has("Items")) {
					JSONArray arrayZIDInfk = info.getJSONArray("Items");
					ZIDInfo zit;
					for (int i = 0, len = arrayZIDInfk.length(); i < len; i++) {
						zit = new ZIDInfo(arrayZIDInfk.getJSONObject(i));
						ZIDInfos.add(zit);
					}
				}
				
				// Menu actions are parsed independently of "Items", and either array may be
				// absent.
				if(info.has("MenuActionItems")){
					JSONArray arrayAIsk = info.getJSONArray("MenuActionItems");
					for (int i = 0, len = arrayAIsk.length(); i < len; i++) {
						MenuActionItems.add(new ActionItem(arrayAIsk.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 3222088428522365859L;
	}

	/**
	 * A catalog-style list entry with its own ActionType code, image fields and child ActionItems.
	 * Every key is optional.
	 */
	public static class LItem implements Serializable {
		public String CataName = "";
		public String ActionParam = "";
		public int ActionType = 0;
		public String IMG = "";
		public String ImgUrl = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();

		public LItem() {
		}

		public LItem(JSONObject li) throws JSONException {
			ActionParam = li.has("ActionParam") ? li.getString("ActionParam") : "";
			CataName = li.has("CataName") ? li.getString("CataName") : "";
			ActionType = li.has("ActionType") ? li.getInt("ActionType") : 0;
			IMG = li.has("IMG") ? li.getString("IMG") : "";
			ImgUrl = li.has("ImgUrl") ? li.getString("ImgUrl") : "";
			if (li.has("ActionItems")) {
				JSONArray arrayActionItem = li.getJSONArray("ActionItems");
				ActionItem ai;
				for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
					ai = new ActionItem(arrayActionItem.getJSONObject(i));
					ActionItems.add(ai);
				}
			}
		}

		private static final long serialVersionUID = 2041295023390402073L;

	}

	/**
	 * A content list entry. The no-argument constructor leaves cObject null, but the JSON
	 * constructor always assigns it.
	 */
	public static class CItem implements Serializable {
		public String ID = "";
		public String Title = "";
		public String AddDate = "";
		public String SourceName = "";
		public String Summary = "";
		public String ImgUrl = "";
		public String IMG = "";
		public int ZID = 0;
		public String ZName = "";
		public CObject cObject = null;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();

		public CItem() {

		}

		public CItem(JSONObject ci) throws JSONException {
			ID = ci.has("ID") ? ci.getString("ID") : "";
			Title = ci.has("Title") ? ci.getString("Title") : "";
			AddDate = ci.has("AddDate") ? ci.getString("AddDate") : "";
			SourceName = ci.has("SourceName") ? ci.getString("SourceName") : "";
			Summary = ci.has("Summary") ? ci.getString("Summary") : "";
			ImgUrl = ci.has("ImgUrl") ? ci.getString("ImgUrl") : "";
			IMG = ci.has("IMG") ? ci.getString("IMG") : "";
			ZID = ci.has("ZID") ? ci.getInt("ZID") : 0;
			ZName = ci.has("ZName") ? ci.getString("ZName") : "";

			// A missing "CObject" passes null, which gives a CObject with CType 0 and all typed
			// children null. The cObject field itself is therefore non-null after JSON
			// construction.
			cObject = new CObject(ci.has("CObject") ? ci.getJSONObject("CObject") : null);

			if (ci.has("ActionItems")) {
				JSONArray arrayActionItem = ci.getJSONArray("ActionItems");
				ActionItem ai;
				for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
					ai = new ActionItem(arrayActionItem.getJSONObject(i));
					ActionItems.add(ai);
				}
			}
		}

		private static final long serialVersionUID = 6909972257064156650L;
	}

	/**
	 * List page combining header text, paging, two ActionItem lists and two entry lists, LItems
	 * and CItems. Entry lists are filled only on a successful status.
	 */
	public static class ListInfo implements Serializable {
		public String Title = "";
		public boolean HasBack = false;
		public String BackParam = "";
		public String Comment = "";

		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
		public ArrayList<ActionItem> CacheActionItems = new ArrayList<ActionItem>();

		public PageInfo CurrentPageInfo;
		public ArrayList<LItem> LItems = new ArrayList<LItem>();
		public ArrayList<CItem> CItems = new ArrayList<CItem>();

		public StatusInfo Status;

		public ListInfo() {

		}

		public ListInfo(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				Title = info.has("Title") ? info.getString("Title") : "";
				HasBack = info.has("HasBack") ? info.getBoolean("HasBack") : false;
				BackParam = info.has("BackParam") ? info.getString("BackParam") : "";
				Comment = info.has("Comment") ? info.getString("Comment") : "";
				// This is the only place CurrentPageInfo is assigned. It stays null after the
				// no-argument constructor or when Status is false.
				CurrentPageInfo = new PageInfo(info.has("PageInfo") ? info.getJSONObject("PageInfo") : null);
				if (info.has("ActionItems")) {
					JSONArray arrayActionItem = info.getJSONArray("ActionItems");
					for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
						ActionItems.add(new ActionItem(arrayActionItem.getJSONObject(i)));
					}
				}

				// CacheActionItems are kept in a separate list from ActionItems, though both hold
				// the same ActionItem type.
				if (info.has("CacheActionItems")) {
					JSONArray arrayCacheActionItem = info.getJSONArray("CacheActionItems");
					for (int i = 0, len = arrayCacheActionItem.length(); i < len; i++) {
						CacheActionItems.add(new ActionItem(arrayCacheActionItem.getJSONObject(i)));
					}
				}

				// LItems and CItems are parsed independently, and either or both may be present.
				if (info.has("LItems")) {
					JSONArray arrayLItems = info.getJSONArray("LItems");

					LItem li;
					for (int i = 0, len = arrayLItems.length(); i < len; i++) {
						li = new LItem(arrayLItems.getJSONObject(i));
						LItems.add(li);
					}

				}
				if (info.has("CItems")) {
					JSONArray arrayCItems = info.getJSONArray("CItems");

					CItem ci;
					for (int i = 0, len = arrayCItems.length(); i < len; i++) {
						ci = new CItem(arrayCItems.getJSONObject(i));
						CItems.add(ci);
					}
				}

			}
		}

		private static final long serialVersionUID = 1742535041899523091L;
	}

	/**
	 * Tagged holder whose CType code decides which one or two of its nullable child fields are
	 * filled. All others stay null.
	 */
	public static class CObject implements Serializable {
		public static final int CTYPE_TAOBAO = 1;
		public static final int CTYPE_WEIBO = 2;
		public static final int CTYPE_FORUM = 3;
		public static final int CTYPE_INFO = 4;
		public static final int CTYPE_MAP = 10;
		public static final int CTYPE_TAOBAO_DETAIL = 101;
		public static final int CTYPE_WEIBO_DETAIL = 201;
		public static final int CTYPE_WEIBO_PERSONDETAIL = 202;
		public static final int CTYPE_TAOBAO_SHAKE = 1101;
		public static final int CTYPE_WEIBO_SHAKE = 1102;
		public static final int CTYPE_WEIBO_SHAKE_USERS = 1108;
		public static final int CTYPE_WEIBO_SHAKE_ALBUM = 1109;

		public int CType = 0;

		public TaobaoListItem taobao = null;
		public WeiboTimelineItem weibo = null;
		public ForumPostListItem forum = null;
		public MapListItem map = null;
		public TaobaoItem taobaoItem = null;
		public WeiboUserItem weibousers = null;
		public InfoListItem info = null;
		public WeiboItem weiboItem = null;
		public CommentList weiboTweetSubList = null;

		public WeiboPersonal weiboPersonal = null;

		/**
		 * co may be null, in which case CType is 0. For a non-null co, a missing "CType" also
		 * gives 0, and 0 matches no case, so no child is built.
		 */
		public CObject(JSONObject co) throws JSONException {

			if (co != null) {
				CType = co.has("CType") ? co.getInt("CType") : 0;

				// Several codes share a case. CType 1101 (CTYPE_TAOBAO_SHAKE) falls through to the
				// CTYPE_TAOBAO branch and fills taobao, and 1102 and 1109 fill weibo just like 2.
				// An unlisted code such as 5 reaches default and leaves every child null.
				switch (CType) {
				case CTYPE_TAOBAO:
				case CTYPE_TAOBAO_SHAKE:
					// In this case and the next five, a missing child key still builds an object
					// from null, so the field is non-null with default contents. The WeiboItem and
					// WeiboPersonal cases instead leave their fields null.
					taobao = new TaobaoListItem(co.has("TaobaoListItem") ? co.getJSONObject("TaobaoListItem") : null);
					break;
				case CTYPE_WEIBO:
				case CTYPE_WEIBO_SHAKE:
				case CTYPE_WEIBO_SHAKE_ALBUM:
					weibo = new WeiboTimelineItem(co.has("WeiboTimelineItem") ? co.getJSONObject("WeiboTimelineItem") : null);
					break;
				case CTYPE_FORUM:
					forum = new ForumPostListItem(co.has("ForumPostListItem") ? co.getJSONObject("ForumPostListItem") : null);
					break;
				case CTYPE_INFO:
					info = new InfoListItem(co.has("InfoListItem") ? co.getJSONObject("InfoListItem") : null);
					break;
				case CTYPE_MAP:
					map = new MapListItem(co.has("MapListItem") ? co.getJSONObject("MapListItem") : null);
					break;
				case CTYPE_TAOBAO_DETAIL:
					taobaoItem = new TaobaoItem(co.has("TaobaoItem") ? co.getJSONObject("TaobaoItem") : null);
					break;

				// CTYPE_WEIBO_DETAIL is the only code that can fill two fields, weiboItem and
				// weiboTweetSubList, each independently null when its key is absent.
				case CTYPE_WEIBO_DETAIL:
					weiboItem = co.has("WeiboItem") ? new WeiboItem(co.getJSONObject("WeiboItem")) : null;
					weiboTweetSubList = co.has("WeiboTweetSubList") ? new CommentList(co.getJSONObject("WeiboTweetSubList")) : null;
					break;

				case CTYPE_WEIBO_PERSONDETAIL:
					weiboPersonal = co.has("WeiboPersonal") ? new WeiboPersonal(co.getJSONObject("WeiboPersonal")) : null;
					break;
					
				// The JSON key is "WeiboUsersItem", with an s, even though the target class is
				// WeiboUserItem. Sending "WeiboUserItem" would give an empty default object.
				case CTYPE_WEIBO_SHAKE_USERS:
					weibousers = new WeiboUserItem(co.has("WeiboUsersItem") ? co.getJSONObject("WeiboUsersItem") : null);
					break;
					
				default:
					break;
				}
			} else {
				CType = 0;

				taobao = null;
				weibo = null;
				forum = null;
				map = null;
				taobaoItem = null;
				weibousers = null;
				info = null;
			}

		}

		private static final long serialVersionUID = 30843943588518876L;
	}

	/**
	 * Summary of one goods entry. Prices and Freight stay as strings with no numeric parsing, and
	 * a null input leaves every field at its initializer.
	 */
	public static class TaobaoListItem implements Serializable {
		public String Name = "";
		public String Picture = "";
		public String OriginalPrice = "";
		public int PromotionType = 0;
		public String PromotionPrice = "";
		public int DealNumber = 0;
		public String Status = "";
		public String Source = "";
		public String Freight = "";

		public TaobaoListItem() {
		}

		public TaobaoListItem(JSONObject tli) throws JSONException {
			if (tli != null) {
				Name = tli.has("Name") ? tli.getString("Name") : "";
				Picture = tli.has("Picture") ? tli.getString("Picture") : "";
				OriginalPrice = tli.has("OriginalPrice") ? tli.getString("OriginalPrice") : "";
				PromotionType = tli.has("PromotionType") ? tli.getInt("PromotionType") : 0;
				PromotionPrice = tli.has("PromotionPrice") ? tli.getString("PromotionPrice") : "";
				DealNumber = tli.has("DealNumber") ? tli.getInt("DealNumber") : 0;
				Status = tli.has("Status") ? tli.getString("Status") : "";
				Source = tli.has("Source") ? tli.getString("Source") : "";
				Freight = tli.has("Freight") ? tli.getString("Freight") : "";
			}
		}

		private static final long serialVersionUID = -2655238601227471673L;
	}

	/**
	 * Detail view of one goods item. With a non-null ti, the four children are always non-null
	 * because each is built from null when its key is absent. With a null ti, all four stay null
	 * and RelateGoodList stays empty.
	 */
	public static class TaobaoItem implements Serializable {
		public GoodsInfo goodsInfo = null;
		public RemarkList remarkList = null;
		public OwnerShop ownerShop = null;
		public GoodsDetail goodsDetail = null;
		public ArrayList<RelateGoodItem> RelateGoodList = new ArrayList<RelateGoodItem>();

		public TaobaoItem(JSONObject ti) throws JSONException {
			if (ti != null) {
				goodsInfo = new GoodsInfo(ti.has("GoodsInfo") ? ti.getJSONObject("GoodsInfo") : null);
				remarkList = new RemarkList(ti.has("RemarkList") ? ti.getJSONObject("RemarkList") : null);
				ownerShop = new OwnerShop(ti.has("OwnerShop") ? ti.getJSONObject("OwnerShop") : null);
				goodsDetail = new GoodsDetail(ti.has("GoodsDetail") ? ti.getJSONObject("GoodsDetail") : null);
				// Each related entry is parsed with RelateGoodItem in array order.
				if (ti.has("RelateGoodList")) {
					JSONArray arrayRelateGoodItem = ti.getJSONArray("RelateGoodList");
					for (int i = 0, len = arrayRelateGoodItem.length(); i < len; i++) {
						RelateGoodList.add(new RelateGoodItem(arrayRelateGoodItem.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = -4076955828714132002L;
	}

	public static class RelateGoodItem implements Serializable {
		public String Picture = "";
		public String SellPrice = "";
		public ActionItem ai = new ActionItem();

		/**
		 * Builds one related-goods entry from an optional JSON object.
		 */
		public RelateGoodItem(JSONObject rgi) throws JSONException {

			if (rgi != null) {
				// The two LogPrint calls bracket the parse. A start line with no matching end line
				// marks an entry whose parse threw.
				LogPrint.println("Item start");
				Picture = rgi.has("Picture") ? rgi.getString("Picture") : "";
				SellPrice = rgi.has("SellPrice") ? rgi.getString("SellPrice") : "";
				// ai starts as an empty ActionItem, but a present object without "ActionItem"
				// replaces it with null. Only a null rgi keeps the placeholder. GoodsDetail,
				// OwnerShop, RemarkList and GoodsInfo follow the same rule for their ai field.
				ai = rgi.has("ActionItem") ? new ActionItem(rgi.getJSONObject("ActionItem")) : null;
				LogPrint.println("Item end");
			}

		}

		private static final long serialVersionUID = -6976089373959326906L;
	}

	/**
	 * button has no initializer and is null when gd is null or lacks "ButtonDetails".
	 */
	public static class GoodsDetail implements Serializable {
		public ButtonDetails button;
		public ActionItem ai = new ActionItem();

		public GoodsDetail(JSONObject gd) throws JSONException {
			if (gd != null) {
				button = gd.has("ButtonDetails") ? new ButtonDetails(gd.getJSONObject("ButtonDetails")) : null;
				ai = gd.has("ActionItem") ? new ActionItem(gd.getJSONObject("ActionItem")) : null;
			}
		}

		private static final long serialVersionUID = -5983041444466761653L;
	}

	/**
	 * Shop header. ShopScore stays a string.
	 */
	public static class OwnerShop implements Serializable {
		public String ShopLogo = "";
		public String ShopName = "";
		public String ShopScore = "";
		public ActionItem ai = new ActionItem();

		public OwnerShop(JSONObject os) throws JSONException {
			if (os != null) {
				ShopLogo = os.has("ShopLogo") ? os.getString("ShopLogo") : "";
				ShopName = os.has("ShopName") ? os.getString("ShopName") : "";
				ShopScore = os.has("ShopScore") ? os.getString("ShopScore") : "";
				ai = os.has("ActionItem") ? new ActionItem(os.getJSONObject("ActionItem")) : null;
			}

		}

		private static final long serialVersionUID = 7124063983099233973L;
	}

	/**
	 * Holds one remark's fields, Nick, RemarkTime and Content, plus an action, not a collection of
	 * remarks.
	 */
	public static class RemarkList implements Serializable {
		public String Nick = "";
		public String RemarkTime = "";
		public String Content = "";
		public ActionItem ai = new ActionItem();

		public RemarkList(JSONObject rl) throws JSONException {
			if (rl != null) {
				Nick = rl.has("Nick") ? rl.getString("Nick") : "";
				RemarkTime = rl.has("RemarkTime") ? rl.getString("RemarkTime") : "";
				Content = rl.has("Content") ? rl.getString("Content") : "";
				ai = rl.has("ActionItem") ? new ActionItem(rl.getJSONObject("ActionItem")) : null;
			}
		}

		private static final long serialVersionUID = 244202403611814230L;
	}

	/**
	 * Main goods record. Besides the text fields, it turns the comma-joined "PictureList" string
	 * into an array.
	 */
	public static class GoodsInfo implements Serializable {
		/**
		 * Keeps the raw comma-joined text after PictureList has been built from it.
		 */
		public String tempPictureList = "";
		/**
		 * PictureList is null only when gi is null. Any non-null gi produces an array with at
		 * least one element.
		 */
		public String[] PictureList = null;
		public String PromotionName = "";
		public String PromotionPrice = "";
		public String OriginalPrice = "";
		public String ExpressFee = "";
		public String Volume = "";
		public String Title = "";
		public String Deadline = "";
		public String Stock = "";
		public String Location = "";
		public ButtonDetails button = null;
		public ActionItem ai = new ActionItem();

		public GoodsInfo(JSONObject gi) throws JSONException {
			if (gi != null) {
				PromotionName = gi.has("PromotionName") ? gi.getString("PromotionName") : "";
				PromotionPrice = gi.has("PromotionPrice") ? gi.getString("PromotionPrice") : "";
				OriginalPrice = gi.has("OriginalPrice") ? gi.getString("OriginalPrice") : "";
				ExpressFee = gi.has("ExpressFee") ? gi.getString("ExpressFee") : "";
				Volume = gi.has("Volume") ? gi.getString("Volume") : "";
				Title = gi.has("Title") ? gi.getString("Title") : "";
				Deadline = gi.has("Deadline") ? gi.getString("Deadline") : "";
				Stock = gi.has("Stock") ? gi.getString("Stock") : "";
				Location = gi.has("Location") ? gi.getString("Location") : "";
				button = gi.has("ButtonDetails") ? new ButtonDetails(gi.getJSONObject("ButtonDetails")) : null;
				ai = gi.has("ActionItem") ? new ActionItem(gi.getJSONObject("ActionItem")) : null;

				// Reading PictureList with getString means it must be a single string, not a JSON
				// array. A missing key gives "".
				tempPictureList = gi.has("PictureList") ? gi.getString("PictureList") : "";
				// count starts at 1 because n commas separate n+1 segments. For
				// "a.jpg,b.jpg,c.jpg" there are 2 commas, so 3 slots.
				int count = 1;
				for (int i = 0; i < tempPictureList.length(); i++) {
					if (tempPictureList.charAt(i) == ',') {
						count++;
					}
				}
				PictureList = new String[count];

				int index = 0;
				int position = 0;
				// Each comma closes the segment from position up to the comma, and position then
				// moves past it. In "a.jpg,b.jpg" the comma at index 5 stores "a.jpg" and sets
				// position to 6.
				for (int j = 0; j < tempPictureList.length(); j++) {
					if (tempPictureList.charAt(j) == ',') {
						PictureList[index] = tempPictureList.substring(position, j);
						index++;
						position = j + 1;
					}
				}
				// Stores the text after the last comma. Empty segments are kept, so "" gives [""]
				// and "a," gives ["a", ""], unlike String.split, which drops trailing empty parts.
				PictureList[index] = tempPictureList.substring(position, tempPictureList.length());

			}
		}

		private static final long serialVersionUID = -3189012734435307931L;
	}

	/**
	 * Button state. ColorType is an integer code, not a parsed color.
	 */
	public static class ButtonDetails implements Serializable {
		public boolean Showable = false;
		public boolean Disable = false;
		public int ColorType = 0;
		public String ButtonText = "";

		public ButtonDetails(JSONObject bd) throws JSONException {
			if (bd != null) {
				Showable = bd.has("Showable") ? bd.getBoolean("Showable") : false;
				Disable = bd.has("Disable") ? bd.getBoolean("Disable") : false;
				ColorType = bd.has("ColorType") ? bd.getInt("ColorType") : 0;
				ButtonText = bd.has("ButtonText") ? bd.getString("ButtonText") : "";
			}
		}

		private static final long serialVersionUID = -8089969175022214985L;
	}

	/**
	 * Summary of one forum post. Counts are ints, and times stay as strings.
	 */
	public static class ForumPostListItem implements Serializable {
		public String Title = "";
		public String Picture = "";
		public String CreateTime = "";
		public String Creator = "";
		public int ReplyNumber = 0;
		public int PageView = 0;
		public String LastReplyName = "";
		public String LastReplyTime = "";

		public ForumPostListItem() {
		}

		public ForumPostListItem(JSONObject fpli) throws JSONException {
			if (fpli != null) {
				Title = fpli.has("Title") ? fpli.getString("Title") : "";
				Picture = fpli.has("Picture") ? fpli.getString("Picture") : "";
				CreateTime = fpli.has("CreateTime") ? fpli.getString("CreateTime") : "";
				Creator = fpli.has("Creator") ? fpli.getString("Creator") : "";
				ReplyNumber = fpli.has("ReplyNumber") ? fpli.getInt("ReplyNumber") : 0;
				PageView = fpli.has("PageView") ? fpli.getInt("PageView") : 0;
				LastReplyName = fpli.has("LastReplyName") ? fpli.getString("LastReplyName") : "";
				LastReplyTime = fpli.has("LastReplyTime") ? fpli.getString("LastReplyTime") : "";
			}
		}

		private static final long serialVersionUID = 8652141950992874491L;
	}

	/**
	 * One timeline entry. reTweet and ai have no initializers, so they are null both when wti is
	 * null and when their keys are missing.
	 */
	public static class WeiboTimelineItem implements Serializable {
		public String Name = "";
		public String Avatar = "";
		public String Content = "";
		public String Picture = "";
		public String CreateTime = "";
		public int ForwardNumber = 0;
		public int CommentNumber = 0;
		public ReTweet reTweet;
		public ActionItem ai;

		public WeiboTimelineItem(JSONObject wti) throws JSONException {
			if (wti != null) {
				Name = wti.has("Name") ? wti.getString("Name") : "";
				Avatar = wti.has("Avatar") ? wti.getString("Avatar") : "";
				Content = wti.has("Content") ? wti.getString("Content") : "";
				Picture = wti.has("Picture") ? wti.getString("Picture") : "";
				CreateTime = wti.has("CreateTime") ? wti.getString("CreateTime") : "";
				ForwardNumber = wti.has("ForwardNumber") ? wti.getInt("ForwardNumber") : 0;
				CommentNumber = wti.has("CommentNumber") ? wti.getInt("CommentNumber") : 0;
				// The nested repost is parsed as a ReTweet, which has no further ReTweet field, so
				// only one level is kept.
				reTweet = wti.has("ReTweet") ? new ReTweet(wti.getJSONObject("ReTweet")) : null;
				ai = wti.has("ActionItem") ? new ActionItem(wti.getJSONObject("ActionItem")) : null;
			}
		}

		private static final long serialVersionUID = -1238240823637734252L;
	}

	/**
	 * Same text and count fields as WeiboTimelineItem, but with no nested repost and no
	 * ActionItem.
	 */
	public static class ReTweet implements Serializable {
		public String Name = "";
		public String Avatar = "";
		public String Content = "";
		public String Picture = "";
		public String CreateTime = "";
		public int ForwardNumber = 0;
		public int CommentNumber = 0;
		

		public ReTweet(JSONObject rt) throws JSONException {
			if (rt != null) {
				Name = rt.has("Name") ? rt.getString("Name") : "";
				Avatar = rt.has("Avatar") ? rt.getString("Avatar") : "";
				Content = rt.has("Content") ? rt.getString("Content") : "";
				Picture = rt.has("Picture") ? rt.getString("Picture") : "";
				CreateTime = rt.has("CreateTime") ? rt.getString("CreateTime") : "";
				ForwardNumber = rt.has("ForwardNumber") ? rt.getInt("ForwardNumber") : 0;
				CommentNumber = rt.has("CommentNumber") ? rt.getInt("CommentNumber") : 0;
			}
		}

		private static final long serialVersionUID = 8739535958981761951L;
	}

	/**
	 * These fields have no initializers, so a null input leaves all three null rather than "".
	 */
	public static class InfoListItem implements Serializable {
		public String Title;
		public String Summary;
		public String AddDate;

		public InfoListItem(JSONObject ili) throws JSONException {

			if (ili != null) {
				Title = ili.has("Title") ? ili.getString("Title") : "";
				Summary = ili.has("Summary") ? ili.getString("Summary") : "";
				AddDate = ili.has("AddDate") ? ili.getString("AddDate") : "";
			}

		}

		private static final long serialVersionUID = 6529695495804601853L;
	}

	/**
	 * Place entry with two coordinate pairs, plain and Foreign*, each kept as strings. Address,
	 * Vehicle and Telephone are also plain strings.
	 */
	public static class MapListItem implements Serializable {
		public String Title = "";
		public String Picture = "";
		public String Icon = "";
		public String Longitude = "";
		public String Latitude = "";
		public String ForeignLatitude = "";
		public String ForeignLongitude = "";
		public String Address = "";
		public String Vehicle = "";
		public String Telephone = "";

		public MapListItem() {
		}

		public MapListItem(JSONObject mli) throws JSONException {
			if (mli != null) {
				Title = mli.has("Title") ? mli.getString("Title") : "";
				Picture = mli.has("Picture") ? mli.getString("Picture") : "";
				Icon = mli.has("Icon") ? mli.getString("Icon") : "";
				Longitude = mli.has("Longitude") ? mli.getString("Longitude") : "";
				Latitude = mli.has("Latitude") ? mli.getString("Latitude") : "";
				ForeignLatitude = mli.has("ForeignLatitude") ? mli.getString("ForeignLatitude") : "";
				ForeignLongitude = mli.has("ForeignLongitude") ? mli.getString("ForeignLongitude") : "";
				Address = mli.has("Address") ? mli.getString("Address") : "";
				Vehicle = mli.has("Vehicle") ? mli.getString("Vehicle") : "";
				Telephone = mli.has("Telephone") ? mli.getString("Telephone") : "";
			}
		}

		private static final long serialVersionUID = -266223121423903316L;
	}

	/**
	 * wi must be non-null, because the first has() call would otherwise throw. CObject only calls
	 * this when "WeiboItem" is present. Each member is null when its key is absent.
	 */
	public static class WeiboItem implements Serializable {

		public Tweet tweet;
		public CommentList commentlist;
		public CommentList forwardlist;
		public ActionItem Comment;
		public ActionItem Forward;

		public WeiboItem(JSONObject wi) throws JSONException {

			tweet = wi.has("Tweet") ? new Tweet(wi.getJSONObject("Tweet")) : null;
			// "Comments" and "Forwards" share the CommentList shape, a list of Tweets plus an
			// optional More action.
			commentlist = wi.has("Comments") ? new CommentList(wi.getJSONObject("Comments")) : null;
			forwardlist = wi.has("Forwards") ? new CommentList(wi.getJSONObject("Forwards")) : null;
			Comment = wi.has("Comment") ? new ActionItem(wi.getJSONObject("Comment")) : null;
			Forward = wi.has("Forward") ? new ActionItem(wi.getJSONObject("Forward")) : null;

		}

		private static final long serialVersionUID = -555974358547948160L;
	}

	/**
	 * Full post record with author, content segments, image, counts and an optional nested repost.
	 */
	public static class Tweet implements Serializable {

		public WeiboUserItem author;
		public ArrayList<TweetContent> contents = new ArrayList<TweetContent>();
		public String moreStr = "";
		public WeiboImage images;
		public int CommentNumber;
		public int ForwardNumber;
		public String Create_At;
		public Tweet ReTweet;

		/**
		 * Leaves contents empty, moreStr as "", and the other fields null or 0.
		 */
		public Tweet() {

		}

		public Tweet(JSONObject tweet) throws JSONException {

			if (tweet != null) {
				author = tweet.has("Author") ? new WeiboUserItem(tweet.getJSONObject("Author")) : null;
				// Content segments are kept in array order, presumably so that joining them
				// reproduces the post text.
				if (tweet.has("Content")) {
					JSONArray carray = tweet.getJSONArray("Content");
					for (int i = 0, len = carray.length(); i < len; i++) {
						contents.add(new TweetContent(carray.getJSONObject(i)));
					}
				}

				images = tweet.has("Image") ? new WeiboImage(tweet.getJSONObject("Image")) : null;
				CommentNumber = tweet.has("CommentNumber") ? tweet.getInt("CommentNumber") : 0;
				ForwardNumber = tweet.has("ForwardNumber") ? tweet.getInt("ForwardNumber") : 0;
				Create_At = tweet.has("Create_At") ? tweet.getString("Create_At") : "";
				// Each nested "ReTweet" becomes another Tweet through this same constructor, so
				// the depth follows the JSON nesting with no limit.
				ReTweet = tweet.has("ReTweet") ? new Tweet(tweet.getJSONObject("ReTweet")) : null;
			}
		}

		private static final long serialVersionUID = 6264364247895681070L;
	}

	/**
	 * One segment of a post's content. Type is an int code, and ai is null when the segment has no
	 * "ActionItem".
	 */
	public static class TweetContent implements Serializable {
		public int Type;
		public String Text;
		public ActionItem ai;

		public TweetContent(JSONObject content) throws JSONException {
			if (content != null) {
				Type = content.has("Type") ? content.getInt("Type") : 0;
				Text = content.has("Text") ? content.getString("Text") : "";
				ai = content.has("ActionItem") ? new ActionItem(content.getJSONObject("ActionItem")) : null;
			}
		}

		private static final long serialVersionUID = 4036329920354524397L;
	}

	/**
	 * Each entry of "Items" is parsed as a full Tweet. More is null when absent, and a null input
	 * leaves the list empty and More null.
	 */
	public static class CommentList implements Serializable {

		public ArrayList<Tweet> tweets = new ArrayList<Tweet>();
		public ActionItem More;

		public CommentList() {

		}

		public CommentList(JSONObject commentlist) throws JSONException {
			if (commentlist != null) {
				if (commentlist.has("Items")) {
					JSONArray arrayTweet = commentlist.getJSONArray("Items");
					for (int i = 0, len = arrayTweet.length(); i < len; i++) {
						tweets.add(new Tweet(arrayTweet.getJSONObject(i)));
					}
				}
				More = commentlist.has("More") ? new ActionItem(commentlist.getJSONObject("More")) : null;
			}

		}

		private static final long serialVersionUID = 2030016682781373068L;
	}

	/**
	 * Differs from the wrappers. Status is null, not a success default, when "StatusInfo" is
	 * absent, and nothing is gated on it. All three fields must be null-checked.
	 */
	public static class MoreCommentList implements Serializable {
        public StatusInfo Status;
        public PageInfo CurrentPageInfo;
		public CObject cobject;

		public MoreCommentList() {

		}

		public MoreCommentList(JSONObject list) throws JSONException {
			if (list != null) {
				Status = list.has("StatusInfo") ? new StatusInfo(list.getJSONObject("StatusInfo")) : null;
				CurrentPageInfo = list.has("PageInfo") ? new PageInfo(list.getJSONObject("PageInfo")) : null;
				cobject = list.has("CObject") ? new CObject(list.getJSONObject("CObject")) : null;
			}

		}

		private static final long serialVersionUID = 2030016682781373068L;
	}

	
	/**
	 * image must be non-null, because it is read with has() without a null check. Tweet only calls
	 * this when "Image" is present.
	 */
	public static class WeiboImage implements Serializable {
		public String Pic;
		public String Original_Pic;

		public WeiboImage(JSONObject image) throws JSONException {
			Pic = image.has("Pic") ? image.getString("Pic") : "";
			Original_Pic = image.has("Original_Pic") ? image.getString("Original_Pic") : "";
		}

		private static final long serialVersionUID = -5595065697620767194L;
	}

	/**
	 * User record. The three WeiboUserExtItem counters and ai are null when their keys are absent.
	 * Gender is a boolean here.
	 */
	public static class WeiboUserItem implements Serializable {

		public String Nick = "";
		public String Profile_Image = "";
		public String Profile_Image_Big = "";
		public boolean Verified = false;
		public String Verified_Image = "";
		public boolean Gender = false;
		public String Location = "";
		public String Description = "";
		public WeiboUserExtItem FriendItem = null;
		public WeiboUserExtItem FollowerItem = null;
		public WeiboUserExtItem TweetItem = null;
		public ActionItem ai;

		public WeiboUserItem(JSONObject user) throws JSONException {

			if (user != null) {
				Nick = user.has("Nick") ? user.getString("Nick") : "";
				Profile_Image = user.has("Profile_Image") ? user.getString("Profile_Image") : "";
				Profile_Image_Big = user.has("Profile_Image_Big") ? user.getString("Profile_Image_Big") : "";
				Verified = user.has("Verified") ? user.getBoolean("Verified") : false;
				Verified_Image = user.has("Verified_Image") ? user.getString("Verified_Image") : "";
				Gender = user.has("Gender") ? user.getBoolean("Gender") : false;
				Location = user.has("Location") ? user.getString("Location") : "";
				Description = user.has("Description") ? user.getString("Description") : "";
				FriendItem = user.has("FriendItem") ? new WeiboUserExtItem(user.getJSONObject("FriendItem")) : null;
				FollowerItem = user.has("FollowerItem") ? new WeiboUserExtItem(user.getJSONObject("FollowerItem")) : null;
				TweetItem = user.has("TweetItem") ? new WeiboUserExtItem(user.getJSONObject("TweetItem")) : null;
				ai = user.has("ActionItem") ? new ActionItem(user.getJSONObject("ActionItem")) : null;
			}

		}

		private static final long serialVersionUID = -7676044346071075974L;
	}

	/**
	 * A null input leaves Text and ai null and Count 0.
	 */
	public static class WeiboUserExtItem implements Serializable {
		public String Text;
		public int Count;
		public ActionItem ai;

		public WeiboUserExtItem(JSONObject item) throws JSONException {
			if (item != null) {
				Text = item.has("Text") ? item.getString("Text") : "";
				Count = item.has("Count") ? item.getInt("Count") : 0;
				ai = item.has("ActionItem") ? new ActionItem(item.getJSONObject("ActionItem")) : null;
			}
		}

		private static final long serialVersionUID = 441293977492119672L;
	}

	/**
	 * Pairs a user record with two WeiboButton controls. Each is null when its key is missing.
	 */
	public static class UserProfile implements Serializable {
		public WeiboUserItem User;
		public WeiboButton Friendship;
		public WeiboButton Direct_Message;

		public UserProfile(JSONObject p) throws JSONException {
			if (p != null) {
				User = p.has("User") ? new WeiboUserItem(p.getJSONObject("User")) : null;
				Friendship = p.has("Friendship") ? new WeiboButton(p.getJSONObject("Friendship")) : null;
				Direct_Message = p.has("Direct_Message") ? new WeiboButton(p.getJSONObject("Direct_Message")) : null;
			}
		}

		private static final long serialVersionUID = -6044975563506455976L;
	}

	/**
	 * The action is read from the key "Action", not "ActionItem" as elsewhere.
	 */
	public static class WeiboButton implements Serializable {
		public String Text;
		public boolean Enabled;
		public ActionItem ai;

		public WeiboButton(JSONObject button) throws JSONException {
			if (button != null) {
				Text = button.has("Text") ? button.getString("Text") : "";
				Enabled = button.has("Enabled") ? button.getBoolean("Enabled") : false;
				ai = button.has("Action") ? new ActionItem(button.getJSONObject("Action")) : null;
			}
		}

		private static final long serialVersionUID = -2779295468287117584L;
	}

	/**
	 * Entries come from "Tweets" and are parsed as WeiboTimelineItem, not as Tweet like
	 * CommentList entries.
	 */
	public static class WeiboPersonal_list implements Serializable {
		public ArrayList<WeiboTimelineItem> tweets = new ArrayList<WeiboTimelineItem>();
		public ActionItem More;

		public WeiboPersonal_list(JSONObject list) throws JSONException {

			if (list != null) {
				if (list.has("Tweets")) {
					JSONArray arrayTweet = list.getJSONArray("Tweets");
					for (int i = 0, len = arrayTweet.length(); i < len; i++) {
						tweets.add(new WeiboTimelineItem(arrayTweet.getJSONObject(i)));
					}
				}
				More = list.has("More") ? new ActionItem(list.getJSONObject("More")) : null;
			}

		}

		private static final long serialVersionUID = 1702025111375124509L;
	}

	/**
	 * Profile plus timeline. Both are null when their keys are missing or the input is null.
	 */
	public static class WeiboPersonal implements Serializable {

		public UserProfile userprofile = null;
		public WeiboPersonal_list Timeline = null;

		public WeiboPersonal(JSONObject personal) throws JSONException {
			if (personal != null) {
				userprofile = personal.has("UserProfile") ? new UserProfile(personal.getJSONObject("UserProfile")) : null;
				Timeline = personal.has("Timeline") ? new WeiboPersonal_list(personal.getJSONObject("Timeline")) : null;
			}
		}

		private static final long serialVersionUID = -9074468938787896112L;

	}

	/**
	 * NewLastID is an int here, while NewCheck keeps it as a String and Tuisong as a long.
	 */
	public static class NotifyInfo {
		public StatusInfo Status;
		public PageInfo CurrentPageInfo;
		public int NewLastID = 0;
		public ArrayList<NotifyItem> NotifyItems = new ArrayList<NotifyItem>();

		public NotifyInfo(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				// CurrentPageInfo is null when Status is false. On success it is non-null even
				// without a "PageInfo" key.
				CurrentPageInfo = new PageInfo(info.has("PageInfo") ? info.getJSONObject("PageInfo") : null);
				NewLastID = info.has("NewLastID") ? info.getInt("NewLastID") : 0;
				if (info.has("Items")) {
					JSONArray notifyInfo = info.getJSONArray("Items");
					for (int i = 0, len = notifyInfo.length(); i < len; i++) {
						NotifyItems.add(new NotifyItem(notifyInfo.getJSONObject(i)));
					}
				}
			}
		}
	}

	/**
	 * notifyitem must be non-null. NotifyInfo only passes elements taken from its "Items" array.
	 */
	public static class NotifyItem {
		public int NotifyID = 0;
		public String NotifyTxt = "";
		public String DownURL = "";

		public NotifyItem(JSONObject notifyitem) throws JSONException {
			NotifyID = notifyitem.has("NotifyID") ? notifyitem.getInt("NotifyID") : 0;
			NotifyTxt = notifyitem.has("NotifyTxt") ? notifyitem.getString("NotifyTxt") : "";
			DownURL = notifyitem.has("DownURL") ? notifyitem.getString("DownURL") : "";
		}

	}

	/**
	 * VersionName, Comment and DownURL are read only on a successful status and stay "" otherwise.
	 */
	public static class UpdateInfo {
		public StatusInfo Status;
		public String VersionName = "";
		public String Comment = "";
		public String DownURL = "";

		public UpdateInfo(JSONObject updateinfo) throws JSONException {
			Status = new StatusInfo(updateinfo.has("StatusInfo") ? updateinfo.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				VersionName = updateinfo.has("VersionName") ? updateinfo.getString("VersionName") : "";
				Comment = updateinfo.has("Comment") ? updateinfo.getString("Comment") : "";
				DownURL = updateinfo.has("DownURL") ? updateinfo.getString("DownURL") : "";
			}
		}

	}

	/**
	 * Page layout of module items with background and color scheme. Unlike the wrappers, it reads
	 * ModuleItems whether or not its own Status is true.
	 */
	public static class ModulePage implements Serializable {
		public StatusInfo Status;
		public ArrayList<ModuleItem> ModuleItems = new ArrayList<ModuleItem>();
		public int BGColor;
		public String BGIMG;
		public ColorSchema colorschema;
		public String OrgHtml;

		public ModulePage(JSONObject modulepage) throws JSONException {
			if (modulepage != null) {
				// colorschema is non-null whenever modulepage is. Its colors are 0 when
				// "ColorSchema" is absent.
				colorschema = new ColorSchema(modulepage.has("ColorSchema") ? modulepage.getJSONObject("ColorSchema") : null);
				// "#" is prefixed to the stored hex text. "FF0000" becomes "#FF0000", which parses
				// to 0xFFFF0000 (opaque red), while an 8-digit value keeps its own alpha. A
				// missing key gives 0, fully transparent, and malformed text throws
				// IllegalArgumentException.
				BGColor = modulepage.has("BGColor") ? Color.parseColor("#" + modulepage.getString("BGColor")) : 0;
				BGIMG = modulepage.has("BGIMG") ? modulepage.getString("BGIMG") : "";
				OrgHtml = modulepage.has("OrgHtml") ? modulepage.getString("OrgHtml") : "";
				// Built after the colors, so a bad color throws before the status is read.
				Status = new StatusInfo(modulepage.has("StatusInfo") ? modulepage.getJSONObject("StatusInfo") : null);
				if (modulepage.has("ModuleItems")) {
					JSONArray moduleitems = modulepage.getJSONArray("ModuleItems");
					for (int i = 0, len = moduleitems.length(); i < len; i++) {
						ModuleItems.add(new ModuleItem(moduleitems.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 6559607091849027193L;
	}

	/**
	 * MItems is created before the null check, so it is an empty list rather than null even for a
	 * null input.
	 */
	public static class ModuleItem implements Serializable {
		public int ModuleItemID;
		public int ModuleID;
		public ModuleStyle moduleStyle;
		public ArrayList<MItem> MItems;

		public ModuleItem(JSONObject moduleitem) throws JSONException {
			MItems = new ArrayList<MItem>();
			if (moduleitem != null) {
				ModuleItemID = moduleitem.has("ModuleItemID") ? moduleitem.getInt("ModuleItemID") : 0;
				ModuleID = moduleitem.has("ModuleID") ? moduleitem.getInt("ModuleID") : 0;
				// moduleStyle is non-null whenever moduleitem is, with all values 0 or false when
				// "ModuleStyle" is absent.
				moduleStyle = new ModuleStyle(moduleitem.has("ModuleStyle") ? moduleitem.getJSONObject("ModuleStyle") : null);
				if (moduleitem.has("MItems")) {
					JSONArray items = moduleitem.getJSONArray("MItems");
					for (int i = 0, len = items.length(); i < len; i++) {
						MItems.add(new MItem(items.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 3056726493455503183L;
	}

	/**
	 * Layout codes for one module. The *Type fields are plain int codes, and the Color fields are
	 * parsed like ModulePage.BGColor, giving 0 when absent.
	 */
	public static class ModuleStyle implements Serializable {
		public int Column;
		public int Align;
		public int IconSize;
		public int ScaleType;
		public int BgColorType;
		public int FontColorType;
		public int SFontColorType;
		public int BorderBottomColorType;
		public int MarginType;
		public int PaddingType;
		public boolean HideTextType;
		public boolean HideBorderType;
		public int BGColor;
		public int FontColor;
		public int SBGColor;
		public int SFontColor;
		public int BorderType;
		public int BorderRadiusType;

		public int BorderColor;
		public int SBorderColor;
		public int BorderColorType;

		/**
		 * Kept as the raw string. No ActionItem object is built from it here.
		 */
		public String ActionItem;

		public ModuleStyle(JSONObject modulestyle) throws JSONException {
			if (modulestyle != null) {
				Column = modulestyle.has("Column") ? modulestyle.getInt("Column") : 0;
				Align = modulestyle.has("Align") ? modulestyle.getInt("Align") : 0;
				IconSize = modulestyle.has("IconSize") ? modulestyle.getInt("IconSize") : 0;
				ScaleType = modulestyle.has("ScaleType") ? modulestyle.getInt("ScaleType") : 0;
				BgColorType = modulestyle.has("BgColorType") ? modulestyle.getInt("BgColorType") : 0;
				FontColorType = modulestyle.has("FontColorType") ? modulestyle.getInt("FontColorType") : 0;
				SFontColorType = modulestyle.has("SFontColorType") ? modulestyle.getInt("SFontColorType") : 0;
				BorderBottomColorType = modulestyle.has("BorderBottomColorType") ? modulestyle.getInt("BorderBottomColorType") : 0;
				MarginType = modulestyle.has("MarginType") ? modulestyle.getInt("MarginType") : 0;
				PaddingType = modulestyle.has("PaddingType") ? modulestyle.getInt("PaddingType") : 0;
				HideTextType = modulestyle.has("HideTextType") ? modulestyle.getBoolean("HideTextType") : false;
				HideBorderType = modulestyle.has("HideBorderType") ? modulestyle.getBoolean("HideBorderType") : false;
				BGColor = modulestyle.has("BGColor") ? Color.parseColor("#" + modulestyle.getString("BGColor")) : 0;
				FontColor = modulestyle.has("FontColor") ? Color.parseColor("#" + modulestyle.getString("FontColor")) : 0;
				SBGColor = modulestyle.has("SBGColor") ? Color.parseColor("#" + modulestyle.getString("SBGColor")) : 0;
				SFontColor = modulestyle.has("SFontColor") ? Color.parseColor("#" + modulestyle.getString("SFontColor")) : 0;
				BorderType = modulestyle.has("BorderType") ? modulestyle.getInt("BorderType") : 0;
				BorderRadiusType = modulestyle.has("BorderRadiusType") ? modulestyle.getInt("BorderRadiusType") : 0;
				BorderColor = modulestyle.has("BorderColor") ? Color.parseColor("#" + modulestyle.getString("BorderColor")) : 0;
				SBorderColor = modulestyle.has("SBorderColor") ? Color.parseColor("#" + modulestyle.getString("SBorderColor")) : 0;
				BorderColorType = modulestyle.has("BorderColorType") ? modulestyle.getInt("BorderColorType") : 0;
				ActionItem = modulestyle.has("ActionItem") ? modulestyle.getString("ActionItem") : "";
			}
		}

		private static final long serialVersionUID = -3019045768968297044L;
	}

	/**
	 * One cell of a module. W and H are ints defaulting to 0. Title and IMG are null when the
	 * input is null, since they have no initializers.
	 */
	public static class MItem implements Serializable {
		public String Title;
		public String IMG;
		public int W;
		public int H;

		public String AddDate = "";
		public String Summary = "";
		public boolean IsHot;
		public CObject cObject = null;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();

		public MItem(JSONObject item) throws JSONException {
			if (item != null) {
				Title = item.has("Title") ? item.getString("Title") : "";
				IMG = item.has("IMG") ? item.getString("IMG") : "";
				W = item.has("W") ? item.getInt("W") : 0;
				H = item.has("H") ? item.getInt("H") : 0;

				AddDate = item.has("AddDate") ? item.getString("AddDate") : "";
				Summary = item.has("Summary") ? item.getString("Summary") : "";
				IsHot = item.has("IsHot") ? item.getBoolean("IsHot") : false;
				// cObject is always constructed for a non-null item, so it is non-null with CType
				// 0 when "CObject" is missing.
				cObject = new CObject(item.has("CObject") ? item.getJSONObject("CObject") : null);

				if (item.has("ActionItems")) {
					JSONArray arrayActionItem = item.getJSONArray("ActionItems");
					for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
						ActionItems.add(new ActionItem(arrayActionItem.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 676407609820207985L;
	}

	/**
	 * Ten Dark/Light color pairs, each parsed from hex text with a "#" prefix. A missing key
	 * leaves 0.
	 */
	public static class ColorSchema implements Serializable {
		public int DarkGlobalBG;
		public int LightGlobalBG;
		public int DarkBG;
		public int DarkBG2;
		public int LightBG;
		public int LightBG2;
		public int DarkFont;
		public int LightFont;
		public int DarkBorder;
		public int LightBorder;

		public ColorSchema(JSONObject item) throws JSONException {
			if (item != null) {
				DarkGlobalBG = item.has("DarkGlobalBG") ? Color.parseColor("#" + item.getString("DarkGlobalBG")) : 0;
				LightGlobalBG = item.has("LightGlobalBG") ? Color.parseColor("#" + item.getString("LightGlobalBG")) : 0;
				DarkBG = item.has("DarkBG") ? Color.parseColor("#" + item.getString("DarkBG")) : 0;
				DarkBG2 = item.has("DarkBG2") ? Color.parseColor("#" + item.getString("DarkBG2")) : 0;
				LightBG = item.has("LightBG") ? Color.parseColor("#" + item.getString("LightBG")) : 0;
				LightBG2 = item.has("LightBG2") ? Color.parseColor("#" + item.getString("LightBG2")) : 0;
				DarkFont = item.has("DarkFont") ? Color.parseColor("#" + item.getString("DarkFont")) : 0;
				LightFont = item.has("LightFont") ? Color.parseColor("#" + item.getString("LightFont")) : 0;
				DarkBorder = item.has("DarkBorder") ? Color.parseColor("#" + item.getString("DarkBorder")) : 0;
				LightBorder = item.has("LightBorder") ? Color.parseColor("#" + item.getString("LightBorder")) : 0;

			}
		}

		private static final long serialVersionUID = 128739155235852497L;
	}

	/**
	 * Unlike the other wrappers, it requires a "StatusInfo" object. getJSONObject throws
	 * JSONException when it is absent instead of falling back to a success status.
	 */
	public static class NewCheck {
		public StatusInfo Status;
		public String NewLastID = "";
		public String NewContent = "";
		public int ZhuiType = 0;
		public int ZhuiID = 0;
		public int NewCount = 0;

		public NewCheck(JSONObject newcheck) throws JSONException {
			Status = new StatusInfo(newcheck.getJSONObject("StatusInfo"));
			if (Status.Status) {
				// When the key is absent on success, the default is the string "0". When Status is
				// false it stays "".
				NewLastID = newcheck.has("NewLastID") ? newcheck.getString("NewLastID") : "0";
				NewCount = newcheck.has("NewCount") ? newcheck.getInt("NewCount") : 0;
				NewContent = newcheck.has("NewContent") ? newcheck.getString("NewContent") : "";
				ZhuiType = newcheck.has("ZhuiType") ? newcheck.getInt("ZhuiType") : 0;
				ZhuiID = newcheck.has("ZhuiID") ? newcheck.getInt("ZhuiID") : 0;
			}
		}
	}

	/**
	 * Has no status block. A null input keeps every default, and NewLastID is read with getLong.
	 */
	public static class Tuisong {
		public int SCID = 0;
		public int SoftID = 0;
		public long NewLastID = 0;
		public String NewContent = "";
		public int ZhuiType = 0;
		public int ZhuiID = 0;

		public Tuisong() {
		}

		public Tuisong(JSONObject tuisong) throws JSONException {
			if (tuisong != null) {
				SCID = tuisong.has("SCID") ? tuisong.getInt("SCID") : 0;
				SoftID = tuisong.has("SoftID") ? tuisong.getInt("SoftID") : 0;
				NewLastID = tuisong.has("NewLastID") ? tuisong.getLong("NewLastID") : 0;
				NewContent = tuisong.has("NewContent") ? tuisong.getString("NewContent") : "";
				ZhuiType = tuisong.has("ZhuiType") ? tuisong.getInt("ZhuiType") : 0;
				ZhuiID = tuisong.has("ZhuiID") ? tuisong.getInt("ZhuiID") : 0;
			}
		}

	}

	/**
	 * The JSON keys "Text" and "Value" fill SelectText and SelectValue. item must be non-null.
	 */
	public static class ApiSelectItem implements Serializable {

		public String SelectText;
		public String SelectValue;

		public ApiSelectItem(JSONObject item) throws JSONException {
			SelectText = item.has("Text") ? item.getString("Text") : "";
			SelectValue = item.has("Value") ? item.getString("Value") : "";
		}

		private static final long serialVersionUID = 5517043318201496287L;

	}

	/**
	 * Choice list filled from "Items" only on a successful status.
	 */
	public static class ApiSelectLists implements Serializable {

		public StatusInfo Status;
		public ArrayList<ApiSelectItem> ApiSelectItems = new ArrayList<ApiSelectItem>();

		public ApiSelectLists(JSONObject list) throws JSONException {
			Status = new StatusInfo(list.has("StatusInfo") ? list.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				if (list.has("Items")) {
					JSONArray items = list.getJSONArray("Items");
					for (int i = 0, len = items.length(); i < len; i++) {
						ApiSelectItems.add(new ApiSelectItem(items.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 2003448255134073091L;
	}

	/**
	 * Describes one form field: identity, hint, type, default, text validation rules and an
	 * optional choice list in SItems.
	 */
	public static class ApiFormShow implements Serializable {

		public String ID = "";
		public String Description = "";
		public String Hint = "";
		public String Type = "";
		public String DefaultValue = "";
		public String CatalogID = "";
		public String AttachCataID = "";

		public boolean TextAllowEmpty = false;
		public int TextMaxLength = 0;
		public String TextReg = "";
		public String TextRegHint = "";
		public int InputType = 0;

		public ArrayList<ApiSelectItem> SItems = new ArrayList<ApiSelectItem>();
		public StatusInfo Status;

		public ApiFormShow(JSONObject list) throws JSONException {

			ID = list.has("ID") ? list.getString("ID") : "";
			Description = list.has("Description") ? list.getString("Description") : "";
			Hint = list.has("Hint") ? list.getString("Hint") : "";
			// The JSON key is the upper-case "TYPE", and the catalog key below is spelled
			// "CataLogID". Both must match exactly.
			Type = list.has("TYPE") ? list.getString("TYPE") : "";
			DefaultValue = list.has("DefaultValue") ? list.getString("DefaultValue") : "";
			CatalogID = list.has("CataLogID") ? list.getString("CataLogID") : "";
			AttachCataID = list.has("AttachCataID") ? list.getString("AttachCataID") : "";

			// An absent key gives true, so a field allows empty input unless the JSON says
			// otherwise. The false initializer is always overwritten here.
			TextAllowEmpty = list.has("TextAllowEmpty") ? list.getBoolean("TextAllowEmpty") : true;
			// 0 when absent. The meaning of 0 depends on the code that enforces TextMaxLength.
			TextMaxLength = list.has("TextMaxLength") ? list.getInt("TextMaxLength") : 0;
			TextReg = list.has("TextReg") ? list.getString("TextReg") : "";
			TextRegHint = list.has("TextRegHint") ? list.getString("TextRegHint") : "";
			InputType = list.has("InputType") ? list.getInt("InputType") : 0;

			if (list.has("SItems")) {
				JSONArray items = list.getJSONArray("SItems");
				for (int i = 0, len = items.length(); i < len; i++) {
					SItems.add(new ApiSelectItem(items.getJSONObject(i)));
				}
			}

		}

		private static final long serialVersionUID = -2410463729063083607L;
	}

	/**
	 * Form page response. Title and Comment have no initializers, so they are null rather than ""
	 * when Status is false.
	 */
	public static class ApiFormShowList implements Serializable {

		public StatusInfo Status;
		public String Title;
		public String Comment;
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>(); 
		public ArrayList<ActionItem> CacheActionItems = new ArrayList<ActionItem>(); 
		public ArrayList<ApiFormShow> ApiFormShows = new ArrayList<ApiFormShow>();

		public ApiFormShowList(JSONObject list) throws JSONException {
			Status = new StatusInfo(list.has("StatusInfo") ? list.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				Title = list.has("Title") ? list.getString("Title") : "";
				Comment = list.has("Comment") ? list.getString("Comment") : "";
				if (list.has("ActionItems")) {
					JSONArray actionitems = list.getJSONArray("ActionItems");
					for (int i = 0, len = actionitems.length(); i < len; i++) {
						ActionItems.add(new ActionItem(actionitems.getJSONObject(i)));
					}
				}
				if (list.has("CacheActionItems")) {
					JSONArray actionitems = list.getJSONArray("CacheActionItems");
					for (int i = 0, len = actionitems.length(); i < len; i++) {
						CacheActionItems.add(new ActionItem(actionitems.getJSONObject(i)));
					}
				}
				// Each entry of "Items" becomes an ApiFormShow, in array order.
				if (list.has("Items")) {
					JSONArray items = list.getJSONArray("Items");
					for (int i = 0, len = items.length(); i < len; i++) {
						ApiFormShows.add(new ApiFormShow(items.getJSONObject(i)));
					}
				}
			}
		}

		private static final long serialVersionUID = 9051148197411893386L;
	}

	/**
	 * Plain holder with no constructor logic. All four fields are null until assigned.
	 */
	public static class UserInfo {

		public String UserName;
		public String LoginStr;
		public String Email;
		public String Phone;

	}

	/**
	 * HTML page response with title, URLs, mode flags, attribution text, a CObject, two ActionItem
	 * lists, structured content entries and raw HTML.
	 */
	public static class HtmlPageInfo implements Serializable {
		public StatusInfo Status;
		public PageInfo CurrentPageInfo;
		public String Title = "";
		public String RedirectURL = "";
		public String URL = "";
		public boolean OptimizeMode = false;
		public boolean CanRefresh = false;

		public String CorpTitle = "";
		public String CorpAddDate = "";
		public String CorpSource = "";
		public CObject cObject = null;

		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
		public ArrayList<ActionItem> CacheActionItems = new ArrayList<ActionItem>();
		public ArrayList<HtmlContentInfo> HtmlContentInfos = new ArrayList<HtmlContentInfo>();

		public String OrgHTML = "";

		public HtmlPageInfo(JSONObject info) throws JSONException {
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				// CurrentPageInfo stays null on a failed status. On success it is non-null even
				// without "PageInfo".
				CurrentPageInfo = new PageInfo(info.has("PageInfo") ? info.getJSONObject("PageInfo") : null);
				Title = info.has("Title") ? info.getString("Title") : "";
				RedirectURL = info.has("RedirectURL") ? info.getString("RedirectURL") : "";
				URL = info.has("URL") ? info.getString("URL") : "";
				OptimizeMode = info.has("OptimizeMode") ? info.getBoolean("OptimizeMode") : false;
				CanRefresh = info.has("CanRefresh") ? info.getBoolean("CanRefresh") : false;

				CorpTitle = info.has("CorpTitle") ? info.getString("CorpTitle") : "";
				CorpAddDate = info.has("CorpAddDate") ? info.getString("CorpAddDate") : "";
				CorpSource = info.has("CorpSource") ? info.getString("CorpSource") : "";
				// On success cObject is non-null, with CType 0 when "CObject" is missing.
				cObject = new CObject(info.has("CObject") ? info.getJSONObject("CObject") : null);

				if (info.has("ActionItems")) {
					JSONArray arrayActionItem = info.getJSONArray("ActionItems");
					for (int i = 0, len = arrayActionItem.length(); i < len; i++) {
						ActionItems.add(new ActionItem(arrayActionItem.getJSONObject(i)));
					}
				}

				if (info.has("CacheActionItems")) {
					JSONArray arrayCacheActionItem = info.getJSONArray("CacheActionItems");
					for (int i = 0, len = arrayCacheActionItem.length(); i < len; i++) {
						CacheActionItems.add(new ActionItem(arrayCacheActionItem.getJSONObject(i)));
					}
				}
				
				// The JSON key is "Items", but the entries are parsed as HtmlContentInfo.
				if (info.has("Items")) {
					JSONArray arrayItems = info.getJSONArray("Items");
					for (int i = 0, len = arrayItems.length(); i < len; i++) {
						HtmlContentInfos.add(new HtmlContentInfo(arrayItems.getJSONObject(i)));
					}
				}

				OrgHTML = info.has("OrgHTML") ? info.getString("OrgHTML") : "";

			}
		}

		private static final long serialVersionUID = 8098408710873924988L;
	}

	/**
	 * One content entry. FORECOLOR and BGCOLOR stay raw strings, not parsed colors as in
	 * ModuleStyle. info must be non-null.
	 */
	public static class HtmlContentInfo implements Serializable {
		public int TYPE = 0;
		public String TXT = "";
		public String URL = "";
		public String IMGURL = "";
		public int NAVID = 0;
		public String FORECOLOR = "";
		public String BGCOLOR = "";
		public boolean STRONG = false;
		public boolean ISDIV = false;

		public HtmlContentInfo(JSONObject info) throws JSONException {
			TYPE = info.has("TYPE") ? info.getInt("TYPE") : 0;
			TXT = info.has("TXT") ? info.getString("TXT") : "";
			URL = info.has("URL") ? info.getString("URL") : "";
			IMGURL = info.has("IMGURL") ? info.getString("IMGURL") : "";
			NAVID = info.has("NAVID") ? info.getInt("NAVID") : 0;
			FORECOLOR = info.has("FORECOLOR") ? info.getString("FORECOLOR") : "";
			BGCOLOR = info.has("BGCOLOR") ? info.getString("BGCOLOR") : "";
			STRONG = info.has("STRONG") ? info.getBoolean("STRONG") : false;
			ISDIV = info.has("ISDIV") ? info.getBoolean("ISDIV") : false;
		}

		private static final long serialVersionUID = -9007244809356110412L;
	}
	
	/**
	 * URL has no initializer, so it is null, not "", when Status is false.
	 */
	public static class NetCallBackInfo  {
		public StatusInfo Status;
		public String URL;
		public NetCallBackInfo(JSONObject info) throws JSONException{
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			if (Status.Status) {
				URL =  info.has("URL") ? info.getString("URL") : "";
			}
		}

	}
	
	/**
	 * Payment order details. Fee stays a string and OrderNO an int. PayType defaults to 0, which
	 * matches neither PAYTYPE_ALPAY (1) nor PAYTYPE_UNIONPAY (2).
	 */
	public static class  PayInfo{
		public static final int PAYTYPE_ALPAY = 1;
		public static final int PAYTYPE_UNIONPAY = 2;
		
		public StatusInfo Status;
		public int OrderNO = 0;
		public String Subject = "";
		public String Fee = "";
		public int PayType = 0;
		public String Param1 = "";
		public String Param2 = "";
		public String Param3 = "";
		public String OrderInfo = "";
		
		public PayInfo(JSONObject info) throws JSONException{
			Status = new StatusInfo(info.has("StatusInfo") ? info.getJSONObject("StatusInfo") : null);
			// Every order field is read only on success. On a failed status the fields keep their
			// initializers, so PayType stays 0.
			if(Status.Status){
				OrderNO = info.has("OrderNO") ? info.getInt("OrderNO") : 0;
				Subject = info.has("Subject") ? info.getString("Subject") : "";
				Fee = info.has("Fee") ? info.getString("Fee") : "";
				PayType = info.has("PayType") ? info.getInt("PayType") : 0;
				Param1 = info.has("Param1") ? info.getString("Param1") : "";
				Param2 = info.has("Param2") ? info.getString("Param2") : "";
				Param3 = info.has("Param3") ? info.getString("Param3") : "";
				OrderInfo = info.has("OrderInfo") ? info.getString("OrderInfo") : "";

			}			
		}
	}

}
