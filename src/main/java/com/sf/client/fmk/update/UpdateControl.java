/*
 * Static entry points for app updates. doForceUpdate downloads an APK on a DownLoadFileThread that
 * reports to the caller's Handler, and the static thread field lets stopDownload and
 * deleteUpdateFile act on that same download later. doComUpdate instead hands the details to
 * UpdateService as intent extras.
 */
package com.sf.client.fmk.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class UpdateControl {

    /**
     * Replaced on each doForceUpdate, so stop and delete reach only the most recent download and
     * do nothing before the first one.
     */
    public static DownLoadFileThread mDownLoadFileThread;


    /**
     * 下载APK
     *
     * @param context    上下文实例
     * @param version    版本号
     */
    public static void doForceUpdate(Context context, Handler mHandler, String path, String fileName, String updateUrl, String version) {
        // For example, fileName "app" and version "2.1" give "app2.1.apk"; an existing file of
        // that name is deleted so the download starts fresh.
        String addr = fileName + version + ".apk";
        File file = new File(path, addr);
        if (file.exists()) {
            file.delete();
        }
        // path and addr are joined with no separator, so path must end with one for this string to
        // name the same file.
        sendMsg(mHandler, UpdateConstants.FLAG_FILEPATH, path + addr);
        //启动下载
        mDownLoadFileThread = new DownLoadFileThread(context, mHandler, path, addr, updateUrl);
        mDownLoadFileThread.start();
    }


    public static void stopDownload() {
        if (mDownLoadFileThread != null) {
            mDownLoadFileThread.setCancleDownload(true);
        }
    }

    public static void deleteUpdateFile() {
        if (mDownLoadFileThread != null) {
            mDownLoadFileThread.deleteDownLoadFile();
        }
    }


    public static void doComUpdate(Context context, int updateIcon, String updateTitle, String updateContent, String updateUrl, String updateVersion, String updateInfo, String savePath, String saveFileName) {
        Intent updateIntent = new Intent(context, UpdateService.class);
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_ICON, updateIcon);//标题栏图标
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_TITLE, updateTitle);//标题
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_CONTENT, updateContent);//哪个应用更新
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_URL, updateUrl);//更新地址
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_VERSION, updateVersion);//更新版本号
        updateIntent.putExtra(UpdateConstants.FLAG_UPDATE_INFO, updateInfo);//更新版本信息
        updateIntent.putExtra(UpdateConstants.FLAG_SAVE_PATH, savePath);//文件保存路径
        updateIntent.putExtra(UpdateConstants.FLAG_SAVE_FILENAME, saveFileName);//文件保存名称
        // No FLAG_UPDATE_DOWNLOAD extra is set, so UpdateService takes its default check branch.
        context.startService(updateIntent);
    }


    public static void sendMsg(Handler mHandler, int witch, String title) {
        Message message_open = mHandler.obtainMessage();
        message_open.what = witch;
        message_open.obj = title;
        mHandler.sendMessage(message_open);
    }

}
