/*
 * Builds a ThemeDataBean holding a list of ThemeInfoBean from a server JSON reply whose res key is
 * an array of theme objects. parse reads the stream to a string and maps a non-1 status flag to a
 * failure ResultData. Otherwise it walks the array and asks setObjectValue to build each entry,
 * and getElementValue supplies each optional string field or null. An entry that fails to parse is
 * dropped rather than failing the whole reply. Read errors become CONNECT_FAIL, malformed JSON
 * becomes 253, and the finally block closes the stream, including after the early returns.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ThemeDataBean;
import com.sf.sfshare.bean.ThemeInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [主题的json解析]<br/>
 */
public class ThemeParse extends BaseParse {
    private static final String TAG = "ThemeParse";


    @Override
    public ResultData parse(InputStream paramInputStream) {
        ResultData resultData = new ResultData();
        // The start time in milliseconds, used only for the parse duration logged once the list is
        // built.
        long start = new Date().getTime();
        
        ThemeDataBean themeDataBean = new ThemeDataBean();
        resultData = themeDataBean;
        try {
        	// 先调用本的函数，将输入流处理成一个字符串
            String dataStr = parseInputStreamToString(paramInputStream);
            // Only the body's length is logged here, not its text.
            Log.v(TAG, ".......parse()" + " dataStr=" + dataStr.length());
            //首先取得json里的flg..msg
            BaseFlags mBaseFlags = BaseFlags.getInstance();
            JSONObject jsonObject = new JSONObject(dataStr);
            // A missing flag or msg key throws JSONException and the result becomes code 253.
            int flg = jsonObject.getInt(mBaseFlags.getFLG());
            String msg = jsonObject.getString(mBaseFlags.getMSG());
     
            // Flag 2 is returned with its own value as the code plus msg; other failure flags give
            // COMM_FAIL, keeping msg only for flag 0 with non-empty text, so flag 5 with msg
            // "busy" gives COMM_FAIL and no message.
            if (!(1 == flg)) {
                if (2 == flg) {
                    resultData = DataConfig.setResultFail(flg, msg);
                    return resultData;
                }
                if (TextUtils.isEmpty(msg)) {
                    resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                } else {
                    if (0 == flg) {
                        resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
                    } else {
                        resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
                    }
                }
                return resultData;
            }
			// 成功
            Log.v(TAG, ".......parse(" + ")" + " parse begin");
            //解析res
            JSONArray jsonArray = (JSONArray) jsonObject.get(mBaseFlags.getRES());
            // An empty array yields an empty list and still counts as success.
            int jsonSize = jsonArray.length();
            ArrayList<ThemeInfoBean> themeInfoList = new ArrayList<ThemeInfoBean>();
            for (int i = 0; i < jsonSize; i++) {
                JSONObject dataObject = (JSONObject) jsonArray.get(i);
                ThemeInfoBean info = setObjectValue(dataObject);
                // setObjectValue returns null for an entry with missing or malformed array data,
                // so a res of three entries with one broken one gives a list of two.
                if(info != null){
                	themeInfoList.add(info);
                }
            }
			//封装到themeDataBean里
            themeDataBean.setThemeInfoList(themeInfoList);
            long end = new Date().getTime();
            Log.v(TAG, ".......jsonDataAnalyze Json解析耗时：" + (end - start));
            Log.v(TAG, ".......parse()" + " parse over");
            resultData = themeDataBean; 
        } catch (IOException e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
        } catch (JSONException e) {
            e.printStackTrace();
            resultData = DataConfig.setResultFail(253, null);
        }  finally {
            if (null != paramInputStream) {
            	try {
                        paramInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
           
        }

        return resultData;
        
        
    }
    
   

	//解析themeInfo
    private ThemeInfoBean setObjectValue(JSONObject dataObject) {
        // setObjectValue fills one bean from a theme object: imgUrls and activityIds must be
        // present arrays, and any JSONException there or in a field read makes the whole entry
        // null; every other field is optional.
        ThemeInfoBean themeInfoBean = new ThemeInfoBean();
        try {

            ArrayList<String> imgUrls = new ArrayList<String>();
            // get throws JSONException when imgUrls is absent, which drops the entry.
            JSONArray imgUrlArray = (JSONArray) dataObject
                    .get("imgUrls");
            int size = imgUrlArray.length();
            for (int i = 0; i < size; i++) {
                imgUrls.add(imgUrlArray.getString(i));
            }
			
			//解析activityIds
            JSONArray activityIdArray = dataObject
                    .getJSONArray("activityIds");
            int length = activityIdArray.length();
            for (int i = 0; i < length; i++) {

                // Ids are added in array order as strings, so a numeric id is stored in its text
                // form.
                themeInfoBean.addActivityId(activityIdArray.getString(i));
            }

            // The image list is attached only after both arrays are read; if activityIds fails,
            // the half-filled bean is discarded anyway.
            themeInfoBean.setImgUrls(imgUrls);
            
            // Absent keys leave the field null, and values read through getString come back as
            // text, e.g. a count of 12 becomes "12".
            themeInfoBean.setIconUrl(getElementValue(dataObject, "icon"));
            themeInfoBean.setThemeId(getElementValue(dataObject, "themeId"));
            themeInfoBean.setTitle(getElementValue(dataObject, "title"));
            themeInfoBean.setIntroduction(getElementValue(dataObject, "introduction"));
            themeInfoBean.setCreateAt(getElementValue(dataObject, "createAt"));
            themeInfoBean.setBeginTm(getElementValue(dataObject, "beginTm"));
            themeInfoBean.setEndTm(getElementValue(dataObject, "endTm"));
            themeInfoBean.setCount(getElementValue(dataObject, "count"));
            themeInfoBean.setSumApp(getElementValue(dataObject, "sumApp"));
            themeInfoBean.setAppCount(getElementValue(dataObject, "appCount"));
            themeInfoBean.setState(getElementValue(dataObject, "state"));
            themeInfoBean.setApprovaReason(getElementValue(dataObject, "approvaReason"));
            themeInfoBean.setHasMoreCategory(getElementValue(dataObject, "hasMoreCategory"));
             
            
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;

        }

        return themeInfoBean;
    }

    private String getElementValue(JSONObject dataObject, String elementName)
            throws JSONException {
        // Checking has first means an absent key gives null instead of a JSONException that would
        // drop the whole entry.
        if (dataObject.has(elementName)) {
            return dataObject.getString(elementName);
        }
        return null;
    }

}
