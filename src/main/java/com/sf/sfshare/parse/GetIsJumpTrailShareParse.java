/*
 * Parses a JSON reply and, when its status flag is 1, maps the result value with Gson to a
 * GetIsJumpTrailShareData. Other flags fail with the flag and the server message. IOException
 * becomes CONNECT_FAIL, any other exception becomes code 253, and the finally block closes the
 * stream on every path.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.GetIsJumpTrailShareData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class GetIsJumpTrailShareParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData=null;
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags baseFlags=BaseFlags.getInstance();
			JSONObject rootJson = new JSONObject(dataStr);
			int flg=rootJson.getInt(baseFlags.getFLG());
			
			if(1==flg){
				Gson gson=new Gson();
				// getString coerces a nested object to its JSON text, so the result may arrive
				// either as an object or as a JSON string.
				GetIsJumpTrailShareData getIsJumpTrailShareData=gson.fromJson(rootJson.getString(baseFlags.getRES()), GetIsJumpTrailShareData.class);
				resultData=getIsJumpTrailShareData;
			}else{
				resultData=DataConfig.setResultFail(flg,
						rootJson.getString(baseFlags.getMSG()));
				return resultData;
			}		
		} catch (IOException e) {
			e.printStackTrace();
			resultData=DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
					null);
		}  catch (Exception e) {
			e.printStackTrace();
			resultData=DataConfig.setResultFail(253,
					null);
		}finally{
			try {
				if (inputStream!=null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resultData;
	}

}
