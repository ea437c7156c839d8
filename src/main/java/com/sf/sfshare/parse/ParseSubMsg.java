/*
 * Parses a submit response. When the flag is 1, the result object is turned back into text and
 * mapped by Gson onto SubMesgRes, which is returned as the result. Otherwise the flag itself
 * becomes the fail code, with the server's message. IOException maps to CONNECT_FAIL and
 * JSONException to code 253, and the input stream is closed in every case.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function 非共享类型、共享取货<br>
 */
public class ParseSubMsg extends BaseParse {

	private static final String TAG = "ParseSubmitShare";

	@Override
	public ResultData parse(InputStream is) {
		ResultData rd = null;
		String dataStr = null;
		BaseFlags dataFlags = BaseFlags.getInstance();

		try {
			dataStr = parseInputStreamToString(is);
			Log.v("ParseSubMsg ... parse() dataStr=" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			int failcode = jsonObject.getInt(dataFlags.getFLG());
			if (1 == failcode) {
				JSONObject res = jsonObject.getJSONObject(dataFlags.getRES());
				Gson gson = new Gson();
				rd = gson.fromJson(res.toString(), SubMesgRes.class);
			} else {
				// The server's flag is passed through unchanged, so if the server sent 5 the
				// caller sees fail code 5.
				rd = DataConfig.setResultFail(failcode, jsonObject.getString(dataFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			rd = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			rd = DataConfig.setResultFail(253, null);
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return rd;
	}

}
