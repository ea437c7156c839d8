/*
 * Parses a JSON reply holding a list of friend entries into a FriendListData. On status flag 1 the
 * result is an array whose elements are parsed by hand into FriendinfoBean objects. Flag 2 returns
 * a failure with the flag and message. Other flags become COMM_FAIL, keeping the message only for
 * flag 0, and any exception becomes code 253.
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

public class FriendRequestParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData=null;
		Log.v("FriendRequestParse.........parse()");
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags=BaseFlags.getInstance();
			Log.v("FriendRequestParse.........parse()-->dataString="+dataStr);
			JSONObject rootJson = new JSONObject(dataStr);
			int flg=rootJson.getInt(baseFlags.getFLG());
			String msg=rootJson.getString(baseFlags.getMSG());
			if(1==flg){
				Log.v("FriendRequestParse.........parse() begin");
				FriendListData friendListData=new FriendListData();
				resultData=friendListData;
				// The result is the array itself, with no application count wrapped around it.
				JSONArray jsonArray=rootJson.getJSONArray(baseFlags.getRES());
				int num=jsonArray.length();
				for(int i=0;i<num;i++){
					String inosStr=jsonArray.getString(i);
					// Each element is read as text and parsed again. A malformed element yields
					// null, which is still added to the list.
					FriendinfoBean friendinfoBean=parseFriendInfo(inosStr);
					friendListData.addFriendinfo(friendinfoBean);
				}
				Log.v("FriendRequestParse.........parse() parse over");	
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
	 * Reads ten keys into a new bean: "true_name" fills the nickname, and "nick" and "jid" fill
	 * the smark fields, while symbol and checkId are left unset. Returns null on a JSON error, so
	 * one bad entry does not fail the whole reply.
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
		} catch (JSONException e) {
			e.printStackTrace();
			friendinfoBean=null;
		}
		return friendinfoBean;	 
	}
	
	/**
	 * Absent keys give null rather than throwing, and present values are coerced to strings.
	 */
	private String parseData(JSONObject jsonObject,String element) throws JSONException{
		String strData=null;
		if(jsonObject.has(element)){
			strData=jsonObject.getString(element);
		}	
		return strData;
	}

}
