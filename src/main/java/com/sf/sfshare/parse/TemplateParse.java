/*
 * Parses a template list response. A flag other than 1 yields a COMM_FAIL result, with the server
 * message when it is non-empty, and a flag of 1 yields a TemplateBean that Gson builds from the
 * nested result object. Any exception, whether from reading, a missing key or a non-object result
 * field, becomes a result with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 模板列表解析
 */
public class TemplateParse extends BaseParse {

    /* (non-Javadoc)
     * @see com.sf.client.fmk.control.BaseParse#parse(java.io.InputStream)
     */
    @Override
    public ResultData parse(InputStream input) {
        ResultData result = null;
        String data;
        try {
            data = parseInputStreamToString(input);
            // The raw body is logged before parsing, so even malformed responses reach the log.
            Log.v("TemplateParse ... parse() data="+data);
            BaseFlags baseFlags = BaseFlags.getInstance();
    
            JSONObject jsonObj = new JSONObject(data);
            
            // The flag key name comes from the BaseFlags singleton; org.json's getInt also accepts
            // a numeric string such as "1".
            int flg = jsonObj.getInt(baseFlags.getFLG());
            String msg = jsonObj.getString(baseFlags.getMSG());
            if (1 != flg) {
                if(TextUtils.isEmpty(msg)){
                    result = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                }else{
                    result = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
                }
    
            } else {
                Gson gson = new Gson();
                TemplateBean templateBean = gson.fromJson(jsonObj
                        .getJSONObject(baseFlags.getRES()).toString(), TemplateBean.class);     
                result = templateBean;
                input.close();
            }
        } catch (Exception e) {
            result = DataConfig.setResultFail(253, null);
        }
        return result;
    }
}
