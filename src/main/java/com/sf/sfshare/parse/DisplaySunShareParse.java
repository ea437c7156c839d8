/*
 * Parses a response for a list of shared displays. When the flag is 1, Gson maps the whole
 * response text, not just the result value, into a DisplaySunShareListBean. Other flags use the
 * same 2, 0 and 101 mapping as the channel and city parsers. IOException and JSONException are
 * caught, and the finally block closes a non-null stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.DisplaySunShareListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplaySunShareParse extends BaseParse {
	private static final String TAG = "DisplaySunShareParse";
	
	private String data;
	/**
	 * Stores the string in the field and runs parse with a null stream. The finally block skips
	 * closing when the stream is null.
	 */
	public void test(String data){
		this.data = data;
		parse((InputStream) null);
	}

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());
			if (1 == flg) {// 成功
				Log.v(TAG, ".......parse() parse begin");
				
				DisplaySunShareListBean displaySunShareListBean = new DisplaySunShareListBean();
				Gson gson = new Gson();
				// Because the full response is mapped, the bean's fields must match the top-level
				// envelope, including the flag and message keys.
				displaySunShareListBean = gson.fromJson(dataStr,
						DisplaySunShareListBean.class);
				
				Log.v(TAG, ".......parse() parse over");
				resultData = displaySunShareListBean;
			} else {// 获取失败
				// Flag 2 keeps its value and message. Flag 0 with a non-empty message gives 101
				// with that message. Every other case gives 101 with null.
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
