/*
 * Builds request URLs for content, list, page, pay, push-binding and sharing endpoints and wraps
 * each JSON reply in its own model type. Every URL starts from URLParam.APIURL, with an empty base
 * or the ActionItem's APIURL, then adds endpoint fields. All but getDynaPage also add
 * URLParam.Param. The reply is fetched with WebIF.GetJSONObject. ZIDAdd, ZIDDel, SendToken,
 * getDynaPage and NewCheck always pass cache time 0, false and true. The share and push lookups
 * pass 0, true and false.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;

import com.draratra.temai.client1300836.api.Model.APIStatus;
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.HtmlPageInfo;
import com.draratra.temai.client1300836.api.Model.ListInfo;
import com.draratra.temai.client1300836.api.Model.ModulePage;
import com.draratra.temai.client1300836.api.Model.MoreCommentList;
import com.draratra.temai.client1300836.api.Model.NewCheck;
import com.draratra.temai.client1300836.api.Model.PayInfo;
import com.draratra.temai.client1300836.api.Model.PushID2ActionItem;
import com.draratra.temai.client1300836.api.Model.Share2AIID;
import com.draratra.temai.client1300836.api.Model.Share2ActionItem;
import com.draratra.temai.client1300836.api.Model.ZIDInfo;
import com.draratra.temai.client1300836.api.Model.ZIDList;
import org.json.JSONException;

import java.net.URLEncoder;

public class Content
{

	public static ZIDInfo ZIDActionItems(final Context oContext,
			final int iZID, final boolean IsPushBtn,
			final boolean HTTPForce) throws Exception
	{
		// IsPushBtn only chooses IsPush=1 or IsPush=0. The HTTPForce flag is what gets passed
		// on to WebIF.
		final String url = URLParam.APIURL(oContext, "") + "/content/ZIDItems."
				+ URLParam.APIExt + "?" +"ZID="
				+ iZID+"&IsPush=" +(IsPushBtn?"1":"0")+URLParam.Param(oContext);

			// Cache time is fixed at 0 with true as the fourth argument, whatever ActionItem the
			// caller holds.
			return new ZIDInfo(					
						WebIF.GetJSONObject(oContext, url, 0, true, HTTPForce));
	}
	
	/**
	 * AllowDynaPage=1 and PageSize=20 are placed after the shared parameters, so they are the last
	 * fields in the query.
	 */
	public static ZIDList ZIDList(final Context oContext,final int iZID,int picWidth,final boolean HTTPForce) throws Exception
	{
		final String url = URLParam.APIURL(oContext, "") + "/content/ZIDList."
					+ URLParam.APIExt + "?" +"ZID=" + iZID 
					+"&TEXTHTML=1&PicWidth="+picWidth
					+URLParam.Param(oContext)
					+"&AllowDynaPage=1&PageSize=20";
		// Writes the full request URL to the log.
		LogPrint.println("url = "+url);
		return new ZIDList(
				WebIF.GetJSONObject(oContext, url, 0,true,
						HTTPForce));
	}
	
	/**
	 * Asks for GetAll=1 instead of a single ZID, and sends no page size.
	 */
	public static ZIDList ZIDAllList(final Context oContext,final int iZID,int picWidth,final boolean HTTPForce) throws Exception
	{
		final String url = URLParam.APIURL(oContext, "") + "/content/ZIDList."
					+ URLParam.APIExt + "?" +"GetAll=1"
					+"&TEXTHTML=1&PicWidth="+picWidth
					+URLParam.Param(oContext);
		return new ZIDList(
				WebIF.GetJSONObject(oContext, url, 0,true,
						HTTPForce));
	}
	
	/**
	 * before and after are sent as BeforeZID and AfterZID next to the ZID.
	 */
	public static APIStatus ZIDAdd(final Context oContext,final int iZID,final int before,final int after) throws Exception
	{
		final String url = URLParam.APIURL(oContext, "") + "/content/ZIDAdd."
					+ URLParam.APIExt + "?" +"ZID=" + iZID
					+ "&BeforeZID=" + before
					+ "&AfterZID=" + after
					+URLParam.Param(oContext);
		return new APIStatus(
				WebIF.GetJSONObject(oContext, url, 0,false,
						true));
	}
	
	/**
	 * The token is appended to the Bind endpoint exactly as given.
	 */
	public static APIStatus SendToken(final Context oContext,final String token) throws JSONException, Exception
	{
		final String url = URLParam.APIURL(oContext, "") + "/apns/Bind."
					+ URLParam.APIExt + "?" +"TOKEN=" + token 
					+URLParam.Param(oContext);
		return new APIStatus(
				WebIF.GetJSONObject(oContext, url, 0,false,
						true));
	}
	
	public static APIStatus ZIDDel(final Context oContext,final int iZID) throws Exception
	{
		final String url = URLParam.APIURL(oContext, "") + "/content/ZIDDEL."
					+ URLParam.APIExt + "?" +"ZID=" + iZID
					+URLParam.Param(oContext);
		return new APIStatus(
				WebIF.GetJSONObject(oContext, url, 0,false,
						true));
	}
	
	//DynaPage
	public static ModulePage getDynaPage(Context oContext,int iDynaID,String param) throws Exception
	{
		// A null param adds nothing. Any other value is appended raw and needs its own leading
		// "&".
		String url = URLParam.APIURL(oContext, "") + "/content/DynaPage."
				+ URLParam.APIExt + "?" +"DynaID=" + iDynaID + "&PageSize=20"+(param == null?"":param);
		return new ModulePage(WebIF.GetJSONObject(oContext, url, 0, false,
				true));
	}
	
	/**
	 * PageSize 9999999 asks for all entries in one page. param is appended without a null check.
	 * lSourceID, Nav and Refresh must be non-null because equals is called on each of them.
	 */
	public static HtmlPageInfo Show(final Context oContext,int iZID,int ActionID,String lSourceID,String param,int iCurrentPage,
			int isOptimize,String Nav,String Refresh,int PicWidth,
			final ActionItem item,final boolean HTTPForce) throws Exception
	{
		//IsOptimize 是否输出优化后代码  0输出  1不优化 
		String url = URLParam.APIURL(oContext, item.APIURL) + "/content/Show."
					+ URLParam.APIExt
					+ "?ZID=" + iZID + "&ActionID=" + ActionID+"&PageSize=9999999";
		
		url +="&HtmlEncode=1&PicWidth="+PicWidth+"&CurrentPage="+iCurrentPage
				+URLParam.Param(oContext)
				+param+"&NoOptimize="+isOptimize;
		
		// An empty string leaves the field out, so "" for Nav sends no Nav, while "top" sends
		// "&Nav=top".
		if (!lSourceID.equals(""))
		{
			url += "&SourceID=" + lSourceID;
		}
		if (!Nav.equals(""))
		{
			url += "&Nav=" + Nav;
		}
		if (!Refresh.equals(""))
		{
			url += "&Refresh=" + Refresh;
		}						
		return new HtmlPageInfo(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
	}
	
	/**
	 * Builds the same request as Show but with PageSize=20 and an added extid=4, so results come
	 * in pages of 20.
	 */
	public static HtmlPageInfo WeiboShow(final Context oContext,int iZID,int ActionID,String lSourceID,String param,int iCurrentPage,
			int isOptimize,String Nav,String Refresh,int PicWidth,
			final ActionItem item,final boolean HTTPForce) throws Exception
	{
		//IsOptimize 是否输出优化后代码  0输出  1不优化 
		String url = URLParam.APIURL(oContext, item.APIURL) + "/content/Show."
					+ URLParam.APIExt
					+ "?ZID=" + iZID + "&ActionID=" + ActionID+"&PageSize=20";
		
		url +="&HtmlEncode=1&PicWidth="+PicWidth+"&CurrentPage="+iCurrentPage+"&extid=4"
				+URLParam.Param(oContext)
				+param+"&NoOptimize="+isOptimize;
		
		if (!lSourceID.equals(""))
		{
			url += "&SourceID=" + lSourceID;
		}
		if (!Nav.equals(""))
		{
			url += "&Nav=" + Nav;
		}
		if (!Refresh.equals(""))
		{
			url += "&Refresh=" + Refresh;
		}						
		return new HtmlPageInfo(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
	}
	
	/**
	 * Item.ActionParam is inserted right after ZID, so it must begin with "&" or be empty.
	 * UIControl is sent so the server sees the control type too.
	 */
	public static ListInfo List(final Context oContext,
			ActionItem Item, int pageindex,int picWidth,boolean HTTPForce) throws Exception
	{
		
		String url = URLParam.APIURL(oContext, Item.APIURL)
				+ "/content/List."
				+ URLParam.APIExt + "?ActionID="
				+ Item.ActionID + "&SourceID="
				+ Item.SourceID + "&ZID=" + Item.ZID
				+ Item.ActionParam + "&TEXTHTML=1"+
						"&CurrentPage="+pageindex+"&PicWidth="+picWidth
						+"&UIControl="+Item.UIControl
						+URLParam.Param(oContext);
		
		// UI control 6 loads every entry on a single page
		if(Item.UIControl == 6)
		{
			url +="&PageSize=9999999";
		}			
		return new ListInfo(WebIF.GetJSONObject(oContext, url,
				Item.CacheTime, Item.CacheTime >= 0, HTTPForce));
	}

	/**
	 * Builds the same List URL without PicWidth, and never adds the single-page size that
	 * UIControl 6 gets in List.
	 */
	public static MoreCommentList getCommentList(final Context oContext,
			final ActionItem item, final int CurrentPage,final boolean HTTPForce)
			throws Exception
	{
		String url = URLParam.APIURL(oContext, item.APIURL)
				+ "/content/List."
				+ URLParam.APIExt + "?ActionID="
				+ item.ActionID + "&SourceID="
				+ item.SourceID + "&ZID=" + item.ZID
				+ item.ActionParam + "&TEXTHTML=1"+
						"&CurrentPage="+CurrentPage
						+"&UIControl="+item.UIControl
						+URLParam.Param(oContext);
		return new MoreCommentList(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
		
	}
	
	/**
	 * Requests the PayGet endpoint with the item's identifiers, and passes type through as
	 * PayType.
	 */
	public static PayInfo getPayInfo(final Context oContext,final ActionItem item,int type
			,final boolean HTTPForce)  throws JSONException,Exception
	{
		String url = URLParam.APIURL(oContext, item.APIURL)
				+ "/pay/PayGet."
				+ URLParam.APIExt + "?ActionID="
				+ item.ActionID + "&SourceID="
				+ item.SourceID + "&ZID=" + item.ZID 
				+ item.ActionParam + "&PayType="+type
						+"&UIControl="+item.UIControl
						+URLParam.Param(oContext);
		return new PayInfo(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
	}

	/**
	 * ZID is fixed at 0. lastID is appended as given, and the reply is always fetched with cache
	 * time 0, false and true.
	 */
	public static NewCheck NewCheck(Context oContext,String lastID)  throws Exception {
		String url = URLParam.APIURL(oContext, "") + "/content/NewCheck."+ URLParam.APIExt + "?ZID=0&LastID="+lastID+ URLParam.Param(oContext);
		return new NewCheck(WebIF.GetJSONObject(oContext, url,0,false,true));
	}
	
	public static Share2AIID Share2AIID(final Context context, String actionItem, String title) throws Exception{
		// Both values go through URLEncoder.encode so spaces and "&" cannot split the query, for
		// example "a b&c" becomes "a+b%26c".
		String url = URLParam.APIURL(context, "") + "/content/Share2AIID." + URLParam.APIExt + "?ActionItem=" + URLEncoder.encode(actionItem) + "&Title=" + URLEncoder.encode(title) + URLParam.Param(context);
		
		return new Share2AIID(WebIF.GetJSONObject(context, url, 0, true, false));
	}
	
	public static Share2ActionItem Share2ActionItem(final Context context, String mID) throws Exception
	{
		// mID is placed into the AIID field without encoding.
		String url = URLParam.APIURL(context, "") + "/content/Share2ActionItem." + URLParam.APIExt + "?AIID=" + mID + URLParam.Param(context);
		
		return new Share2ActionItem(WebIF.GetJSONObject(context, url, 0, true, false));
	}
	
	public static PushID2ActionItem PushID2ActionItem(final Context oContext,
			final boolean IsPushBtn, final int iPushID) throws Exception
		{
			// The push flag becomes IsPush 1 or 0, and iPushID is sent as ID on the ZActionitem
			// endpoint.
			final String url = URLParam.APIURL(oContext, "")
					+ "/content/ZActionitem." + URLParam.APIExt + "?IsPush="
					+ (IsPushBtn ? "1" : "0") + "&ID=" + iPushID+URLParam.Param(oContext);

			return new PushID2ActionItem(
					WebIF.GetJSONObject(oContext, url, 0, true, false));
		}

}
