/*
 * Turns a response stream into a BeeninDataBean. The body is read as text and parsed as JSON, and
 * its flag field decides the outcome: a failure result carrying the message, or a bean mapped by
 * Gson from the result object. The finally block closes the stream on every path.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.BeeninDataBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseBeenindata extends BaseParse {
	private static final String TAG = "ParseBeenindata";
	
	/**
	 * Implements of ResultData parse(InputStream input);
	 */
	@Override
	public ResultData parse(InputStream input) {
		ResultData resultData = null;
		try {
			// 将输入流转换为String类型
			String dataStr = parseInputStreamToString(input);

			BaseFlags baseflg = BaseFlags.getInstance();
			Log.v("ParseSubmitShare ... parse() dataStr=" + dataStr);
			JSONObject jsObj = new JSONObject(dataStr);
			int flg = jsObj.getInt(baseflg.getFLG());
			String rspMsg = jsObj.getString(baseflg.getMSG());

			// Any flag other than 1 returns early, with the flag itself as the fail code; the
			// finally block still closes the stream.
			if (1 != flg) {
				return DataConfig.setResultFail(flg,
						jsObj.getString(baseflg.getMSG()));
			}

			Gson gson = new Gson();
			String beeninData = jsObj.getJSONObject(baseflg.getRES()).toString();
			// The cast on the next line relies on this assignment producing a BeeninDataBean, and
			// the response message is then stored in it as its content.
			resultData = gson.fromJson(beeninData, BeeninDataBean.class);
			((BeeninDataBean)resultData).setContent(rspMsg);
		} catch (IOException ie) {
			ie.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			resultData = DataConfig.setResultFail(253,
					null);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		return resultData;
	}
}
