/*
 * Posts one system notification under the fixed id NOTIFY_TYPE, so each new one replaces the
 * previous one, and clearNotification removes it. The NotificationManager is fetched once and
 * cached in a static field. Whether a notification appears, and with what sound and vibration,
 * depends on the push settings in MyContents.
 */
package com.sf.sfshare.controls;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.util.MyContents;

public class SysNotificationManager {
	@SuppressWarnings("unused")
	private static final String TAG = "SysNotificationManager";

	private static NotificationManager myNotificationManager = null;
	public final static int NOTIFY_TYPE = 0x00009527;

	public static NotificationManager getNotificationManager(Context context) {
		if (myNotificationManager == null) {
			myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return myNotificationManager;
	}

	public static void sendSystemNotification(Context context,Intent intent, String title,String content, String tickerText  ) {
		Log.v("SysNotificationManager...sendChatNotification...content=" + content);
		// Posted when the push switch is anything but 0 or when systemRunStatus is true.
		if (MyContents.PushData.pushSwitchStatus != 0 || MyContents.systemRunStatus) {
		    //1.instance a Notification object
		    Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
		 	
		 	// FLAG_CANCEL_CURRENT replaces an earlier pending intent with request code 0, so a tap
		 	// delivers the latest intent's extras.
		 	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
		 			intent, PendingIntent.FLAG_CANCEL_CURRENT);
		 	notification.setLatestEventInfo(context, title, content, pendingIntent);
		 	
			// Sound is added only for switch value 1, so a notification posted because
			// systemRunStatus is true while the switch is 0 is silent.
			if (MyContents.PushData.pushSwitchStatus == 1) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (MyContents.PushData.pushVibrateStatus == 1) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			// Assignment, not OR, sets auto-cancel so a tap dismisses the notification.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			getNotificationManager(context).notify(NOTIFY_TYPE, notification);
		}
	}

	public static void clearNotification(Context context) {
		getNotificationManager(context).cancel(NOTIFY_TYPE);
	}

}
