/*
 * Displays the coupon main layout and, as a click listener, maps left_btn to the normal back
 * behaviour through onBackPressed.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;

public class CouponMainActivity extends BaseActivity implements OnClickListener{
	
	private Button bt_back;
	private TextView tv_title;
	
	private LinearLayout ll_sf_coupon,ll_sfbest_coupon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_main);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any other view id falls through and does nothing.
		case R.id.left_btn: 
			onBackPressed();
			break;
		}
	}

}
