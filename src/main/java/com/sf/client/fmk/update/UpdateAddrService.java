/*
 * Keeps the local TM_ADDRESS table in step with the server. Each start of the service posts one
 * request carrying the address max time read in onCreate. The RequestAddress callback then applies
 * the returned insert, delete and update rows and stops the service. The isLoading flag is shared
 * between updateAddr and both callbacks, so a start while a request is in flight sends nothing.
 * haveAddrInfo is a separate lookup for one row by level, code and parent code.
 */
package com.sf.client.fmk.update;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.AddrDataBean;
import com.sf.sfshare.bean.AddressInfoBean;
import com.sf.sfshare.parse.AddrParse;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

public class UpdateAddrService extends Service {

	/**
	 * Set before a request is sent and cleared in both sucess and Fail; while it is true, further
	 * starts send nothing.
	 */
	private boolean isLoading;
	/**
	 * Read once per service instance, so every request from this instance sends the same
	 * addr_max_tm value.
	 */
	private String mMaxTime;
	public static final String FLAG_MAX_TIME = "flagMaxTime";

	@Override
	public void onCreate() {
		super.onCreate();
		isLoading = false;
		mMaxTime = SQLUtil.loadAddrMaxTime(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateAddr();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void updateAddr() {
		if (!isLoading) {
			isLoading = true;
			DataRequestControl.getInstance().requestData(new RequestAddress(new AddrParse()), "update_addr", "https://www.demo-host.example/service/upgradeAddr", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), getAddrParamMap());
		}
	}

	public HashMap<String, String> getAddrParamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("addr_max_tm", mMaxTime);
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("stp_flg", "0");
		return map;
	}

	/**
	 * Returns true only when a matching row exists. A non-numeric level makes Integer.valueOf
	 * throw, which lands in the catch and yields false, as does any query error. Level 1 matches
	 * on level and code only. Above 1 the parent must match too: level "2" adds PARENT_CODE=? with
	 * args {addrCode, parentCode}.
	 */
	private boolean haveAddrInfo(String addrLevel, String addrCode, String parentCode) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append("ADDR_LEVEL");
			sb.append("=");
			sb.append(addrLevel);
			sb.append(" AND ");
			sb.append("ADDR_CODE");
			sb.append("=?");
			// codes are bound as arguments; the level is checked as a number below
			String[] selectionArgs = new String[] { addrCode };
			if (Integer.valueOf(addrLevel) > 1) {
				sb.append(" AND ");
				sb.append("PARENT_CODE");
				sb.append("=?");
				selectionArgs = new String[] { addrCode, parentCode };
			}
			db = MySQLiteHelper.getInstance(this).getWritableDatabase();
			cursor = db.query("TM_ADDRESS", null, sb.toString(), selectionArgs, null, null, null);
			// moveToFirst is false on an empty cursor, so reaching the count check means at least
			// one row.
			if (null != cursor && cursor.moveToFirst()) {
				if (cursor.getCount() > 0)
					return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			// Runs on every return, including the early true, so the cursor and database are
			// closed each time.
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
			if (null != db) {
				db.close();
				db = null;
			}
		}
	}


	private final class RequestAddress extends RequestObject {

		public RequestAddress(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * All rows are applied inside one transaction. If any statement throws,
		 * setTransactionSuccessful is skipped and endTransaction rolls every change back. Delete
		 * and update match rows by ID, and an op code other than I, D or U is ignored. The service
		 * stops either way.
		 */
		@Override
		public void sucess(ResultData result) {
			// Cleared first so a later start can retry even if applying the rows fails.
			isLoading = false;
			AddrDataBean addrDataBean = (AddrDataBean) result;
			SQLiteDatabase db = null;
			try {
				db = MySQLiteHelper.getInstance(getApplicationContext()).getWritableDatabase();
				db.beginTransaction();
				for (AddressInfoBean addressInfoBean : addrDataBean.getAddrList()) {
					String opCode = addressInfoBean.getOpCode();
					if ("I".equals(opCode)) { // 新增
						ContentValues cv = new ContentValues();
						cv.put("ADDR_CODE", addressInfoBean.getAddrCode());
						cv.put("ADDR_NAME", addressInfoBean.getAddrName());
						cv.put("PARENT_CODE", addressInfoBean.getParentCode());
						cv.put("LANG_CODE", "china");
						cv.put("ADDR_LEVEL", addressInfoBean.getAddrLevel());
						cv.put("OP_TM", addressInfoBean.getOpTm());
						cv.put("ID", addressInfoBean.getId());
						db.insert("TM_ADDRESS", null, cv);
					} else if ("D".equals(opCode)) { // 删除
						db.delete("TM_ADDRESS", "ID=?", new String[] { addressInfoBean.getId() });
					} else if ("U".equals(opCode)) { // 修改
						ContentValues cv = new ContentValues();
						cv.put("ADDR_CODE", addressInfoBean.getAddrCode());
						cv.put("ADDR_NAME", addressInfoBean.getAddrName());
						cv.put("PARENT_CODE", addressInfoBean.getParentCode());
						cv.put("LANG_CODE", "china");
						cv.put("ADDR_LEVEL", addressInfoBean.getAddrLevel());
						cv.put("OP_TM", addressInfoBean.getOpTm());
						cv.put("ID", addressInfoBean.getId());
						db.update("TM_ADDRESS", cv, "ID=?", new String[] { addressInfoBean.getId() });
					}
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != db) {
					db.endTransaction();
					db.close();
				}
			}
			stopSelf();

		}

		@Override
		public void Fail(int fail_code, String fail_info) {
			isLoading = false;
			Log.v("requestAddress...fail_info=" + fail_code);
			stopSelf();
		}
	}
}
