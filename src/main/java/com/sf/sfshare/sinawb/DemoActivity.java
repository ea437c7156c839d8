/*
 * Demonstrates the Weibo SDK. onCreate creates a share API for APP_KEY, loads a saved access token
 * through AccessTokenKeeper and shows it when still valid, then wires three buttons. The first
 * starts web OAuth, whose result arrives in AuthListener; on success it replaces mAccessToken,
 * redraws the token view and saves the token. The second opens DemoWBShare. The third shares
 * imageView1's bitmap with a fixed text through WeiboShareMain.
 */
package com.sf.sfshare.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 该类功能Demo，向用户提供授权 / 分享等功能，并提供部分接口的使用样例
 * 
 */
public class DemoActivity extends Activity {

	/** 微博 Web 授权类，提供登陆等功能 */
	private WeiboAuth mWeiboAuth;
	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI;
	/** Token 信息 */
	private Oauth2AccessToken mAccessToken;
	/** 显示 Token 相关信息 */
	private TextView mTokenText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_main_demo);

		mTokenText = (TextView) findViewById(R.id.token_text_view);

		// 微博 SDK 接口示例：
		// 1. 创建微博分享接口实例
		// 2. 授权
		// 3. 分享图文消息到微博

		// 1. 创建微博分享接口实例

		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);
		// 检查是否安装了微博客户端
		mWeiboShareAPI.isWeiboAppInstalled();

		// 加载已保存的 access_token
		mAccessToken = AccessTokenKeeper.readAccessToken(this);

		// An expired or absent saved token leaves the token view untouched until a new
		// authorization succeeds.
		if (mAccessToken.isSessionValid()) {
			updateTokenView(true);
		}
		// For OAuth to succeed, the redirect URL passed here must match the one registered for the
		// app on the Weibo platform.
		mWeiboAuth = new WeiboAuth(this, Constants.APP_KEY, Constants.REDIRECT_URL, Constants.SCOPE);
		findViewById(R.id.feature_oauth).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 授权功能
				// 1. 向用户申请微博的Web授权
				// 2. 获取到Authorization Code之后再利用此Code去换取一个Access Token
				// 3. 通过Access Token就可以去调用真正的开放接口了
				mWeiboAuth.anthorize(new AuthListener());

			}
		});
		findViewById(R.id.feature_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 //分享文字、图片
				startActivity(new Intent(DemoActivity.this, DemoWBShare.class));
			}
		});

  findViewById(R.id.test).setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    ImageView imageView=(ImageView)findViewById(R.id.imageView1);
    // The cast assumes imageView1 holds a BitmapDrawable; any other drawable type throws
    // ClassCastException when the button is clicked.
    BitmapDrawable indicator = (BitmapDrawable) imageView.getDrawable();
    
    Bitmap bitmap=indicator.getBitmap();
    Intent intent=new Intent();
    WeiboShareMain wbshare=new WeiboShareMain(DemoActivity.this);
    String zheshiyigetest="zheshiyigetest【连接】http://www.demo-host.example/ "+
      "\n【下载地址】http://www.demo-host.example/";
    boolean isAuth=false;
    wbshare.sendMultiMessage(zheshiyigetest, bitmap, isAuth);
    
   }
  });
	}

	/**
	 * 显示当前 Token 信息。
	 * 
	 * @param hasExisted
	 *            配置文件中是否已存在 token 信息并且合法
	 */
	private void updateTokenView(boolean hasExisted) {
		// The expiry value is passed straight to Date, so it is read as epoch milliseconds, and
		// SimpleDateFormat renders it in the device's default time zone.
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibo_token_to_string_format_1);
		mTokenText.setText(String.format(format, mAccessToken.getToken(), date));

		String message = String.format(format, mAccessToken.getToken(), date);
		// hasExisted is true only for the token loaded at startup and false after a fresh
		// authorization, so the "already exists" prefix marks a saved token.
		if (hasExisted) {
			message = getString(R.string.weibo_token_has_existed) + "\n" + message;
		}
		mTokenText.setText(message);

	}

	/**
	 * 微博认证授权回调类。授权成功后显示并保存 Token。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// parseAccessToken builds the token from the callback bundle. An invalid result is
			// neither displayed nor saved, but mAccessToken still refers to it afterwards.
			if (mAccessToken.isSessionValid()) {
				// 显示 Token
				updateTokenView(false);
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(DemoActivity.this, mAccessToken);
				CommUtil.showToast(DemoActivity.this, getString(R.string.weibo_auth_success));
			} else {
				String code = values.getString("code");
				String message = getString(R.string.weibo_auth_failed);
				// A non-empty "code" with no valid token means authorization returned a code but
				// no token came out of it, so the code is appended to the failure toast.
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				CommUtil.showToast(DemoActivity.this, message);
			}
		}

		@Override
		public void onCancel() {
			CommUtil.showToast(DemoActivity.this, getString(R.string.weibo_auth_canceled));
		}

		@Override
		public void onWeiboException(WeiboException e) {
			CommUtil.showToast(DemoActivity.this, "Auth exception : " + e.getMessage());
		}

	}
}
