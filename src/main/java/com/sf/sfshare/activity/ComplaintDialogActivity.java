/*
 * A dialog-styled activity without a title bar that explains the complaint option using the user's
 * nickname. Cancel just closes it; the complaint button opens ComplaintActivity and closes it. The
 * result is set to OK in onCreate, so the caller gets RESULT_OK whichever way it closes, and the
 * overridden finish gives every exit the same close animation.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

//申诉对话框
public class ComplaintDialogActivity extends Activity {

	TextView txtTitle;
	TextView txtContent;
	Button btnCancel;
	Button btnComplaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.complaint_dialg_layout);
		setResult(RESULT_OK);
		initView();
		initData();
	}
	
	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtContent = (TextView) findViewById(R.id.txtInfo);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnComplaint = (Button) findViewById(R.id.btnComplaint);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnComplaint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ComplaintActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	private void initData() {

		Intent intent = getIntent();

		String nikeName = ServiceUtil.getUserInfo(this).getUserNikeName();
		txtContent.setText(getString(R.string.complaintInfo, nikeName));
	}

	@Override
	public void finish() {
		super.finish();
		// No enter animation (0) for the screen underneath, only the close animation for this one.
		overridePendingTransition(0, R.anim.activity_core_close);
	}
}
