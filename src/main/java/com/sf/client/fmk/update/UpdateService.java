/*
 * Runs a notification-driven update flow, switching on the FLAG_UPDATE_DOWNLOAD extra of each
 * start intent. A check start copies the extras into fields and posts UPDATE_NEED to
 * MyUpdateHandler. A download start deletes the files under the save path, shows a progress
 * notification and starts a DownLoadFileThread on that same handler. hintInstall makes tapping the
 * notification restart this service with STATUS_INSTALL, which installs the APK and stops. Fields
 * persist between starts of one instance, so installing relies on paths set earlier.
 */
package com.sf.client.fmk.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;

public class UpdateService extends Service {


    private String mDownload_URL;

    private DownLoadFileThread mDownLoadFileThread;

    /**
     * Created in onCreate, before any start command; it receives the UPDATE_NEED message and is
     * passed to the download thread.
     */
    private MyUpdateHandler myUpdateHandler;

    /**
     * Built only in sendDowningNotice, together with mDowndingViews. updateDowningPrecent and
     * hintInstall use both, so they must run after a download start.
     */
    private Notification mNotification;

    /**
     * Set in sendDowningNotice or lazily in installApp; stopService expects it to be set already.
     */
    private NotificationManager mNotificationManager;

    private RemoteViews mDowndingViews;

    private UpdateInfo mUpdateInfo;

    private String mSavePath;

