/*
 * Turns the reply for the list of items the user shared into MyShareListData or a failure
 * ResultData. It reads the flag and message fields named by BaseFlags, maps the result field with
 * Gson on flag 1, and otherwise builds a failure. Any exception, including mapping errors, becomes
 * one failure code.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.MyShareListData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 我分享的物品列表页面（待领取，未选择，已领取）
 */
public class MyShareListParse  extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		
		ResultData resultData ;
		try {
			String jsonStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject jobject = new JSONObject(jsonStr);
			int flag = jobject.getInt(baseFlags.getFLG());
			String msg = jobject.getString(baseFlags.getMSG());
			if (1 == flag) {

				// parse Json data to object
				Gson gson = new Gson();
				// The result field is fetched as a string and mapped onto MyShareListData, and
				// that object is returned as the ResultData.
				resultData = gson
						.fromJson(jobject.getString(baseFlags.getRES()),
								MyShareListData.class);
				inputStream.close();

			} else {
				// Both branches share one failure code; only whether the message text is attached
				// differs.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(
							101, null);
				} else {

					resultData = DataConfig.setResultFail(
							101, msg);

				}
			}
		} catch (Exception e) {
			// Read errors, missing keys and Gson errors all collapse into this one failure result.
			resultData = DataConfig.setResultFail(
					253, null);
		}
		
		
		return resultData;
	}

	
}
