/*
 * Turns a JSON response string into a ResultData. A flag other than 1 yields a common failure
 * carrying the server message, a flag of 1 maps the result field with Gson onto
 * ReputationCommentListData, and any exception yields failure code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ReputationCommentListData;
import com.sf.sfshare.data.BaseFlags;

import org.json.JSONObject;

/**
 * 声明功能 评论列表数据解析类
 */
public class ReputionCommentListParse extends BaseParse {
	@Override
	public ResultData parse(String data){
		ResultData result = null;
		try {
			BaseFlags flags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(data);
			int flg = json.getInt(flags.getFLG());
			String msg = json.getString(flags.getMSG());
			if (1 != flg) {
				if (!TextUtils.isEmpty(msg)) {
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				} else {
					result = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				}
			} else {
				Gson gson = new Gson();
				// Missing keys or malformed JSON throw here or above and end in the catch below.
				String resulitData = json.getString(flags.getRES());
				result = gson.fromJson(resulitData, ReputationCommentListData.class);
			}
		} catch (Exception e) {
			result = DataConfig.setResultFail(253, null);
		}
		return result;
	}

}
