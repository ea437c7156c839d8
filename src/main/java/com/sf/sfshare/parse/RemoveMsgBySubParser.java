/*
 * Interprets a reply that carries no payload. A flag of 1 yields a bare ResultData marked
 * successful; any other flag yields a COMM_FAIL failure with the server message, or null when it
 * is empty. Any exception, including a missing flag or message key, gives failure code 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class RemoveMsgBySubParser extends BaseParse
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
			Log.v("RemoveMsgBySubParser.........parse()-->dataStr=" + dataStr);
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
				// Success is built by hand since there is no result body to decode, so
				// setIs_success(true) is the only state set.
				data = new ResultData();
				data.setIs_success(true);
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
