/*
 * Parses a comment-detail response: the JSON envelope's flag decides between a
 * ShareDetailCommentBean built by Gson from the result field and a failure ResultData. Flag 2
 * keeps its own value and message as the failure code. Other flags become COMM_FAIL, with the
 * message kept only for flag 0. The stream is closed in the finally block, so the caller cannot
 * read it afterwards.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareDetailCommentBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ShareDetailCommentParse extends BaseParse{
	
	private static final String TAG = ShareDetailCommentParse.class.getName();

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
			// All three keys are required, because getInt and getString throw when a key is
			// missing, and that lands in the generic handler below.
			final String RES = jsonObject.getString(baseFlags.getRES());
			
			if(1 == FLG){
				// 成功，解析成对应的数据模型
				Log.v(TAG, ".......parse() parse begin");
				ShareDetailCommentBean dataModel = new ShareDetailCommentBean();
				Gson gson = new Gson();
				// A mismatch between the result text and the bean's fields is thrown by Gson and
				// caught by the generic handler as code 253.
				dataModel = gson.fromJson(RES, dataModel.getClass());
				resultData = dataModel;
				Log.v(TAG, ".......parse() parse over");
			}else if (2 == FLG) {
				resultData = DataConfig.setResultFail(FLG, MSG);
			
			}else{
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
			
		} catch (Exception e) {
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
