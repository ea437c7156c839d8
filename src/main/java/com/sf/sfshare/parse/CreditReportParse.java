/*
 * Parses a credit report response. When the flag is 1, the object under the result key is mapped
 * by Gson into a CreditReportBean. That bean is set on a new CreditReportData, which is returned.
 * Other flags become failure code 101, and any exception, including a read error, becomes 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.CreditReportBean;
import com.sf.sfshare.bean.CreditReportData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 信用报告json数据解析
 */
public class CreditReportParse extends BaseParse {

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
                CreditReportData creditReportData = new CreditReportData();
                // get throws JSONException if the result key is absent. Calling toString on the
                // returned value gives its JSON text for Gson to parse.
                CreditReportBean creditReportBean = gson.fromJson(jsonObject.get(baseFlags.getRES()).toString(),
                                        CreditReportBean.class);
                creditReportData.setCreditReportBean(creditReportBean);
                resultData = creditReportData;
                inputStream.close();
            } else {// 获取失败
                // The server flag is not kept: every failure uses 101. The message is kept only
                // when it is non-empty.
                if (TextUtils.isEmpty(msg)) {// 错误信息为空时的提示
                    resultData = DataConfig.setResultFail(
                            101, null);
                } else {
                    resultData = DataConfig.setResultFail(
                            101, msg);
                }
            }
        } catch (Exception e) {
            // There is no finally block, so the stream is closed only by the close call on the
            // success path.
            resultData = DataConfig.setResultFail(
                    253, null);
        }
        return resultData;
    }
}
