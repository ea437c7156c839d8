/*
 * Only isNetworkAvailable does work, and it uses the context passed to the call rather than the
 * one kept by the constructor.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class LocationUtil {

	private Context mContext;

	public LocationUtil(Context context) {
		mContext = context;
	}

	/** Whether a network connection is up. */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
