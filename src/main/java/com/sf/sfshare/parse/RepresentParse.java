/*
 * Decodes a reply into RepresentResBean. After the flag and message are read, flag 1 passes the
 * result object to Gson. Other flags return a failure built from the server's own flag and
 * message. JSON errors give code 253, the stream is closed in finally on every path, and a read
 * error returns null rather than a failure result.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.RepresentResBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RepresentParse extends BaseParse {

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = null;
		String dataStr=null;
		try {
				dataStr=parseInputStreamToString(inputStream);
				BaseFlags mBaseFlags=BaseFlags.getInstance();
				JSONObject mJsonObject=new JSONObject(dataStr);
				int mFlg=mJsonObject.getInt(mBaseFlags.getFLG());
				String strMsg=mJsonObject.getString(mBaseFlags.getMSG());
				if(mFlg==1){
					JSONObject mJsonRep=mJsonObject.getJSONObject(mBaseFlags.getRES());
					Gson mGson=new Gson();
					resultData=mGson.fromJson(mJsonRep.toString(),RepresentResBean.class);
					inputStream.close();
				}else{
					resultData= DataConfig.setResultFail(mFlg, mJsonObject.getString(mBaseFlags.getMSG()));
				}
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				// A read failure returns null, not a failure ResultData.
				resultData = null;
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
