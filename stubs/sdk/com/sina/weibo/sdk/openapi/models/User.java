/* Stand-in for the Sina Weibo SDK's User model: the fields the app reads, parsed from the user JSON. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String idstr, name, avatar_large;

    public static User parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            User u = new User();
            u.idstr = o.optString("idstr");
            u.name = o.optString("name");
            u.avatar_large = o.optString("avatar_large");
            return u;
        } catch (JSONException e) {
            return null;
        }
    }
}
