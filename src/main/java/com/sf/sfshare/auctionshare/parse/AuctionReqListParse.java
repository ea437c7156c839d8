/*
 * Parses a server reply string into a result. A flag of 1 turns the res object into an AuctionBean
 * through Gson. Any other flag becomes a failure carrying that flag and the message text, and any
 * exception becomes failure code 253.
 */
package com.sf.sfshare.auctionshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.auctionshare.bean.AuctionBean;
import com.sf.sfshare.data.BaseFlags;

import org.json.JSONObject;

public class AuctionReqListParse extends BaseParse{

	@Override
	public ResultData parse(String dataString) {
		ResultData mDate = null;
		try {
			BaseFlags bf = BaseFlags.getInstance();
			JSONObject mObjcet = new JSONObject(dataString);
			final int flg = mObjcet.getInt(bf.getFLG());
			// Reading the message here means a reply without that key throws and ends in the 253
			// failure, even when the flag is 1.
			mObjcet.getString(bf.getMSG());
			if (1 != flg) {
				mDate = DataConfig.setResultFail(flg,
						mObjcet.getString(bf.getMSG()));
			} else { // 正确结果进行解析

				JSONObject resObject = mObjcet.getJSONObject(bf.getRES());
				Gson gson = new Gson();
				AuctionBean auctionBean = gson.fromJson(resObject.toString(), AuctionBean.class);
				mDate = auctionBean;

			}

		} catch (Exception e) {
			e.printStackTrace();
			mDate = DataConfig.setResultFail(253, null);
		}
		return mDate;
	}
}
