/*
 * Maps an attention-list response to AttentionData by handing the entire body to Gson once the
 * flag equals 1. Any other flag yields DataConfig.COMM_FAIL, with the server message attached only
 * when it is non-empty. Every exception, including read and Gson errors, becomes code 253, and the
 * stream is closed only on the success path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.AttentionData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class AttentionListParse extends BaseParse {
	@Override
	public ResultData parse(InputStream instr) { // 数据解析
		ResultData rData = null;
		try {
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());
			// The message must be present even on success; if it is absent, the catch returns 253.
			String msg = jobj.getString(flags.getMSG());
			if (1 != flg) {
				if (TextUtils.isEmpty(msg)) {
					rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				} else {
					rData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				}
			} else {
				Gson gson = new Gson();
				rData = gson.fromJson(dataStr, AttentionData.class);
				instr.close();
			}
		} catch (Exception e) {
			rData = DataConfig.setResultFail(253, null);
		}
		return rData;
	}
}
