/*
 * Reads the response into a string, checks its flag and message with org.json, and when the flag
 * is 1 binds the string to UserFeedbackDetailData with Gson. Any other flag yields a failure with
 * the literal code 101, carrying the message or null when it is empty. Any exception, such as a
 * missing key or bad JSON, yields code 253.
 */
package com.sf.sfshare.us.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.us.bean.UserFeedbackDetailData;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户反馈详情解析
 * 
 */
public class FeedbackDetailParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData result = null;

		String resultStr = "";

		try {
			resultStr = parseInputStreamToString(inputStream);
			BaseFlags bf = BaseFlags.getInstance();
			JSONObject resultJson = new JSONObject(resultStr);
			int flg = resultJson.getInt(bf.getFLG());
			String desc = resultJson.getString(bf.getMSG());
			if (1 != flg) {
				// Example: flag 0 with message "" gives setResultFail(101, null), and flag 0 with
				// message "x" gives setResultFail(101, "x").
				if (TextUtils.isEmpty(desc)) {
					result = DataConfig.setResultFail(
							101, null);
				} else {
					result = DataConfig.setResultFail(
							101, desc);
				}
				return result;
			}
			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			result = gson.fromJson(resultStr, UserFeedbackDetailData.class);
			inputStream.close();
		} catch (Exception e) {
			result = DataConfig.setResultFail(253,
					null);
		}
		return result;
	}

}
