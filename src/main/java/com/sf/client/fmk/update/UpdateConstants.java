/*
 * Shared codes for the update flow. FLAG_FILEPATH and UPDATE_NEED are sent as Message.what, and
 * the STATUS_ values select the branch in UpdateService.onStartCommand. The string keys name the
 * intent extras that UpdateControl.doComUpdate writes and UpdateService reads.
 */
package com.sf.client.fmk.update;

public class UpdateConstants {


    /**
     * 下载行为
     */
    public static final int FLAG_START_DOWNLOAD = 0;//准备下载
    public static final int FLAG_DOWNLOADING = 1;//正在下载
    public static final int FLAG_END_DOWNLOAD = 2;//下载结束
    public static final int FLAG_CANCLE_DOWNLOAD = 3;//取消下载
    public static final int FLAG_FAILD_DOWNLOAD = -1;//下载失败
    public static final int FLAG_FILEPATH = 6;//文件路径
    public static final int FLAG_NO_SD = 4;//SD不存在
    public static final int FLAG_NETWORK_UNUSUAL = 5;//网络异常与停止
    public static final int FLAG_INSTALL = 7;//安装意图

    /**
     * 升级类型
     */
    public static final int UPDATE_NEED = 10;//需要升级
    /**
     * UpdateService posts UPDATE_NEED on the same handler it hands to DownLoadFileThread, so these
     * values stay apart from the download FLAG_ values (-1 to 7).
     */
    public static final int UPDATE_NOT = 11;//不需要升级


    /**
     * 服务提供的状态--通过此标志位来处理相关操作
     */
    public static final int STATUS_CHECK_UPDATE = 1;//服务能提供的状态----检查升级
    /**
     * Read from the FLAG_UPDATE_DOWNLOAD extra, which defaults to STATUS_CHECK_UPDATE.
     * onStartCommand acts on 1, 2 and 4, while STATUS_DOWNLOAD_END or any other value does
     * nothing.
     */
    public static final int STATUS_DOWNLOAD_START = 2;//服务能提供的状态----准备下载
    public static final int STATUS_DOWNLOAD_END = 3;//服务能提供的状态----下载结束
    public static final int STATUS_INSTALL = 4;//服务能提供的状态----安装程序


    /**
     * 更新标志
     */
    public static final String FLAG_UPDATE_ICON = "updateIcon";//更新结果图标
    public static final String FLAG_UPDATE_TITLE = "updateTitle";//更新结果标题
    public static final String FLAG_UPDATE_CONTENT = "updateContent";//更新结果内容
    public static final String FLAG_UPDATE_VERSION = "updateVersion";//更新结果版本
    public static final String FLAG_UPDATE_INFO = "updateInfo";//更新提示信息
    public static final String FLAG_UPDATE_URL = "updateUrl";//更新下载地址
    public static final String FLAG_UPDATE_DOWNLOAD = "updateDownload";//更新标志位
    public static final String FLAG_SAVE_PATH = "savePath";//更新安装包保存地址
    public static final String FLAG_SAVE_FILENAME = "saveFileName";//更新安装包保存名称


    /**
     * 通知ID
     */
    public static final int ID_UPDATE_NOTIFICATION = 10;//更新提示ID

    public static final int ID_DOWNING_NOTIFICATION = 11;//正在下载

    /**
     * 通知标签
     */
    public static final String TAG_UPDATE_NOTIFICATION = "updateNotificationTag";//更新提示标签


    /**
     * 请求码
     */
    public static final int INSTALL_REQUEST_Code = 0x100;


}
