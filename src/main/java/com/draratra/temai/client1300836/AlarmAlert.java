/*
 * Opens the target of a notification from its ZhuiType and ZhuiID extras. Type 1 runs
 * ActionItemGetTask on the id, type 2 runs ActionItemsGetTask with the id as a string, and any
 * other value starts main; a missing extra reads as 0 and lands there too. For types 1 and 2 the
 * activity finishes only in the task's onPostExecute.
 */
package com.draratra.temai.client1300836;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draratra.temai.client1300836.api.Model.ActionItem;
import com.draratra.temai.client1300836.api.Model.ZIDInfo;

/**
 * The new-content notification's target: opens what the notification points at, then closes
 * once that is open.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int zhuiType = getIntent().getIntExtra("ZhuiType", 0);
		int zhuiID = getIntent().getIntExtra("ZhuiID", 0);
		if (zhuiType == 1) {
			new WebActionHandle.ActionItemGetTask(this, zhuiID) {
				@Override
				protected void onPostExecute(ActionItem result) {
					// super.onPostExecute runs first, so WebActionHandle's own handling of the
					// result happens before this screen closes.
					super.onPostExecute(result);
					finish();
				}
			}.execute();
		} else if (zhuiType == 2) {
			new WebActionHandle.ActionItemsGetTask(this) {
				@Override
				protected void onPostExecute(ZIDInfo result) {
					super.onPostExecute(result);
					finish();
				}
			}.execute(String.valueOf(zhuiID), false);
		} else {
			startActivity(new Intent(this, main.class));
			finish();
		}
	}
}
