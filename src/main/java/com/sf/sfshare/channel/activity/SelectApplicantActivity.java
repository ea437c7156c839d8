/*
 * Shows a screen after an applicant has been chosen, offering two actions: go on to sharing, or
 * open the share detail. It reads the share data from the launching intent in onCreate, before the
 * buttons are wired. It forwards the same values under the same keys to the editing screen, except
 * that requestId becomes a string and shareType is fixed at 50.
 */
package com.sf.sfshare.channel.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.EditInfoActivity;
import com.sf.sfshare.bean.RequestUserBean;

public class SelectApplicantActivity extends Activity implements
		View.OnClickListener {

	private final static int SHARE_SURE_REQUEST_CODE = 1001;

	private Context context;
	private Button left_btn;
	private TextView titleView;
	private Button tv_toshare;
	private Button tv_todetail;

	private int requestId;
	private String mRequestHelpId;

	private RequestUserBean mRequestUserBean;
	private String mShareSureInfo1;
	private String mShareSureInfo2;
	private String mShareReason;
	private String goodsimgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectapplicant);
		context = this;
		initData();
		initview();
	}

	private void initData() {
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing, and the detail and share paths then pass the
		// string "-1".
		requestId = intent.getIntExtra("requestId", -1);
		mRequestHelpId = intent.getStringExtra("requestHelpId");
		mRequestUserBean = (RequestUserBean) intent
				.getSerializableExtra("shareSureInfo");
		mShareSureInfo1 = intent.getStringExtra("shareSureInfo1");
		mShareSureInfo2 = intent.getStringExtra("shareSureInfo2");
		mShareReason = intent.getStringExtra("shareReason");
		goodsimgUrl = intent.getStringExtra("goodsImg");
	}

	private void initview() {
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("已挑选申请人");

		tv_toshare = (Button) findViewById(R.id.tv_toshare);
		tv_todetail = (Button) findViewById(R.id.tv_todetail);
		tv_toshare.setOnClickListener(this);
		tv_todetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.tv_toshare) {// 去分享
			goShare2TAPage();

		} else if (v.getId() == R.id.tv_todetail) {// 查看详情
			Intent intent = new Intent(context, DetailMainActivity.class);
			// The detail screen takes the id as a string, so the int is converted by
			// concatenation; for example, 42 becomes "42".
			intent.putExtra("shareId", requestId + "");
			startActivity(intent);
		}
	}

	/**
	 * 
	 * 众分享去分享
	 */
	private void goShare2TAPage() {
		Intent mIntent = new Intent(getApplicationContext(),
				EditInfoActivity.class);
		// requestId arrives as an int extra but leaves as a String extra, so the receiving screen
		// has to read it with getStringExtra.
		mIntent.putExtra("requestId", requestId + "");
		mIntent.putExtra("requestHelpId", mRequestHelpId);
		mIntent.putExtra("shareSureInfo", mRequestUserBean);
		mIntent.putExtra("shareSureInfo1", mShareSureInfo1);
		mIntent.putExtra("shareSureInfo2", mShareSureInfo2);
		// The share type is fixed at 50 here and is not taken from the incoming intent.
		mIntent.putExtra("shareType", 50);
		mIntent.putExtra("shareReason", mShareReason);
		mIntent.putExtra("goodsImg", goodsimgUrl);

		startActivityForResult(mIntent, SHARE_SURE_REQUEST_CODE);

	}

}
