/*
 * Opens a web page in the inherited web view, taking its title and address from the TITLE and URL
 * extras. A random query parameter is added so each opening asks for a different URL.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import java.util.Random;

public class SimpleWebActivity extends BaseWebActivity {
	
	public static final String TITLE = "title";
	public static final String URL = "url";
	
	private String mTitle;
	
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra(TITLE);
		mUrl = intent.getStringExtra(URL);
		// A '?' after the first character means a query already exists, so "&" is used. For
		// example, "a.html?x=1" becomes "a.html?x=1&random=42", with the number in 0..99999. The
		// URL extra must be present.
		if (mUrl.indexOf("?") > 0) {
			mUrl += "&random=" + new Random().nextInt(100000);
		} else {
			mUrl += "?random=" + new Random().nextInt(100000);
		}
		initTitleStr();
		mWebView.loadUrl(mUrl);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected String getBaseTitleStr() {
		return mTitle;
	}

}
