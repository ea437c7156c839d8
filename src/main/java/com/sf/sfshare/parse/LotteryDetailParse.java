/*
 * Turns a server reply for the lottery detail page into a LotteryDetailInfoBean or a failure
 * ResultData. parse reads the stream to text and reads the flag, message and result fields, whose
 * key names come from the BaseFlags singleton. On flag 1 it lets Gson map the result string onto
 * the bean. Other flags, read errors and JSON errors each become a failure result, and the finally
 * block closes the stream.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.LotteryDetailInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽奖 fragment页面的抽奖详情页 解析
 */
public class LotteryDetailParse extends BaseParse{
	private static final String TAG = "LotteryDetailParse";
	
	private String data;
	public void test( String data ){
		this.data = data;
		
		parse((InputStream) null);
	}
	
	
	@Override
	public ResultData parse(InputStream inputStream) {
		ResultData resultData = new ResultData();
	
		try {
			String dataStr = parseInputStreamToString( inputStream );
			
			BaseFlags	baseFlags = BaseFlags.getInstance();
			JSONObject jobject = new JSONObject(dataStr);
			int flag = -1;
			String msg = null;
			
			flag = jobject.getInt( baseFlags.getFLG() );
			msg = jobject.getString( baseFlags.getMSG() );
			String res="";
			// The result field is read before the flag is checked, so a failure reply that lacks
			// it ends in the JSONException branch instead of the flag-based failures.
			res=jobject.getString(baseFlags.getRES());
			if (1 == flag) {
				Log.v(TAG, ".......parse() parse begin") ;
				//parse Json data to object
				LotteryDetailInfoBean dataModel = new LotteryDetailInfoBean();
				Gson gson = new Gson();
				// Gson takes the target type from the placeholder instance and returns a new bean;
				// the placeholder itself is discarded.
				dataModel = (LotteryDetailInfoBean)gson.fromJson(res, dataModel.getClass());
				
				
				// The bean is returned as the ResultData itself, so LotteryDetailInfoBean has to
				// be a ResultData subtype.
				resultData =  dataModel;
				Log.v(TAG, ".......parse() parse over") ;
				
			} else if (flag == 2) {
				// Flag 2 passes the server's own flag and message through as the failure.
				resultData = DataConfig.setResultFail(flag, msg);
			} else {
				// Other flags give a generic failure, and the message is forwarded only when the
				// flag is 0; flag 3 with text, for example, still yields COMM_FAIL with a null
				// message.
				if (TextUtils.isEmpty(msg)) {
					resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				}else {
					if (flag == 0) {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, msg);
					}else {
						resultData = DataConfig.setResultFail(DataConfig.COMM_FAIL, null);//unknown
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		} catch (JSONException e) {
			e.printStackTrace();
			resultData = DataConfig.setResultFail(253, null);
		} finally {
			// Closing here covers success and failure alike; setting the parameter to null changes
			// only this method's local copy.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				inputStream=null;
			}
		}
		return resultData;
	}

}
