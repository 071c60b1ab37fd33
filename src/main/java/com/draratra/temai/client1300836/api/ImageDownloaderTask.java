/*
 * Loads pictures into ImageViews. download sets the placeholder at once. fetch then looks in a
 * static cache keyed by url and size and, on a miss, downloads the picture and, when asked, scales
 * it on the thread pool. A second static map remembers, for each view, the key it was last asked
 * for. A finished download is cached either way but shown only if the view still wants that key,
 * which keeps recycled cells from showing pictures for other positions.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a placeholder in an ImageView, fetches the picture at url off the UI thread and sets it,
 * unless the view has been asked for another url since. Pictures are kept in a memory cache.
 */
public class ImageDownloaderTask {
	/**
	 * Holds at most 64 bitmaps: sizeOf is not overridden, so each entry counts as one whatever its
	 * byte size.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);
	/**
	 * Weak keys let a view that is no longer referenced drop out of the map without any removal
	 * code.
	 */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public ImageDownloaderTask(Context context) {
	}

	public void download(Context context, String url, ImageView imageView, Bitmap placeholder,
			int width, int height, String ext, int mode) {
		imageView.setImageBitmap(placeholder);
		fetch(url, imageView, width, height);
	}

	public void download(Context context, String url, ImageView imageView, int placeholder,
			int width, int height, String ext, int mode) {
		imageView.setImageResource(placeholder);
		fetch(url, imageView, width, height);
	}

	private void fetch(final String url, final ImageView imageView, final int width, final int height) {
		// The size is part of the key, so the same picture unscaled and at 100 x 100 are cached
		// apart, e.g. "a.png#0x0" and "a.png#100x100".
		final String key = url + "#" + width + "x" + height;
		// This is recorded before the empty check, so an empty url still replaces the view's older
		// request, and a late picture for that request is dropped while the placeholder stays.
		wanted.put(imageView, key);
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap cached = cache.get(key);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					try {
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						// Only a positive width and a positive height scale; a 0 in either keeps
						// the decoded size.
						if (bitmap != null && width > 0 && height > 0) {
							bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
						}
						return bitmap;
					} finally {
						in.close();
					}
				} catch (Exception e) {
					LogPrint.d("ImageDownloader", url + ": " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A failed download keeps the placeholder and caches nothing, so the next request
				// for the same key tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(key, bitmap);
				if (key.equals(wanted.get(imageView))) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
