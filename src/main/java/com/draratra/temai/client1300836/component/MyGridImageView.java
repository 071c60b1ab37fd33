package com.draratra.temai.client1300836.component;

import android.content.Context;
import android.widget.ImageView;

import com.draratra.temai.client1300836.R;

/**
 * A grid cell's picture, drawn inside a light frame when framed.
 */
public class MyGridImageView extends ImageView {
	public MyGridImageView(Context context, boolean framed) {
		super(context);
		if (framed) {
			// The 4 px padding shows the background colour around the picture, which forms the
			// frame.
			setPadding(4, 4, 4, 4);
			setBackgroundColor(context.getResources().getColor(R.color.navitemunpressColor));
		}
	}
}
