/*
 * Decodes a reply into ReportTypeData. The message key is read only on failure, so a successful
 * reply may omit it. Flag 1 sends the result value's string form to Gson, while other flags keep
 * their own code and message. Read errors map to CONNECT_FAIL and JSON errors to 253, and finally
 * closes the stream on every path.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ReportTypeData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportTypeParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = null;
		String dataStr=null;
		try {
				dataStr=parseInputStreamToString(inputStream);
				BaseFlags mBaseFlags=BaseFlags.getInstance();
				JSONObject mJsonObject=new JSONObject(dataStr);
				int mFlg=mJsonObject.getInt(mBaseFlags.getFLG());
				Gson mGson=new Gson();
				if(mFlg==1){
					String strResult=mJsonObject.getString(mBaseFlags.getRES());
					resultData=mGson.fromJson(strResult, ReportTypeData.class);
				}else{
					// A failing reply that lacks the message key throws here and ends as code 253
					// instead of carrying its flag.
					String strMsg=mJsonObject.getString(mBaseFlags.getMSG());
					resultData= DataConfig.setResultFail(mFlg, strMsg);
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,null);
			} catch (JSONException e) {
				e.printStackTrace();
				resultData = DataConfig.setResultFail(253,null);
		}finally{
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultData;
	}

}
