/*
 * Parses a user-information response into a UserInfoBean. On flag 1, Gson maps the result field,
 * and then the userLevelDetail string is parsed again on its own into a UserLevelDetailBean and
 * attached to the user bean. Any other flag returns code 300 with the server message, and any
 * exception becomes code 253. The finally block closes the stream.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 解析用户等级称号的信息
 *
 */
public class ParseFlowerInfo extends BaseParse {
	
	/**
	 * Implements of ResultData parse(InputStream input);
	 */
	@Override
	public ResultData parse(InputStream input) {
		Log.v("ParseUserNumInfo.........parse()");
		ResultData resultData = null;
		
		try {
			// 将输入流转换为String类型
			String dataStr = parseInputStreamToString(input);

			BaseFlags baseflg = BaseFlags.getInstance();
			Log.v("ParseUserNumInfo.........parse()-->dataString=" + dataStr);
			JSONObject jsObj = new JSONObject(dataStr);
			int flg = jsObj.getInt(baseflg.getFLG());
			String rspMsg = jsObj.getString(baseflg.getMSG());

			if (1 != flg) {
				return DataConfig.setResultFail(300, rspMsg);
			}

			Gson gson = new Gson();
			String beeninData = jsObj.getString(baseflg.getRES()).toString();
			resultData = gson.fromJson(beeninData, UserInfoBean.class);

			JSONObject resJsonObject = jsObj.getJSONObject(baseflg.getRES());
			// getString requires the userLevelDetail key here; if it is absent, the exception
			// reaches the catch below and the whole result becomes a 253 failure.
			String levelJsonData = resJsonObject.getString("userLevelDetail");
			((UserInfoBean) resultData).setUserLevelDetail(parseUserLevelDetail(levelJsonData));

		} catch (Exception e) {
			// Unlike the other parsers, this catch logs nothing before returning the failure.
			resultData = DataConfig.setResultFail(253,
					null);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ie) {
				ie.printStackTrace();
			}
		}
		return resultData;
	}

	/**
	 * Returns null instead of throwing when Gson cannot map the text, so the user bean is then
	 * given a null level detail.
	 */
	private UserLevelDetailBean parseUserLevelDetail(String data) {
		UserLevelDetailBean userLevelDetailBean = null;
		try {
			Gson gson = new Gson();
			userLevelDetailBean = gson.fromJson(data, UserLevelDetailBean.class);
		} catch(JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userLevelDetailBean;
	}
}
