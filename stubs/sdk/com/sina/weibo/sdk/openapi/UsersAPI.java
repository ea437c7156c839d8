/*
 * Stand-in for the Sina Weibo SDK's UsersAPI. show(uid) answers, as the service does, with the user's
 * JSON (idstr, name, avatar_large); the stand-in knows only the uid, so the name is made from it and
 * there is no avatar. An invalid token gets onWeiboException.
 */
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    private final Oauth2AccessToken token;

    public UsersAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void show(long uid, RequestListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onWeiboException(new WeiboException("invalid access token"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("idstr", String.valueOf(uid)).put("name", "weibo_" + uid)
                    .put("avatar_large", "").toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
