/*
 * Loads the url extra into mWebView after BaseWebActivity's onCreate and initTitleStr have run.
 */
package com.sf.sfshare.chat.activity;

import android.os.Bundle;

import com.sf.sfshare.activity.BaseWebActivity;

/**
 * 系统消息的补充说明页：打开消息带来的链接（extra "url"）。
 */
public class SupplementActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
