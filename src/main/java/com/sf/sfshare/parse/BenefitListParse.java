/*
 * Turns a benefit detail list response into a BenefitListInfoBean mapped from the result field.
 * Failure handling branches on the flag. Flag 2 is passed through with its message. Flag 0 with a
 * non-empty message becomes COMM_FAIL carrying that message, and every other case becomes
 * COMM_FAIL without text. I/O errors map to CONNECT_FAIL, org.json and Gson syntax errors map to
 * 253, and the finally block closes the stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.BenefitListInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 感恩明细列表
 */
public class BenefitListParse extends BaseParse{
	
	private static final String tag = "BenefitListParse";

	@Override
	public ResultData parse(InputStream instr){
		ResultData rData = new ResultData();
		try{
			String dataStr = parseInputStreamToString(instr);
			Log.v(tag, ".......parse() dataStr=" + dataStr);
			BaseFlags flags = BaseFlags.getInstance();
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());
			String msg = jobj.getString(flags.getMSG());
			if(1 != flg){
				// Example: flag 2 with message "x" returns code 2 and "x", while flag 3 with "x"
				// returns COMM_FAIL and no message.
				if(flg == 2){
					rData = DataConfig.setResultFail(flg, msg);
				}else{
					if(TextUtils.isEmpty(msg)){
						rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}else{
						if(flg == 0){
							rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
						}else{
							rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
						}
					}
				}
			}else{
				Log.v(tag, ".......parse() parse begin");
				rData = new BenefitListInfoBean();
				Gson gson = new Gson();
				// Gson builds the bean from the result string; text it cannot read raises
				// JsonSyntaxException, which the catch below reports as 253.
				rData = gson.fromJson(jobj.getString(flags.getRES()), BenefitListInfoBean.class);
				Log.v(tag, ".......parse() parse over");
			}
		}catch(IOException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		}catch(JSONException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(253, null);
		}catch(JsonSyntaxException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(253, null);
		}finally{
			if(instr != null){
				try{
					instr.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		return rData;
	}
}
