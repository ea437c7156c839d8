/*
 * Parses a coupon response whose result key holds a JSON array. Each element is mapped by Gson
 * into a CouponBean, and the list is wrapped in a CouponData. Any failing flag maps to 101. Any
 * exception maps to 253 without logging, and the stream is closed only on the success path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.CouponBean;
import com.sf.sfshare.bean.CouponData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券json数据解析
 */
public class CouponParse extends BaseParse {

    @Override
    public ResultData parse(InputStream inputStream) {
        ResultData resultData;
        try {
            String dataStr = parseInputStreamToString(inputStream);
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject jsonObject = new JSONObject(dataStr);
            int flg = jsonObject.getInt(baseFlags.getFLG());
            String msg = jsonObject.getString(baseFlags.getMSG());
            if (1 == flg) {// 成功
                Gson gson = new Gson();
                CouponData couponData = new CouponData();
                // If the result value is not a JSONArray, the cast throws ClassCastException,
                // which the generic catch turns into 253.
                JSONArray jsonObject2 = (JSONArray) jsonObject.get(baseFlags
                        .getRES());
                ArrayList<CouponBean> couponBeanList = new ArrayList<CouponBean>();
                // An empty array yields a CouponData with an empty list. Every element must be a
                // JSON object, or getJSONObject throws and the whole parse returns 253.
                for (int j = 0; j < jsonObject2.length(); j++) {
                    JSONObject object = jsonObject2.getJSONObject(j);
                    // Each element is turned back into text and parsed on its own, so one bad
                    // coupon fails the entire response.
                    CouponBean couponBean = gson.fromJson(object.toString(),
                            CouponBean.class);
                    couponBeanList.add(couponBean);
                }
                couponData.setCouponBeanList(couponBeanList);
                resultData = couponData;
                inputStream.close();
            } else {// 获取失败
                // The flag value is not kept here: every failure code is 101, and an empty or null
                // message becomes null.
                if (TextUtils.isEmpty(msg)) {// 错误信息为空时的提示
                    resultData = DataConfig.setResultFail(
                            101, null);
                } else {
                    resultData = DataConfig.setResultFail(
                            101, msg);
                }
            }
        } catch (Exception e) {
            // This catch covers IOException too, so a read error gives 253 rather than
            // CONNECT_FAIL.
            resultData = DataConfig.setResultFail(
                    253, null);
        }
        return resultData;
    }
}
