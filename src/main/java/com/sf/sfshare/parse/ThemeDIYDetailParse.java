/*
 * Turns a server JSON reply into a ThemeDIYDetailListBean or a failure ResultData, depending on
 * the reply's status flag. parse reads the whole stream into a string and checks the flag, msg and
 * res keys. On flag 1 it hands the full string to Gson; other flags become failure codes. Read
 * errors become CONNECT_FAIL and malformed JSON becomes 253. test stores a string in data and then
 * calls parse with a null stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ThemeDIYDetailListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeDIYDetailParse extends BaseParse {
    private static final String TAG = "ThemeDIYDetailParse";
    
    private String data = null;
    public void test(String data) {
        this.data = data;
        
        parse((InputStream) null);
    }
    @Override
    public ResultData parse(InputStream inputStream) {
        ResultData resultData = new ResultData();
        try {
            String dataStr = parseInputStreamToString(inputStream);
            Log.v(TAG, ".......parse()" + " dataStr=" + dataStr);
            BaseFlags mBaseFlags = BaseFlags.getInstance();
            JSONObject jsonObject = new JSONObject(dataStr);
            // getInt and getString throw JSONException when the flag or msg key is absent, so such
            // a reply ends in code 253.
            int flg = jsonObject.getInt(mBaseFlags.getFLG());
            String msg = jsonObject.getString(mBaseFlags.getMSG());
            // The value is discarded; the call only makes a reply without the res key throw
            // JSONException, which also ends in code 253.
            jsonObject.getString(mBaseFlags.getRES());
            if (1 == flg) {
            	 Log.v(TAG, ".......parse(" + ")" + " parse begin");
            	 Gson gson = new Gson();
                 resultData = new ThemeDIYDetailListBean();
                 // Gson maps the whole reply, not just res, so the bean's fields follow the
                 // top-level layout; the instance made on the line above is replaced.
                 resultData = gson.fromJson(dataStr, ThemeDIYDetailListBean.class);
                 Log.v(TAG, ".......parse(" + ")" + " parse over");
            } else {
                // Flag 2 keeps its own value as the failure code, together with the message; the
                // finally block still closes the stream after this early return.
                if (2 == flg) {
                    resultData = DataConfig.setResultFail(flg, msg);
                    return resultData;
                }

                // Any other non-1 flag gives COMM_FAIL, and the message is kept only when the flag
                // is 0 and msg is non-empty; e.g. flag 3 with msg "x" yields COMM_FAIL with no
                // message.
                if (TextUtils.isEmpty(msg)) {
                    resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                } else {
                    if (0 == flg) {
                        resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
                    } else {
                        resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(253, null);
        } finally {
            // A null stream, which is what test passes, is skipped here.
            if (null != inputStream) {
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
