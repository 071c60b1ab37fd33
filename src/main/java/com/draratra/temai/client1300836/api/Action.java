/*
 * Builds GET or POST requests for the server's action endpoints (Show, Result, Catalog) and wraps
 * each JSON reply in a model object. The base address comes from URLParam.APIURL with the
 * ActionItem's APIURL, and the shared parameters come from URLParam.Param. The request goes out
 * through WebIF. Each method stands alone, and no state is kept between calls.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;

import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ActionResult;
import com.draratra.temai.client1300836.api.Model.ApiFormShowList;
import com.draratra.temai.client1300836.api.Model.ApiSelectLists;

public class Action
{
	
	/**
	 * The optional pieces are appended after the shared parameters: SourceID first, then the raw
	 * param. param must therefore carry its own leading "&". For example, ActionID 3, ZID 5 and
	 * param "&Page=2" give "...?ActionID=3&ZID=5<shared>&Page=2".
	 */
	public static ApiFormShowList Show(Context oContext, int iZID,
			int lActionID, String SourceID,String param,
			ActionItem item,boolean HTTPForce) throws Exception
	{
		String url = URLParam.APIURL(oContext, item.APIURL)
				+ "/action/Show." + URLParam.APIExt
				+ "?ActionID=" + lActionID + "&ZID=" + iZID + URLParam.Param(oContext);
		if (SourceID != null)
		{
			url = url + "&SourceID=" + SourceID;
		}
		if(param != null)
		{
			url +=param;
		}

		// The fourth WebIF argument is true only when item.CacheTime is zero or more, so a
		// CacheTime of -1 passes false.
		return new ApiFormShowList(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
	}
	

	/**
	 * Builds the same URL shape as Show on the Result endpoint. Unlike Show, it always passes
	 * false as the fourth WebIF argument, whatever CacheTime holds.
	 */
	public static ActionResult Result(Context oContext, int iZID,
			int lActionID, String SourceID,String param,
			ActionItem item,boolean HTTPForce) throws Exception
	{
		String url = URLParam.APIURL(oContext, item.APIURL) + "/action/Result." + URLParam.APIExt
		             + "?ActionID=" + lActionID + "&ZID=" + iZID + URLParam.Param(oContext);
		if (SourceID != null)
		{
			url = url + "&SourceID=" + SourceID;
		}
		if(param != null)
		{
			url +=param;
		}
		return new ActionResult(WebIF.GetJSONObject(oContext, url,
				item.CacheTime,false,HTTPForce));
	}
	
	/**
	 * Upload variant: the query fields go into a separate params string without a leading "?".
	 * WebIF.PostFile sends them together with formfile, and no cache time or force flag is passed.
	 */
	public static ActionResult Result(Context oContext, int iZID,
			int lActionID, String SourceID,String param,
			FormFile[] formfile,ActionItem item) throws Exception
	{
		String url = URLParam.APIURL(oContext, item.APIURL) + "/action/Result." + URLParam.APIExt;
		
		String params = "ActionID=" + lActionID + "&ZID=" + iZID + URLParam.Param(oContext);
		if (SourceID != null)
		{
			params = params + "&SourceID=" + SourceID;
		}
		if(param != null)
		{
			params +=param;
		}
		
		return new ActionResult(WebIF.PostFile(oContext, url,params,formfile));
	}
	
	/**
	 * CataLogID is always written into the query.
	 */
	public static ApiSelectLists Catalog(Context oContext, int iZID,
			int lActionID,  String CataLogID, String CataValue,
			String SourceID,String param,
			ActionItem item,boolean HTTPForce) throws Exception
	{
		// CataValue is sent only when it is non-null.
		String url = URLParam.APIURL(oContext, item.APIURL)
				+ "/action/Catalog." + URLParam.APIExt
				+ "?ActionID=" + lActionID + "&ZID=" + iZID
				+ "&CataLogID=" + CataLogID + URLParam.Param(oContext);
		if (SourceID != null)
		{
			url = url + "&SourceID=" + SourceID;
		}
		if (CataValue != null)
		{
			url += "&CataValue=" + CataValue;
		}
		if(param != null)
		{
			url +=param;
		}
		
		return new ApiSelectLists(WebIF.GetJSONObject(oContext, url,
				item.CacheTime, item.CacheTime >= 0, HTTPForce));
	}
}
