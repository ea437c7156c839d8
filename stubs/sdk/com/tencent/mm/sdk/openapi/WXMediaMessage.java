/* Stand-in for the WeChat SDK's WXMediaMessage: title, description, thumbnail and media of a share. */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import com.tencent.mm.sdk.platformtools.Util;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title, description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bmp) {
        thumbData = bmp == null ? null : Util.bmpToByteArray(bmp, false);
    }
}
