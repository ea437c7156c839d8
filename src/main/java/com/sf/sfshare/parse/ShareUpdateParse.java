/*
 * Parses an update response. Flag 1 maps the result object into a ShareUpdateBean with Gson. Any
 * other flag gives COMM_FAIL carrying the server message. Every exception becomes code 253, and
 * the stream is closed before returning.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareUpdateBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ShareUpdateParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		Log.v("ShareUpdateParse.........parse()");
		ResultData resultData = new ResultData();
		try {
			final String dataString = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			// The full response body is written to the verbose log.
			Log.v("ShareUpdateParse.........parse()-->dataString="+dataString);
			JSONObject jsonObject = new JSONObject(dataString);
			final int FLG = jsonObject.getInt(baseFlags.getFLG());
			if (1 == FLG) {
				// 成功，解析成对应的数据模型
				final JSONObject RES = jsonObject.getJSONObject(baseFlags.getRES());
				ShareUpdateBean dataModel = new ShareUpdateBean();
				Gson gson = new Gson();
				dataModel = gson.fromJson(RES.toString(), dataModel.getClass());
				resultData = dataModel;
			} else {
				// The message is read only on failure, and flag 2 gets no separate handling,
				// unlike the other parsers.
				final String MSG = jsonObject.getString(baseFlags.getMSG());
				resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, MSG);
			}
		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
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
