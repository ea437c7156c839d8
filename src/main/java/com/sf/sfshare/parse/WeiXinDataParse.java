/*
 * Reads the reply stream into a string without any JSON parsing and returns it as the content of a
 * plain ResultData. A read error gives null rather than a failure result.
 */
package com.sf.sfshare.parse;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

public class WeiXinDataParse extends BaseParse {
	
	@Override
	public ResultData parse(InputStream is) {
		try{
			String dataStr = parseInputStreamToString(is);
			BaseFlags.getInstance();

			Log.v("InfoDetailParse ... parse() dataStr="+dataStr);
			is.close();
			ResultData result = new ResultData();
			result.setContent(dataStr);
			return result;
		}catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}finally {
			// The finally block closes the stream on the error path as well as after the explicit
			// close on success.
			try {
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
