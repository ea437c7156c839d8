/*
 * Shows the details of a claim on a shared item and lets the user confirm it. Shared fields and
 * views such as mGoodsName, mOrderType and mSubmitBtn come from the base class through
 * initCommData and initCommViews. This class reads the item id and request id from the launching
 * intent and fills the title and info lines. On submit it posts the base address parameters plus
 * both ids. On success a dialog opens, and its positive button returns the order type and a goods
 * state of 6 to the caller before finishing.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

/**
 * Description:认领详情页面
 */
public class AcceptShareActivity extends RecipInfoBaseActivity {

	/**
	 * Request id from the launching intent, or -1 when the extra is missing; it is sent as text,
	 * so -1 goes out as "-1".
	 */
	private int mRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_share_layout);
		initData();
		initViews();
	}

	private void initData() {
		initCommData();
		Intent intent = getIntent();
		mGoodsId = intent.getStringExtra("goodsId");
		mRequestId = intent.getIntExtra("requestId", -1);
	}

	private void initViews() {
		initCommViews();
		initGoodsTitleViews();
		initGoodsInfoViews();
		initAddrViews();
	}

	private void initGoodsTitleViews() {
		TextView goodsTitleView = (TextView) findViewById(R.id.goodsTitle_tv);
		goodsTitleView.setText(getString(R.string.acceptTitleHint, mGoodsName));
	}

	/**
	 * Example: mPlayWho 2 with mOrderType 0 shows shareType1 and pay_share. With mOrderType 1 the
	 * pay text becomes infoNull whatever mPlayWho is. A mPlayWho other than 1 or 2 leaves the pay
	 * text empty.
	 */
	private void initGoodsInfoViews() {
		TextView goodsInfoView = (TextView) findViewById(R.id.goodsInfo_tv);
		String payString = "";
		if (mPlayWho == 1) {
			payString = getString(R.string.pay_request);
		} else if (mPlayWho == 2) {
			payString = getString(R.string.pay_share);
		}
		String orderString = "";
		if (mOrderType == 1) {
			orderString = getString(R.string.see_send);
			payString = getString(R.string.infoNull);
		} else {
			orderString = getString(R.string.shareType1);
		}
		goodsInfoView.setText(getString(R.string.acceptInfoHint, orderString, payString));
	}

	private void initAddrViews() {
		// Only order type 1 swaps the address block for the send-and-see hint and shows the submit
		// button; other types keep the layout's own visibility.
		if (mOrderType == 1) {
			findViewById(R.id.recipAddrInfoItemLayout).setVisibility(View.GONE);
			findViewById(R.id.sendSeeHintItem).setVisibility(View.VISIBLE);
			mSubmitBtn.setVisibility(View.VISIBLE);
		}
	}

	private void doAccept() {
		// The loading dialog opened here is closed in both the success and failure callbacks.
		showLoadingDialog(getString(R.string.submiting_hint));
		DataRequestControl.getInstance().requestData(
				new AcceptShareRequest(new ParseSubmitShare()),
				"acceptShareRequest", getUrl(),
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getAcceptShareParams());
	}

	private String getUrl() {
		return "https://www.portal-site.example/service/requestConfirm";
	}

	private HashMap<String, String> getAcceptShareParams() {
		// Starts from the base class's address parameters, so the two keys added here replace any
		// entries with the same name.
		HashMap<String, String> paramsMap = getCommAddrParams();
		paramsMap.put("requestId", String.valueOf(mRequestId));
		paramsMap.put("donationId", String.valueOf(mGoodsId));
		return paramsMap;
	}

	private class AcceptShareRequest extends RequestObject {
		public AcceptShareRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// The response content is not read; success only shows a confirmation dialog whose
			// text depends on the order type.
			dismissLoadingDialog();
			showAlertDialog(getString(R.string.tipsTitle), getShareSuccessContent(), 0, getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {

				@Override
				public void onPositiveButtonClick() {
					Intent data=new Intent();
					data.putExtra("order", mOrderType);
					data.putExtra("goodsState", 6);
					setResult(Activity.RESULT_OK, data);
					finish();

				}

				@Override
				public void onNegativeButtonClick() {

				}
			}, false);

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			dismissLoadingDialog();
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}

	private String getShareSuccessContent() {
		if (mOrderType == 1) {
			return getString(R.string.shareSeeSuccessContent);
		} else {
			return getString(R.string.acceptSuccessMsg);
		}
	}

	@Override
	protected void doSubmit() {
		doAccept();

	}
}
