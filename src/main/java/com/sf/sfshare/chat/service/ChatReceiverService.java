/*
 * Background Android service that tracks incoming chat and system messages against a static cache
 * of the friend list. Broadcasts arrive in chatBroadcastReceiver, are repacked into Messages for
 * myHandler, and are then saved to the chat_history table on worker threads, shown as
 * notifications, and posted as updated FriendinfoBean objects to SocialService's handler. Other
 * components send the friend list, system-message fetches and answers through the static
 * chatReceiverHandler, which exists only after onCreate has run. Server calls go through
 * DataRequestControl, and their callbacks rebroadcast the results. onDestroy clears the shared
 * cache, unregisters the receiver and stops ChatStatusService.
 */
package com.sf.sfshare.chat.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.activity.HomeActivity;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.SystemMsgInfoBean;
import com.sf.sfshare.bean.SystemMsgListBean;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.SysNotificationManager;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.SystemMsgParse;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatReceiverService extends Service {

	/**
	 * Static counter of friend messages received while their chat was not the one open
	 * (ChatListActivity1.hisusername); myHandler increments it and this class never resets it.
	 */
	public static int recNewMsgCount = 0;
	private static final String TAG = "ChatReceiverService";
	/**
	 * What-codes for messages sent to ChatReceiverHandler by other components; the switch there
	 * handles FIRENDLIST_UPDATE_CACHE, REQUEST_SYSMSG and ANSWER_SYSMSG.
	 */
	public static final int FIRENDLIST_UPDATE_CACHE = 258;
	public static final int NOTIFICATION_CANCEL = 259;
	public static final int REQUEST_SYSMSG = 260;
	public static final int ANSWER_SYSMSG = 261;
	private static final int DEL_FRIEND_TYPE = 3;
	private static final int CHAT_NEW_SYSTEM_MSG = 2;
	/**
	 * Values for the ismy_content column; the text overload of saveReceiveMessage stores
	 * OTHER_TYPE to mark a message as received.
	 */
	public static final String MY_TYPE = "0";
	public static final String OTHER_TYPE = "1";
	private static final int CHAT_NEW_MSG = 1;
	/**
	 * Maps each cached username to its position in friendInfoList; addSource rebuilds both
	 * together, so the positions stay valid only while both come from the same source list.
	 */
	private static HashMap friendIndexMap = new HashMap();
	private static ArrayList<FriendinfoBean> friendInfoList = new ArrayList<FriendinfoBean>();
	/**
	 * Assigned in init, so it is null until the service's onCreate runs; senders must check it
	 * before posting.
	 */
	public static ChatReceiverHandler chatReceiverHandler = null;
	/**
	 * The service itself, set in onCreate and used for broadcasts, preferences and database
	 * writes.
	 */
	Context context = null;

	/**
	 * Binding is not supported; callers start the service instead.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		init();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}


	/**
	 * The handler is created first so other components can post to it right away, then the
	 * receiver is registered, then ChatStatusService may be started.
	 */
	private void init() {
		chatReceiverHandler = new ChatReceiverHandler();
		registerBoradcastReceiver();
		createData();
	}

	private void createData() {
		// ChatStatusService starts only when ServiceUtil.isLoaded returns true here; onDestroy
		// stops it again either way.
		if (ServiceUtil.isLoaded(ChatReceiverService.this)) {
			startService(new Intent(ChatReceiverService.this,
					ChatStatusService.class));
		}


	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.sf.sfshare.changeUser");
		myIntentFilter.addAction("sfshare.chat.receiveMsg");
		myIntentFilter.addAction("sfshare.chat.sendMsg");
		myIntentFilter.addAction("sfshare.chat.sendmsg.notify");
		myIntentFilter.addAction("com.sf.sfshare.jpush.systemMsg");
		// RECEIVER_NOT_EXPORTED, available from API 33, stops broadcasts sent by other apps from
		// reaching this receiver. Older releases use the two-argument form. Of the registered
		// actions, changeUser and sendMsg reach only the logging else branch in onReceive.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(chatBroadcastReceiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(chatBroadcastReceiver, myIntentFilter);
		}
	}
	
	
	/**
	 * Clears both caches, then maps each username to its index. With duplicate names the last one
	 * wins: for [a, b, a] the map holds a→2 and b→1. Keys are stored with their original case.
	 */
	private void addSource(ArrayList<FriendinfoBean> source) {
		friendIndexMap.clear();
		friendInfoList.clear();
		for (int i = 0; i < source.size(); i++) {
			String key = source.get(i).getUsername();

			friendIndexMap.put(key, i);
		}
		friendInfoList.addAll(source);
	}

	private void sourceClear() {
		friendInfoList.clear();
		friendIndexMap.clear();
	}

	/**
	 * Looks up the uppercased key first. If the map lacks it, get returns null and toString
	 * throws, and the catch retries with the exact-case key. For example, "tom" misses as "TOM"
	 * but is then found as "tom". The list argument only gates on being non-empty; the lookup
	 * always uses the static map. The result is -1 when the list is empty or both lookups miss.
	 */
	private int getListIndex(ArrayList<FriendinfoBean> list, String key) {
		int index = -1;
		String keyU = key.toUpperCase();
		try {
			if (list.size() >= 1) {
				String v = friendIndexMap.get(keyU).toString();
				index = Integer.parseInt(v);
			}
		} catch (Exception e) {
			index = getListIndex(list, key, "systmeMsg");
		}
		return index;
	}

	/**
	 * Exact-case lookup; the third parameter is never read and only tells this overload apart. A
	 * missing key throws inside the try and leaves -1.
	 */
	private int getListIndex(ArrayList<FriendinfoBean> list, String key,
			String systmeMsg) {
		int index = -1;
		try {
			if (list.size() >= 1) {
				String v = friendIndexMap.get(key).toString();
				index = Integer.parseInt(v);
			}
		} catch (Exception e) {
		}

		return index;
	}

	@SuppressLint("HandlerLeak")
	public class ChatReceiverHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FIRENDLIST_UPDATE_CACHE:
				try {
					// Unchecked cast; a wrong obj type, and any error raised by dataLoad, is
					// caught and ignored.
					ArrayList<FriendinfoBean> friendList = (ArrayList<FriendinfoBean>) msg.obj;
					if (friendList != null) {
						dataLoad(friendList);
					}
				} catch (Exception e) {
				}
				break;

			case REQUEST_SYSMSG:
				/** 请求系统消息的数据 */
				Bundle bundleData = msg.getData();
				// The sender must put these strings in the Message's data Bundle, not in obj.
				String systemMsgIds = bundleData.getString("systemMsgIds");
				String userName = bundleData.getString("userName");
				requestSystemMsgData(systemMsgIds, userName);
				break;

			case ANSWER_SYSMSG:
				/** 应答系统消息 */
				Bundle bundle = msg.getData();
				String answerContent = bundle.getString("content");
				String messageId = bundle.getString("messageId");
				String sender = bundle.getString("sender");
				String receiver = bundle.getString("receiver");
				answerSystemMsg(answerContent, messageId, receiver);
				break;
			}
		}
	}

	/**
	 * 请求系统消息列表
	 * 
	 * @param systemMsgIds
	 * @param userName
	 */
	private void requestSystemMsgData(final String systemMsgIds,
			final String userName) {

		// On success, each returned system message is saved as a serialized record. Then
		// userName's cache entry has its unread count and pending ids cleared, and the whole list
		// is rebroadcast.
		RequestObject request = new RequestObject(new SystemMsgParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......loadData() result=" + result);

				SystemMsgListBean systemMsgListBean = (SystemMsgListBean) result;
				ArrayList<SystemMsgInfoBean> systemMsgInfoList = systemMsgListBean
						.getSystemMsgInfoBean();
				for (SystemMsgInfoBean systemMsgInfo : systemMsgInfoList) {

					/** 保存接收到的信息 */
					saveReceiveMessage(context, userName, systemMsgInfo);
				}

				/** 更新好友列表头的显示 */
				int listIndex = ChatReceiverService.this.getListIndex(
						friendInfoList, userName);
				// The bounds check keeps a -1 or stale index from throwing.
				if (friendInfoList != null && friendInfoList.size() > listIndex
						&& listIndex > -1) {
					friendInfoList.get(listIndex).setNewMsgCount(0);
					friendInfoList.get(listIndex).setSystemMsgIds("");
				}

				/** 广播系统消息 */
				deliverSystemMsg(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						ChatReceiverService.this.getApplicationContext());
				// For failure code 101 the entry is reset exactly as on success; other codes only
				// go to ServiceUtil.doFail.
				if (failCode == 101) {

					int listIndex = ChatReceiverService.this.getListIndex(
							friendInfoList, userName);
					if (friendInfoList != null
							&& friendInfoList.size() > listIndex
							&& listIndex > -1) {
						friendInfoList.get(listIndex).setNewMsgCount(0);
						friendInfoList.get(listIndex).setSystemMsgIds("");
					}
				}
			}
		};
		HashMap<String, String> map = new HashMap<String, String>();
		// systemMsgIds is sent as a single parameter, which can be the comma-joined list built by
		// publicNewMesNotify.
		map.put("systemMsgId", systemMsgIds);

		DataRequestControl.getInstance().requestData(request, "getSystemMsg",
				"https://www.demo-host.example/service/getSystemMsg", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), map);
	}

	/**
	 * Posts the answer with the stored userId and ticket. On success it broadcasts status "1" for
	 * messageId and replays the server's reply as an incoming message. On failure it broadcasts
	 * status "0".
	 */
	private void answerSystemMsg(final String content,
			final String messageId, final String receiver) {

		RequestObject saveFeedbackRequest = new RequestObject(
				new ParseSubmitShare()) {

			public void sucess(ResultData result) {
				Log.v(TAG, ".......loadData() result=" + result);
				String content = result.getContent();
				systemMsgAnswerStatus(messageId, "1");
				// This sends "sfshare.chat.receiveMsg", which this service's own receiver also
				// handles. A non-empty reply is therefore saved and notified like a normal message
				// from receiver, if receiver is in the friend cache.
				ReceiveMsgChatActNotify(receiver, content);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.v(TAG, ".......loadData() failCode=" + failCode);
				systemMsgAnswerStatus(messageId, "0");
			}

		};

		// 获取 userid 和 ticket
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(ChatReceiverService.this));
		params.put("ticket", ServiceUtil.getTicket(ChatReceiverService.this));
		params.put("content", content);
		DataRequestControl.getInstance().requestData(saveFeedbackRequest,
				"loadCommentRequest",
				"https://www.demo-host.example/service/saveFeedback", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);
	}

	/**
	 * Listeners match the status broadcast to their pending answer by messageId.
	 */
	private void systemMsgAnswerStatus(String messageId, String status) {
		Intent intent = new Intent();
		intent.setAction("sfshare.chat.sendmsg.status");
		intent.putExtra("messageId", messageId);
		intent.putExtra("status", status);
		context.sendBroadcast(intent);
	}


	/**
	 * An empty list is ignored, so the previous cache is kept instead of being wiped.
	 */
	private void dataLoad(ArrayList<FriendinfoBean> friendList) {
		if (friendList.size() > 0) {
			addSource(friendList);
		}
	}

	/**
	 * 广播获取的系统消息列表
	 * 
	 * @param result
	 */
	private void deliverSystemMsg(ResultData result) {
		// Callers always pass a SystemMsgListBean; the Bundle carries it as Serializable.
		SystemMsgListBean systemMsgListBean = (SystemMsgListBean) result;
		Intent intent = new Intent("sfshare.chat.systemMsg");
		Bundle bundle = new Bundle();
		bundle.putSerializable("systemMsgListBean", systemMsgListBean);
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * 获得系统通知人用户
	 * 
	 * @return
	 */
	private FriendinfoBean getSystemUserInfo() {
		// Returns the first cached entry whose symbol is "1". It returns null when there is none
		// or the cache is empty, and systemMsgHandler then does nothing.
		FriendinfoBean systemUser = null;
		for (FriendinfoBean fri : friendInfoList) {
			if ("1".equals(fri.getSymbol())) {
				systemUser = fri;
				break;
			}
		}
		return systemUser;
	}

	// 从user中获取用户名
	public String getNameformUser(String username) {
		// Cuts at the last "@": "alice@host@x" gives "alice@host". A name without "@" is returned
		// unchanged, and null stays null.
		String name = username;
		if (name != null) {
			if (name.contains("@")) {
				int index = name.lastIndexOf("@");
				name = name.substring(0, index);
			}
		}
		return name;
	}
	
	/**
	 * 保存消息
	 * 
	 * @param context
	 * @param userName
	 * @param content
	 */
	private void saveReceiveMessage(final Context context,
			final String userName, final String content) {

		// Runs on a new thread so the database insert stays off the main thread. Errors are only
		// logged, so a failed insert loses the record silently. The time is formatted as
		// yyyy-MM-dd/HH:mm:ss. A String message resolves to this overload and not the Object one,
		// because String is the more specific type.
		new Thread() {
			public void run() {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd/HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate);
					SharedPreferences preferences = context
							.getSharedPreferences("login_info",
									context.MODE_PRIVATE);
					String myUserName = preferences.getString("user_name", null);
					ContentValues values = new ContentValues();
					values.put("my_username", myUserName);
					values.put("other_username",
							ServiceUtil.getNameformUser(userName));
					values.put("chat_time", time);
					values.put("ismy_content", OTHER_TYPE);
					values.put("chat_content", content);
					SQLUtil.insert(context, "chat_history", values);
					Log.v("ChatReceiverService addDB---->time =" + time + " ok");
				} catch (Exception e) {
					Log.v("ChatReceiverService...saveReceiveMessagea() Exception"
							+ e);
				}
			};
		}.start();
	}

	/**
	 * 保存消息
	 * 
	 * @param context
	 * @param userName
	 * @param data
	 */
	private void saveReceiveMessage(final Context context,
			final String userName, final Object data) {
		// Used for SystemMsgInfoBean values: the row gets ismy_content 5, an empty chat_content,
		// and the object serialized by SQLUtil into the data column.
		new Thread() {
			public void run() {
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd/HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate);
					SharedPreferences preferences = context
							.getSharedPreferences("login_info",
									context.MODE_PRIVATE);
					String myUserName = preferences.getString("user_name", null);
					ContentValues values = new ContentValues();
					values.put("my_username", myUserName);
					values.put("other_username",
							ServiceUtil.getNameformUser(userName));
					values.put("chat_time", time);
					values.put("ismy_content", 5);
					values.put("chat_content", "");
					values.put("data", SQLUtil.serializeObject(data));
					SQLUtil.insert(context, "chat_history", values);
					Log.v("ChatReceiverService addDB---->time =" + time + " ok");
				} catch (Exception e) {
					Log.v("ChatReceiverService...saveReceiveMessagea() Exception"
							+ e);
				}
			};
		}.start();
	}

	/**
	 * 收到普通消息
	 * 
	 * @param userName
	 * @param listIndex
	 */
	private void ReceiverMsgFriActNotify(String userName, int listIndex) {
		FriendinfoBean recFriend = new FriendinfoBean();
		// Modifies the cached bean in place, so friendInfoList itself reflects the change. A
		// friend message sets the unread marker to 1 rather than adding to it, unless that chat is
		// already open.
		recFriend = friendInfoList.get(listIndex);
		if (userName != null && !userName.equals("")) {
			if (!userName.equals(ChatListActivity1.hisusername)) {
				/** 收到消息,标记有新消息 */
				recFriend.setNewMsgCount(1);
			} else {
				recFriend.setNewMsgCount(0);
			}
			recFriend.setMsgReceiveTime(TimeStyleUtil.getCurrentTime());
			Message msg = new Message();

			msg.what = SocialService.CHAT_RECORD_DATA_UPDATE;
			msg.obj = recFriend;
			if (SocialService.socialServiceHandler != null) {
				SocialService.socialServiceHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 收到系统消息
	 * 
	 * @param userName
	 * @param listIndex
	 */
	private void ReceiverPublicMsgFriActNotify(String userName, int listIndex) {
		FriendinfoBean recFriend = new FriendinfoBean();
		recFriend = friendInfoList.get(listIndex);
		if (userName != null && !userName.equals("")) {
			// Unlike friend messages, system messages add to the existing unread count; an open
			// chat resets it to 0.
			if (!userName.equals(ChatListActivity1.hisusername)) {
				/** 收到消息,newMsgCount+1 */
				int lastcount = recFriend.getNewMsgCount();
				recFriend.setNewMsgCount(lastcount + 1);
			} else {
				recFriend.setNewMsgCount(0);
			}
			recFriend.setMsgReceiveTime(TimeStyleUtil.getCurrentTime());
			Message msg = new Message();

			msg.what = SocialService.PUBLIC_RECORD_DATA_UPDATE;
			msg.obj = recFriend;
			if (SocialService.socialServiceHandler != null) {
				SocialService.socialServiceHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 通知好友列表已向该聊天对象发送消息
	 * 
	 * @param receiver
	 */
	private void senderMsgFriActNotify(String receiver) {
		// Only the receive time is refreshed for an outgoing message; the unread count is left as
		// is. Unknown receivers are ignored.
		String userName = getNameformUser(receiver);
		FriendinfoBean recFriend = new FriendinfoBean();
		int listIndex = ChatReceiverService.this.getListIndex(friendInfoList,
				userName);
		if (listIndex >= 0) {
			recFriend = friendInfoList.get(listIndex);
			recFriend.setMsgReceiveTime(TimeStyleUtil.getCurrentTime());
			Message msg = new Message();

			msg.what = SocialService.CHAT_RECORD_DATA_UPDATE;
			msg.obj = recFriend;
			if (SocialService.socialServiceHandler != null) {
				SocialService.socialServiceHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Builds the same extras layout that onReceive reads, with this user as recipient.
	 */
	private void ReceiveMsgChatActNotify(String sender, String message) {
		Intent moveTaskIntent = new Intent("sfshare.chat.receiveMsg");
		Bundle data = new Bundle();
		data.putString("sfshare.msg.from", sender);
		data.putString("sfshare.msg.to", getMyUserName());
		data.putString("sfshare.msg.body", message);
		moveTaskIntent.putExtras(data);
		context.sendBroadcast(moveTaskIntent);
	}

	/**
	 * Returns null if no user name was stored at login.
	 */
	private String getMyUserName() {
		SharedPreferences preferences = context.getSharedPreferences(
				"login_info", context.MODE_PRIVATE);
		return preferences.getString("user_name", null);
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case CHAT_NEW_MSG:
				/** 接收到消息 */

				String sender = bundle.getString("sender");
				String message = bundle.getString("message");
				// 从user中获取用户名
				String userName = getNameformUser(sender);
				int listIndex = ChatReceiverService.this.getListIndex(
						friendInfoList, userName);
				// Senders not in the friend cache are dropped: no notification, no saved record.
				if (listIndex >= 0) {
					FriendinfoBean recFriend = new FriendinfoBean();
					recFriend = friendInfoList.get(listIndex);

					Intent intent = new Intent(
							ChatReceiverService.this.context,
							HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The intent extra and the shared MyContents.selectedItem are both set to 2 so
					// they agree on the selected bottom tab.
					intent.putExtra("homeTabId", 2);
					/** 设置底部tab的选中项 */
					MyContents.selectedItem = 2;
					SysNotificationManager.sendSystemNotification(
							ChatReceiverService.this.context, intent, message,
							recFriend.getNickname() + "发来一条消息", "您有一条新消息");

					/** 保存接收到的信息 */
					saveReceiveMessage(context, userName, message);
					/** 收到消息 */
					ReceiverMsgFriActNotify(userName, listIndex);

					/** 收到好友消息 */
					if (!userName.equals(ChatListActivity1.hisusername)) {
						// Counted only when the sender's chat is not the one currently open.
						recNewMsgCount++;
					}
				}
				break;

			case CHAT_NEW_SYSTEM_MSG:
				/** 处理系统消息 */
				systemMsgHandler(bundle);
				break;
			}
		}
	};

	/**
	 * MSG_NEWS, MSG_TEXT and MSG_TL only queue the id on the system user's entry, to be fetched
	 * later through REQUEST_SYSMSG. The approval, GRADE, OFFLINE and INFORM types are saved,
	 * counted and broadcast at once from the pushed content. Any other type is ignored.
	 */
	private void systemMsgHandler(Bundle bundle) {
		String msgType = bundle.getString("msgType");
		String msgId = bundle.getString("msgId");
		String content = bundle.getString("content");

		FriendinfoBean systemUser = getSystemUserInfo();
		String newSystemMsgIds = "";
		newSystemMsgIds = msgId;
		if ("MSG_NEWS".equals(msgType) || "MSG_TEXT".equals(msgType)
				|| "MSG_TL".equals(msgType)) {
			// 如果是新闻消息
			if (systemUser != null) {
				publicNewMesNotify(systemUser, newSystemMsgIds);
			}
		} else if ("APPROVA_SAI".equals(msgType)
				|| "APPROVA_SHA".equals(msgType)
				|| "APPROVA_REQ".equals(msgType) || "GRADE".equals(msgType)
				|| "OFFLINE".equals(msgType) || "INFORM".equals(msgType)) {
			if (systemUser != null) {
				String userName = systemUser.getUsername();

				int listIndex = getListIndex(friendInfoList, userName);
				if (listIndex >= 0) {
					SystemMsgInfoBean systemMsgInfo = new SystemMsgInfoBean();
					systemMsgInfo.setMsgType(msgType);
					systemMsgInfo.setContent(content);
					systemMsgInfo.setSystemMsgId(msgId);

					/** 保存接收到的信息 */
					saveReceiveMessage(context, userName, systemMsgInfo);
					ReceiverPublicMsgFriActNotify(userName, listIndex);

					SystemMsgListBean systemMsgListBean = new SystemMsgListBean();
					ArrayList<SystemMsgInfoBean> list = new ArrayList<SystemMsgInfoBean>();
					list.add(systemMsgInfo);
					systemMsgListBean.setSystemMsgInfoBean(list);
					deliverSystemMsg(systemMsgListBean);
				}
			}
		}
	}

	/**
	 * 更新系统提醒
	 * 
	 * @param systemUser
	 * @param newSystemMsgIds
	 */
	private void publicNewMesNotify(FriendinfoBean systemUser,
			String newSystemMsgIds) {
		// Increments the unread count and appends the id to the pending list. For example, an
		// empty list plus "17" gives "17", and a following "18" gives "17,18". The updated entry
		// is then posted to SocialService.
		int listIndex = ChatReceiverService.this.getListIndex(friendInfoList,
				systemUser.getUsername());
		if (listIndex >= 0) {
			int lastmsgCount = friendInfoList.get(listIndex).getNewMsgCount();
			friendInfoList.get(listIndex).setNewMsgCount(lastmsgCount + 1);
			friendInfoList.get(listIndex).setMsgReceiveTime(
					TimeStyleUtil.getCurrentTime());

			String systemMsgIds = friendInfoList.get(listIndex)
					.getSystemMsgIds();
			if (systemMsgIds == null || systemMsgIds.equals("")) {
				systemMsgIds = newSystemMsgIds;
			} else {
				systemMsgIds += "," + newSystemMsgIds;
			}
			friendInfoList.get(listIndex).setSystemMsgIds(systemMsgIds);

			FriendinfoBean recFriend = new FriendinfoBean();
			recFriend = friendInfoList.get(listIndex);
			Message msg = new Message();

			msg.what = SocialService.PUBLIC_RECORD_DATA_UPDATE;
			msg.obj = recFriend;
			if (SocialService.socialServiceHandler != null) {
				SocialService.socialServiceHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * 处理从服务器传来的各种消息的广播
	 */
	private BroadcastReceiver chatBroadcastReceiver = new BroadcastReceiver() {
		// Runs on the main thread. Incoming chat and push messages are deferred to myHandler,
		// while the sent-message notice is handled inline.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v("ChatReceiverService...onReceive()....action: " + action);
			if ("sfshare.chat.receiveMsg".equals(action)) {
				String sender = intent.getStringExtra("sfshare.msg.from");
				String message = intent.getStringExtra("sfshare.msg.body");
				// Empty or null bodies are dropped before they reach myHandler.
				if (message != null && !message.equals("")) {
					Message msg = new Message();
					msg.what = CHAT_NEW_MSG;
					Bundle bundle = new Bundle();
					bundle.putString("sender", sender);
					bundle.putString("message", message);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				}
			} else if ("com.sf.sfshare.jpush.systemMsg".equals(action)) {
				String msgType = intent.getStringExtra("msgType");
				String msgId = intent.getStringExtra("msgId");
				String content = intent.getStringExtra("content");
				// Both type and id are required; content may be null and is passed on as is.
				if (msgType != null && msgId != null) {
					Message msg = new Message();
					msg.what = CHAT_NEW_SYSTEM_MSG;
					Bundle bundle = new Bundle();
					bundle.putString("msgType", msgType);
					bundle.putString("msgId", msgId);
					bundle.putString("content", content);
					msg.setData(bundle);
					myHandler.sendMessage(msg);
				}
			}else if ("sfshare.chat.sendmsg.notify".equals(action)) {
				String receiver = intent.getStringExtra("receiver");
				senderMsgFriActNotify(receiver);
			} else {
				Log.v("ChatReceiverService...onReceive().... else action: "
						+ action);
			}
		}
	};

	// 注销广播并停止聊天状态服务
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		sourceClear();

		unregisterReceiver(chatBroadcastReceiver);
		stopService(new Intent(ChatReceiverService.this, ChatStatusService.class));
		super.onDestroy();

	}
}
