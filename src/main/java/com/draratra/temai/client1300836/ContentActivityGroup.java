/*
 * Shows a bottom tab bar for a section passed in by intent, either a Model.ZIDInfo under "zidinfo"
 * or a Model.MItem under "mitem"; item is used when present, otherwise mitem. Each ActionItem
 * becomes a GridView tab. onCreate sizes the columns, picks the first item flagged DefaultAction
 * and calls SwitchActivity. SwitchActivity asks ActionHandle for an intent: outer intents are
 * started normally, and others run as embedded child activities whose decor view replaces the
 * container's contents. DefaultIndex, shared with the adapter, marks which tab is drawn as
 * selected.
 */
package com.draratra.temai.client1300836;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Func;
import com.draratra.temai.client1300836.api.ImageDownloaderTask;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.URLParam;

import java.util.ArrayList;

//底部TABBAR
public class ContentActivityGroup extends ActivityGroup {
	
	private ImageTextAdapter topImgAdapter;
	private GridView gvTopBar; 
	private ImageDownloaderTask imageDownload;
	public LinearLayout container; 
	int CurrentTabIndex = 0;
    int ZID = 0;
    int itemwidth = 60;
    int DefaultIndex = 0;
    Model.ZIDInfo item;
    Model.MItem mitem;
    TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getString(R.string.AnalyticsType).equals("2"))
	    {
	    	MobileProbe.onCreate(this);
	    }
		MyApplication.mApp.addActivity(this);
		// Restores the login string saved under "loginstr" in the "login" preferences when the
		// in-memory value is empty.
		if (URLParam.LoginStr.equals(""))
		{
			SharedPreferences loginsp = getSharedPreferences("login", 0);
			URLParam.LoginStr = loginsp.getString("loginstr", "");
		}
		item = (Model.ZIDInfo)getIntent().getSerializableExtra("zidinfo");
		mitem = (Model.MItem)getIntent().getSerializableExtra("mitem");
		setContentView(R.layout.contenttab);
		imageDownload = new ImageDownloaderTask(this);
		//底部tab
		gvTopBar = (GridView) findViewById(R.id.TopBar);
		// One of the two extras must be present; if both are missing, the mitem branch throws.
		if (item != null)
		{
			gvTopBar.setNumColumns(item.ActionItems.size());
		}
		else
		{
			gvTopBar.setNumColumns(mitem.ActionItems.size());
		}
		gvTopBar.setGravity(Gravity.CENTER);
		if (item != null)
		{
			itemwidth = this.getWindowManager().getDefaultDisplay().getWidth() / item.ActionItems.size();
		}
		else
		{
			itemwidth = this.getWindowManager().getDefaultDisplay().getWidth() / mitem.ActionItems.size();
		}
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Assumes four columns with a 20px margin on each side: a 480px screen gives (480-40)/4 =
		// 110.
		int columnsize = (dm.widthPixels - 20 * 2) / 4;
		// Width bands: up to 320px gives 60, up to 480px gives columnsize, and wider gives 120.
		// The result is then floored at 60, so a 280px screen stays at 60 and a 400px screen gets
		// (400-40)/4 = 90.
		if (dm.widthPixels <= 320)
		{
			itemwidth = 60;
		}
		else if (dm.widthPixels <= 480)
		{
			itemwidth = columnsize;
		}
		else
		{
			itemwidth = 120;
		}
		if (itemwidth < 60)
		{
			itemwidth = 60;
		}
		gvTopBar.setColumnWidth(itemwidth);

		container = (LinearLayout)findViewById(R.id.Container);
		
		// Falls back to the first tab when no item is flagged DefaultAction.
		DefaultIndex = 0;
		if (item != null)
		{
			for (int i = 0; i < item.ActionItems.size(); i++)
			{
				if (item.ActionItems.get(i).DefaultAction)
				{
					DefaultIndex = i;
					break;
				}
			}
			// The adapter gets the same list SwitchActivity indexes, so a grid position is also an
			// action index.
			topImgAdapter = new ImageTextAdapter(ContentActivityGroup.this, item.ActionItems, itemwidth, 55, 0);
		}
		else
		{
			for (int i = 0; i < mitem.ActionItems.size(); i++)
			{
				if (mitem.ActionItems.get(i).DefaultAction)
				{
					DefaultIndex = i;
					break;
				}
			}
			topImgAdapter = new ImageTextAdapter(ContentActivityGroup.this, mitem.ActionItems, itemwidth, 55, 0);
		}
		gvTopBar.setAdapter(topImgAdapter);
		SwitchActivity(DefaultIndex);
    }
	@Override    
	protected void onResume() {        
		super.onResume();        
		if (getString(R.string.AnalyticsType).equals("1"))
	    {
	    	NdAnalytics.onStartSession(this);
	    }
	    else if (getString(R.string.AnalyticsType).equals("2"))
	    {
	    	MobileProbe.onResume(this); //for CNZZ
	    }
	}    
	@Override     
	protected void onPause() {        
		super.onPause();
		if (getString(R.string.AnalyticsType).equals("1"))
	    {
	    	NdAnalytics.onStopSession(this);
	    }
	    else if (getString(R.string.AnalyticsType).equals("2"))
	    {
	    	MobileProbe.onPause(this); //for CNZZ
	    }
	}
    //跳转tabActivity
    void SwitchActivity(int id) { 
    	DefaultIndex = id;
        Intent intent; 
    	if (item != null)
        {
    		intent = ActionHandle.GetIntent(this, item.ActionItems.get(id), "");
        	
        }
        else
        {
        	intent = ActionHandle.GetIntent(this, mitem.ActionItems.get(id), "");
        }
    	// An intent whose flags equal OUTER_FLAGS is launched as a normal activity. In that case
    	// the container and the grid are left as they were, although DefaultIndex has already
    	// changed.
    	if (intent.getFlags() == ActionHandle.OUTER_FLAGS)
    	{
    		startActivity(intent); 
    	}
    	else
    	{
	        //The view may still have a parent ViewGroup, so the container is cleared before the view is added.
	        container.removeAllViews();
	        intent.putExtra("innerGroup", true); 
	        //有二级标题的ACTVITY里要增加innerBasicTitle变量
	        if (item != null)
	        {
	        	intent.putExtra("innerBasicTitle", item.ZName);
	        }
	        else
	        {
	        	intent.putExtra("innerBasicTitle", mitem.Title);
	        }
	        // Each tab index gets its own child id in the local activity manager.
	        Window window = getLocalActivityManager().startActivity("subActivity" + id, intent);  
	        View view; 
	        view = window.getDecorView(); 
	        
	        container.addView(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);  
	        // Redraws the tabs so the highlight moves to the new DefaultIndex.
	        topImgAdapter.notifyDataSetChanged();
    	}
     }
    //包含TEXT和图标的GRIDVIEW适配器
    class ImageTextAdapter extends BaseAdapter {  
        
        private LayoutInflater mInflater;  
        private Context mContext;
        ArrayList<Model.ActionItem> ActionItems;
        
        public ImageTextAdapter(Context context, ArrayList<Model.ActionItem> arr, int w, int h, int groupid)
        {      
            mContext = context;
            ActionItems = arr;
            //获得LayoutInflater对象，用来绘制layout里的成员
            mInflater = (LayoutInflater)context.getSystemService(Context.
                  LAYOUT_INFLATER_SERVICE);      
        }  
        public int getCount() {  
            return ActionItems.size();  
        }  
        public Object getItem(int position) {  
            return position;  
        }  
        public long getItemId(int position) {  
            return position;  
        }  
        /**
         * Recycled cells reuse their Holder, so the lookups are done only when a cell is first
         * inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final View itemView;
        	Holder holder;
        	if (convertView == null)
        	{
        		//获得一个”tabitem“的view，用来填充GridView的一个格子
        		itemView = mInflater.inflate(R.layout.tabitem, null);
            	holder = new Holder();
            	holder.tabicon = (ImageView)itemView.findViewById(R.id.tabicon);
            	holder.tabtext = (TextView)itemView.findViewById(R.id.tabtext);
        		itemView.setTag(holder);
        	}
        	else
        	{
        		itemView = convertView;
        		holder = (Holder)itemView.getTag();
        	}
    		
        	int iconId;
        	if (item != null)
            {
        		// The icon resource is named "toolbar_" plus the ActionID; a result of 0 means no
        		// such drawable, and toolbar_0 is used instead.
        		iconId = Func.getDrawableID(mContext, "toolbar_" + item.ActionItems.get(position).ActionID);
            	
            }
            else
            {
            	iconId = Func.getDrawableID(mContext, "toolbar_" + mitem.ActionItems.get(position).ActionID);
            }
        	if (iconId == 0)
    		{
    			iconId = R.drawable.toolbar_0;
    		}
        	
    		holder.tabicon.setImageResource(iconId);
    		
    		// A non-empty IMG starts a download into the same ImageView, which can replace the
    		// local icon set above.
    		if (!ActionItems.get(position).IMG.equals(""))
    		{
    			imageDownload.download(mContext, ActionItems.get(position).IMG, holder.tabicon, R.drawable.icon, 0, 0, null, 0);
    		}
    		holder.tabtext.setText(ActionItems.get(position).ActionName);
    		
    		// Only the cell at DefaultIndex gets the pressed color; all others get the unpressed
    		// color.
    		if (DefaultIndex == position)
    			itemView.setBackgroundColor(itemView.getResources().getColor(R.color.navitempressColor));
    		else
    			itemView.setBackgroundColor(itemView.getResources().getColor(R.color.navitemunpressColor));
    			
    		itemView.setClickable(true);
    		// The listener is reset on each bind and captures position, so a recycled cell always
    		// switches to the tab it was last bound to.
    		itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	SwitchActivity(position);
                }
            });
            return itemView; 
        }
        /**存放控件 */
        private class Holder
        {
        	ImageView tabicon;
        	TextView tabtext;
        }
    }
}
