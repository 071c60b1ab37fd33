/*
 * Keeps a process-wide handle to the Application in mApp, set in onCreate, and a list that screens
 * add themselves to through addActivity.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	public static MyApplication mApp;
	private List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
