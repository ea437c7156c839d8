/*
 * Parses a JSON reply into a FriendNewsListData. On status flag 1 each element of the result array
 * is mapped with Gson to a FriendNewsBean and added in order. Every other flag fails with code
 * 300. Any exception, including a missing key or a non-object element, fails with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.FriendNewsBean;
import com.sf.sfshare.bean.FriendNewsListData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendNewsParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData=null;
		Log.v("FriendNewsParse.........parse()");
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags=BaseFlags.getInstance();
			Log.v("FriendNewsParse.........parse()-->dataString="+dataStr);
			JSONObject rootJson = new JSONObject(dataStr);
			int flg=rootJson.getInt(baseFlags.getFLG());
			String msg=rootJson.getString(baseFlags.getMSG());
			if(1==flg){
				Log.v("FriendNewsParse.........parse() begin");
				FriendNewsListData friendNewsListData=new FriendNewsListData();
				// The list becomes the result before it is filled, but an exception partway
				// through the loop replaces it with code 253, so a partial list is never returned.
				resultData=friendNewsListData;
				JSONArray jsonArray=rootJson.getJSONArray(baseFlags.getRES());
				Gson gson=new Gson();
				int num=jsonArray.length();
				Log.v("FriendNewsParse.........parse()...num="+num);
				for(int i=0;i<num;i++){
					JSONObject jsonObject1=jsonArray.getJSONObject(i);
					FriendNewsBean friendNewsBean=gson.fromJson(jsonObject1.toString(), FriendNewsBean.class);
					friendNewsListData.addFriendNews(friendNewsBean);
				}
				Log.v("FriendListParse.........parse() parse over");
				inputStream.close();
			}else{
				// Example: flag 0 with message "x" gives code 300 with "x". Flag 0 with an empty
				// message, or flag 2 with "x", gives code 300 with no message.
				if(TextUtils.isEmpty(msg)){
					resultData=DataConfig.setResultFail(300,
							null);	
					return resultData;
				}else{
					if(0==flg){
						resultData=DataConfig.setResultFail(300,
								msg);	
						return resultData;
					}else{
						resultData=DataConfig.setResultFail(300,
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

}
