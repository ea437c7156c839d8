/*
 * For check-in awards, reads the response and, when the flag is 1, maps the result field's value
 * into AwardData through its string form. Other flags give DataConfig.COMM_FAIL, with the message
 * attached if it is non-empty. Any exception gives 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.AwardData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

// 签到：获取赠送积分
public class AwardParse extends BaseParse {
	@Override
	public ResultData parse(InputStream instr) { // 数据解析
		ResultData rData = null;
		try {
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());
			String msg = jobj.getString(flags.getMSG());
			if (1 != flg) {
				if (TextUtils.isEmpty(msg)) {
					rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				} else {
					rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				}
			} else {
				Gson gson = new Gson();
				// get returns the raw value, so toString yields JSON text for an object value and
				// the plain text for a string value.
				rData = gson.fromJson(jobj.get(flags.getRES()).toString(), AwardData.class);
				instr.close();
			}
		} catch (Exception e) {
			rData = DataConfig.setResultFail(253, null);
		}
		return rData;
	}
}
