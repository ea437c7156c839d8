/*
 * Loads the PART_URL extra in the WebView from BaseWebActivity. A random number from 0 to 99999 is
 * first appended as a random query parameter, so each visit requests a distinct URL.
 */
package com.sf.sfshare.found.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseWebActivity;

import java.util.Random;

/**
 * 活动参与
 */
public class ParticipateActivity extends BaseWebActivity {
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleStr();
		
		String mUrl = getIntent().getStringExtra("PART_URL");
		// A "?" after the first character means a query exists, so "&random=" is added; for
		// example, a?b=1 becomes a?b=1&random=N.
		if(mUrl.indexOf("?")>0){
		    mUrl = mUrl +"&random=" + new Random().nextInt(100000);
		}else{
		    mUrl = mUrl +"?random=" + new Random().nextInt(100000);
		}
		
		mWebView.loadUrl(mUrl);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	}
    
    
    
    @Override
    protected String getBaseTitleStr() {
        return getString(R.string.participate_title);
    }
}
