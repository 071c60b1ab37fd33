/*
 * Shows the picture whose URL is in the SourceID extra in a bare ImageView, with the app icon
 * until the download arrives. Width and height 0 keep the picture at its downloaded size.
 * ImageViewDialogActivity reuses this screen unchanged.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.draratra.temai.client1300836.api.ImageDownloaderTask;

/**
 * Shows the picture at the SourceID extra.
 */
public class ImageViewerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.mApp.addActivity(this);
		ImageView image = new ImageView(this);
		setContentView(image);
		new ImageDownloaderTask(this).download(this, getIntent().getStringExtra("SourceID"), image, R.drawable.icon, 0, 0, null, 0);
	}
}
