package com.draratra.temai.client1300836.api;

import android.util.Log;

/**
 * Debug logging for the app, written to android.util.Log.
 */
public class LogPrint {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	/**
	 * Logs at info level under the fixed tag LogPrint.
	 */
	public static void println(String msg) {
		Log.i("LogPrint", msg);
	}
}
