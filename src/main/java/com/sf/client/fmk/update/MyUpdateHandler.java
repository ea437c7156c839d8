/*
 * Receives download and version-check messages for the background UpdateService and turns them
 * into calls on it. These are progress percentages, an install prompt at the end, and stopping the
 * service on failure. When UPDATE_NEED arrives, the found version is copied into the service's
 * UpdateInfo and a notification is posted; tapping the notification starts UpdateService again
 * with a start-download status. UPDATE_NOT stops the service.
 */
package com.sf.client.fmk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;

public class MyUpdateHandler extends Handler {

	private UpdateService mUpdateService;
	private int mDownloadPrecent;
	/**
	 * Total size taken from FLAG_START_DOWNLOAD, which has to arrive before any progress message.
	 */
	private int mFileSize;

	public MyUpdateHandler(UpdateService service) {
		mUpdateService = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Log.v("txl", "MyUpdateHandler ... handleMessage() flag=" + msg.what);
		switch (msg.what) {
		case UpdateConstants.FLAG_START_DOWNLOAD:
			mFileSize = msg.arg1;
			break;
		case UpdateConstants.FLAG_DOWNLOADING:
			int downloadSize = msg.arg1;
			// Same 5-point throttle. With a 2,000,000-byte file and 120,000 bytes done, 6 is
			// passed on when the last value was 0; 100 is always passed.
			int tempPrecent = downloadSize * 100 / mFileSize;
			if ((tempPrecent - mDownloadPrecent) < 5 && tempPrecent != 100) {
				break;
			}
			mDownloadPrecent = tempPrecent;
			mUpdateService.updateDowningPrecent(mDownloadPrecent);

			break;
		case UpdateConstants.FLAG_END_DOWNLOAD:
			CommUtil.showToast(mUpdateService,
					mUpdateService.getString(R.string.downloadEnd));
			mUpdateService.hintInstall();
			break;
		case UpdateConstants.FLAG_NO_SD:
			CommUtil.showToast(mUpdateService,
					mUpdateService.getString(R.string.noSD));
			mUpdateService.stopService();
			break;
		case UpdateConstants.FLAG_NETWORK_UNUSUAL:
			CommUtil.showToast(mUpdateService,
					mUpdateService.getString(R.string.networkUnusual_title));
			mUpdateService.stopService();
			break;
		case UpdateConstants.UPDATE_NEED:
			// Only the file, version and info come from the check; the title, content and icon
			// already in the service's UpdateInfo are used for the notice.
			UpdateInfo checkInfo = (UpdateInfo) msg.obj;
			UpdateInfo updateInfo = mUpdateService.getUpdateInfo();
			updateInfo.setUpdateFile(checkInfo.getUpdateFile());
			updateInfo.setUpdateVersion(checkInfo.getUpdateVersion());
			updateInfo.setUpdateInfo(checkInfo.getUpdateInfo());
			// The version and ".apk" are appended to whatever save name is currently set.
			mUpdateService.setSaveFileName(mUpdateService.getSaveFileName()
					+ updateInfo.getUpdateVersion() + ".apk");
			sendUpdateNotice(mUpdateService, updateInfo.getUpdateTitle(),
					updateInfo.getUpdateContent(), updateInfo.getUpdateIcon(),
					UpdateConstants.ID_UPDATE_NOTIFICATION,
					"updateNotificationTag");
			break;
		case UpdateConstants.UPDATE_NOT:
			mUpdateService.stopSelf();
			break;
		default:
			break;
		}
	}

	private void sendUpdateNotice(Context context, String noticeTitle,
			String noticeContent, int icon, int id, String notificationTag) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Auto-cancel removes the notice once it is tapped, and the default sound plays when it is
		// posted.
		Notification notification = new Notification(icon, noticeTitle,
				System.currentTimeMillis());
		// 提醒方式
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 向通知添加声音
		notification.defaults |= Notification.DEFAULT_SOUND;
		Intent intent = new Intent();
		intent.setClass(context, UpdateService.class);
		// 设置是否第一次通知查找升级信息，还是第二次下载。这里是第二次下载
		intent.putExtra("updateDownload", UpdateConstants.STATUS_DOWNLOAD_START);
		// PendingIntent is a wrapper class for an Intent, intended to authorize
		// that a foreign application can execute the intent with the
		// permissions of the application
		PendingIntent pend = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// set extra info
		notification.setLatestEventInfo(context, noticeTitle, noticeContent,
				pend);
		// All of this app's notifications are removed first, so only the update notice remains
		// shown.
		notificationManager.cancelAll();
		notificationManager.notify(id, notification);
	}

}
