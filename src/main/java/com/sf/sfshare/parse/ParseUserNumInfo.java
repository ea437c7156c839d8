/*
 * Parses a response stream into a UserNumInfoBean. The flag and message fields are both required.
 * A flag other than 1 returns a failure with code 300 and the message, and any exception during
 * reading or mapping returns code 253. The stream is closed in the finally block on every path,
 * including the early return.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UserNumInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ParseUserNumInfo extends BaseParse {
	@Override
	public ResultData parse(InputStream is) {
		Log.v("ParseUserNumInfo.........parse()");
		ResultData resultData = null;
		try {
			String dataString = parseInputStreamToString(is);
			BaseFlags baseFlags;
			baseFlags = BaseFlags.getInstance();
			Log.v("ParseUserNumInfo.........parse()-->dataString=" + dataString);
			JSONObject jsonObject;
			jsonObject = new JSONObject(dataString);
			int flg = jsonObject.getInt(baseFlags.getFLG());
			String msg = jsonObject.getString(baseFlags.getMSG());
			if (1 != flg) {
				resultData = DataConfig.setResultFail(300, msg);
				return resultData;
			}
			Gson gson = new Gson();
			// getJSONObject requires the result field to be an object; an array or string there
			// throws and leads to code 253.
			resultData = gson.fromJson(jsonObject.getJSONObject(baseFlags.getRES()).toString(), UserNumInfoBean.class);

		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultData;
	}

}
