/*
 * Opens a web page in the base web activity after appending share id, template id, user id and
 * session ticket to the given url as query parameters. If the url extra is missing, nothing is
 * loaded. The result is set to OK as soon as the activity is created, whatever the page does.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

public class ThemeDIYSupplementActivity extends BaseWebActivity {
	
	
	private static final String USER_ID_STR = "userid=";
	private static final String TICKET = "ticket=";

	String userId="";
	String mShareId="";
	String ticket="";
	String templateId="";
	
	
	String urlAddress="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleStr();
		Intent intent=getIntent();
		String url=intent.getStringExtra("url");
		mShareId=intent.getStringExtra("mShareId");
		templateId=intent.getStringExtra("templateId");
		
		if (url != null) {
			// The page loads the extended address, not the raw url.
			urlAddress = connectAddressCheck(url);
			
			mWebView.loadUrl(urlAddress);
			
			mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		// Marks the result OK immediately, so the caller sees success even if the page is left
		// without saving.
		setResult(RESULT_OK);
	};
	
	public String connectAddressCheck(String url){
		String downloadFull_url = null;
		
			
			// Joins with "&" when the url already has a query, otherwise with "?"; e.g. "page?a=1"
			// becomes "page?a=1&shareId=…".
			if (url.contains("?")) {
				downloadFull_url = url + "&"
						+ addressAssemble(mShareId,templateId);
			} else {
				downloadFull_url = url + "?"
						+ addressAssemble(mShareId,templateId);
			}
		
			return downloadFull_url;
	}
	
	private String addressAssemble(String shareId,String templateId) {

		// A null id is appended as the text "null", since StringBuffer.append writes null strings
		// that way.
		StringBuffer assemblStr = new StringBuffer();
		
		assemblStr.append("shareId=");
		assemblStr.append(shareId);
		assemblStr.append("&");
		
		assemblStr.append("templateId=");
		assemblStr.append(templateId);
		assemblStr.append("&");
	
		assemblStr.append(USER_ID_STR);
		assemblStr.append(ServiceUtil.getUserId(this));
		assemblStr.append("&");
	
		assemblStr.append(TICKET);
		assemblStr.append(ServiceUtil.getTicket(this));
		
		
		
		
		return assemblStr.toString();
	}
	
	
	
	
	@Override
	protected void initTitleStr() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		if (titleView != null) {
			titleView.setText(getBaseTitleStr());
		}
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.shareInfoFull);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
