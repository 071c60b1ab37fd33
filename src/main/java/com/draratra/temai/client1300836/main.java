/*
 * Runs the start screen. onCreate registers the activity with the application, wires the zone
 * grid, starts CheckNewService and calls load() with the RELOAD extra as its force flag, and
 * onNewIntent calls load(true) again when that extra is set. load() works on a new thread: it
 * registers automatically when the "login" preferences hold no login string, saves the returned
 * credentials, publishes the login string to URLParam and requests the zone list. Results are
 * posted through the Handler to the UI thread, which swaps in the zones, refreshes the grid and
 * rebuilds the options menu. Every failure path ends in a dialog whose retry button reruns load()
 * with the same flag.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.URLParam;
import com.draratra.temai.client1300836.api.User;

import java.util.ArrayList;

/**
 * The start screen: logs in on first start, starts the new-content check and shows the zones as a
 * grid. A zone with several actions opens as a tab group, one with a single action opens it.
 */
public class main extends Activity {
	private GridView zoneGrid;
	private ImageDownloaderTask imageDownload;
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted from the
	 * loader thread run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Empty until a load succeeds, so the grid starts with no cells. It is replaced as a whole on
	 * the UI thread and never changed in place, and the adapter reads it on every call.
	 */
	private ArrayList<Model.ZIDInfo> zones = new ArrayList<Model.ZIDInfo>();
	/**
	 * Stays false until the zone list reports otherwise, so the two account menu entries show
	 * before the first load completes.
	 */
	private boolean hideAccount = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
		MyApplication.mApp.addActivity(this);
		setContentView(R.layout.main);
		imageDownload = new ImageDownloaderTask(this);
		zoneGrid = (GridView) findViewById(R.id.ZoneGrid);
		zoneGrid.setAdapter(new ZoneAdapter());
		zoneGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Model.ZIDInfo zone = zones.get(position);
				// A zone with no action items does nothing when tapped.
				if (zone.ActionItems.size() > 1) {
					Intent intent = new Intent(main.this, ContentActivityGroup.class);
					intent.putExtra("zidinfo", zone);
					startActivity(intent);
				} else if (zone.ActionItems.size() == 1) {
					ActionHandle.GetOpenIntent(main.this, zone.ActionItems.get(0));
				}
			}
		});
		startService(new Intent(this, CheckNewService.class));
		// A missing RELOAD extra means a normal load, with false passed as httpForce.
		load(getIntent().getBooleanExtra("RELOAD", false));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("RELOAD", false)) {
			load(true);
		}
	}

	/**
	 * Logs in when no login is stored, then loads the zones, all off the UI thread.
	 */
	private void load(final boolean httpForce) {
		new Thread(new Runnable() {
			public void run() {
				try {
					SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
					// A missing or empty login string triggers automatic registration; once one is
					// stored, later loads go straight to the zone request.
					if (sp.getString("loginstr", "").equals("")) {
						Model.AutoRegStatusInfo reg = User.AutoReg(main.this);
						if (!reg.Status.Status) {
							// Nothing is saved on this path, so a retry attempts registration
							// again.
							fail(reg.Status.ReturnCode);
							return;
						}
						// commit() writes before returning, so the read just below sees the new
						// login string.
						sp.edit().putString("loginstr", reg.LoginStr).putString("username", reg.UserName)
								.putString("password", reg.PassWord).commit();
					}
					URLParam.LoginStr = sp.getString("loginstr", "");
					// httpForce is passed through unchanged, both here and to any retry.
					final Model.ZIDList list = Content.ZIDList(main.this, 0, Func.GetScreenWidth(main.this), httpForce);
					if (!list.Status.Status) {
						fail(list.Status.ReturnCode);
						return;
					}
					// zones and hideAccount are assigned inside this post, on the UI thread, which
					// is where the adapter and the menu read them.
					handler.post(new Runnable() {
						public void run() {
							URLParam.ZIDInfos = list.ZIDInfos;
							hideAccount = list.HideAccount;
							zones = list.ZIDInfos;
							((BaseAdapter) zoneGrid.getAdapter()).notifyDataSetChanged();
							// Rebuilds the menu so onCreateOptionsMenu reads the new hideAccount
							// value.
							invalidateOptionsMenu();
						}
					});
				} catch (Exception e) {
					// Catches any exception from registration or the zone request; its message may
					// be null.
					fail(e.getMessage());
				}
			}

			// Belongs to the anonymous Runnable, so it sees the final httpForce. Retry calls
			// load() again, which starts a fresh thread, and Close only dismisses the dialog.
			private void fail(final String message) {
				handler.post(new Runnable() {
					public void run() {
						new AlertDialog.Builder(main.this).setIcon(R.drawable.icon32x32).setTitle(R.string.prompt)
								.setMessage(message)
								.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										load(httpForce);
									}
								}).setNegativeButton(R.string.close, null).show();
					}
				});
			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids 1 and 2 are the ones onOptionsItemSelected matches; when hideAccount is true the
		// menu gets neither.
		if (!hideAccount) {
			menu.add(0, 1, 0, R.string.userinfo);
			menu.add(0, 2, 1, R.string.changename);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 and 2 report the event as consumed; any other id goes to the default handling.
		if (item.getItemId() == 1) {
			startActivity(new Intent(this, UserInfoActivity.class));
		} else if (item.getItemId() == 2) {
			startActivity(new Intent(this, ChangeUsernameActivity.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics type "1" opens a session here and onPause closes it. Type "2" pairs with the
		// probe call in onCreate, and any other value skips analytics.
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStopSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onPause(this);
		}
	}

	/** One cell a zone: its picture over its name. */
	class ZoneAdapter extends BaseAdapter {
		public int getCount() {
			return zones.size();
		}

		public Object getItem(int position) {
			return zones.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates a tabitem layout only when no recycled view is offered; a reused view
				// is rebound below.
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.tabitem, null);
			}
			Model.ZIDInfo zone = zones.get(position);
			// Requested on every bind, recycled views included, so a reused cell gets the ZIMG of
			// its current position.
			imageDownload.download(main.this, zone.ZIMG, (ImageView) view.findViewById(R.id.tabicon), R.drawable.icon, 0, 0, null, 0);
			((TextView) view.findViewById(R.id.tabtext)).setText(zone.ZName);
			return view;
		}
	}
}
