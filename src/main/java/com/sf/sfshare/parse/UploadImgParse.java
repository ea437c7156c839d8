/*
 * Turns a server JSON reply into an UploadImgBean built from the res object when the status flag
 * is 1. Other flags give COMM_FAIL, with the message if it is non-empty. Every exception, read
 * errors included, also gives COMM_FAIL, not 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UploadImgBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class UploadImgParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData;
		
		try {
			String dataStr = parseInputStreamToString(inputStream);
			// Logs the raw reply body.
			Log.v(dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);

			BaseFlags mBaseFlags = BaseFlags.getInstance();
			int flg = jsonObject.getInt(mBaseFlags.getFLG());
			// A missing flag or msg key throws, which gives COMM_FAIL.
			String msg = jsonObject.getString(mBaseFlags.getMSG());

			if (1 == flg) {
				Gson gson = new Gson();
				Log.v("LoginParse.........parse()" + " begin");
				// res must be a JSON object, and Gson maps only that object, not the whole reply.
				UploadImgBean uploadImgBean = gson.fromJson(jsonObject.getJSONObject(mBaseFlags.getRES()).toString(), UploadImgBean.class);
				Log.v("LoginParse.........parse()" + " parse over");
				resultData = uploadImgBean;
				// The stream is closed only after the bean is built; an exception from close lands
				// in the catch as COMM_FAIL.
				inputStream.close();
			} else {
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				} else {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				}

			}

		} catch (Exception e) {
			resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
		}

		return resultData;
	}

}
