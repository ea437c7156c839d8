/*
 * Builds a FriendListData from a JSON reply. On status flag 1 the result holds an application
 * count and a friends array, and each array element is parsed by hand into a FriendinfoBean. Flag
 * 2 returns a failure carrying the flag and message, other flags become COMM_FAIL, and any
 * exception becomes code 253. parseFriendInfo and parseData handle single entries and read only
 * keys that are present.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData=null;
		Log.v("FriendListParse.........parse()");
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags=BaseFlags.getInstance();
			Log.v("FriendListParse.........parse()-->dataString="+dataStr);
			JSONObject rootJson = new JSONObject(dataStr);
			int flg=rootJson.getInt(baseFlags.getFLG());
			String msg=rootJson.getString(baseFlags.getMSG());
			if(1==flg){
				Log.v("FriendListParse.........parse() begin");
				FriendListData friendListData=new FriendListData();
				resultData=friendListData;
				// The result is read as a string and parsed again. This works whether the server
				// sends a nested object or its JSON text, since Android's getString coerces
				// non-string values.
				String resStr=rootJson.getString(baseFlags.getRES());
				JSONObject jsonObject=new JSONObject(resStr);
				String count = jsonObject.getString(baseFlags.getAPPLICATIONCOUNT());
				Log.v("FriendListParse.........parse() count: " + count);
				// Example: a count of "3" becomes 3. A non-numeric count throws
				// NumberFormatException, which is caught below as code 253.
				friendListData.setApplicationCount(Integer.parseInt(count));
				JSONArray jsonArray=jsonObject.getJSONArray(baseFlags.getFRIENDS());
				int num=jsonArray.length();
				for(int i=0;i<num;i++){
					String inosStr=jsonArray.getString(i);
					// A malformed entry comes back null and is still added, so the list may hold
					// null beans.
					FriendinfoBean friendinfoBean=parseFriendInfo(inosStr);
					friendListData.addFriendinfo(friendinfoBean);
				}
				Log.v("FriendListParse.........parse() parse over");	
				inputStream.close();
			}else if(2==flg){
				resultData=DataConfig.setResultFail(flg, msg);
				return resultData;
			}else{				
				if(TextUtils.isEmpty(msg)){
					resultData=DataConfig.setResultFail(DataConfig.COMM_FAIL,
							null);	
					return resultData;
				}else{
					if(0==flg){
						resultData=DataConfig.setResultFail(DataConfig.COMM_FAIL,
								msg);	
						return resultData;
					}else{
						resultData=DataConfig.setResultFail(DataConfig.COMM_FAIL,
								null);	
						return resultData;
					}
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultData=DataConfig.setResultFail(253,
					null);
		}
		return resultData;
	}
	
	
	/**
	 * Copies a fixed set of keys into a new bean: "true_name" fills the nickname, while "nick" and
	 * "jid" fill the smark fields. On a JSON error it returns null instead of failing the whole
	 * list.
	 */
	private FriendinfoBean parseFriendInfo(String inosStr){
		FriendinfoBean friendinfoBean=new FriendinfoBean();
		 try {
			JSONObject jsonObject=new JSONObject(inosStr);
			friendinfoBean.setUserid(parseData(jsonObject, "userid"));
			friendinfoBean.setRank(parseData(jsonObject, "rank"));
			friendinfoBean.setPhone(parseData(jsonObject, "phone"));
			friendinfoBean.setUsername(parseData(jsonObject, "username"));
			friendinfoBean.setUsr_img(parseData(jsonObject, "usr_img"));
			friendinfoBean.setEmail(parseData(jsonObject, "email"));
			friendinfoBean.setNickname(parseData(jsonObject, "true_name"));
			friendinfoBean.setDeclaration(parseData(jsonObject, "declaration"));
			friendinfoBean.setSmarknickname(parseData(jsonObject, "nick"));
			friendinfoBean.setSmarkusername(parseData(jsonObject, "jid"));
			friendinfoBean.setSymbol(parseData(jsonObject, "symbol"));
			friendinfoBean.setCheckId(parseData(jsonObject, "checkId"));
		} catch (JSONException e) {
			e.printStackTrace();
			friendinfoBean=null;
		}
		return friendinfoBean;	 
	}
	
	/**
	 * Returns null for an absent key, so missing fields leave bean values null instead of
	 * throwing.
	 */
	private String parseData(JSONObject jsonObject,String element) throws JSONException{
		String strData=null;
		if(jsonObject.has(element)){
			strData=jsonObject.getString(element);
		}	
		return strData;
	}

}
