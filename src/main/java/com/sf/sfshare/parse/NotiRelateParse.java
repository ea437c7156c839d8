/*
 * Turns the reply for the related-notice message page into a RelatedBean or a failure ResultData.
 * On flag 1 it takes the result field as a JSON object, turns it back into text and maps it with
 * Gson. Any other flag is returned as a failure carrying the server's own flag and message. A read
 * error returns null, a JSON error returns a parse failure, and the finally block closes the
 * stream.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.index.bean.RelatedBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取相关通知的消息页的数据解析
 */
public class NotiRelateParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();

		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("ChannelParse ... parse() dataStr=" + dataStr);
			JSONObject jobject = new JSONObject(dataStr);
			int flag = jobject.getInt(baseFlags.getFLG());
			// The value is discarded and the call only checks that a message key exists; without
			// it even a success reply ends in the JSONException branch.
			jobject.getString(baseFlags.getMSG());
			if (1 == flag) {
				// getJSONObject requires the result to be an object; a string, array or null value
				// throws JSONException.
				JSONObject res = jobject.getJSONObject(baseFlags.getRES());
				Gson gson = new Gson();
				resultData = gson.fromJson(
						res.toString(), RelatedBean.class);
				inputStream.close();

			} else {
				// Any flag other than 1, including 0 and 2, is passed through unchanged with the
				// server message.
				resultData = DataConfig.setResultFail(flag, jobject.getString(baseFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Callers get null here, not a failure ResultData, so they must check for null; the
			// finally block still runs before the method returns.
			return null;

		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(
					253, null);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputStream = null;
			}
		}
		return resultData;
	}

}
