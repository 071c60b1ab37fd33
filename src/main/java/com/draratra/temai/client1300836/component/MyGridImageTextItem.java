/*
 * Builds a grid cell in code as a vertical, horizontally centred stack with 4 px padding. A square
 * MyGridImageView of the given width sits on top, followed by a title and a comment TextView in
 * the list colours. The three views are public so an adapter can fill them directly, and framed is
 * passed on to the picture.
 */
package com.draratra.temai.client1300836.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratra.temai.client1300836.R;

/**
 * A grid cell: a width x width picture over a title and a comment.
 */
public class MyGridImageTextItem extends LinearLayout {
	public MyGridImageView mImage;
	public TextView mText;
	public TextView mComment;

	public MyGridImageTextItem(Context context, int width, boolean framed) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setPadding(4, 4, 4, 4);
		mImage = new MyGridImageView(context, framed);
		addView(mImage, new LayoutParams(width, width));
		mText = new TextView(context);
		mText.setTextColor(context.getResources().getColor(R.color.listtitlecolor));
		addView(mText);
		mComment = new TextView(context);
		mComment.setTextColor(context.getResources().getColor(R.color.listsummarycolor));
		addView(mComment);
	}
}
