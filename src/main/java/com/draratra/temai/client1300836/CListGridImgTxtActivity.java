/*
 * Shows a paged grid of server-supplied items, fetched by Content.List for the ActionItem passed
 * in the Intent, with a five-slot bottom bar and a QuickAction menu. The loadContent Runnable runs
 * the fetch on a worker thread and posts every view change to updateHandler, so the grid, titles
 * and menus are updated on the UI thread. Scrolling, the back slot, refresh, tapping an LItem and
 * activity results each set the shared fields CurrentPage, _ClearLB, _HasBack and forceRefresh
 * before starting loadContent, which reads them to decide whether to append to the lists or
 * replace them. The loading flag keeps most of these triggers from starting a second load while
 * one runs. Both inner adapters read the activity's citems and litems lists directly.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.CItem;
import com.draratra.temai.client1300836.api.Model.LItem;
import com.draratra.temai.client1300836.api.Model.StatusInfo;
import com.draratra.temai.client1300836.api.URLParam;
import com.draratra.temai.client1300836.api.Utility;
import com.draratra.temai.client1300836.component.MyGridImageTextItem;
import com.draratra.temai.client1300836.component.MyGridImageView;
import com.draratra.temai.client1300836.component.quickaction.QuickAction;
import com.draratra.temai.client1300836.component.quickaction.QuickActionItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launching Intent must carry extras, because onCreate reads them through getExtras() without
 * a null check, and it must carry a serializable "ActionItem" that every load and share uses.
 */
public class CListGridImgTxtActivity extends Activity {

	/**
	 * Holds the most recently loaded page. The back slot reads its BackParam and HasBack, and each
	 * successful load copies its Title into OrgTitle.
	 */
	Model.ListInfo listInfo = new Model.ListInfo();
	/**
	 * Its ActionParam is overwritten by the back slot and by LItem taps, so the next run of
	 * loadContent requests a different level with the same object.
	 */
	Model.ActionItem ai;
	/**
	 * Set at the start of loadContent. It is cleared on a failed status, on an exception, or at
	 * the end of the posted UI update of a successful load.
	 */
	boolean loading = false;

	GridView listgridView;
	TextView titleText, moreTextview;
	LinearLayout moreLayout;

	/**
	 * A 1-based page number. The scroll listener increments it before starting a load, and
	 * loadContent then overwrites it and TotalPage with the page values the server returns.
	 */
	int CurrentPage = 1;
	int TotalPage = 1;
	ProgressDialog progressDialog;

	private ArrayList<Model.CItem> citems = new ArrayList<Model.CItem>();
	private ArrayList<Model.LItem> litems = new ArrayList<Model.LItem>();
	/**
	 * _HasBack decides whether bottom slot 1 is shown after a load. _ClearLB true makes the next
	 * successful load replace both lists instead of appending to them.
	 */
	private boolean _HasBack = false;
	private boolean _ClearLB = false;

	boolean innerGroup = false;
	String innerBasicTitle = "";
	String OrgTitle = "";
	boolean innerMode = false;
	/**
	 * Grid cell width in pixels, set in onCreate to half the screen width. For example, a
	 * 720-pixel-wide screen gives 360.
	 */
	int LimitWidth = 140;

	QuickAction quickAction;
	/**
	 * Server action items of the last page, in the same order as the first entries of quickAction.
	 * This lets a quick-action position below its size index straight into it.
	 */
	ArrayList<Model.ActionItem> WActionItems = new ArrayList<Model.ActionItem>();
	GridView gridview;

	/**
	 * One map per bottom-bar slot, in the order 0 back, 1 browser-back, 2 first server action, 3
	 * browser-forward, 4 more/home. getChildAt(n) and onItemClick positions refer to this order.
	 */
	ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();

	private ImageDownloaderTask imageDownload;
	Context context;
	/**
	 * A grayscale copy of the app icon, passed as the placeholder bitmap to every image download.
	 */
	private Bitmap graybmp;
	/**
	 * Passed to Content.List. ReloadAll sets it, and it is cleared as soon as that call returns
	 * without throwing.
	 */
	boolean forceRefresh = false;

