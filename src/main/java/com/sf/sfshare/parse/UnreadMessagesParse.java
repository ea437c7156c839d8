/*
 * Converts a server JSON reply into an UnreadMessagesBean or a failure ResultData based on the
 * status flag. The stream is read to a string, flag and msg are read, and on flag 1 Gson maps the
 * whole reply onto the bean. Other flags follow the same failure mapping as the theme parsers. A
 * read error gives CONNECT_FAIL, any other exception gives 253, and the stream is closed in
 * finally.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UnreadMessagesBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class UnreadMessagesParse extends BaseParse {
    /**
     * The tag is the fully qualified class name.
     */
    private final static String TAG = UnreadMessagesParse.class.getName();

    @Override
    public ResultData parse(InputStream inputStream) {
        ResultData resultData = new ResultData();
        try {
            String dataStr = parseInputStreamToString(inputStream);
            // The body itself is not logged here.
            Log.v(TAG, ".......parse() ready");
            BaseFlags mBaseFlags = BaseFlags.getInstance();
            JSONObject jsonObject = new JSONObject(dataStr);
            int flg = jsonObject.getInt(mBaseFlags.getFLG());
            String msg = jsonObject.getString(mBaseFlags.getMSG());

            if (1 == flg) {
                Log.v(TAG, ".......parse() parse begin");
                Gson gson = new Gson();
                resultData = new UnreadMessagesBean();
                // Mapped from the full reply, not from the res value; the bean created on the line
                // above is replaced.
                resultData = gson.fromJson(dataStr, UnreadMessagesBean.class);
                Log.v(TAG, ".......parse() parse over");
            } else {
                // Flag 2 keeps its value as the code; other failure flags give COMM_FAIL, with the
                // message kept only when the flag is 0 and msg is non-empty.
                if (2 == flg) {
                    resultData = DataConfig.setResultFail(flg, msg);
                    return resultData;
                }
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
        } catch (Exception e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(253, null);
        } finally {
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
