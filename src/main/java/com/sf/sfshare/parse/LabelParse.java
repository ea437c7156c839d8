/*
 * Parses a result array of label objects into a LabelData, mapping each entry with Gson into a
 * LabelData.LabelBean and adding it in array order.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.LabelData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabelParse extends BaseParse {

    /**
     * A single catch-all handles every exception, including one bad label entry, by discarding the
     * whole result and returning code 253; the stream is closed only on the success path.
     */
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
                Gson g = new Gson();

                // data and labelData refer to the same object, so the beans added through
                // labelData are what is returned.
                data = new LabelData();
                LabelData labelData = (LabelData) data;
                JSONArray jsonArray = (JSONArray) json.get(baseFlags.getRES());
                // There is no per-item try, so one bad entry aborts the loop and the catch
                // replaces the partial LabelData.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject labelObject = jsonArray.getJSONObject(i);
                    LabelData.LabelBean labelBean = g.fromJson(labelObject.toString(), LabelData.LabelBean.class);
                    labelData.addLabelBean(labelBean);
                }

                istream.close();
            } else {

                // Any flag other than 1 is reported as DataConfig.COMM_FAIL rather than the
                // server's flag, and an empty or null message is passed on as null.
                data = TextUtils.isEmpty(msg) ? DataConfig.setResultFail(DataConfig.COMM_FAIL, null)
                        : DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
            }

        } catch (Exception e) {

            data = DataConfig.setResultFail(253, null);
        }

        return data;
    }

}
