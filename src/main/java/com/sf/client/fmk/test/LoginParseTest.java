/*
 * Turns a login reply stream into a result object. The JSON must have an int "flg" and a string
 * "msg". A flg of 0 gives fail code 300, and any other value maps the "res" object into a
 * LoginBean.
 */
package com.sf.client.fmk.test;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.LoginBean;

import java.io.InputStream;

import org.json.JSONObject;

/** 登录解析器 */
public class LoginParseTest extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		ResultData resultData = null;
		Log.v("LoginParse.........parse()");
		try{
			String jsonStr = parseInputStreamToString(is);
			JSONObject jobj = new JSONObject(jsonStr);
			int flg = jobj.getInt("flg");
			// The value is discarded, but the call still requires a "msg" key; without it, a
			// JSONException leads to code 253.
			jobj.getString("msg");
			// Example: {"flg":0,"msg":"x"} returns fail code 300 without reading "res".
			if(flg == 0){ //失败
				return DataConfig.setResultFail(300, null);
			}else{
				Gson gson = new Gson();
				Log.v("LoginParse.........parse() begin");
				resultData = gson.fromJson(jobj.getJSONObject("res").toString(), LoginBean.class);
				Log.v("LoginParse.........parse() parse over");
				is.close();
			}
			return resultData;
		}catch(Exception e){
			// Any failure ends here as code 253: an unreadable stream, malformed JSON, a missing
			// "flg" or "res", or a Gson mapping error.
			resultData = DataConfig.setResultFail(253, null);
		}
		return resultData;
	}

}
