/*
 * Parses a list response into a CommListResultData of the element class given at construction. On
 * status 1 each element of the result array is turned back into JSON text and mapped with Gson
 * onto that class, in array order; any other status passes the server's own code and message into
 * a failure result.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析消息列表
 */
public class ParseMessage<T> extends BaseParse {

    /**
     * Gson target class for every list element, fixed per instance.
     */
    private Class<T> mClass;

    public ParseMessage(Class<T> class4T) {
        mClass = class4T;
    }

    @Override
    public ResultData parse(InputStream inputstream) {
        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(inputstream);
            BaseFlags baseFlags = BaseFlags.getInstance();

            Log.v("ParseMessage ... parse() dataStr=" + dataStr);

            CommListResultData commListData = null;

            JSONObject jsonObject = new JSONObject(dataStr);
            // A non-1 status is passed on unchanged as the failure code rather than mapped to
            // COMM_FAIL.
            int code = jsonObject.getInt(baseFlags.getFLG());
            if (1 == code) {// 正确返回数据
                // An empty result array yields an empty list result, not a failure; an element
                // that is not an object throws JSONException and discards the whole list as
                // failure 253.
                JSONArray jsonArray = jsonObject.getJSONArray(baseFlags.getRES());
                Gson gson = new Gson();
                int num = jsonArray.length();
                JSONObject tempObjec;
                T tempBean;
                commListData = new CommListResultData<T>();
                for (int i = 0; i < num; i++) {
                    tempObjec = jsonArray.getJSONObject(i);
                    tempBean = gson.fromJson(tempObjec.toString(), mClass);
                    commListData.addData(tempBean);
                }

                data = commListData;
                return data;
            } else {// 错误的数据
                String msg = jsonObject.getString(baseFlags.getMSG());
                data = DataConfig.setResultFail(code, msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            data = DataConfig.setResultFail(253, null);
        } finally {
            // Runs after the early return as well, so the stream is closed on each path.
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

}
