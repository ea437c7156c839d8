/*
 * Lazily created singleton that starts and stops NotificationService with an intent limited to the
 * app's own package.
 */
package com.sf.sfshare.xmpp;

import android.content.Context;
import android.content.Intent;

import com.sf.client.fmk.tools.Log;

public class ServiceManager {

	public static ServiceManager mgr = null;
	private Context context;

	/**
	 * The first Context passed is kept, and Contexts given in later calls are ignored.
	 */
	public static ServiceManager getInstance(Context context) {
		if (mgr == null) {
			mgr = new ServiceManager(context);
		}
		return mgr;
	}

	private ServiceManager(Context context) {
		this.context = context;
	}

	public void startService() {
		// Stopping first means any running instance gets a stop request before the new start
		// request is sent.
		stopService();
		Intent i = NotificationService.getIntent().setPackage(context.getPackageName());
		context.startService(i);
		Log.v(" Xmpp Service 启动......");
	}

	public void stopService() {
		Intent i = NotificationService.getIntent().setPackage(context.getPackageName());
		context.stopService(i);
		Log.v(" Xmpp Service 关闭.....");
	}

}
