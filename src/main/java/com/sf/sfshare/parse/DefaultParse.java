/*
 * Checks only the flag of a JSON response and ignores any result data. Flag 1 yields an empty
 * ResultData with no payload. Any other flag yields a failure carrying the server's flag and
 * message. A read error maps to CONNECT_FAIL, any other exception maps to 253, and the stream is
 * always closed.
 */
package com.sf.sfshare.parse;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class DefaultParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData;
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);
			int flg = json.getInt(baseFlags.getFLG());
			if (1 == flg) {// 成功
				resultData = new ResultData();
			} else {
				// The message key is read only on this branch, so a success response may omit it.
				// On failure, a missing message throws JSONException, which the generic catch
				// turns into 253.
				resultData = DataConfig.setResultFail(flg,
						json.getString(baseFlags.getMSG()));
			}

		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		} catch (Exception e) {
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
