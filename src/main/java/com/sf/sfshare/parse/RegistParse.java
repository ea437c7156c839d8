/*
 * Decodes a registration response. The stream is read to text and parsed as JSON. When the flag
 * key holds 1, the result key, which must be a JSON object, is handed to Gson as a RegistBean. Any
 * other flag becomes a failure that keeps the server's own flag and message, and any exception
 * becomes failure code 253.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.RegistBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class RegistParse extends BaseParse
{

	@Override
	public ResultData parse(InputStream inputStream)
	{
		Log.v("Regist...Parse.........parse()");
		ResultData data = null;
		String dataStr = null; 
		try
		{
			dataStr = parseInputStreamToString(inputStream);
			Log.v("Regist...Parse.........dataString="+dataStr);
			BaseFlags mBaseFlags = BaseFlags.getInstance();
			JSONObject mJsonObject = new JSONObject(dataStr);
			int mFLG = mJsonObject.getInt(mBaseFlags.getFLG());
			String mMSG = mJsonObject.getString(mBaseFlags.getMSG());
			if (1 != mFLG)
			{
				// The server's flag itself becomes the failure code here rather than COMM_FAIL,
				// and an empty message is passed through unchanged.
				data = DataConfig.setResultFail(mFLG, mMSG);
			}
			else
			{
				Gson gson = new Gson();
				Log.v("Regist.........parse() begin");
				RegistBean mData = gson.fromJson(mJsonObject.getJSONObject(mBaseFlags.getRES()).toString(), RegistBean.class);
				Log.v("Regist.........parse() parse over");
				data = mData;
				inputStream.close();
			}

		}
		catch (Exception e)
		{
			data = DataConfig.setResultFail(253,null);
		}
		return data;
	}
}
