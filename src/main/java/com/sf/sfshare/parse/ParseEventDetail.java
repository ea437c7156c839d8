/*
 * Reads an event-detail response and checks its flag. On success it maps the result object onto an
 * EventDetailInfoBean with Gson, adds the image URLs from the imgUrls array, and sets the two
 * flower flags through parseFlowerInfo. Any failure in these steps becomes a fail result instead
 * of an exception, and the finally block closes the input stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.EventDetailInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseEventDetail extends BaseParse {
	private static final String TAG = "ParseEventDetail";
	
	/**
	 * Implements of ResultData parse(InputStream input);
	 */
	@Override
	public ResultData parse(InputStream input) {
		ResultData resultData = null;
		try {
			String dataStr = parseInputStreamToString(input);

			Log.v(TAG, ".......parse() dataStr=" + dataStr);
			BaseFlags baseflg = BaseFlags.getInstance();
			JSONObject jsObj = new JSONObject(dataStr);
			int flg = jsObj.getInt(baseflg.getFLG());
			String rspMsg = jsObj.getString(baseflg.getMSG());

			// Only flag 2 passes its own code and message through. Every other flag that is not 1
			// maps to code 101, and the message is kept only when the flag is 0 and the message is
			// non-empty.
			if (1 != flg) {
				if( flg == 2 ){
					resultData = DataConfig.setResultFail(flg, rspMsg);
				}else if (TextUtils.isEmpty(rspMsg))
					resultData = DataConfig.setResultFail(
							101, null);
				else if (flg == 0) {
					resultData = DataConfig.setResultFail(
							101, rspMsg);
				} else {
					resultData = DataConfig.setResultFail(
							101, null);
				}
				return resultData;
			}
			
			Log.v(TAG, ".......parse() parse begin");
			JSONObject parsObject = jsObj.getJSONObject(baseflg.getRES());

			Gson parseGson = new Gson();
			EventDetailInfoBean eventDetailBean = parseGson.fromJson(
					parsObject.toString(), EventDetailInfoBean.class);
			
			// A missing imgUrls key throws JSONException, so the whole parse becomes a 253 failure
			// even though Gson has already built the bean.
			JSONArray imgUrlArray = parsObject.getJSONArray("imgUrls");// 取出图片地址列表
			for (int j = 0, size = imgUrlArray.length(); j < size; j++) {
				eventDetailBean.addImgUrl(imgUrlArray.getString(j));
			}

			// Runs after the URLs are added. Its errors are caught inside it, so a missing
			// flowerAction object leaves the flower flags unset by this step and does not fail the
			// parse.
			parseFlowerInfo(parsObject, eventDetailBean);
			
			Log.v(TAG, ".......parse() parse over");
			resultData = eventDetailBean;
		} catch (IOException ie) {
			ie.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		} catch (JSONException jsone) {
			jsone.printStackTrace();
			resultData = DataConfig.setResultFail(253,
					null);
		} catch (JsonSyntaxException jse) {
			jse.printStackTrace();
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
	 * 对是否可以送花和是否已经送花的分析
	 * 
	 * @param jsObj
	 * @param resultInfo
	 */
	private void parseFlowerInfo(JSONObject jsObj,
			EventDetailInfoBean resultInfo) {

		// A null bean or a null JSON object skips the flower fields without any error.
		if (null == resultInfo || null == jsObj) {
			return;
		}

		try {
			JSONObject flowerJs = jsObj.getJSONObject("flowerAction");
			resultInfo.setCanSendFlower(flowerJs.getBoolean("canSendFlower"));
			resultInfo.setHaveSendFlower(flowerJs
					.getBoolean("alreadySendFlower"));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
