/*
 * Parses a reply whose result is a JSON array, maps each element with Gson to a WayAndCountBean,
 * and wraps the list in a WayAndCountData. A flag other than 1 gives a COMM_FAIL failure that
 * carries the server message when it is non-empty. Any exception gives code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.WayAndCountBean;
import com.sf.sfshare.bean.WayAndCountData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WayAndCountParse extends BaseParse {

	@Override
	public ResultData parse(InputStream is) {
		ResultData resultData = null;
		try {
			String dataStr = parseInputStreamToString(is);

			BaseFlags flags = BaseFlags.getInstance();

			JSONObject jo = new JSONObject(dataStr);
			int flg = jo.getInt(flags.getFLG());
			String msg = jo.getString(flags.getMSG());
			if(1 != flg){
				if(TextUtils.isEmpty(msg)){
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL,null);
				}else{
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL,msg);
				}
			}else{
				Gson gson = new Gson();
				WayAndCountData wayAndCountData = new WayAndCountData();
				// The cast needs the result to be an array. An object or a string there throws
				// ClassCastException, which the catch turns into 253.
				JSONArray jArray = (JSONArray) jo.get(flags.getRES());
				ArrayList<WayAndCountBean> wayAndCountBeanList = new ArrayList<WayAndCountBean>();
				// An empty array gives a data object with an empty list, not a failure.
				for(int i = 0 ; i < jArray.length(); i++){
					JSONObject json = jArray.getJSONObject(i);				
					WayAndCountBean wayAndCount = gson.fromJson(json.toString(), WayAndCountBean.class);
					wayAndCountBeanList .add(wayAndCount);
				}
				wayAndCountData.setWayAndCountBeanList(wayAndCountBeanList);
				is.close();
				return wayAndCountData;
			}
		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253,null);
		}
		return resultData;
	}
}