	private Runnable loadContent = new Runnable() {
		public void run() {
			loading = true;
			// detect something from internet
			try {
				// Blocking network call on the worker thread. It uses whatever ai.ActionParam and
				// CurrentPage the caller set just before starting the thread.
				listInfo = Content.List(CListGridImgTxtActivity.this, ai, CurrentPage, 0, forceRefresh);
				forceRefresh=false;
				// Dismissed before the status is checked, so the spinner closes on both the
				// failure and the success path.
				progressDialog.dismiss();
				// A failed status opens the action dialog and ends the load, so a retry, a
				// refresh or a child's reload can start a new one.
				if (!listInfo.Status.Status) {
					loading = false;
					// Copied into finals so the posted Runnable shows this load's status even if
					// listInfo is replaced before it runs.
					final StatusInfo status = listInfo.Status;
					final String returnCode = listInfo.Status.ReturnCode;
					updateHandler.post(new Runnable() {
						public void run() {
							GetActionDialog(CListGridImgTxtActivity.this, status);
							ArrayList<HashMap<String, Object>> aa = new ArrayList<HashMap<String, Object>>();

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text", returnCode);
							aa.add(map);
						}
					});
				} else {
					updateHandler.post(new Runnable() {
						public void run() {
							setTitle(getString(R.string.app_name));
						}
					});

					// Written on the worker thread before the update is posted, so the CurrentPage
					// > 1 test inside the update sees the server's page number.
					TotalPage = listInfo.CurrentPageInfo.TotalPages;
					CurrentPage = listInfo.CurrentPageInfo.CurrentPage;

					updateHandler.post(new Runnable() {
						public void run() {
							// A replacing load (_ClearLB) empties both lists. An appending load
							// only drops a trailing More placeholder so new items follow the real
							// ones.
							if (_ClearLB) {
								citems.clear();
								litems.clear();
							} else {
								// remove "more" button in the end of the list
								if (citems.size() > 0 && citems.get(citems.size() - 1) instanceof MoreCItem) {
									citems.remove(citems.size() - 1);
								}
								if (litems.size() > 0 && litems.get(litems.size() - 1) instanceof MoreLItem) {
									litems.remove(litems.size() - 1);
								}
							}

							// CItems take precedence: when a page has any, its LItems are ignored.
							// A page with neither leaves the grid's adapter and data untouched.
							if (listInfo.CItems.size() > 0) {
								for (Model.CItem citem : listInfo.CItems) {
									citems.add(citem);
								}

								// if it is the second page, no need to create
								// adapter again

								if (CurrentPage > 1) {
									// Later pages reuse the current adapter by pointing its mData
									// at the shared list and notifying it. If the grid holds the
									// other adapter type, the cast exception is caught and
									// ignored.
									try {
										((CItemAdapter) listgridView.getAdapter()).mData = citems;
										((CItemAdapter) listgridView.getAdapter()).notifyDataSetChanged();
									} catch (Exception ex3) {
										;
									}
								} else {
									// Page 1 gets a fresh adapter, whose mData starts as a
									// reference to citems itself, so later appends need only a
									// notify.
									listgridView.setAdapter(new CItemAdapter(CListGridImgTxtActivity.this));
								}

							} else if (listInfo.LItems.size() > 0) {
								for (Model.LItem litem : listInfo.LItems) {
									litems.add(litem);
								}

								// if it is the second page, no need to create
								// adapter again
								if (CurrentPage > 1) {
									try {
										((LItemAdapter) listgridView.getAdapter()).mData = litems;
										((LItemAdapter) listgridView.getAdapter()).notifyDataSetChanged();
									} catch (Exception ex2) {
										;
									}
								} else {
									listgridView.setAdapter(new LItemAdapter(CListGridImgTxtActivity.this));
								}
							}

							// Slot 1 appears only after an LItem tap has set _HasBack, and stays
							// hidden after the back slot finds no further level.
							if (!_HasBack) {
								gridview.getChildAt(1).setVisibility(View.GONE);
							} else {
								gridview.getChildAt(1).setVisibility(View.VISIBLE);
							}
							// Kept for onResume and for the share action, which both need the
							// title after listInfo may have changed.
							OrgTitle = listInfo.Title;
							// Inside a group, the title goes to the parent activity and the
							// in-layout titleText is hidden. If that throws, the same text goes to
							// titleText instead. With innerBasicTitle "Shop" and Title "Shoes" the
							// text becomes "Shop-Shoes".
							if (innerGroup) {
								try {
									if (!innerBasicTitle.equals("")) {
										CListGridImgTxtActivity.this.getParent().setTitle(Html.fromHtml(innerBasicTitle + "-" + listInfo.Title));
									} else {
										CListGridImgTxtActivity.this.getParent().setTitle(Html.fromHtml(listInfo.Title));
									}
									titleText.setVisibility(View.GONE);
								} catch (Exception ex) {
									if (!innerBasicTitle.equals("")) {
										titleText.setText(Html.fromHtml(innerBasicTitle + "-" + listInfo.Title));
									} else {
										titleText.setText(Html.fromHtml(listInfo.Title));
									}
									titleText.setVisibility(View.VISIBLE);
								}
							} else {
								setTitle(Html.fromHtml(listInfo.Title));
								titleText.setVisibility(View.GONE);
							}

							// An empty Comment hides both the catalog title layer and the comment
							// view. A non-empty one shows both and fills the comment as HTML.
							if (listInfo.Comment.equals("")) {
								findViewById(R.id.catalogtitlelayer).setVisibility(View.GONE);
							} else {
								findViewById(R.id.catalogtitlelayer).setVisibility(View.VISIBLE);
							}

							if (listInfo.Comment.equals("")) {
								findViewById(R.id.catacomment).setVisibility(View.GONE);
							} else {
								findViewById(R.id.catacomment).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.catacomment)).setText(Html.fromHtml(listInfo.Comment));
							}

							// The menu is rebuilt on every load: server action items first, then
							// refresh, share and backhome. This order keeps quickAction positions
							// aligned with WActionItems indices.
							quickAction.clearActionItem();
							// set action buttons
							WActionItems = listInfo.ActionItems;
							if (listInfo.ActionItems != null && listInfo.ActionItems.size() > 0) {
								for (int i = 0; i < listInfo.ActionItems.size(); i++) {
									Drawable icon = getResources().getDrawable(ActionICON.GetICONRes(CListGridImgTxtActivity.this, listInfo.ActionItems.get(i).ZID, listInfo.ActionItems.get(i).ActionID,
											listInfo.ActionItems.get(i).ActionName));
									QuickActionItem qai = new QuickActionItem();
									qai.setTitle(listInfo.ActionItems.get(i).ActionName);
									qai.setIcon(icon);
									qai.setIconURL(listInfo.ActionItems.get(i).IMG);
									quickAction.addActionItem(qai);

									// Only the first server action fills slot 2. It shows the
									// locally chosen icon at once, and a download then replaces it
									// when the item's IMG is non-empty.
									if (i == 0) {
										((ImageView) gridview.getChildAt(2).findViewById(R.id.ItemImage)).setImageDrawable(icon);
										gridview.getChildAt(2).setVisibility(View.VISIBLE);
										if (!"".equals(listInfo.ActionItems.get(i).IMG)) {
											imageDownload.download(CListGridImgTxtActivity.this, listInfo.ActionItems.get(i).IMG, (ImageView) gridview.getChildAt(2).findViewById(R.id.ItemImage), graybmp, 0, 0, null, 0);
										}
									}
								}
							} else {
								// With no server actions, slot 2 stays hidden, and its click
								// handler does nothing because WActionItems is empty.
								gridview.getChildAt(2).setVisibility(View.GONE);
							}

							// The tags of these fixed items are what the quick-action listener
							// matches on, for entries past the server actions.
							QuickActionItem qai = new QuickActionItem();
							qai.setTitle(getString(R.string.refresh));
							qai.setTag("refresh");
							qai.setIcon(getResources().getDrawable(R.drawable.button_icon_refresh));
							quickAction.addActionItem(qai);

							QuickActionItem qai2 = new QuickActionItem();
							qai2.setTitle(getString(R.string.share));
							qai2.setTag("share");
							qai2.setIcon(getResources().getDrawable(R.drawable.button_icon_fenxiang));
							quickAction.addActionItem(qai2);

							QuickActionItem qai3 = new QuickActionItem();
							qai3.setTitle(getString(R.string.backhome));
							qai3.setTag("backhome");
							qai3.setIcon(getResources().getDrawable(R.drawable.button_icon_home));
							quickAction.addActionItem(qai3);

							// When QuickAction reports a single item, slot 4 shows the home icon,
							// matching its click handler, which then goes home instead of opening
							// the menu.
							if (quickAction.ItemCount == 1)
								((ImageView) gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.button_icon_home));
							else
								((ImageView) gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.button_icon_more));

							gridview.getChildAt(4).setVisibility(View.VISIBLE);

							// Hides the "loading more" footer that the scroll listener shows
							// before starting a next-page load.
							if (moreLayout.getVisibility() == View.VISIBLE) {
								moreLayout.setVisibility(View.GONE);
								moreTextview.setVisibility(View.GONE);
							}
							// loading is cleared only once this update has run, so no other page
							// request can start while it is still waiting.
							loading = false;
						}
					});
				}
			} catch (Exception ex) {
				// On an exception, the dialog is closed and loading cleared here on the worker
				// thread. The message is then shown on the UI thread, with Retry rerunning
				// loadContent on the same CurrentPage and _ClearLB and Close finishing the
				// activity.
				progressDialog.dismiss();
				loading = false;
				updateHandler.post(new Runnable() {
					public void run() {
						try {
							new AlertDialog.Builder(CListGridImgTxtActivity.this).setIcon(R.drawable.icon32x32).setTitle(R.string.prompt).setMessage(ex.getMessage()).setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									progressDialog.show();
									new Thread(loadContent).start();
								}
							}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}).show();
						} catch (Exception ex1) {
							;
						}
					}
				});
			}
		}
	};

	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to that
	 * thread's looper. The code only uses post(), so handleMessage adds nothing.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AnalyticsType "2" selects MobileProbe here and in onPause/onResume, and "1" selects
		// NdAnalytics in those two.
		if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
		MyApplication.mApp.addActivity(this);
		try {
			// Zone info and the saved login string are loaded once, when ZIDInfos is still null.
			// Any failure is ignored, leaving it null so a later onCreate tries again.
			if (URLParam.ZIDInfos == null) {
				URLParam.ZIDInfos = Content.ZIDList(this, 0,Func.GetScreenWidth(this), false).ZIDInfos;
				SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
				URLParam.LoginStr = sp.getString("loginstr", "");
			}
		} catch (Exception ex) {
		}

		// requestFeature must be called before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.uigridtxt);
		imageDownload = new ImageDownloaderTask(this);
		
		CheckAlarmReceiver.ShowCount=0;

		graybmp = Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));

		listgridView = (GridView) findViewById(R.id.gridcdatalist);
		titleText = (TextView) findViewById(R.id.catatitle);
		moreTextview = (TextView) findViewById(R.id.MoreTextView);
		moreLayout = (LinearLayout) findViewById(R.id.MoreLayout);
		ai = (Model.ActionItem) getIntent().getSerializableExtra("ActionItem");

		// In inner mode the activity sits inside a tab, so its own footer bar is hidden.
		innerMode = this.getIntent().getExtras().getBoolean("innerMode");
		if (innerMode) { // 内嵌于tab中，则下方条隐藏
			findViewById(R.id.footerList).setVisibility(View.GONE);
		}
		innerGroup = this.getIntent().getExtras().getBoolean("innerGroup");
		innerBasicTitle = this.getIntent().getExtras().getString("innerBasicTitle");
		// Normalised to "" so the equals("") tests in loadContent and onResume never meet null.
		if (innerBasicTitle == null) {
			innerBasicTitle = "";
		}

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int tmpW = metrics.widthPixels;
		// A zero width falls back to 280, which gives LimitWidth 140.
		if (tmpW == 0)
			tmpW = 280;
		LimitWidth = (tmpW) / 2;

		gridview = (GridView) findViewById(R.id.BottomBar);

		quickAction = new QuickAction(this);
		// Five columns, one for each entry in btnImageItem.
		gridview.setNumColumns(5);
		gridview.setColumnWidth(40);

		btnImageItem.clear();
		// 添加项目内容
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The map is added before it is filled. The list keeps the reference, so the puts that
		// follow still reach the adapter.
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_browserback)).getBitmap());
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(R.drawable.icon32x32)).getBitmap());
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_browserforward)).getBitmap());
		map.put("ItemText", "");

		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(R.drawable.button_icon_more)).getBitmap());
		map.put("ItemText", "");

		SimpleAdapter saImageItems = new SimpleAdapter(this,
				btnImageItem,// 数据来源
				R.layout.bottom_griditem_img,// 子项的XML实现
				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage", "ItemText" },
				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.ItemImage, R.id.ItemText });
		// 添加并且显示

		saImageItems.setViewBinder(Func.bitmapBinder);
		// Func.bitmapBinder is set so the Bitmap values can reach the ImageViews. SimpleAdapter by
		// itself binds images only from resource ids or strings.
		gridview.setAdapter(saImageItems);
		gridview.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

			public void onChildViewAdded(View parent, View child) {

				// When all five slots have been added, slots 1 to 4 are hidden, leaving only back
				// until a load shows the others.
				if (gridview.getChildCount() == 5) {
					gridview.getChildAt(1).setVisibility(View.GONE);
					gridview.getChildAt(2).setVisibility(View.GONE);
					gridview.getChildAt(3).setVisibility(View.GONE);
					gridview.getChildAt(4).setVisibility(View.GONE);
				}
			}

			public void onChildViewRemoved(View parent, View child) {
			}

		});

		listgridView.setOnScrollListener(new OnScrollListener() {
			/**
			 * 主要是判断当前的widget显示的最后的一条是否是计算之后的倒数第一条
			 */
			private int priorFirst = -1;

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires only when the grid holds more items than fit on screen and its last item
				// is visible. For example, first 14 with 6 visible and 20 in total gives 14+6=20.
				if (visibleItemCount < totalItemCount && firstVisibleItem + visibleItemCount == totalItemCount) {
					// The same first-visible position does not trigger twice, so repeated scroll
					// callbacks at the bottom start at most one request.
					if (firstVisibleItem == priorFirst) {
						return;
					}
					priorFirst = firstVisibleItem;
					// Appends the next page only if one remains and no load is running.
					// CurrentPage is raised before the thread starts because loadContent requests
					// that page.
					if (CurrentPage < TotalPage && !loading) {
						_ClearLB = false;
						moreLayout.setVisibility(View.VISIBLE);
						moreTextview.setVisibility(View.VISIBLE);
						CurrentPage = CurrentPage + 1;
						new Thread(loadContent).start();
					}
				}
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,// The AdapterView
														// where the click
														// happened
					View view,// The view within the AdapterView that was
								// clicked
					int position,// The position of the view in the adapter
					long id// The row id of the item that was clicked
			) {
				// Slot positions follow btnImageItem: 0 closes, 1 goes back a level, 2 runs the
				// first server action, 3 does nothing, and 4 opens the menu or goes home.
				if (position == 0) {
					CListGridImgTxtActivity.this.finish();
				} else if (position == 1 && !loading) {
					// Back reloads page 1 with listInfo.BackParam, replacing the current list. The
					// back slot is hidden when the server reports that there is no further level
					// to go back to. Like ReloadAll, it is ignored while a load runs.
					_ClearLB = true;
					// Back always reloads page 1 with listInfo.BackParam.
					CurrentPage = 1;
					ai.ActionParam = listInfo.BackParam;
					if (!listInfo.HasBack) {
						_HasBack = false;
						view.setVisibility(View.GONE);
					}
					// Already false here because of the guard above.
					loading = false;

					// A new dialog is created for each load started here, and progressDialog then
					// refers to it, so loadContent dismisses this one.
					progressDialog = new ProgressDialog(CListGridImgTxtActivity.this);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.loadingstring1));
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.show();
					new Thread(loadContent).start();
				} else if (position == 2) {
					if (WActionItems.size() > 0) {
						ActionItem ai = WActionItems.get(0);
						ActionHandle.GetOpenIntent(CListGridImgTxtActivity.this, ai);
					}
				} else if (position == 3) {

				} else if (position == 4) {
					// A menu with more than one item is shown anchored to the slot. Otherwise home
					// is opened with CLEAR_TOP and SINGLE_TOP.
					if (quickAction.ItemCount > 1)
						quickAction.show(view);
					else {
						Intent cintent = new Intent(CListGridImgTxtActivity.this, main.class);
						cintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						cintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						CListGridImgTxtActivity.this.startActivity(cintent);
					}

				}
			}

		});

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			public void onItemClick(int pos) {
				// Positions below WActionItems.size() are server actions. Higher positions are the
				// fixed refresh, share and backhome entries, matched by tag.
				if (WActionItems.size() > pos) {
					ActionItem ai = WActionItems.get(pos);
					ActionHandle.GetOpenIntent(CListGridImgTxtActivity.this, ai);

					return;
				} else {
					String tag = quickAction.getActionItem(pos).getTag();
					if (tag.equals("backhome")) {
						Intent cintent = new Intent(CListGridImgTxtActivity.this, main.class);
						cintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						cintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						CListGridImgTxtActivity.this.startActivity(cintent);
					} else if (tag.equals("option")) {
						openOptionsMenu();
					} else if (tag.equals("share")) {
						// The share dialog uses the ai field, the activity's current ActionItem,
						// together with the last loaded title.
						ActionHandle.GetShareDialog(CListGridImgTxtActivity.this, OrgTitle, ai);
					} else if (tag.equals("refresh")) {
						ReloadAll(CListGridImgTxtActivity.this);
					}
				}
			}
		});

		// Initial load: page 1 with the Intent's ActionItem. It runs after all listeners are in
		// place, so the first update can use them.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loadingstring1));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();

		new Thread(loadContent).start();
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

	/**
	 * Item layout is the status's action names, then Retry unless NoRetry, then Close. With 2
	 * actions and NoRetry false this gives 4 entries [a0, a1, Retry, Close]. With NoRetry true it
	 * gives 3, [a0, a1, Close].
	 */
	public void GetActionDialog(Context context, final StatusInfo status) {
		int count = status.ActionItems.size() + 1;
		if (!status.NoRetry) {
			count = count + 1;
		}
		final CharSequence[] items = new CharSequence[count];
		for (int i = 0; i < status.ActionItems.size(); i++) {
			items[i] = status.ActionItems.get(i).ActionName;
		}
		if (!status.NoRetry) {
			items[items.length - 2] = getString(R.string.retry);
		}
		items[items.length - 1] = getString(R.string.close);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.prompt) + ":" + status.ReturnCode);
		builder.setIcon(R.drawable.icon32x32);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				moreLayout.setVisibility(View.GONE);
				moreTextview.setVisibility(View.GONE);
				// Every choice first hides the "loading more" footer. An action index opens that
				// action, and Retry reruns loadContent without a progress dialog.
				if (item < status.ActionItems.size()) {
					ActionHandle.GetOpenIntent(CListGridImgTxtActivity.this, status.ActionItems.get(item));
				} else {
					// Index size() is Retry only when NoRetry is false. Otherwise that index is
					// Close, and the dialog just closes.
					if (item == status.ActionItems.size() && !status.NoRetry) {
						new Thread(loadContent).start();
					} else if (item == items.length - 1) {
					}
				}
			}
		});
		try {
			builder.create().show();

		} catch (Exception ex4) {
			;
		}
	}

	/**
	 * A forced reload of page 1 that replaces both lists, and does nothing while a load is
	 * running. It always returns false.
	 */
	private boolean ReloadAll(Context context) {

		if (!loading) {
			forceRefresh = true;
			CurrentPage = 1;
			_ClearLB = true;

			progressDialog = new ProgressDialog(CListGridImgTxtActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loadingstring1));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();

			new Thread(loadContent).start();
		}

		return false;
	}

	/**
	 * Only request code 60234 is handled. Result 1 finishes, 7 opens home with CLEAR_TOP, 8 does
	 * the same with RELOAD set to true, 2 reloads this list, and 6 finishes with result 2. Other
	 * results are ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent cintent;
		switch (requestCode) {
		case 60234:
			switch (resultCode) {
			case 1:
				CListGridImgTxtActivity.this.finish();
				break;
			case 7:
				cintent = new Intent(CListGridImgTxtActivity.this, main.class);
				cintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				CListGridImgTxtActivity.this.startActivity(cintent);
				break;
			case 8:
				cintent = new Intent(CListGridImgTxtActivity.this, main.class);
				cintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				cintent.putExtra("RELOAD", true);
				CListGridImgTxtActivity.this.startActivity(cintent);
				break;
			case 2:
				ReloadAll(this);
				break;
			case 6:
				this.setResult(2);
				CListGridImgTxtActivity.this.finish();
				break;
			}
			break;
		}
	}

	protected void onResume() {
		super.onResume();

		if (getString(R.string.AnalyticsType).equals("1")) {
			NdAnalytics.onStartSession(this);
		} else if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onResume(this);
		}

		// Reapplies the parent's title from OrgTitle each time the activity resumes. Before the
		// first load finishes, OrgTitle is still "". Failures are ignored.
		if (innerGroup) {
			try {
				if (!innerBasicTitle.equals("")) {
					this.getParent().setTitle(Html.fromHtml(innerBasicTitle + "-" + OrgTitle));
				} else {
					this.getParent().setTitle(Html.fromHtml(OrgTitle));
				}
			} catch (Exception ex) {
				;
			}
		}

	}

	/**
	 * loadContent removes one instance of this type from the end of litems before appending the
	 * next page.
	 */
	static class MoreLItem extends LItem {
		private static final long serialVersionUID = 6743961097064079874L;

		MoreLItem(String CataName) {
			this.CataName = CataName;
		}
	}

	/**
	 * loadContent removes one instance of this type from the end of citems before appending the
	 * next page.
	 */
	static class MoreCItem extends CItem {
		private static final long serialVersionUID = 4928038244174773571L;

		MoreCItem(String Title) {
			this.Title = Title;
		}
	}

	/**
	 * Shows each LItem as a tappable image. mData starts as the activity's litems list, and
	 * loadContent re-points it only for later pages.
	 */
	class LItemAdapter extends BaseAdapter {
		private ArrayList<Model.LItem> mData = litems;
		private Context context;

		LItemAdapter(Context c) {
			context = c;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			MyGridImageView img = null;

			// A new view is built only when there is no convertView. A null item at this position
			// then returns null.
			if (convertView == null) {
				final Model.LItem item = mData.get(position);
				if (item == null) {
					return null;
				} else {
					img = new MyGridImageView(context, true);
					// Each cell is LimitWidth wide and 30 pixels taller. For example, LimitWidth
					// 360 gives a 360×390 cell.
					img.setLayoutParams(new GridView.LayoutParams(LimitWidth, LimitWidth + 30));
					img.setAdjustViewBounds(false);
					img.setScaleType(ImageView.ScaleType.CENTER);
				}
			} else {
				img = (MyGridImageView) convertView;
			}

			final Model.LItem item = mData.get(position);
			imageDownload.download(context, Utility.GetImageShowURL(context, item.ImgUrl, LimitWidth), img, graybmp, 0, 0, null, 0);

			img.setClickable(true);
			// Tapping an LItem drills into it by reloading page 1 with the item's ActionParam,
			// replacing the list and enabling the back slot; it is ignored while a load runs.
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (loading) {
						return;
					}
					CurrentPage = 1;
					ai.ActionParam = item.ActionParam;
					_HasBack = true;
					_ClearLB = true;
					progressDialog = new ProgressDialog(v.getContext());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setMessage(getString(R.string.loadingstring1));
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(true);
					progressDialog.show();
					new Thread(loadContent).start();
				}
			});
			return img;
		}
	}

	/**
	 * Renders CItems in one of two layouts, the CTYPE_TAOBAO layout or the generic image-and-text
	 * item. The holder type stored in a recycled view's tag decides whether that view can be
	 * reused.
	 */
	class CItemAdapter extends BaseAdapter {
		int zid;
		private ArrayList<Model.CItem> mData = citems;
		private Context context;
		private LayoutInflater mInflater;

		CItemAdapter(Context c) {
			context = c;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Content width is the cell width minus 20dp. For example, LimitWidth 360 at density 2
			// gives 360-40=320.
			int wh = LimitWidth - Func.dip2px(context, 20);
			ViewHolder vh = null;
			final Model.CItem item = mData.get(position);
			if (item == null) {
				return null;
			} else {
				boolean handled = false;
				// A null cObject or CType 0 uses the generic layout. CTYPE_WEIBO also falls
				// through to it, because handled stays false.
				if (item.cObject != null && item.cObject.CType != 0) {
					switch (item.cObject.CType) {
					case Model.CObject.CTYPE_TAOBAO:
						handled = true;
						TaobaoHolder th = null;
						// A recycled view is reused only when its tag is a TaobaoHolder. Otherwise
						// a new layout is inflated and its sizes are fixed once here.
						if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TaobaoHolder) {
							th = (TaobaoHolder) convertView.getTag();
						} else {
							th = new TaobaoHolder();
							convertView = mInflater.inflate(R.layout.listitemgrid_shop, null);
							th.listicon = (ImageView) convertView.findViewById(R.id.listicon);
							th.title = (TextView) convertView.findViewById(R.id.title);
							th.itembar = (RelativeLayout) convertView.findViewById(R.id.itembar);
							th.Status = (TextView) convertView.findViewById(R.id.Status);
							th.PromotionPrice = (TextView) convertView.findViewById(R.id.PromotionPrice);
							th.OriginalPrice = (TextView) convertView.findViewById(R.id.OriginalPrice);

							th.listicon.getLayoutParams().width = wh;
							th.listicon.getLayoutParams().height = wh;

							th.itembar.getLayoutParams().width = wh;
							// The bar is a quarter of the content width plus 10. For example, wh
							// 320 gives 90.
							th.itembar.getLayoutParams().height = wh / 4 + 10;

							convertView.setTag(th);
						}
						// Whether Picture is empty decides visibility, while the image loaded is
						// item.ImgUrl sized to wh×wh.
						if (!item.cObject.taobao.Picture.equals("")) {
							th.listicon.setVisibility(View.VISIBLE);
							String url = Utility.GetImageShowURL(context, item.ImgUrl, wh, wh);
							imageDownload.download(context, url, th.listicon, graybmp, wh, wh, null, 0);
						} else {
							th.listicon.setVisibility(View.GONE);
						}
						if (!item.cObject.taobao.Name.equals("")) {
							th.title.setVisibility(View.VISIBLE);
							th.title.setText(Html.fromHtml(item.cObject.taobao.Name));
						} else {
							th.title.setVisibility(View.GONE);
						}
						if (item.cObject.taobao.PromotionType != 0) {
							// The bar background is looked up as a resource named "tab_" plus
							// PromotionType. When no such resource exists,
							// Func.setViewBackgroundDrawable sets it asynchronously.
							int drawableID = Func.getDrawableID(context, "tab_" + item.cObject.taobao.PromotionType);
							if (drawableID == 0) {
								new Func.setViewBackgroundDrawable(context, th.itembar, "tab_" + item.cObject.taobao.PromotionType).execute(new Void[0]);
							} else {
								th.itembar.setBackgroundResource(drawableID);
							}
						} else {
							th.itembar.setBackgroundResource(R.drawable.tab_3);
						}

						// A price of "0" hides the promotion price. The original price is hidden
						// for "0" or "", and is otherwise struck through.
						if (!item.cObject.taobao.PromotionPrice.equals("0")) {
							th.PromotionPrice.setVisibility(View.VISIBLE);
							th.PromotionPrice.setText(getString(R.string.yuan) + item.cObject.taobao.PromotionPrice);
						} else {
							th.PromotionPrice.setVisibility(View.GONE);
						}

						if (!item.cObject.taobao.OriginalPrice.equals("0") && !item.cObject.taobao.OriginalPrice.equals("")) {
							th.OriginalPrice.setVisibility(View.VISIBLE);
							th.OriginalPrice.setText(getString(R.string.yuan) + item.cObject.taobao.OriginalPrice);
							th.OriginalPrice.getPaint().setFlags(th.OriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							th.OriginalPrice.setVisibility(View.GONE);
						}
						// A PromotionType of 0 takes the default red, as its tab_3 bar does.
						if (item.cObject.taobao.PromotionType != 0) {
							switch (item.cObject.taobao.PromotionType) {
							case 1:
								th.tip = 0xff8d8d8d;
								break;
							case 2:
								th.tip = 0xff50892b;
								break;
							case 3:
								th.tip = 0xffff4204;
								break;
							case 4:
								th.tip = 0xff14a3a9;
								break;
							default:
								th.tip = 0xffff4204;
								break;
							}
						} else {
							th.tip = 0xffff4204;
						}
						// The status label takes the tip colour chosen above for its background.
						if (!item.cObject.taobao.Status.equals("")) {
							th.Status.setVisibility(View.VISIBLE);
							th.Status.setBackgroundColor(th.tip);
							th.Status.setText(item.cObject.taobao.Status);
						} else {
							th.Status.setVisibility(View.GONE);
						}

						// Gives press feedback by changing the background on down and resetting it
						// on any other action except move. Returning false lets the click listener
						// still fire.
						convertView.setOnTouchListener(new OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								if (event.getAction() == MotionEvent.ACTION_DOWN) {
									v.setBackgroundColor(v.getResources().getColor(R.color.listcolor_press));
								} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

								} else {
									v.setBackgroundColor(v.getResources().getColor(R.color.listcolor1));
								}
								return false;
							}
						});

						convertView.setBackgroundColor(context.getResources().getColor(R.color.listcolor1));
						// A tap opens the first ActionItem marked DefaultAction, or the first item
						// when none is marked. Nothing happens when the item has no actions.
						convertView.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (item.ActionItems != null && item.ActionItems.size() > 0) {
									ActionItem taction = item.ActionItems.get(0);
									for (int i = 0; i < item.ActionItems.size(); i++) {
										if (item.ActionItems.get(i).DefaultAction) {
											taction = item.ActionItems.get(i);
											break;
										}
									}
									if (taction != null) {
										ActionHandle.GetOpenIntent(CListGridImgTxtActivity.this, taction);
									}
									return;
								}
							}
						});
						break;
					case Model.CObject.CTYPE_WEIBO:
						break;
					}
				}
				if (!handled) {
					// Generic path: a recycled view is reused only when its tag is a ViewHolder,
					// so a recycled shop view is never rebound here.
					if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ViewHolder) {
						vh = (ViewHolder) convertView.getTag();
					} else {
						vh = new ViewHolder();
						MyGridImageTextItem mlistItem = new MyGridImageTextItem(context, wh, true);
						convertView = mlistItem;
						vh.pic = mlistItem.mImage;
						vh.text = mlistItem.mText;
						vh.comment = mlistItem.mComment;
						convertView.setTag(vh);
					}
					// Width is fixed to LimitWidth, and height follows the content.
					convertView.setLayoutParams(new GridView.LayoutParams(LimitWidth, LayoutParams.WRAP_CONTENT));
					convertView.setClickable(true);
					vh.pic.setAdjustViewBounds(false);
					vh.pic.setScaleType(ImageView.ScaleType.CENTER);
					vh.text.setText(Html.fromHtml(item.Title));
					vh.comment.setText(Html.fromHtml(item.Summary));
					// The requested image is 90% of the content width. For example, wh 320 gives
					// 288.
					imageDownload.download(context, Utility.GetImageShowURL(context, item.ImgUrl, (int) (wh * 0.9)), vh.pic, graybmp, 0, 0, null, 0);
					// In this layout only the picture opens the item's default action, chosen the
					// same way as in the shop layout.
					vh.pic.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (item.ActionItems != null && item.ActionItems.size() > 0) {
								ActionItem taction = item.ActionItems.get(0);
								for (int i = 0; i < item.ActionItems.size(); i++) {
									if (item.ActionItems.get(i).DefaultAction) {
										taction = item.ActionItems.get(i);
										break;
									}
								}
								if (taction != null) {
									ActionHandle.GetOpenIntent(CListGridImgTxtActivity.this, taction);
								}
								return;
							}
						}
					});
				}
				return convertView;
			}
		}

		/**
		 * Cached views of the shop layout, plus tip, the status colour computed for the current
		 * item.
		 */
		private class TaobaoHolder {
			ImageView listicon;
			TextView title;
			RelativeLayout itembar;
			TextView Status;
			TextView OriginalPrice;
			TextView PromotionPrice;
			int tip;
		}

		/**
		 * Cached views of a MyGridImageTextItem, reused when a recycled view carries this holder.
		 */
		private class ViewHolder {
			TextView text;
			TextView comment;
			ImageView pic;
		}
	}
}
