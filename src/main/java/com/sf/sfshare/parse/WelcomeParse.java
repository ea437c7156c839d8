/*
 * Maps the welcome reply onto a WelcomeBean. The whole stream is read, the JSON status flag is
 * checked, and only flag 1 leads to Gson mapping of the result object. Other flags give a
 * COMM_FAIL failure with the server message when it is non-empty. Any exception, such as a missing
 * key or a result that is not an object, gives code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.WelcomeBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class WelcomeParse extends BaseParse {

    @Override
    public ResultData parse(InputStream is) {
        ResultData resultData = null;
        try {
            String dataStr = parseInputStreamToString(is);

            BaseFlags flags = BaseFlags.getInstance();

            Log.v("WelcomeParse.........parse()-->dataString="+dataStr);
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
            	Log.v("WelcomeParse.........parse() begin");
            	WelcomeBean welcomeBean = gson.fromJson(jo.getJSONObject(flags.getRES()).toString(), WelcomeBean.class);
            	Log.v("WelcomeParse.........parse() parse over");
            	is.close();
            	// The bean itself is returned as the ResultData, so callers get the mapped welcome
            	// data directly.
            	return welcomeBean;
            }
        } catch (Exception e) {
	        	resultData = DataConfig.setResultFail(253,null);
        }
        return resultData;
    }

}
