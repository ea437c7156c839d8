/*
 * Parses a JSON response envelope into a CityServiceTimeInfoBean when the flag is 1. For any other
 * flag it builds a failure ResultData from the flag and the message. Only IOException,
 * JSONException and JsonSyntaxException are caught, so any other runtime exception goes to the
 * caller. The finally block still closes the stream first.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.CityServiceTimeInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CityServiceTimeParse extends BaseParse {

	private static final String TAG = "CityServiceTimeParse";

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();
		try {
			String dataStr = parseInputStreamToString(inputStream);
			// Logs the whole raw response text at verbose level.
			Log.v(TAG, ".......parse() dataStr=" + dataStr);
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());
			// The result key is read before the flag is checked. A failure response with no result
			// key therefore throws JSONException and returns 253 instead of its own flag.
			String res = json.getString(baseFlags.getRES());
			if (1 == flg) {// 成功
				Log.v(TAG, ".......parse() parse begin");
				CityServiceTimeInfoBean serviceTimeInfo = new CityServiceTimeInfoBean();
				Gson gson = new Gson();
				serviceTimeInfo = gson.fromJson(res,CityServiceTimeInfoBean.class);
				Log.v(TAG, ".......parse() parse over");
				resultData = serviceTimeInfo;
			} else {// 获取失败
				// Flag 2 keeps its value and message. Other failing flags map to 101, and the
				// message is kept only when the flag is 0 and the message is non-empty, for
				// example flag 0 with "x" gives 101 with "x", while flag 3 with "x" gives 101 with
				// null.
				if (flg == 2) {
					resultData = DataConfig.setResultFail(flg, msg);
				} else if (TextUtils.isEmpty(msg)) {// 错误信息为空时的提示
					resultData = DataConfig.setResultFail(
							101, null);
				} else if (flg == 0) {// 返回flg值为0时，提示错误信息
					resultData = DataConfig.setResultFail(
							101, msg);
				} else {
					resultData = DataConfig.setResultFail(
							101, null);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(
					253, null);
		} catch (JsonSyntaxException e) {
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
			}
		}
		return resultData;
	}

}
