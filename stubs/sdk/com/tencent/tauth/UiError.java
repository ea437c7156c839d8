/* Stand-in for the QQ SDK's UiError (only passed to IUiListener.onError; the stand-ins never fail). */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
