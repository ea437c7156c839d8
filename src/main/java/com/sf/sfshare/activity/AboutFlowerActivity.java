/*
 * Loads a rules page into the web view inherited from the base web screen and titles the screen
 * from a string resource.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;

import java.util.Random;

/**
 * 捧花攻略
 */
public class AboutFlowerActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		// The random query value, 0 to 99999, changes the URL on each load so a cached copy is
		// less likely to be reused.
		mWebView.loadUrl("http://www.portal-site.example/flowerRules?random="+ new Random().nextInt(100000));
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.aboutFlower);
	}
}
