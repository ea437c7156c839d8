/*
 * Static helpers that post a link, text and image to WeChat, QQ, QQ Zone and Sina Weibo. They work
 * through each platform's SDK or the app's wrapper classes and report success through
 * OnWeixinSuccess or OnSharedSuccess callbacks. Each call builds its own client; the only shared
 * state is the static mWeiboShareAPI, set by weiboShare. WeChat timeline and Weibo text is cut to
 * a fixed length and ends with "..." when longer.
 */
package com.sf.sfshare.found.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.sinawb.WeiboShareMain;
import com.sf.sfshare.util.QQShareUtil;
import com.sf.sfshare.wxapi.WeiXinShareUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareMann {

	/**
	 * Replaced on every weiboShare call by the API object of the WeiboShareMain created there, so
	 * it always refers to the latest share.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;
	
	
	
	public static void share2Wx(Context context, int sceneType, Bitmap bmp, String url, String title, String description, final OnWeixinSuccess weixinListener) {
		IWXAPI mWxApi = null;
		mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),"YOUR_WX_APP_ID", true);
		mWxApi.registerApp("YOUR_WX_APP_ID");

		// Without WeChat installed, the method shows a toast and stops before building any
		// message; the listener is not called.
		if (!mWxApi.isWXAppInstalled()) {
			CommUtil.showToast(context.getApplicationContext(),context.getString(R.string.noWx));
			return ;
		}
		// 检查微信是否支持分享到朋友圈
		if (sceneType == SendMessageToWX.Req.WXSceneTimeline && ! WeiXinShareUtil.isSupportTimeLine(context.getApplicationContext())) {
			CommUtil.showToast(context.getApplicationContext(),context.getString(R.string.tooLVersionWx));
			return;
		}
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			msg.thumbData = Util.bmpToByteArray(bmp, true);
			// Timeline posts replace both title and description with the description cut to 20
			// characters, plus "..." when longer. A 25-character description becomes its first 20
			// characters and "...", and an empty one gives empty strings.
			if (sceneType == SendMessageToWX.Req.WXSceneTimeline) {
				String story = description;
				StringBuffer buf = new StringBuffer();
				if (!TextUtils.isEmpty(story)) {
					int contentLen = 20;
					buf.append(story.substring(0, story.length() < contentLen ? story.length(): contentLen));
					if (story.length() > contentLen) {
						buf.append("...");
					}
				}
				msg.title = buf.toString();
				msg.description = buf.toString();
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = WeiXinShareUtil.buildTransaction("appdata");
			req.message = msg;
			req.scene = sceneType;
			// The listener fires as soon as sendReq returns true, inside this call, not after the
			// user finishes in WeChat. An exception is printed and the listener is skipped.
			boolean result=mWxApi.sendReq(req);
			if(result && weixinListener != null){
				weixinListener.onweixnSucc();
				
			}
		}  catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Callback that share2Wx runs once sendReq accepts the request.
	 */
	public interface OnWeixinSuccess{
		public abstract void onweixnSucc();
	}
	
	public static void shareToQQ(Activity context,String connecturl,String  imageurl ,String title,String content,final OnSharedSuccess onsuccessListener)
	{ QQShareUtil qqShareUtil =null;
		if (qqShareUtil == null) {
			qqShareUtil = new QQShareUtil( context);
			
		}
		// When a login is needed, doLogin starts and the share request below follows at once in
		// the same call.
		if (qqShareUtil.isNeedLogin()) {
			
			qqShareUtil.doLogin( context);
		}
		
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary",content);
		params.putString("targetUrl", connecturl);
		params.putString("imageUrl",imageurl);
		// Only onComplete reaches the caller's listener; errors and cancellation are ignored.
		qqShareUtil.doShareToQQ(context, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				
			}

			@Override
			public void onComplete(Object arg0) {
				System.out.println("qq fenxiang");
				if(onsuccessListener != null){
				onsuccessListener.onsuccess();
				}
			}

			@Override
			public void onCancel() {
				
			}
		});
		
	}
	
	/**
	 * Follows the same flow as shareToQQ but sends several image URLs to QZone as a list under
	 * imageUrl. It returns false on every path, so callers learn of success only through the
	 * listener.
	 */
	public static boolean shareToQQZone(Activity context,String connecturl,ArrayList<String>  imgList ,String title,String content,final OnSharedSuccess onsuccessListener)
	{ QQShareUtil qqShareUtil =null;
		if (qqShareUtil == null) {
			qqShareUtil = new QQShareUtil( context);
			
		}
		if (qqShareUtil.isNeedLogin()) {
			
			qqShareUtil.doLogin( context);
		}
		
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", content);
		params.putString("targetUrl", connecturl);
		params.putStringArrayList("imageUrl", imgList);
		
		qqShareUtil.doShareToQzone(context, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				
			}

			@Override
			public void onComplete(Object arg0) {
				if(onsuccessListener != null){
					onsuccessListener.onsuccess();
					}
			}

			@Override
			public void onCancel() {
				
			}
		});
		
		return false;
	}
	
	public static  void weiboShare(Context context,Bitmap bmp,String content){
		WeiboShareMain wbshare = new WeiboShareMain(context);
		mWeiboShareAPI = wbshare.getmWeiboShareAPI();
		
		
		
		String download = content;
		StringBuffer buf = new StringBuffer();
		if (!TextUtils.isEmpty(download)) {
			// Weibo text is cut to 135 characters plus "..." when longer: 200 characters become
			// the first 135 and "...". Null or empty content sends an empty string.
			int contentLen = 135;
			buf.append(download.substring(0, download.length() < contentLen ? download.length() : contentLen));
			if (download.length() > contentLen) {
				buf.append("...");
			}
		}
			wbshare.sendMultiMessage(buf.toString(), bmp, false);
	}

	
	/**
	 * Callback that shareToQQ and shareToQQZone run when the QQ SDK reports completion.
	 */
	public  static interface OnSharedSuccess{
		public abstract void onsuccess();
	}
}
