/*
 * Reads a server JSON reply and, when the status flag is 1, returns an UpdateBean that Gson builds
 * from the res object. Any other flag gives COMM_FAIL, with the message if it is non-empty. Any
 * exception gives 253.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UpdateBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.InputStream;

import org.json.JSONObject;

public class UpdateParse extends BaseParse{

	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData;
		Log.v("UpdateParse" + ".........parse()");
		try {
			String dataStr = parseInputStreamToString(inputStream);
			BaseFlags mBaseFlags = BaseFlags.getInstance();
			Log.v("UpdateParse" + ".........parse()" + "-->dataString=" + dataStr);
			
			JSONObject jsonObject = new JSONObject(dataStr);
			int flg = jsonObject.getInt(mBaseFlags.getFLG());
			// A missing msg key throws and ends as 253, even when the flag is 1.
			String msg = jsonObject.getString(mBaseFlags.getMSG());

			if (1 == flg) {
				Gson gson = new Gson();
				Log.v("UpdateParse" + ".........parse()" + " begin");
				// res must be a JSON object; getJSONObject throws otherwise, giving 253.
				UpdateBean updateBean = gson.fromJson(jsonObject.getJSONObject(mBaseFlags.getRES()).toString(), UpdateBean.class);
				Log.v("UpdateParse" + ".........parse()" + " parse over");
				resultData = updateBean;
				// The stream is closed only once the bean is built, and an exception from close
				// falls into the catch and yields 253.
				inputStream.close();
			} else {
				// Flag 2 has no special case here, so every non-1 flag becomes COMM_FAIL.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);

				} else {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
				}
			}

		} catch (Exception e) {
			resultData = DataConfig.setResultFail(253, null);
		}

		return resultData;
	}

}
