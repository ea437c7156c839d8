/*
 * Wraps the QQ SDK for login, logout, profile loading and sharing to QQ or Qzone, and keeps the
 * login result in the private preferences file "qq_share_info". The constructor stores new QQAuth
 * and Tencent instances in static fields, so the most recently constructed object replaces them
 * for all instances. A successful login saves the openid, the tokens and an absolute expiry time,
 * then requests the user profile. isNeedLogin later reads those values back and pushes them into
 * the Tencent instance, so sharing can reuse the session without a new login. Profile replies
 * reach mHandler as what 0 and the avatar bitmap as what 1.
 */
package com.sf.sfshare.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQShareUtil {
public static final String mAppid = "YOUR_QQ_APP_ID";
public static QQAuth mQQAuth;
private static Tencent mTencent;
private QQShare mQQShare = null;
private UserInfo mInfo;
private Context mContext;
private SharedPreferences preferences;

public QQShareUtil(Context context){
    super();
    mQQAuth = QQAuth.createInstance(mAppid, context.getApplicationContext());
    mTencent = Tencent.createInstance(mAppid, context);
    mContext = context.getApplicationContext();
    preferences = context.getSharedPreferences("qq_share_info", Context.MODE_PRIVATE);
}

public void doLogin(Activity activity){
    // A login starts only when there is no valid session; with a valid session the call does
    // nothing.
    if (!mQQAuth.isSessionValid()) {
        IUiListener listener = new BaseUiListener(activity) {
            @Override
            protected void doComplete(JSONObject values) {
                // The tokens are saved first, and then the profile is fetched with the session
                // that is now valid.
                super.doComplete(values);
                updateUserInfo();
            }
        };
        mQQAuth.login(activity, "all", listener);
    }
}

public void doLogout(Activity activity){
    // updateUserInfo runs after logout, but it sends a request only if the session still reports
    // as valid.
    if (mQQAuth.isSessionValid()) {
        mQQAuth.logout(activity);
        updateUserInfo();
    }
}

private void
updateUserInfo() {
    // Without a valid session, no profile request is sent.
    if (mQQAuth != null && mQQAuth.isSessionValid()) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onError(UiError e) {

            }

            @Override
            public void onComplete(final Object response) {
                // The raw response is posted as what 0 before the avatar thread starts, so the
                // profile message is queued ahead of the bitmap message.
                Message msg = new Message();
                msg.obj = response;
                msg.what = 0;
                mHandler.sendMessage(msg);
                // Load the avatar off the UI thread
                new Thread() {

                    @Override
                    public void run() {
                        JSONObject json = (JSONObject) response;
                        // The figureurl key decides whether the fetch happens, but the image URL
                        // is read from figureurl_qq_2. If that key is missing, the JSONException
                        // is swallowed and a null bitmap is still sent as what 1.
                        if (json.has("figureurl")) {
                            Bitmap bitmap = null;
                            try {
                                bitmap = Util.getbitmap(json.getString("figureurl_qq_2"));
                            } catch (JSONException e) {

                            }
                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    }

                }.start();
            }

            @Override
            public void onCancel() {

            }
        };
        // A new UserInfo is built from the current token on each call, so the query always uses
        // the latest session.
        mInfo = new UserInfo(mContext, mQQAuth.getQQToken());
        mInfo.getUserInfo(listener);
    }
}

/**
 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
 * messages from the avatar thread are handled on that thread.
 */
Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            JSONObject response = (JSONObject) msg.obj;
            response.has("nickname");
        }
    }
};

/**
 * This is the login callback. It casts the reply to JSONObject and saves the session; errors and
 * cancels only dismiss the shared dialog.
 */
private class BaseUiListener implements IUiListener {
    private Activity mActivity;
    public BaseUiListener(Activity activity) {
        mActivity=activity;
    }
    @Override
    public void onComplete(Object response) {
        doComplete((JSONObject) response);
    }

    protected void doComplete(JSONObject values) {
        try {
            // All keys are read before the editor is created. If any key is missing, the throw
            // skips the whole save, so a partial session is never written.
            String openid = values.getString("openid");
            String access_token = values.getString("access_token");
            String pfkey = values.getString("pfkey");
            String pf = values.getString("pf");
            String pay_token = values.getString("pay_token");
            long expires_in = values.getLong("expires_in");
            // expires_in is in seconds from now and becomes an absolute millisecond time; for
            // example, 3600 becomes now + 3,600,000.
            long expiresTime = System.currentTimeMillis() + (expires_in * 1000);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("openid", openid);
            editor.putString("access_token", access_token);
            editor.putString("pfkey", pfkey);
            editor.putString("pf", pf);
            editor.putString("pay_token", pay_token);
            editor.putLong("expires_in", expiresTime);
            // commit writes synchronously, so isNeedLogin can read the new values right away.
            editor.commit();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError e) {
        Util.dismissDialog();
    }

    @Override
    public void onCancel() {
        Util.dismissDialog();
    }
}

public void doShareToQQ(Activity activity,Bundle params,IUiListener listener){
    mQQShare = new QQShare(activity, mQQAuth.getQQToken());
    // The share type is forced to the default, overwriting any type the caller put in params.
    params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
    mQQShare.shareToQQ(activity, params, listener);
}

public void doShareToQzone(Activity activity,Bundle params,final IUiListener listener){
    // req_type 1 is written straight into the caller's bundle before it is passed to Tencent.
    params.putInt("req_type", 1);
    mTencent.shareToQzone(activity,params,listener);
}

public String getOpenId(){
    return mTencent.getOpenId();
}

public void setAccessToken(String token,String expiresIn){
    mTencent.setAccessToken(token,expiresIn);
}

public boolean isNeedLogin(){
    boolean isNeedLogin=true;
    String openId = preferences.getString("openid", "");
    String access_token = preferences.getString("access_token", "");
    long expires_in = preferences.getLong("expires_in", 0);
    // The stored absolute expiry becomes seconds remaining; for example, a stored value of
    // now+5000 ms gives 5. With nothing stored the default 0 gives a negative result, so login is
    // needed.
    long expiresTime = (expires_in - System.currentTimeMillis()) / 1000;
    if (openId != null && !"".equals(openId) && expiresTime > 0 ) {
        mTencent.setOpenId(openId);
        // The Tencent instance receives the remaining lifetime, not the original expires_in.
        mTencent.setAccessToken(access_token, ""+expiresTime);
        isNeedLogin=false;
    }
    return isNeedLogin;
}
}
