/*
 * Collects QuickActionItems. On show it builds their rows afresh in a vertical LinearLayout inside
 * a focusable PopupWindow dropped below the anchor. Each row shows the item's icon at once; when
 * the icon URL is not empty, the small app icon takes its place as placeholder until the
 * downloaded picture arrives. A tap closes the popup and passes the row's position to the
 * listener, and that position is also the index getActionItem takes.
 */
package com.draratra.temai.client1300836.component.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draratra.temai.client1300836.R;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;

import java.util.ArrayList;

/**
 * A popup menu of QuickActionItem rows (icon and title) shown at an anchor view. A tap on a row
 * reports its position and closes the menu.
 */
public class QuickAction {
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	/**
	 * Mirrors items.size(); addActionItem and clearActionItem both update it.
	 */
	public int ItemCount = 0;
	private Context context;
	private ArrayList<QuickActionItem> items = new ArrayList<QuickActionItem>();
	private OnActionItemClickListener listener;
	private PopupWindow window;

	public QuickAction(Context context) {
		this.context = context;
	}

	public void addActionItem(QuickActionItem item) {
		items.add(item);
		ItemCount = items.size();
	}

	public void clearActionItem() {
		items.clear();
		ItemCount = 0;
	}

	public QuickActionItem getActionItem(int pos) {
		return items.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(context.getResources().getColor(R.color.navitemunpressColor));
		ImageDownloaderTask downloader = new ImageDownloaderTask(context);
		for (int i = 0; i < items.size(); i++) {
			// Copied into a final local so each row's listener keeps its own index.
			final int pos = i;
			QuickActionItem item = items.get(i);
			LinearLayout row = new LinearLayout(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(12, 8, 24, 8);
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(item.getIcon());
			if (!"".equals(item.getIconURL())) {
				downloader.download(context, item.getIconURL(), icon, R.drawable.icon32x32, 0, 0, null, 0);
			}
			row.addView(icon);
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextColor(context.getResources().getColor(R.color.listtitlecolor));
			title.setPadding(12, 0, 0, 0);
			row.addView(title);
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// window is already set when a row can be tapped, because rows only become
					// reachable once the popup is shown below.
					window.dismiss();
					if (listener != null) {
						listener.onItemClick(pos);
					}
				}
			});
			list.addView(row);
		}
		window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that, together with setOutsideTouchable, a touch
		// outside the popup closes it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
		window.showAsDropDown(anchor);
	}
}
