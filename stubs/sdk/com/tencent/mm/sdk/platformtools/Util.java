/* Stand-in for the WeChat SDK's platformtools.Util: a bitmap as PNG bytes (thumbnail of a share). */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;

public class Util {
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }
}
