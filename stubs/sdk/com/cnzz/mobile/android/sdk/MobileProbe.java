package com.cnzz.mobile.android.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the CNZZ MobileProbe analytics SDK, which can't be had here. It only logs the
 * calls the app makes; nothing is sent anywhere.
 */
public class MobileProbe {
	public static void onCreate(Context context) {
		Log.d("MobileProbe", "onCreate " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		Log.d("MobileProbe", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobileProbe", "onPause " + context.getClass().getSimpleName());
	}
}
