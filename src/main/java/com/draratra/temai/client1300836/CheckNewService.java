/*
 * Schedules the periodic new-content check. On creation, if bgnotification is enabled, it
 * registers a repeating wake-up alarm that broadcasts to CheckAlarmReceiver with the AppID extra
 * the receiver requires, and it cancels that alarm on destroy. Binding returns a LocalBinder that
 * hands back the service itself.
 */
package com.draratra.temai.client1300836;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import com.draratra.temai.client1300836.api.LogPrint;

public class CheckNewService extends Service {
	/**
	 * Class for clients to access. Because we know this service always runs in
	 * the same process as its clients, we don't need to deal with IPC.
	 */
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			return CheckNewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService", "service onBind");
		return mBinder;
	}
	AlarmManager am = null;
	PendingIntent pii = null;
	@Override
	public void onCreate() {
		LogPrint.d("CheckNewService", "service create");
		SharedPreferences sp = getSharedPreferences("com.draratra.temai.client1300836_preferences",0);
		if (sp.getBoolean("bgnotification", getString(R.string.BackgroundNotification).equals("1")))
		{
			LogPrint.d("CheckNewService", "startING");
			// The interval is stored in milliseconds as a string. The default is 1000*60*60*6 =
			// 21,600,000 ms (6 hours). Because the field is static, a parsed value becomes the
			// default for later creations in the same process.
			interval = Long.parseLong(sp.getString("interval", String.valueOf(interval)));
			LogPrint.d("CheckNewService", "interval:" + interval);
			Intent intent = new Intent(this, CheckAlarmReceiver.class);
			intent.putExtra("AppID", "com.draratra.temai.client1300836");
			am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		    pii = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    // The first trigger is at the current elapsed time, so the first check fires right
		    // away. ELAPSED_REALTIME_WAKEUP wakes the device for each trigger.
		    am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), interval, pii);
		}
		else
		{
			LogPrint.d("CheckNewService", "service:bgnotification false");
		}
	}

	@Override
	public void onDestroy() {
		LogPrint.d("CheckNewService", "onDestroy");
		// am and pii stay null when bgnotification was off at creation, so there is nothing to
		// cancel.
		if (am != null && pii != null)
		{
			am.cancel(pii);
		}
		super.onDestroy();
	}
	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();
	static long interval = 1000 * 60 * 60 * 6;
	
}
