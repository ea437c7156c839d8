/*
 * Receives JPush SDK broadcasts and turns custom payloads into system notifications, in-app
 * broadcasts, or both. onReceive logs every intent's extras and logs the registration id. It hands
 * the message-received, notification-received and notification-opened actions to
 * processCustomMessage. That method parses the JSON in EXTRA_EXTRA for msgType and id, picks a
 * branch by msgType, builds the Intent a notification tap should start, and sets the shared static
 * MyContents.selectedItem before posting. sendBroadcast is the common path for in-app broadcasts;
 * it limits them to this app's package and attaches msgId, msgType and content extras.
 */
package com.sf.sfshare.push.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.SysNotificationManager;
import com.sf.sfshare.util.MyContents;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送接收器
 */
public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		// The registration id is only logged; nothing here stores it or sends it anywhere.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[JPushReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// The three message and notification actions all take the same routing, so a
			// notification that is delivered and then opened can be processed once for each
			// action, posting its notification and broadcasts again.
			processCustomMessage(context, bundle, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			processCustomMessage(context, bundle, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			processCustomMessage(context, bundle, intent);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// 富媒体回调不做处理
		} else {
			Log.d(TAG, "[JPushReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的intent extra数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// EXTRA_NOTIFICATION_ID holds an int, so it is read with getInt; every other key is read
		// with getString, which yields null for values stored under another type.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// 按消息类型发送系统通知和/或应用内广播
	private void processCustomMessage(final Context context, Bundle bundle,
			Intent intent) {
		// Without an EXTRA_EXTRA payload the intent is ignored, so no notification or broadcast is
		// produced.
		if(intent.getStringExtra(JPushInterface.EXTRA_EXTRA) != null){
			JSONObject json = null;
			try {
				String id = null;
				String msgType = null;
				String msgAlert = null;
				String msgTitle = null;
				// A JSON parse failure is only logged. If msgType is missing, both it and id stay
				// null, no "X".equals(null) test matches, and control falls to the final else,
				// which posts a generic notification from the bundle's title and message.
				try{
					json = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
					msgType = json.getString("msgType");
					id = json.getString("id");
					// EXTRA_ALERT is the default content, so the branches that never reassign
					// msgAlert (MSG_NEWS, MSG_TEXT, MSG_TL, SHA, SNAPSHOT, SHACOMMENT) broadcast
					// this value.
					msgAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
					Log.v(TAG, "... processCustomMessage() id="+ id +", msgType="+ msgType);
				} catch(JSONException e){
					e.printStackTrace();
				}
				// This base intent carries FLAG_ACTIVITY_NEW_TASK, needed to start an activity
				// from a receiver context, and the id extra. Only the REQ and APP families keep
				// it; the other notifying branches replace it with a fresh HomeActivity intent
				// that has no id.
				Intent sysintent = null;
				sysintent = new Intent();
				sysintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sysintent.putExtra("id", id);
				if("MSG".equals(msgType)){ // 系统消息
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sysintent.putExtra("homeTabId", 2);
					// selectedItem is a static shared with the rest of the app, and it is written
					// here when the push arrives, not when the notification is tapped.
					MyContents.selectedItem = 2;
					String tickerTitle = context.getResources().getString(R.string.push_msg_ticker);
					String title = context.getResources().getString(R.string.userMessage);
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					SysNotificationManager.sendSystemNotification(context, sysintent, title, msgTitle, tickerTitle);
					// The notification above shows the bundle title, while the broadcast content
					// becomes the whole extra JSON re-serialized.
					msgAlert = json.toString();
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("REQ".equals(msgType) || "APPROVA_REQ".equals(msgType)){ // 心愿请求
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sysintent.putExtra("isPush", true);
					sysintent.putExtra("shareType", 2);
					// Integer.parseInt throws on a non-numeric or null id, and the outer catch
					// swallows it, so no notification is posted for that message.
					sysintent.putExtra("goodsId", Integer.parseInt(id));
					sysintent.setClass(context,DetailRequstActivity.class);
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgAlert);
				} else if ("APP".equals(msgType) || "REQ_CFM".equals(msgType) || "APPROVA_SHA".equals(msgType) ){
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sysintent.putExtra("isPush", true);
					sysintent.putExtra("shareType", 1);
					sysintent.putExtra("goodsId", Integer.parseInt(id));
					sysintent.putExtra("shareId", id);
					sysintent.setClass(context, DetailMainActivity.class);
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgAlert);
					// The notification above gets the raw message; afterwards the broadcast
					// content becomes the title, a newline and carriage return, then the message
					// in brackets. For example, title "A" and message "B" give "A\n\r[B]".
					msgAlert = msgTitle +"\n\r"+"[" +msgAlert + "]";
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("APPROVA_SAI".equals(msgType)) {
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					msgAlert = msgTitle +"\n\r"+"[" +msgAlert + "]";
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sysintent.putExtra("homeTabId", 2);
					// This branch opens HomeActivity with homeTabId 2 but sets selectedItem to 0.
					// The MSG, friend, INFORM and ADMIN_DEFINED branches set it to 2.
					MyContents.selectedItem = 0;
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgTitle);
				} else if("AND_FRIEND".equals(msgType) || "PASS_FRIEND".equals(msgType)){
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					// The notification text comes from the JSON "title" field; if that field is
					// missing, a JSONException reaches the outer catch before anything is posted.
					msgAlert = json.getString("title");
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sysintent.putExtra("homeTabId", 2);
					MyContents.selectedItem = 2;
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgTitle);
					// Both friend types post the same notification; only the broadcast action
					// differs.
					if("AND_FRIEND".equals(msgType)) { // 好友添加
						sendBroadcast(context, "com.sf.sfshare.addFriends", id, msgType, msgAlert);
					} else { // 刷新好友
						sendBroadcast(context, "com.sf.sfshare.refreshFriends", id, msgType, msgAlert);
					}
				} else if ("GRADE".equals(msgType)) { // 等级提升
					// 发送等级提升广播
					Intent levelUpInt = new Intent();
					// LEVEL_UP goes out first with no extras, then the usual systemMsg broadcast
					// follows; this type posts no system notification.
					levelUpInt.setAction("LEVEL_UP");
					levelUpInt.setPackage(context.getPackageName());
					context.sendBroadcast(levelUpInt);
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("MSG_NEWS".equals(msgType) ||
						"MSG_TEXT".equals(msgType) ||
						"MSG_TL".equals(msgType)){
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("SHA".equals(msgType)) {
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("INFORM".equals(msgType)){ // 后台通知
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sysintent.putExtra("homeTabId", 2);
					MyContents.selectedItem = 2;
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgTitle);
				} else if("ADMIN_DEFINED".equals(msgType) || "OFFLINE".equals(msgType)){

					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sysintent.putExtra("homeTabId", 2);
					MyContents.selectedItem = 2;
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, msgTitle);

				} else if("SNAPSHOT".equals(msgType)){
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("SSPRAISE".equals(msgType) || "SSCOMMENT".equals(msgType)){ // 收到后台推送的晒单贊/晒单評論消息。
					// For these types the broadcast content is the raw EXTRA_EXTRA JSON string
					// rather than the alert text.
					msgAlert = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
					sendBroadcast(context, "com.sf.sfshare.jpush.systemMsg", id, msgType, msgAlert);
				} else if("SHACOMMENT".equals(msgType)){
					Log.v(TAG, "PushData.PUSH_SHACOMMENT");
					// SHACOMMENT uses its own action, so only receivers registered for it see it,
					// not the systemMsg listeners.
					sendBroadcast(context, "cn.jpush.android.shacomment", id, msgType, msgAlert);
				} else {
					msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
					msgAlert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
					sysintent = new Intent(context, HomeActivity.class);
					sysintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyContents.selectedItem = 0;
					// Unrecognised or unparsed types get a plain HomeActivity notification with no
					// homeTabId and a null ticker.
					SysNotificationManager.sendSystemNotification(context, sysintent, msgTitle, msgAlert, null);
				} 
			} catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	private void sendBroadcast(Context context, String channel, String msgId, String msgType, String msgAlert){
		Intent i = new Intent();
		i.setAction(channel);
		// setPackage restricts delivery to receivers inside this app, so other apps do not get
		// these broadcasts.
		i.setPackage(context.getPackageName());
		i.putExtra("msgId", msgId);
		i.putExtra("msgType", msgType);
		i.putExtra("content", msgAlert);
		context.sendBroadcast(i);
	}

}
