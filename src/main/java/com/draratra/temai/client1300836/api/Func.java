/*
 * Static helpers for screen width, dp-to-pixel conversion, drawable lookup by name and bitmap
 * handling. bitmapBinder lets a SimpleAdapter bind Bitmap values. drawableToBitmap and toGrayscale
 * return new bitmaps. setViewBackgroundDrawable downloads a server picture off the UI thread and
 * applies it as a view's background on the UI thread.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.io.InputStream;
import java.net.URL;

public class Func {
	/**
	 * Lets a SimpleAdapter show Bitmap values in its ImageViews, which it can't on its own.
	 */
	public static final SimpleAdapter.ViewBinder bitmapBinder = new SimpleAdapter.ViewBinder() {
		public boolean setViewValue(View view, Object data, String textRepresentation) {
			// Returning false for anything else leaves SimpleAdapter to bind the value in its
			// usual way.
			if (view instanceof ImageView && data instanceof Bitmap) {
				((ImageView) view).setImageBitmap((Bitmap) data);
				return true;
			}
			return false;
		}
	};

	public static int GetScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds to nearest: 100 dp at density 1.5 is 150.0 + 0.5,
		// giving 150, and 33 dp at 1.5 is 49.5 + 0.5, giving 50.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The id of the app's drawable with this name, or 0 when there is none.
	 */
	public static int getDrawableID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// A BitmapDrawable already holds a bitmap, so it is returned without drawing anything.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1; Math.max keeps the bitmap at least 1 x 1,
		// since createBitmap rejects a size of 0 or less.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap toGrayscale(Bitmap bmpOriginal) {
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 makes the filter a luminance mix, so each pixel is drawn in gray onto the
		// new bitmap and the original stays unchanged.
		cm.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		c.drawBitmap(bmpOriginal, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * Downloads the server's picture "<APIURL>/images/<name>.png" and sets it as the view's
	 * background.
	 */
	public static class setViewBackgroundDrawable extends AsyncTask<Void, Void, Bitmap> {
		private Context context;
		private View view;
		private String name;

		public setViewBackgroundDrawable(Context context, View view, String name) {
			this.context = context;
			this.view = view;
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				// APIURL with an empty apiurl falls back to the preference or the resource and has
				// no trailing slash, so name "bg" gives <base>/images/bg.png.
				InputStream in = new URL(URLParam.APIURL(context, "") + "/images/" + name + ".png").openStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// Any failure is only logged and returns null, which onPostExecute takes as
				// leaving the background as it was.
				LogPrint.d("Func", "background " + name + ": " + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), result));
			}
		}
	}
}
