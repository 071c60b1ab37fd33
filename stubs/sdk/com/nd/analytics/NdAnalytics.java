package com.nd.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the NdAnalytics SDK, which can't be had here. It only logs the session calls the
 * app makes; nothing is sent anywhere.
 */
public class NdAnalytics {
	public static void onStartSession(Context context) {
		Log.d("NdAnalytics", "onStartSession " + context.getClass().getSimpleName());
	}

	public static void onStopSession(Context context) {
		Log.d("NdAnalytics", "onStopSession " + context.getClass().getSimpleName());
	}
}
