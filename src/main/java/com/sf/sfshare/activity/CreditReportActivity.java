/*
 * Shows a user's credit figures: counts of rejected collections, rejected shipments and reports
 * against them, plus completion and pass rates of their donations. onCreate reads the user id from
 * the intent, styles a right-hand rules button, shows a waiting view and posts the id.
 * CreditReportRequest hides the waiting view on either outcome and, on success, keeps the parsed
 * bean and fills the text views.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.CreditReportBean;
import com.sf.sfshare.bean.CreditReportData;
import com.sf.sfshare.parse.CreditReportParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.HashMap;

public class CreditReportActivity extends BaseActivity implements
		OnClickListener {

	private Button bt_about_credit_rules;

	private TextView tv_refuse_send, tv_refuse_accept, tv_be_reported,
			tv_success_rate, tv_pass_rate;

	/**
	 * Sent as the only request parameter; it is null when the intent lacks the extra.
	 */
	private String mUserId;// 用户id
	private CreditReportBean creditReportBean; // 信用数据
	/**
	 * Read from the intent, defaulting to false.
	 */
	private boolean isMyself;// 是否是本人信用注解

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_report);
		initData();
		initViews();
		// The waiting view stays up until CreditReportRequest reports success or failure.
		WaitingManagerUtil.showWaitingView(this);
		doGetCreditReportRequest();
	}

	private void initViews() {
		super.initTitleStr();
		// The shared right3_btn is restyled as a transparent white text button.
		bt_about_credit_rules = (Button) findViewById(R.id.right3_btn);
		bt_about_credit_rules.setText(R.string.about_credit_rules);
		bt_about_credit_rules.setBackgroundResource(R.drawable.transpColor);
		bt_about_credit_rules.setTextColor(getResources().getColor(
				R.color.color_white));
		bt_about_credit_rules.setTextSize(13.5f);
		bt_about_credit_rules.setVisibility(View.VISIBLE);
		bt_about_credit_rules.setOnClickListener(this);

		tv_refuse_accept = (TextView) findViewById(R.id.tv_refuse_accept);
		tv_refuse_send = (TextView) findViewById(R.id.tv_refuse_send);
		tv_be_reported = (TextView) findViewById(R.id.tv_be_reported);
		tv_success_rate = (TextView) findViewById(R.id.tv_success_rate);
		tv_pass_rate = (TextView) findViewById(R.id.tv_pass_rate);

	}

	private void initData() {
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("userId");
		isMyself = intent.getBooleanExtra("isMyself", false);
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.credit_report);
	}

	private void showCreditReportData() {
		if (creditReportBean != null) {
			tv_refuse_accept.setText(creditReportBean.getRejectCollectCount()
					+ "次");
			tv_refuse_send.setText(creditReportBean.getRejectShipmentsCount()
					+ "次");
			tv_be_reported.setText(creditReportBean.getInformCount() + "次");

			// Rates are shares of all donations as percentages, e.g. 3 finished of 4 gives
			// "75.0%"; the float is not rounded, so 1 of 3 shows many decimals. With zero
			// donations both rates show "0%" instead of dividing by zero.
			if (creditReportBean.getDonationCount() != 0) {
				tv_success_rate
						.setText(((float) creditReportBean
								.getFinishDonationCount()
								/ creditReportBean.getDonationCount() * 100f)
								+ "%");
				tv_pass_rate
						.setText(((float) creditReportBean
								.getPassDonationCount()
								/ creditReportBean.getDonationCount() * 100f)
								+ "%");
			} else {
				tv_success_rate.setText("0%");
				tv_pass_rate.setText("0%");
			}
		}
	}

	/**
	 * Posted under the thread name "credit_report"; CreditReportRequest receives the result.
	 */
	private void doGetCreditReportRequest() {
		DataRequestControl
				.getInstance()
				.requestData(
						new CreditReportRequest(new CreditReportParse()),
						"credit_report",
						"https://www.app-host.example/service/getUserReport",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(this, false),
						getCreditReportParams());
	}

	private HashMap<String, String> getCreditReportParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", mUserId);
		return map;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right3_btn:
			Intent intent = new Intent();
			intent.setClass(this, SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.about_credit_rules));
			// Opens the rules page in SimpleWebActivity, passing its title and URL as extras.
			intent.putExtra("url",
					"http://www.app-host.example/wap/creditRules.html");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	class CreditReportRequest extends RequestObject {

		public CreditReportRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(CreditReportActivity.this);
			CreditReportData creditReportData = (CreditReportData) result;
			// A null result leaves the views untouched, and a result without a bean re-shows
			// whatever bean was kept before, if any.
			if (creditReportData != null) {
				CreditReportBean tempCreditReportBean = creditReportData
						.getCreditReportBean();
				if (tempCreditReportBean != null) {
					creditReportBean = tempCreditReportBean;
				}
				showCreditReportData();
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Failure only hides the waiting view; no message is shown and the text views keep
			// their layout values.
			WaitingManagerUtil.dismissWaitingView(CreditReportActivity.this);
		}
	}

}
