/*
 * Forwards mobile-data state changes to its NotificationService, acting only on reconnection.
 */
package com.sf.sfshare.xmpp;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sf.client.fmk.tools.Log;

/**
 * 移动数据连接状态监听：数据连接连上时让推送服务重新连接 XMPP 服务器。
 */
public class PhoneStateChangeListener extends PhoneStateListener {

	private static final String TAG = "PhoneStateChangeListener";

	private final NotificationService notificationService;

	public PhoneStateChangeListener(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.v(TAG, "onDataConnectionStateChanged() state=" + state);
		// Only DATA_CONNECTED acts; disconnected, connecting and suspended states are logged and
		// otherwise ignored here.
		if (state == TelephonyManager.DATA_CONNECTED) {
			notificationService.connect();
		}
	}
}
