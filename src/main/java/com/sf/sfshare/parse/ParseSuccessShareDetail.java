/*
 * Builds the detail of a completed share from a server response. On flag 1, the result object is
 * split into the sharer's user info, the donation info and the list of application infos, each
 * mapped with Gson. These are put into one SuccessShareBean wrapped in a HomeDataBean. Nested
 * addresses, applicant users and image lists are parsed by separate helpers that return null on
 * bad or missing data instead of failing the whole parse. Only top-level read and JSON errors
 * become failure results, with CONNECT_FAIL or code 253, and the stream is closed afterwards.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.DonationInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.bean.SuccessShareBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.data.GoodsFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@function 成功分享的详情数据<br>
 */
public class ParseSuccessShareDetail extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		ResultData rd = null;
		GoodsFlags baseFlags = GoodsFlags.getInstance_2();
		String dataStr;

		try {
			dataStr = parseInputStreamToString(is);
			Log.v("GoodsParse ... parse() dataStr=" + dataStr);
			JSONObject jsonObject = new JSONObject(dataStr);
			int failcode = jsonObject.getInt(baseFlags.getFLG());
			if (1 == failcode) {
				JSONObject dataObject = jsonObject.getJSONObject(baseFlags.getRES());
				// parseData always returns a HomeDataBean, even when its own parsing stops early.
				rd = parseData(dataObject, baseFlags);
			} else {
				rd = DataConfig.setResultFail(failcode, jsonObject.getString(baseFlags.getMSG()));
			}
		} catch (IOException e) {
			e.printStackTrace();
			rd = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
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
	
	/**
	 * The steps run in order inside one try. If the donation key or the application array is
	 * missing, the SuccessShareBean is never added and an empty HomeDataBean comes back instead of
	 * a failure.
	 */
	private ResultData parseData(JSONObject jsonObject, GoodsFlags baseFlags) {
		HomeDataBean hd = new HomeDataBean();
		SuccessShareBean ssb = new SuccessShareBean();
		
		JSONObject tempObj = jsonObject;
		try {
			// The user-info helper catches its own errors, so a missing sharer leaves this null
			// and parsing continues.
			UserInfoBean userInfoBean = parseShareUserInfo(tempObj, baseFlags);
			ssb.setShareUserInfo(userInfoBean);
			
			String donationInfoString = tempObj.getString(baseFlags.getDONATIONINFO());
			DonationInfoBean donationInfoBean = parseDonationInfo(donationInfoString, baseFlags);
			ssb.setDonationInfoBean(donationInfoBean);
			
			JSONArray applicationInfosJSA = tempObj.getJSONArray(baseFlags.getAPPLICATIONINFOS());
			List<ApplicationInfoBean> applicationInfos = parseApplicationInfos(applicationInfosJSA, baseFlags);
			ssb.setApplicationInfos(applicationInfos);
			
			hd.addSSData(ssb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hd;
	}
	
	private List<ApplicationInfoBean> parseApplicationInfos(JSONArray applicationInfosJSA, GoodsFlags baseFlags) {
		List<ApplicationInfoBean> applicationInfos = null;
		int num = applicationInfosJSA.length();
		applicationInfos = new ArrayList<ApplicationInfoBean>();
		
		// Collects every entry that could be parsed; null if none could be parsed
		for(int i = 0; i < num; i ++) {
			JSONObject tempObject = null;
			try {
				tempObject = applicationInfosJSA.getJSONObject(i);
				
				Gson gson = new Gson();
				ApplicationInfoBean applicationInfoBean = gson.fromJson(tempObject.toString(), ApplicationInfoBean.class);
				// Address and applicant are read from the same entry Gson mapped; either may come
				// back null without dropping the entry.
				DetailAddressBean detailAdrBean = parseDetialAdress(new JSONObject(tempObject.toString()), baseFlags);
				applicationInfoBean.setDetailAddressBean(detailAdrBean);
				UserInfoBean applicationUserInfo = parseApplicationUserInfo(new JSONObject(tempObject.toString()), baseFlags);
				applicationInfoBean.setApplicationUserInfo(applicationUserInfo);
				
				applicationInfos.add(applicationInfoBean);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			} catch (JsonSyntaxException e) {
				// An entry whose fields do not map onto the bean is skipped the same way.
				e.printStackTrace();
			}
		}
		return applicationInfos.isEmpty() ? null : applicationInfos;
	}
	
	/**
	 * Reads the applicant's user info from the entry's application-user key; missing or unmappable
	 * data gives null.
	 */
	private UserInfoBean parseApplicationUserInfo(JSONObject jsonObject, GoodsFlags baseFlags) {
		UserInfoBean userInfoBean = null;
		Gson gson = new Gson();
		try {
			userInfoBean = gson.fromJson(jsonObject.getString(baseFlags.getAPPLICATIONUSERINFO()), UserInfoBean.class);

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoBean;
	}

	private DonationInfoBean parseDonationInfo(String jsonStr, GoodsFlags baseFlags) {
		DonationInfoBean donationInfoBean = null;
		Gson gson = new Gson();
		try {
			donationInfoBean = gson.fromJson(jsonStr, DonationInfoBean.class);
			// When Gson yields null there is nothing to attach the address and images to, so null
			// is returned at once.
			if (donationInfoBean == null) {
				return null;
			}
			// The same text is parsed again as a JSONObject for the address and image helpers. A
			// JSONException from that re-parse discards the bean already mapped and returns null.
			donationInfoBean.setDetailAddressBean(parseDetialAdress(new JSONObject(jsonStr), baseFlags));
			donationInfoBean.setImgsList(parseImgs(new JSONObject(jsonStr), baseFlags));
			return donationInfoBean;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private ArrayList<String> parseImgs(JSONObject tempObject, GoodsFlags baseFlags) {
		try {
			// A missing image key or any unreadable element returns null and drops the images
			// already collected, while an empty array gives an empty list.
			JSONArray imgsJS = tempObject.getJSONArray(baseFlags.getIMGS());
			int length = imgsJS.length();
			ArrayList<String> imgs = new ArrayList<String>();
			for(int i=0; i < length; i++) {
				String string = imgsJS.getString(i);
				imgs.add(string);
			}
			return imgs;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	private UserInfoBean parseShareUserInfo(JSONObject tempObject, GoodsFlags baseFlags) {
		UserInfoBean userInfoBean = null;
		Gson gson = new Gson();
		try {
			userInfoBean = gson.fromJson(tempObject.getString(baseFlags.getSHAREUSERINFO()), UserInfoBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfoBean;
	}
	
	/**
	 * Shared by the donation and application parsing; a missing address key, or text Gson cannot
	 * map, gives null.
	 */
	private DetailAddressBean parseDetialAdress(JSONObject tempObject, GoodsFlags baseFlags) {
		DetailAddressBean detailAddressBean = null;
		Gson gson = new Gson();
		try {
			detailAddressBean = gson.fromJson(tempObject.getString(baseFlags.getDETAILADDRESS()), DetailAddressBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detailAddressBean;
	}
	

}
