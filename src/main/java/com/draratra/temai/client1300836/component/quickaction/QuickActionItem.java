/*
 * Holds the data for one row of a QuickAction menu: a title, an icon drawable, an icon URL and a
 * tag. Each has a plain getter and setter, and the three string fields start as empty strings
 * while the icon starts null.
 */
package com.draratra.temai.client1300836.component.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One row of a QuickAction menu.
 */
public class QuickActionItem {
	private String title = "";
	private Drawable icon;
	private String iconURL = "";
	private String tag = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
