/*
 * Wraps the Weibo share SDK so a caller can post text, optionally with an image, through the
 * installed Weibo client. The constructor runs init. init creates the share API, loads the saved
 * token, and starts authorization when that token is missing or expired, recording the outcome in
 * authStatus. sendMultiMessage sends only while authStatus is true. AuthListener saves a newly
 * granted token but leaves authStatus unchanged.
 */
package com.sf.sfshare.sinawb;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.util.Date;

public class WeiboShareMain {
    private Context context = null;
    private IWeiboShareAPI mWeiboShareAPI;
    private WeiboAuth mWeiboAuth;
    private Oauth2AccessToken mAccessToken;
    /**
     * Starts true and is set false only in init, when the saved token fails the check; no other
     * code sets it back to true.
     */
    private boolean authStatus = true;

    public WeiboShareMain(Context con) {
        this.context = con;
        init();
    }

    private void init() {
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
        // Returning here leaves mAccessToken and mWeiboAuth null while authStatus stays true, so
        // sendMultiMessage still goes on to registerApp and sendRequest.
        if (!isInstalledWeibo) {
            CommUtil.showToast(context, "请先安装新浪微博客户端!");
            return;
        }
        mAccessToken = AccessTokenKeeper.readAccessToken(this.context);
        mAccessToken.isSessionValid();
        // 创建授权认证信息
        mWeiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "http://www.example-app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        String token = mAccessToken.getToken();
        long validTime = mAccessToken.getExpiresTime();
        long now = new Date().getTime();
        // Any single failure counts as unauthorized: a null or empty token, an expiry of 0, or an
        // expiry already past, e.g. an expiry of 5000 with now at 6000.
        if (token == null || token.equals("") || validTime == 0
                || validTime < now) {
            authStatus = false;
            CommUtil.showToast(context, "请先进行授权认证！");
            // The listener's result arrives later and init returns at once, so authStatus stays
            // false for this instance even if authorization then succeeds.
            mWeiboAuth.anthorize(new AuthListener());
        }
    }

    private TextObject getTextObj(String content) {
        TextObject textObject = new TextObject();
        textObject.text = content;
        return textObject;
    }

    private ImageObject getImageObj(Bitmap bmp) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bmp);
        return imageObject;
    }

    private ImageObject getImageObj(String url) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = url;
        return imageObject;
    }

    private WebpageObject getWebpageObj(String title, String description,
            String url, String defaultText, Bitmap bmp) {
        WebpageObject mediaObject = new WebpageObject();

        // A fresh GUID on each call gives every web-page object its own identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = description;
        mediaObject.setThumbImage(bmp);
        mediaObject.actionUrl = url;
        mediaObject.defaultText = defaultText;
        return mediaObject;
    }

    /**
     * 发送微博分享消息（文本，可附带图片）
     */
    public void sendMultiMessage(String content, Bitmap image,
            boolean hasWebpage) {
        if (authStatus) {
            // registerApp is called on every send, before the message is built.
            mWeiboShareAPI.registerApp();
            // 1. 初始化微博的分享消息
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = getTextObj(content); // 设置微博消息的文本

            // A null bitmap sends a text-only message.
            if (image != null) {
                weiboMessage.imageObject = getImageObj(image); // 设置微博图片消息对象
            }

            // 2. 初始化从第三方到微博的消息请求
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds, as text, gives each request its own transaction
            // id; two sends within the same millisecond share one.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // 3. 发送请求消息到微博，唤起微博分享界面
            mWeiboShareAPI.sendRequest(request);
        }
    }

    /**
     * 新浪微博授权监听类
     * 
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                CommUtil.showToast(context,
                        context.getString(R.string.weibo_auth_success));
            } else {
                // 授权失败时，返回结果中可能带有 Code
                String code = values.getString("code");
                String message = context.getString(R.string.weibo_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                CommUtil.showToast(context, message);
            }
        }

        @Override
        public void onCancel() {
            CommUtil.showToast(context,
                    context.getString(R.string.weibo_auth_canceled));
        }

        @Override
        public void onWeiboException(WeiboException e) {
            CommUtil.showToast(context, "Auth exception : " + e.getMessage());
        }
    }

    /**
     * Exposes the share API to callers; setmWeiboShareAPI replaces the instance that
     * sendMultiMessage uses.
     */
    public IWeiboShareAPI getmWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public void setmWeiboShareAPI(IWeiboShareAPI mWeiboShareAPI) {
        this.mWeiboShareAPI = mWeiboShareAPI;
    }
}
