/*
 * Turns a response stream into AboutUsData. The body is read to a string, its flag and message
 * fields are checked with org.json, and Gson binds that same string only when the flag is 1. Any
 * other flag returns a COMM_FAIL result carrying the message, or null if the message is empty. Any
 * exception yields code 253.
 */
package com.sf.sfshare.us.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.us.bean.AboutUsData;

import java.io.InputStream;

import org.json.JSONObject;

public class AboutUsParse extends BaseParse {


	@Override
	public ResultData parse(InputStream inputStream) {

		ResultData result = null;

		String resultStr = "";

		try {
			resultStr = parseInputStreamToString(inputStream);
			BaseFlags bf = BaseFlags.getInstance();

			JSONObject resultJson = new JSONObject(resultStr);
			// Key names come from BaseFlags; getInt and getString throw when a key is missing or
			// has the wrong type, which sends control to the catch.
			int flg = resultJson.getInt(bf.getFLG());
			String desc = resultJson.getString(bf.getMSG());

			if (1 != flg) {

				if(TextUtils.isEmpty(desc)){
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL,
							null);
				}
				else{
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL,
							desc);
				}
				
				return result;
			}

			GsonBuilder gsonb = new GsonBuilder();
			Gson gson = gsonb.create();
			result = gson.fromJson(resultStr, AboutUsData.class);
			inputStream.close();
		} catch (Exception e) {
			result = DataConfig.setResultFail(253,
					null);
		}

		return result;
	}

}
