/*
 * Parses a JSON reply in which a status flag of 1 means the result object is mapped with Gson to a
 * FriendJudgeData. Other flags collapse to COMM_FAIL, carrying the server message only when the
 * flag is 0 and the message is not empty. Any exception yields code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.FriendJudgeData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class FriendJudgeParser extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData=null;
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags=BaseFlags.getInstance();
			Log.v("FriendJudgeParser.........parse()-->dataString="+dataStr);
			JSONObject rootJson = new JSONObject(dataStr);
			int flg=rootJson.getInt(baseFlags.getFLG());
			String msg=rootJson.getString(baseFlags.getMSG());
			if(1==flg){
				Log.v("FriendJudgeParser.........parse() begin");
				JSONObject resJsonObject=rootJson.getJSONObject(baseFlags.getRES());
				Gson gson=new Gson();
				FriendJudgeData friendJudgeData=gson.fromJson(resJsonObject.toString(), FriendJudgeData.class);
				resultData=friendJudgeData;
				Log.v("FriendListParse.........parse() parse over");
				inputStream.close();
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
			// This catch covers reading, JSON errors and Gson mapping alike, so all of them look
			// the same to the caller.
			resultData=DataConfig.setResultFail(253,
					null);
		}
		return resultData;
	}

}
