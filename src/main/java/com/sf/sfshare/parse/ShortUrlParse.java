/*
 * Reads a response body, cuts out the first JSON array of objects embedded in it, and maps that
 * array's first element onto a ShortUrlBean held by a ShortUrlData result. A read failure yields
 * CONNECT_FAIL and any other exception code 253, and the stream is closed on every exit.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ShortUrlBean;
import com.sf.sfshare.bean.ShortUrlData;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 短链地址解析
 */
public class ShortUrlParse extends BaseParse {
    
    @Override
    public ResultData parse(InputStream input)
    {
        ShortUrlData shortUrlData = new ShortUrlData();
        // Starts as the data holder so that a successful parse returns it; the catch blocks
        // replace it with a failure result.
        ResultData result = shortUrlData;
         try
        {
        	
            String data = parseInputStreamToString(input);
            // Keeps text from the first "[{" through the last "}]", so a body such as
            // cb([{"u":"x"}]) becomes [{"u":"x"}]; if either marker is missing, substring or the
            // array parse throws and the generic handler returns code 253.
            data = data.substring(data.indexOf("[{"),data.lastIndexOf("}]")+2);
            JSONObject jsonObject = new JSONArray(data).getJSONObject(0);
            Gson gson = new Gson();
            ShortUrlBean shortUrl = gson.fromJson(jsonObject.toString(), ShortUrlBean.class);
            shortUrlData.setShortUrlBean(shortUrl);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = DataConfig.setResultFail(253,null);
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
