/*
 * A BroadcastReceiver whose onReceive does nothing with any intent it receives.
 */
package com.torlaria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
