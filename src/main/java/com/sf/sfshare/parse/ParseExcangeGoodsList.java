/*
 * Parses a goods-exchange response. A flag of 1 lets Gson map the result field onto an
 * ExcangeGoodsResultBean, while any other flag returns a failure carrying that flag and the server
 * message. The finally block closes the stream.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ExcangeGoodsResultBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/***
 * 商品兑换的解析类
 *
 */
public class ParseExcangeGoodsList extends BaseParse {
	
	/**
	 * Implements of ResultData parse(InputStream input);
	 */
	@Override
	public ResultData parse(InputStream input) {
		ResultData resultData = null;

		try {
			// 将输入流转换为String类型
			String dataStr = parseInputStreamToString(input);

			Log.v("ParseExcangeGoodsList ...Parse() dataString=" + dataStr);
			BaseFlags baseflg = BaseFlags.getInstance();
			JSONObject jsObj = new JSONObject(dataStr);
			int flg = jsObj.getInt(baseflg.getFLG());
			String rspMsg = jsObj.getString(baseflg.getMSG());

			if (1 != flg) {
				return DataConfig.setResultFail(flg, rspMsg);
			}

			Gson gson = new Gson();
			String beeninData = jsObj.getString(baseflg.getRES()).toString();
			resultData = gson.fromJson(beeninData, ExcangeGoodsResultBean.class);

		} catch (Exception e) {
			e.printStackTrace();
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
}
