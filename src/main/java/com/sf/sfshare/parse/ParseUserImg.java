/*
 * Reads a response stream holding one user's profile and returns it as a FriendinfoBean, or a
 * failure result. parse checks the flag and message fields. On success it hands the result field's
 * text to parseFriendInfo, which copies each known key through parseData, so absent keys stay
 * null. Any exception during parsing becomes a failure with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseUserImg extends BaseParse {
	@Override
	public ResultData parse(InputStream is) {
		Log.v("ParseUserImg.........parse()");
		ResultData resultData = null;
		FriendinfoBean friendinfoBean;
		try {
			String dataString = parseInputStreamToString(is);
			BaseFlags baseFlags;
			baseFlags = BaseFlags.getInstance();
			Log.v("ParseUserImg.........parse()-->dataString=" + dataString);
			JSONObject jsonObject;
			jsonObject = new JSONObject(dataString);
			int flg = jsonObject.getInt(baseFlags.getFLG());
			// The message is read before the flag test, so a response lacking it fails with code
			// 253 even when the flag is 1.
			String msg = jsonObject.getString(baseFlags.getMSG());
			if (1 != flg) {
				if (TextUtils.isEmpty(msg))
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				else
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
			} else {
				Log.v("ParseUserImg.........parse() begin");
				friendinfoBean = parseFriendInfo(jsonObject.getString(baseFlags
						.getRES()));
				Log.v("ParseUserImg.........parse() parse over");
				
				resultData = friendinfoBean;
				is.close();
			}
		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		}
		return resultData;
	}

	private FriendinfoBean parseFriendInfo(String friendInfoStr) {
		FriendinfoBean bean = new FriendinfoBean();
		try {
			JSONObject jsonObject = new JSONObject(friendInfoStr);

			bean.setUserid(parseData(jsonObject, "userid"));
			bean.setUsername(parseData(jsonObject, "username"));
			bean.setRank(parseData(jsonObject, "rank"));
			bean.setPhone(parseData(jsonObject, "phone"));
			bean.setUsr_img(parseData(jsonObject, "usr_img"));
			bean.setEmail(parseData(jsonObject, "email"));
			// The server key true_name feeds the nickname property.
			bean.setNickname(parseData(jsonObject, "true_name"));
			bean.setDeclaration(parseData(jsonObject, "declaration"));

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error while reading the fields discards the partly filled bean, so parse then
			// returns null as its result.
			bean = null;
		}
		return bean;
	}

	/**
	 * Returns null for an absent key instead of letting getString throw.
	 */
	private String parseData(JSONObject jb, String name) throws JSONException {
		String result = null;
		if (jb.has(name))
			result = jb.getString(name);
		return result;
	}
}
