/*
 * Decodes a report reply. JSON flag 1 turns the result key's object into a ReportResultBean
 * through Gson. Other flags give a COMM_FAIL failure carrying the server message, or null when it
 * is empty. Any exception, such as a missing key, gives failure code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ReportResultBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class ReportParse extends BaseParse
{

	@Override
	public ResultData parse(InputStream inputStream)
	{
		ResultData data = null;
		String dataStr = null;
		try
		{
			dataStr = parseInputStreamToString(inputStream);
			BaseFlags mBaseFlags = BaseFlags.getInstance();
			JSONObject mJsonObject = new JSONObject(dataStr);
			int mFLG = mJsonObject.getInt(mBaseFlags.getFLG());
			String mMSG = mJsonObject.getString(mBaseFlags.getMSG());
			if (1 != mFLG)
			{
				if (TextUtils.isEmpty(mMSG))
				{
					data = DataConfig.setResultFail(DataConfig.COMM_FAIL,null);
				}
				else
				{
					data = DataConfig.setResultFail(DataConfig.COMM_FAIL, mMSG);
				}
			}
			else
			{
				Gson gson = new Gson();
				// getJSONObject requires the result to be an object; an array or a string there
				// throws, ending in code 253.
				data = gson.fromJson(mJsonObject.getJSONObject(mBaseFlags.getRES()).toString(), ReportResultBean.class);
				inputStream.close();
			}

		}
		catch(Exception e)
		{
			data = DataConfig.setResultFail(253,null);
		}
		return data;
	}
}
