/*
 * Makes sure a logged-in user has locally stored send and receive addresses, and fetches the
 * user's address list from the server when either store is empty. Receive addresses are kept in a
 * DataCacheHandler entry, and send addresses in the sendchoice_info SQLite table keyed by user id.
 * hasSendAddress and hasReceiveAddress reload their store and set static flags. The request's
 * success callback reads those flags to decide which stores to fill from the returned list, so a
 * store is written only if its check ran before the load.
 */
package com.sf.sfshare.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.AddressListData;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.AddressListParse;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressUtil {

	private Context mContext;
	
	private DataCacheHandler mCacheHandler;
	
	/**
	 * Static, so it is shared by every instance. hasSendAddress sets it and the success callback
	 * reads it; when it is true, the fetched list is copied into the send table.
	 */
	private static boolean isNeedLoadSendAddress = false;
	
	/**
	 * Same role as the send flag, but for writing the fetched list into the receive cache entry.
	 */
	private static boolean isNeedLoadReceiveAddress = false;
	
	private MySQLiteHelper sqLiteHelper;
	
	/**
	 * Replaced as a whole by the cache read or the server result, never merged.
	 */
	private ArrayList<ReceiveAddressBean> mReceiveAddressBeanList = new ArrayList<ReceiveAddressBean>();
	
	/**
	 * Grows by appending: readSendAddressCacheData adds each stored row and dealSendAddress adds
	 * fetched beans, and neither clears it first.
	 */
	private ArrayList<ReceiveAddressBean> mSendAddressBeanList = new ArrayList<ReceiveAddressBean>();
	
	
	public AddressUtil(Context context){
		this.mContext = context;
		mCacheHandler = new DataCacheHandler(mContext);
		sqLiteHelper = MySQLiteHelper.getInstance(mContext);
	}
	
	/**
	 * Does nothing unless the user id is non-blank after trimming. Both checks run before any
	 * load, so both flags are current, and one request serves both stores.
	 */
	public  void doCheckAddress(){
		String userId = ServiceUtil.getUserId(mContext);
		if(userId != null && !"".equals(userId.trim())){
			boolean isHasSendAddress = hasSendAddress();
			boolean isHasReceiveAddress = hasReceiveAddress();
			if(!isHasSendAddress || !isHasReceiveAddress){
				loadAddressListData();
			}
		}
	}
	
	/**
	 * Only the send flag is refreshed here. The receive flag keeps its last value, so the fetch
	 * may also rewrite the receive cache.
	 */
	public void doCheckSendAddress(){
		if(!hasSendAddress()){
			loadAddressListData();
		}
	}
	
	public void doCheckReceiveAddress(){
		if(!hasReceiveAddress()){
			loadAddressListData();
		}
	}
	
	public boolean hasSendAddress(){
		boolean isHasSendAddress = false;
		readSendAddressCacheData();
		if(mSendAddressBeanList != null && mSendAddressBeanList.size() > 0){
			isHasSendAddress = true;
		}
		// Also recorded when the store has entries, so a later success callback leaves a filled
		// send store alone.
		isNeedLoadSendAddress = !isHasSendAddress;
		return isHasSendAddress;
	}
	
	public boolean hasReceiveAddress(){
		boolean isHasReceiveAddress = false;
		readReceiveAddressCacheData();
		if(mReceiveAddressBeanList != null && mReceiveAddressBeanList.size() > 0){
			isHasReceiveAddress = true;
		}
		isNeedLoadReceiveAddress = !isHasReceiveAddress;
		return isHasReceiveAddress;
	}
	
	private void readReceiveAddressCacheData(){
		DataCacheHandler.CacheDataInfo receiveAddressListInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.receiveAddressList_Id);
		@SuppressWarnings("unchecked")
		ArrayList<ReceiveAddressBean> tempReceiveAddressBeanList = (ArrayList<ReceiveAddressBean>) receiveAddressListInfo.getDataObj();
		// A null cached object leaves the earlier list in place, so the check counts those entries
		// instead of finding none.
		if(tempReceiveAddressBeanList != null){
			mReceiveAddressBeanList = tempReceiveAddressBeanList;
		}
	}
	
	private void saveReceiveAddressCacheData(){
		if(mCacheHandler != null && mReceiveAddressBeanList != null){
			mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.receiveAddressList_Id, mReceiveAddressBeanList);
		}
		
	}
	
	private void readSendAddressCacheData(){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = sqLiteHelper.getReadableDatabase();
			db.beginTransaction();
			// Selects rows for the current user id; String.valueOf turns a null id into the text
			// "null".
			cursor = db.query("sendchoice_info", null,
					"user_id=?", new String[] { String.valueOf(ServiceUtil.getUserId(mContext)) }, null,
					null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ReceiveAddressBean receiveAddressBean = new ReceiveAddressBean();
					DetailAddressBean detailAddressBean = new DetailAddressBean();
					detailAddressBean.setProvinceId(cursor.getString(cursor.getColumnIndex("province_code")));
					detailAddressBean.setProvinceName(cursor.getString(cursor.getColumnIndex("province")));
					detailAddressBean.setCityId(cursor.getString(cursor.getColumnIndex("city_code")));
					detailAddressBean.setCityName(cursor.getString(cursor.getColumnIndex("city")));
					detailAddressBean.setDistrictId(cursor.getString(cursor.getColumnIndex("area_code")));
					detailAddressBean.setDistrictName(cursor.getString(cursor.getColumnIndex("area")));
					detailAddressBean.setAddress(cursor.getString(cursor.getColumnIndex("detail_addr")));
					receiveAddressBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
					receiveAddressBean.setDetailAddress(detailAddressBean);
					mSendAddressBeanList.add(receiveAddressBean);
				}
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is printed and swallowed, and any rows read before the failure stay in
			// the list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				// The transaction commits only if setTransactionSuccessful was reached, and it
				// must be ended before the database is closed.
				db.endTransaction();
				db.close();
			}
			
		}
	}
	
	private void saveSendAddressCacheData(){
		SQLiteDatabase db = null;
		// Runs only when the list has entries, so an empty result leaves the user's stored rows
		// untouched.
		if(mSendAddressBeanList != null & mSendAddressBeanList.size() > 0){
			try {
				db = sqLiteHelper.getReadableDatabase();
				db.beginTransaction();
				String where = "user_id=?";
				String whereArgs[] = { ServiceUtil.getUserId(mContext) };
				// The user's rows are cleared once; then each bean that has a detail address gets a
				// row.
				db.delete("sendchoice_info", where, whereArgs);
				for(ReceiveAddressBean receiveAddressBean : mSendAddressBeanList){
					if(receiveAddressBean != null){
						DetailAddressBean detailAddressBean = receiveAddressBean.getDetailAddress();
						if(detailAddressBean != null){
							ContentValues cvs = new ContentValues();
							cvs.put("user_id", ServiceUtil.getUserId(mContext));
							cvs.put("phone", receiveAddressBean.getPhone());
							cvs.put("province", detailAddressBean.getProvinceName());
							cvs.put("province_code", detailAddressBean.getProvinceId());
							cvs.put("city", detailAddressBean.getCityName());
							cvs.put("city_code", detailAddressBean.getCityId());
							cvs.put("area", detailAddressBean.getDistrictName());
							cvs.put("area_code", detailAddressBean.getDistrictId());
							cvs.put("detail_addr", detailAddressBean.getAddress());
							db.insert("sendchoice_info", null, cvs);
						}
					}
				}
				// If any insert throws, this line is skipped and endTransaction rolls back the
				// earlier delete as well.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(db != null){
					db.endTransaction();
					db.close();
				}
			}
		}
	}
	
	/**
	 * Appends the non-null beans from the given list. The success callback passes the fetched
	 * receive list, so both stores are filled from the same server data.
	 */
	private void dealSendAddress(ArrayList<ReceiveAddressBean> receiveAddressBeanList){
		if(receiveAddressBeanList != null && receiveAddressBeanList.size() > 0){
			for(ReceiveAddressBean receiveAddressBean : receiveAddressBeanList){
				if(receiveAddressBean != null){
					mSendAddressBeanList.add(receiveAddressBean);
				}
			}
		}
	}
	
	private void loadAddressListData(){
		// Sends a POST tagged loadAddressListRequest with the user's headers and parameters.
		// AddressListParse parses the reply, and the parsed result goes to GetAddressListRequest.
		DataRequestControl.getInstance().requestData(
				new GetAddressListRequest(new AddressListParse()),
				"loadAddressListRequest", "https://www.demo-host.example/service/getUserAddressInfo",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mContext, false),
				getAddressListParams());
	}
	
	/**
	 * Callback for the address list request; as an inner class it writes straight into this
	 * instance's lists and stores.
	 */
	class GetAddressListRequest extends RequestObject{

		public GetAddressListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			AddressListData addressListData = (AddressListData) result;
			ArrayList<ReceiveAddressBean> tempReceiveAddressBeanList = null;
			if(addressListData != null){
				tempReceiveAddressBeanList = addressListData.getReceiveAddressBeanList();
			}
			// When the result holds no list, the receive list read earlier from the cache stays as
			// it is.
			if(tempReceiveAddressBeanList != null){
				mReceiveAddressBeanList = tempReceiveAddressBeanList;
			}
			
			if(isNeedLoadReceiveAddress){
				saveReceiveAddressCacheData();
			}
		
			// Fetched beans are appended after any rows read from the table earlier, and then the
			// whole list is written back.
			if(isNeedLoadSendAddress){
				dealSendAddress(mReceiveAddressBeanList);
				saveSendAddressCacheData();
			}
		}

		/**
		 * Failures are ignored and nothing is stored, so the next check still finds the stores
		 * empty and requests again.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			
		}
		
	}
	
	private HashMap<String, String> getAddressListParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mContext));
		params.put("ticket", ServiceUtil.getTicket(mContext));
		// Requests a single page of at most 1000 entries.
		params.put("sPage", "1");
		params.put("pageSize", "1000");
		return params;
	}
}
