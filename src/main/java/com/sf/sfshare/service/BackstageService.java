/*
 * Does all its work in onStartCommand and stops at once. stopSelf(startId) ends the service only
 * if no newer start request has arrived, and START_NOT_STICKY keeps the system from restarting it
 * after it is killed.
 */
package com.sf.sfshare.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.util.ServiceUtil;

/**
 * 后台服务：开机或解锁后由 BackstageReceiver 启动；用户已登录时启动社交服务
 * （SocialService，它再启动聊天消息接收和推送连接），然后结束自己。
 */
public class BackstageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (ServiceUtil.isLoaded(this)) {
			startService(new Intent(this, SocialService.class));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not offered; only started use is supported.
		return null;
	}
}
