/*
 * Parses a comment list response. When the flag is 1, the value under the result key must be a
 * JSON object, and Gson maps its text into a CommentsListBean. Any other flag is passed through
 * unchanged as a failure with the server message.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.CommentsListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		// The result stays null on the IOException path, so callers must handle a null return as
		// well as a failure ResultData.
		ResultData resultData = null;

		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("CommentListParse ... parse() dataStr=" + dataStr);
			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());
			if (1 == flg) {// 成功
				// getJSONObject throws JSONException if the result value is missing or is not an
				// object, and that gives code 253.
				JSONObject jsonObjMsg = json.getJSONObject(baseFlags.getRES());
				Gson gson = new Gson();
				resultData = gson.fromJson(jsonObjMsg.toString(),
						CommentsListBean.class);
				inputStream.close();
			} else {// 失败
				// Unlike the other parsers, this one has no mapping to 101: the raw flag and
				// message reach setResultFail.
				resultData = DataConfig
						.setResultFail(flg, msg);
			}

		} catch (IOException e) {

			e.printStackTrace();
			// A read error returns null rather than a CONNECT_FAIL result.
			resultData = null;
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
