/*
 * Parses the apply/invite system-constant response into a SystemConstantForApplyAndInviteData, or
 * into a failure result that reuses the server's own flag as its code. Read errors map to
 * CONNECT_FAIL and JSON errors to code 253. The finally block closes the stream on every exit.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.SystemConstantForApplyAndInviteData;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名/邀请系统常量解析
 */
public class SystemConstantForApplyAndInviteParse extends BaseParse
{

    @Override
    public ResultData parse(InputStream input)
    {
        ResultData result = null;
        try
        {
            String data = parseInputStreamToString(input);

            BaseFlags baseFlags = BaseFlags.getInstance();
            JSONObject jsonObj = new JSONObject(data);
            int flg = jsonObj.getInt(baseFlags.getFLG());
            if (1 != flg)
            {
                // Unlike StoreListParse, the non-1 flag itself becomes the failure code, so flag 2
                // with message m gives setResultFail(2, m); the message key is read only here, so
                // a success response may omit it.
                result = DataConfig.setResultFail(flg, jsonObj.getString(baseFlags.getMSG()));
            }
            else
            {
                SystemConstantForApplyAndInviteData dataModel = new SystemConstantForApplyAndInviteData();
                Gson gson = new Gson();
                // The result field is read as a string and handed to Gson as JSON text.
                dataModel = gson.fromJson(jsonObj.getString(baseFlags.getRES()),
                        SystemConstantForApplyAndInviteData.class);
                result = dataModel;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(253, null);
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


}
