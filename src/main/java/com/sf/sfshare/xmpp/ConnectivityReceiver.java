/*
 * Bound to one NotificationService, it checks the active network on each broadcast it receives and
 * calls the service's connect or disconnect accordingly.
 */
package com.sf.sfshare.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sf.client.fmk.tools.Log;

/**
 * 网络变化广播：网络连上时让推送服务重新连接 XMPP 服务器，断开时断开连接。
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectivityReceiver";

	private final NotificationService notificationService;

	public ConnectivityReceiver(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active. That case, and a network that exists but is not
		// yet connected, both take the disconnect branch.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.v(TAG, "network connected: " + networkInfo.getTypeName());
			notificationService.connect();
		} else {
			Log.v(TAG, "network unavailable");
			notificationService.disconnect();
		}
	}
}
