/*
 * Parses a channel-intro JSON response into a ResultData. The flag and the message are read under
 * BaseFlags keys. A flag of 1 has Gson deserialize only the value under the RES key as
 * ChannelIntroData. Otherwise the result is a COMM_FAIL failure that carries the message if it is
 * non-empty, and any exception, including a missing key, becomes a failure with code 253.
 */
package com.sf.sfshare.channel.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.channel.bean.ChannelIntroData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 频道简介JSON数据解析器
 */
public class ChannelIntroParse extends BaseParse
{
    @Override
    public ResultData parse(InputStream inputstream)
    {
        ResultData mResult = null;
        ChannelIntroData mData = null;
        try
        {
            String jsonstring = parseInputStreamToString(inputstream);
            BaseFlags flags = BaseFlags.getInstance();
            // 获得整个对象
            JSONObject obj = new JSONObject(jsonstring);
            // 获得FLG
            int flg = obj.getInt(flags.getFLG());
            String msg = obj.getString(flags.getMSG());
            // 根据FLAG确定返回的数据格式
            if (1 == flg)
            {
                Gson gson = new Gson();
                // On Android, org.json's getString returns a nested object as its JSON text, which
                // is what Gson then maps; a missing RES key throws and ends in the 253 failure.
                String listString = obj.getString(flags.getRES());
                mData = gson.fromJson(listString, ChannelIntroData.class);
                mResult = mData;
                inputstream.close();
            }
            else
            {
                // 封装失败信息
            	if (TextUtils.isEmpty(msg))
            	{
            		mResult = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
            	}
            	else
            	{
            		mResult = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            	}
            }
        }
        catch (Exception e)
        {
            //封装异常信息
        	mResult = DataConfig.setResultFail(253, null);
        }
        return mResult;
    }
    
}
