/*
 * Turns a server reply stream into an UploadUserInfoBean. The whole text is read and parsed as
 * JSON, and its status flag decides between a failure result and a bean mapped by Gson. Key names
 * come from the BaseFlags singleton. Any exception during the read or the parse gives a failure
 * result with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UploadUserInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class UploadUserInfoParse extends BaseParse {

    @Override
    public ResultData parse(InputStream is) {
        Log.v("UploadUserInfoParse.........parse()");
        ResultData resultData = null;
        try {
            String dataStr = parseInputStreamToString(is);

            BaseFlags flags = BaseFlags.getInstance();

            Log.v("UploadUserInfoParse.........parse()-->dataString="+dataStr);
            JSONObject jo = new JSONObject(dataStr);
            int flg = jo.getInt(flags.getFLG());
            String msg = jo.getString(flags.getMSG());
            // Any flag other than 1 is a failure. A blank message maps to COMM_FAIL, but a present
            // message keeps the server's own flag as the code, so flag 3 with text gives a failure
            // coded 3.
            if(1 != flg){
            	if(TextUtils.isEmpty(msg)){
            		resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL,null);
            	}else{
            		resultData = DataConfig.setResultFail(flg,msg);
            	}
            }else{
            	Gson gson = new Gson();
            	Log.v("UploadUserInfoParse.........parse() begin");
            	// getJSONObject throws when the result key is absent or not an object, which lands
            	// in the 253 catch.
            	UploadUserInfoBean uub = gson.fromJson(jo.getJSONObject(flags.getRES()).toString(), UploadUserInfoBean.class);
            	Log.v("UploadUserInfoParse.........parse() parse over");
            	is.close();
            	return uub;
            }
        } catch (Exception e) {
	        	resultData = DataConfig.setResultFail(253,null);
        }
        return resultData;
    }

}
