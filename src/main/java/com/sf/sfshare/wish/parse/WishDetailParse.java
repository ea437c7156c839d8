/*
 * Turns a detail response into a WishDetailData. It reads the stream as text and checks the flag
 * key. On flag 1 it maps the res object to a WishBean with Gson. Any other flag gives a COMM_FAIL
 * result carrying the server message. Any exception gives fail code 253.
 */
package com.sf.sfshare.wish.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishDetailData;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 心愿详情解析：res 为一个心愿，解析成 WishDetailData。
 */
public class WishDetailParse extends BaseParse {

    @Override
    public ResultData parse(InputStream istream) {
        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(istream);
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject json = new JSONObject(dataStr);
            // getInt and getString throw when the flag or message key is missing; that ends in the
            // catch with code 253.
            int flag = json.getInt(baseFlags.getFLG());
            String msg = json.getString(baseFlags.getMSG());
            if (1 == flag) {
                WishDetailData wishDetailData = new WishDetailData();
                // getJSONObject throws if res is missing or is not an object, which also gives
                // code 253.
                wishDetailData.setWishBean(new Gson().fromJson(json.getJSONObject(baseFlags.getRES()).toString(),
                        WishBean.class));
                data = wishDetailData;
                istream.close();
            } else {
                // An empty message is passed as null, so that failure carries no text.
                data = TextUtils.isEmpty(msg) ? DataConfig.setResultFail(DataConfig.COMM_FAIL, null)
                        : DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            }
        } catch (Exception e) {
            data = DataConfig.setResultFail(253, null);
        }
        return data;
    }
}
