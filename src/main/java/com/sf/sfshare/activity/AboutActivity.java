/*
 * Shows the about screen. It sets the layout, fills the title bar from getBaseTitleStr, and labels
 * the app name with its installed version. It also lets the long about text scroll inside its own
 * view.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.sfshare.R;

/**
 * 关于天天分享
 */
public class AboutActivity extends BaseActivity {

	private TextView mAppNameView;
	private TextView mAboutContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.set_aboutshare);
	}

	private void initView(){

		initTitleStr();

		mAppNameView = (TextView)findViewById(R.id.appname_tv);


		// The label reads as the app name followed by " V" and the version string.
		mAppNameView.setText(getString(R.string.app_name) + " V" + GetPhoneState.getApplicationVersion(this));

		mAboutContentView = (TextView) findViewById(R.id.aboutcontent_tv);
		// Without a scrolling movement method, a plain TextView clips long text instead of letting
		// the user scroll it.
		mAboutContentView.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
