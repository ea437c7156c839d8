/*
 * Starts BackstageService when the device finishes booting or the user unlocks the screen; other
 * broadcast actions are ignored.
 */
package com.sf.sfshare.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sf.client.fmk.tools.Log;

public class BackstageReceiver extends BroadcastReceiver{
	private static final String TAG = BackstageReceiver.class.getName();
	@Override
	public void onReceive(Context context, Intent intent) {
		// Both actions start the same service, and startService on a running service does not
		// create a second instance.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.d(TAG, "手机启动");
			
			context.startService(new Intent(context, BackstageService.class));
		} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			Log.d(TAG, "解锁");
			
			context.startService(new Intent(context, BackstageService.class));
		}

	}

}
