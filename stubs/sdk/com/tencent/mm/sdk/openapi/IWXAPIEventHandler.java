/* Stand-in for the WeChat SDK's IWXAPIEventHandler: the app's receiver (wxapi.WXEntryActivity) of share results. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onResp(SendMessageToWX.Resp resp);
}
