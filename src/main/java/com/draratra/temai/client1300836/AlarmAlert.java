package com.draratra.temai.client1300836;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The new-content notification's target: opens what the notification points at, then closes.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int zhuiType = getIntent().getIntExtra("ZhuiType", 0);
		int zhuiID = getIntent().getIntExtra("ZhuiID", 0);
		if (zhuiType == 1) {
			new WebActionHandle.ActionItemGetTask(this, zhuiID).execute();
		} else if (zhuiType == 2) {
			new WebActionHandle.ActionItemsGetTask(this).execute(String.valueOf(zhuiID), false);
		} else {
			startActivity(new Intent(this, main.class));
		}
		finish();
	}
}
