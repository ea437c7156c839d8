/*
 * Parses a theme application list response by hand rather than with Gson. Each element of the
 * result array becomes a ThemeApplyInfoBean with a nested ApplicationUserInfoBean, and these are
 * collected in array order into a ThemeApplyListBean. A flag other than 1 instead yields a failure
 * result under the same flag-to-code rules as SystemMsgParse. setObjectValue builds one entry, and
 * getElementValue turns absent keys into null so that optional fields do not abort parsing. Read
 * errors give CONNECT_FAIL, JSON errors give code 253, and the finally block closes the stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ApplicationUserInfoBean;
import com.sf.sfshare.bean.ThemeApplyInfoBean;
import com.sf.sfshare.bean.ThemeApplyListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题报名列表解析
 */

public class ThemeApplyParse extends BaseParse {
	private static final String TAG = "ThemeApplyParse";

    @Override
    public ResultData parse(InputStream input) {
        ThemeApplyListBean dataModel = new ThemeApplyListBean();
        // The list bean doubles as the default result; failure paths replace it, and the success
        // path fills it in place.
        ResultData result = dataModel;
        try {
            String dataStr = parseInputStreamToString(input);
            
            Log.v(TAG + ".......parse() dataStr="+dataStr);
            BaseFlags baseflg = BaseFlags.getInstance();
            // 1.取出标签
            JSONObject dataObject = new JSONObject(dataStr);
            int flg = dataObject.getInt(baseflg.getFLG());
            String msg = dataObject.getString(baseflg.getMSG());
    
            if (1 != flg) {
                // Flag 2 passes its code and message through, and other non-1 flags give code 101.
                // The message is kept only for flag 0 with a non-empty message, so flag 5 with "x"
                // gives (101, null).
                if (flg == 2) {
                    result = DataConfig.setResultFail(flg, msg);
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        result = DataConfig.setResultFail(
                                101, null);
                    } else {
                        if (flg == 0) {
                            result = DataConfig.setResultFail(
                                    101, msg);
                        } else {
                            result = DataConfig.setResultFail(
                                    101, null);
                        }
                    }
                }
            } else {
                // 2.取出其他元素
                Log.v(TAG + ".......parse() parse begin");
                // The cast assumes the result field holds a JSON array; an empty array yields an
                // empty list and still counts as success.
                JSONArray jArray = (JSONArray) dataObject.get(baseflg.getRES());
                int len = jArray.length();
                ArrayList<ThemeApplyInfoBean> themeApplyInfoBeans = new ArrayList<ThemeApplyInfoBean>();
    
                for (int i = 0; i < len; i++) {
                    // Each element must be a JSON object, and the list keeps the array's index
                    // order.
                    JSONObject jsO = (JSONObject) jArray.get(i);
                    ThemeApplyInfoBean themeApplyInfoBean = setObjectValue(jsO);
                    themeApplyInfoBeans.add(themeApplyInfoBean);
                }
                dataModel.setThemeApplyInfoBeann(themeApplyInfoBeans);
                result = dataModel;
                
                Log.v(TAG + ".......parse() parse over");
    
            }
        } catch (IOException e) {
        	e.printStackTrace();
            result = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            result = DataConfig.setResultFail(253, null);
        } finally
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

    /**
     * Builds one application entry from a JSON object. Scalar fields go through getElementValue,
     * so a missing key leaves that field null. A missing applicationUserInfo key makes obj.get
     * throw, which is caught here, so the method returns null instead of a partial bean.
     */
    private ThemeApplyInfoBean setObjectValue(JSONObject obj) {
        ThemeApplyInfoBean objectInfo = new ThemeApplyInfoBean();
        JSONObject jsonApplicationUserInfo;
        try
        {
            objectInfo
                    .setActivityId(getElementValue(obj, "activityId"));
            objectInfo.setActivityAppId(getElementValue(obj,
                    "activityAppId"));
            objectInfo.setReason(getElementValue(obj, "reason"));
            objectInfo
                    .setCreateAt(getElementValue(obj, "createAt"));
            objectInfo
                    .setAppCount(getElementValue(obj, "appCount"));
            objectInfo.setTm(getElementValue(obj, "tm"));
    
            ApplicationUserInfoBean applicationUserInfo = new ApplicationUserInfoBean();
            jsonApplicationUserInfo = (JSONObject) obj
                    .get("applicationUserInfo");
            applicationUserInfo.setDeclaration(getElementValue(
                    jsonApplicationUserInfo, "userid"));
            applicationUserInfo.setUsername(getElementValue(
                    jsonApplicationUserInfo, "username"));
            applicationUserInfo.setTrue_name(getElementValue(
                    jsonApplicationUserInfo, "true_name"));
            applicationUserInfo.setUsr_img(getElementValue(
                    jsonApplicationUserInfo, "usr_img"));
            objectInfo.setApplicationUserInfo(applicationUserInfo);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            objectInfo = null;
        }
       
        return objectInfo;
    }


    /**
     * Returns the key's value as a string, or null when the key is absent; the has check keeps
     * getString from throwing on missing keys.
     */
    private String getElementValue(JSONObject obj, String key)
            throws JSONException {
        String value = null;
        if (obj.has(key)) {
            value = obj.getString(key);
        }
        return value;

    }

}
