/*
 * Reads a JSON response envelope from the stream and turns it into a ResultData. When the flag is
 * 1, the text under the result key is mapped by Gson into a ChannelInfoBean, which is returned as
 * the result. Any other flag becomes a failure ResultData built from the flag and the message.
 * Read and parse errors are caught and also become failure results, and the finally block closes
 * the stream on every path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ChannelInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ChannelParse extends BaseParse {
	private static final String TAG = ChannelParse.class.getName();

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();
		try {
			String dataStr = parseInputStreamToString(inputStream);
			Log.v(TAG, ".......parse() ready");
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);
			// The flag, message and result key names come from the BaseFlags singleton. getInt and
			// getString throw if a key is missing, so even a failure response must carry all three
			// keys, or the generic catch returns code 253.
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());
			String res = json.getString(baseFlags.getRES());
			if (1 == flg) {// 成功
				Log.v(TAG,  ".......parse() parse begin");
				ChannelInfoBean channelData = new ChannelInfoBean(); 
				Gson gson = new Gson();
				// Gson parses the string stored under the result key and builds a new bean, so the
				// bean created on the line above is replaced.
				channelData = gson.fromJson(res, channelData.getClass()); 
				Log.v(TAG,  ".......parse() parse over");
				resultData = channelData;
			} else {// 获取失败
				// Flag 2 is passed through with its own value and message. Every other failing
				// flag maps to 101, and the server message is kept only when the flag is 0 and the
				// message is non-empty.
				if (flg == 2) {
					resultData = DataConfig.setResultFail(flg, msg);
				} else if (TextUtils.isEmpty(msg)) {// 错误信息为空时的提示
					resultData = DataConfig
							.setResultFail(
									101,
									null);
				} else if (flg == 0) {// 返回flg值为0时，提示错误信息
					resultData = DataConfig
							.setResultFail(
									101,
									msg);
				} else {
					resultData = DataConfig
							.setResultFail(
									101,
									null);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException while reading maps to CONNECT_FAIL. Any other exception, such as a
			// JSON or Gson error, falls to the next catch and maps to 253.
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		} catch (Exception e) {
			e.printStackTrace();
			resultData = DataConfig
					.setResultFail(253, null);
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
