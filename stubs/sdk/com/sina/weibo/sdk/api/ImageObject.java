/* Stand-in for the Sina Weibo SDK's ImageObject: keeps the picture (or its path) of a Weibo share. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String imagePath;
    public Bitmap image;

    public void setImageObject(Bitmap bmp) {
        image = bmp;
    }
}
