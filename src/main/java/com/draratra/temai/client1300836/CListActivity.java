/*
 * Shows one server-supplied list screen, fetching pages from Content.List on a worker thread and
 * applying each result on the main thread through updateHandler.post. A page carrying CItems is
 * drawn by CItemAdapter and one carrying LItems by LItemAdapter; both read the shared citems and
 * litems lists, which grow page by page or are cleared first depending on _ClearLB. Every load
 * follows the same order: a caller sets CurrentPage, _ClearLB and sometimes ai.ActionParam, then
 * starts loadContent, and the loading flag keeps scroll, tap, up-level and refresh requests from
 * starting a second load. A five-slot bottom grid and a QuickAction popup are rebuilt from each
 * successful result.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.LogPrint;
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ActionType;
import com.draratra.temai.client1300836.api.Model.CItem;
import com.draratra.temai.client1300836.api.Model.CObject;
import com.draratra.temai.client1300836.api.Model.LItem;
import com.draratra.temai.client1300836.api.Model.ListInfo;
import com.draratra.temai.client1300836.api.Model.StatusInfo;
import com.draratra.temai.client1300836.api.URLParam;
import com.draratra.temai.client1300836.api.Utility;
import com.draratra.temai.client1300836.component.quickaction.QuickAction;
import com.draratra.temai.client1300836.component.quickaction.QuickAction.OnActionItemClickListener;
import com.draratra.temai.client1300836.component.quickaction.QuickActionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CListActivity extends Activity {

	ListView listView;
	GridView gridview;
	TextView titleText;
	QuickAction quickAction;
	/**
	 * The ActionItem from the launching intent; drill-down and go-up rewrite its ActionParam in
	 * place, so each later load asks for the list that was navigated to.
	 */
	ActionItem ai;
	/**
	 * Set true as loadContent starts and set false on a failed status, on an exception, or at the
	 * end of the main-thread update after a successful page.
	 */
	boolean loading=false;
	/**
	 * One-based page counters. Callers increment CurrentPage before starting a load, and a
	 * successful load overwrites both from the server's CurrentPageInfo.
	 */
	int CurrentPage=1;
	int TotalPage=1;
	/**
	 * Rows collected across pages. Each adapter's mData refers to one of these lists, so clearing
	 * or appending here changes what the adapter shows.
	 */
	private ArrayList<CItem> citems=new ArrayList<CItem>();
	private ArrayList<LItem> litems=new ArrayList<LItem>();
	/**
	 * Grayscale copy of the app icon, passed to every image download as the placeholder bitmap.
	 */
	private Bitmap graybmp;
	/**
	 * Read from the intent with 0 as the default. Values 0 and 5 turn on the typed CObject layouts
	 * in CItemAdapter, and 5 also selects the larger shop layout and image size.
	 */
	private int UIControl=0;
	private boolean _HasBack=false ;//是否可返回上一级
	private boolean _ClearLB=false;//加载时是否清除数据
	Context context;
	private ImageDownloaderTask imageDownload;
	boolean BIGICON=false; //是否大图标
	/**
	 * Passed to Content.List as the icon width. With BIGICON it becomes a third of the display
	 * width, for example 1080 px / 3 = 360.
	 */
	int IconWidth=50; //图标宽度
	boolean innerGroup=false; //是否组模式打开的
	String innerBasicTitle=""; //如果是组模式打开的窗口，则group名称需要显示在前面
	String OrgTitle=""; //分享的时候要用
	boolean innerMode=false; //是否是group模式打开的
	/**
	 * Set only by ReloadAll, passed once to Content.List, and cleared right after that call
	 * returns, so later page loads are not forced.
	 */
	boolean forceRefresh=false; //是否强制刷新数据
	//标题操作栏
	ArrayList<ActionItem> WActionItems = new ArrayList<ActionItem>();
	/**
	 * Five maps backing the bottom grid; their position in this list is the position handled by
	 * the grid's click listener.
	 */
	ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//统计部分
		if(this.getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}
		MyApplication.mApp.addActivity(this);
		// The domain structure is fetched once per process on its own thread, independent of the
		// list load started at the end of onCreate. A failure is only printed, and LoginStr is
		// then not read here.
		if(URLParam.ZIDInfos==null)
		{
			//加载域结构
			new Thread(new Runnable(){
				public void run() {
					try {
						URLParam.ZIDInfos= Content.ZIDList(CListActivity.this,0,Func.GetScreenWidth(CListActivity.this),false).ZIDInfos;
						SharedPreferences mySharedPreferences = CListActivity.this.getSharedPreferences("login", Activity.MODE_PRIVATE);
						URLParam.LoginStr=mySharedPreferences.getString("loginstr", "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}}).start();
		}
		
		// requestFeature has to come before setContentView; Android throws if a window feature is
		// requested after content has been set.
		getWindow().requestFeature(Window.FEATURE_PROGRESS); 
		setContentView(R.layout.catalog);
		
		imageDownload = new ImageDownloaderTask(this);
		UIControl=getIntent().getIntExtra("UIControl", 0);
		graybmp=Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));
		CheckAlarmReceiver.ShowCount=0;
		listView = (ListView) findViewById(R.id.catalist);
		listView.setDividerHeight(1);
		titleText=(TextView)findViewById(R.id.catatitle);
		
		// Bottom-of-list paging: when the last row comes into view and more pages exist, the next
		// page loads and is appended.
		listView.setOnScrollListener(new OnScrollListener() {
			private int priorFirst = -1; // for detecting scroll down 
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Ignore
			}
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) { 
				// The bottom has been reached when the first visible index plus the visible count
				// equals the total, for example 12 + 8 = 20 with 20 rows. Requiring fewer visible
				// rows than total skips lists that fit on screen.
				if ((visibleItemCount < totalItemCount) && 
					 (firstVisibleItem + visibleItemCount == totalItemCount)) { 
					 // onScroll fires repeatedly at the same position; remembering the first
					 // visible index makes only the first callback at a given bottom position
					 // count.
					 if (firstVisibleItem == priorFirst)  // scroll down detected 
					  return; 
					 priorFirst = firstVisibleItem; 
					 if(CurrentPage<TotalPage&&!loading)
					 {
						 // The last visible row is the "see more" row appended after the page, so
						 // its content is swapped for the loading indicator while the next page
						 // loads.
						 View lastView=view.getChildAt(visibleItemCount - 1);
						 //加载下一页
						 _ClearLB=false;
						 lastView.findViewById(R.id.listicon).setVisibility(View.GONE); 
						 lastView.findViewById(R.id.title).setVisibility(View.GONE);
						 lastView.findViewById(R.id.summary).setVisibility(View.GONE);
						 lastView.findViewById(R.id.loading).setVisibility(View.VISIBLE); 
						 // The page number is advanced before the thread starts because
						 // loadContent reads CurrentPage when it calls Content.List.
						 CurrentPage++;
						 new Thread(loadContent).start(); 
					 }
					} 
				}
		});
		
		ai=(ActionItem)getIntent().getSerializableExtra("ActionItem");
		// Missing boolean extras read as false, so BIGICON, innerMode and innerGroup are off
		// unless the caller sets them.
		BIGICON=getIntent().getExtras().getBoolean("BIGICON");
		if(BIGICON)
		{
			IconWidth=getWindowManager().getDefaultDisplay().getWidth()/3;
		}
		innerMode=getIntent().getExtras().getBoolean("innerMode");
		if(innerMode)
		{
			findViewById(R.id.footerList).setVisibility(View.GONE);
		}
		innerGroup=getIntent().getExtras().getBoolean("innerGroup");
		// A missing title becomes "" so that the later equals("") checks can decide whether the
		// group prefix is added.
		innerBasicTitle=getIntent().getExtras().getString("innerBasicTitle");
		if(innerBasicTitle==null)
		{
			innerBasicTitle="";
		}
		
		//TAB
		gridview = (GridView) findViewById(R.id.BottomBar);
		quickAction= new QuickAction(this);
		// Five columns, one for each map added below, so the whole bar fits on one row.
		gridview.setNumColumns(5);
		gridview.setColumnWidth(40);
		btnImageItem.clear();
		// Slot order: 0 back (finish), 1 up one level, 2 first server action, 3 forward, 4
		// more/home.
		HashMap<String, Object> map = new HashMap<String, Object>(); 
		btnImageItem.add(map);
		map.put("ItemImage",((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
		map.put("ItemText","");
		HashMap<String, Object> map1 = new HashMap<String, Object>(); 
		btnImageItem.add(map1);
		map1.put("ItemImage",((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_browserback)).getBitmap());
		map1.put("ItemText","");
		HashMap<String, Object> map2 = new HashMap<String, Object>(); 
		btnImageItem.add(map2);
		map2.put("ItemImage",((BitmapDrawable)getResources().getDrawable(R.drawable.icon32x32)).getBitmap());
		map2.put("ItemText","");
		HashMap<String, Object> map3 = new HashMap<String, Object>(); 
		btnImageItem.add(map3);
		map3.put("ItemImage",((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_browserforward)).getBitmap());
		map3.put("ItemText", "");
		HashMap<String, Object> map4 = new HashMap<String, Object>(); 
		btnImageItem.add(map4);
		map4.put("ItemImage",((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_more)).getBitmap());
		map4.put("ItemText", "");
		SimpleAdapter simpleAdapter_IMG = new SimpleAdapter(this,btnImageItem,
				R.layout.bottom_griditem_img,
				new String[] { "ItemImage","ItemText" },
				new int[] { R.id.ItemImage,R.id.ItemText });
		// The maps hold Bitmap values, which SimpleAdapter cannot put into an ImageView by itself,
		// so a ViewBinder is installed for them.
		simpleAdapter_IMG.setViewBinder(Func.bitmapBinder);
		gridview.setAdapter(simpleAdapter_IMG);
		// When the fifth slot is attached, slots 1 to 4 are hidden so that only back shows; a
		// successful load later reveals slots 1, 2 and 4 as needed, and this activity never makes
		// slot 3 visible again.
		gridview.setOnHierarchyChangeListener(new OnHierarchyChangeListener(){
			public void onChildViewAdded(View parent, View child) {
				if(gridview.getChildCount()==5)
				{
					gridview.getChildAt(1).setVisibility(View.GONE);
					gridview.getChildAt(2).setVisibility(View.GONE);
					gridview.getChildAt(3).setVisibility(View.GONE);
					gridview.getChildAt(4).setVisibility(View.GONE);
				}
			}
			public void onChildViewRemoved(View parent, View child) {
				
			}});
		gridview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position,long id) {
				if(position==0)
				{
					finish();
				}
				else if(position==1&&!loading) //回上一级, ignored while a load runs, like ReloadAll
				{
					// Going up restarts at page 1 with the BackParam of the last loaded list and
					// replaces the rows. When that list reports no further parent, the up slot is
					// hidden and _HasBack is cleared.
					_ClearLB=true;
					CurrentPage=1;
					ai.ActionParam=listInfo.BackParam;
					
					if(listInfo.HasBack==false)
					{
						_HasBack=false;
						row.setVisibility(View.GONE);
					}
					loading=false;
					setLoadingHint();
					new Thread(loadContent).start(); 
				}
				else if(position==2) //第一个动作
				{
					// Slot 2 runs the first action of the current list directly, the same action
					// whose icon loadContent draws in this slot.
					if(WActionItems.size()>0)
					{
						ActionItem ai = WActionItems.get(0);
						ActionHandle.GetOpenIntent(CListActivity.this, ai);
					}
				}
				else if(position==4)
				{
					if(quickAction.ItemCount>1)
					{
						quickAction.show(row);
					}else
					{
						//回首页
						Intent intent = new Intent(CListActivity.this,main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			}
		});
		quickAction.setOnActionItemClickListener(new OnActionItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				// loadContent adds the server actions to the popup before the fixed items, so
				// positions below WActionItems.size() are server actions and later positions are
				// found by tag.
				if(WActionItems.size()>pos)
				{
					ActionItem ai = WActionItems.get(pos);
					ActionHandle.GetOpenIntent(CListActivity.this, ai);
				}else
				{
					// The tags compared here are the ones set on the fixed items in loadContent:
					// refresh, share and backhome.
					String vtag=quickAction.getActionItem(pos).getTag();
					if(vtag.equals("backhome"))
					{
						Intent intent = new Intent(CListActivity.this,main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        intent.putExtra("GOHOME", true);
						startActivity(intent);
					}else if(vtag.equals("option"))
					{
						openOptionsMenu();
					}else if(vtag.equals("share"))
					{
						ActionHandle.GetShareDialog(CListActivity.this,OrgTitle,ai);
					}else if(vtag.equals("refresh"))
					{
						ReloadAll(CListActivity.this);
					}
				}
			}
		});
		
		setLoadingHint();
		new Thread(loadContent).start(); 
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(this.getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStopSession(this);
		}
		else if(this.getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}
	}
	
	private void setLoadingHint()
	{
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("text", getString(R.string.loadingstring2));
		data.add(map1);
		SimpleAdapter sa = new SimpleAdapter(CListActivity.this, data,
				R.layout.listloadingitem,new String[] {"text" }, new int[] { R.id.loadingtext});
		listView.setAdapter(sa);
	}
	/**
	 * Builds a chooser for a failed status: the server actions, then Retry unless NoRetry is set,
	 * then Close last. For example, 2 actions with retry allowed give 4 entries: 0 and 1 are
	 * actions, 2 is Retry and 3 is Close.
	 */
	public void GetActionDialog(Context context,StatusInfo statusInfo) 
	{
		int ActionNumber = 1+statusInfo.ActionItems.size();
		if(!statusInfo.NoRetry) ActionNumber=ActionNumber+1;
		CharSequence[] items = new CharSequence[ActionNumber]; 
		for (int i=0;i<statusInfo.ActionItems.size();i++)
		{
			ActionItem ai=statusInfo.ActionItems.get(i);
			items[i]=ai.ActionName;
		}
		if(!statusInfo.NoRetry) items[items.length-2]=getString(R.string.retry);
		items[items.length-1]=getString(R.string.close);
		AlertDialog.Builder builder = new AlertDialog.Builder(context); 
		builder.setTitle(getString(R.string.prompt)+":"+statusInfo.ReturnCode);
		builder.setIcon(R.drawable.icon32x32); 
		builder.setItems(items, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int item) 
			{ 
				// Retry restarts loadContent with CurrentPage, _ClearLB and ai unchanged, so it
				// asks again for the same page that failed.
				if(item<statusInfo.ActionItems.size())
				{
					ActionHandle.GetOpenIntent(CListActivity.this, statusInfo.ActionItems.get(item));
				}
				else if(item==statusInfo.ActionItems.size()&&!statusInfo.NoRetry)
				{
					//重试
					new Thread(loadContent).start();
				}
				else if(item==items.length-1)
				{
					//关闭 do nothing
				}
			} 
		});
		// Any exception from creating or showing the dialog is ignored; in that case no dialog
		// appears and only the one-row error list stays.
		try
		{
			AlertDialog alert = builder.create(); 
			alert.show();
		}
		catch(Exception ee)
		{
			
		}
	}
	
	/**
	 * Replaced by each load on the worker thread. The posted runnables and the up-level handler
	 * read whichever result was stored last.
	 */
	ListInfo listInfo=new ListInfo();
	/**
	 * Runs off the main thread because Content.List does the fetch. All view changes are posted to
	 * updateHandler, which belongs to the main thread because the activity creates it there.
	 */
	private Runnable loadContent = new Runnable(){
	public void run() {
		loading=true;
		try {
				listInfo = Content.List(CListActivity.this,ai,CurrentPage,IconWidth,forceRefresh);
				forceRefresh=false;
				// A failed status shows the action dialog plus a one-row list holding the return
				// code and ends the load; CurrentPage keeps the value the caller already advanced
				// it to.
				if (!listInfo.Status.Status) {
					loading=false;
				    final StatusInfo status = listInfo.Status;
					final String returnCode=listInfo.Status.ReturnCode;
					updateHandler.post
					(
						new Runnable() 
						{
							public void run() {
								GetActionDialog(CListActivity.this,status);
			 					ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			 					HashMap<String, Object> map1 = new HashMap<String, Object>();
			 					map1.put("text", returnCode);
			 					data.add(map1);
			 					SimpleAdapter sa = new SimpleAdapter(CListActivity.this, data,
			 							R.layout.listresultitem,new String[] {"text" }, new int[] { R.id.loadingtext});
			 					listView.setAdapter(sa);
							}
						}
					); 
				} else
					{
							updateHandler.post
							(
								new Runnable() 
								{
									public void run() 
									{
										setTitle(Html.fromHtml(listInfo.Title));
									}
								}
							); 
							// The server's page numbers replace the values the caller guessed, so
							// paging, the "see more" decision and the adapter choice below all use
							// them.
							TotalPage=listInfo.CurrentPageInfo.TotalPages;
							CurrentPage=listInfo.CurrentPageInfo.CurrentPage;
							updateHandler.post
							(
								new Runnable() 
								{
									public void run() 
									{
										// With _ClearLB the page replaces all rows. Otherwise it
										// is appended, after removing the trailing "see more"
										// sentinel left by the previous page, so at most one
										// sentinel stays at the end.
										if(_ClearLB)
										{
											citems.clear();
											litems.clear();
										}else
										{
											//删除“查看更多”
											if(citems.size()>0&&citems.get(citems.size()-1) instanceof MoreCItem)
											{
												citems.remove(citems.size()-1);
											}
											if(litems.size()>0&&litems.get(litems.size()-1) instanceof MoreLItem)
											{
												litems.remove(litems.size()-1);
											}
										}

										// CItems take priority. A page with both kinds shows only
										// its CItems, and a page with neither leaves the current
										// adapter (for example the loading hint) in place.
										if(listInfo.CItems.size()>0)
										{
											for(CItem citem:listInfo.CItems)
											{
												citems.add(citem);
											}
											// A sentinel is added only while pages remain; with
											// TotalPages 3 it is added after pages 1 and 2 but not
											// after page 3.
											if(listInfo.CurrentPageInfo.TotalPages>CurrentPage)
											{
												citems.add(new MoreCItem(getString(R.string.seemore)));
											}
											// Later pages reuse the current adapter and only swap
											// its data; if the adapter is of another kind (the
											// loading hint or the error row) the cast fails and a
											// new adapter shows the rows.
											if(CurrentPage>1)
											{
												try
												{
													CItemAdapter aAdapter = (CItemAdapter)listView.getAdapter();
													aAdapter.mData=citems;
													aAdapter.notifyDataSetChanged();
												}
												catch(Exception ee){listView.setAdapter(new CItemAdapter(CListActivity.this));}
											}else //首次加载
											{
												listView.setAdapter(new CItemAdapter(CListActivity.this));
											}
										}
										
										else if(listInfo.LItems.size()>0)
										{
											for(LItem litem:listInfo.LItems)
											{
												litems.add(litem);
											}
											if(listInfo.CurrentPageInfo.TotalPages>CurrentPage)
											{
												litems.add(new MoreLItem(getString(R.string.seemore)));
											}
											if(CurrentPage>1)
											{
												try
												{
													LItemAdapter aAdapter = (LItemAdapter)listView.getAdapter();
													aAdapter.mData=litems;
													aAdapter.notifyDataSetChanged();
												}
												catch(Exception ee){listView.setAdapter(new LItemAdapter(CListActivity.this));}
											}else //首次加载
											{
												listView.setAdapter(new LItemAdapter(CListActivity.this));
											}
										}
										
										// The up slot follows _HasBack, which drill-down sets and
										// the up-level handler clears when the server reports no
										// parent.
										if(!_HasBack)
									 	{
											gridview.getChildAt(1).setVisibility(View.GONE);
									 	}else
									 	{
									 		gridview.getChildAt(1).setVisibility(View.VISIBLE);
									 	}

										//ListTitle
										OrgTitle=listInfo.Title;
										if(innerGroup) //如果是组模式打开的窗口，则group名称需要显示在前面
										{
											// getParent() returns null when this activity is not
											// hosted inside a parent, and the resulting exception
											// makes the title show in titleText inside the layout
											// instead.
											try
											{
												if(!innerBasicTitle.equals(""))
												{
													getParent().setTitle(Html.fromHtml(innerBasicTitle+"-"+listInfo.Title));
												}else
												{
													getParent().setTitle(Html.fromHtml(listInfo.Title));
												}
												titleText.setVisibility(View.GONE);
											}catch(Exception gg)
											{
												if(!innerBasicTitle.equals(""))
												{
													titleText.setText(Html.fromHtml(innerBasicTitle+"-"+listInfo.Title));
												}else
												{
													titleText.setText(Html.fromHtml(listInfo.Title));
												}
												titleText.setVisibility(View.VISIBLE);
											}
										}else
										{
											setTitle(Html.fromHtml(listInfo.Title));
											titleText.setVisibility(View.GONE);
										}
										// The header layer and the comment text are both shown
										// only when the list has a non-empty Comment.
										if(listInfo.Comment.equals(""))findViewById(R.id.catalogtitlelayer).setVisibility(View.GONE);
										else
										{
											findViewById(R.id.catalogtitlelayer).setVisibility(View.VISIBLE);
										}
										if(listInfo.Comment.equals(""))findViewById(R.id.catacomment).setVisibility(View.GONE);
										else
										{
											findViewById(R.id.catacomment).setVisibility(View.VISIBLE);
											((TextView)findViewById(R.id.catacomment)).setText(Html.fromHtml(listInfo.Comment));
										}
										
										//生成动作条目
									    quickAction.clearActionItem();
									    WActionItems=listInfo.ActionItems;
									    if(listInfo.ActionItems!=null&&listInfo.ActionItems.size()>0)
									    {
									    	for(int i=0;i<listInfo.ActionItems.size();i++)
										    {
											     Drawable img = getResources().getDrawable(ActionICON.GetICONRes(CListActivity.this,
											    		 listInfo.ActionItems.get(i).ZID,listInfo.ActionItems.get(i).ActionID,listInfo.ActionItems.get(i).ActionName));
											     QuickActionItem item= new QuickActionItem();
											     item.setTitle(listInfo.ActionItems.get(i).ActionName);
											     item.setIcon(img);
											     item.setIconURL(listInfo.ActionItems.get(i).IMG);
											     quickAction.addActionItem(item);
											     // The first server action also gets slot 2. Its
											     // local icon shows right away, and when the action
											     // has an IMG the remote image replaces it, with
											     // graybmp as placeholder.
											     if(i==0)
											     {
											    	//*****************动作菜单图标
													  ImageView startBtn = (ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage); 
													  startBtn.setImageDrawable(img);
													  gridview.getChildAt(2).setVisibility(View.VISIBLE);
													  //******************
													  if(!"".equals(listInfo.ActionItems.get(i).IMG))
													  {
														 imageDownload.download(CListActivity.this,Utility.GetImageShowURL(CListActivity.this,
							        					listInfo.ActionItems.get(i).IMG,0,0),(ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage),graybmp,0,0,null,0);  
													  }
											     }
										    }
									    }else
									    {
									    	gridview.getChildAt(2).setVisibility(View.GONE);
									    }
									    
								   		//Reload
									    QuickActionItem qaReload= new QuickActionItem();
									    qaReload.setTitle(getString(R.string.refresh));
									    qaReload.setTag("refresh");
									    qaReload.setIcon(getResources().getDrawable(R.drawable.button_icon_refresh));
									    quickAction.addActionItem(qaReload);
									    
									    //Share
									    QuickActionItem qaShareMenu= new QuickActionItem();
									    qaShareMenu.setTitle(getString(R.string.share));
									    qaShareMenu.setTag("share");
									    qaShareMenu.setIcon(getResources().getDrawable(R.drawable.button_icon_fenxiang));
									    quickAction.addActionItem(qaShareMenu);
									    
									    //Home
									    QuickActionItem qaHome= new QuickActionItem();
									    qaHome.setTitle(getString(R.string.backhome));
									    qaHome.setTag("backhome");
									    qaHome.setIcon(getResources().getDrawable(R.drawable.button_icon_home));
									    quickAction.addActionItem(qaHome);
									    // With a single popup entry, slot 4 shows the home icon
									    // and a tap goes home directly, matching the ItemCount
									    // check in the grid listener.
									    if(quickAction.ItemCount==1)
									    {
									    	((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.button_icon_home));
									    }else
									    {
									    	 ((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(getResources().getDrawable(R.drawable.button_icon_more)); 
									    }
									    gridview.getChildAt(4).setVisibility(View.VISIBLE);
									    // The flag is cleared once the adapter is filled, so a
									    // scroll event cannot start the next page before that.
									    loading=false;
									}
								}
							);
					} // end status
		} catch (Exception e) {
			// On an exception the dialog offers Retry, which reruns the same page, or Close, which
			// finishes the activity. A failure to show it is ignored.
			loading=false;
			updateHandler.post(
			new Runnable() {
				public void run() {
					try{
					new AlertDialog.Builder(CListActivity.this)
							.setIcon(R.drawable.icon32x32)
							.setTitle(R.string.prompt)
							.setMessage(e.getMessage())
							.setPositiveButton(R.string.retry,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										new Thread(loadContent).start();
									}
								})
							.setNegativeButton(R.string.close,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										finish();
									}
								}).show();
					}catch(Exception ee){}
				}
				// end run
			}
			);
		}
	}
	};

	/**
	 * Only used for post(); messages reach the default handling.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Renders citems; mData starts as the same list object, so changes made to citems by
	 * loadContent show after notifyDataSetChanged.
	 */
	class CItemAdapter extends BaseAdapter{
		private ArrayList<CItem> mData = citems;
		private LayoutInflater mInflater;
		private Context context;
		int zid;
		CItemAdapter(Context context)
		{
			this.context=context;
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
	
		/**
		 * Chooses a typed layout when UIControl is 0 or 5 and the item's CObject has a non-zero
		 * CType, except map objects while showMap is "0". Weibo and type 5 objects, and all other
		 * items, fall through to the generic layout.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			CItem item = mData.get(position);
			View cView=convertView;
			// A null row returns the recycled view unchanged, which may be null.
			if(item==null) return convertView;
			boolean handled=false; //是否已按对象类型生成视图
			if((UIControl==5||UIControl==0)
					&&item.cObject!=null&&item.cObject.CType!=0&&!(item.cObject.CType==CObject.CTYPE_MAP&&getString(R.string.showMap).equals("0")))
			{
				switch(item.cObject.CType)
				{
					case CObject.CTYPE_TAOBAO: //淘宝商品
						TaobaoViewHolder taobaoholder = null; 
						// A recycled view can come from any of the four layouts, so the holder
						// type is checked before reuse and a new view is inflated otherwise.
						if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TaobaoViewHolder)
						{
							taobaoholder =  (TaobaoViewHolder) convertView.getTag();
							cView=convertView; 
						} else
						{
							taobaoholder = new TaobaoViewHolder();
							if(UIControl==5)
							{
								cView = mInflater.inflate(R.layout.listitem_shop_b, null);
							}else
							{
								cView = mInflater.inflate(R.layout.listitem_shop_s, null);
							}
							taobaoholder.listicon=(ImageView)cView.findViewById(R.id.listicon);
							taobaoholder.title=(TextView)cView.findViewById(R.id.title);
							taobaoholder.OriginalPrice=(TextView) cView.findViewById(R.id.OriginalPrice);
							taobaoholder.PromotionPrice=(TextView) cView.findViewById(R.id.PromotionPrice);
							taobaoholder.DealNumber=(TextView) cView.findViewById(R.id.DealNumber);
				    		taobaoholder.Source=(ImageView) cView.findViewById(R.id.Source);
				    		taobaoholder.Status=(TextView) cView.findViewById(R.id.Status);
				    		cView.setTag(taobaoholder);
						}
						//IMG
						if(!item.cObject.taobao.Picture.equals(""))
						{
							taobaoholder.listicon.setVisibility(View.VISIBLE);
							// Image size in dp, converted to pixels for the request: 50 dp for the
							// small shop layout and 95 dp for the big one (UIControl 5).
							int tint=50;
							if(UIControl==5)
							{
								tint=95;
							}
							imageDownload.download(context,Utility.GetImageShowURL(context,
								item.cObject.taobao.Picture,Func.dip2px(context, tint),Func.dip2px(context, tint)),taobaoholder.listicon,graybmp,0,0,null,0);
						}else
						{
							taobaoholder.listicon.setVisibility(View.GONE);
						}
						//TITLE
				        if(!item.cObject.taobao.Name.equals(""))
						{
					        taobaoholder.title.setVisibility(View.VISIBLE);
					        taobaoholder.title.setText(Html.fromHtml(item.cObject.taobao.Name));
						}else taobaoholder.title.setVisibility(View.GONE);
						//促销价
						if(!item.cObject.taobao.PromotionPrice.equals("0"))
				        {
					        taobaoholder.PromotionPrice.setVisibility(View.VISIBLE);
					        taobaoholder.PromotionPrice.setText(getString(R.string.yuan)+item.cObject.taobao.PromotionPrice);
						}else taobaoholder.PromotionPrice.setVisibility(View.GONE);
				        if(!item.cObject.taobao.OriginalPrice.equals("0")&&!item.cObject.taobao.OriginalPrice.equals(""))
				        {
				        	taobaoholder.OriginalPrice.setVisibility(View.VISIBLE);
				        	taobaoholder.OriginalPrice.setText(getString(R.string.yuan)+item.cObject.taobao.OriginalPrice);
				        	taobaoholder.OriginalPrice.getPaint().setFlags(taobaoholder.OriginalPrice.getPaint().getFlags()|Paint.STRIKE_THRU_TEXT_FLAG );
				        }else taobaoholder.OriginalPrice.setVisibility(View.GONE);
				        
				        //销售数量
				        taobaoholder.DealNumber.setVisibility(View.VISIBLE);
			        	taobaoholder.DealNumber.setText(getString(R.string.recentlytraded)+item.cObject.taobao.DealNumber+getString(R.string.orders));

			        	// A PromotionType of 0 takes the default red, as the grid's tab_3 does.
			        	if(item.cObject.taobao.PromotionType!=0)
			        	{
				        	// The color chosen here becomes the background of the Status label;
				        	// types outside 1 to 4 use the same red as type 3.
				        	switch(item.cObject.taobao.PromotionType)
				        	{
					        	case 1: //灰色背景
					        		taobaoholder.tip=0xFF8D8D8D; break;
					        	case 2: //绿色背景
					        		taobaoholder.tip=0xFF50892B; break;
					        	case 3: //红色背景
					        		taobaoholder.tip=0xFFFF4204; break;
					        	case 4: //蓝绿色背景
					        		taobaoholder.tip=0xFF14A3A9; break;
					        	default:taobaoholder.tip=0xFFFF4204;break;
				        	}
			        	}else taobaoholder.tip=0xFFFF4204;
			        	if(!item.cObject.taobao.Status.equals(""))
			        	{
			        		taobaoholder.Status.setVisibility(View.VISIBLE);
			        		taobaoholder.Status.setBackgroundColor(taobaoholder.tip);
			        		taobaoholder.Status.setText(item.cObject.taobao.Status);
			        	}else taobaoholder.Status.setVisibility(View.GONE);
			        	
			        	//Source
			        	if(!item.cObject.taobao.Source.equals(""))
			        	{
			        		taobaoholder.Source.setVisibility(View.VISIBLE);
			        		// A result of 0 makes the code treat Source as a remote image to
			        		// download as png; any other value is used as a local drawable
			        		// resource.
			        		int drid=Func.getDrawableID(context,item.cObject.taobao.Source);
			        		if(drid==0)
			        			imageDownload.download(CListActivity.this,item.cObject.taobao.Source,taobaoholder.Source,graybmp,taobaoholder.Source.getWidth(),taobaoholder.Source.getHeight(),"png",1);
			        		else
			        			taobaoholder.Source.setImageDrawable(getResources().getDrawable(drid));
			        	}else taobaoholder.Source.setVisibility(View.GONE);
			        	handled=true;
			        	break;
					case CObject.CTYPE_WEIBO:
						break;
					case CObject.CTYPE_FORUM: //论坛贴
						ForumViewHolder forumholder = null; 
						if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ForumViewHolder)
						{
							forumholder =  (ForumViewHolder) convertView.getTag();
							cView=convertView; 
						} else
						{
							forumholder = new ForumViewHolder();
							cView = mInflater.inflate(R.layout.listitem_forum, null);
							forumholder.title=(TextView)cView.findViewById(R.id.title);
							forumholder.Creator=(TextView) cView.findViewById(R.id.Creator);
							forumholder.CreateTime=(TextView) cView.findViewById(R.id.CreateTime);
							forumholder.PageView=(TextView) cView.findViewById(R.id.PageView);
							forumholder.ReplyNumber=(TextView) cView.findViewById(R.id.ReplyNumber);
				    		cView.setTag(forumholder);
						}
						//作者
						if(!item.cObject.forum.Creator.equals(""))
						{
							forumholder.Creator.setVisibility(View.VISIBLE);
					        forumholder.Creator.setText(Html.fromHtml(item.cObject.forum.Creator));
						}else forumholder.Creator.setVisibility(View.GONE);
						//添加日期
						if(!item.cObject.forum.CreateTime.equals(""))
						{
							forumholder.CreateTime.setVisibility(View.VISIBLE);
					        forumholder.CreateTime.setText(item.cObject.forum.CreateTime);
						}else forumholder.CreateTime.setVisibility(View.GONE);
						//标题
						if(!item.cObject.forum.Title.equals(""))
						{
							forumholder.title.setVisibility(View.VISIBLE);
							forumholder.title.setText(Html.fromHtml(item.cObject.forum.Title));
						}else forumholder.title.setVisibility(View.GONE);
						//查看
						forumholder.PageView.setText(getString(R.string.chack)+item.cObject.forum.PageView);
						//评论
						forumholder.ReplyNumber.setText(getString(R.string.comment)+item.cObject.forum.ReplyNumber);
						handled=true;
						break;
					case CObject.CTYPE_INFO: //新闻
						InfoViewHolder infoholder = null; 
						if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof InfoViewHolder)
						{
							infoholder =  (InfoViewHolder) convertView.getTag();
							cView=convertView; 
						} else
						{
							infoholder = new InfoViewHolder();
							cView = mInflater.inflate(R.layout.listitem_info, null);
							infoholder.title=(TextView)cView.findViewById(R.id.title);
							infoholder.summary=(TextView) cView.findViewById(R.id.summary);
							infoholder.CreateTime=(TextView) cView.findViewById(R.id.CreateTime);
				    		cView.setTag(infoholder);
						}
						//添加日期
						if(!item.cObject.info.AddDate.equals(""))
						{
							infoholder.CreateTime.setVisibility(View.VISIBLE);
					        infoholder.CreateTime.setText(item.cObject.info.AddDate);
						}else infoholder.CreateTime.setVisibility(View.GONE);
						//标题
						if(!item.cObject.info.Title.equals(""))
						{
							infoholder.title.setVisibility(View.VISIBLE);
							infoholder.title.setText(Html.fromHtml(item.cObject.info.Title));
						}else infoholder.title.setVisibility(View.GONE);
						//摘要
						if(!item.cObject.info.Summary.equals(""))
						{
							infoholder.summary.setVisibility(View.VISIBLE);
							infoholder.summary.setText(Html.fromHtml(item.cObject.info.Summary));
						}else infoholder.summary.setVisibility(View.GONE);
						handled=true;
						break;
					case 5:
						break;
				}
			}
			
			if(!handled)
			{

			// Generic row used for unhandled object types and for the "see more" sentinel, which
			// only carries a Title.
			LogPrint.println("普通列表 view new");
			OldViewHolder holder = null; 
			if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof OldViewHolder)
			{
				holder =  (OldViewHolder) convertView.getTag();
				cView=convertView; 
			} else
			{
				holder = new OldViewHolder();
				cView = mInflater.inflate(R.layout.listitem, null);
				holder.title=(TextView)cView.findViewById(R.id.title);
				holder.imgview=(ImageView) cView.findViewById(R.id.listicon);
				holder.adddate=(TextView) cView.findViewById(R.id.adddate);
				holder.actionbtn=(Button) cView.findViewById(R.id.actionbtn);
				holder.summary=(TextView) cView.findViewById(R.id.summary);
				// Wrap-content sizing lets downloaded icons keep their own size instead of the
				// layout's fixed dimensions.
				holder.imgview.getLayoutParams().width=LayoutParams.WRAP_CONTENT;
				holder.imgview.getLayoutParams().height=LayoutParams.WRAP_CONTENT;
				cView.setTag(holder);
			}
			
			// The loading indicator may still be visible on a recycled row after the scroll
			// listener used it for the "see more" row, so it is hidden on each bind.
			cView.findViewById(R.id.loading).setVisibility(View.GONE); 
			//IMG
			if(!item.IMG.equals(""))
			{
				holder.imgview.setVisibility(View.VISIBLE);
				imageDownload.download(context,item.IMG,holder.imgview,graybmp,0,0,null,0);  
			}else
				holder.imgview.setVisibility(View.GONE);   
			//TITLE
	        if(!item.Title.equals(""))
			{
		        holder.title.setVisibility(View.VISIBLE);
		        holder.title.setText(Html.fromHtml(item.Title));
			}else holder.title.setVisibility(View.GONE);
	        //摘要
	        if(item.Summary!=null&&!item.Summary.equals(""))
	        {
	        	holder.summary.setText(Html.fromHtml(item.Summary));
	        	holder.summary.setVisibility(View.VISIBLE);
	        }
	        else holder.summary.setVisibility(View.GONE);
	        //添加日期
	        if(item.AddDate!=null&&!item.AddDate.equals(""))
	        {
	        	holder.adddate.setText(Html.fromHtml(item.AddDate));
	        	holder.adddate.setVisibility(View.VISIBLE);
	        }
	        else holder.adddate.setVisibility(View.GONE);
	        //有几个动作就显示按钮
	        int count=0;
	        for(int i=0;i<item.ActionItems.size();i++)
	        {
	        	if(!item.ActionItems.get(i).DefaultAction) count++;
	        }
	        if(count>1)
	        {
	        	holder.actionbtn.setVisibility(View.VISIBLE);
	        	holder.actionbtn.setText(">>");
					holder.actionbtn.setOnClickListener(new OnClickListener()
					{
						public void onClick(View view) 
						{
							ActionHandle.GetActionDialog(CListActivity.this,item.ActionItems);
						}
					}
					);
	        }else if(count==1)
	        {
        		for(int i=0;i<item.ActionItems.size();i++)
		        {
        			if(!item.ActionItems.get(i).DefaultAction)
        			{
	        			holder.actionbtn.setVisibility(View.VISIBLE);
				        final ActionItem ai=item.ActionItems.get(i);
				        holder.actionbtn.setText(item.ActionItems.get(i).ActionName);
				        holder.actionbtn.setOnClickListener(new OnClickListener()
				        {
				        	public void onClick(View view) 
				        	{
				        		ActionHandle.GetOpenIntent(CListActivity.this, ai);
				        		// After an action with ActionID 402, or a UIControl 1 result
				        		// action, the row is removed and a new adapter is set, which
				        		// redraws the list from the updated citems.
				        		if(ai.ActionID==402||(ai.UIControl==1&&ai.ActionType==ActionType.ACTIONRESULT))
				        		{
				        			citems.remove(item);
				        			listView.setAdapter(new CItemAdapter(context));
				        		}
				        	}
				        });
				        break;
        			}
        		}
	        }else
	        	holder.actionbtn.setVisibility(View.GONE);
			}

						
			// Pressed color on ACTION_DOWN, normal color on any later event except moves;
			// returning false still lets the click listener receive the tap.
			cView.setClickable(true);
			cView.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event) 
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						view.setBackgroundColor(view.getResources().getColor(R.color.listcolor_press));
					}
					else if(event.getAction()==MotionEvent.ACTION_MOVE)
					{
					}
					else
						view.setBackgroundColor(view.getResources().getColor(R.color.listcolor1));
					return false;
				}
			}
			);
			cView.setBackgroundColor(cView.getResources().getColor(R.color.listcolor1));
			cView.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view) 
				{
					// A row tap runs the action marked DefaultAction, or the first action when
					// none is marked; a row without actions (the sentinel) does nothing.
					if(item.ActionItems!=null&&item.ActionItems.size()>0)
					{
						ActionItem ai_=item.ActionItems.get(0);
						for(int i=0;i<item.ActionItems.size();i++)//找到标注默认的动作
				        {
							if(item.ActionItems.get(i).DefaultAction)
							{
								ai_=item.ActionItems.get(i);
								break;
							}
				        }
						if(ai_!=null)
						{
							ActionHandle.GetOpenIntent(CListActivity.this, ai_);	
						}
					}
				}
			});
			return cView;
		}

		private class InfoViewHolder {
			TextView CreateTime;
			TextView summary;
			TextView title;
		}

		private class OldViewHolder { //Holder是用来缓冲的
			TextView title;
			ImageView imgview;
			TextView summary;
			TextView adddate;
			Button actionbtn;
		} 

		private class ForumViewHolder {
			TextView CreateTime;
			TextView Creator;
			TextView PageView;
			TextView ReplyNumber;
			TextView title;
		}

		private class TaobaoViewHolder {
			TextView DealNumber;
			TextView OriginalPrice;
			TextView PromotionPrice;
			ImageView Source;
			TextView Status;
			ImageView listicon;
			/**
			 * ARGB color chosen from PromotionType and used as the Status label background.
			 */
			int tip;
			TextView title;
		}
	}
	
	/**
	 * Renders litems, always with the generic listitem layout, so any recycled view can be
	 * rebound.
	 */
	class LItemAdapter extends BaseAdapter{
		private ArrayList<LItem> mData = litems;
		private LayoutInflater mInflater;
		private Context context;
		private int mResource;
		LItemAdapter(Context context)
		{
			this.context=context;
			this.mResource=R.layout.listitem;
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
			return createViewFromResource(position, convertView, parent, mResource);
		}
		
		private View createViewFromResource(int position, View convertView,ViewGroup parent, int resource) {
			View view;
			if (convertView == null) {
				view = mInflater.inflate(resource, parent, false);
			} else {
				view = convertView;
			}
			bindView(position, view);
			return view;	
		}
		
		private void bindView(int position, View view) {
			final LItem ITEM = mData.get(position);
			if (ITEM == null) {
				return; 
			}
			view.setOnTouchListener(new OnTouchListener()
			{
				public boolean onTouch(View view, MotionEvent event) 
				{
					if(event.getAction()==MotionEvent.ACTION_DOWN)
					{
						view.setBackgroundColor(view.getResources().getColor(R.color.listcolor_press));
					}
					else if(event.getAction()==MotionEvent.ACTION_MOVE)
					{
					}
					else
						view.setBackgroundColor(view.getResources().getColor(R.color.listcolor1));
					return false;
				}
			}
			);
			view.setBackgroundColor(view.getResources().getColor(R.color.listcolor1));
			// The "see more" sentinel row; tapping it appends the next page in the same way as the
			// scroll listener does.
			if(ITEM instanceof MoreLItem)
			{
				// While a load is running the "see more" row is bound with no text or click
				// handler, and a tap on it is ignored, so it cannot request the same page twice.
				if(!loading)
				{
					TextView title=(TextView)view.findViewById(R.id.title);
					title.setVisibility(View.VISIBLE);
					title.setText(Html.fromHtml(ITEM.CataName));
					title.setMinLines(2);
					view.findViewById(R.id.summary).setVisibility(View.GONE);
					view.findViewById(R.id.actionitems).setVisibility(View.GONE);
					view.setOnClickListener(new OnClickListener()
					{
						public void onClick(View view) 
						{
							if(loading) return;
							//加载下一页
							_ClearLB=false;
							view.findViewById(R.id.title).setVisibility(View.GONE);
							view.findViewById(R.id.summary).setVisibility(View.GONE);
							view.findViewById(R.id.loading).setVisibility(View.VISIBLE); 
							// The page is advanced before the thread starts so that loadContent
							// fetches the next page and appends it, since _ClearLB is false.
							CurrentPage++;
							new Thread(loadContent).start(); 
						}
					});
				}
			}
			else
			{
				view.setClickable(true);
				view.setOnClickListener(new OnClickListener()
				{
					public void onClick(View view) 
					{
						// Drilling down restarts at page 1, switches ai to the child's parameter,
						// and enables the back slot; it is ignored while a load runs.
						if(loading) return;
						// Drilling down restarts at page 1, switches ai to the child's parameter
						// and enables the back slot; it is ignored while a load runs.
						CurrentPage=1;
						ai.ActionParam=ITEM.ActionParam;
						_HasBack=true;
						_ClearLB=true;
						setLoadingHint();
						new Thread(loadContent).start(); 
					}
				});
				view.findViewById(R.id.loading).setVisibility(View.GONE); 
				view.findViewById(R.id.actionitems).setVisibility(View.VISIBLE);
				ImageView imgview=(ImageView) view.findViewById(R.id.listicon);
				// A row with an IMG gets at least 60x60 px for the image; a row without one hides
				// the icon.
				if(!ITEM.IMG.equals(""))
				{
					imgview.setVisibility(View.VISIBLE); 
					imgview.setMinimumWidth(60);
					imgview.setMinimumHeight(60);
					imageDownload.download(context,Utility.GetImageShowURL(context,
						ITEM.IMG,0,0),imgview,graybmp,0,0,null,0);  
				}else
					imgview.setVisibility(View.GONE);   
				TextView title=(TextView)view.findViewById(R.id.title);
				if(!ITEM.CataName.equals(""))
				{
					title.setVisibility(View.VISIBLE);
					title.setText(Html.fromHtml(ITEM.CataName));
					title.setMinLines(2);
				}else
					title.setVisibility(View.GONE); 
				view.findViewById(R.id.summary).setVisibility(View.GONE); 
				Button actionbtn=(Button) view.findViewById(R.id.actionbtn);
				// With several actions a ">>" chooser is shown; with exactly one the button shows
				// its name.
				if(ITEM.ActionItems.size()>1)
				{
			        actionbtn.setVisibility(View.VISIBLE);
			        actionbtn.setText(">>");
			        actionbtn.setOnClickListener(new OnClickListener()
					{
						public void onClick(View view) 
						{
							ActionHandle.GetActionDialog(CListActivity.this,ITEM.ActionItems);
						}
					}
			        );
				}else if(ITEM.ActionItems.size()==1)
				{
			        actionbtn.setVisibility(View.VISIBLE);
			        actionbtn.setText(ITEM.ActionItems.get(0).ActionName);
			        actionbtn.setOnClickListener(new OnClickListener()
					{
						public void onClick(View view) 
						{
							ActionHandle.GetOpenIntent(CListActivity.this, ITEM.ActionItems.get(0));
							// The same removal rule as in CItemAdapter: the row is dropped from
							// litems and a new adapter shows the shortened list.
							if(ITEM.ActionItems.get(0).ActionID==402||(ITEM.ActionType==ActionType.ACTIONRESULT&&ITEM.ActionItems.get(0).UIControl==1))
							{
								litems.remove(ITEM);
								listView.setAdapter(new LItemAdapter(context));
							}
						}
					}
			        );
				}else
				{
					actionbtn.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Sentinel rows that carry only the "see more" text; loadContent recognises them with
	 * instanceof and removes them before it appends a page.
	 */
	static class MoreCItem extends CItem
	{
		private static final long serialVersionUID = -2381610036765268920L;
		MoreCItem(String text)
		{
			Title=text;
		}
	}

	static class MoreLItem extends LItem
	{
		private static final long serialVersionUID = -7839830289773029825L;
		MoreLItem(String text)
		{
			CataName=text;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			default:
				break;
			// Only this request code is handled. Result 1 finishes, 2 reloads the list, 6 passes
			// result 2 back to the caller and finishes, 7 returns to main, and 8 returns to main
			// with RELOAD set.
			case 60234:
				switch(resultCode)
				{
					default:	
						break;
					case 1:
						this.finish();
						break;
					case 2:
						//刷新
						ReloadAll(CListActivity.this);
						break;
					case 6:
						setResult(2);
						finish();
						break;
					case 7 : //回首页
						Intent intent = new Intent(CListActivity.this,main.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						break;
					case 8 : //回首页并刷新数据
						Intent intentRefresh = new Intent(CListActivity.this,main.class);
						intentRefresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        intentRefresh.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				        intentRefresh.putExtra("RELOAD", true);
						startActivity(intentRefresh);
						break;
				}
				break;
		}
	}
	
	/**
	 * Ignored while a load runs; otherwise it forces a full reload from page 1 of the current
	 * list. Always returns false.
	 */
	private boolean ReloadAll(Context context)
	{
		if(!loading)
		{
			// forceRefresh is passed to the next Content.List call and cleared there, so only this
			// reload is forced.
			forceRefresh=true;
			CurrentPage=1;
			_ClearLB=true;
			setLoadingHint();
			new Thread(loadContent).start(); 
		}
		return false;
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if(this.getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStartSession(this);
		}
		else if(this.getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
		// The parent title is set again on each resume. Before the first load OrgTitle is "", so a
		// group named Group shows as "Group-".
		if(innerGroup) //如果是组模式打开的窗口，则group名称需要显示在前面
		{
			try
			{
				if(!innerBasicTitle.equals(""))
				{
					getParent().setTitle(Html.fromHtml(innerBasicTitle+"-"+OrgTitle));
				}else
				{
					getParent().setTitle(Html.fromHtml(OrgTitle));
				}
			}catch(Exception gg){}
		}
	}
}
