/*
 * Parses a store list response in which the flag field decides the outcome. A flag other than 1
 * gives a COMM_FAIL result, carrying the server message when one is present, and a flag of 1 gives
 * a NearStoreBean that Gson builds from the nested result object. Every exception, including a
 * missing key or malformed JSON, collapses into a result with code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.NearStoreBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 网点列表解析
 */
public class StoreListParse extends BaseParse {

    @Override
    public ResultData parse(InputStream input) {
        Log.v("StoreListParse.........parse()");
        ResultData result = null;
        String data;
        try {
            data = parseInputStreamToString(input);
            BaseFlags baseFlags = BaseFlags.getInstance();
    
            // Logs the full raw body, so each response appears verbatim in the log output.
            Log.v("StoreListParse.........parse()-->dataString="+data);
            JSONObject jsonObj = new JSONObject(data);
    
            int flg = jsonObj.getInt(baseFlags.getFLG());
            String msg = jsonObj.getString(baseFlags.getMSG());
            if (1 != flg) {
                // TextUtils.isEmpty is true for both null and "", so an empty message is passed on
                // as null rather than as an empty string.
                if (TextUtils.isEmpty(msg)) {
                    result = DataConfig.setResultFail(DataConfig.COMM_FAIL,
                            null);
                } else {
                    result = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
                }
    
            } else {
                Gson gson = new Gson();
                Log.v("StoreListParse.........parse() begin");
                // getJSONObject requires the result field to be a JSON object; an array, a plain
                // string or an absent field throws and ends in code 253.
                NearStoreBean nearStoreBean = gson.fromJson(
                        jsonObj.getJSONObject(baseFlags.getRES()).toString(), NearStoreBean.class);
                result = nearStoreBean;
                Log.v("StoreListParse.........parse() parse over");
                input.close();
            }
        } catch (Exception e) {
            result = DataConfig.setResultFail(253, null);
        }
        return result;
    }
}
