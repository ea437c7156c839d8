/* Stand-in for the WeChat SDK's IWXAPI (see WXAPIFactory for what it does). */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(SendMessageToWX.Req req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
