/* Stand-in for the WeChat SDK's SendMessageToWX: a share request (scene 0 chat, 1 Moments) and its response. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
    public static class Req {
        public static final int WXSceneTimeline = 1;
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp {
        public int errCode;
        public String transaction;
    }
}
