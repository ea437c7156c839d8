/*
 * Turns a JSON reply read from the stream into a result. A status flag and a message are read
 * under keys supplied by the BaseFlags singleton. A flag of 1 maps each element of the result
 * array to a FlowerRankingBean with Gson and returns them in an ArrayListBean. Every other flag,
 * and every error, becomes a failure result from DataConfig. The finally block closes the stream
 * on every path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ArrayListBean;
import com.sf.sfshare.bean.FlowerRankingBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowerRankingParse extends BaseParse {
    private static final String TAG = "FlowerRankingParse";

    @Override
    public ResultData parse(InputStream inputStream) {
        ArrayListBean arrayListBean = new ArrayListBean();
        // resultData starts as the empty list bean, so the success branch returns it and every
        // failure branch replaces it.
        ResultData resultData = arrayListBean;
        try {
            String dataStr = parseInputStreamToString(inputStream);
            Log.v(TAG + ".......parse() dataStr=" + dataStr);
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject rootJson = new JSONObject(dataStr);
            int flg = rootJson.getInt(baseFlags.getFLG());
            // The message key must be present even on success, because a missing key throws and
            // the generic catch below turns that into code 253.
            String msg = rootJson.getString(baseFlags.getMSG());

            if (1 == flg) {
                Log.v(TAG + ".......parse() parse begin");
                // When the result value is not an array, this cast throws ClassCastException,
                // which falls to the generic catch and gives code 253. An empty array yields an
                // empty list.
                JSONArray jsonArray = (JSONArray) rootJson.get(baseFlags.getRES());
                int len = jsonArray.length();
                ArrayList<FlowerRankingBean> arrayList = new ArrayList<FlowerRankingBean>();
                Gson gson = new Gson();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    FlowerRankingBean flowerRankingBean = gson.fromJson(jsonObject.toString(), FlowerRankingBean.class);
                    arrayList.add(flowerRankingBean);
                }
                arrayListBean.setListBean(arrayList);
                Log.v(TAG + ".......parse() parse over");
            } else if (2 == flg) {
                resultData = DataConfig.setResultFail(flg, msg);
            } else {
                // Example: flag 0 with message "x" gives COMM_FAIL carrying "x". Flag 3 with "x",
                // or any flag with an empty message, gives COMM_FAIL with no message.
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
            resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,
                    null);
        }  catch (Exception e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(253,
                    null);
        }finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }
}
