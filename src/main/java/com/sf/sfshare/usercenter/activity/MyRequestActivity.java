/*
 * Shows the "my requests" list by putting a MyRequestFragment into the myrequest_frame container
 * below a titled header. The header's back button finishes the activity.
 */
package com.sf.sfshare.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.fragment.MyRequestFragment;

public class MyRequestActivity extends FragmentActivity implements View.OnClickListener{
	
	  private Button left_btn;
	  private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allmyrequest);
		initview();
		/*所有申请界面*/
		Fragment myrequestfragment=new MyRequestFragment();
		// replace rather than add, so after the commit the container holds only this fragment.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.myrequest_frame, myrequestfragment);
		transaction.commit();
	}
	private void initview(){
		tv_title=(TextView)findViewById(R.id.title_tv);
		tv_title.setText("我的申请");
		left_btn=(Button)findViewById(R.id.left_btn);
		left_btn.setVisibility(android.view.View.VISIBLE);
		left_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.left_btn){
			finish();
		}
		
	}
	
	
}
