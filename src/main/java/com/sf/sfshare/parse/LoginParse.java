/*
 * Parses a login response: on flag 1 the result object is mapped by Gson into a LoginBean, which
 * is returned as the ResultData.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.LoginBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class LoginParse extends BaseParse {

    /**
     * Every exception, such as a missing key or a result that is not an object, gives code 253,
     * and the finally block closes the stream on every path.
     */
    @Override
    public ResultData parse(InputStream istream) {
        Log.v("LoginParse.........parse()");
        ResultData data = null;
        try {
            String dataStr = parseInputStreamToString(istream);

            BaseFlags baseFlags = BaseFlags.getInstance();
            // Logs only that the text arrived, not the body itself.
            Log.v("LoginParse.........parse()-->dataString received");
            JSONObject json = new JSONObject(dataStr);

            int flag = json.getInt(baseFlags.getFLG());
            // Read before the flag check, so a missing message key gives code 253 even when the
            // flag is 1.
            String msg = json.getString(baseFlags.getMSG());

            if (1 == flag) {
                Gson g = new Gson();

                Log.v("LoginParse.........parse() begin");
                data = g.fromJson(json.getJSONObject(baseFlags.getRES()).toString(), LoginBean.class);
                Log.v("LoginParse.........parse() parse over");

            } else {

                // Flag 3 is passed through unchanged; any other failing flag, say 2 or 5, is
                // reported as code 300, and the server message is kept in both cases.
                if (flag == 3) {
                    data = DataConfig.setResultFail(flag, msg);
                } else {

                    data = DataConfig.setResultFail(300, msg);
                }
            }

        } catch (Exception e) {
            data = DataConfig.setResultFail(253, null);
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

}
