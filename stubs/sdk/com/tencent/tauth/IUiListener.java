/* Stand-in for the QQ SDK's IUiListener: the app's receiver of a login, share or profile result. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
