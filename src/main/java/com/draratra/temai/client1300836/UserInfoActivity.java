/*
 * Shows the logged-in user's name and stored password, read from the "login" preferences, and
 * offers a logout button. Logout asks for confirmation first. It then clears those preferences and
 * the static URLParam.LoginStr, resets TSID and haveSend in a second preference file, and finishes
 * with result code 1. Analytics calls are chosen by the AnalyticsType string resource: "1" runs
 * NdAnalytics sessions in onResume and onPause, and "2" calls MobileProbe in onCreate, onResume
 * and onPause.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;
import com.draratra.temai.client1300836.api.SPUtil;
import com.draratra.temai.client1300836.api.URLParam;

/**
 * 当前用户
 * 如果用户登录了, 就显示用户名和密码
 * 此界面提供用户注销
 *
 */
public class UserInfoActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MobileProbe gets a create hook only when AnalyticsType is "2"; the NdAnalytics branch
        // has no counterpart here.
        if (getString(R.string.AnalyticsType).equals("2")) {
			MobileProbe.onCreate(this);
		}
		// Registers this screen in the application-wide activity list held by MyApplication.mApp.
		MyApplication.mApp.addActivity(this);
        this.setContentView(R.layout.cuser);
        SharedPreferences preferences = getSharedPreferences("login",
                MODE_PRIVATE);
        // Both reads default to the empty string, so a missing entry shows the label with nothing
        // after the colon.
        String username = preferences.getString("username", "");
        String password = preferences.getString("password", "");
        TextView cusertxt = (TextView) this.findViewById(R.id.cusertxt);
        cusertxt.setText(this.getString(R.string.currentuser) + "：" + username);
        TextView cpswtxt = (TextView) this.findViewById(R.id.cpswtxt);
        String mpsw = "";
        // An empty stored password is replaced by the messagestring7 text, so the label is never
        // left blank.
        if ("".equals(password)) {
            mpsw = getString(R.string.messagestring7);
        }else {
            mpsw = password;
        }
        cpswtxt.setText(this.getString(R.string.currentpassword) + "：" + mpsw);
        Button logout = (Button) this.findViewById(R.id.userlogout);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
                builder.setIcon(R.drawable.icon32x32).setTitle(R.string.prompt)
                        .setMessage(R.string.warnstring8)
                        .setPositiveButton(R.string.ensure,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // Clearing happens only on the positive button; the
                                        // negative button's handler does nothing, so cancelling
                                        // keeps the login intact.
                                        URLParam.LoginStr = "";
                                        SharedPreferences settings = getSharedPreferences(
                                                "login", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings
                                                .edit();
                                        editor.putString("loginstr", "");
                                        editor.putString("username", "");
                                        editor.putString("password", "");
                                        // commit writes synchronously, so the cleared values are
                                        // stored before the activity finishes.
                                        editor.commit();
                                        // Result code 1 lets a caller that used
                                        // startActivityForResult see that a logout happened.
                                        setResult(1);
                                        
                                        // This is a separate preference file from "login", so its
                                        // TSID and haveSend entries must be reset on their own.
                                        SharedPreferences preferences = getBaseContext().getSharedPreferences(
                                        		"com.draratra.temai.client1300836_preferences", MODE_PRIVATE);
                                        SPUtil sputil = new SPUtil(preferences);
        	                    		sputil.setString("TSID", "");
        	                    		sputil.setBoolean("haveSend", false);
										// Finish comes last so that the result code and all resets
										// are in place first.
										UserInfoActivity.this.finish();
                                    }
                                }).setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();
            }
        });
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        //========== 统计
  		if (getString(R.string.AnalyticsType).equals("1")) {
   			NdAnalytics.onStartSession(this);
  		} else if (getString(R.string.AnalyticsType).equals("2")) {
  			MobileProbe.onResume(this);
  		}
    }
    @Override
    protected void onPause() {
    	super.onPause();
      //========== 统计
  		if (getString(R.string.AnalyticsType).equals("1")) {
   			NdAnalytics.onStopSession(this);
  		} else if (getString(R.string.AnalyticsType).equals("2")) {
  			MobileProbe.onPause(this);
  		}
    }
}
