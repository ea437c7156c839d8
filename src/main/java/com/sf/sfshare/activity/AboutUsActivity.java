/*
 * Shows an about-us menu with the app name and version, plus two tappable setting rows. The
 * activity is the click listener for both rows and tells them apart by view id. The welcome row
 * opens the guide screen and the intro row opens the about screen.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sf.client.fmk.tools.GetPhoneState;
import com.sf.client.fmk.view.SettingLableView;
import com.sf.sfshare.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		initViews();
	}


	private void initViews() {
		TextView appNameView = (TextView) findViewById(R.id.appname_tv);
		appNameView.setText(getString(R.string.app_name) + " V" + GetPhoneState.getApplicationVersion(this));

		SettingLableView appWelcomeView = (SettingLableView) findViewById(R.id.appWelcomeView);
		appWelcomeView.setTitle(getString(R.string.share_intro));
		appWelcomeView.setOnClickListener(this);
		SettingLableView appIntroView = (SettingLableView) findViewById(R.id.appIntroView);
		appIntroView.setTitle(getString(R.string.appIntro));
		appIntroView.setOnClickListener(this);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.about);
	}

	@Override
	public void onClick(View v) {
		// Any other view id does nothing; intent is declared in the first case and reused in the
		// second because switch cases share one scope.
		switch (v.getId()) {
			case R.id.appWelcomeView:
				Intent intent = new Intent(AboutUsActivity.this,GuideActivity.class);
				startActivity(intent);
				break;
			case R.id.appIntroView:
				intent= new Intent(AboutUsActivity.this,AboutActivity.class);
				startActivity(intent);
				break;
		}
	}
}
