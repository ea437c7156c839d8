/*
 * Stand-in for the Sina Weibo SDK's WeiboAuth (web authorization). It keeps the app's key, redirect
 * URL and scope and answers anthorize() as the service does once the user has agreed: onComplete with
 * a Bundle of access_token, expires_in (seconds) and uid, the token and uid made here.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import java.util.Random;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboAuth {
    static final long LIFETIME_SECONDS = 30L * 24 * 3600;
    public static Bundle lastGranted;
    public final AuthInfo authInfo;

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
        authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
    }

    public void anthorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", Utility.generateGUID());
        values.putString("expires_in", String.valueOf(LIFETIME_SECONDS));
        values.putString("uid", String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE)));
        lastGranted = values;
        listener.onComplete(values);
    }

    public static class AuthInfo {
        public final String appKey, redirectUrl, scope;

        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }
    }
}
