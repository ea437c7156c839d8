/*
 * Loads a fixed web page in the base web screen under the about-sentiment title, adding a random
 * query value to the URL.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;

import java.util.Random;

public class SentiMentActivity extends BaseWebActivity {
	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.about_sentiment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		String mUrl = "http://www.giving.example/wap/aboutShareSystem.html";
		// indexOf > 0 picks "&" when the URL already carries a query; this one has none, so it
		// gets "?random=N" with N from 0 to 99999, and successive loads request different URLs.
		if (mUrl.indexOf("?") > 0) {
			mUrl += "&random=" + new Random().nextInt(100000);
		} else {
			mUrl += "?random=" + new Random().nextInt(100000);
		}
		mWebView.loadUrl(mUrl);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

}
