/*
 * Parses a submit response that carries no data object. On flag 1 the message text becomes the
 * content of a fresh ResultData; otherwise the flag and message go to DataConfig.setResultFail.
 * IOException yields CONNECT_FAIL, JSONException yields code 253, and the stream is closed on all
 * paths.
 */
package com.sf.sfshare.parse;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function 非共享或完成类型的服务或物品<br>
 */
public class ParseSubmitShare extends BaseParse {

	private static final String TAG = "ParseSubmitShare";

	@Override
	public ResultData parse(InputStream is) {
		ResultData rd = new ResultData();
		String dataStr = null;
		BaseFlags dataFlags = BaseFlags.getInstance();

		try {
			dataStr = parseInputStreamToString(is);
			Log.v(TAG + " ... parse() dataStr=" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			int failcode = jsonObject.getInt(dataFlags.getFLG());
			// The message is read before the flag is checked, so a response without it fails with
			// code 253 even when the flag is 1.
			String msg = jsonObject.getString(dataFlags.getMSG());
			if (1 == failcode) {
				rd.setContent(msg);
			} else {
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
