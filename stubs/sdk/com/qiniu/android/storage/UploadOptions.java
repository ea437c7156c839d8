/*
 * Small working replacement for Qiniu's UploadOptions: extra params and the file's mime type (sent as
 * the body's Content-Type). The app passes no CRC check and null progress/cancel handlers.
 */
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    final Map<String, String> params;
    final String mimeType;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc, Object progressHandler, Object cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
    }
}
