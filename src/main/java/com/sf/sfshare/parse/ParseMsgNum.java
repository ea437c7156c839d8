/*
 * Parses the message-count response: status 1 maps the result entry onto a UserInfoNumBean with
 * Gson and returns it as the result, any other status returns the server's code and message as a
 * failure, and read or JSON errors map to CONNECT_FAIL or 253, with the stream closed in finally.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UserInfoNumBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析消息数量的数据
 */
public class ParseMsgNum extends BaseParse {

	@Override
	public ResultData parse(InputStream inputstream) {
		ResultData data = null;
		try {
			String dataStr = parseInputStreamToString(inputstream);
			Log.v("ParseMsgNum ... parse() dataStr=" + dataStr);

			BaseFlags baseFlags = BaseFlags.getInstance();

			JSONObject jsonObject = new JSONObject(dataStr);
			int code = jsonObject.getInt(baseFlags.getFLG());
			if (1 == code) {// 正确返回数据
				Gson gson = new Gson();
				// getString returns the result object as JSON text for Gson to map; a missing
				// result entry throws JSONException and gives failure 253.
				data = gson.fromJson(jsonObject.getString(baseFlags.getRES()), UserInfoNumBean.class);
				return data;
			} else {// 错误的数据
				String msg = jsonObject.getString(baseFlags.getMSG());
				data = DataConfig.setResultFail(code, msg);
			}
		} catch (IOException e) {
			e.printStackTrace();
			data = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			data = DataConfig.setResultFail(253, null);
		} finally {
			if (inputstream != null) {
				try {
					inputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

}
