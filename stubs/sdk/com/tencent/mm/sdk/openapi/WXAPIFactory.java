/*
 * Stand-in for the WeChat SDK's WXAPIFactory/IWXAPI. No WeChat client here: the API says WeChat is
 * installed, keeps the registered app id and the last request (lastReq, readable by tests) and answers
 * as WeChat does once the user has sent the share: it starts the app's <package>.wxapi.WXEntryActivity
 * with the result, which handleIntent hands to the app's IWXAPIEventHandler as errCode 0.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
    static final String EXTRA_ERRCODE = "_wxapi_resp_errcode", EXTRA_TRANSACTION = "_wxapi_resp_transaction";
    public static String registeredAppId;
    public static SendMessageToWX.Req lastReq;

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            public boolean isWXAppInstalled() {
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                lastReq = req;
                String pkg = context.getPackageName();
                context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_ERRCODE, 0).putExtra(EXTRA_TRANSACTION, req.transaction));
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) return false;
                SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
