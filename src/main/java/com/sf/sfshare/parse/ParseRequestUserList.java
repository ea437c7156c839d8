/*
 * Turns a server response listing the users attached to a share into a RequestUserListData. The
 * body is read as text and its flag field decides success. On success, the count and the user
 * array come from the result object under keys chosen by mShareType. Each array entry is mapped
 * with Gson and then given its detail address, parsed separately. Read and JSON errors become
 * failure results, and the stream is closed on every path.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.RequestUserListData;
import com.sf.sfshare.data.RequestUserListFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function 请求列表<br>
 */
public class ParseRequestUserList extends BaseParse {

	/**
	 * Selects which count key and which list key are read. Set it through the constructor or
	 * setShareType before parse runs.
	 */
	private int mShareType;

	public ParseRequestUserList(int shareType) {
		mShareType = shareType;
	}

	@Override
	public ResultData parse(InputStream is) {
		ResultData rd = null;
		String dataStr = null;
		RequestUserListFlags dataFlags = RequestUserListFlags.getInstance_2();

		try {
			dataStr = parseInputStreamToString(is);
			Log.v("ParseRequestUserList ... parse() dataStr=" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			int flg = jsonObject.getInt(dataFlags.getFLG());
			if (1 == flg) {
				rd = new RequestUserListData();
				JSONObject res = jsonObject.getJSONObject(dataFlags.getRES());
				((RequestUserListData) rd).setShareNum(res.getInt(getShareNumFlag(mShareType, dataFlags)));
				JSONArray jsonArr = res.getJSONArray(getShareUserFlag(mShareType, dataFlags));

				Gson gson = new Gson();
				RequestUserBean rub = null;
				JSONObject tempObj = null;
				int length = jsonArr.length();
				for (int i = 0; i < length; i++) {
					tempObj = jsonArr.getJSONObject(i);
					rub = gson.fromJson(tempObj.toString(), RequestUserBean.class);
					// Gson fills only the flat fields. The address is parsed on its own from the
					// same entry, and a missing or malformed address leaves it null without
					// dropping the user.
					rub.setDetailAddressBean(parseDetialAdress(tempObj, dataFlags));
					((RequestUserListData) rd).addRequestUser(rub);
				}
			} else {
				// Any flag other than 1 yields a COMM_FAIL result carrying the server's message
				// text.
				rd = DataConfig.setResultFail(DataConfig.COMM_FAIL, jsonObject.getString(dataFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			rd = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON or a missing key, whether the flag, the count or the list, maps to
			// code 253 rather than COMM_FAIL.
			rd = DataConfig.setResultFail(253, null);
		} finally {
			if(null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return rd;
	}

	private DetailAddressBean parseDetialAdress(JSONObject tempObject, RequestUserListFlags dataFlags) {
		DetailAddressBean detailAddressBean = null;
		Gson gson = new Gson();
		try {
			detailAddressBean = gson.fromJson(tempObject.getString(dataFlags.getFLAG_DETAILADDRESS()),
					DetailAddressBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailAddressBean;
	}

	private String getShareUserFlag(int shareType, RequestUserListFlags dataFlags) {
		String flag = null;
		// Types 1, 3, 5, 12 and 15 read the user list and types 2, 4 and 18 read the donation
		// list; any other type returns null.
		switch (shareType) {
		case 1:
		case 3:
		case 5:
		case 12:
		case 15:
			flag = dataFlags.getFLAG_USRLIST();
			break;
		case 2:
		case 4:
		case 18:
			flag = dataFlags.getFLAG_DONATIONLIST();
			break;
		}
		return flag;
	}

	private String getShareNumFlag(int shareType, RequestUserListFlags dataFlags) {
		String flag = null;
		switch (shareType) {
		case 1:
		case 3:
		case 5:
		case 12:
		case 15:
			flag = dataFlags.getFLAG_REQ_NUM();
			break;
		case 2:
		case 4:
		case 18:
			flag = dataFlags.getFLAG_SHARE_NUM();
			break;
		}
		return flag;
	}
	
	
	public void setShareType(int shareType) {
		mShareType = shareType;
	}

}
