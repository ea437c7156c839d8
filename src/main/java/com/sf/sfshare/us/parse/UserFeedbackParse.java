/*
 * Reads the response into a string, checks its flag and message with org.json, and when the flag
 * is 1 binds the string to UserFeedbackData with Gson. Any other flag returns a COMM_FAIL result
 * with the message, or null when the message is empty. Any exception, including a JSON or Gson
 * syntax error, yields code 253.
 */
package com.sf.sfshare.us.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.us.bean.UserFeedbackData;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户反馈解析
 * 
 */
public class UserFeedbackParse extends BaseParse {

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

				if (TextUtils.isEmpty(desc)) {
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL,
							null);
				} else {
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL,
							desc);
				}

				return result;
			}

			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			// Gson reads "res" as one object whose "feedbacks" and "marquees" arrays fill
			// UserFeedbackWithMarqueeBean.
			result = gson.fromJson(resultStr, UserFeedbackData.class);
			inputStream.close();
		} catch (Exception e) {
			result = DataConfig.setResultFail(253,
					null);
		}
		return result;
	}

}
