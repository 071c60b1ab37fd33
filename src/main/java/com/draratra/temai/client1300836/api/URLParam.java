package com.draratra.temai.client1300836.api;

import android.content.Context;
import android.preference.PreferenceManager;

import com.draratra.temai.client1300836.R;
import com.draratra.temai.client1300836.api.Model.ZIDInfo;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Process-wide request state: the login string, the loaded zones, the API extension and the server
 * base address.
 */
public class URLParam {
	public static String LoginStr = "";
	/**
	 * null until zones are loaded.
	 */
	public static ArrayList<ZIDInfo> ZIDInfos = null;
	public static String APIExt = "aspx";

	/**
	 * The item's own apiurl when it is not empty, else the APIURL preference, else the APIURL
	 * string resource; always without a trailing "/".
	 */
	public static String APIURL(Context oContext, String apiurl) {
		String url = apiurl;
		if (url == null || url.equals("")) {
			url = PreferenceManager.getDefaultSharedPreferences(oContext).getString("APIURL", "");
		}
		if (url.equals("")) {
			url = oContext.getString(R.string.APIURL);
		}
		// Every trailing "/" is removed, e.g. "x//" becomes "x", so callers always append "/path".
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	public static String Param(Context oContext) {
		try {
			// The value is URL-encoded in UTF-8. The leading "&" means it follows another
			// parameter or the "?".
			return "&LoginStr=" + URLEncoder.encode(LoginStr, "UTF-8");
		} catch (Exception e) {
			return "&LoginStr=";
		}
	}
}
