/*
 * Turns a server response stream into a ResultData. The text is read once and its flag and message
 * fields are checked. Only a flag of 1 lets Gson map the same text onto WaitRecieveOrSendData; any
 * other flag, or any exception, gives a failure result instead.
 */
package com.sf.sfshare.usercenter.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.usercenter.bean.WaitRecieveOrSendData;

import java.io.InputStream;

import org.json.JSONObject;

public class WaitRecieveOrSendParse extends BaseParse{
	 @Override
	 public ResultData parse(InputStream inputstream) {
			ResultData result = null;
		  try {
		  	    String responseInputStr = parseInputStreamToString(inputstream);
				BaseFlags baseFlag = BaseFlags.getInstance();
				JSONObject json = new JSONObject(responseInputStr);
				int flg = json.getInt(baseFlag.getFLG());
				// getString throws when the message key is absent, so a response without it falls
				// to the catch and gives code 253 even when the flag is 1.
				String ErrorMsg = json.getString(baseFlag.getMSG());
				if(1!=flg){
					if(TextUtils.isEmpty(ErrorMsg)){
						result = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}else{
						result = DataConfig.setResultFail(DataConfig.COMM_FAIL, ErrorMsg);
					}	
				}else{
					Gson gson = new Gson();
					result = gson.fromJson(responseInputStr, WaitRecieveOrSendData.class);
					inputstream.close();
				}	
			} catch (Exception e) {
				result = DataConfig.setResultFail(253, null);
			}	
		  return result;
		}

}
