/* Stand-in for the QQ SDK's QQToken: app id, openid, access token and its expiry (epoch ms). */
package com.tencent.connect.auth;

public class QQToken {
    public final String appId;
    public String openId, accessToken;
    public long expiresTime;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && expiresTime > System.currentTimeMillis();
    }
}
