/*
 * Builds an SFBestCouponData from a coupon reply. Flag 1 walks the JSON array under the result
 * key, decodes each element with Gson into an SFBestCouponBean and collects them in order. Other
 * flags give a COMM_FAIL failure carrying the message, or null when it is empty, and any exception
 * yields code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.SFBestCouponBean;
import com.sf.sfshare.bean.SFBestCouponData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SFBestCouponParse extends BaseParse {

	@Override
	public ResultData parse(InputStream input) {
		ResultData data=null;
		try {
			String dataStr=parseInputStreamToString(input);
			BaseFlags mBaseFlags=BaseFlags.getInstance();
			JSONObject mJsonObject=new JSONObject(dataStr);
			int mFlg=mJsonObject.getInt(mBaseFlags.getFLG());
			String mMSg=mJsonObject.getString(mBaseFlags.getMSG());
			if(mFlg==1){
				Gson mGson=new Gson();
				SFBestCouponData mCouponData=new SFBestCouponData();
				// data points at the container before it is filled. If the loop throws, the catch
				// replaces it with the 253 failure, so a half-filled container is not returned.
				data=mCouponData;
				// The cast requires the result to be a JSON array, and an empty array gives an
				// empty list rather than a failure.
				JSONArray mArray=(JSONArray) mJsonObject.get(mBaseFlags.getRES());
				ArrayList<SFBestCouponBean> mCouponList=new ArrayList<SFBestCouponBean>();
				for (int i = 0; i < mArray.length(); i++) {
					JSONObject mObject=mArray.getJSONObject(i);
					SFBestCouponBean mBestCouponBean=mGson.fromJson(mObject.toString(), SFBestCouponBean.class);
					mCouponList.add(mBestCouponBean);
				}
				mCouponData.setSfBestCouponBeanList(mCouponList);
				input.close();
			}else{
				if(TextUtils.isEmpty(mMSg))
					data=DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				else
					data=DataConfig.setResultFail(DataConfig.COMM_FAIL, mMSg);
			}
		} catch (Exception e) {
			data=DataConfig.setResultFail(253, null);
		}
		return data;
	}

}
