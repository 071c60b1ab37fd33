/*
 * Shows one user's profile page. A worker thread fetches the page for the ActionItem passed in the
 * starting Intent, and the results are bound to the header views and a timeline list on the main
 * thread through mHandler. onCreate must run first: it binds the views with InitUI, builds the
 * five-cell bottom bar and the QuickAction popup, and then starts loadContent behind a progress
 * dialog. loadContent then does one of three things: it shows a status dialog through
 * GetActionDialog when the server refuses, fills the page with setUI and the bar's action slots,
 * or offers Retry and Close after an exception. The loading flag is shared by loadContent,
 * GetActionDialog's retry and ReloadAll, and makes a new loadContent run return at once while a
 * fetch is in progress.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.draratra.temai.client1300836.api.Model.ReTweet;
import com.draratra.temai.client1300836.api.Model.StatusInfo;
import com.draratra.temai.client1300836.api.Model.WeiboButton;
import com.draratra.temai.client1300836.api.Model.WeiboPersonal;
import com.draratra.temai.client1300836.api.Model.WeiboPersonal_list;
import com.draratra.temai.client1300836.api.Model.WeiboTimelineItem;
import com.draratra.temai.client1300836.api.Model.WeiboUserItem;
import com.draratra.temai.client1300836.api.Utility;
import com.draratra.temai.client1300836.component.MyListView;
import com.draratra.temai.client1300836.component.quickaction.QuickAction;
import com.draratra.temai.client1300836.component.quickaction.QuickActionItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PersonDetailPageActivity extends Activity {
	private QuickAction quickAction ;	
	/**
	 * Action items from the last successful load. Index i matches the i-th entry added to
	 * quickAction, which lets the popup listener map a position straight back to its item. The
	 * list starts empty, so bar cell 2 does nothing before the first load finishes.
	 */
	private ArrayList<ActionItem> WActionItems =new ArrayList<ActionItem>();
	/**
	 * Backing rows for the bottom bar's SimpleAdapter, one map per cell with ItemImage and
	 * ItemText keys.
	 */
	private ArrayList<HashMap<String, Object>> btnImageItem = new ArrayList<HashMap<String, Object>>();
	private ProgressDialog progressDialog;
	/**
	 * Set true while loadContent is fetching; the status-failure, success and exception paths of
	 * the fetch each set it back to false.
	 */
	private boolean loading = false;
	/**
	 * Result of the last fetch; the runnable that fills the bar and the popup reads it on the main
	 * thread.
	 */
	private HtmlPageInfo DetailPageInfo;
	private Handler mHandler = new Handler(); 
	/**
	 * Page request read from the starting Intent's ActionItem extra; its ZID, ActionID and
	 * ActionParam are passed to Content.WeiboShow.
	 */
	private ActionItem detailPageAI;
	private ImageDownloaderTask imageDownloader;
	/**
	 * Grayscale copy of the app icon, passed with every image download made by this screen.
	 */
	private Bitmap graybmp;

	private ImageView person_avatar;
	private RelativeLayout person_friend,person_weibo,person_follow;
	private TextView person_friend_num,person_friend_text;
	private TextView person_weibo_num,person_weibo_text;
	private TextView person_follow_num,person_follow_text;
	private TextView person_name,followbtn,messagebtn;
	private TextView person_location;
	private TextView person_description;
	private ImageView person_sex;
	private RelativeLayout person_layout;
	private MyListView person_list;
	private Button person_more;
	private GridView gridview;
	/**
	 * Screen width in pixels, used in setUI to size the three counter blocks.
	 */
	private int screenwidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailpage_weibo_person);
		
		// loadContent dereferences this without a check, so the Intent must carry the ActionItem
		// extra.
		detailPageAI = (ActionItem)getIntent().getSerializableExtra("ActionItem");	
		imageDownloader=new ImageDownloaderTask(this);		
		graybmp=Func.toGrayscale(Func.drawableToBitmap(getResources().getDrawable(R.drawable.icon)));
		
		gridview= (GridView)findViewById(R.id.BottomBar);
		screenwidth= PersonDetailPageActivity.this.getResources().getDisplayMetrics().widthPixels;
		// Views are bound here, before the worker thread starts, because setUI writes to all of
		// these fields.
		InitUI(PersonDetailPageActivity.this);
		
		
		//底部工具条
		quickAction= new QuickAction(this);
		// Five cells: 0 back, 1 and 3 blank, 2 the first page action (filled after loading), 4
		// more or home. The order of the maps below fixes these positions, and both the click
		// switch and loadContent's getChildAt(2) and getChildAt(4) depend on it.
		gridview.setNumColumns(5);
		gridview.setColumnWidth(40);
		btnImageItem.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_back)).getBitmap());
		map.put("ItemText", "");
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		// A null image leaves the cell blank until loadContent sets an icon on cell 2.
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
		map = new HashMap<String, Object>();
		btnImageItem.add(map);
		map.put("ItemImage", ((BitmapDrawable)getResources().getDrawable(R.drawable.button_icon_more)).getBitmap());
		map.put("ItemText", "");
		
		SimpleAdapter si = new SimpleAdapter(this,btnImageItem, R.layout.bottom_griditem_img,//资源
				new String[] {"ItemImage","ItemText"}, new int[] {R.id.ItemImage,R.id.ItemText});      
		// SimpleAdapter's default binding for an ImageView takes only a resource id or a string,
		// so the Bitmap values need this custom binder.
		si.setViewBinder(Func.bitmapBinder);
		gridview.setAdapter(si);
		gridview.setOnItemClickListener(new OnItemClickListener(){//响应底部菜单项的Click事件
			public void onItemClick(AdapterView<?> parent,//The AdapterView where the click happened
					View view,//The view within the AdapterView that was clicked
					int position,//The position of the view in the adapter
					long id//The row id of the item that was clicked
					){
				switch(position){
				case 0:
					PersonDetailPageActivity.this.finish();
					break;
				case 1:
					break;
				case 2:
					// Opens the same action that the popup lists first; nothing happens until a
					// load has filled WActionItems.
					if(WActionItems.size()>0){
						ActionItem item=WActionItems.get(0);
						ActionHandle.GetOpenIntent(PersonDetailPageActivity.this, item);
					}
					break;
				case 3:
					break;
				case 4:
					// ItemCount includes the back-home entry, so a count of 1 means the page
					// supplied no actions. In that case the cell, whose icon loadContent set to
					// home, goes home directly instead of opening a popup with a single entry.
					if(quickAction.ItemCount>1){
						quickAction.show(view);
					}else{					
						// CLEAR_TOP with SINGLE_TOP brings back an existing main instance and
						// closes the activities above it, rather than starting a new one.
						Intent intent = new Intent(PersonDetailPageActivity.this, main.class);					
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						startActivity(intent);
					}
					break;
				case 5:
					break;
				}
			}
		});	
		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
		{			
			@Override
			public void onItemClick(int pos) 
			{
				// Positions below WActionItems.size() are page actions, because loadContent adds
				// them to the popup in list order. The remaining position is the back-home item
				// appended last, recognised by its tag.
				if(WActionItems.size()>pos){
					ActionItem item=WActionItems.get(pos);
					ActionHandle.GetOpenIntent(PersonDetailPageActivity.this, item);
				}else{
					if(quickAction.getActionItem(pos).getTag().equals("backhome")){
						Intent intent = new Intent(PersonDetailPageActivity.this, main.class);					
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						startActivity(intent);
					}
				}
			}
		});
		
		// The dialog can be cancelled, including by a touch outside it. Cancelling only hides the
		// spinner: the worker thread keeps running and still updates the page.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.loadingstring1));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
		// The fetch runs off the main thread, and loadContent posts all view updates back through
		// mHandler.
		new Thread(loadContent).start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The AnalyticsType resource picks the analytics library: "1" selects NdAnalytics, "2"
		// selects MobileProbe, and any other value skips session tracking. onResume must branch
		// the same way so that every start has a matching stop.
		if(PersonDetailPageActivity.this.getString(R.string.AnalyticsType).equals("1")){
			NdAnalytics.onStopSession(this);
		}else if(PersonDetailPageActivity.this.getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onPause(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(PersonDetailPageActivity.this.getString(R.string.AnalyticsType).equals("1")){
			NdAnalytics.onStartSession(this);
		}else if(PersonDetailPageActivity.this.getString(R.string.AnalyticsType).equals("2")){
			MobileProbe.onResume(this);
		}
	}
	/**
	 * Only looks up views and sets no content, so each view keeps its layout state until setUI
	 * runs.
	 */
	private void InitUI(Activity mContext) {
		person_layout = (RelativeLayout) mContext
				.findViewById(R.id.person_layout);
		person_avatar = (ImageView) mContext
				.findViewById(R.id.person_avatar);
		followbtn=(TextView)mContext.findViewById(R.id.followbtn);
		messagebtn=(TextView)mContext.findViewById(R.id.messagebtn);
		person_name = (TextView) mContext
				.findViewById(R.id.person_name);
		person_sex = (ImageView) mContext
				.findViewById(R.id.person_sex);
		person_location = (TextView) mContext
				.findViewById(R.id.person_location);
		person_description = (TextView) mContext
				.findViewById(R.id.person_description);
		person_friend = (RelativeLayout) mContext
				.findViewById(R.id.person_friend);
		person_friend_num = (TextView) mContext
				.findViewById(R.id.person_friend_num);
		person_friend_text = (TextView) mContext
				.findViewById(R.id.person_friend_text);
		person_weibo = (RelativeLayout) mContext
				.findViewById(R.id.person_weibo);
		person_weibo_num = (TextView) mContext
				.findViewById(R.id.person_weibo_num);
		person_weibo_text = (TextView) mContext
				.findViewById(R.id.person_weibo_text);
		person_follow = (RelativeLayout) mContext
				.findViewById(R.id.person_follow);
		person_follow_num = (TextView) mContext
				.findViewById(R.id.person_follow_num);
		person_follow_text = (TextView) mContext
				.findViewById(R.id.person_follow_text);
		person_list = (MyListView) mContext
				.findViewById(R.id.person_list);
		person_list.setDividerHeight(1);
		person_more = (Button) mContext
				.findViewById(R.id.person_more);
	}
	/**
	 * Called from the worker thread, so all view work is posted to mHandler and runs later on the
	 * main thread. A null profile object leaves the page untouched; a null user hides the whole
	 * header, but the timeline is still bound.
	 */
	private void setUI(final Activity mContext, final WeiboPersonal oiPersonalAllObj) {
		mHandler.post(new Runnable() {
			public void run() {
				if (oiPersonalAllObj != null) {

					final WeiboUserItem user = oiPersonalAllObj.userprofile.User;
					if (user != null) {
						person_layout.setVisibility(View.VISIBLE);
						if (user != null) {
							// Each text field follows the same rule: an empty string hides its
							// view, and any other value shows the view with that value. The fields
							// are dereferenced without a check, so they must be non-null.
							if (!user.Profile_Image_Big.equals("")) {
								person_avatar.setVisibility(View.VISIBLE);
								// Size comes from Func.dip2px for 64 and is passed as both width
								// and height to GetImageShowURL.
								int Size = Func.dip2px(mContext, 64);
								imageDownloader.download(
										mContext,
										Utility.GetImageShowURL(mContext,
												user.Profile_Image_Big, Size,
												Size), person_avatar, graybmp, 0,0,null,0);
							}else{
								person_avatar.setVisibility(View.GONE);
							}
							if (!user.Nick.equals("")) {
								person_name.setVisibility(View.VISIBLE);							
								person_name.setText(user.Nick);
							}else{
								person_name.setVisibility(View.GONE);
							}
							if (user.Gender) {
								person_sex
										.setBackgroundResource(R.drawable.weibo_user_male);
							} else {
								person_sex
										.setBackgroundResource(R.drawable.weibo_user_female);
							}
							if (!user.Location.equals("")) {
								person_location.setVisibility(View.VISIBLE);
								person_location.setText(user.Location);
							}else{
								person_location.setVisibility(View.GONE);
							}
							if (!user.Description.equals("")) {
								person_description.setVisibility(View.VISIBLE);
								person_description.setText(user.Description);
							}else{
								person_description.setVisibility(View.GONE);
							}
						
							// Each of the three counter blocks gets a third of the screen less
							// 10px. On a 720px screen that is 720/3-10 = 230px per block, which
							// leaves 30px for spacing.
							person_weibo.getLayoutParams().width = screenwidth / 3 - 10;
							person_friend.getLayoutParams().width = screenwidth / 3 - 10;
							person_follow.getLayoutParams().width = screenwidth / 3 - 10;
							// Concatenating with an empty string turns the count into text; an int
							// passed straight to setText would be read as a string resource id.
							person_weibo_num.setText(user.TweetItem.Count + "");
							person_weibo_text.setText(user.TweetItem.Text);
							person_friend_num.setText(user.FriendItem.Count + "");
							person_friend_text.setText(user.FriendItem.Text);
							person_follow_num.setText(user.FollowerItem.Count
									+ "");
							person_follow_text.setText(user.FollowerItem.Text);
							// Each counter block opens the ActionItem attached to its own counter
							// through ActionHandle.
							person_weibo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,user.TweetItem.ai);
								}
							});
							person_friend.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,user.FriendItem.ai);
								}
							});
							person_follow.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,user.FollowerItem.ai);
								}
							});
						}

						final WeiboButton friendship=oiPersonalAllObj.userprofile.Friendship;
						if(friendship!=null){
							followbtn.setVisibility(View.VISIBLE);
							followbtn.setText(friendship.Text);
							// Enabled changes only the look: the follow background with white
							// text, or the letter background with the muted color. The click
							// listener is attached in both cases.
							if(friendship.Enabled){
								followbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_buttom_follow));
								followbtn.setTextColor(Color.WHITE);
							}else{
								followbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_buttom_letter));
								followbtn.setTextColor(getResources().getColor(R.color.detail_person_other));
							}
							
							followbtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,friendship.ai);
								}
							});
						}else{
							followbtn.setVisibility(View.GONE);
						}
						
						final WeiboButton direct_Message = oiPersonalAllObj.userprofile.Direct_Message;
						if(direct_Message!=null){
							messagebtn.setVisibility(View.VISIBLE);
							// Unlike the follow button, a disabled message button stays visible,
							// is set disabled, and gets no new text or listener.
							if(direct_Message.Enabled){
								messagebtn.setEnabled(true);
								messagebtn.setText(direct_Message.Text);
								messagebtn.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										ActionHandle.GetOpenIntent(mContext,direct_Message.ai);
									}
								});
							}else{
								messagebtn.setEnabled(false);
							}
						}else{
							messagebtn.setVisibility(View.GONE);
						}
					}else{
						person_layout.setVisibility(View.GONE);
					}
					// The timeline is bound whether or not the user header was shown.
					final WeiboPersonal_list Timeline = oiPersonalAllObj.Timeline;
					if (Timeline != null) {
						person_list.setVisibility(View.VISIBLE);
						// A new adapter is created on each load, so a reload replaces the previous
						// list content.
						TweetAdapter TA=new TweetAdapter(mContext, Timeline.tweets);
						person_list.setAdapter(TA);
						// More is the ActionItem opened by the more button; when it is null the
						// button is hidden.
						if(Timeline.More!=null){
							person_more.setVisibility(View.VISIBLE);
							person_more.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActionHandle.GetOpenIntent(mContext,Timeline.More);
								}
							});
						}else{
							person_more.setVisibility(View.GONE);
						}
					}else{
						person_list.setVisibility(View.GONE);
						person_more.setVisibility(View.GONE);
					}
				}
			}
		});
		
	}
	
	class TweetAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater mInflater; 
		int zid;
		private ArrayList<WeiboTimelineItem> mData;   
	    /**
	     * Keeps the given list itself rather than a copy; Data must be non-null because getCount
	     * reads its size.
	     */
	    TweetAdapter(Context context, ArrayList<WeiboTimelineItem> Data){
	    	mData=Data;
	    	this.context=context;        
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);     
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
	        return position;
	    }
	    /**
	     * Reuses convertView only when its tag is a WeiboViewHolder; otherwise it inflates a fresh
	     * row and caches the row's child views in a new holder. A null entry returns convertView
	     * unchanged, which is null when the list has no recycled row.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final WeiboTimelineItem item=mData.get(position);
	        View row=convertView;
	        if(item!=null){
	        	WeiboViewHolder holder;
	            if (convertView == null||convertView.getTag()==null||!(convertView.getTag() instanceof WeiboViewHolder)) {				
	            	holder=new WeiboViewHolder();
	            	row=mInflater.inflate(R.layout.detailpage_weiboperson_item, null);
	            	holder.avatar=(ImageView)row.findViewById(R.id.avatar);
					holder.username=(TextView)row.findViewById(R.id.name);	            	
					holder.content=(TextView)row.findViewById(R.id.Content);
					holder.Picture=(ImageView)row.findViewById(R.id.Picture);
					holder.reTweet=(RelativeLayout)row.findViewById(R.id.reTweet);
					holder.reTweetName=(TextView)row.findViewById(R.id.reTweetName);
					holder.reTweetContent=(TextView)row.findViewById(R.id.reTweetContent);
					holder.reTweetPicture=(ImageView)row.findViewById(R.id.reTweetPicture);
					holder.CreateTime=(TextView)row.findViewById(R.id.CreateTime);
					holder.CommentNumber=(TextView)row.findViewById(R.id.CommentNumber);
					holder.ForwardNumber=(TextView)row.findViewById(R.id.ForwardNumber);
	                row.setTag(holder); 
	            }else{
	            	holder=(WeiboViewHolder)convertView.getTag();
	            }
	            if (!item.Avatar.equals("")) {
					holder.avatar.setVisibility(View.VISIBLE);
					// Images are requested as squares: the avatar from dip2px of 32, and pictures
					// and retweet pictures from dip2px of 150.
					int Size = Func.dip2px(context, 32);
					imageDownloader.download(
							context,
							Utility.GetImageShowURL(context,
									item.Avatar, Size, Size), holder.avatar, graybmp, 0,0,null,0);
				}else{
					holder.avatar.setVisibility(View.GONE);
				}
				if (!item.Name.equals("")) {
					holder.username.setVisibility(View.VISIBLE);							
					holder.username.setText(item.Name);
				}else{
					holder.username.setVisibility(View.GONE);
				}
				if (!item.Content.equals("")) {
					holder.content.setVisibility(View.VISIBLE);
					holder.content.setText(item.Content);
				}else{
					holder.content.setVisibility(View.GONE);
				}
				// The entry's own picture takes precedence: when it is present the retweet block
				// is hidden even if item.reTweet is set, so each branch shows at most one of the
				// two.
				if (!item.Picture.equals("")) {
					holder.Picture.setVisibility(View.VISIBLE);
					holder.reTweet.setVisibility(View.GONE);
					int Size = Func.dip2px(context, 150);
					imageDownloader.download(
							context,
							Utility.GetImageShowURL(context,
									item.Picture, Size, Size), holder.Picture, graybmp, 0,0,null,0);
					// A new listener is attached on every bind, so a recycled row opens the
					// picture of its current entry.
					holder.Picture.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picture string, not a downloaded bitmap, is passed to
							// ImageViewDialogActivity under the SourceID key.
							Intent intent = new Intent(context, ImageViewDialogActivity.class);
							intent.putExtra("SourceID", item.Picture );
							context.startActivity(intent);
						}
					});
					
				}else if(item.reTweet==null){
					holder.reTweet.setVisibility(View.GONE);
					holder.Picture.setVisibility(View.GONE);
				}else {
					holder.reTweet.setVisibility(View.VISIBLE);
					holder.Picture.setVisibility(View.GONE);
					if (item.reTweet != null) {
						final ReTweet reTweet=item.reTweet;
						if (!reTweet.Name.equals("")) {
							holder.reTweetName.setVisibility(View.VISIBLE);
							holder.reTweetName.setText(reTweet.Name);
						}else{
							holder.reTweetName.setVisibility(View.GONE);
						}
						if (!reTweet.Content.equals("")) {
							holder.reTweetContent.setVisibility(View.VISIBLE);						
							holder.reTweetContent.setText(reTweet.Content);
						}else{
							holder.reTweetContent.setVisibility(View.GONE);
						}
						if (!reTweet.Picture.equals("")) {
							holder.reTweetPicture.setVisibility(View.VISIBLE);
							int Size = Func.dip2px(context, 150);
							imageDownloader.download(
									context,
									Utility.GetImageShowURL(context,
											reTweet.Picture, Size, Size), holder.reTweetPicture, graybmp, 0,0,null,0);
							holder.reTweetPicture.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, ImageViewDialogActivity.class);
									intent.putExtra("SourceID", reTweet.Picture );
									context.startActivity(intent);
								}
							});
							
						}else{
							holder.reTweetPicture.setVisibility(View.GONE);
						}
						// Comment and forward counts come from the retweet and are written only in
						// this branch; they sit in the retweet block, which rows without a
						// retweet hide.
						holder.CommentNumber.setText(PersonDetailPageActivity.this.getString(R.string.comment) + reTweet.CommentNumber);
						holder.ForwardNumber.setText(PersonDetailPageActivity.this.getString(R.string.forward) + reTweet.ForwardNumber);
						
					}
				}
				if (!item.CreateTime.equals("")) {
					holder.CreateTime.setVisibility(View.VISIBLE);							
					holder.CreateTime.setText(item.CreateTime);
				}else{
					holder.CreateTime.setVisibility(View.GONE);
				}
				// Paints the pressed color on ACTION_DOWN, ignores ACTION_MOVE, and restores
				// listcolor1 for every other action. Returning false leaves the event to the click
				// listener below.
				row.setOnTouchListener(new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN){
							v.setBackgroundColor(v.getResources().getColor(R.color.listcolor_press));
						}else if(event.getAction()==MotionEvent.ACTION_MOVE){
							
						}else{
							v.setBackgroundColor(v.getResources().getColor(R.color.listcolor1));
						}
						return false;
					}
				});
				// The background is reset on every bind so that a recycled row does not keep the
				// pressed color.
				row.setBackgroundColor(row.getResources().getColor(R.color.listcolor1));
				row.setClickable(true);
				// Tapping a row opens the entry's ActionItem through ActionHandle.
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						ActionHandle.GetOpenIntent(context, item.ai);
						return;
					}
				});
	        }
	        return row;
	    }
	    
	    // ViewHolder 封装单个单元View
	    private class WeiboViewHolder{
	    	/**
	    	 * Views found once at inflation and stored in the row's tag, so a recycled row skips
	    	 * findViewById.
	    	 */
	    	ImageView avatar;
	    	TextView username;
	    	TextView content;
	    	ImageView Picture;
	    	RelativeLayout reTweet;
			TextView reTweetName;
			TextView reTweetContent;
			ImageView reTweetPicture;
	    	TextView CreateTime;
	    	TextView CommentNumber;
	    	TextView ForwardNumber;
	    }
	}
	
	//更新线程
	private Runnable loadContent = new Runnable() {	
		// Runs on a thread started by onCreate, ReloadAll, GetActionDialog's retry or the
		// exception dialog's retry. If a load is already in progress, it returns at once and does
		// nothing.
		public void run() {
			//单例
			if(!loading){
				loading = true;
				LogPrint.d("ZhuiDebug", "StartLoadingHtml");
				try {
					// Runs on a worker thread, so every view change after this call goes through
					// mHandler; only progressDialog calls are made directly from here.
					DetailPageInfo=Content.WeiboShow(PersonDetailPageActivity.this, detailPageAI.ZID, detailPageAI.ActionID,"", detailPageAI.ActionParam, 1, 0, "", "", 200, detailPageAI, true);
					LogPrint.d("ZhuiDebug", "EndLoadingHtml");
					// A false Status means the server answered but refused the request. The status
					// dialog is shown instead of the profile, and loading is cleared so that the
					// Retry entry in that dialog and ReloadAll can start a new load.
					if(!DetailPageInfo.Status.Status){
						
						final StatusInfo status=DetailPageInfo.Status;
						loading = false;
						progressDialog.dismiss();
						mHandler.post(new Runnable (){
							public void run () {
								GetActionDialog(PersonDetailPageActivity.this,status);
								setTitle(status.ReturnCode);
							}
						});
					}else{
						// setUI posts its own runnable first, and a Handler runs posts in order,
						// so the profile is bound on the main thread before the bar runnable
						// posted next.
						setUI(PersonDetailPageActivity.this,DetailPageInfo.cObject.weiboPersonal);
						mHandler.post(new Runnable (){
							public void run () {
								// Cleared first so that a reload does not append a second copy of
								// the actions and the back-home entry.
								quickAction.clearActionItem();
								if(DetailPageInfo.ActionItems!=null&&DetailPageInfo.ActionItems.size()>0){										
									for(int i=0;i<DetailPageInfo.ActionItems.size();i++){
										// ActionICON picks a local icon from the action's ZID,
										// ActionID and name; for the first action, a non-empty IMG
										// is also downloaded into cell 2.
										Drawable icon =getResources().getDrawable(
												ActionICON.GetICONRes(
														PersonDetailPageActivity.this,
														DetailPageInfo.ActionItems.get(i).ZID,
														DetailPageInfo.ActionItems.get(i).ActionID,
														DetailPageInfo.ActionItems.get(i).ActionName));
										QuickActionItem newAction1 = new QuickActionItem();										
										newAction1.setTitle(DetailPageInfo.ActionItems.get(i).ActionName);
										newAction1.setIcon(icon);
										newAction1.setIconURL(DetailPageInfo.ActionItems.get(i).IMG);
										quickAction.addActionItem(newAction1);
										// Only the first action is mirrored into bar cell 2, which
										// matches the click handler that opens
										// WActionItems.get(0).
										if(i==0){
											((ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage)).setImageDrawable(icon);
											gridview.getChildAt(2).setVisibility(View.VISIBLE);
											if(!"".equals(DetailPageInfo.ActionItems.get(i).IMG)){
												imageDownloader.download(PersonDetailPageActivity.this, DetailPageInfo.ActionItems.get(i).IMG,(ImageView)gridview.getChildAt(2).findViewById(R.id.ItemImage), graybmp, 0,0,null,0);											
											}
										}
									}					
								}else{
									// With no actions, cell 2 is hidden.
									gridview.getChildAt(2).setVisibility(View.GONE);
								}												
								// add back-home button
								QuickActionItem newAction1 = new QuickActionItem();										
								newAction1.setTitle(PersonDetailPageActivity.this.getString(R.string.backhome));
								newAction1.setTag("backhome");
								newAction1.setIcon(
										PersonDetailPageActivity.this.getResources().getDrawable(R.drawable.button_icon_home));
								quickAction.addActionItem(newAction1);
								// A count of 1 means only back-home was added, so cell 4 shows the
								// home icon and a tap goes home directly. Otherwise it shows the
								// more icon and a tap opens the popup.
								if(quickAction.ItemCount==1){
									((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(PersonDetailPageActivity.this.getResources().getDrawable(R.drawable.button_icon_home));
								}else{
									((ImageView)gridview.getChildAt(4).findViewById(R.id.ItemImage)).setImageDrawable(PersonDetailPageActivity.this.getResources().getDrawable(R.drawable.button_icon_more));
								}											
								gridview.getChildAt(4).setVisibility(View.VISIBLE);
							}
						});
						// This is the same list object the posted runnable adds to the popup, so
						// popup positions and list indices line up for the click listeners.
						WActionItems=DetailPageInfo.ActionItems;	
						progressDialog.dismiss();
						loading = false;
					}
				} catch (Exception e) {
					// A failure anywhere in the fetch or its handling ends here: loading is
					// cleared, and a dialog with the exception message offers Retry or Close.
					// Retry restarts loadContent and shows the spinner; Close finishes the
					// activity.
					e.printStackTrace();
					loading = false;
					progressDialog.dismiss();
					mHandler.post(new Runnable (){
						public void run () {
							// Showing a dialog can throw once the activity's window is gone; such
							// a failure is only printed.
							try {
							new AlertDialog.Builder(PersonDetailPageActivity.this)
									.setIcon(R.drawable.icon32x32)
									.setTitle(R.string.prompt).setMessage(e.getMessage())
									.setPositiveButton(R.string.retry,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int whichButton) {
													new Thread(loadContent).start();
													progressDialog.show();
												}
									})
									.setNegativeButton(R.string.close,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,
														int whichButton) {
													PersonDetailPageActivity.this.finish();
												}
									}).show();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}});
				}
			}
			return;
		}
	};
	
	/**
	 * Lists the status's actions, then Retry unless NoRetry is set, then Close. With 2 actions and
	 * NoRetry false, items is [a0, a1, Retry, Close] with Retry at index 2, equal to
	 * ActionItems.size(); with NoRetry true it is [a0, a1, Close]. Close only dismisses, which a
	 * list dialog does on any pick, and Retry restarts loadContent without showing the progress
	 * dialog.
	 */
	public void GetActionDialog(Context mContext,final StatusInfo status)
	{
		int dialogItemSize=status.ActionItems.size()+1;
		if(!status.NoRetry){
			dialogItemSize++;
		}
		
		//按钮上显示的文本
		final CharSequence[] items = new CharSequence[dialogItemSize];
		for(int i=0;i<status.ActionItems.size();i++){
			items[i]=status.ActionItems.get(i).ActionName;
		}
		if(!status.NoRetry){
			items[items.length-2]=getString(R.string.retry);
		}		
		items[items.length - 1] = getString(R.string.close);
	
		//警告对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// The title joins the prompt text and the status ReturnCode; loadContent also sets the
		// activity title to that code.
		dialog.setTitle(getString(R.string.prompt)+":"+status.ReturnCode);	
		dialog.setIcon(R.drawable.icon32x32);
		dialog.setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialogInterface,int i) {
						if(i<status.ActionItems.size()){
							ActionHandle.GetOpenIntent(PersonDetailPageActivity
									.this, status.ActionItems.get(i));
						}else if(i==status.ActionItems.size()&&!status.NoRetry){
							new Thread(loadContent).start();
						}else if(i==items.length - 1){
						}
					}
				});
		try{
			// A failure to show the dialog is ignored, leaving the page without it.
			dialog.create().show();
		}catch(Exception e){}		
		return;
	}
	/**
	 * Starts a fresh load with a new spinner unless one is already running; it returns false in
	 * every case.
	 */
	private boolean ReloadAll(Context mContext) {
		if (!loading) {
			// A new dialog replaces the field, and the worker thread dismisses this one when it
			// finishes.
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loadingstring1));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
			new Thread(loadContent).start();
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Only results for request code 60234 are handled. Result 1 finishes this page, 2 reloads
	    // it, 6 finishes and passes result 2 up to the caller, 7 returns to an existing main
	    // instance, and 8 restarts main with a RELOAD extra; other result codes are ignored.
	    switch(requestCode){
	    	case 60234:
				switch(resultCode){
					case 1:
						finish();
						break;
					case 2:
						ReloadAll(PersonDetailPageActivity.this);
						break;
					case 6:
						setResult(2);
						finish();
						break;
					case 7:
						Intent intent = new Intent(this, main.class);					
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
						startActivity(intent);
						break;
					case 8:
						// Without SINGLE_TOP, CLEAR_TOP finishes the existing main instance and
						// creates a new one, which receives RELOAD=true in its Intent.
						Intent intent1 = new Intent(this, main.class);					
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent1.putExtra("RELOAD", true);
						startActivity(intent1);
						break;
					default:
						break;
				}
				break;
	    	default:
	    		break;
	    }
	}
}
