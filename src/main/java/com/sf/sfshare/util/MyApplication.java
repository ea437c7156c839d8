/*
 * Runs app-wide startup work and holds static values that other code reads and writes. onCreate
 * sets up push, brings the local sfshare.db up to date, builds the shared PictureHandler and
 * installs the crash handler, in that order. The database step compares the create_time stored in
 * version_table with a number taken from the nativedb_update_time metadata. It copies the bundled
 * raw database when the stored value is older or when no row exists.
 */
package com.sf.sfshare.util;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.client.fmk.control.CrashHandlerException;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.PictureHandler;

public class MyApplication extends Application {

	public static String sStateStr;
	public static boolean sIsPush = false; // 是否推送通知栏
	public static int sRequestNum = 0; // 求分享消息总数（不包括评论）
	public static int sCommentNum = 0; // 评论总数
	public static int sPraiseNum = 0; // 赞总数
	public static int sGoodsId = 0; // 细节页的ID
	/**
	 * Assigned in onCreate, so it is null until the application has started.
	 */
	public static PictureHandler pictureHandler;

	@Override
	public void onCreate() {
		super.onCreate();

		initJPush();
		doNativeDbCopy();
		pictureHandler = new PictureHandler(getApplicationContext());

		CrashHandlerException crashException = CrashHandlerException
				.getInstance();
		crashException.initCrashHandlerException(getApplicationContext());

	}

	/**
	 * 初始化JPush
	 */
	private void initJPush() {
		JPushUtil.setDebugMode(false);
		// Push that was left stopped is resumed before init is called.
		if (JPushUtil.isPushStopped(getApplicationContext())) {
			JPushUtil.resumePush(getApplicationContext());
		}
		JPushUtil.init(getApplicationContext());
	}

	public void doNativeDbCopy() {
		initTable();
		SQLiteDatabase db = MySQLiteHelper.getInstance(MyApplication.this)
				.getReadableDatabase();
		Cursor c = SQLUtil.query(db, MyApplication.this,
				"version_table", null, null);

		String time = CommUtil.getMetaValue(MyApplication.this,
				"nativedb_update_time");

		// Keeps only the text after the first colon, so "v:42" becomes "42". With no colon,
		// indexOf gives -1 and the whole value is kept.
		time = time.substring(time.indexOf(":") + 1, time.length());
		Log.v("test", "MyApplication ...time =" + time);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String create_time = c.getString(c
					.getColumnIndex("create_time"));
			String id = c.getString(c.getColumnIndex("_id"));
			if (c != null) {
				c.close();
				db.close();
			}
			Log.v("test", "MyApplication ...create_time =" + create_time);
			// Both values are parsed as integers, so a non-numeric value throws
			// NumberFormatException. A stored 40 against metadata 42 triggers the copy; 42 against
			// 42 does not.
			if (Integer.valueOf(create_time).intValue() < Integer
					.valueOf(time).intValue()) {
				Log.v("test", "MyApplication ...copy db......");
				ServiceUtil.copyDataBase(MyApplication.this, R.raw.sfshare,
						"sfshare.db", true);
				// Runs after the copy so that any table the bundled file lacks is created before
				// version_table is updated.
				initTable();
				ContentValues values = new ContentValues();
				values.put("create_time", time);
				values.put("version", Integer.valueOf(11));
				String[] whereArgs = { id };
				SQLUtil.update(MyApplication.this, "version_table",
						values, "_id=?", whereArgs);
			}
		} else {
			if (c != null) {
				c.close();
				db.close();
			}
			// No version row exists, so the bundled database is copied unconditionally and a fresh
			// row is inserted.
			Log.v("MyApplication ...copy else db ......");
			ServiceUtil.copyDataBase(MyApplication.this, R.raw.sfshare,
					"sfshare.db", true);
			initTable();
			ContentValues value = new ContentValues();
			value.put("create_time", time);
			value.put("version", Integer.valueOf(11));
			SQLUtil.insert(MyApplication.this, "version_table", value);
		}
	}

	private void initTable() {
		MySQLiteHelper sHelper = MySQLiteHelper
				.getInstance(MyApplication.this);
		SQLiteDatabase db = sHelper.getWritableDatabase();
		sHelper.createTables(db);
		db.close();
	}
}
