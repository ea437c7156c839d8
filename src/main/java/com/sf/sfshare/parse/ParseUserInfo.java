/*
 * Parses a response stream into a UserData object with Gson. A flag other than 1 becomes a failure
 * with code 300 and the server message. Any exception, including a missing flag or message field,
 * becomes code 253. The finally block closes the stream whether parsing succeeds, fails or returns
 * early.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.usercenter.bean.UserData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ParseUserInfo extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		ResultData resultData = null;
		try {
			String dataStr = parseInputStreamToString(is);

			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());

			if (1 != flg) {
				resultData = DataConfig.setResultFail(300, msg);
				return resultData;
			}
			Gson gson = new Gson();
			// getString gives the result object's JSON text for Gson.
			resultData = gson.fromJson(json.getString(baseFlags.getRES()),
					UserData.class);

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
