/*
 * First step of asking for a shared item: shows the item name and collects a reason. It then hands
 * every extra it received, plus the reason and shareType 9, to RecipInfoActivity, started for a
 * result. When that page returns, its result code is relayed as this activity's own and this page
 * closes, so the caller sees a single result for the whole flow.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.util.ChangeViewTextWatcher;

public class ShareRequestActivity extends BaseActivity implements View.OnClickListener {
	private TextView request_title_tv;
	private Button mNextBtn;
	private EditText mReasonEText;
	private String mGoodsName;
	private String mGoodsId;
	private String mShareId;
    /** 求分享商品的分类 */
    private int mGoodsType;
    private String templateId;
    private String reqRedirectStatus;
    private String reqPutUrl;
	/**
	 * Request code that lets onActivityResult recognise the return from the recipient page.
	 */
	private final int CODE_RECIP_INFO = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_request_layout);
		initData();
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		mGoodsName = intent.getStringExtra("goodsName");
		mGoodsId = intent.getStringExtra("goodsId");
        // Falls back to 200 when the caller gives no goods type.
        mGoodsType = intent.getIntExtra("goodsType", 200);
        mShareId = intent.getStringExtra("mShareId");
        templateId = intent.getStringExtra("templateId");
        reqRedirectStatus = intent.getStringExtra("reqRedirectStatus");
        reqPutUrl = intent.getStringExtra("reqPutUrl");
	}

	private void initViews() {
		initTitle();

        // The shared title-bar button is turned into a transparent "next" button. It starts
        // INVISIBLE, and the ChangeViewTextWatcher on the reason field is handed this button.
        mNextBtn = (Button) findViewById(R.id.right3_btn);
        mNextBtn.setBackgroundResource(R.drawable.transpColor);
        mNextBtn.setText("下一步");
        mNextBtn.setTextColor(getResources().getColor(R.color.color_white));
        mNextBtn.setVisibility(View.INVISIBLE);
        mNextBtn.setOnClickListener(this);
        
		request_title_tv = (TextView) findViewById(R.id.requestthings_title);
		// The title is the wantRequest string, a full-width colon and the item name.
		request_title_tv.setText(getString(R.string.wantRequest) + "：" + mGoodsName);
		
		mReasonEText = (EditText) findViewById(R.id.requestReason);
		mReasonEText.addTextChangedListener(new ChangeViewTextWatcher(mNextBtn));
	}
	
	private void initTitle() {
		TextView mTitle_tv = (TextView) findViewById(R.id.title_tv);
		mTitle_tv.setText(R.string.requestReasionTitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right3_btn:
			toRecipInfoPage();
			break;

		default:
			break;
		}
	}
	
	private void toRecipInfoPage() {
		String requestReasion = mReasonEText.getText().toString();
		// An empty reason only shows a toast and keeps the user on this page.
		if (TextUtils.isEmpty(requestReasion)) {
			CommUtil.showToast(this, getString(R.string.noRequestReasion));
		} else {
			Intent intent = new Intent();
			intent.setClass(this, RecipInfoActivity.class);
			intent.putExtra("goodsId", mGoodsId);
			intent.putExtra("goodsName", mGoodsName);
			intent.putExtra("requestReasion", requestReasion);
			intent.putExtra("shareType", 9);
			intent.putExtra("goodsType", mGoodsType);
			intent.putExtra("mShareId", mShareId);
			intent.putExtra("templateId", templateId);
			intent.putExtra("reqRedirectStatus", reqRedirectStatus);
			intent.putExtra("reqPutUrl", reqPutUrl);
			// Started for a result so that completion on the recipient page can close this page
			// too.
			startActivityForResult(intent, CODE_RECIP_INFO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is passed through unchanged; for example, RESULT_OK there becomes
		// RESULT_OK here. The returned data intent is not forwarded.
		if (requestCode == CODE_RECIP_INFO) {
			setResult(resultCode);
			ShareRequestActivity.this.finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	
}
