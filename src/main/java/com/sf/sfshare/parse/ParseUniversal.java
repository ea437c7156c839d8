/*
 * Turns a response stream into a list of objects of a caller-chosen type. The stream is read to a
 * string and parsed as JSON, and the flag field, whose key comes from BaseFlags, decides the
 * outcome. Any flag other than 1 yields a failure carrying the server message. A flag of 1 makes
 * Gson convert each element of the result array into the target class, and the elements are
 * collected in a CommListResultData. The finally block closes the stream whenever it is non-null.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUniversal<T> extends BaseParse {
	private Class<T> mClass;

	public ParseUniversal(Class<T> c) {
		this.mClass = c;
	}

	@Override
	public ResultData parse(InputStream is) {
		ResultData resultData = null;
		try {
			String dataStr = parseInputStreamToString(is);

			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("ParseMessage ... parse() dataStr=" + dataStr);

			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());

			if (1 != flg) {
				String msg = json.getString(baseFlags.getMSG());

				resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				return resultData;
			}

			JSONArray res = json.getJSONArray(baseFlags.getRES());
			int len = res.length();
			Gson gson = new Gson();
			CommListResultData<T> data = new CommListResultData<T>();

			resultData = data;
			T tt;
			for (int i = 0; i < len; i++) {
				String str = res.getJSONObject(i).toString();
				tt = gson.fromJson(str, mClass);
				data.addData(tt);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Read failures map to CONNECT_FAIL, while malformed JSON or missing fields map to
			// code 253.
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		return resultData;
	}

}
