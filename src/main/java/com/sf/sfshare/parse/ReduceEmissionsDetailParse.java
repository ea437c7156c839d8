/*
 * Parses a response stream into a ReduceEmissionsDetailData with Gson. Both the flag and message
 * fields must be present. A flag other than 1 yields COMM_FAIL with the message, or with null when
 * it is empty, and on success Gson maps the result field's text. Any exception during these steps
 * yields code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ReduceEmissionsDetailData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class ReduceEmissionsDetailParse extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		ResultData resultData = null;
		try {
			String dataString = parseInputStreamToString(is);
			BaseFlags baseFlags;
			baseFlags = BaseFlags.getInstance();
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
				resultData = g.fromJson(jsonObject.getString(baseFlags.getRES()),
						ReduceEmissionsDetailData.class);
				// The stream is closed only on the success branch.
				is.close();

			}

		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		}
		return resultData;
	}
}
