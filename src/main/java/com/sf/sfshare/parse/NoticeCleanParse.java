/*
 * Handles the reply to clearing unread notices. On flag 1 it maps the whole reply text onto a
 * NoticeCleanBean with Gson. Any other flag becomes a failure carrying the server flag and
 * message. A read error returns null, a JSON error returns a parse failure, and the finally block
 * closes the stream.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.NoticeCleanBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清除未读消息  解析类
 */
public class NoticeCleanParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();

		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("NoticeCleanParse ... parse() dataStr=" + dataStr);
			JSONObject jobject = new JSONObject(dataStr);
			int flag = jobject.getInt(baseFlags.getFLG());
			// The result is unused; the call only requires a message key, and its absence sends
			// even a success reply to the JSONException branch.
			jobject.getString(baseFlags.getMSG());
			if (1 == flag) {
				Gson gson = new Gson();
				// The whole reply text is mapped, so the bean is filled from top-level keys and
				// not from the result field alone.
				resultData = gson.fromJson(
						dataStr, NoticeCleanBean.class);
				inputStream.close();

			} else {
				// The server flag is kept as the failure code along with its message.
				resultData = DataConfig.setResultFail(flag, jobject.getString(baseFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Returns null rather than a failure ResultData, and the stream is still closed in the
			// finally block.
			return null;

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
				inputStream = null;
			}
		}
		return resultData;
	}

}
