/*
 * Stand-in for the Sina Weibo SDK's share entry (WeiboShareSDK.createWeiboAPI). No Weibo client here:
 * the API says the client is installed, keeps the last request (lastRequest, readable by tests) and
 * answers as the client does once the user has sent the post: it starts the calling activity again
 * (single top, so it arrives in onNewIntent; not for an activity embedded in a tab or group) with a
 * result that handleWeiboResponse hands to the app's IWeiboHandler.Response as errCode 0.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {
    static final String EXTRA_ERRCODE = "_weibo_resp_errcode", EXTRA_TRANSACTION = "_weibo_resp_transaction";
    public static String appKey;
    public static boolean registered;
    public static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(final Context context, String key) {
        appKey = key;
        return new IWeiboShareAPI() {
            public boolean isWeiboAppInstalled() {
                return true;
            }

            public boolean registerApp() {
                return registered = true;
            }

            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                if (context instanceof Activity && ((Activity) context).getParent() == null) {
                    context.startActivity(new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra(EXTRA_ERRCODE, 0).putExtra(EXTRA_TRANSACTION, request.transaction));
                }
                return true;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
                BaseResponse resp = new BaseResponse();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
