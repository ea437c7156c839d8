/*
 * Turns a tag response stream into either a ShareTagBean or a failure ResultData. The JSON
 * envelope's flag is checked first. Flag 1 maps the entire response text with Gson. Flag 2 passes
 * its own value and message through. Any other flag falls back to COMM_FAIL. IOException gives
 * CONNECT_FAIL and JSONException gives code 253, and the stream is closed in the finally block.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareTagBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTagParse extends BaseParse{
	
	private static final String TAG = ShareTagParse.class.getName();
	
	@Override
	public ResultData parse(InputStream inputStream) {
		
		ResultData resultData = new ResultData();
		
		try {
			final String dataString = parseInputStreamToString(inputStream);
			Log.v(TAG, ".......parse() ready");
			BaseFlags baseFlags = BaseFlags.getInstance();
			
			JSONObject jsonObject = new JSONObject(dataString);
			final int FLG = jsonObject.getInt(baseFlags.getFLG());
			final String MSG = jsonObject.getString(baseFlags.getMSG());
			// The result is never used here, but reading it still makes the key mandatory: a
			// missing key throws JSONException and gives code 253.
			@SuppressWarnings("unused")
			final String RES = jsonObject.getString(baseFlags.getRES());
			
			if(1 == FLG){
				// 成功，解析成对应的数据模型
				Log.v(TAG, ".......parse() parse begin");
				ShareTagBean dataModel = new ShareTagBean();
				Gson gson = new Gson();
				// Gson gets the whole envelope, so the bean's fields must match top-level response
				// keys.
				dataModel = gson.fromJson(dataString, dataModel.getClass());
				resultData = dataModel;
				Log.v(TAG, ".......parse() parse over");
				
			}else if (2 == FLG) {
				resultData = DataConfig.setResultFail(FLG, MSG);
			
			}else{
				// An empty or missing-text message always drops to COMM_FAIL with no text,
				// whatever the flag.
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
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
			
		}finally {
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
