package com.sf.sfshare.sinawb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * "Log in with Weibo" button: a tap starts the Weibo authorization for the app set by
 * setWeiboAuthInfo and hands the result to the given listener.
 */
public class LoginButton extends Button implements View.OnClickListener {

	private WeiboAuth.AuthInfo mAuthInfo;
	private WeiboAuthListener mAuthListener;

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener authListener) {
		mAuthInfo = authInfo;
		mAuthListener = authListener;
	}

	@Override
	public void onClick(View v) {
		if (mAuthInfo != null && mAuthListener != null) {
			new WeiboAuth(getContext(), mAuthInfo.appKey, mAuthInfo.redirectUrl, mAuthInfo.scope)
					.anthorize(mAuthListener);
		}
	}
}
