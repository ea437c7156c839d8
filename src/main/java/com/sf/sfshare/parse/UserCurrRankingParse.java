/*
 * Reads the current-ranking reply, checks its status flag, and either builds a failure ResultData
 * or maps the result object onto a UserCurrRankingBean with Gson. A failure is kept in result and
 * a bean in rankingBean. A non-null result wins at the end, so the bean is returned only when no
 * branch or catch set a failure. The finally block closes the stream on every path.
 */
package com.sf.sfshare.parse;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.UserCurrRankingBean;
import com.sf.sfshare.data.BaseFlags;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCurrRankingParse extends BaseParse {

	private static final String TAG="UserCurrRankingParse";
	
	
	/*
	 * 这里有一个bean，需要了解其中的对象实体，是否能由gson获取
	 * (non-Javadoc)
	 * @see com.sf.client.fmk.control.BaseParse#parse(java.io.InputStream)
	 */
	@Override
	public ResultData parse(InputStream is) {
		ResultData result=null;
		UserCurrRankingBean rankingBean = new UserCurrRankingBean();
		try {
			String dataStr = parseInputStreamToString(is);
			Log.v(TAG+".......parse() dataStr="+dataStr);
			
			BaseFlags bf = BaseFlags.getInstance();
			JSONObject rootJo=new JSONObject(dataStr);
			int flag=rootJo.getInt(bf.getFLG());
			String msgStr=rootJo.getString(bf.getMSG());
			// Flag 2 keeps its own code and text. Any other non-1 flag gets the code COMM_FAIL,
			// and the text survives only when the flag is 0 and the message is non-empty.
			if(1 != flag){
				if(flag==2){
					result=DataConfig.setResultFail(flag, msgStr);
				}else if(TextUtils.isEmpty(msgStr)){
					result=DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
				}else{
					if(flag==0){
						result=DataConfig.setResultFail(DataConfig.COMM_FAIL, msgStr);
					}else{
						result=DataConfig.setResultFail(DataConfig.COMM_FAIL, null);
					}
				}
			}else{
				Log.v(TAG+".......parse() parse begin");
				// A result that is not an object, or a Gson error, gives 253.
				JSONObject resObj=rootJo.getJSONObject(bf.getRES());
				Gson gson=new Gson();
				rankingBean=gson.fromJson(resObj.toString(), UserCurrRankingBean.class);
				Log.v(TAG+".......parse() parse over");
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			result=DataConfig.setResultFail(DataConfig.CONNECT_FAIL,null);
		}catch (JSONException jex) {
			jex.printStackTrace();
			result=DataConfig.setResultFail(253,null);
		}catch (JsonSyntaxException jse) {
			jse.printStackTrace();
			result=DataConfig.setResultFail(253,null);
		}finally {
			try {
				if(is!=null){
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(result!=null){
			return result;
		}
		return rankingBean;
	}

}
