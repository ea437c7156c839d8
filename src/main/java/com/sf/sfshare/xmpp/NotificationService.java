/*
 * Android service that owns the XMPP connection lifecycle through a static XmppManager. onCreate
 * builds the manager and queues start() on a single-thread executor. That task registers
 * connectivity listeners and then connects. Because the executor has one thread, queued start,
 * connect, disconnect and unregister tasks run one at a time in submission order. Other components
 * reach the connection through the static members: sendData sends add and remove friend actions to
 * FriendsHandler and everything else to sendDataHandler. onCreate creates both handlers.
 */
package com.sf.sfshare.xmpp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sf.client.fmk.tools.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NotificationService extends Service {

	private static final String TAG = "NotificationService";
	public static final String SERVICE_NAME = "com.sf.sfshare.xmpp.NotificationService";

	/**
	 * Set in onCreate. Until then sendData's friend branches throw on null, the exception is
	 * caught, and the call returns false.
	 */
	public static FriendsHandler firendsHandler;
	public static sendDataHandler mysendDataHandler;

	private TelephonyManager telephonyManager;

	private String deviceId;
	/**
	 * Wraps the service's executor. A task is submitted only while the executor is neither shut
	 * down nor terminated and the task is not null. Otherwise, or when submission throws, the
	 * result is null.
	 */
	public class TaskSubmitter {
		final NotificationService notificationService;

		public TaskSubmitter(final NotificationService notificationService) {
			this.notificationService = notificationService;
		}

		@SuppressWarnings("rawtypes")
		public Future submit(final Runnable task) {
			Future result = null;
			try {
				if (!this.notificationService.getExecutorService().isTerminated() && !this.notificationService.getExecutorService().isShutdown() && task != null) {
					if (task instanceof XmppManager.ConnectTask)
						;
					else if (task instanceof XmppManager.SayMsgToTask)
						;
					result = this.notificationService.getExecutorService().submit(task);
				}
			} catch (Exception e) {
				Log.v(TAG, "xmpp=========发生错误=========" + e.toString());
			}
			return result;
		}

	}

	/**
	 * Holds a task counter. Both changes lock on the service's tracker, so concurrent increase and
	 * decrease calls don't lose updates.
	 */
	public class TaskTracker {
		final NotificationService notificationService;
		public int count;

		public TaskTracker(final NotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}

		public void increase() {
			synchronized (this.notificationService.getTaskTracker()) {
				this.notificationService.getTaskTracker().count++;
				Log.v(TAG, "Incremented task count to " + count);
			}
		}

		public void decrease() {
			synchronized (this.notificationService.getTaskTracker()) {
				this.notificationService.getTaskTracker().count--;
				Log.v(TAG, "Decremented task count to " + count);
			}
		}
	}

	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
	private ExecutorService executorService;
	private TaskSubmitter taskSubmitter;
	private TaskTracker taskTracker;

	private static XmppManager xmppManager;
	/**
	 * The executor and helpers are built in the constructor so that onCreate can submit work right
	 * away.
	 */
	public NotificationService() {
		executorService = Executors.newSingleThreadExecutor();
		taskSubmitter = new TaskSubmitter(this);
		taskTracker = new TaskTracker(this);
	}

	/**
	 * 处理添加/删除好友的消息
	 * 
	 */
	public class FriendsHandler extends Handler {
		/**
		 * Reads "action" and "friendName" from the bundle. "addfriends" adds that friend and
		 * "delfriends" removes it. Any other action is ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();

			b.getString("from");
			String to = b.getString("friendName");
			String action = b.getString("action");

			if ("addfriends".equals(action)) {
				NotificationService.xmppManager.addFriends(to);
			} else if ("delfriends".equals(action)) {
				NotificationService.xmppManager.delFriends(to);
			}
		}

	};

	/**
	 * Passes the bundle's message, receiver and messageId strings to XmppManager.sendMessage.
	 */
	public class sendDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle b = msg.getData();
			xmppManager.sendMessage(b.getString("message"), b.getString("receiver"), b.getString("messageId"));

		}

	};

	/**
	 * Calls handleMessage directly, so the work runs on the caller's thread and not on a Looper.
	 * The class-level lock serializes concurrent callers. Example: action "delfriends" with
	 * friendName "bob" calls xmppManager.delFriends("bob") and returns true. The result is false
	 * for a null msg, for a non-friend action with no sendDataHandler, or when handling throws.
	 */
	public static synchronized boolean sendData(Message msg) {
		boolean handled = false;
		if (null != msg) {
			try {
				String action = msg.getData().getString("action");
				if ("addfriends".equals(action)) {
					NotificationService.firendsHandler.handleMessage(msg);
					handled = true;
				} else if ("delfriends".equals(action)) {
					NotificationService.firendsHandler.handleMessage(msg);
					handled = true;
				} else if (null != NotificationService.mysendDataHandler) {
					NotificationService.mysendDataHandler.handleMessage(msg);
					handled = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v(TAG, "xmpp===========sendData:" + e);
			}
		}
		return handled;
	}

	@Override
	public void onCreate() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission. The value is only logged and returned
		// by getDeviceId_2.
		deviceId = telephonyManager.getDeviceId();

		Log.v(TAG, "xmpp===========deviceId:" + deviceId);

		// The manager must exist before the queued start() runs, because start() calls
		// xmppManager.connect().
		xmppManager = new XmppManager(this);
		taskSubmitter.submit(new Runnable() {
			public void run() {
				NotificationService.this.start();
			}
		});

		NotificationService.mysendDataHandler = new sendDataHandler();
		NotificationService.firendsHandler = new FriendsHandler();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v(TAG, "onStart()...");
	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy()...");
		stop();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.v(TAG, "onBind()...");
		// Returning null means binding yields no interface, so the service is driven by
		// startService and the static members.
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		Log.v(TAG, "onRebind()...");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.v(TAG, "onUnbind()...");
		// Returning true asks Android to call onRebind when clients bind again later.
		return true;
	}

	public static Intent getIntent() {
		// The intent carries only an action. Callers add the package, as ServiceManager does, to
		// make it explicit.
		return new Intent(SERVICE_NAME);
	}

	public ExecutorService getExecutorService() {
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}

	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public static XmppManager getXmppManager() {
		return xmppManager;
	}

	public String getDeviceId_2() {
		return deviceId;
	}

	public void connect() {
		Log.v(TAG, "connect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				NotificationService.getXmppManager().connect();
			}
		});
	}

	public void disconnect() {
		Log.v(TAG, "disconnect()...");
		taskSubmitter.submit(new Runnable() {
			public void run() {
				NotificationService.getXmppManager().disconnect();
			}
		});
	}

	private void registerNotificationReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.sfshare.client.SHOW_NOTIFICATION");
		filter.addAction("org.sfshare.client.NOTIFICATION_CLICKED");
		filter.addAction("org.sfshare.client.NOTIFICATION_CLEARED");
	}

	private void unregisterNotificationReceiver() {
	}

	private void registerConnectivityReceiver() {
		Log.v(TAG, "registerConnectivityReceiver()...");
		// Data connection state changes from the phone listener add to the CONNECTIVITY_ACTION
		// broadcast registered below.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	private void unregisterConnectivityReceiver() {
		Log.v(TAG, "unregisterConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		// unregisterReceiver throws if the receiver was never registered, e.g. when the start task
		// did not run.
		try {
			unregisterReceiver(connectivityReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the executor thread. Receivers are registered before connecting so that network
	 * changes during the connect attempt are observed.
	 */
	private void start() {
		Log.v(TAG, "start()...");

		registerNotificationReceiver();
		registerConnectivityReceiver();

		xmppManager.connect();
	}

	private void stop() {
		Log.v(TAG, "stop()...");

		unregisterNotificationReceiver();
		// Unregistering is queued instead of run inline. On the single-thread executor it then
		// runs after any pending start task that registers the receiver.
		taskSubmitter.submit(new Runnable() {
			public void run() {
				NotificationService.this.unregisterConnectivityReceiver();
			}
		});
		// Disconnect runs directly on the calling thread and may happen before the queued
		// unregister task.
		xmppManager.disconnect();

		// shutdown lets already-queued tasks, including the unregister above, finish. After this,
		// TaskSubmitter.submit returns null for new tasks.
		executorService.shutdown();
	}

}
