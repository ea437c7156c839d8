/*
 * Turns a server response stream into either a ShareCircleNewBean or a failure ResultData. The
 * flag, message and result fields are read from the JSON envelope first. A flag of 1 hands the
 * whole response text to Gson, and any other flag is mapped to a failure code through
 * DataConfig.setResultFail. Read and JSON errors also become failure results, and the stream is
 * closed before returning.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareCircleNewBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCircleNewParse extends BaseParse{
	
	private static final String TAG = ShareCircleNewParse.class.getName();

	@Override
	public ResultData parse(InputStream inputStream) {
		
		// Every path that returns overwrites this placeholder.
		ResultData resultData = new ResultData();
		
		try{
			final String dataString = parseInputStreamToString(inputStream);
			Log.v(TAG, ".......parse() ready");
			BaseFlags baseFlags = BaseFlags.getInstance();
			
			JSONObject jsonObject = new JSONObject(dataString);
			// The key names come from BaseFlags. getInt and getString throw JSONException when a
			// key is missing, so all three keys must be present even though the result value is
			// never used.
			final int FLG = jsonObject.getInt(baseFlags.getFLG());
			final String MSG = jsonObject.getString(baseFlags.getMSG());
			@SuppressWarnings("unused")
			final String RES = jsonObject.getString(baseFlags.getRES());
			
			if(1 == FLG){
				// 成功，解析成对应的数据模型
				Log.v(TAG, ".......parse() parse begin");
				ShareCircleNewBean dataModel = new ShareCircleNewBean();
				Gson gson = new Gson();
				// Gson maps the entire response, not the result field, and returns a new object;
				// the instance above only supplies its class.
				dataModel = gson.fromJson(dataString, dataModel.getClass());
				resultData = dataModel;
				Log.v(TAG, ".......parse() parse over");
			}else if (2 == FLG) {
				resultData = DataConfig.setResultFail(FLG, MSG);
			
			}else{
				// Any flag other than 1 or 2 becomes COMM_FAIL, and the message is kept only for
				// flag 0 with a non-empty message. For example, flag 3 with message "busy" gives
				// COMM_FAIL with a null message.
				if(TextUtils.isEmpty(MSG)){
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				
				}else{
					if(FLG == 0){
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, MSG);
					}else{
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
			
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253,
					null);
			
		}finally{
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return resultData;
	}
	

}
