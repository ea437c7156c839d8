/*
 * Keeps one XMPPConnection in a field that every task reads and replaces. The public methods only
 * queue Runnables on the service's task submitter. Each task that needs the server first runs
 * ConnectTask inline when not authenticated, then checks again before acting, so an offline action
 * is simply dropped. A failed connect leaves the field null, so the next queued task tries again.
 */
package com.sf.sfshare.xmpp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * XMPP 连接管理：用登录用户的用户名和密码连接聊天服务器（地址取系统属性 sfshare.xmpp，否则
 * login_info 的 server_addr，都没有则用 MyContents.ConnectUrl.SERVER_ADDR，格式 host[:port]），
 * 账号不存在时先在服务器上注册；收到的消息和好友请求交给 NotificationPacketListener 转成应用内广播。
 * 连接、发消息、加删好友都在推送服务的单线程里依次执行。
 */
public class XmppManager {

	private static final String TAG = "XmppManager";
	private static final String XMPP_RESOURCE = "sfshare";
	private static final int DEFAULT_PORT = 5222;

	private final NotificationService notificationService;
	/**
	 * Null while not connected; closeConnection and a failed ConnectTask both reset it.
	 */
	private XMPPConnection connection;

	public XmppManager(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	public Context getContext() {
		return notificationService;
	}

	public void connect() {
		notificationService.getTaskSubmitter().submit(new ConnectTask());
	}

	public void disconnect() {
		notificationService.getTaskSubmitter().submit(new Runnable() {
			public void run() {
				closeConnection();
			}
		});
	}

	public void sendMessage(String message, String receiver, String messageId) {
		notificationService.getTaskSubmitter().submit(new SayMsgToTask(message, receiver, messageId));
	}

	/** 向对方发送好友订阅请求 */
	public void addFriends(final String friendName) {
		notificationService.getTaskSubmitter().submit(new Runnable() {
			public void run() {
				if (!isAuthenticated()) {
					// This runs in the same task rather than being queued, so the connect finishes
					// before the roster call below.
					new ConnectTask().run();
				}
				try {
					if (isAuthenticated()) {
						// The entry uses friendName as its display name and no group; creating it
						// sends the subscription request.
						connection.getRoster().createEntry(toJid(friendName), friendName, null);
					}
				} catch (XMPPException e) {
					Log.e(TAG, "addFriends " + friendName + ": " + e);
				}
			}
		});
	}

	/** 从好友名单删除对方（同时取消订阅） */
	public void delFriends(final String friendName) {
		notificationService.getTaskSubmitter().submit(new Runnable() {
			public void run() {
				if (!isAuthenticated()) {
					new ConnectTask().run();
				}
				try {
					if (isAuthenticated()) {
						Roster roster = connection.getRoster();
						// An unknown friend has no entry, and the delete quietly does nothing.
						RosterEntry entry = roster.getEntry(toJid(friendName));
						if (entry != null) {
							roster.removeEntry(entry);
						}
					}
				} catch (XMPPException e) {
					Log.e(TAG, "delFriends " + friendName + ": " + e);
				}
			}
		});
	}

	private boolean isAuthenticated() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	private String toJid(String userName) {
		// Names are lowercased to match the account names ConnectTask logs in with. Example:
		// "Alice" becomes "alice@" plus the connection's service name, while "bob@host" is kept as
		// is. The connection must be open, which callers ensure through isAuthenticated.
		userName = userName.toLowerCase();
		return userName.contains("@") ? userName : userName + "@" + connection.getServiceName();
	}

	private XMPPConnection open(String host, int port) throws XMPPException {
		// The host also serves as the XMPP service name, which toJid appends to bare user names.
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, host);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection conn = new XMPPConnection(config);
		// 登录前加监听，登录时服务器送来的离线消息也能收到
		conn.addPacketListener(new NotificationPacketListener(this), new NotificationPacketFilter());
		conn.connect();
		return conn;
	}

