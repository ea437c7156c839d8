/*
 * Stand-in for Baidu push's PushManager. startWork keeps the api key and answers as the service does
 * once the device is bound: it broadcasts com.baidu.android.pushservice.action.RECEIVE to the app
 * (method "method_bind", error_msg 0, content = JSON {"response_params":{"appid","channel_id","user_id"}}).
 * The user id is made here once per process and then stays the same.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {
    public static String apiKey;
    public static String userId;

    public static void startWork(Context context, int loginType, String key) {
        apiKey = key;
        if (userId == null) userId = String.valueOf(100000000000L + new Random().nextInt(Integer.MAX_VALUE));
        String content;
        try {
            content = new JSONObject().put("response_params", new JSONObject().put("appid", String.valueOf(key))
                    .put("channel_id", userId).put("user_id", userId)).toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        context.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE").setPackage(context.getPackageName())
                .putExtra("method", "method_bind").putExtra("error_msg", 0).putExtra("content", content.getBytes()));
    }
}
