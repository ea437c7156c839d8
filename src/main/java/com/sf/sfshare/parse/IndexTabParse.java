/*
 * Parses a response whose result is a single JSON object into a ChannelBean via Gson. On flag 1
 * the bean is returned; any other flag returns a failure ResultData with the server's flag and
 * message.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;
import com.sf.sfshare.index.bean.ChannelBean;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexTabParse extends BaseParse {

    /**
     * Failures return different things: an IOException while reading gives null, a JSONException
     * gives code 253, and any other runtime exception, such as one thrown by Gson, reaches the
     * caller. The finally block closes the stream on every path, including after the explicit
     * close on success.
     */
    @Override
    public ResultData parse(InputStream istream) {

        try {
            String dataStr = parseInputStreamToString(istream);

            BaseFlags baseFlags = BaseFlags.getInstance();
            Log.v("ChannelParse ... parse() dataStr=" + dataStr);
            JSONObject json = new JSONObject(dataStr);
            int flag = json.getInt(baseFlags.getFLG());
            // msg is read before the flag is checked, so a response lacking the message key fails
            // with code 253 even when the flag is 1.
            String msg = json.getString(baseFlags.getMSG());
            if (1 == flag) {
                
                JSONObject jsonObject = json.getJSONObject(baseFlags.getRES());
                Gson gson = new Gson();
               ChannelBean  channbean   = gson.fromJson(jsonObject.toString(), ChannelBean.class);
               istream.close();
               
                return channbean;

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
