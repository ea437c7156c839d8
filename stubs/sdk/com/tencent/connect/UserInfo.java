/*
 * Stand-in for the QQ SDK's UserInfo. getUserInfo answers with the profile JSON the service gives
 * ("ret", "nickname"); the stand-in knows only the openid, so the nickname is made from it and there
 * is no avatar (figureurl). Without a valid login it answers onError.
 */
package com.tencent.connect;

import android.content.Context;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (!token.isSessionValid()) {
            UiError e = new UiError();
            e.errorCode = -1;
            e.errorMessage = "not logged in";
            listener.onError(e);
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "qq_" + token.openId.substring(0, 8)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
