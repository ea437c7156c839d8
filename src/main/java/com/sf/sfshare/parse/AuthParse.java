/*
 * Parses an authorization response into an AuthBean built from the nested result object. Failures
 * always report code 400. The server message is attached only when the flag is 0 and the message
 * is non-empty, so other flags, such as 2, reach the caller without text. Any exception, whether
 * from reading, JSON access or Gson, becomes code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.AuthBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class AuthParse extends BaseParse {

	@Override
	public ResultData parse(InputStream instr) {
		Log.v("AuthParse.........parse()");
		ResultData rData = null;
		try {
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			Log.v("AuthParse.........parse()-->dataString=" + dataStr);
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());
			String msg = jobj.getString(flags.getMSG());
			if (1 != flg) {
				if (TextUtils.isEmpty(msg)) {
					rData = DataConfig.setResultFail(400, null);
				} else {
					if(flg == 0){
						rData = DataConfig.setResultFail(400, msg);
					}else{
						rData = DataConfig.setResultFail(400, null);
					}
				}
			} else {
				Gson gson = new Gson();
				// The result must be a JSON object; otherwise getJSONObject throws and the catch
				// returns 253.
				rData = gson.fromJson(jobj.getJSONObject(flags.getRES()).toString(), AuthBean.class);
				instr.close();
			}
		} catch (Exception e) {
			rData = DataConfig.setResultFail(253, null);
		}
		return rData;
	}

}
