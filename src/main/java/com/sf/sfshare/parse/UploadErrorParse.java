/*
 * Handles the server reply to a submitted error report. On status flag 1 it stores msg in the
 * result and then ends the app process. Any other flag returns a failure carrying that flag and
 * msg. Read errors give CONNECT_FAIL, malformed JSON gives 253, and the stream is closed in
 * finally on those paths.
 */
package com.sf.sfshare.parse;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [系统错误上传提交解析]<br/>
 */
public class UploadErrorParse extends BaseParse {
    private static final String TAG = "UploadErrorParse";
    @Override
    public ResultData parse(InputStream paramInputStream) {

        ResultData resultData = new ResultData();
        try {
            String dataStr = parseInputStreamToString(paramInputStream);
            BaseFlags mBaseFlags = BaseFlags.getInstance();
            Log.v("ParseSubmitShare ... parse()" + " dataStr=" + dataStr);

            JSONObject jsonObject = new JSONObject(dataStr);
            int flg = jsonObject.getInt(mBaseFlags.getFLG());
            // A missing flag or msg key throws JSONException and yields 253.
            String msg = jsonObject.getString(mBaseFlags.getMSG());

            if (!(1 == flg)) {
                // The raw flag becomes the failure code, e.g. flag 0 with msg "x" gives code 0 and
                // "x".
                resultData = DataConfig.setResultFail(flg, jsonObject.getString(mBaseFlags.getMSG()));
                return resultData;
            }
            
            // The content set here is never returned, because exitSystem ends the process right
            // after, so neither the return nor the finally block runs.
            resultData.setContent(msg);
            exitSystem();
            
         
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
    
    
    private void exitSystem() {
        // Kills the current process by its own pid, then calls System.exit(1), so this method does
        // not return to its caller.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(1);
    }

}
