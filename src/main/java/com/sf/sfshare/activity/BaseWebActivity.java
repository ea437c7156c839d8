/*
 * Shows a title bar and a JavaScript-enabled WebView built in onCreate; subclasses load their own
 * pages into mWebView, and onDestroy destroys it.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sf.sfshare.R;

/**
 * 网页界面基类：标题栏加一个 WebView（mWebView），子类设置标题并加载自己的地址；
 * 页面内的链接仍在本界面中打开。
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baseweb_layout);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Loading the link here and returning true keeps every followed link inside this WebView
		// instead of passing it on to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super.onDestroy, so any subclass using mWebView must do
		// so before calling this method.
		mWebView.destroy();
		super.onDestroy();
	}
}
