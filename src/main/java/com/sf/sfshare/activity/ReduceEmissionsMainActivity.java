/*
 * Shows the carbon-dioxide reduction figure passed in by the caller and routes taps to related
 * screens. onCreate inflates the layout before initData reads the intent extra, and initData runs
 * before initViews because initViews writes reduceEmissionNum into a TextView. The activity is the
 * click listener for every bound control, and onClick dispatches by view id.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;

/**
 * 减排主页
 */
public class ReduceEmissionsMainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key; callers put a float under it, and initData reads it back with a default of
	 * 0 when it is absent.
	 */
	public static final String REDUCE_EMISSIONS_NUM = "reduceEmissionNum"; // 减排二氧化碳kg值
	private Button bt_back;
	private TextView tv_title, tv_reduce_emissions_num;
	private Button bt_publish_share;// 马上发分享
	private LinearLayout ll_reduce_detail, ll_how_to_calculate, ll_about_reduce_emissions; // 减排明细\计算方法\关于减排
	private float reduceEmissionNum; // 减排二氧化碳kg值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reduceemissions);
		initData();
		initViews();
	}

	private void initData() {
		reduceEmissionNum = getIntent().getFloatExtra(REDUCE_EMISSIONS_NUM, 0);
	}

	private void initViews() {
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(R.string.reduce_emissions);

		tv_reduce_emissions_num = (TextView) findViewById(R.id.tv_reduce_emissions_num);
		// Concatenating the float prints its raw value, so 12.5f shows as "12.5" and a missing
		// extra shows as "0.0".
		tv_reduce_emissions_num.setText(reduceEmissionNum + "");

		bt_publish_share = (Button) findViewById(R.id.bt_publish_share);
		bt_publish_share.setOnClickListener(this);

		ll_reduce_detail = (LinearLayout) findViewById(R.id.ll_reduce_detail);
		ll_reduce_detail.setOnClickListener(this);
		ll_how_to_calculate = (LinearLayout) findViewById(R.id.ll_how_to_calculate);
		ll_how_to_calculate.setOnClickListener(this);
		ll_about_reduce_emissions = (LinearLayout) findViewById(R.id.ll_about_reduce_emissions);
		ll_about_reduce_emissions.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.bt_publish_share: // 马上发分享
			// Publishing depends on ServiceUtil.isLoaded; when it returns false, the user is sent
			// to the login screen instead of the share editor.
			if (ServiceUtil.isLoaded(getApplicationContext())) {
				Intent intent = new Intent();
				intent.setClass(this, EditShareTabActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), UserLoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_reduce_detail:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ReduceEmissionsDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_how_to_calculate:
			// Both explanatory pages reuse SimpleWebActivity, which gets its caption and page
			// address through the "title" and "url" extras.
			Intent intent2 = new Intent(this, SimpleWebActivity.class);
			intent2.putExtra("title", getString(R.string.how_to_calculate));
			intent2.putExtra("url", "http://www.portal.example/wap/redd.html");
			startActivity(intent2);
			break;
		case R.id.ll_about_reduce_emissions:
			Intent intent3 = new Intent(this, SimpleWebActivity.class);
			intent3.putExtra("title", getString(R.string.about_reduce_emissions));
			intent3.putExtra("url", "http://www.portal.example/wap/aboutRedd.html");
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

}
