/*
 * Receives WeChat's reply after a share. onCreate and onNewIntent hand the intent to the WeChat
 * API, which dispatches it to onResp, and then the activity finishes at once. On success, and only
 * if the static shareId was set beforehand, it posts promotionReward with the id, the logged-in
 * user id and the type. It then shows the returned props through ActionPropsUtil. The two static
 * fields are state shared between the sharing screen and this callback, so they must be set before
 * the message is sent.
 */
package com.sf.sfshare.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信回调界面：微信分享结束后由微信打开，分享成功时按 shareId/type（发送前由分享处设置）
 * 向服务器请求分享奖励（promotionReward），然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * With null, a successful share requests no reward; the value is not cleared here, so it also
	 * covers later replies.
	 */
	public static String shareId;
	public static String type;

	private IWXAPI mWxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mWxApi must be created here because onNewIntent uses it for later replies.
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWxApi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent pointing at the newest reply rather than the launching intent.
		setIntent(intent);
		mWxApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onResp(SendMessageToWX.Resp resp) {
		// errCode 0 is the SDK's success code; cancelled or failed shares get no reward.
		if (resp.errCode == 0 && shareId != null) {
			promotionReward(shareId, type);
		}
	}

	private void promotionReward(String id, String type) {
		RequestObject request = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				// The cast assumes ParseSubMsg returns a SubMesgRes for every successful answer.
				ActionPropsUtil.showProps(getApplicationContext(), (SubMesgRes) result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("type", type);
		// The request is tagged "promotionReward", sent as POST with the user's header, and its
		// result comes back through sucess or Fail of the request object above.
		DataRequestControl.getInstance().requestData(request, "promotionReward",
				MyContents.ConnectUrl.URL_PROMOTION_REWARD, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false), params);
	}
}
