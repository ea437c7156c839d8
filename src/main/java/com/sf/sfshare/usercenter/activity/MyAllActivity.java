/*
 * Shows a screen titled "全部" with a back button and four rows, each of which opens a list screen.
 * initView runs from onCreate after setContentView, looks up the views and registers this activity
 * as their click listener, and onClick then dispatches on the view id. The share and application
 * rows pass the current user's id from ServiceUtil together with isMyself=true. The two wish rows
 * start their screens without extras.
 */
package com.sf.sfshare.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.ApplyListActivity;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ShareListActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.wish.activity.WishListActivity;
import com.sf.sfshare.wish.activity.WishOfMyHelpListActivity;

public class MyAllActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private Button bt_back;
	
	private LinearLayout ll_my_share,ll_my_request,ll_wishIhelped,ll_my_application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_all);
		// Views must be looked up after setContentView, because before it findViewById returns
		// null.
		initView();
	}

	private void initView(){

		bt_back = (Button) this.findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) this.findViewById(R.id.title_tv);
		tv_title.setText("全部");
		
		
		ll_my_share = (LinearLayout) findViewById(R.id.ll_my_share);
		ll_my_request = (LinearLayout) findViewById(R.id.ll_my_request);
		ll_wishIhelped = (LinearLayout) findViewById(R.id.ll_wishIhelped);
		ll_my_application = (LinearLayout) findViewById(R.id.ll_my_application);
		ll_my_share.setOnClickListener(this);
		ll_my_request.setOnClickListener(this);
		ll_wishIhelped.setOnClickListener(this);
		ll_my_application.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_my_share:
			// The user id is read at click time rather than cached when the screen is created.
			startActivity(new Intent(this, ShareListActivity.class).putExtra("userId", 
					ServiceUtil.getUserId(getApplicationContext()))
					.putExtra("isMyself", true));
			break;
		case R.id.ll_my_request:
			// This class-only overload comes from BaseActivity, and no extras are attached here.
			startActivity(WishListActivity.class);
			break;
		case R.id.ll_wishIhelped:
			startActivity(WishOfMyHelpListActivity.class);
			break;
		case R.id.ll_my_application:
			startActivity(new Intent(this, ApplyListActivity.class).putExtra(
					"userId",
					ServiceUtil.getUserId(getApplicationContext())).putExtra(
					"isMyself", true));
			break;

		default:
			break;
		}
	}

}
