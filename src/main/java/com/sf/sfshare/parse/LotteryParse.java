/*
 * Turns the server reply for the lottery page into a LotteryInfoBean or a failure ResultData.
 * parse reads the stream to text and logs it, then reads the flag and message fields named by the
 * BaseFlags singleton. On flag 1 it maps the result field onto the bean with Gson. Other flags,
 * read errors and JSON errors become failures, and the stream is closed in the finally block.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.LotteryInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖 fragment 页面 解析
 */
public class LotteryParse extends BaseParse{
	
	private String data;
	private static final String TAG = "LotteryParse";
	public void test( String data ){
		this.data = data;
		
		parse((InputStream) null);
	}
	
	
	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();
	
		try {
			String dataStr = parseInputStreamToString( inputStream );
			// The whole raw reply is written to the verbose log, including any user data it
			// carries.
			Log.v(TAG, ".......parse() dataStr=" + dataStr);
			
			BaseFlags	baseFlags = BaseFlags.getInstance();
			JSONObject jobject = new JSONObject(dataStr);
			int flag = -1;
			String msg = null;
			
			// getInt and getString throw JSONException when the key is absent or of the wrong
			// type, so such a reply gets the parse failure code.
			flag = jobject.getInt( baseFlags.getFLG() );
			msg = jobject.getString( baseFlags.getMSG() );
			if (1 == flag) {
				Log.v(TAG, ".......parse() parse begin") ;
				//parse Json data to object
				LotteryInfoBean dataModel = new LotteryInfoBean(); 
				Gson gson = new Gson();
				// Unlike the detail parser, the result field is fetched only on flag 1, so a
				// failure reply needs just the flag and message.
				dataModel = (LotteryInfoBean) gson.fromJson(jobject.getString( baseFlags.getRES() ), dataModel.getClass());
				
				
				resultData =  dataModel;
				Log.v(TAG, ".......parse() parse over") ;
				
			} else if (flag == 2) {
				// Flag 2 keeps the server's flag and message as the failure.
				resultData = DataConfig.setResultFail(flag, msg);
			} else {
				// Any other flag gives COMM_FAIL, and the message text is kept only for flag 0
				// with a non-empty message.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				}else {
					if (flag == 0) {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
					}else {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);//unknown
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			// Runs after the catch blocks, so the stream is closed even when reading or parsing
			// failed.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputStream=null;
			}
		}
		return resultData;
	}

}
