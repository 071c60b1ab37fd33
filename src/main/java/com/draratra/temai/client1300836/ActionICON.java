package com.draratra.temai.client1300836;

import android.content.Context;

import com.draratra.temai.client1300836.api.Func;

/**
 * Local icons for server actions.
 */
public class ActionICON {
	/**
	 * The drawable action_<actionID> when the app has one, else the default small icon.
	 */
	public static int GetICONRes(Context context, int zid, int actionID, String name) {
		// zid and name are not used; only actionID picks the drawable. getIdentifier gives 0 when
		// there is no such drawable.
		int id = Func.getDrawableID(context, "action_" + actionID);
		return id == 0 ? R.drawable.icon32x32 : id;
	}
}
