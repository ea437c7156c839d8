/*
 * Shares a fixed text and an image to Weibo. onCreate creates the share API and copies
 * imageView1's bitmap into the shared bmp field. The share button registers the app and calls
 * sendMultiMessage, which builds a WeiboMultiMessage and sends it as a request. The Weibo client's
 * reply comes back as an intent, through onNewIntent or through the launch intent when the
 * activity is recreated. handleWeiboResponse passes that reply to onResponse, which shows a toast
 * chosen by error code.
 */
package com.sf.sfshare.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 微博分享examples.
 * 
 */
public class DemoWBShare extends Activity implements IWeiboHandler.Response {

	/** 微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	Bitmap bmp;
	private ImageView imageView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_demo);

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);

		// 当 Activity 被重新初始化时，
		// 需要调用 {@link IWeiboShareAPI#handleWeiboResponse} 来接收微博客户端返回的数据。
		if (savedInstanceState != null) {
			// This check runs only when the activity is recreated; a running instance receives
			// replies through onNewIntent instead.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		} imageView1=(ImageView)findViewById(R.id.imageView1);
  BitmapDrawable indicator = (BitmapDrawable) imageView1.getDrawable();
  
  // bmp must be set before the first share, because sendMultiMessage attaches it before reading
  // imageView2.
  bmp=indicator.getBitmap();
		findViewById(R.id.feature_share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 当前应用唯一标识到微博
				mWeiboShareAPI.registerApp();
				sendMultiMessage(true, true, true);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String content) {
		TextObject textObject = new TextObject();
		textObject.text = content;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap bmp) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(bmp);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String title, String content, String desUrl, String defaultText, Bitmap bmp) {
		WebpageObject mediaObject = new WebpageObject();
		// generateGUID gives each webpage object its own identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = content;
		mediaObject.setThumbImage(bmp);
		mediaObject.actionUrl = desUrl;
		mediaObject.defaultText = defaultText;
		return mediaObject;
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息
		if (hasText) {
			weiboMessage.textObject = getTextObj("中国农科院植保所副研究员李明介绍，目前，我国批准转基因生产应用安全证书且在有效期内的作物有棉花、水稻、玉米和番木瓜【连接】http://www.demo-host.example/");
		}
		if (hasImage) {
			// The image attached is whatever bmp held before this call. bmp is then replaced with
			// imageView2's bitmap, so the first share sends imageView1's image and every later
			// share sends imageView2's.
			weiboMessage.imageObject = getImageObj(bmp);
		}
		ImageView imageView2=(ImageView)findViewById(R.id.imageView2);
  BitmapDrawable indicator = (BitmapDrawable) imageView2.getDrawable();
  
  bmp=indicator.getBitmap();
		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(request);
	}

	/**
	 * 接收微博客户端返回的分享结果。
	 * 
	 * @param baseResp
	 *            微博返回数据对象
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than 0, 1 and 2 produce no toast.
		switch (baseResp.errCode) {
		case 0: // 成功
			CommUtil.showToast(this, getString(R.string.weibo_share_success));
			break;
		case 1: // 取消
			CommUtil.showToast(this, getString(R.string.weibo_share_canceled));
			break;
		case 2: // 失败
			CommUtil.showToast(this, getString(R.string.weibo_share_failed) + "Error Message: " + baseResp.errMsg);
			break;
		}
	}
}
