/*
 * Parses a response stream into a RankBean holding a ranking list. A flag other than 1 returns a
 * failure whose code is the flag itself, together with the server message.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.index.bean.RankBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingPase extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		try {

			String dataStr = parseInputStreamToString(is);

			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("ChannelParse ... parse() dataStr=" + dataStr);

			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			String msg = json.getString(baseFlags.getMSG());

			if (1 != flg) {
				return DataConfig.setResultFail(flg,
						json.getString(baseFlags.getMSG()));
			}
			JSONArray res = json.getJSONArray(baseFlags.getRES());
			// Wraps the result array under a datalist key so Gson can map it onto RankBean as a
			// single object; for example, an array of two entries becomes an object whose datalist
			// field holds those two entries.
			String datalistStr = "{\"datalist\":" + res.toString() + "}";

			Gson gson = new Gson();
			RankBean rankBean = gson.fromJson(datalistStr, RankBean.class);
			is.close();
			return rankBean;

		} catch (IOException e) {
			// An IOException is only logged, so the method falls through to return null.
			e.printStackTrace();

		} catch (JSONException e) {
			e.printStackTrace();
			return DataConfig.setResultFail(253, null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;

	}

}
