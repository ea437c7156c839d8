/*
 * Stand-in for the QQ SDK's QQAuth. No QQ client here: login() answers as QQ does once the user has
 * agreed, with onComplete(JSONObject openid, access_token, pfkey, pf, pay_token, expires_in seconds),
 * the values made here and kept in the token; logout() drops them.
 */
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import com.tencent.tauth.IUiListener;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class QQAuth {
    static final long LIFETIME_SECONDS = 90L * 24 * 3600;
    private final QQToken token;

    private QQAuth(String appId) {
        token = new QQToken(appId);
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        token.openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        token.accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        token.expiresTime = System.currentTimeMillis() + LIFETIME_SECONDS * 1000;
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.openId).put("access_token", token.accessToken)
                    .put("pfkey", "").put("pf", "").put("pay_token", "").put("expires_in", LIFETIME_SECONDS));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void logout(Context context) {
        token.openId = token.accessToken = null;
        token.expiresTime = 0;
    }
}
