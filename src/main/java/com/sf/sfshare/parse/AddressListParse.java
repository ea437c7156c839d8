/*
 * Maps an address-list response to AddressListData. Only a flag of 1 passes the result field,
 * fetched as a string, to Gson. Other flags return that flag with the server message. Read
 * failures become DataConfig.CONNECT_FAIL, malformed JSON or a missing field becomes 253, and the
 * finally block closes the stream.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.AddressListData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收获配送地址数据管理
 */
public class AddressListParse extends BaseParse {

	@Override
	public ResultData parse(InputStream instr) {
		ResultData rData = null;
		try {
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());

			if (1 != flg) {
				// The message is looked up only on this path, so a successful response may omit
				// it.
				rData = DataConfig.setResultFail(flg, jobj.getString(flags.getMSG()));
			} else {
				Gson g = new Gson();
				rData = g.fromJson(jobj.getString(flags.getRES()), AddressListData.class);
			}
		} catch (IOException e) {
			e.printStackTrace();
			rData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			rData = DataConfig.setResultFail(253, null);
		} finally {
			if (instr != null) {
				try {
					instr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rData;
	}

}
