/*
 * Plays a video in a VideoView with standard playback controls and starts it at once. The URI
 * comes from the url extra, as GetIntent sets it for INNERVIDEO, and falls back to the intent's
 * data when that extra is absent.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the url extra, or at the intent's data.
 */
public class MediaPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.mApp.addActivity(this);
		Uri uri = getIntent().getParcelableExtra("url");
		if (uri == null) {
			uri = getIntent().getData();
		}
		VideoView video = new VideoView(this);
		video.setMediaController(new MediaController(this));
		setContentView(video);
		video.setVideoURI(uri);
		video.start();
	}
}
