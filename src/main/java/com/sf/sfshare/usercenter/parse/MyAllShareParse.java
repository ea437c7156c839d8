/*
 * Maps a JSON reply onto MyAllShareData when its flag is 1, and onto a failure result otherwise.
 * Any exception while reading the flag, message or payload is swallowed without logging and
 * reported as code 253.
 */
package com.sf.sfshare.usercenter.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.usercenter.bean.MyAllShareData;

import org.json.JSONObject;

public class MyAllShareParse extends BaseParse {

	@Override
	public ResultData parse(String dataString) {
		ResultData resultData;
		try {
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject jsonObject = new JSONObject(dataString);
			int flg = jsonObject.getInt(baseFlags.getFLG());
			String msg = jsonObject.getString(baseFlags.getMSG());
			if (1 == flg) {
				Gson g = new Gson();
				resultData = g.fromJson(jsonObject.getString(baseFlags.getRES()), MyAllShareData.class);
				
			} else {
				
				// An empty message becomes null, so callers never receive an empty string; every
				// non-success flag is reported as 101, not as the flag itself.
				if (TextUtils.isEmpty(msg)) {
					msg = null;
				}
				resultData = DataConfig.setResultFail(
						101, msg);
				
			}
		} catch (Exception e) {
			resultData = DataConfig.setResultFail(
					253, null);
		}

		return resultData;
	}

}
