/*
 * Loads a fixed rules page into the inherited web view and sets the screen title from a string
 * resource.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;

/**
 * 分享宝贝规则
 */
public class AboutFreeTrailActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		mWebView.loadUrl("http://www.portal-site.example/wap/aboutFreeTrail.html");
		// Narrow-column layout asks the web view to keep columns no wider than the screen where
		// possible.
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.about_freetrail);
	}
}
