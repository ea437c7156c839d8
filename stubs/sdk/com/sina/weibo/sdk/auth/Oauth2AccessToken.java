/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken: token, uid and expiry time (epoch ms), read
 * from an authorization Bundle (expires_in in seconds); valid while it has a token and is not expired.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "", uid = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values == null) return t;
        t.setToken(values.getString("access_token"));
        t.setUid(values.getString("uid"));
        String expiresIn = values.getString("expires_in");
        if (!TextUtils.isEmpty(expiresIn)) t.setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public long getExpiresTime() { return expiresTime; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
