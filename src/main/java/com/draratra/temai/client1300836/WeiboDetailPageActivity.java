/*
 * Shows one microblog post loaded from the server: its author, text, a picture or a reposted post,
 * and a paged list of comments or forwards under it. onCreate builds a five-cell bottom bar and a
 * quick action menu, then runs loadContent on a worker thread. loadContent stores the response in
 * DetailPageInfo, hands the post to setUI, and posts the menu and bar updates to the UI thread
 * through mHandler. The comment and forward tabs swap CommentForwardAdapter instances on one list.
 * A trailing "see more" row starts loadMoreList, which fetches the next page through listai and
 * the active tab's page counter and appends it. A false status from either fetch opens
 * GetActionDialog, and an exception during the detail load opens a retry dialog.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.LogPrint;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.Utility;
import com.draratra.temai.client1300836.component.MyListView;
import com.draratra.temai.client1300836.component.quickaction.QuickAction;
import com.draratra.temai.client1300836.component.quickaction.QuickActionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class WeiboDetailPageActivity extends Activity {
	/**
	 * Read from the launching intent's "ActionItem" extra; its ZID, ActionID and ActionParam
	 * choose the post that loadContent requests.
	 */
	private Model.ActionItem detailPageAI;
	private ImageDownloaderTask imageDownloader;
	/**
	 * Written on the loading thread and read later by posted runnables and by the share action, so
	 * those callers expect a completed load.
	 */
	private Model.HtmlPageInfo DetailPageInfo;
	/**
	 * Grayscale copy of the app icon, passed to every image download in this class as its
	 * placeholder bitmap.
	 */
	private Bitmap graybmp;
	private GridView gridview;
	private ProgressDialog progressDialog;
	
	/**
	 * Written by the loadMoreList worker and read by the runnable it posts, which appends the page
	 * to the active adapter.
	 */
	private Model.MoreCommentList listInfo = new Model.MoreCommentList();
	/**
	 * Paging action for the list in the active tab, passed to Content.getCommentList; null when
	 * that list reported no further page.
	 */
	private Model.ActionItem listai;
	/**
	 * Both counters start at 2 because page 1 of each list comes inside the detail response. A
	 * counter moves on only when a fetched page reports More.
	 */
	private int CommentCurrentPage = 2,ForwardCurrentPage = 2;
	
	//快捷列表
	private ArrayList<Model.ActionItem> WActionItems = new ArrayList<Model.ActionItem>();
	/**
	 * One map per bottom-bar cell, in column order: 0 back, 1 and 3 blank, 2 the first server
	 * action once loaded, 4 more or home.
	 */
	private ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();
	private QuickAction quickAction;
	
	/**
	 * Set by loadContent on entry and cleared when the load ends, so ReloadAll waits only for a
	 * running load.
	 */
	private boolean loading = false;
	/**
	 * Created during field initialisation on the main thread, so every Runnable posted to it runs
	 * on the UI thread, where views may be touched.
	 */
	private Handler mHandler = new Handler();
	
	private final byte LISTTYPE_COMMENT=1, LISTTYPE_FORWARD=2;
	/**
	 * Active tab. setUI uses it to pick which adapter to rebuild, and loadMoreList uses it to pick
	 * the page counter and the adapter to extend.
	 */
	private byte listType = LISTTYPE_COMMENT;
	
	//微博细节
	private ImageView avatar,Picture,reTweetPicture;
	private TextView username,content,reTweetName,reTweetContent,CommentNumber,
		ForwardNumber,CreateTime,ForwardList,CommentList;
	private RelativeLayout forwardbtn,commentbtn,reTweet;
	private MyListView detailpage_weibo_list;
	
	/**
	 * Cached per tab so switching tabs reuses the rows already loaded; each stays null until its
	 * list had at least one row.
	 */
	private CommentForwardAdapter commentAdapter,forwardAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage_weibo);
		
		detailPageAI = (Model.ActionItem) getIntent().getSerializableExtra("ActionItem");
		imageDownloader = new ImageDownloaderTask(this);
		// Built once and shared as the placeholder image for avatars, pictures and action icons.
		graybmp = Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));
		
		gridview = (GridView) findViewById(R.id.BottomBar);
		// Must follow setContentView, because InitUI looks up views from that layout.
		InitUI(this);
		
		//快捷列表初始化
		quickAction = new QuickAction(this);
		
		//生成动态数组，并且转入数据
		gridview.setNumColumns(5);
		gridview.setColumnWidth(40);
		
		// Cleared first so the grid always starts from exactly five cells.
		btnImageItem.clear();
		HashMap<String, Object> whiteMap;
		
		whiteMap = new HashMap<String, Object>();
		btnImageItem.add(whiteMap);	
		whiteMap.put("ItemImage", ((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
		whiteMap.put("ItemText", "");
		
		whiteMap = new HashMap<String, Object>();
		btnImageItem.add(whiteMap);	
		whiteMap.put("ItemImage", null);
		whiteMap.put("ItemText", "");
		
		whiteMap = new HashMap<String, Object>();
		btnImageItem.add(whiteMap);	
		whiteMap.put("ItemImage", null);
		whiteMap.put("ItemText", "");
		
		whiteMap = new HashMap<String, Object>();
		btnImageItem.add(whiteMap);	
		whiteMap.put("ItemImage", null);
		whiteMap.put("ItemText", "");
		
		whiteMap = new HashMap<String, Object>();
		btnImageItem.add(whiteMap);	
		whiteMap.put("ItemImage", ((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_more)).getBitmap());
		whiteMap.put("ItemText", "");
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, btnImageItem, R.layout.bottom_griditem_img,
		new String[] {"ItemImage","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemText});
		
		simpleAdapter.setViewBinder(Func.bitmapBinder);
		gridview.setAdapter(simpleAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
				// Positions 1 and 3 are blank cells with no action.
				if(position==0) {
					finish();
				}
				else if(position==1) {
					
				}
				else if(position==2) {	
					// WActionItems is empty until a load has finished, so a tap on cell 2 before
					// then does nothing.
					if (WActionItems.size() > 0) {
						Model.ActionItem ai = WActionItems.get(0);
						ActionHandle.GetOpenIntent(WeiboDetailPageActivity.this, ai);
					}
				}
				else if(position==3) {
	
				}
				else if(position==4) {
					// The menu always ends with the home entry added after a load, so more than
					// one item means server actions exist. Otherwise the tap goes straight home.
					if(quickAction.ItemCount > 1) {
						quickAction.show(v);
					}
					else {
						//返回首页
						Intent intent = new Intent(WeiboDetailPageActivity.this, main.class);
						// CLEAR_TOP with SINGLE_TOP returns to an existing main activity and
						// closes the activities above it in the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			}
		});
		
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() { 			
			public void onItemClick(int pos) {
				// Server actions were added to the menu first and in the same order as
				// WActionItems, so positions below its size map straight onto it.
				if (WActionItems.size() > pos) {
					Model.ActionItem ai = WActionItems.get(pos);
					ActionHandle.GetOpenIntent(WeiboDetailPageActivity.this, ai);
				}
				else {
					// Positions past the server actions are told apart by the tag set on the item,
					// such as "backhome" on the home entry.
					String tag = quickAction.getActionItem(pos).getTag();
					if (tag.equals("backhome")) {
						//返回首页
						Intent intent = new Intent(WeiboDetailPageActivity.this, main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					else if (tag.equals("option")) {
						openOptionsMenu();
					}
					else if (tag.equals("share")) {
						ActionHandle.GetShareDialog(WeiboDetailPageActivity.this, DetailPageInfo.cObject.taobaoItem.goodsInfo.Title,detailPageAI);
					}
				}
			}
		});
		
		// The dialog can be cancelled by the user, but cancelling only hides it; the load thread
		// keeps running.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loadingstring1));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		// The network fetch runs off the UI thread; its results come back through mHandler.
		new Thread(loadContent).start();
	}
	
	private Runnable loadContent = new Runnable() {
		public void run() {
			// Guards against a second load while one is in flight; a start during a load returns
			// with no effect.
			if (!loading) {
				loading = true;
				
				LogPrint.d("ZhuiDebug", "StartLoadingHtml");
				try {
					// Blocking fetch of the post, its lists and its server actions into
					// DetailPageInfo.
					DetailPageInfo = Content.WeiboShow(WeiboDetailPageActivity.this, detailPageAI.ZID, detailPageAI.ActionID, "", detailPageAI.ActionParam, 1, 0, "", "", 200, detailPageAI,true);
					LogPrint.d("ZhuiDebug", "EndLoadingHtml");
				
					// A response with a false status is not an exception: it shows the server's
					// choice dialog, and loading is cleared so that its retry can load again.
					if (!DetailPageInfo.Status.Status) {
						// Copied to a final local so the posted Runnable sees this response's
						// status even if DetailPageInfo is replaced later.
						final Model.StatusInfo status = DetailPageInfo.Status;
						loading = false;
						progressDialog.dismiss();
						mHandler.post(new Runnable() {
							public void run() {
								GetActionDialog(WeiboDetailPageActivity.this, status);
								setTitle(status.ReturnCode);
							}
						});
					}
					else {
						// setUI posts its own view work to mHandler, so calling it from this
						// worker thread is allowed.
						setUI(WeiboDetailPageActivity.this,DetailPageInfo.cObject.weiboItem);
						
						
						mHandler.post(new Runnable() {
							public void run() {
								// Cleared so that a reload rebuilds the menu instead of adding the
								// same actions a second time.
								quickAction.clearActionItem();
								
								//动态增加显示列表项
								if (DetailPageInfo.ActionItems != null && DetailPageInfo.ActionItems.size() > 0) {
									for (int i=0;i<DetailPageInfo.ActionItems.size();i++) {
										//Add Action Bar 
										Drawable d = getResources().getDrawable(ActionICON.GetICONRes(WeiboDetailPageActivity.this, DetailPageInfo.ActionItems.get(i).ZID, DetailPageInfo.ActionItems.get(i).ActionID, DetailPageInfo.ActionItems.get(i).ActionName));
										QuickActionItem ai = new QuickActionItem();
										ai.setTitle(DetailPageInfo.ActionItems.get(i).ActionName);				
										ai.setIcon(d);
										ai.setIconURL(DetailPageInfo.ActionItems.get(i).IMG);
										
										//Add item
										quickAction.addActionItem(ai);
										
										// The first server action is mirrored into cell 2. Its
										// local icon shows at once, and when IMG is non-empty a
										// download replaces it.
										if (i == 0) {
											// Relies on the grid having created its child views by
											// the time this posted Runnable runs; getChildAt
											// indexes the visible children.
											ImageView iv = (ImageView) gridview.getChildAt(2).findViewById(R.id.ItemImage);
											iv.setImageDrawable(d);
											//更改显示
											gridview.getChildAt(2).setVisibility(View.VISIBLE);
											if(!"".equals(DetailPageInfo.ActionItems.get(i).IMG))
												imageDownloader.download(WeiboDetailPageActivity.this, DetailPageInfo.ActionItems.get(i).IMG, ((ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage)),graybmp,0,0,null, 0);
										}
									}
								}
								else {
									// With no server actions, cell 2 is hidden because its tap
									// handler would find WActionItems empty.
									gridview.getChildAt(2).setVisibility(View.GONE);
								}
								
								// Home is appended after the server actions, so ItemCount == 1
								// exactly when the server sent none.
								QuickActionItem ai = new QuickActionItem();			
								ai.setTitle(getString(R.string.backhome));
								ai.setTag("backhome");
								ai.setIcon(getResources().getDrawable(R.drawable.button_icon_home));
								quickAction.addActionItem(ai);
								
								// Cell 4 shows a home icon when tapping it goes home directly, and
								// a more icon when it opens the menu.
								if (quickAction.ItemCount == 1) {
									ImageView iv = (ImageView) gridview.getChildAt(4).findViewById(R.id.ItemImage);
									iv.setImageDrawable(getResources().getDrawable(R.drawable.button_icon_home));
								}
								else {
									ImageView iv = (ImageView) gridview.getChildAt(4).findViewById(R.id.ItemImage);
									iv.setImageDrawable(getResources().getDrawable(R.drawable.button_icon_more));
								}
								//更改显示
								gridview.getChildAt(4).setVisibility(View.VISIBLE);

							}
						});
						
						//设置动作列表
						WActionItems = DetailPageInfo.ActionItems;
						
						progressDialog.dismiss();
						loading = false;
					}
				} catch (Exception e) {
					// Any failure in the fetch or in reading the response ends up here. loading is
					// reset so the retry button can start a new load.
					e.printStackTrace();
					loading = false;
					progressDialog.dismiss();
					
					mHandler.post(new Runnable() {			
						public void run() {
							try {
								// The dialog shows the exception's message: retry starts
								// loadContent again and reshows the progress dialog, close
								// finishes the activity.
								new AlertDialog.Builder(WeiboDetailPageActivity.this)
								.setIcon(R.drawable.icon32x32)
								.setTitle(R.string.prompt)
								.setMessage(e.getMessage())
								.setPositiveButton(R.string.retry,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface di, int i) {
												new Thread(loadContent).start();
												progressDialog.show();
											}
										})
								.setNegativeButton(R.string.close,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface di, int i) {
												WeiboDetailPageActivity.this.finish();
											}
									})
								.show();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
				}
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
		// The AnalyticsType string resource picks the analytics library: "1" and "2" each pause a
		// session, and any other value records nothing. onResume makes the same choice, so the
		// calls pair up.
		if(getString(R.string.AnalyticsType).equals("1")){
			
			NdAnalytics.onStopSession(this);
			
		}else if(getString(R.string.AnalyticsType).equals("2")){
			
			MobileProbe.onPause(this);
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same choice as onPause, so the session resumed here is the one paused there.
		if(getString(R.string.AnalyticsType).equals("1")){
			
			NdAnalytics.onStartSession(this);
			
		}else if(getString(R.string.AnalyticsType).equals("2")){
			
			MobileProbe.onResume(this);
			
		}
	}
	
	/**
	 * Caches the layout's views in fields. setUI and the tab handlers write to these fields, so
	 * this must run before any load result arrives.
	 */
	private void InitUI(Activity mContext) {
		avatar = (ImageView) mContext.findViewById(R.id.avatar);
		username = (TextView) mContext.findViewById(R.id.username);
		forwardbtn = (RelativeLayout) mContext.findViewById(R.id.forwardbtn);
		commentbtn = (RelativeLayout) mContext.findViewById(R.id.commentbtn);
		content = (TextView) mContext.findViewById(R.id.Content);
		Picture = (ImageView) mContext.findViewById(R.id.Picture);
		reTweet = (RelativeLayout) mContext.findViewById(R.id.reTweet);
		reTweetName = (TextView) mContext.findViewById(R.id.reTweetName);
		reTweetContent = (TextView) mContext.findViewById(R.id.reTweetContent);
		reTweetPicture = (ImageView) mContext.findViewById(R.id.reTweetPicture);
		CommentNumber = (TextView) mContext.findViewById(R.id.CommentNumber);
		ForwardNumber = (TextView) mContext.findViewById(R.id.ForwardNumber);
		CreateTime = (TextView) mContext.findViewById(R.id.CreateTime);
		ForwardList = (TextView) mContext.findViewById(R.id.ForwardList);
		CommentList = (TextView) mContext.findViewById(R.id.CommentList);
		
		detailpage_weibo_list = (MyListView) mContext.findViewById(R.id.detailpage_weibo_list);
		// A one-pixel divider between comment or forward rows.
		detailpage_weibo_list.setDividerHeight(1);
	}
	
	/**
	 * Builds a list dialog from a failed status: the server's actions first, then retry unless
	 * NoRetry is set, and close last. It is shared by the detail load and the "see more" load.
	 */
	public void GetActionDialog(Context context,final Model.StatusInfo status) {
		// Example: two actions with retry allowed gives 4 entries [a0, a1, retry, close]. With
		// NoRetry set it gives 3 entries [a0, a1, close].
		int count = status.ActionItems.size() + 1;
		if (!status.NoRetry) {
			count++;
		}
		
		CharSequence[] items = new CharSequence[count];
		for(int j=0;j<status.ActionItems.size();j++) {
			items[j] = status.ActionItems.get(j).ActionName;
		}
		if (!status.NoRetry) {
			items[items.length - 2] = getString(R.string.retry);
		}
		items[items.length - 1] = getString(R.string.close);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.prompt) + ":" + status.ReturnCode);
		builder.setIcon(R.drawable.icon32x32);
		builder.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Indexes below the action count open that action. Index == count is retry only
				// when NoRetry is unset; otherwise that index is close, which just lets the list
				// dialog dismiss.
				if (which < status.ActionItems.size()) {
					ActionHandle.GetOpenIntent(WeiboDetailPageActivity.this, status.ActionItems.get(which));
				}
				else if (which == status.ActionItems.size() && !status.NoRetry) {
					// Retry here starts the detail load again, even when the failed request was a
					// "see more" page, and does not reshow the progress dialog.
					new Thread(loadContent).start();
				}
				else if (which == items.length - 1 ) {
				}
			}
		});
		// A failure while showing the dialog is swallowed, so a failed status then shows only the
		// title set by the caller.
		try {
			builder.create().show();
		} catch (Exception e) {}
	}
	
	/**
	 * Starts a full reload unless one is already running, and in that case returns with nothing
	 * done. The result is false on both paths.
	 */
	private boolean ReloadAll(final Context context) {
		if (loading) {
			return false;
		}
		 
		// A fresh dialog is made each time and replaces the field, so the load thread dismisses
		// this one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loadingstring1));
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		new Thread(loadContent).start();
		
		return false;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {			
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Results are handled only for request code 60234; other codes fall through untouched.
		case 60234:
			switch(resultCode){
			case 1:
				finish();
				break;
			// Result 2 reloads this post in place, for example after the user has commented or
			// forwarded.
			case 2:
				//refresh all
				ReloadAll(WeiboDetailPageActivity.this);
				break;
			case 6:
				//finish current activity & start calling activity
				setResult(2);
				finish();
				break;
			case 7:
				//finish current activity & start main activity
				Intent intent = new Intent(WeiboDetailPageActivity.this, main.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 8:
				//finish current activity & start main activity and refresh home
				Intent intent1 = new Intent(WeiboDetailPageActivity.this, main.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("RELOAD", true);
				startActivity(intent1);
				break;
			}
			break;
		}
	}
	
	/**
	 * Posts all view updates to the UI thread, so callers on any thread may use it. A null post
	 * leaves the views as they are.
	 */
	private void setUI(Activity mContext,Model.WeiboItem weibo) {
		mHandler.post(new Runnable() {
			public void run() {
				if (weibo == null) {
					return;
				}
				
				//主微博
				if (weibo.tweet != null) {
					final Model.Tweet t = weibo.tweet;
					//头像
					if (t.author != null) {
						if (!t.author.Profile_Image_Big.equals("")) {
							int width;
							// The avatar is requested at 48dp converted to pixels for this screen,
							// so the server can return an image near the display size.
							width = Func.dip2px(mContext, 48);
							imageDownloader.download(mContext, Utility.GetImageShowURL(mContext, t.author.Profile_Image_Big, width, width), avatar, graybmp, 0, 0,null, 0);
							//点击事件
							avatar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext, t.author.ai);
								}
							});
						}
						
						if (!t.author.Nick.equals("")) {
							username.setText(t.author.Nick);
							//点击事件
							username.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext, t.author.ai);
								}
							});
						}
						
						if (t.contents != null && t.contents.size() != 0) {
							setWeiboText(t.contents, content);
						}
						
					}
					
					//如果有图，就不需要转发
					if (t.images != null && !t.images.Pic.equals("")) {
						Picture.setVisibility(View.VISIBLE);
						reTweet.setVisibility(View.GONE);
						int size = Func.dip2px(mContext, 150);
						imageDownloader.download(mContext, Utility.GetImageShowURL(mContext,t.images.Pic,size,size), Picture,graybmp,0,0,null, 0);
						//点击事件
						Picture.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(mContext,ImageViewDialogActivity.class);
								mIntent.putExtra("SourceID", t.images.Pic);
								mContext.startActivity(mIntent);
							}
						});
						
					} else {
						// With no picture, the reposted block shows only when ReTweet exists;
						// otherwise both areas are hidden.
						if (t.ReTweet != null) {
							reTweet.setVisibility(View.VISIBLE);
							Picture.setVisibility(View.GONE);
						} else {
							reTweet.setVisibility(View.GONE);
							Picture.setVisibility(View.GONE);
						}
						
						if (t.ReTweet != null) {
							final Model.Tweet rt = t.ReTweet;
							if (!rt.author.Nick.equals("")) {
								reTweetName.setVisibility(View.VISIBLE);
								reTweetName.setText(rt.author.Nick);
								//点击事件
								reTweetName.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										ActionHandle.GetOpenIntent(mContext, rt.author.ai);
									}
								});
							} else {
								reTweetName.setVisibility(View.GONE);
							}
							
							if (rt.contents != null && rt.contents.size() != 0) {
								reTweetContent.setVisibility(View.VISIBLE);
								setWeiboText(rt.contents, reTweetContent);
							} else {
								reTweetContent.setVisibility(View.GONE);
							}
								
							
							if (rt.images != null && !rt.images.Pic.equals("")) {
								reTweetPicture.setVisibility(View.VISIBLE);
								int size = Func.dip2px(mContext, 150);
								imageDownloader.download(mContext, Utility.GetImageShowURL(mContext,rt.images.Pic,size,size), reTweetPicture,graybmp,0,0,null,0);
								//点击事件
								reTweetPicture.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent mIntent = new Intent(mContext,ImageViewDialogActivity.class);
										mIntent.putExtra("SourceID", rt.images.Pic);
										mContext.startActivity(mIntent);
									}
								});
								
							} else {
								reTweetPicture.setVisibility(View.GONE);
							}
							
							// These two counters show the reposted post's counts, so they are set
							// only on the repost path. The main post's counts go to the tab labels
							// below.
							CommentNumber.setText(getString(R.string.comment)+rt.CommentNumber);
							ForwardNumber.setText(getString(R.string.forward)+rt.ForwardNumber);
						}
					}
					
					if (!t.Create_At.equals("")) {
						CreateTime.setText(t.Create_At);
					}
					
					// Tab labels carry the main post's own forward and comment counts.
					ForwardList.setText(getString(R.string.forward)+":"+t.ForwardNumber);
					
					ForwardList.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							listType = LISTTYPE_FORWARD;
							ForwardList.setTextColor(getResources().getColor(R.color.listtitlecolor));
							CommentList.setTextColor(getResources().getColor(R.color.listsummarycolor));
							if (forwardAdapter != null) {
								detailpage_weibo_list.setAdapter(forwardAdapter);
							}
							else {
								// The adapter is built lazily the first time the forward tab is
								// opened, with a "see more" row when the server reports further
								// pages.
								if (weibo.forwardlist != null && weibo.forwardlist.tweets.size() > 0) {
									forwardAdapter = new CommentForwardAdapter(mContext,weibo.forwardlist.tweets);
									if (weibo.forwardlist.More != null) {
										forwardAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
									}
									detailpage_weibo_list.setAdapter(forwardAdapter);
								}
							}
							// Assigned even when More is null. This clears listai when the forward
							// list is missing or has no further pages.
							listai = weibo.forwardlist == null ? null : weibo.forwardlist.More;
						}
					});
					

					// The comment tab is highlighted at first, matching listType's initial
					// LISTTYPE_COMMENT.
					CommentList.setTextColor(getResources().getColor(R.color.listtitlecolor));
					CommentList.setText(getString(R.string.comment)+":"+t.CommentNumber);
					CommentList.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							listType = LISTTYPE_COMMENT;
							CommentList.setTextColor(getResources().getColor(R.color.listtitlecolor));
							ForwardList.setTextColor(getResources().getColor(R.color.listsummarycolor));
							if (commentAdapter != null) {
								detailpage_weibo_list.setAdapter(commentAdapter);
							}
							else {
								// Built lazily on first open, like the forward adapter, when setUI
								// found no comments earlier.
								if (weibo.commentlist != null && weibo.commentlist.tweets.size() > 0) {
									commentAdapter = new CommentForwardAdapter(mContext,weibo.commentlist.tweets);
									if (weibo.commentlist.More != null) {
										commentAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
										listai = weibo.commentlist.More;
									}
									detailpage_weibo_list.setAdapter(commentAdapter);
								}
							}
							listai = weibo.commentlist == null ? null : weibo.commentlist.More;
						}
					});
				}
				
				// On every load, the active tab's adapter is rebuilt from the fresh data. The
				// inactive tab keeps any adapter it cached earlier.
				switch (listType) {
					case LISTTYPE_COMMENT:
						if (weibo.commentlist != null && weibo.commentlist.tweets.size() > 0) {
							commentAdapter = new CommentForwardAdapter(mContext,weibo.commentlist.tweets);
							if (weibo.commentlist.More != null) {
								commentAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
								listai = weibo.commentlist.More;
							}
							detailpage_weibo_list.setAdapter(commentAdapter);
						}
						break;
					case LISTTYPE_FORWARD:
						if (weibo.forwardlist != null && weibo.forwardlist.tweets.size() > 0) {
							forwardAdapter = new CommentForwardAdapter(mContext,weibo.forwardlist.tweets);
							if (weibo.forwardlist.More != null) {
								forwardAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
								listai = weibo.forwardlist.More;
							}
							detailpage_weibo_list.setAdapter(forwardAdapter);
						}
						break;
				}
				
				// The forward and comment buttons are wired only when the server supplied those
				// actions; otherwise their taps do nothing.
				if (weibo.Forward != null) {
					forwardbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionHandle.GetOpenIntent(mContext, weibo.Forward);
						}
					});
				}
				
				
				if (weibo.Comment != null) {
					commentbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ActionHandle.GetOpenIntent(mContext, weibo.Comment);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Placeholder row appended after the last tweet of a list. getView draws it as the "see more"
	 * line from moreStr instead of as a tweet.
	 */
	static class MoreTweet extends Model.Tweet {
		private static final long serialVersionUID = -8846150665668680502L;
		MoreTweet(String moreStr) {
			this.moreStr = moreStr;
		}
	}
	
	/**
	 * Runs on a worker thread after a "see more" tap. It fetches the next page of the active list
	 * and posts the merge to the UI thread.
	 */
	private Runnable loadMoreList = new Runnable() {
		public void run() {
			try {
				// The same fetch serves both lists: listai carries the list's paging action and
				// only the page counter differs.
				switch (listType) {
				case LISTTYPE_COMMENT:
					listInfo = Content.getCommentList(WeiboDetailPageActivity.this, listai, CommentCurrentPage,false);
					break;
				case LISTTYPE_FORWARD:
					listInfo = Content.getCommentList(WeiboDetailPageActivity.this, listai, ForwardCurrentPage,false);
					break;
				}
				
				// A failed status shows the action dialog; the adapter keeps its rows with the
				// "see more" row still at the end.
				if (!listInfo.Status.Status) {
					final Model.StatusInfo status = listInfo.Status;
					mHandler.post(new Runnable() {
						public void run() {
							GetActionDialog(WeiboDetailPageActivity.this, status);
							setTitle(status.ReturnCode);
						}
					});
				}
				else {
					
					mHandler.post(new Runnable() {
						public void run() {
							switch (listType) {
								case LISTTYPE_COMMENT:
									// The last row is the "see more" placeholder, because this
									// load starts only from its click. It is removed before the
									// new tweets are appended.
									if (listInfo.cobject.weiboTweetSubList.tweets.size() > 0) {
										try {
											commentAdapter.mData.remove(commentAdapter.getCount()-1);
											for (Model.Tweet tweet : listInfo.cobject.weiboTweetSubList.tweets) {
												commentAdapter.mData.add(tweet);
											}
											
											if (listInfo.cobject.weiboTweetSubList.More != null) {
												commentAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
												// The next request asks for the page after the one
												// just returned, e.g. page 2 gives 3. With no More,
												// the counter stays and no placeholder is re-added.
												CommentCurrentPage = listInfo.CurrentPageInfo.CurrentPage + 1;
											}
											
											commentAdapter.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								case LISTTYPE_FORWARD:
									if (listInfo.cobject.weiboTweetSubList.tweets.size() > 0) {
										try {
											forwardAdapter.mData.remove(forwardAdapter.getCount()-1);
											for (Model.Tweet tweet : listInfo.cobject.weiboTweetSubList.tweets) {
												forwardAdapter.mData.add(tweet);
											}
											
											if (listInfo.cobject.weiboTweetSubList.More != null) {
												forwardAdapter.mData.add(new MoreTweet(getString(R.string.seemore)));
												ForwardCurrentPage = listInfo.CurrentPageInfo.CurrentPage + 1;
											}
											
											forwardAdapter.notifyDataSetChanged();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								}
							
						}
					});
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Rows for a comment or forward list, with a MoreTweet placeholder as the optional last row.
	 */
	public class CommentForwardAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private ArrayList<Model.Tweet> mData;
		
		/**
		 * Keeps the caller's list itself rather than a copy, so rows added through mData also
		 * change the model's tweets list.
		 */
		public CommentForwardAdapter(Context context, ArrayList<Model.Tweet> mData) {
			this.context=context;
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mData = mData;
		}
	
		public void removeItem(int position) {
			mData.remove(position);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Caches a tweet row's child views on the row through setTag, so a recycled view skips the
		 * lookups.
		 */
		public class Holder {
			ImageView avatar;
			TextView name;
			TextView content;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			Holder holder = null;
			final Model.Tweet item = mData.get(position);
			
			// A null entry yields the recycled view unchanged, which may be null.
			if (item == null) {
				return view;
			}
			
			if (!item.moreStr.equals("")) {
				if (item instanceof MoreTweet) {
					// The "see more" row is always inflated fresh and never given a Holder tag, so
					// the check below never reuses it as a tweet row.
					view = mInflater.inflate(R.layout.detail_weibo_commentforward_item, null);
					
					final TextView more = (TextView) view.findViewById(R.id.more);
					more.setTextColor(getResources().getColor(R.color.listsummarycolor));
					more.setVisibility(View.VISIBLE);
					
					view.findViewById(R.id.avatar).setVisibility(View.GONE);
					view.findViewById(R.id.name).setVisibility(View.GONE);
					view.findViewById(R.id.content).setVisibility(View.GONE);

					more.setText(item.moreStr);
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// One tap loads one page; the row drawn after it is tappable again.
							v.setOnClickListener(null);
							new Thread(loadMoreList).start();
						}
					});
				}
			}
			else {
				// Reuses convertView only when it carries a Holder; any other tag or no tag means
				// a fresh inflate.
				if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof Holder)) {
					holder = new Holder();
					view = mInflater.inflate(R.layout.detail_weibo_commentforward_item, null);
					
					holder.avatar = (ImageView) view.findViewById(R.id.avatar);
					holder.name = (TextView) view.findViewById(R.id.name);
					holder.content = (TextView) view.findViewById(R.id.content);
					view.findViewById(R.id.more).setVisibility(View.GONE);
					
					view.setTag(holder);
				}
				else {
					holder = (Holder) convertView.getTag();
				}
				
				// An empty Profile_Image hides the avatar, and a non-empty one downloads it at
				// 32dp. Visibility is set on both branches because the view may be recycled.
				if (!item.author.Profile_Image.equals("")) {
					holder.avatar.setVisibility(View.VISIBLE);
					int width = Func.dip2px(context, 32);
					imageDownloader.download(context, Utility.GetImageShowURL(context, item.author.Profile_Image, width, width), holder.avatar,graybmp,0,0,null,0);
					//点击操作
					holder.avatar.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ActionHandle.GetOpenIntent(context, item.author.ai);
						}
					});
				} else {
					holder.avatar.setVisibility(View.GONE);
				}
				
				if (!item.author.Nick.equals("")) {
					holder.name.setVisibility(View.VISIBLE);
					holder.name.setText(item.author.Nick);
					//点击操作
					holder.name.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ActionHandle.GetOpenIntent(context, item.author.ai);
						}
					});
				} else {
					holder.name.setVisibility(View.GONE);
				}
				
				// The content is hidden when the tweet has no fragments, so a recycled row never
				// keeps an earlier tweet's text visible.
				if (item.contents != null && item.contents.size() != 0) {
					holder.content.setVisibility(View.VISIBLE);
					setWeiboText(item.contents, holder.content);
				} else {
					holder.content.setVisibility(View.GONE);
				}
				
				
			}
			
			return view;
		}
			
	}
	
	/**
	 * Span for a mention or topic fragment. A tap opens the fragment's action, and the text draws
	 * without an underline in a fixed colour.
	 */
	class WeiboAtClickSpan extends ClickableSpan {
		private Model.ActionItem ai;
        public WeiboAtClickSpan(Model.ActionItem ai){
        	this.ai = ai;
        }
        
        @Override
        public void onClick(View widget) {
        	ActionHandle.GetOpenIntent(WeiboDetailPageActivity.this, ai);
        }
        
        /**
         * 去掉下划线并且改颜色
         **/
          @Override
           public void updateDrawState(TextPaint ds) {
           super.updateDrawState(ds);
           ds.setUnderlineText(false);
           ds.setARGB(255, 61, 174, 254);
          }
   }
	/**
	 * 解析微博
	 * @param contentArray
	 *            - 微博文字片段
	 * @param t
	 *            - 显示文字的TextView
	 * 
	 * 类型1的片段设置为URLSpan，类型2和3的片段设置为WeiboAtClickSpan，点击后打开对应的动作。
	 */
	private void setWeiboText(ArrayList<Model.TweetContent> contentArray, TextView t) {
		// Joins every fragment's text, so each fragment's span offsets are the running sum of the
		// lengths before it.
		String origin = "";
		for (int i=0;i<contentArray.size();i++) {
			origin += contentArray.get(i).Text;
		}
		
		// 构造源数据
		SpannableString spanStr = new SpannableString(origin);

		// Example: fragments "Hi " (type 0), "@bob" (type 2) and a 10-character type 1 link. The
		// first only advances to 3, "@bob" gets a span over [3, 7), and the link gets one over [7,
		// 17). Types other than 1 to 3 add length but no span.
		int start = 0, end = 0, msglength = 0;
		for (int i=0;i<contentArray.size();i++) {
			Model.TweetContent c = contentArray.get(i);
			switch(c.Type) {
				case 1:
					msglength = c.Text.length();
					end += msglength;
					URLSpan url = new URLSpan(c.Text);
					spanStr.setSpan(url, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = end;
					break;
				case 2:
					msglength = c.Text.length();
					end += msglength;
					WeiboAtClickSpan atUrl = new WeiboAtClickSpan(c.ai);
					spanStr.setSpan(atUrl, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = end;
					break;
				case 3:
					msglength = c.Text.length();
					end += msglength;
					WeiboAtClickSpan topicUrl = new WeiboAtClickSpan(c.ai);
					spanStr.setSpan(topicUrl, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					start = end;
					break;
				default:
					msglength = c.Text.length();
					end += msglength;
					start = end;
					break;
			}
		}

		t.setText(spanStr);
		// LinkMovementMethod passes taps on to the URLSpan and WeiboAtClickSpan objects; without
		// it the spans show but do nothing when tapped.
		t.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
