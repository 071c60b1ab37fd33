/*
 * Shows the URLs in the piclist extra as a three-column grid of square thumbnails. Each cell asks
 * Utility.GetImageShowURL for a server-scaled copy at the cell size and loads it through one
 * shared ImageDownloaderTask. A tap opens that picture's URL in ImageViewerActivity.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.Utility;

/**
 * The pictures of the piclist extra as a grid; a tap shows one in ImageViewerActivity.
 */
public class AlbumActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers in the app's activity list, as the viewer screens here do.
		MyApplication.mApp.addActivity(this);
		final String[] piclist = getIntent().getStringArrayExtra("piclist");
		final ImageDownloaderTask imageDownload = new ImageDownloaderTask(this);
		// E.g. 100 dp at density 2.0 gives 200 px; the same size is used for the cell and for the
		// picture requested from the server.
		final int size = Func.dip2px(this, 100);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new BaseAdapter() {
			public int getCount() {
				return piclist.length;
			}

			public Object getItem(int position) {
				return piclist[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused. download resets it to the placeholder and records the
				// new request first, so a late answer for the cell's old position is not shown in
				// it.
				ImageView image = convertView == null ? new ImageView(AlbumActivity.this) : (ImageView) convertView;
				image.setLayoutParams(new GridView.LayoutParams(size, size));
				// The server URL already asks for the scaled size, so download gets 0 x 0 and does
				// no scaling of its own.
				imageDownload.download(AlbumActivity.this, Utility.GetImageShowURL(AlbumActivity.this, piclist[position], size, size),
						image, R.drawable.icon, 0, 0, null, 0);
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumActivity.this, ImageViewerActivity.class);
				intent.putExtra("SourceID", piclist[position]);
				startActivity(intent);
			}
		});
		setContentView(grid);
	}
}
