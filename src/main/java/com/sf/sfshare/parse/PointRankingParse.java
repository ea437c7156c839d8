/*
 * Parses a response stream into an ArrayListBean of PointRankingBean entries. The flag field picks
 * the outcome. A flag of 1 builds the list element by element through setObjectValue and
 * getElementValue, and a flag of 2 returns a failure carrying that flag and the message. Other
 * values give COMM_FAIL, keeping the message only when the flag is 0 and the message is non-empty.
 * Read errors map to CONNECT_FAIL and JSON errors to code 253, and the finally block closes the
 * stream whenever it is non-null.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ArrayListBean;
import com.sf.sfshare.bean.PointRankingBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointRankingParse extends BaseParse {
	private static final String TAG = "PointRankingParse";

	@Override
	public ResultData parse(InputStream is) {
		// Created up front so the success branch can fill it in place; every failure path replaces
		// it.
		ResultData resultData = new ArrayListBean();
		try {

			String dataStr = parseInputStreamToString(is);// 读取字串符流

			Log.v(TAG + ".......parse() dataStr=" + dataStr);

			BaseFlags baseFlags = BaseFlags.getInstance();
			JSONObject json = new JSONObject(dataStr);

			int flg = json.getInt(baseFlags.getFLG());// 取到标志位的值
			String msg = json.getString(baseFlags.getMSG());

			if (1 != flg) {
				// Flag 2 is passed through as the failure code, unlike the other non-success
				// values, which all collapse into COMM_FAIL.
				if (flg == 2) {
					resultData = DataConfig.setResultFail(flg, msg);
					return resultData;
				}
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				} else {
					if (flg == 0) {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
					} else {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}
				}
			} else {
				Log.v(TAG + ".......parse() parse begin");

				// The cast throws ClassCastException if the result field is not an array; that
				// exception is not caught here and leaves parse after the finally block runs.
				JSONArray res = (JSONArray) json.get(baseFlags.getRES());// 取到key的值
				int len = res.length();
				ArrayList<PointRankingBean> pointRankingList = new ArrayList<PointRankingBean>();
				PointRankingBean pointRankingInfo = null;
				JSONObject temp;
				for (int i = 0; i < len; i++) {
					temp = (JSONObject) res.get(i);
					pointRankingInfo = setObjectValue(temp);
					// An entry whose fields fail to read is added as null, so the list length
					// always equals the array length.
					pointRankingList.add(pointRankingInfo);
				}
				((ArrayListBean) resultData).setListBean(pointRankingList);
				Log.v(TAG + ".......parse() parse over");
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultData;
	}

	private PointRankingBean setObjectValue(JSONObject jb) {
		PointRankingBean bean = new PointRankingBean();

		try {
			bean.setUserId(getElementValue(jb, "userId"));
			bean.setUserName(getElementValue(jb, "userName"));
			bean.setUpdateAt(getElementValue(jb, "updateAt"));
			bean.setCreateAt(getElementValue(jb, "createAt"));
			bean.setPoint(getElementValue(jb, "point"));
			bean.setUser_img(getElementValue(jb, "user_img"));
			bean.setNickName(getElementValue(jb, "nickName"));

		} catch (JSONException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	private String getElementValue(JSONObject jb, String elementKey)
			throws JSONException {
		String result = null;
		if (jb.has(elementKey)) {
			result = jb.getString(elementKey);
		}
		return result;
	}
}
