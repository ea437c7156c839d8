/*
 * Parses a system message list response into a SystemMsgListBean mapped from the whole document,
 * or into a failure result whose code and message depend on the flag value. Read errors give
 * CONNECT_FAIL and JSON errors give code 253. The finally block closes the stream whatever the
 * outcome.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.SystemMsgListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息列表解析
 */
public class SystemMsgParse extends BaseParse {
	private static final String TAG = "SystemMsgParse";

    @Override
    public ResultData parse(InputStream input) {
        // Every branch and handler below reassigns this, so the empty instance itself is never
        // returned.
        ResultData result = new ResultData();
        String dataStr;
        try {
            dataStr = parseInputStreamToString(input);
    
            Log.v(TAG, ".......parse() dataStr="+dataStr);
            BaseFlags baseflg = BaseFlags.getInstance();
            JSONObject jsonObject = new JSONObject(dataStr);
            int flg = jsonObject.getInt(baseflg.getFLG());
            String msg = jsonObject.getString(baseflg.getMSG());
            // 结果字段缺失时按解析错误处理
            jsonObject.getString(baseflg.getRES());
            // Flag 2 keeps its own code and message, and every other non-1 flag maps to code 101.
            // The message survives only when the flag is 0 and the message is non-empty: flag 0
            // with "busy" gives (101, "busy"), while flag 3 with "busy" gives (101, null).
            if (1 != flg) {
                if (flg == 2) {
                    result = DataConfig.setResultFail(flg, msg);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        result = DataConfig.setResultFail(
                                101, null);
                    } else {
                        if (flg == 0) {
                            result = DataConfig.setResultFail(
                                    101, msg);
                        } else {
                            result = DataConfig.setResultFail(
                                    101, null);
                        }
                    }
                }
            } else {
                // 1.取出标签
                Log.v(TAG, ".......parse() parse begin");
                SystemMsgListBean dataModel;
                dataModel = new SystemMsgListBean();
                Gson gson = new Gson();
                // Gson maps the entire response text, so the bean's fields correspond to top-level
                // keys of the response.
                dataModel = gson.fromJson(dataStr, SystemMsgListBean.class);
                result = dataModel;
                Log.v(TAG, ".......parse() parse over");
            }
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(253, null);
        } 
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    

}
