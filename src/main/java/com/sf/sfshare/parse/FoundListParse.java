/*
 * Reads a JSON reply and, when its status flag is 1, maps the result object with Gson to an
 * InfoListBean. Any other flag becomes a failure carrying that flag and the server message. Only
 * IOException and JSONException are caught, and the finally block closes the stream, including
 * after the early return.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.found.bean.InfoListBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundListParse extends BaseParse {

    @Override
    public ResultData parse(InputStream inputStream) {
        ResultData resultData = null;
        try {
            String dataStr = parseInputStreamToString(inputStream);
            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject rootJson = new JSONObject(dataStr);
            int flg = rootJson.getInt(baseFlags.getFLG());
            // The value is discarded, but the call throws when the message key is absent, so such
            // a reply ends as code 253 even with flag 1.
            rootJson.getString(baseFlags.getMSG());


            if (1 == flg) {
                JSONObject resObject = rootJson.getJSONObject(baseFlags.getRES());
                Gson gson = new Gson();
                InfoListBean hotListBean = gson.fromJson(resObject.toString(),
                        InfoListBean.class);
                resultData = hotListBean;
                inputStream.close();
            } else {
                resultData = DataConfig.setResultFail(flg, rootJson.getString(baseFlags.getMSG()));
                return resultData;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null rather than a failure result, so callers must handle
            // null.
            resultData = null;
        } catch (JSONException e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(253,
                    null);
        } finally {
            try {
                if (inputStream!=null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultData;
    }


}
