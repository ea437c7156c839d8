/*
 * Checks the server reply to a password change. Flag 1 yields an empty ResultData meaning success,
 * and any other flag yields a failure that carries the server message when there is one. Read,
 * JSON and any other exceptions all become a single failure code.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class ModifyPasswdParse extends  BaseParse{
	@Override
	public ResultData parse(InputStream inputStream) {
		Log.v("ModifyPasswdParse.........parse()");
		ResultData resultData;
		try {
			String tmp = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			Log.v("ModifyPasswdParse.........parse()-->dataString="+tmp);
			JSONObject jObject = new JSONObject(tmp);
			int flag = jObject.getInt(baseFlags.getFLG());
			String msg = jObject.getString(baseFlags.getMSG());
			if (1 == flag) {
				// A fresh ResultData with no payload stands for success; the reply body beyond the
				// flag is ignored.
				resultData = new ResultData();
			} else {
				// An empty message gives one failure code, and a non-empty message gives another
				// code plus the text.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(
							101, null);
				} else {
					resultData = DataConfig.setResultFail(
							400, msg);
				}
			}
		} catch (Exception e) {
			// The broad catch folds read errors, missing keys and malformed JSON into one result,
			// so callers cannot tell them apart.
			resultData = DataConfig.setResultFail(
					253, null);
		}
		return resultData;
	}

}
