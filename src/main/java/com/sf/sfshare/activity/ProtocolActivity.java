/*
 * Shows the service agreement page in the inherited web view, titled with the serviceProtocol
 * string.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;

import java.util.Random;

/**
 * 服务协议页面
 */
public class ProtocolActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleStr();
        String url = "https://www.gift-portal.example/serviceProtocol.html?random=";
        // A random number from 0 to 99999 is added as the random query value, so each visit asks
        // for a different URL and a cached copy is less likely to be shown.
        mWebView.loadUrl(url + new Random().nextInt(100000));
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.serviceProtocol);
    }
}
