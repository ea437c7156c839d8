/*
 * Converts a share-detail response into a ShareDetailBean or a failure ResultData. It first checks
 * the envelope's flag, message and result fields. Flag 1 maps the result text with Gson. Flag 2
 * reports itself with its message. Any other flag reports COMM_FAIL. Read errors give
 * CONNECT_FAIL, and every other exception gives code 253. The input stream is always closed before
 * returning.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareDetailBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ShareDetailParse extends BaseParse{
	
	private static final String TAG = ShareDetailParse.class.getName();

	@Override
	public ResultData parse(InputStream inputStream) {
		
		ResultData resultData = new ResultData();
		
		try{
			final String dataString = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			
			JSONObject jsonObject = new JSONObject(dataString);
			final int FLG = jsonObject.getInt(baseFlags.getFLG());
			final String MSG = jsonObject.getString(baseFlags.getMSG());
			// The result is read even when the flag reports failure, so a response missing this
			// key ends as code 253 rather than as its flag's failure.
			final String RES = jsonObject.getString(baseFlags.getRES());
			
			if(1 == FLG){
				// 成功，解析成对应的数据模型
				Log.v(TAG, ".......parse() parse begin");
				ShareDetailBean dataModel = new ShareDetailBean();
				Gson gson = new Gson();
				// The pre-built instance is discarded; only its runtime class tells Gson what to
				// create.
				dataModel = gson.fromJson(RES, dataModel.getClass());
				resultData = dataModel;
				Log.v(TAG, ".......parse() parse over");
			}else if (2 == FLG) {
				resultData = DataConfig.setResultFail(FLG, MSG);
			
			}else{
				if(TextUtils.isEmpty(MSG)){
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				
				}else{
					// Worked case: flag 0 with message "none" keeps "none", and flag 5 with the
					// same message gives COMM_FAIL with a null message.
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
			
		} catch (Exception e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253,
					null);
			
		}finally{
			// A failure while closing is only printed and does not change the result already
			// chosen.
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
