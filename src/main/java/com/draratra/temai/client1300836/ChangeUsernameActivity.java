/*
 * Lets the user change their user name by entering their current password and a new name. Tapping
 * confirm starts a worker thread that calls User.UserNameEdit and posts the returned code to the
 * UI as a toast. On success it stores the new login string in URLParam.LoginStr and in the "login"
 * preferences, then closes the screen. The analytics calls depend on the AnalyticsType resource
 * being "1" or "2".
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.Model;
import com.draratra.temai.client1300836.api.URLParam;
import com.draratra.temai.client1300836.api.User;

public class ChangeUsernameActivity extends Activity {
	/**
	 * Created on the main thread when the activity is built, so runnables posted to it from the
	 * worker thread run on the UI thread, where toasts are shown.
	 */
	private Handler handler = new Handler(); 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getString(R.string.AnalyticsType).equals("2"))
        {
        	MobileProbe.onCreate(this);
        }
        MyApplication.mApp.addActivity(this);
        setContentView(R.layout.cname);
        final EditText cpwd = (EditText)findViewById(R.id.cpwd);
        final EditText newname = (EditText)findViewById(R.id.newname);
        Button btnconfirm = (Button)findViewById(R.id.mnameconfirm);
        btnconfirm.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The server call runs off the UI thread. Its result reaches the screen only
				// through handler.post.
				new Thread(new Runnable(){
					public void run() {
						try
						{
							String pwd = cpwd.getText().toString();
							String name = newname.getText().toString();
							// Blocks until the server answers. Any exception here or below is
							// caught and its message shown as a toast.
							final Model.LoginStatusInfo info = User.UserNameEdit(ChangeUsernameActivity.this, pwd, name);
							final String ReturnCode = info.Status.ReturnCode;
							// The return code is shown whether or not the change succeeded.
							handler.post(new Runnable(){
								public void run(){
									Toast.makeText(ChangeUsernameActivity.this, ReturnCode, Toast.LENGTH_LONG).show();
								}
							});
							if (info.Status.Status)
							{
								// Both the in-memory value and the saved "loginstr" are updated.
								// ContentActivityGroup reloads URLParam.LoginStr from that
								// preference when it is empty, so both must agree.
								URLParam.LoginStr = info.LoginStr;
								SharedPreferences sp = getSharedPreferences("login", 0);
								SharedPreferences.Editor mEditor = sp.edit();
								mEditor.putString("loginstr", info.LoginStr);
								mEditor.putString("username", name);
								mEditor.commit();
								ChangeUsernameActivity.this.finish();
							}
						} 
						catch (final Exception e) {
							handler.post(new Runnable(){
								public void run(){
									Toast.makeText(ChangeUsernameActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				}).start();
				
			}
        	
        });
    }
	@Override    
	protected void onResume() {        
		super.onResume();        
		// "1" pairs NdAnalytics start/stop sessions across onResume/onPause, and "2" uses
		// MobileProbe. Any other value records nothing.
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
}
