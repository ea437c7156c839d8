/*
 * Turns a list response into a WishListData. It checks the flag key as the detail parser does, and
 * on flag 1 maps the res array to WishBean items. Any other flag gives COMM_FAIL with the server
 * message, or with null when the message is empty. Any exception gives code 253.
 */
package com.sf.sfshare.wish.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishListData;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 心愿列表解析：res 为心愿数组，解析成 WishListData。
 */
public class WishListParse extends BaseParse {

    @Override
    public ResultData parse(InputStream istream) {
        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(istream);
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject json = new JSONObject(dataStr);
            int flag = json.getInt(baseFlags.getFLG());
            String msg = json.getString(baseFlags.getMSG());
            if (1 == flag) {
                // getJSONArray throws when res is an object or is missing, so a single-item answer
                // sent as an object ends as code 253, not as a one-item list.
                ArrayList<WishBean> wishBeanList = new Gson().fromJson(json.getJSONArray(baseFlags.getRES()).toString(),
                        new TypeToken<ArrayList<WishBean>>() {}.getType());
                WishListData wishListData = new WishListData();
                wishListData.setWishBeanList(wishBeanList);
                data = wishListData;
                istream.close();
            } else {
                data = TextUtils.isEmpty(msg) ? DataConfig.setResultFail(DataConfig.COMM_FAIL, null)
                        : DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            }
        } catch (Exception e) {
            data = DataConfig.setResultFail(253, null);
        }
        return data;
    }
}
