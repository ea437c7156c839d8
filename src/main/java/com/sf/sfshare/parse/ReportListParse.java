/*
 * Decodes a report list response into ReportListBean. Flag 1 hands the whole response text to
 * Gson, not just the result key. Flag 2 keeps its own code and message, and other flags map to
 * COMM_FAIL, keeping the message only for flag 0 with a non-empty message. Read errors become
 * CONNECT_FAIL and JSON errors code 253, while finally closes the stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.ReportListBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListParse extends BaseParse
{
	private static final String TAG = ReportListParse.class.getName();
	@Override
	public ResultData parse(InputStream inputStream)
	{
		ResultData data = new ResultData();
		String dataStr = null;
		try
		{
			dataStr = parseInputStreamToString(inputStream);
			Log.v(TAG, ".......parse() dataStr=" + dataStr);
			BaseFlags mBaseFlags = BaseFlags.getInstance();
			JSONObject mJsonObject = new JSONObject(dataStr);
			int mFLG = mJsonObject.getInt(mBaseFlags.getFLG());
			String mMSG = mJsonObject.getString(mBaseFlags.getMSG());
			if (1 != mFLG)
			{
				// Flag 2 is checked before the empty-message test, so it keeps its own code either
				// way; e.g. flag 2 with message "" gives setResultFail(2, "").
				if (2 == mFLG)
				{
					data = DataConfig.setResultFail(mFLG, mMSG);
				}
				else if (TextUtils.isEmpty(mMSG))
				{
					data = DataConfig.setResultFail(DataConfig.COMM_FAIL,null);
				}
				else
				{
					if (0 == mFLG)
					{
						data = DataConfig.setResultFail(DataConfig.COMM_FAIL, mMSG);
					}else
					{
						data = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}
				}
			}
			else
			{
				Log.v(TAG, ".......parse() parse begin");
				ReportListBean mData = new ReportListBean();
				Gson gson = new Gson();
				// Gson matches ReportListBean's fields against the top-level keys of the full
				// envelope, so the flag and message keys are visible to it as well as the result.
				data = gson.fromJson(dataStr, mData.getClass());
				Log.v(TAG, ".......parse() parse over");
			}

		}
		catch (IOException e)
		{
			e.printStackTrace();
			data = DataConfig.setResultFail(DataConfig.CONNECT_FAIL,null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			data = DataConfig.setResultFail(253,null);
		}finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return data;
	}

}
