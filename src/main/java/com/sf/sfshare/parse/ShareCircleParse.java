/*
 * Reads a JSON envelope from the stream and, when its flag is 1, maps the result field's text into
 * a ShareCircleBean with Gson. Flag 2 passes the flag and message straight through as a failure.
 * Every other flag becomes COMM_FAIL. Read and JSON errors are turned into failure results, and
 * the stream is closed on every path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareCircleBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCircleParse extends BaseParse{
	
	private static final String TAG = ShareCircleParse.class.getName();

	@Override
	public ResultData parse(InputStream inputStream) {
		
		ResultData resultData = new ResultData();
		
		try{
			final String dataString = parseInputStreamToString(inputStream);
			Log.v(TAG, ".......parse() ready");
			BaseFlags baseFlags = BaseFlags.getInstance();
			
			JSONObject jsonObject = new JSONObject(dataString);
			final int FLG = jsonObject.getInt(baseFlags.getFLG());
			final String MSG = jsonObject.getString(baseFlags.getMSG());
			// getString throws JSONException if the result key is absent, so a response without it
			// fails with code 253 even when the flag is not 1.
			final String RES = jsonObject.getString(baseFlags.getRES());
			
			if(1 == FLG){
				// 成功，解析成对应的数据模型
				Log.v(TAG, ".......parse() parse begin");
				ShareCircleBean dataModel = new ShareCircleBean();
				Gson gson = new Gson();
				// Only the result field's text is mapped here, unlike parsers that hand Gson the
				// whole response.
				dataModel = gson.fromJson(RES, dataModel.getClass());
				resultData = dataModel;
				Log.v(TAG, ".......parse() parse over");
			}else if (2 == FLG) {
				resultData = DataConfig.setResultFail(FLG, MSG);
			
			}else{
				if(TextUtils.isEmpty(MSG)){
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				
				}else{
					// The message survives only for flag 0. Negative or other flags drop it, as do
					// empty messages.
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
			// Only JSONException is caught here. A Gson mapping failure is a runtime exception, so
			// it is not turned into code 253 and reaches the caller.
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
