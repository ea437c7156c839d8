/*
 * Turns a response that carries a status flag and a message into either a failure result or a
 * SimpleUserInfoListData that Gson maps from the whole response text. The key names for the flag
 * and message come from the BaseFlags singleton.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.SimpleUserInfoListData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 用户简要信息列表解析
 */
public class SimpleUserInfoParser extends BaseParse {

    @Override
    public ResultData parse(InputStream input) {
        ResultData result = null;
        try {


	        String data = parseInputStreamToString(input);
	        
	        BaseFlags baseFlags = BaseFlags.getInstance();
	        JSONObject jsonObj = new JSONObject(data);
	        
	        // getInt and getString throw when the key is absent, so a response without a flag or
	        // message ends in the catch and yields code 253.
	        int flg = jsonObj.getInt(baseFlags.getFLG());
	        String msg = jsonObj.getString(baseFlags.getMSG());
	
	        if (1 != flg) {
	    		if(TextUtils.isEmpty(msg)){
	                result = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
	    		}else{
	                result = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
	            }
	        } else {
	
	            // 1. 取出固定标签元素
	            Gson gson = new Gson();
	            SimpleUserInfoListData simpleUserInfoListData = new SimpleUserInfoListData();
	            // Gson maps the entire document, not a nested result field, so the bean's fields
	            // must match top-level keys; the instance created on the previous line is
	            // discarded.
	            simpleUserInfoListData = gson.fromJson(data,
	                    SimpleUserInfoListData.class);
	            result = simpleUserInfoListData;
	            
	            input.close();
	        }
        } catch (Exception e) {
            result = DataConfig.setResultFail(253, null);
        }
        return result;
    }
    

}
