/*
 * Turns a collect response stream into a result: the body is read to a string, the flag and
 * message fields named by BaseFlags are read first, and only a flag of 1 lets Gson map that same
 * full body onto CollectBean. Any other flag becomes a failure carrying the flag and the server
 * message.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.found.bean.CollectBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 生活圈－收藏 数据解析类
*/
public class Act_CollectParse extends BaseParse{

	@Override
	public ResultData parse(InputStream instr){
		ResultData rData = null;
		try{
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			Log.e("FoundListParse ... parse() dataStr=" + dataStr);
			JSONObject jobj = new JSONObject(dataStr);
			
			// Both fields are required on every path; if either is absent, the JSONException
			// branch returns code 253 instead.
			int flg = jobj.getInt(flags.getFLG());
			String msg = jobj.getString(flags.getMSG());
			if(1 != flg){
					rData = DataConfig.setResultFail(flg, msg);
			}else{
				Gson gson = new Gson();
				// The whole top-level body is mapped, not a nested result field.
				rData = gson.fromJson(dataStr, CollectBean.class);
				instr.close();
			}
		}catch(IOException e){
			 e.printStackTrace();
			 // a read or close failure yields no result at all
			 rData = null;
		}catch(JSONException e){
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
