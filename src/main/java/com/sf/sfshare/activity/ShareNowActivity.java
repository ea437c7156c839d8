/*
 * Hosts two embedded tab activities for answering a share request: picking one of the user's
 * earlier shares, or creating a new one. Request id, city code and recipient name, phone and
 * address come from the launching intent. All of them go to the first tab, and only the request id
 * goes to the second. Two custom buttons switch tabs and keep exactly one of them marked selected.
 * sendResult lets a caller finish the whole flow with RESULT_OK.
 */
package com.sf.sfshare.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;

public class ShareNowActivity extends TabActivity implements View.OnClickListener {
	private TabHost mTabHost;
	private Button mChooseShare_btn;
	private Button mAddNewShare_btn;
	private View mCurrentView;
	private String mUserName;
	private String mUserTel;
	private String mUserAddr;
	private String mGoodsCityCode;
	private int mGoodsId;
	
	/**
	 * Indexes follow the order in which initTabs adds the tabs, so they must change together.
	 */
	private final int TAB_CHOOSE_SHARE = 0;
	private final int TAB_ADDNEW_SHARE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_now_layout);
		initData();
		initViews();
	}
	
	private void initData() {
		Intent intent = getIntent();
		// -1 marks a missing request id.
		mGoodsId = intent.getIntExtra("requestId", -1);
		mGoodsCityCode = intent.getStringExtra("cityCode");
		mUserName = intent.getStringExtra("userName");
		mUserTel = intent.getStringExtra("userTel");
		mUserAddr = intent.getStringExtra("userAddr");
	}
	
	private void initViews() {
		mChooseShare_btn = (Button) findViewById(R.id.chooseShare_btn);
		mChooseShare_btn.setOnClickListener(this);
		// The choose button starts selected because the first added tab is the one shown
		// initially.
		mCurrentView = mChooseShare_btn;
		mCurrentView.setSelected(true);
		
		mAddNewShare_btn = (Button) findViewById(R.id.addNewShare_btn);
		mAddNewShare_btn.setOnClickListener(this);
		
		initTabs();
	}
	
	private void initTitle() {
		TextView mTitle_tv = (TextView) findViewById(R.id.title_tv);
		mTitle_tv.setText(R.string.shareNow);
	}
	
	private void initTabs() {
		mTabHost = getTabHost();
		TabHost.TabSpec spec_1 = mTabHost.newTabSpec("tab1");
		Intent intent_1 = new Intent(this, ChooseHistShareActivity.class);
		// The two tabs receive different shareType values, so each child activity knows which mode
		// it runs in.
		intent_1.putExtra("shareType", 6);
		intent_1.putExtra("requestId", mGoodsId);
		intent_1.putExtra("cityCode", mGoodsCityCode);
		intent_1.putExtra("userName", mUserName);
		intent_1.putExtra("userTel", mUserTel);
		intent_1.putExtra("userAddr", mUserAddr);
		spec_1.setIndicator("tab1").setContent(intent_1);
		mTabHost.addTab(spec_1);
		
		TabHost.TabSpec spec_2 = mTabHost.newTabSpec("tab2");
		Intent intent_2 = new Intent(this, EditShareActivity.class);
		intent_2.putExtra("shareType", 10);
		intent_2.putExtra("requestId", mGoodsId);
		spec_2.setIndicator("tab2").setContent(intent_2);
		mTabHost.addTab(spec_2);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.chooseShare_btn:
			mTabHost.setCurrentTab(TAB_CHOOSE_SHARE);
			changeTabView(v);
			break;
		case R.id.addNewShare_btn:
			mTabHost.setCurrentTab(TAB_ADDNEW_SHARE);
			changeTabView(v);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Clears the previous button before marking the new one, so exactly one button shows as
	 * selected.
	 */
	private void changeTabView(View clickView) {
		mCurrentView.setSelected(false);
		mCurrentView = clickView;
		mCurrentView.setSelected(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs the codes; no result is handled or forwarded here.
		Log.v("txl", "ShareNowActivity ... onActivityResult() requestCode=" + requestCode
				+ ", resultCode=" + resultCode);
	}
	
	/**
	 * Sets RESULT_OK before finishing so the activity that started this one receives it.
	 */
	public void sendResult() {
		setResult(RESULT_OK);
		ShareNowActivity.this.finish();
	}

}
