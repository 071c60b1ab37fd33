/*
 * Handles the repeating broadcast that CheckNewService schedules. It goes on only if the
 * bgnotification preference is on, the intent's AppID extra matches this package, the network is
 * usable and the current hour is within the configured window. A worker thread then asks
 * Content.NewCheck for content newer than the stored lastID. When the count is nonzero, it saves
 * the new id, adds to the static ShowCount and posts one notification that opens AlarmAlert with
 * the item's details. _context and mNotificationManager are set at the start of each onReceive and
 * are then used by CheckIsNetworkConnect and the worker thread.
 */
package com.draratra.temai.client1300836;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.draratra.temai.client1300836.api.Content;
import com.draratra.temai.client1300836.api.LogPrint;
import com.draratra.temai.client1300836.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {
	
	NotificationManager mNotificationManager;
	/**
	 * A fixed id means each new notification replaces the previous one instead of stacking.
	 */
	static final int NOTIFY_ID = 1;
	/**
	 * Running total of new items reported during this process's life; it is only ever increased
	 * here.
	 */
	public static int ShowCount;
	Context _context;
	static {
		ShowCount = 0;
	}
	//接收到广播后的动作
	@Override
	public void onReceive(final Context context, Intent intent) {
		_context = context;
		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");
        mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sp = context.getSharedPreferences("com.draratra.temai.client1300836_preferences", 0);
        // If the user never set the preference, the default comes from the BackgroundNotification
        // resource, where "1" means enabled.
        if (sp.getBoolean("bgnotification", context.getString(R.string.BackgroundNotification).equals("1")))
        {
        	try
        	{
	    		// With no extras the bundle is null, and the resulting exception is caught below,
	    		// ending the broadcast silently.
	    		Bundle bundle = intent.getExtras();
	    		String AppID = bundle.getString("AppID");
	    		if (AppID == null)
	    		{
	    			LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:null");
	    			return;
	    		}
	    		// Broadcasts carrying another app id are ignored.
	    		if (AppID != null && !AppID.equals("com.draratra.temai.client1300836"))
	    		{
	    			LogPrint.d("CheckNewService", "CheckAlarmReceiver:Extras:AppID:" + AppID);
	    			return;
	    		}
        	}
        	catch(Exception e)
        	{
        		return;
        	}
	        // These parses sit outside any try, so a non-numeric stored hour throws out of
	        // onReceive.
	        int starttime = Integer.parseInt(sp.getString("starttime", "7"));
			int endtime = Integer.parseInt(sp.getString("endtime", "20"));
			LogPrint.d("CheckNewService", "starttime:" + starttime + ",endtime" + endtime);
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			// The hour runs from 0 to 23, and both bounds are inclusive: with the defaults 7 and
			// 20, checks run from 07:00 through 20:59.
			int hour = Integer.parseInt(sdf.format(new Date()));
        	// When offline, this tick is skipped and the next alarm tries again.
        	if (!CheckIsNetworkConnect())
        	{
        		LogPrint.d("CheckNewService", "Network not connect");
        	}
        	else if (hour >= starttime && hour <= endtime)
        	{
               // The check does network I/O, so it runs on its own thread, and onReceive returns
               // before it finishes.
               new Thread()
        	   {  
        		   public void run()
        		   {  
        			   try
        			   {
        				   LogPrint.d("CheckNewService", "Checking new content...");
        				   SharedPreferences sp = context.getSharedPreferences("com.draratra.temai.client1300836_preferences",0);
        				   boolean notify_vibrate = sp.getBoolean("vibrate", false);
        				   
        				   // A default of "0" asks the server from the beginning on the first
        				   // check.
        				   String lastid = sp.getString("lastID", "0");
        				   
        				   Model.NewCheck nc = Content.NewCheck(context, lastid);
        				   // SCID and SoftID are not assigned here, so the bundle below carries
        				   // whatever Model.Tuisong starts them with.
        				   Model.Tuisong tuisong = new Model.Tuisong();
        				   tuisong.NewContent = nc.NewContent;
        				   // An empty NewLastID, which the check below treats as no new id, gives 0;
        				   // a non-numeric one throws, which skips the whole check and is only logged.
        				   tuisong.NewLastID = nc.NewLastID.equals("") ? 0 : Long.parseLong(nc.NewLastID);
        				   tuisong.ZhuiType = nc.ZhuiType;
        				   tuisong.ZhuiID = nc.ZhuiID;
        				   LogPrint.d("CheckNewService", "OK,LastID:" + nc.NewLastID + ",newCount:" + nc.NewCount);
        				   
        				   if (nc.Status.Status)
   				          {
		       			     // Only a real id advances lastID; a reply of "0" or "" leaves the
		       			     // stored position unchanged.
		       			     if (!nc.NewLastID.equals("0") && !nc.NewLastID.equals(""))
		       			     {
		       			    	lastid = nc.NewLastID;
		       			    	SharedPreferences.Editor mEditor = sp.edit();
		       			    	mEditor.putString("lastID", lastid);
		       			    	mEditor.commit();
		       			     }
		       			     int newCount = nc.NewCount;
		       			     LogPrint.d("CheckNewService", "OK,LastID:" + lastid + ",newCount:" + newCount);
		       			     if (newCount != 0)
		       			     {
		       			    	 ShowCount += newCount;
		       			    	 int icon = R.drawable.icon32x32;
		       			    	 String appName = context.getString(R.string.app_name);
		               			 long when = System.currentTimeMillis();
		               			 String contentTitle = context.getString(R.string.new_) + context.getString(R.string.app_name) + context.getString(R.string.message);
		                         String contentText = nc.NewContent;
		                         
		                         //设定通知
		                         Intent notificationIntent = new Intent(context, AlarmAlert.class); //点击该通知后要跳转的Activity
		                         Bundle b = new Bundle();
		                         b.putInt("SCID", tuisong.SCID);
		                         b.putInt("SoftID", tuisong.SoftID);
		                         b.putLong("NewLastID", tuisong.NewLastID);
		                         b.putString("NewContent", tuisong.NewContent);
		                         b.putInt("ZhuiType", tuisong.ZhuiType);
		                         b.putInt("ZhuiID",  tuisong.ZhuiID);
		                         notificationIntent.putExtras(b);
		                         // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of
		                         // the existing pending intent, so tapping always opens the latest
		                         // item.
		                         PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		                  
		                         //设定一个notification
		                         int defaults = Notification.DEFAULT_SOUND; //声音
		                         // 震动
		                         if (notify_vibrate)
		                         {
		                        	 defaults |= Notification.DEFAULT_VIBRATE;
		                         }
		                         //设定notification的标题、内容和点击后的跳转; 在通知栏上点击此通知后自动清除此通知
		                         Notification notification = new Notification.Builder(context)
		                        		 .setSmallIcon(icon).setTicker(appName).setWhen(when)
		                        		 .setContentTitle(contentTitle).setContentText(contentText)
		                        		 .setContentIntent(contentIntent).setDefaults(defaults)
		                        		 .setAutoCancel(true).build();
		                         LogPrint.d("CheckNewService", "Ready notify:" + newCount);
		                         //使用Notification Manager发送通知
		                         mNotificationManager.notify(NOTIFY_ID, notification);
		       			     }
		       			 }
        			   }
        			   catch (Exception e) {
        				   LogPrint.d("CheckNewService", "error2:" + e.getMessage());
        			   }
        		   }  
            }.start();
           }
           else
           {
        	   LogPrint.d("CheckNewService", "Time error");
           }
        }
	}
	
	/**
	 * Returns true only when there is an active network and background data is allowed. The
	 * network must also be either connected Wi-Fi or a connected, non-roaming mobile network with
	 * a subtype above 0; every other type gives false. It relies on _context having been set by
	 * onReceive.
	 */
	public boolean CheckIsNetworkConnect()
	{
		ConnectivityManager manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		TelephonyManager phone = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE); 
		NetworkInfo info = manager.getActiveNetworkInfo(); 
		boolean result = false; 
		if (null != info && manager.getBackgroundDataSetting()) { 
			int netType = info.getType(); 
			int netSubtype = info.getSubtype(); 
			if (netType == ConnectivityManager.TYPE_WIFI) { 
				result = info.isConnected(); 
			} else if (netType == ConnectivityManager.TYPE_MOBILE 
					&& netSubtype > 0 
					&& !phone.isNetworkRoaming()) { 
				result = info.isConnected(); 
			} 
		} 
		return result;
	}
}
