/*
 * Reads a channel introduction response and maps its result field to ChannelInShareBean when the
 * flag is 1. The flag, message and result fields are all fetched before the flag is checked.
 * Failure flags follow these rules: 2 passes through with its message, 0 with a non-empty message
 * keeps that message under COMM_FAIL, and every other case drops the message.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 栏目介绍
 */
public class ChannelInShareParse  extends BaseParse {
	@Override
	public ResultData parse(InputStream instr){
		ResultData rData = null;
		try{
			String dataStr = parseInputStreamToString(instr);
			
			BaseFlags flags = BaseFlags.getInstance();
			
			JSONObject jobj = new JSONObject(dataStr);
			
			int flg = jobj.getInt(flags.getFLG());
			String msg = jobj.getString(flags.getMSG());
			// Because this read happens before the flag check, a failure response lacking the
			// result field ends as code 253 rather than with its own flag.
			String res = jobj.getString(flags.getRES());
			if(1 != flg ){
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
				Gson gson = new Gson();
				rData = gson.fromJson(res, ChannelInShareBean.class);
			}
		}catch(IOException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		}catch(Exception e){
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
