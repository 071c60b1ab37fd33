package com.draratra.temai.client1300836.api;

import android.content.Context;

public class Utility {
	public static String GetImageShowURL(Context oContext, String url, int width) {
		return GetImageShowURL(oContext, url, width, 0);
	}

	/**
	 * Asks the image server for a scaled picture: W and H are appended to the query when they are
	 * above 0. An empty url, or no size at all, is returned as it is.
	 */
	public static String GetImageShowURL(Context oContext, String url, int width, int height) {
		// url must not be null. A negative size counts as no size.
		if (url.equals("") || (width <= 0 && height <= 0)) {
			return url;
		}
		String size = width > 0 ? "W=" + width : "";
		if (height > 0) {
			size += (size.equals("") ? "" : "&") + "H=" + height;
		}
		// Width 200 and height 0 on "a.jpg?x=1" give "a.jpg?x=1&W=200"; without a "?", the size
		// starts the query.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + size;
	}
}
