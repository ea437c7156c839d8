/*
 * Parses the response to a share confirmation into one of three results chosen by the flag field.
 * On 1, the result object is mapped by Gson onto ShareSureData. On 10, a plain ResultData keeps
 * the flag as its fail code, together with the message, server time and base time. Any other flag
 * gives a failure result with that flag and message. Read errors give CONNECT_FAIL, any other
 * exception gives code 253, and the stream is closed afterwards.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ShareSureData;
import com.sf.sfshare.data.ShareSureFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 *@function 求分享编号<br>
 */
public class ParseShareSure extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {

		ResultData rd = null;
		String dataStr = null;
		ShareSureFlags dataFlags = ShareSureFlags.getInstance_2();

		try {
			dataStr = parseInputStreamToString(is);
			Log.e("ParseSubmitShare ... parse() dataStr=" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			int flg = jsonObject.getInt(dataFlags.getFLG());
			JSONObject res = null;
			if (1 == flg) {
				rd = new ShareSureData();
				Gson gson = new Gson();
				rd = gson.fromJson(jsonObject.getString(dataFlags.getRES()), ShareSureData.class);
			} else if (10 == flg) {
				// Flag 10 carries the server time and base time in the result object
				rd = new ResultData();
				rd.setFailCode(flg);
				rd.setFailInfo(jsonObject.getString(dataFlags.getMSG()));
				res = jsonObject.getJSONObject(dataFlags.getRES());
				rd.setContent(res.getString(dataFlags.getFLAG_SERVICETIME()));
				rd.setBaseTm(res.getString(dataFlags.getTM()));
			} else {
				rd = DataConfig.setResultFail(flg,
						jsonObject.getString(dataFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			rd = DataConfig
					.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (Exception e) {
			e.printStackTrace();
			rd = DataConfig
					.setResultFail(253, null);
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
