/*
 * Turns the server reply for a message detail into a MessagesDetailBean or a failure ResultData.
 * parse reads the stream to text, checks the flag and message fields named by the BaseFlags
 * singleton, and on flag 1 has Gson map the whole reply onto the bean. Other flags, read errors
 * and JSON errors become failures, and the finally block closes the stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.MessagesDetailBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessagesDetailParse extends BaseParse{

	private static final String TAG = MessagesDetailParse.class.getName();
	
	@Override
	public ResultData parse(InputStream inputStream) {

		ResultData resultData = new ResultData();
		
		try {
			String dataStr = parseInputStreamToString( inputStream );
			Log.v(TAG, ".......parse() ready");
			
			BaseFlags	baseFlags = BaseFlags.getInstance();
			JSONObject jobject = new JSONObject(dataStr);
			int flag = -1;
			String msg = null;
						
			flag = jobject.getInt( baseFlags.getFLG() );
			// The message must be present even on success; a missing key throws JSONException and
			// yields the parse failure code.
			msg = jobject.getString( baseFlags.getMSG() );
			if (1 == flag) {
				Log.v(TAG, ".......parse() parse begin") ;
				//parse Json data to object
				MessagesDetailBean messagesBean = new MessagesDetailBean(); 
				Gson gson = new Gson();
				// The full reply text, not only the result field, is mapped, so the bean's fields
				// are filled from top-level keys such as the flag and message as well as any
				// nested result.
				messagesBean = (MessagesDetailBean) gson.fromJson(
						dataStr, messagesBean.getClass());

				resultData =  messagesBean;
				Log.v(TAG, ".......parse() parse over") ;
				
			} else if (flag == 2) {
				// Flag 2 forwards the server flag and message unchanged.
				resultData = DataConfig.setResultFail(flag, msg);
			} else {
				// For other flags the message survives only when the flag is 0 and the text is
				// non-empty; otherwise the failure has COMM_FAIL and no message.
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
			// A read failure is reported as a connection failure.
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			// The stream is closed on every path that reaches the finally block.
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
