/*
 * Turns a server JSON reply into an UploadInfoBean from its res object when the status flag is 1.
 * Otherwise it returns a failure that carries the flag itself as the code, plus msg. Any exception
 * gives 253.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UploadInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class UploadInfoParse extends BaseParse{

   @Override
   public ResultData parse(InputStream inputStream) {
       Log.v("UploadInfoParse" + ".........parse()");
       ResultData resultData;
       try {
           String dataStr = parseInputStreamToString(inputStream);
           Log.v("UploadInfoParse" + ".........parse(),...dataString=" + dataStr);
           BaseFlags mBaseFlags = BaseFlags.getInstance();
           JSONObject jsonObject = new JSONObject(dataStr);
           // msg is not read before the branch, so a success reply without a msg key still parses.
           int flg = jsonObject.getInt(mBaseFlags.getFLG());

           if (1 == flg) {
               Gson gson = new Gson();
               Log.v("UploadInfoParse" + ".........parse()" + " begin");
               // res must be a JSON object; otherwise getJSONObject throws and the result is 253.
               UploadInfoBean uploadInfoBean = gson.fromJson(jsonObject.getJSONObject(mBaseFlags.getRES()).toString(), UploadInfoBean.class);
               Log.v("UploadInfoParse" + ".........parse()" + " parse over");
               resultData = uploadInfoBean;
               // Closed only after the bean is built; an exception from close is caught and turns
               // the result into 253.
               inputStream.close();
           } else {
        	   // The flag passes through unchanged, e.g. flag 2 with msg "x" gives code 2 and "x";
        	   // a missing msg key throws here and gives 253 instead.
        	   resultData = DataConfig.setResultFail(flg, jsonObject.getString(mBaseFlags.getMSG()));
           }
       } catch (Exception e) {
           resultData = DataConfig.setResultFail(253, null);
       }

       return resultData;
   }

}
