/*
 * Shows the detail screen for one product. onCreate builds a five-cell bottom bar and a
 * QuickAction menu, shows a spinner and starts loadContent on a new thread. loadContent fetches
 * the page through Content.Show, using the ActionItem passed in the launching Intent. It then
 * either shows a status dialog or hands the product to setUI and rebuilds the menu, posting both
 * UI steps through mHandler to the main thread. setUI fills the pictures, prices, buttons, remark,
 * shop and related-goods grid, and hides each section whose data is empty; taps on these parts
 * open ActionItems through ActionHandle.GetOpenIntent.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.HtmlPageInfo;
import com.draratra.temai.client1300836.api.Model.RelateGoodItem;
import com.draratra.temai.client1300836.api.Model.StatusInfo;
import com.draratra.temai.client1300836.api.Model.TaobaoItem;
import com.draratra.temai.client1300836.api.Utility;
import com.draratra.temai.client1300836.component.quickaction.QuickAction;
import com.draratra.temai.client1300836.component.quickaction.QuickActionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class CommodityDetailPageActivity extends Activity {
	private RelativeLayout OwnerShopLayout;
	private RelativeLayout RelateLayout;
	
	private TextView Itemtitle;
	private TextView PromotionName;
	private TextView PromotionPrice;
	private TextView OriginalPrice;
	private TextView ExpressFee;
	private TextView Volume;
	private TextView Deadline;
	/**
	 * Container of the buy button. Its label, background and click target come from
	 * goodsInfo.button and goodsAI in setUI.
	 */
	private RelativeLayout buygoods;   
	private TextView buygoodsText; 
	private RelativeLayout RemarklLayout;
	private TextView remarkText;
	private TextView remarkusername;
	private TextView remarkuserTime;
	/**
	 * Container of the picture-detail button. setUI sets it up like buygoods, but from
	 * goodsDetail.button and picdetailAI.
	 */
	private RelativeLayout PicDetailButtom;
	private TextView PicDtailButtomText;
	private ImageView ShopLogo;
	private TextView  ShopName;
	private ImageView ShopScore;
	private TextView GotoShopButtom; 
	private GridView RelateGoodsGrid;
	private ImageView goodsPicture;
	/**
	 * Picture URLs of the product. Only the first URL is loaded into goodsPicture, while the whole
	 * array is passed to AlbumActivity on tap.
	 */
	private String[] PictureList; 
	
	/**
	 * Server actions of the page, in the same order as the leading QuickAction items, so a menu
	 * position below its size maps straight to an entry here. It starts empty, so taps on bottom
	 * cell 2 before loading do nothing.
	 */
	private ArrayList<ActionItem> WActionItems=new ArrayList<ActionItem>();
	private ProgressDialog progressDialog;
	/**
	 * True while loadContent is running. loadContent sets it and clears it on every exit path, and
	 * ReloadAll reads it to skip a second load.
	 */
	private boolean loading=false;
	/**
	 * Created during construction on the main thread, so runnables that the loader thread posts to
	 * it run on the UI thread.
	 */
	private Handler mHandler = new Handler(); 
	/**
	 * Related goods of the loaded product, assigned in setUI. GirditemAdapter captures this list
	 * when it is constructed.
	 */
	public ArrayList<RelateGoodItem> items =new ArrayList<RelateGoodItem>();
	private ImageDownloaderTask imageDownloader;
	
	/**
	 * Grayscale copy of the app icon, made once in onCreate and passed to every image download on
	 * this screen.
	 */
	private Bitmap graybmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage_shop);
		// AnalyticsType "1" selects NdAnalytics sessions and "2" selects MobileProbe. Only
		// MobileProbe gets an onCreate call.
		if(getString(R.string.AnalyticsType).equals("2"))
			MobileProbe.onCreate(this);
		imageDownloader=new ImageDownloaderTask(this);
		graybmp = Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));	
		// The ActionItem that opened this screen. loadContent takes its ZID, ActionID and
		// ActionParam, and the share action passes it along.
		detailPageAI=(ActionItem)getIntent().getSerializableExtra("ActionItem");
		gridview = (GridView) findViewById(R.id.BottomBar);
		// Views are looked up before the loader thread starts, because setUI writes into them.
		initUI(this);
		quickAction = new QuickAction(this);
		gridview.setNumColumns(5);
		gridview.setColumnWidth(40);
		// The bottom bar holds five cells in fixed order: 0 back, 1 to 3 blank with no image, 4
		// more. The click listener switches on these positions, and loadContent later updates
		// cells 2 and 4.
		btnImageItem.clear();
		//返回
		HashMap<String, Object> map = new HashMap<String, Object>();
		btnImageItem.add(map);
		// Each map is added to the list before its keys are put. The list holds the same object,
		// so the later puts still reach the adapter.
		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(
				R.drawable.button_icon_back)).getBitmap());
		map.put("ItemText","");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
 		map.put("ItemImage", null);
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
 		map.put("ItemImage", null);
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", null);
		map.put("ItemText", "");
		//更多操作
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
 		map.put("ItemImage", ((BitmapDrawable) getResources().getDrawable(
 				R.drawable.button_icon_more)).getBitmap());
		map.put("ItemText", "");		
		//建立数据对象
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				btnImageItem,// 数据来源 
				R.layout.bottom_griditem_img,
				//动态数组与ImageItem对应的子项 
				new String[] {"ItemImage","ItemText"},
				//给ImageView设置资源
				new int[] {R.id.ItemImage,R.id.ItemText});
		//添加并且显示 
		saImageItems.setViewBinder(Func.bitmapBinder);
		// bitmapBinder lets Bitmap values and the null images reach the ImageView. The default
		// SimpleAdapter binding handles ImageView data only as resource ids or URI text.
		gridview.setAdapter(saImageItems);
		//添加消息处理
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) 
			{ 
				// Position 0 closes the screen and positions 1 and 3 do nothing. At position 4 the
				// popup opens anchored to the tapped cell when the menu reports more than one
				// item; otherwise the cell acts as a home button.
				if (position==0){
					finish();
					return;
				}			
				if(position==2){
					//跳转一步操作
					if (CommodityDetailPageActivity.this.WActionItems.size()>0){
						ActionItem ai=CommodityDetailPageActivity.this.WActionItems.get(0);
						ActionHandle.GetOpenIntent(CommodityDetailPageActivity.this, ai);
					}
				}
				else if (position==3){
					//跳转二步操作
					
				}
				else if(position==4){			
					//更多操作
					//判断是否需要显示更多
					if(quickAction.ItemCount>1)
						quickAction.show(v); // 设置quickAction显示的控件
					else{
						//返回首页
						Intent homePage=new Intent(CommodityDetailPageActivity.this,main.class);
						// CLEAR_TOP together with SINGLE_TOP brings an existing main screen to the
						// front and drops the activities above it, this one included, instead of
						// stacking a new instance.
						homePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						homePage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(homePage);
					}
					return;
				}
			}
		});
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			//得到点击的是哪项
		    public void onItemClick(int pos) {
		    	// Positions below WActionItems.size() are server actions because loadContent adds
		    	// those first. Later positions are the fixed items, which are told apart by tag.
		    	if (CommodityDetailPageActivity.this.WActionItems.size()>pos){
		    		ActionItem ai=CommodityDetailPageActivity.this.WActionItems.get(pos);
		    		ActionHandle.GetOpenIntent(CommodityDetailPageActivity.this, ai);
		    	}else{
		    		String tag=quickAction.getActionItem(pos).getTag();
		    		if(tag.equals("backhome")){
		    			//返回首页
		    			Intent homePage=new Intent(CommodityDetailPageActivity.this,main.class);
		    			homePage.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    			homePage.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    			startActivity(homePage);
		    		}else if(tag.equals("option")){
		    			openOptionsMenu();
		    		}else if(tag.equals("share")){
		    			// Share reads the loaded product title, so it depends on DetailPageInfo
		    			// having been set by a successful load.
		    			ActionHandle.GetShareDialog(CommodityDetailPageActivity.this, 
		    					DetailPageInfo.cObject.taobaoItem.goodsInfo.Title, 
		    						detailPageAI);
		    		}
		    	}
		    }
		});
		//第一次加载页面
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.loadingstring1));
		// The spinner can be dismissed with back or an outside touch, which only hides it. The
		// loader thread keeps running and still calls dismiss when it ends.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.show();
		// Loading runs off the main thread, and its results come back through mHandler.
		new Thread(loadContent).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Session tracking stops here and restarts in onResume, using the same AnalyticsType
		// switch as onCreate.
		if(getString(R.string.AnalyticsType).equals("1")){
			NdAnalytics.onStopSession(this);		
		}else if(getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onPause(this);
		}
	}
	@Override
	protected void onResume() {				
		super.onResume();
		if(getString(R.string.AnalyticsType).equals("1")){
			NdAnalytics.onStartSession(this);		
		}else if(getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onResume(this);
		}
	}
	/**
	 * Caches every detail view from the given activity's layout. It must run after setContentView,
	 * or each lookup returns null.
	 */
	public void initUI(Activity mContext){
		//商品图片
		goodsPicture=(ImageView)mContext.findViewById(R.id.goodsPicture);
		Itemtitle=(TextView)mContext.findViewById(R.id.Itemtitle);
		PromotionName=(TextView)mContext.findViewById(R.id.PromotionName);
		PromotionPrice=(TextView)mContext.findViewById(R.id.PromotionPrice);
		OriginalPrice=(TextView)mContext.findViewById(R.id.OriginalPrice);
		ExpressFee=(TextView)mContext.findViewById(R.id.ExpressFee);
		Volume=(TextView)mContext.findViewById(R.id.Volume);
		Deadline=(TextView)mContext.findViewById(R.id.Deadline);
		buygoods=(RelativeLayout)mContext.findViewById(R.id.buygoods);
		buygoodsText=(TextView)mContext.findViewById(R.id.buygoodsText);
		RemarklLayout=(RelativeLayout)mContext.findViewById(R.id.RemarklLayout);
		remarkText=(TextView)mContext.findViewById(R.id.remarkText);
		remarkusername=(TextView)mContext.findViewById(R.id.remarkusername);
		remarkuserTime=(TextView)mContext.findViewById(R.id.remarkuserTime);
		PicDetailButtom=(RelativeLayout)mContext.findViewById(R.id.goodsinfo);
		PicDtailButtomText=(TextView)mContext.findViewById(R.id.goodsinfoText);
		OwnerShopLayout=(RelativeLayout)mContext.findViewById(R.id.OwnerShopLayout);
		ShopLogo=(ImageView)mContext.findViewById(R.id.ShopLogo);
		ShopName=(TextView)mContext.findViewById(R.id.ShopName);
		ShopScore=	(ImageView)mContext.findViewById(R.id.ShopScore);
		GotoShopButtom=(TextView)mContext.findViewById(R.id.GotoShopButtom);
		RelateLayout=(RelativeLayout)mContext.findViewById(R.id.RelateLayout);
		RelateGoodsGrid=(GridView)mContext.findViewById(R.id.RelateGoodsGrid);
	}
 
	/**
	 * Called from the loader thread, so all work is posted to mHandler and views are touched only
	 * on the main thread. A null item leaves the screen unchanged. The ActionItem fields used by
	 * the click listeners are assigned inside the posted runnable, so they keep their old values
	 * until it runs.
	 */
	public void setUI(final Activity mContext,final TaobaoItem tbitem){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(tbitem==null)
					return;
				goodsAI=tbitem.goodsInfo.ai;
				remarkAI=tbitem.remarkList.ai;						
				PictureList=tbitem.goodsInfo.PictureList;
				picdetailAI=tbitem.goodsDetail.ai;
				OwnerShopAI=tbitem.ownerShop.ai;
				CommodityDetailPageActivity.this.items=tbitem.RelateGoodList;
				if(tbitem.goodsInfo!=null){
					//显示商城商品信息
					if(!CommodityDetailPageActivity.this.PictureList[0].equals("")){
						// An empty first URL means no download and no album click listener.
						// Otherwise the image is requested as a square whose side comes from
						// Func.dip2px applied to goodsPicture's width when the runnable runs.
						int width=Func.dip2px(mContext,
								CommodityDetailPageActivity.this.goodsPicture.getWidth());;
						int height=width;
						imageDownloader.download(mContext, 
								 Utility.GetImageShowURL(mContext, 
										 CommodityDetailPageActivity.this.PictureList[0],
										 width, height),
										 CommodityDetailPageActivity.this.goodsPicture,
										 graybmp,
										 0,0,null,0);
						CommodityDetailPageActivity.this.goodsPicture.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent PicPage=new Intent(CommodityDetailPageActivity.this,AlbumActivity.class);
								PicPage.putExtra("piclist", CommodityDetailPageActivity.this.PictureList);
								startActivity(PicPage);	
							}
						});						
					}					
					// An empty string leaves the layout's own text in place instead of clearing
					// it.
					if(!tbitem.goodsInfo.Title.equals(""))
						CommodityDetailPageActivity.this.Itemtitle.setText(tbitem.goodsInfo.Title);
					if(!tbitem.goodsInfo.PromotionName.equals(""))
						CommodityDetailPageActivity.this.PromotionName.setText(tbitem.goodsInfo.PromotionName);
					if(!tbitem.goodsInfo.PromotionPrice.equals(""))
						CommodityDetailPageActivity.this.PromotionPrice.setText(tbitem.goodsInfo.PromotionPrice);
					// The original price is struck through by OR-ing STRIKE_THRU_TEXT_FLAG into
					// the paint's flags, which keeps the flags already set. An empty value hides
					// the view.
					if(!tbitem.goodsInfo.OriginalPrice.equals("")){
						CommodityDetailPageActivity.this.OriginalPrice.setVisibility(View.VISIBLE);
						CommodityDetailPageActivity.this.OriginalPrice.setText(tbitem.goodsInfo.OriginalPrice);
						CommodityDetailPageActivity.this.OriginalPrice.getPaint().setFlags(CommodityDetailPageActivity.this.OriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}else
						CommodityDetailPageActivity.this.OriginalPrice.setVisibility(View.GONE);
					if(!tbitem.goodsInfo.ExpressFee.equals("")){
						CommodityDetailPageActivity.this.ExpressFee.setVisibility(View.VISIBLE);
						CommodityDetailPageActivity.this.ExpressFee.setText(tbitem.goodsInfo.ExpressFee);
					}else
						CommodityDetailPageActivity.this.ExpressFee.setVisibility(View.GONE);
					if(!tbitem.goodsInfo.Volume.equals("")){
						CommodityDetailPageActivity.this.Volume.setVisibility(View.VISIBLE);
						CommodityDetailPageActivity.this.Volume.setText(tbitem.goodsInfo.Volume);
					}else
						CommodityDetailPageActivity.this.Volume.setVisibility(View.GONE);
					if(!tbitem.goodsInfo.Deadline.equals("")){
						CommodityDetailPageActivity.this.Deadline.setVisibility(View.VISIBLE);
						CommodityDetailPageActivity.this.Deadline.setText(tbitem.goodsInfo.Deadline);
					}else
						CommodityDetailPageActivity.this.Deadline.setVisibility(View.GONE);
					//价格评论 
					if(tbitem.goodsInfo.button!=null&&CommodityDetailPageActivity.this.goodsAI!=null){						
						// The buy button shows only when the button data and goodsAI both exist
						// and Showable is true; in every other case it is hidden.
						if(tbitem.goodsInfo.button.Showable){
							CommodityDetailPageActivity.this.buygoods.setVisibility(View.VISIBLE);
							CommodityDetailPageActivity.this.buygoods.setClickable(true);
							CommodityDetailPageActivity.this.buygoodsText.setText(tbitem.goodsInfo.button.ButtonText);
							// ColorType picks the background: 0 disabled look, 1 buy look, 2 info
							// look. Any other value keeps the current background but still sets
							// the click listener. Disable shows the disabled look and adds no
							// listener in this call.
							if(!tbitem.goodsInfo.button.Disable){
								switch (tbitem.goodsInfo.button.ColorType){
									case 0:
										//不可点击
										CommodityDetailPageActivity.this.buygoods.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_disable));
										break;
									case 1:
										//购买
										CommodityDetailPageActivity.this.buygoods.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_buy));
										break;
									case 2:			
										CommodityDetailPageActivity.this.buygoods.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_info));
										break;
								}
								CommodityDetailPageActivity.this.buygoods.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v) {
										ActionHandle.GetOpenIntent(mContext,CommodityDetailPageActivity.this.goodsAI);
									}                           	
								});  
							}else{	
								//不可点击
								CommodityDetailPageActivity.this.buygoods.setBackgroundDrawable(
										CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_disable));
							}
						}else
							CommodityDetailPageActivity.this.buygoods.setVisibility(View.GONE);
					}else
						CommodityDetailPageActivity.this.buygoods.setVisibility(View.GONE);
					//评论内容
					if(tbitem.remarkList.Content.equals("")){
						// The remark block shows only for non-empty content. Nick and RemarkTime
						// are written only when non-empty, and the block opens remarkAI only when
						// that item exists.
						CommodityDetailPageActivity.this.RemarklLayout.setVisibility(View.GONE);
					}else{
						CommodityDetailPageActivity.this.RemarklLayout.setVisibility(View.VISIBLE);
						if(!tbitem.remarkList.Content.equals(""))
							CommodityDetailPageActivity.this.remarkText.setText(tbitem.remarkList.Content);
						if(!tbitem.remarkList.Nick.equals(""))
							CommodityDetailPageActivity.this.remarkusername.setText(tbitem.remarkList.Nick);	
						if(!tbitem.remarkList.RemarkTime.equals(""))
							CommodityDetailPageActivity.this.remarkuserTime.setText(tbitem.remarkList.RemarkTime);	
						if(remarkAI!=null){
							CommodityDetailPageActivity.this.RemarklLayout.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,remarkAI);
								}
							});
						}
					}
					//图文详情
					if(tbitem.goodsDetail.button!=null&&CommodityDetailPageActivity.this.picdetailAI!=null){
						// Uses the same show, colour and disable rules as the buy button, applied
						// to goodsDetail.button and picdetailAI.
						if(tbitem.goodsDetail.button.Showable){
							CommodityDetailPageActivity.this.PicDetailButtom.setVisibility(View.VISIBLE);
							CommodityDetailPageActivity.this.PicDetailButtom.setClickable(true);
							CommodityDetailPageActivity.this.PicDtailButtomText.setText(tbitem.goodsDetail.button.ButtonText );	
							if(!tbitem.goodsDetail.button.Disable){
								switch (tbitem.goodsDetail.button.ColorType){
									case 0:
										//不可点击
										CommodityDetailPageActivity.this.PicDetailButtom.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_disable));
										break;
									case 1:
										//购买
										CommodityDetailPageActivity.this.PicDetailButtom.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_buy));
										break;
									case 2:			
										CommodityDetailPageActivity.this.PicDetailButtom.setBackgroundDrawable(
												CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_info));
										break;
								}	
								CommodityDetailPageActivity.this.PicDetailButtom.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionHandle.GetOpenIntent(mContext,CommodityDetailPageActivity.this.picdetailAI);
									}
								});
							}else{
									//不可点击
									CommodityDetailPageActivity.this.PicDetailButtom.setBackgroundDrawable(
											CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.bg_buttom_disable));
							}
						}else
							CommodityDetailPageActivity.this.PicDetailButtom.setVisibility(View.GONE);
					}else
						CommodityDetailPageActivity.this.PicDetailButtom.setVisibility(View.GONE);
					//进入同店铺
					if(tbitem.ownerShop.ShopName.equals(""))
						CommodityDetailPageActivity.this.OwnerShopLayout.setVisibility(View.GONE);
					else{
						// The shop block depends on ShopName alone: when the name is empty, the
						// block is hidden and the logo, score and shop link are skipped.
						CommodityDetailPageActivity.this.OwnerShopLayout.setVisibility(View.VISIBLE);
						if(!tbitem.ownerShop.ShopLogo.equals("")){
							int width=Func.dip2px(mContext, 
									CommodityDetailPageActivity.this.ShopLogo.getWidth());
							int height=width;
							imageDownloader.download(mContext,
									 Utility.GetImageShowURL(mContext,tbitem.ownerShop.ShopLogo,
											 width, height),
											 CommodityDetailPageActivity.this.ShopLogo,
											 graybmp,
											 0,0,null,0);							
						}
						if(!tbitem.ownerShop.ShopName.equals(""))
							CommodityDetailPageActivity.this.ShopName.setText(tbitem.ownerShop.ShopName);
						if(!tbitem.ownerShop.ShopScore.equals("")){
							// ShopScore is first tried as a drawable name, and a result of 0 means
							// no such resource. In that case the value is downloaded as an image
							// at the view's current size. A value that matches a bundled drawable
							// is set directly, with no download.
							int resID=Func.getDrawableID(CommodityDetailPageActivity.this,tbitem.ownerShop.ShopScore);
							if(resID==0){
								imageDownloader.download(mContext, 
										tbitem.ownerShop.ShopScore,
										CommodityDetailPageActivity.this.ShopScore,
										graybmp,
										CommodityDetailPageActivity.this.ShopScore.getWidth(),CommodityDetailPageActivity.this.ShopScore.getHeight(),
										"png",
										1);
							}else{
								CommodityDetailPageActivity.this.ShopScore.setImageResource(resID);
							}
						}
						// Without OwnerShopAI, this call attaches no listener to the shop button.
						if (OwnerShopAI!=null){
							CommodityDetailPageActivity.this.GotoShopButtom.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,CommodityDetailPageActivity.this.OwnerShopAI);
								}
							});
						}
					}
					//相关推荐商品
					if(tbitem.RelateGoodList!=null)
						if(tbitem.RelateGoodList.size()!=0)
							if(!tbitem.RelateGoodList.get(0).Picture.equals("")){
								// Related goods show only when the list is non-null and non-empty
								// and its first entry has a picture. The new adapter reads items,
								// which was set above from the same list.
								CommodityDetailPageActivity.this.RelateLayout.setVisibility(View.VISIBLE);
								GirditemAdapter adapter=new GirditemAdapter(CommodityDetailPageActivity.this);
								CommodityDetailPageActivity.this.RelateGoodsGrid.setAdapter(adapter);
							}else
								CommodityDetailPageActivity.this.RelateLayout.setVisibility(View.GONE);
						else
							CommodityDetailPageActivity.this.RelateLayout.setVisibility(View.GONE);
					else
						CommodityDetailPageActivity.this.RelateLayout.setVisibility(View.GONE);
					
				}
			}
		});
	}
	/**
	 * Click targets of the page parts, filled in setUI's posted runnable. detailPageAI comes from
	 * the Intent.
	 */
	private ActionItem detailPageAI;
	private ActionItem goodsAI;
	private ActionItem remarkAI;
	private ActionItem picdetailAI;
	private ActionItem OwnerShopAI;
	/**
	 * Result of the last Content.Show call. It is written on the loader thread and read later by
	 * posted runnables and by the share action.
	 */
	private HtmlPageInfo DetailPageInfo;
	private QuickAction quickAction;
	/**
	 * Backing list of the bottom bar adapter, with one map per cell holding ItemImage and
	 * ItemText.
	 */
	private ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();
	private GridView gridview;
	/**
	 * Loads the page on a worker thread. The loading flag keeps a second run from starting while
	 * one is in progress, and is cleared when the run ends.
	 */
	private Runnable loadContent = new Runnable()
	{
		@Override
		public void run() {
			// Returns at once when a load is already marked as in progress.
			if (!CommodityDetailPageActivity.this.loading){
			CommodityDetailPageActivity.this.loading = true;
			LogPrint.d("ZhuiDebug","StartLoadingHtml");
			try{
					// Blocking fetch of the page for detailPageAI, which is why it runs on the
					// worker thread. Any exception from it or from the steps after it goes to the
					// catch, which offers retry or close.
					DetailPageInfo=Content.Show(CommodityDetailPageActivity.this,
																		detailPageAI.ZID,
																		detailPageAI.ActionID,
																		"",
																		detailPageAI.ActionParam,
																		1,0,
																		"",
																		"", 
																		200, 
																		detailPageAI,
																		true);
					LogPrint.d("ZhuiDebug","EndLoadingHtml");
					// A false Status skips setUI. The flag and spinner are reset first, then the
					// status dialog and title are shown on the main thread.
					if (!DetailPageInfo.Status.Status){
							//弹出提示对话框
							final StatusInfo status = DetailPageInfo.Status;
							CommodityDetailPageActivity.this.loading = false;
							CommodityDetailPageActivity.this.progressDialog.dismiss();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									GetActionDialog(CommodityDetailPageActivity.this,status);
									setTitle(status.ReturnCode);
								}
							});
					}else{
						//下载数据
						setUI(CommodityDetailPageActivity.this,DetailPageInfo.cObject.taobaoItem);		
						// setUI has already posted its runnable, and mHandler runs posts in order,
						// so the product views are filled before the menu is rebuilt.
						mHandler.post(new Runnable() {
							public void run() {
								// The menu is cleared first so that a reload does not append a
								// second set of items. Server actions are added first, which keeps
								// their positions equal to their WActionItems indices.
								CommodityDetailPageActivity.this.quickAction.clearActionItem();
								if(DetailPageInfo.ActionItems!=null){
									if(DetailPageInfo.ActionItems.size() > 0){
										for(int i =0; i < DetailPageInfo.ActionItems.size(); i++){
											// The local icon comes from ActionICON by ZID,
											// ActionID and name. IMG is also given to the item as
											// its icon URL.
											Drawable actionDrawableImg=getResources().getDrawable(ActionICON.GetICONRes(CommodityDetailPageActivity.this,DetailPageInfo.ActionItems.get(i).ZID,DetailPageInfo.ActionItems.get(i).ActionID,DetailPageInfo.ActionItems.get(i).ActionName));
											QuickActionItem accountItem = new QuickActionItem();
											accountItem.setTitle((DetailPageInfo.ActionItems.get(i).ActionName));
											accountItem.setIcon(actionDrawableImg);
											accountItem.setIconURL(DetailPageInfo.ActionItems.get(i).IMG);
											// Item 0 is also mirrored on bottom cell 2: it shows
											// the local icon, which is replaced by a download when
											// IMG is non-empty. With a null or empty action list,
											// the cell is hidden.
											CommodityDetailPageActivity.this.quickAction.addActionItem(accountItem);
											//底部栏显示第一个操作
											if (i==0){
												((ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage)).setImageDrawable(actionDrawableImg);
												gridview.getChildAt(2).setVisibility(View.VISIBLE);
												if (!"".equals(DetailPageInfo.ActionItems.get(i).IMG)){
													//下载示意图
													imageDownloader.download(CommodityDetailPageActivity.this,
																			 DetailPageInfo.ActionItems.get(i).IMG,
																			 ((ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage)), 
																			 graybmp,
																			 0,0,null,0);
												}
											}																											
										}
									}else{
										gridview.getChildAt(2).setVisibility(View.GONE);
									}
								}else{
									gridview.getChildAt(2).setVisibility(View.GONE);
								}
								//分享
								QuickActionItem accountItem = new QuickActionItem();
								// Share and home are appended after the server actions on every
								// load. Their positions are therefore at or above
								// WActionItems.size(), and the click listener finds them by tag.
								accountItem.setTitle(getString(R.string.share));
								accountItem.setTag("share");
								accountItem.setIcon(getResources().getDrawable(R.drawable.button_icon_fenxiang));
								CommodityDetailPageActivity.this.quickAction.addActionItem(accountItem);
								///加入返回首页按钮 返回首页
								accountItem = new QuickActionItem();
								accountItem.setTitle(getString(R.string.backhome));
								accountItem.setTag("backhome");
								accountItem.setIcon(getResources().getDrawable(R.drawable.button_icon_home));
								CommodityDetailPageActivity.this.quickAction.addActionItem(accountItem);
								//判断是否需要显示更多
								if(CommodityDetailPageActivity.this.quickAction.ItemCount==1)
									((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.button_icon_home));
								else
									((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(CommodityDetailPageActivity.this.getResources().getDrawable(R.drawable.button_icon_more));
								// Cell 4 shows the home icon when the menu reports exactly one
								// item and the more icon otherwise.
								gridview.getChildAt(4).setVisibility(View.VISIBLE);
							}
						});
								//设置主页面的变化
						CommodityDetailPageActivity.this.WActionItems = DetailPageInfo.ActionItems;	
						CommodityDetailPageActivity.this.progressDialog.dismiss();
						CommodityDetailPageActivity.this.loading = false;
					}
			}catch (Exception e) {
				// On any failure the flag and spinner are reset before the dialog appears, so
				// Retry can start loadContent again.
				CommodityDetailPageActivity.this.loading = false;
				CommodityDetailPageActivity.this.progressDialog.dismiss();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Any exception while building or showing the dialog is only printed.
						try{
							new AlertDialog.Builder(CommodityDetailPageActivity.this)
									 					.setIcon(R.drawable.icon32x32)
							.setTitle(R.string.prompt)
							.setMessage(e.getMessage())
							.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Retry shows the same spinner again and starts a fresh worker
									// thread running this Runnable.
									progressDialog.show();
									new Thread(CommodityDetailPageActivity.this.loadContent).start();
								}
							})
							.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}).show();
						}catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
		}
	};	
	/**
	 * Builds a list dialog from a failed status: its actions first, then Retry unless NoRetry is
	 * set, then Close. With two actions and retry allowed, the rows are [a0, a1, Retry, Close], so
	 * row 2 equals ActionItems.size() and reloads. With NoRetry the rows are [a0, a1, Close]; row
	 * 2 enters the retry branch but NoRetry stops it, so the dialog simply closes.
	 */
	public void GetActionDialog(Context context,final StatusInfo status){
		int count=status.ActionItems.size()+1;
		if (!status.NoRetry)
			//设置重试就显示
			count+=1;
		// Retry, when present, sits at length-2, which equals ActionItems.size(), the index the
		// click handler tests for.
		CharSequence[] items = new CharSequence[count];
		for(int i=0;i<status.ActionItems.size();i++)
			items[i]=status.ActionItems.get(i).ActionName;
		if (!status.NoRetry)
			//设置重试就显示
			items[items.length-2]=getString(R.string.retry);
		items[items.length-1]=getString(R.string.close);
		//显示
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.prompt)+":"+status.ReturnCode);
		builder.setIcon(R.drawable.icon32x32);
		builder.setItems(items, new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
				if (which<status.ActionItems.size()){
					ActionHandle.GetOpenIntent(CommodityDetailPageActivity.this, status.ActionItems.get(which));
				}
				else if (which==status.ActionItems.size()){
					//去重试
					//判断是否设定过不能设定
					if (!status.NoRetry)
						new Thread(loadContent).start();
				}
				else if (which==items.length-1){
					return;
				}
			} 
		});  
		// A failed show is swallowed, leaving the screen without a dialog.
		try {
			builder.create().show();
		}catch (Exception ex) {}	
	}
	
	/**
	 * Starts a fresh load with a new spinner unless one is already running. It returns false on
	 * both paths, and the context argument is not read.
	 */
	private boolean ReloadAll(Context context){
		if (!loading){
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loadingstring1));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
			new Thread(loadContent).start();
			return false;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Handles only request code 60234. Result 1 finishes, 2 reloads, 6 reports result 2 to the
		// caller and finishes, 7 brings main to the front, and 8 starts main with RELOAD set.
		// Other result codes are ignored.
		if (requestCode==60234){
			//返回
			if (resultCode==1){
				this.finish();
				return;
			}else if(resultCode==2){
				//刷新数据
				this.ReloadAll(CommodityDetailPageActivity.this);
				return;	
			}else if(resultCode==6){
				setResult(2);
				this.finish();
				return;	
			}else if (resultCode==7){
				//重新启动到第一页
				Intent m=new Intent(this,main.class);
				m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				m.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				startActivity(m);
			}else if(resultCode==8){
				Intent m=new Intent(this,main.class);
				m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Without SINGLE_TOP, an existing standard main instance is finished and recreated
				// from this Intent, so it receives the RELOAD extra.
				m.putExtra("RELOAD", true);
				startActivity(m);
			}
		}			
	}
	/**
	 * Adapter for the related-goods grid over the items list captured at construction. setUI
	 * creates a new adapter on each load.
	 */
	public  class GirditemAdapter extends BaseAdapter {
		private  ArrayList<RelateGoodItem> mData;
		private LayoutInflater mInflater;
		private Context context;

		public GirditemAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) this.context.
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Holds the same list object as items, so later reassigning items does not change this
			// adapter.
			mData = CommodityDetailPageActivity.this.items;
		}

		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView,
				ViewGroup parent) {
			final RelateGoodItem item = mData.get(position);
			// A null entry returns convertView as passed, without binding anything.
			if (null == item)
				return convertView;
			Holder holder = null;
			// A new row is inflated when there is nothing to recycle or the recycled view has no
			// tag. Otherwise its cached Holder views are reused.
			if (null == convertView
					|| null == convertView.getTag()) {
				holder = new Holder();
				convertView = mInflater.inflate(
						R.layout.detail_shop_goodsitem,
						null);
				holder.icon = (ImageView)convertView.findViewById(R.id.goodsicon);
				holder.text = (TextView)convertView.findViewById(R.id.goodstext);
				convertView.setTag(holder);
			} else
				holder = (Holder) convertView.getTag();
			// Thumbnails are requested as a 96 dip square. An empty Picture starts no download for
			// the row.
			if(!item.Picture.equals("")){
				int width=Func.dip2px(context,96);
				int height=width;
				//下载缩略图
				imageDownloader.download(context, 
										 Utility.GetImageShowURL(context, item.Picture,width,height),
										 holder.icon, 
										 graybmp,
										 0,0,null,0);
			}
			if(!item.SellPrice.equals(""))
				holder.text.setText(item.SellPrice);
			// The listener is replaced on each bind, so a recycled row opens the ActionItem of the
			// item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActionHandle.GetOpenIntent(context,item.ai);									
				}
			});
			return convertView;
		}
		/**
		 * Stored as the row's tag so that findViewById runs only once per inflated row.
		 */
		private class Holder {
			ImageView icon;
			TextView  text;
		}
	}	
	 

}
