/*
 * Turns a channel-follow JSON response into a ResultData. The flag and the message are read under
 * keys supplied by BaseFlags. A flag of 1 has Gson deserialize the whole document as
 * ChannelAttentionData. Any other flag gives a COMM_FAIL result that carries the message when it
 * is non-empty, and any exception gives a failure with code 253.
 */
package com.sf.sfshare.channel.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.channel.bean.ChannelAttentionData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 频道关注JSON数据解析器
 */
public class ChannelAttentionParse extends BaseParse {

    @Override
    public ResultData parse(InputStream inputstream) {
        ResultData mResult = null;
        ChannelAttentionData mData = null;
        try {
            String jsonstring = parseInputStreamToString(inputstream);
            BaseFlags flags = BaseFlags.getInstance();
            // 获得整个对象
            JSONObject obj = new JSONObject(jsonstring);
            // 获得FLG
            int flg = obj.getInt(flags.getFLG());
            // getString throws when the message key is absent, so such a response ends in the
            // catch with code 253 even when the flag is 1.
            String msg = obj.getString(flags.getMSG());
            // 根据FLAG确定返回的数据格式
            if (1 == flg) {
                Gson gson1 = new Gson();
                // Gson maps the full response text here, flag and message included, rather than
                // one nested field.
                mData = gson1.fromJson(jsonstring, ChannelAttentionData.class);
                mResult = mData;
                inputstream.close();
            } else if (TextUtils.isEmpty(msg)) {
                mResult = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
            } else {
                // 封装失败信息
                mResult = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            }
        } catch (Exception e) {
            mResult = DataConfig.setResultFail(253, null);
        }
        return mResult;
    }

}