    private String mSaveFileName;


    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo mUpdateInfo) {
        this.mUpdateInfo = mUpdateInfo;
    }

    public String getSaveFileName() {
        return mSaveFileName;
    }

    public void setSaveFileName(String mSaveFileName) {
        this.mSaveFileName = mSaveFileName;
    }


    @Override
    public void onCreate() {
        // initData runs first so the handler and info object exist before any onStartCommand.
        initData();
        super.onCreate();
    }

    private void initData() {
        myUpdateHandler = new MyUpdateHandler(this);
        mUpdateInfo = new UpdateInfo();
    }

    /**
     * 获取数据初始化
     */
    private void loadData(Intent intent) {
        // A null intent leaves the previous values in place.
        if (intent != null) {
            mUpdateInfo.setUpdateTitle(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_TITLE));
            mUpdateInfo.setUpdateContent(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_CONTENT));
            mUpdateInfo.setUpdateIcon(intent.getIntExtra(UpdateConstants.FLAG_UPDATE_ICON, android.R.drawable.stat_sys_download));
            mUpdateInfo.setUpdateVersion(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_VERSION));
            mUpdateInfo.setUpdateInfo(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_INFO));
            mDownload_URL = intent.getStringExtra(UpdateConstants.FLAG_UPDATE_URL);
            mSavePath = intent.getStringExtra(UpdateConstants.FLAG_SAVE_PATH);
            mSaveFileName = intent.getStringExtra(UpdateConstants.FLAG_SAVE_FILENAME);
        }
    }


    /**
     * 启动服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts a sticky service, is ignored.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        //默认检查
        int updateStatus = intent.getIntExtra(UpdateConstants.FLAG_UPDATE_DOWNLOAD, UpdateConstants.STATUS_CHECK_UPDATE);

        if (updateStatus == UpdateConstants.STATUS_CHECK_UPDATE) {
            //获取数据初始化
            mUpdateInfo.setUpdateTitle(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_TITLE));
            mUpdateInfo.setUpdateContent(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_CONTENT));
            mUpdateInfo.setUpdateIcon(intent.getIntExtra(UpdateConstants.FLAG_UPDATE_ICON, android.R.drawable.stat_sys_download));
            mUpdateInfo.setUpdateVersion(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_VERSION));
            mUpdateInfo.setUpdateInfo(intent.getStringExtra(UpdateConstants.FLAG_UPDATE_INFO));
            mDownload_URL = intent.getStringExtra(UpdateConstants.FLAG_UPDATE_URL);
            mSavePath = intent.getStringExtra(UpdateConstants.FLAG_SAVE_PATH);
            mSaveFileName = intent.getStringExtra(UpdateConstants.FLAG_SAVE_FILENAME);

            Message msg_Update = myUpdateHandler.obtainMessage();
            // The payload is a fresh copy holding only the version, save file name and info, so
            // title, content and icon do not travel with it.
            msg_Update.obj = new UpdateInfo(mUpdateInfo.getUpdateVersion(), mSaveFileName, mUpdateInfo.getUpdateInfo());
            msg_Update.what = UpdateConstants.UPDATE_NEED;
            msg_Update.sendToTarget();

        } else if (updateStatus == UpdateConstants.STATUS_DOWNLOAD_START) {
            //获取数据初始化
            loadData(intent);
            //删除保存目录下的所有安装包
            CommUtil.deleteFiles(mSavePath);
            //发送下载程序
            sendDowningNotice();
            // The notification is created before the thread starts, so mNotification and
            // mDowndingViews exist when progress updates arrive.
            startDownload();
        } else if (updateStatus == UpdateConstants.STATUS_INSTALL) {
            // STATUS_DOWNLOAD_END and unknown values fall through with no action.
            installApp();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 显示下载状态
     */
    private void sendDowningNotice() {

        //创建通知
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);//获得通知管理器
        mNotification = new Notification();//创建通知
        mNotification.icon = mUpdateInfo.getUpdateIcon();//设置标题栏的图标
        mNotification.tickerText = mUpdateInfo.getUpdateTitle();//设置显示在标题栏中的信息
        mNotification.when = System.currentTimeMillis();//设置通知发出时的时间
        // FLAG_NO_CLEAR keeps the progress notification from being removed by a clear-all.
        mNotification.flags |= Notification.FLAG_NO_CLEAR;
        mNotification.defaults = Notification.DEFAULT_LIGHTS;
        mDowndingViews = new RemoteViews(getPackageName(), R.layout.update_downing_layout);
        mDowndingViews.setImageViewResource(R.id.downloadLogo_iv, mUpdateInfo.getUpdateIcon());
        mDowndingViews.setTextViewText(R.id.updateDownloadTitle_tv, mUpdateInfo.getUpdateTitle());
        // The bar's maximum is 100, so progress is given as a percentage starting at 0.
        mDowndingViews.setProgressBar(R.id.downloadRate_pb, 100, 0, false);
        mDowndingViews.setTextViewText(R.id.downloadRate_tv, String.format(UpdateService.this.getString(R.string.downloadPrecent), 0));
        mNotification.contentView = mDowndingViews;

        Intent contentIntent = new Intent();
        PendingIntent localPendingIntent1 = PendingIntent.getActivity(this, 0, contentIntent, 0);
        //指定内容意图
        mNotification.setLatestEventInfo(this, "", "", localPendingIntent1);
        // setLatestEventInfo replaces contentView with the standard layout, so the custom views
        // are reassigned after it.
        mNotification.contentView = mDowndingViews;
        // Every notify in this class uses ID_DOWNING_NOTIFICATION, so each call replaces the one
        // notification instead of adding another.
        mNotificationManager.notify(UpdateConstants.ID_DOWNING_NOTIFICATION, mNotification);
    }


    private void startDownload() {
        mDownLoadFileThread = new DownLoadFileThread(this, myUpdateHandler, mSavePath, mSaveFileName, mDownload_URL);
        mDownLoadFileThread.start();
    }


    /**
     * 更新视图中的进度
     */
    public void updateDowningPrecent(int downloadPrecent) {
        // For example, 45 sets the bar to 45 of 100 and formats 45 into the downloadPrecent
        // string; the same notification is then reposted.
        mDowndingViews.setProgressBar(R.id.downloadRate_pb, 100, downloadPrecent, false);
        mDowndingViews.setTextViewText(R.id.downloadRate_tv, String.format(UpdateService.this.getString(R.string.downloadPrecent), downloadPrecent));
        mNotification.contentView = mDowndingViews;
        mNotificationManager.notify(UpdateConstants.ID_DOWNING_NOTIFICATION, mNotification);
    }


    /**
     * 下载完成启动安装
     */
    public void hintInstall() {
        Intent localContentIntent = new Intent();
        localContentIntent.setClass(this, UpdateService.class);
        localContentIntent.putExtra(UpdateConstants.FLAG_UPDATE_DOWNLOAD, UpdateConstants.STATUS_INSTALL);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent, so the tap carries the
        // STATUS_INSTALL extra set here.
        PendingIntent localPendingIntent1 = PendingIntent.getService(this, 0, localContentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        //指定内容意图
        mNotification.setLatestEventInfo(this, "", "", localPendingIntent1);

        mDowndingViews.setTextViewText(R.id.downloadRate_tv, getString(R.string.hintInstall));
        mNotification.contentView = mDowndingViews;
        mNotificationManager.notify(UpdateConstants.ID_DOWNING_NOTIFICATION, mNotification);
    }



    /*************************** 安装更新 *******************************/

    /**
     * 安装程序
     */
    private void installApp() {
        // The manager may be unset if this instance never showed a download notification.
        if (null == mNotificationManager)
            mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(UpdateConstants.ID_DOWNING_NOTIFICATION);
        // For example, save path "dir" and name "app.apk" give "dir/app.apk"; both come from an
        // earlier start of this same instance.
        CommUtil.setupAPK(this, mSavePath + "/" + mSaveFileName);
        stopSelf();
    }


    /**
     * 关闭服务
     */
    public void stopService() {
        mNotificationManager.cancel(UpdateConstants.ID_DOWNING_NOTIFICATION);
        stopSelf();
    }

    /**
     * 绑定
     */
    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    /**
     * 服务销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
