/*
 * Parses a response whose result is a single JSON object into an InfoDetailResData via Gson,
 * returning it on flag 1 and a failure ResultData with the server's flag and message otherwise.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.found.bean.InfoDetailResData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailParse extends BaseParse {

    /**
     * An IOException while reading gives null, a JSONException gives code 253, and other runtime
     * exceptions such as Gson's reach the caller. The finally block closes the stream on every
     * path, after the explicit close on success as well.
     */
    @Override
    public ResultData parse(InputStream istream) {

        try {
            String dataStr = parseInputStreamToString(istream);

            BaseFlags baseFlags = BaseFlags.getInstance();
            Log.v("InfoDetailParse ... parse() dataStr=" + dataStr);
            JSONObject json = new JSONObject(dataStr);
            int flag = json.getInt(baseFlags.getFLG());
            // Read up front, so a missing message key yields code 253 even on flag 1.
            String msg = json.getString(baseFlags.getMSG());
            if (1 == flag) {
                
                // getJSONObject throws JSONException if the result is absent or not an object,
                // which ends in code 253.
                JSONObject jsonObject = json.getJSONObject(baseFlags.getRES());
                Gson gson = new Gson();
                InfoDetailResData res = gson.fromJson(jsonObject.toString(), InfoDetailResData.class);
                res.getBaseTm();
                istream.close();
               
                return res;

            } else {

                return DataConfig.setResultFail(flag, json.getString(baseFlags.getMSG()));
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } catch (JSONException e) {
            e.printStackTrace();
            return DataConfig.setResultFail(253, null);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