	private void closeConnection() {
		if (connection != null && connection.isConnected()) {
			connection.disconnect();
		}
		// Reset even when the socket was already closed, so isAuthenticated reports false and the
		// next task reconnects.
		connection = null;
	}

	/** 连接并登录聊天服务器 */
	public class ConnectTask implements Runnable {
		public void run() {
			// This check makes the inline calls from other tasks cheap when already logged in.
			if (isAuthenticated()) {
				return;
			}
			Context context = getContext();
			String userName = ServiceUtil.getLoginName(context);
			String password = ServiceUtil.getPwd(context);
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				Log.v(TAG, "ConnectTask: no logged-in user");
				return;
			}
			// Lowercasing keeps the login name equal to the account name created on first login.
			userName = userName.toLowerCase();
			// 系统属性 sfshare.xmpp（host:port）设置时代替登录返回的聊天服务器地址
			String addr = System.getProperty("sfshare.xmpp", context.getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("server_addr", null));
			if (TextUtils.isEmpty(addr)) {
				addr = MyContents.ConnectUrl.SERVER_ADDR;
			}
			// Example: "chat.host:5223" gives host chat.host and port 5223; "chat.host" has no
			// colon and gets 5222. A colon at index 0 also counts as no port.
			int colon = addr.lastIndexOf(':');
			String host = colon > 0 ? addr.substring(0, colon) : addr;
			int port = colon > 0 ? Integer.parseInt(addr.substring(colon + 1)) : DEFAULT_PORT;
			try {
				// Drops any half-open connection left by an earlier attempt before opening a new
				// one.
				closeConnection();
				connection = open(host, port);
				try {
					connection.login(userName, password, XMPP_RESOURCE);
				} catch (XMPPException e) {
					// 账号还不存在：在服务器上注册后再登录
					Log.v(TAG, "login failed, registering " + userName + ": " + e);
					// A fresh connection is opened for the registration after the failed login.
					connection.disconnect();
					connection = open(host, port);
					connection.getAccountManager().createAccount(userName, password);
					connection.login(userName, password, XMPP_RESOURCE);
				}
				Log.v(TAG, "connected to " + addr + " as " + userName);
			} catch (Exception e) {
				Log.e(TAG, "ConnectTask " + addr + ": " + e);
				// On any failure the field ends null, so the following task retries from scratch.
				closeConnection();
			}
		}
	}

	/** 发送一条聊天消息，并广播发送结果（status "1" 成功，"0" 失败） */
	public class SayMsgToTask implements Runnable {
		private final String message;
		private final String receiver;
		private final String messageId;

		public SayMsgToTask(String message, String receiver, String messageId) {
			this.message = message;
			this.receiver = receiver;
			this.messageId = messageId;
		}

		public void run() {
			boolean sent = false;
			if (!isAuthenticated()) {
				new ConnectTask().run();
			}
			try {
				// Without a receiver nothing is sent, but the failure status is still broadcast
				// below.
				if (isAuthenticated() && !TextUtils.isEmpty(receiver)) {
					Message msg = new Message(toJid(receiver), Message.Type.chat);
					msg.setBody(message);
					if (messageId != null) {
						// Using the caller's id as the packet id lets the sender match this
						// message with the status broadcast.
						msg.setPacketID(messageId);
					}
					connection.sendPacket(msg);
					sent = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "SayMsgToTask: " + e);
			}
			Context context = getContext();
			Intent intent = new Intent("sfshare.chat.sendmsg.status");
			// setPackage keeps the broadcast inside this app.
			intent.setPackage(context.getPackageName());
			intent.putExtra("messageId", messageId);
			// The broadcast is sent whatever happened above: "1" only when sendPacket returned
			// without an exception.
			intent.putExtra("status", sent ? "1" : "0");
			context.sendBroadcast(intent);
		}
	}
}
