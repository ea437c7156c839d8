/*
 * Runs a Sina Weibo OAuth login, then uses the authorized account to sign in to the app's own
 * server. onCreate binds the login button to an AuthListener. When the token is valid, onComplete
 * stores the token text in accessTokenStr, saves the token and asks UsersAPI for the user's
 * profile. mListener receives that profile JSON, fills an OtherLoginInfo, and doOtherLogin posts
 * it as form parameters to the threeLogin service. accessTokenStr is shared state, so it must be
 * set before the profile request for the later callbacks to read it.
 */
package com.sf.sfshare.sinawb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.parse.LoginParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 新浪微博授权登录测试：授权成功后获取微博用户信息，并用其进行第三方登录。
 */
public class WBAuthTestActivity extends Activity {
    LoginButton button;
    private AuthListener mLoginListener = new AuthListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wbauth_text);

        // 创建授权认证信息
        WeiboAuth.AuthInfo authInfo = new WeiboAuth.AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://www.example-app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        button = (LoginButton) this
                .findViewById(R.id.login_button_default);
        // Binds the scope and redirect settings to the button, with mLoginListener as the
        // callback; without this the button has no listener to report a token to.
        button.setWeiboAuthInfo(authInfo, mLoginListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (button != null) {
            // Every result is forwarded without checking requestCode, so the button receives the
            // result of any activity started from this screen.
            button.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the raw token text from onComplete until the profile and login callbacks read it; it
     * is null until the first valid token, and each later successful authorization overwrites it.
     */
    String accessTokenStr = null;

    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken
                    .parseAccessToken(values);
            // An absent or expired token ends the flow quietly: there is no profile request, no
            // save and no message.
            if (accessToken != null && accessToken.isSessionValid()) {
                new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm:ss")
                        .format(new Date(accessToken.getExpiresTime()));
                UsersAPI mUsersAPI = new UsersAPI(accessToken);// 获取微博用户信息的API
                // Long.parseLong throws NumberFormatException when the uid is null or not a
                // decimal number, for example "12a".
                long uid = Long.parseLong(accessToken.getUid());
                // Set before show() so that mListener and getOtherLoginParams, which run later,
                // read this token.
                accessTokenStr = accessToken.getToken();
                // 获取用户信息接口
                mUsersAPI.show(uid, mListener);
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), accessToken);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            CommUtil.showToast(WBAuthTestActivity.this, e.getMessage());
        }

        @Override
        public void onCancel() {
            CommUtil.showToast(WBAuthTestActivity.this, "1111111111");
        }
    }

    /**
     * 请求结果监听器
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // A null or empty response body skips the login entirely, and no message is shown.
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);

                OtherLoginInfo otherLoginInfo = new OtherLoginInfo();
                otherLoginInfo.setUserId(user.idstr);
                otherLoginInfo.setNickName(user.name);
                otherLoginInfo.setPortraitImgUrl(user.avatar_large);
                otherLoginInfo.setToken(accessTokenStr);
                // The cp value "WB" tells the server which third party the id and token belong to,
                // as the field's own comment describes.
                otherLoginInfo.setCp("WB");

                doOtherLogin(otherLoginInfo);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    };

    private void doOtherLogin(OtherLoginInfo otherLoginInfo) {

        // The parser passed to RequestObject handles the server reply; the success and failure
        // hooks here do nothing with the result.
        RequestObject request = new RequestObject(new LoginParse()) {

            @Override
            public void sucess(ResultData result) {

            }

            @Override
            public void Fail(int failCode, String failInfo) {

            }

        };

        // Sent as a POST tagged "doOtherLogin", with headers from ServiceUtil.getHead and the form
        // map built by getOtherLoginParams.
        DataRequestControl.getInstance().requestData(
                request,
                "doOtherLogin",
                "https://www.example-app.example/service/threeLogin",
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(WBAuthTestActivity.this, false),
                getOtherLoginParams(otherLoginInfo));
    }

    /**
     * 获取第三方登录参数
     * 
     * @return
     */
    protected HashMap<String, String> getOtherLoginParams(
            OtherLoginInfo otherLoginInfo) {
        // imei, platform and addr_max_tm are never put in the map, so exactly five keys are sent:
        // userId, nickName, portraitImgUrl, cp and token.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", otherLoginInfo.getUserId());
        params.put("nickName", otherLoginInfo.getNickName());
        params.put("portraitImgUrl",
                otherLoginInfo.getPortraitImgUrl());
        params.put("cp",
                otherLoginInfo.getCp());

        // 验证用的token
        params.put("token", accessTokenStr);
        return params;
    }

    /**
     * Plain holder for one third-party account; in this code it is built in mListener and read
     * only by getOtherLoginParams.
     */
    class OtherLoginInfo {
        private String userId;// 用户在第三方的id
        private String nickName;// 昵称
        private String portraitImgUrl;// 用户头像url
        private String cp;// 第三方的简称，用于区分不同的第三方，如新浪为"WB"
        private String imei;// 手机终端上的设备唯一标志串
        private String token;// 访问第三方平台的验证
        private String platform;// 平台标识
        private String addr_max_tm;// 地址的最大更新时间

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPortraitImgUrl() {
            return portraitImgUrl;
        }

        public void setPortraitImgUrl(String portraitImgUrl) {
            this.portraitImgUrl = portraitImgUrl;
        }

        public String getCp() {
            return cp;
        }

        public void setCp(String cp) {
            this.cp = cp;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getAddr_max_tm() {
            return addr_max_tm;
        }

        public void setAddr_max_tm(String addr_max_tm) {
            this.addr_max_tm = addr_max_tm;
        }
    }
}
