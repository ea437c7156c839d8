/*
 * Loads the same rules URL as the points screen into the inherited web view; only the title
 * resource differs.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;

import java.util.Random;

/**
 * 分享豆攻略
 */
public class AboutShareBeanActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		// Same cache-varying random query as the points page, a value from 0 to 99999.
		mWebView.loadUrl("http://www.portal-site.example/wap/pointRules.html?random="+ new Random().nextInt(100000));
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.shareBeanRules);
	}

}
