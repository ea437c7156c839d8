/*
 * Turns a response stream into a ResultData for the emissions ranking. The text is parsed as JSON
 * and the flag and message keys named by BaseFlags are read. A flag of 1 has Gson decode the
 * result key's value into ReduceEmissionsRankingData; any other flag, or any exception, yields a
 * failure result.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.ReduceEmissionsRankingData;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class ReduceEmissionsRankingParse extends BaseParse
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
			// Both keys are required: getInt and getString throw when a key is absent, which sends
			// control to the catch and code 253.
			int mFLG = mJsonObject.getInt(mBaseFlags.getFLG());
			String mMSG = mJsonObject.getString(mBaseFlags.getMSG());
			if (1 != mFLG)
			{
				// An empty message is passed on as null, so the failure carries no blank text.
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
				data = gson.fromJson(mJsonObject.getString(mBaseFlags.getRES()), ReduceEmissionsRankingData.class);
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
