/*
 * Parses a file upload token response. When the flag is 1, Gson maps the whole response text into
 * a FileUploadTokenData, which is returned. Any other flag maps to failure 101, with the message
 * kept when it is non-empty. Any exception maps to 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.FileUploadTokenData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 文件上传标识解析类
 */
public class FileUploadTokenParse extends BaseParse {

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
                // The full response text is mapped, not the result value, so FileUploadTokenData
                // must mirror the top-level keys.
                FileUploadTokenData fileUploadTokenData = gson.fromJson(dataStr,
                        FileUploadTokenData.class);
                resultData = fileUploadTokenData;
                inputStream.close();
            } else {// 获取失败
                // The server flag is dropped: every failure code is 101, and an empty message
                // becomes null.
                if (TextUtils.isEmpty(msg)) {// 错误信息为空时的提示
                    resultData = DataConfig.setResultFail(
                            101, null);
                } else {
                    resultData = DataConfig.setResultFail(
                            101, msg);
                }
            }
        } catch (Exception e) {
            // Read errors also land here as 253. Nothing is logged, and the stream is closed only
            // by the success branch.
            resultData = DataConfig.setResultFail(
                    253, null);
        }
        return resultData;
    }
}
