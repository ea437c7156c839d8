/*
 * Decodes a reply into a ScoreStarBean on success flag 1, or into a failure result that keeps the
 * server flag as its code. For example, flag 3 with message "x" gives failure code 3 with message
 * "x".
 */
package com.sf.sfshare.usercenter.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.usercenter.bean.ScoreStarBean;

import org.json.JSONObject;

public class WantAppraiseParse extends BaseParse {

	@Override
	public ResultData parse(String dataString) {
		ResultData resultData;
		try {
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject jsonObject = new JSONObject(dataString);
			int flg = jsonObject.getInt(baseFlags.getFLG());
			String msg = jsonObject.getString(baseFlags.getMSG());
			if (1 == flg) {
				JSONObject jsonObject2 = jsonObject
						.getJSONObject(baseFlags.getRES());
				Gson gson = new Gson();
				// The payload object is turned back into JSON text and parsed again by Gson into
				// the bean, so any mapping error is caught below as 253.
				resultData = gson.fromJson(jsonObject2.toString(),
						ScoreStarBean.class);
			} else {
				resultData = DataConfig.setResultFail(flg,
						jsonObject.getString(baseFlags.getMSG()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(
					253, null);
		}

		return resultData;
	}

}
