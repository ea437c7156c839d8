/*
 * Reads a delivery-address response into an AddrDataBean. When the flag is 1, the result field is
 * taken as a JSON array, and Gson maps each element to an AddressInfoBean, which is appended in
 * array order. Other flags produce a failure holding the flag and server message. Read errors map
 * to DataConfig.CONNECT_FAIL and JSON errors to 253, and the finally block closes the stream
 * whenever it is non-null.
 */
package com.sf.sfshare.parse;

import com.google.gson.Gson;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.AddrDataBean;
import com.sf.sfshare.bean.AddressInfoBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货配送地址数据解析
 */
public class AddrParse extends BaseParse{

	@Override
	public ResultData parse(InputStream instr){
		ResultData rData = null;
		try{
			String dataStr = parseInputStreamToString(instr);
			BaseFlags flags = BaseFlags.getInstance();
			Log.v("addrParse ... parse() dataStr=" + dataStr);
			JSONObject jobj = new JSONObject(dataStr);
			int flg = jobj.getInt(flags.getFLG());
			if(1 != flg ){
				rData = DataConfig.setResultFail(flg, jobj.getString(flags.getMSG()));
			}else{
				JSONArray data = (JSONArray) jobj.get(flags.getRES());
				Gson gson = new Gson();
				// An empty array skips the loop and returns an AddrDataBean with no entries.
				int size = data.length();
				rData = new AddrDataBean();
				for(int i = 0; i < size; i++){
					AddressInfoBean addrInfoBean = gson.fromJson(data.getJSONObject(i).toString(), AddressInfoBean.class);
					((AddrDataBean)rData).addAddrInfo(addrInfoBean);
				}
			}
		}catch(IOException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(DataConfig.CONNECT_FAIL, null);
		}catch(JSONException e){
			 e.printStackTrace();
			 rData = DataConfig.setResultFail(253, null);
		}finally{
			if(instr != null){
				try{
					instr.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		return rData;
	}
}
