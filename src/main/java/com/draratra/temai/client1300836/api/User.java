/*
 * Calls the user endpoints. Each method builds <API base>/user/<name>.<APIExt> with its query,
 * appends the LoginStr parameter from URLParam.Param, and wraps WebIF's JSON answer in a status
 * model. Both calls pass useCache false and httpForce true, so the answer always comes from the
 * server.
 */
package com.draratra.temai.client1300836.api;

import android.content.Context;

import com.draratra.temai.client1300836.api.Model.AutoRegStatusInfo;
import com.draratra.temai.client1300836.api.Model.LoginStatusInfo;

import java.net.URLEncoder;

/**
 * Builds request URLs for the user endpoints.
 */
public class User {
	public static AutoRegStatusInfo AutoReg(Context oContext) throws Exception {
		// Param begins with "&", so this query reads "?&LoginStr=...".
		String url = URLParam.APIURL(oContext, "") + "/user/AutoReg." + URLParam.APIExt + "?" + URLParam.Param(oContext);
		return new AutoRegStatusInfo(WebIF.GetJSONObject(oContext, url, 0, false, true));
	}

	public static LoginStatusInfo UserNameEdit(Context oContext, String pwd, String name) throws Exception {
		String url = URLParam.APIURL(oContext, "") + "/user/UserNameEdit." + URLParam.APIExt
				+ "?PassWord=" + URLEncoder.encode(pwd, "UTF-8") + "&UserName=" + URLEncoder.encode(name, "UTF-8")
				+ URLParam.Param(oContext);
		return new LoginStatusInfo(WebIF.GetJSONObject(oContext, url, 0, false, true));
	}
}
