/* Stand-in for the WeChat SDK's WXWebpageObject: the link of a web page share. */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
