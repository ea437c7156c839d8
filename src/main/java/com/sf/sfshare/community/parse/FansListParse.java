/*
 * Turns the raw fan-list response text into a ResultData. A success flag yields a FansListData
 * built by Gson. Any other flag yields a COMM_FAIL result carrying the server message, and any
 * exception yields a failure with code 253.
 */
package com.sf.sfshare.community.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.community.bean.FansListData;
import com.sf.sfshare.data.BaseFlags;

import org.json.JSONObject;

public class FansListParse extends BaseParse {

    @Override
    public ResultData parse(String dataString) {
        ResultData resultData = null;
        try {
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject obj = new JSONObject(dataString);
            // Both the flag key and the message key must be present, even on success; a missing
            // key throws and ends in the catch.
            int flg = obj.getInt(baseFlags.getFLG());
            String msg = obj.getString(baseFlags.getMSG());
            // Only a flag of exactly 1 counts as success; an empty message is passed on as null.
            if (1 != flg) {
                if (TextUtils.isEmpty(msg)) {
                    resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                } else {
                    resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
                }
            } else {
                Gson gson = new Gson();
                // Gson maps the string form of the result value onto FansListData.
                resultData = gson.fromJson(obj.getString(baseFlags.getRES()), FansListData.class);
            }
        } catch (Exception e) {
            resultData = DataConfig.setResultFail(253, null);
        }
        return resultData;
    }

}
