/*
 * Caches serialized objects in the SQLite table cache_data_table, one row per login name and data
 * type, where the type is normally one of the ActivityTagID numbers. getCacheData reads and
 * deserializes the cached object for the current login. updateCacheData and updateCacheData2
 * serialize a new object on a background thread, delete the old row for that type and user, and
 * insert the new one. The login name is read once in the constructor and reused by reads and
 * deletes, while each inserted row takes a freshly read login name.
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

public class DataCacheHandler {
	public static final int REQUEST_LOAD_TIME = 2;
	Context context;
	private static final String TAG = "DataCacheHandler";
	/**
	 * Filled in the constructor; updateCacheData reloads it when it is still null or empty.
	 */
	String loginName = null;
	public DataCacheHandler(Context con) {
		context = con;
		loginName = ServiceUtil.getLoginName(context);
	}

	/**
	 * Keys stored in the data_type column; each constant selects one cached data set per user.
	 */
	public static class ActivityTagID {


		public static final int DisplaySunShareActivity_Id = 4112;
		public static final int ThemeDIYDetailActivity_Id = 4113;
		public static final int MyRelationActivity_Id = 4114;
		public static final int FriendListActivity1_Id = 4115;
		/**
		 * Shares its value with FriendListActivity1_Id, so both read and write the same cache
		 * rows.
		 */
		public static final int Social_Friends_Id = 4115;

		public static final int homeWishAll_Id = 4144;
		public static final int homeWishWaitting_Id = 4145;
		public static final int homeWishDone_Id = 4146;
		public static final int personAttention_id = 4192;

		public static final int myShareDoing_Id = 4116;
		public static final int myShareJudgeDoing_Id = 4117;
		public static final int myShareJudgeFailed_Id = 4118;
		public static final int myShareDone_Id = 4119;

		public static final int myApplyDoing_Id = 4120;
		public static final int myApplySuccess_Id = 4121;

		public static final int myApplyFailed_Id = 4128;
		public static final int myApplyImperfect_Id = 4129;
		public static final int myHelpDoing_Id = 4130;
		public static final int myHelpJudgeDoing_Id = 4131;
		public static final int myHelpJudgeFailed_Id = 4132;
		public static final int myHelpDone_Id = 4133;
		public static final int myHelpEnsureDoing_Id = 4134;
		public static final int myHelpEnsureDone_Id = 4135;

		public static final int wayAndCount_Id = 4136;
		public static final int receiveAddressList_Id = 4137;

		public static final int personWishAll_Id = 4160;
		public static final int personWishWaitting_Id = 4161;
		public static final int personWishDone_Id = 4162;

		public static final int WishHelpWaitting_Id = 4163;
		public static final int WishHelpdone_Id = 4164;

		public static final int LabelCustom_Id = 4176;
		public static final int MyCustomShareList_Id = 4177;
		public static final int ChannelBast_id = 0x1090;

		public static final int user_feedback_Id = 4624;
		public static final int about_us_Id = 4626;
		public static final int newner_guide_Id = 4625;

		public static final int index_channel_Id = 4406;
		public static final int index_banner_Id = 4407;
		public static final int noti_atme_Id = 4408;

		public static final int Social_StatusInfo_Id = 4370;
		public static final int Social_ChatRecord_Id = 4371;
		public static final int Social_ShareCircle_Id = 4372;
		public static final int Social_Messages_Id = 4373;
		
		public static final int TRAIL_SHARE_ID = 0x10000000;
		
		public static final int myShareJudgeDoing_Id_V33 = 4641;
		public static final int myShareJudgeFailed_Id_V33 = 4642;
		public static final int myShareDone_Id_V33 = 4643;
		public static final int myShareDoing_Id_V33 = 4640;
		
		public static final int Info_act_Id = 4405;
		 
	}
 
	/**
	 * Result of getCacheData; when nothing is found every field keeps its default: null strings,
	 * type 0 and null data.
	 */
	public class CacheDataInfo {
		private String userName;
		private int typeId;
		private String tm;
		private Object dataObj;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getTypeId() {
			return typeId;
		}

		public void setTypeId(int typeId) {
			this.typeId = typeId;
		}

		public String getTm() {
			return tm;
		}

		public void setTm(String tm) {
			this.tm = tm;
		}

		public Object getDataObj() {
			return dataObj;
		}

		public void setDataObj(Object dataObj) {
			this.dataObj = dataObj;
		} 
	}

	/**
	 * Returns a CacheDataInfo even on failure, so callers must check getDataObj() for null rather
	 * than the return value.
	 */
	public CacheDataInfo getCacheData(int typeId) {
		CacheDataInfo cacheDataInfo = new CacheDataInfo();
		SQLiteDatabase db = null;
		try {
			MySQLiteHelper helper = MySQLiteHelper.getInstance(context);
			db =  helper.getReadableDatabase(); 
			// quotes in the login name are doubled so it stays inside the SQL literal
			String safeName = loginName == null ? null : loginName.replace("'", "''");
			String condition = "user_name='" + safeName + "' and data_type='" + typeId + "' ";
			Cursor cur = SQLUtil.query(db,context, "cache_data_table", null, condition);
			if (null != cur && cur.moveToFirst()) { 
				int index = cur.getColumnIndex("data"); 
				// Each matching row overwrites the same CacheDataInfo, so when several rows match,
				// the last one read is returned.
				while (!cur.isAfterLast()) {
					byte[] byteArr = cur.getBlob(index);
					try {
						Object dataObj = SQLUtil.deserializeObject(byteArr);

						String myname = cur.getString(cur.getColumnIndex("user_name"));
						String time = cur.getString(cur.getColumnIndex("date_time"));
						String type = cur.getString(cur.getColumnIndex("data_type"));

						// data_type is read back as text and parsed into an int here.
						cacheDataInfo.setTypeId(Integer.parseInt(type));
						cacheDataInfo.setDataObj(dataObj);

						cacheDataInfo.setUserName(myname);
						cacheDataInfo.setTm(time);
					} catch (IOException e) {
						// A row that fails to deserialize is skipped without copying its fields,
						// and the loop moves on to the next row.
						e.printStackTrace();
						Log.e(TAG + "...getCacheData Exception" + e);
					}
					cur.moveToNext();
				}
			}
			if (cur != null) {
				cur.close();
			}
			return cacheDataInfo;
		} catch (Exception e) { 
			// Any other failure, such as a missing table, returns the object as filled so far; the
			// finally block still closes the database.
			e.printStackTrace();
			return cacheDataInfo;
		}finally {
			if(db != null) {
				db.close();
			}
		}
	}

	private void dbTableException(String sql) {
		try{
			SQLUtil.tabbleIsExist(sql);
		}catch (Exception e) {}
	}

	
	public void updateCacheData(final int dataType, final Object dataObj) {
		// Writes are dropped when no login name can be found, so this method never stores a row
		// under an empty or null user.
		if(loginName == null || loginName.equals("")) { 
			loginName = ServiceUtil.getLoginName(context);
			if(loginName == null || loginName.equals("") ) {
				return;
			}
		}
		// The delete and insert run off the calling thread, so the method returns before the new
		// row is stored, and a read right after may still see the old one.
		new Thread(){
			@Override
			public void run() {

				SQLiteDatabase db = null;
				MySQLiteHelper helper = null;
				try {
					helper = MySQLiteHelper.getInstance(context);
					db =  helper.getWritableDatabase();

					// The row, including the serialized object, is built before the old row is
					// deleted.
					ContentValues cv = getCacheData(dataType, dataObj);
					// Deleting first keeps a single row per type and user, so a later getCacheData
					// finds only the new data.
					SQLUtil.delete(context,"cache_data_table","data_type=? and user_name=? ",new String[]{String.valueOf(dataType),loginName});
					db.insert("cache_data_table", null, cv);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG+"...updateCacheData() Exception" + e);
				}finally {
					// helper.close() runs only when a database was opened; helper is always
					// assigned before db.
					if(db!= null) {
						db.close();
						helper.close();
					}
				}
			}
		}.start();
	}
	/**
	 * Same write as updateCacheData but without the login-name check or reload, so it uses
	 * whatever loginName holds, including null.
	 */
	public void updateCacheData2(final int dataType, final Object dataObj) {
		new Thread(){
			@Override
			public void run() {

				SQLiteDatabase db = null;
				MySQLiteHelper helper = null;
				try {
					helper = MySQLiteHelper.getInstance(context);
					db =  helper.getWritableDatabase();

					ContentValues cv = getCacheData(dataType, dataObj);
					SQLUtil.delete(context,"cache_data_table","data_type=? and user_name=? ",new String[]{String.valueOf(dataType),loginName});
					db.insert("cache_data_table", null, cv);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG+"...updateCacheData() Exception" + e);
				}finally {
					if(db!= null) {
						db.close();
						helper.close();
					}
				}
			}
		}.start();
	}
	/**
	 * Builds the row to insert: data_id and data_type both get the type number, and date_time is
	 * the current epoch time in milliseconds.
	 */
	private ContentValues getCacheData(int dataType, Object dataObj) {
		ContentValues cv = new ContentValues();
		try {
			// Reads the login name again instead of using the field, so the inserted user_name
			// follows the current login.
			String loginName = ServiceUtil.getLoginName(context);
			cv.put("data_id", dataType);
			cv.put("data_type", dataType);  
			cv.put("data", SQLUtil.serializeObject(dataObj));
			cv.put("date_time", System.currentTimeMillis());
			cv.put("user_name", loginName);
		} catch (IOException e) {
			// If serialization fails, the keys put after it (data, date_time, user_name) are
			// missing, and the caller still inserts the partial row.
			e.printStackTrace();
		}
		return cv;
	}


}
