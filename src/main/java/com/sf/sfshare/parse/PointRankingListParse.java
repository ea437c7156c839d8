/*
 * Parses a response stream holding a points ranking into a PointRankingData via Gson. A flag other
 * than 1 gives a COMM_FAIL result, which carries the server message only when it is non-empty. Any
 * exception gives code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.PointRankingData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class PointRankingListParse extends BaseParse {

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
				// TextUtils.isEmpty treats both null and the empty string as empty, so such a
				// message is replaced by null.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				} else {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				}
			} else {

				Gson g = new Gson();
				resultData = g.fromJson(json.getString(baseFlags.getRES()),
						PointRankingData.class);
				is.close();
			}
		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		}
		return resultData;
	}

}
