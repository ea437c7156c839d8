/* Stand-in for the Sina Weibo SDK's WebpageObject: keeps a web page share's fields and thumbnail. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify, title, description, actionUrl, defaultText;
    public Bitmap thumb;

    public void setThumbImage(Bitmap bmp) {
        thumb = bmp;
    }
}
