package com.draratra.temai.client1300836.api;

import android.content.SharedPreferences;

/**
 * Writes single preference values, committing each one at once.
 */
public class SPUtil {
	private SharedPreferences sp;

	public SPUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	public void setString(String key, String value) {
		// commit() writes synchronously and blocks the caller until the value is stored.
		sp.edit().putString(key, value).commit();
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
