/*
 * Keeps the latest cached message object for each pair of logged-in user and other user in the
 * SQLite table message_history. `updateCahceData` serializes the object and, on a new background
 * thread, deletes that pair's rows and inserts one fresh row with the current time. `getCahceData`
 * queries the pair and deserializes the data column into a MessageCahceDataInfo. Because the write
 * is asynchronous, a read right after an update may still see the old row. Both paths share the
 * `MySQLiteHelper` instance.
 */
package com.sf.sfshare.controls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.IOException;

/**
 * 会话
 */
public class MessageDataCahceHandler {

	public static final String TAG = "MessageDataCahceHandler";

	// context
	Context context;

	public MessageDataCahceHandler(Context con) {

		this.context = con;
	}

	/**
	 * 获取消息
	 * @param con
	 * @param other_username  收件人的用户名
	 * @param username  发件人的用户名
	 * @return
	 */
	public MessageCahceDataInfo getCahceData(Context con, String other_username,
			String username) {
		Object obj = null;
		SQLiteDatabase db = null;
		// Returned even when nothing is found, in which case all its fields stay null.
		MessageCahceDataInfo messageCahceDataInfo = new MessageCahceDataInfo();
		try {
			MySQLiteHelper helper = MySQLiteHelper.getInstance(con);
			db = helper.getReadableDatabase();
			// 查询出缓存数据
			String selction = "my_username='" + escapeSql(username)
					+ "' and other_username='" + escapeSql(other_username) + "' ";
			Cursor cursor = SQLUtil.query(db, con,
					"message_history", null, selction);
			if (cursor != null && cursor.moveToFirst()) {
			
				int dataEntity = cursor.getColumnIndex("data");

				// Each row overwrites the same info object, so when several rows match, the last
				// one read wins.
				while (!cursor.isAfterLast()) {
					byte[] in_b = cursor.getBlob(dataEntity);

					// A row that fails to deserialize is logged and skipped; the loop still moves
					// on to the next row.
					try {
						// 反序列
						obj = SQLUtil.deserializeObject(in_b);

						String userName = cursor.getString(cursor
								.getColumnIndex("my_username"));
						String tmTemp = cursor.getString(cursor
								.getColumnIndex("time"));
						String otherUserNameTemp = cursor.getString(cursor
								.getColumnIndex("other_username"));

						
						messageCahceDataInfo.setDtatObj(obj);
						messageCahceDataInfo.setOther_username(otherUserNameTemp);
						messageCahceDataInfo.setUserName(userName);
						messageCahceDataInfo.setTm(tmTemp);
					} catch (IOException e) {
						e.printStackTrace();

						Log.e("MessageDataCahceHandler...getCahceData Exception"
								+ e);
					}
					cursor.moveToNext();
				}
			}
			
		} catch (Exception e) {

			e.printStackTrace();

		} finally {
			// The database is closed even when the query throws; errors are only printed, and the
			// caller gets the partly or un-filled info.
			if (null != db) {
				db.close();
				db = null;
			}
		}

		return messageCahceDataInfo;
	}

	// 转义单引号，防止拼接进查询条件的值破坏SQL语句
	private static String escapeSql(String value) {
		// String.valueOf turns a null name into the text null before quotes are doubled.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 更新最近会话消息
	 * @param con
	 * @param other_username   收件人的用户名
	 * @param obj    
	 */
	public void updateCahceData(final Context con, final String other_username,
			final Object obj) {
		final String loginName = ServiceUtil.getLoginName(con);

		// Without a logged-in user nothing is written, and no thread is started.
		if (loginName == null || loginName.equals("")) {
			return;
		}

		new Thread() {
			@Override
			public void run() {
				MySQLiteHelper helper = null;
				SQLiteDatabase db = null;

				try {
					helper = MySQLiteHelper.getInstance(con);
					db = helper.getWritableDatabase();
					ContentValues values = getCacheData(loginName, other_username, obj);

					// Deleting the pair's rows before inserting keeps at most one cached row per
					// conversation.
					String whereClause = "other_username=? and my_username=? ";
					SQLUtil.delete(con, "message_history",
							whereClause, new String[] {
									String.valueOf(other_username), loginName });

					db.insert("message_history", null, values);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("MessageDataCahceHandler...updateCahceData() Exception"
							+ e);
				} finally {
					// The helper is closed only when a database was opened.
					if (db != null) {
						db.close();
						helper.close();
						db = null;
					}
				}
			}
		}.start();

	}

	/**
	 * 返回ContentValues对象
	 * @param my_userName
	 * @param other_userName
	 * @param dataEntity
	 * @return
	 */
	private ContentValues getCacheData(String my_userName,
			String other_userName, Object dataEntity) {

		ContentValues values = new ContentValues();

		try {
			values.put("my_username", my_userName);
			values.put("other_username", other_userName);

			// If serialization throws, my_username and other_username are already set but data and
			// time are missing from the returned values.
			values.put("data", SQLUtil.serializeObject(dataEntity));
			// Time is stored as epoch milliseconds; getCahceData reads it back with getString,
			// giving its decimal text.
			values.put("time", System.currentTimeMillis());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return values;
	}
	
	/**
	 * 会话对应的内部类
	 */
	public class MessageCahceDataInfo {
		
		private String other_username;
		private String userName;
		/**
		 * Stored time as text, taken from the cursor's time column.
		 */
		private String tm;
		/**
		 * Deserialized object from the data column.
		 */
		private Object dtatObj;
		
		
		public Object getDtatObj() {
			return dtatObj;
		}
		public void setDtatObj(Object dtatObj) {
			this.dtatObj = dtatObj;
		}
		public String getUserName() {
			return userName;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public String getOther_username() {
			return other_username;
		}
		public void setOther_username(String other_username) {
			this.other_username = other_username;
		}
		public String getTm() {
			return tm;
		}
		public void setTm(String tm) {
			this.tm = tm;
		}
	}
}
