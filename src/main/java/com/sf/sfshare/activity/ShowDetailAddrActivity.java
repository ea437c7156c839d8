/*
 * Shows a recipient's name, phone and postal address, plus text about who pays the freight, all
 * taken from the launching Intent. initData must run before initViews, because initViews and
 * getDetailAddr read applicationInfoBean. getDetailAddr builds the two-line address text.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.util.MyContents;

public class ShowDetailAddrActivity extends BaseActivity {

	private String mPayWho;
	private ApplicationInfoBean applicationInfoBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detailadd_layout);
		initData();
		initViews();
	}

	private void initData() {
		Intent intent = getIntent();
		// The payer code is read under the key "playWho", so callers must put it under that exact
		// key.
		mPayWho = intent.getStringExtra("playWho");
		applicationInfoBean = (ApplicationInfoBean)intent.getSerializableExtra("userInfo");
	}

	private void initViews() {
		initTitleStr();
		TextView userTitle = (TextView) findViewById(R.id.userName_tv);
		// String.valueOf turns a null name into the text "null" instead of throwing, and four
		// spaces separate name and phone, e.g. "A" and "123" give "A    123".
		userTitle.setText(new StringBuilder(String.valueOf(applicationInfoBean.getStuffName()))
			.append("    ").append(applicationInfoBean.getStuffTel()).toString());
		TextView addrView = (TextView) findViewById(R.id.detailAddr_tv);
		addrView.setText(getDetailAddr());
		TextView freightView = (TextView) findViewById(R.id.freight_tv);
		// The payer code is turned into display text that fills the freightTitle format string.
		freightView.setText(getString(R.string.freightTitle, MyContents.GoodsState.getWhoPayInfo(getApplicationContext(), mPayWho)));
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.recipAddrTitle);
	}
	
	/**
	 * Requires the bean to carry a DetailAddressBean. Province, city and district are joined with
	 * no separator, and the street address goes on the next line, e.g. "P", "C", "D", "1 Road"
	 * give "PC D"-free "PCD\n1 Road".
	 */
	private String getDetailAddr() {
		DetailAddressBean detailAddressBean = applicationInfoBean.getDetailAddressBean();
		StringBuffer addrBuffer = new StringBuffer();
		addrBuffer.append(detailAddressBean.getProvinceName());
		addrBuffer.append(detailAddressBean.getCityName());
		addrBuffer.append(detailAddressBean.getDistrictName());
		addrBuffer.append("\n");
		addrBuffer.append(detailAddressBean.getAddress());
		return addrBuffer.toString();
	}

}
