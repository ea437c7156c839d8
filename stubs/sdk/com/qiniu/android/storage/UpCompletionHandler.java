/* Small working replacement for Qiniu's UpCompletionHandler: the app's receiver of an upload's result. */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
