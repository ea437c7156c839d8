/*
 * Parses a response stream into a PositionBean with Gson. The flag and message fields are read
 * first. A flag other than 1 yields COMM_FAIL with the message, or with null when the message is
 * empty. On success the result field must be a JSON object, which is turned back into text and
 * mapped by Gson. Every exception, whether from reading, JSON or mapping, yields code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.PositionBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class PositionParse extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		Log.v("PositionParse.........parse()");
		ResultData resultData = null;
		try {
			String dataString = parseInputStreamToString(is);
			BaseFlags baseFlags;
			baseFlags = BaseFlags.getInstance();
			Log.v("PositionParse.........parse()-->dataString=" + dataString);
			JSONObject jsonObject;
			jsonObject = new JSONObject(dataString);
			int flg = jsonObject.getInt(baseFlags.getFLG());
			String msg = jsonObject.getString(baseFlags.getMSG());
			if (1 != flg) {
				if (TextUtils.isEmpty(msg))
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				else
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
			} else {
				Gson g = new Gson();
				Log.v("PositionBean.........parse() begin");
				String str = jsonObject.getJSONObject(baseFlags.getRES())
						.toString();
				resultData = g.fromJson(str, PositionBean.class);
				Log.v("PositionBean.........parse() parse over");
				// The stream is closed here only after a successful mapping.
				is.close();

			}

		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		}

		return resultData;

	}
}
