/*
 * Shows two labelled rows that both open ReportListActivity, differing only in the TYPE extra they
 * pass: reportMeView passes TYPE_INFORMED and myReportView passes TYPE_INFORMER.
 * ReportListActivity sends that value as the list type and uses it to decide whether its complaint
 * button is shown.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sf.client.fmk.view.SettingLableView;
import com.sf.sfshare.R;

/**
 * 举报中心
 */
public class ReportCenterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_report_center);
		this.initViews();
	}

	private void initViews()
	{
		this.initTitleStr();
		SettingLableView reportMeView = (SettingLableView) this.findViewById(R.id.reportMeView);
		reportMeView.setTitle(this.getString(R.string.reportMe));
		reportMeView.setOnClickListener(this);
		
		SettingLableView myReportView = (SettingLableView) this.findViewById(R.id.myReportView);
		myReportView.setTitle(this.getString(R.string.myReport));
		myReportView.setOnClickListener(this);
	}

	@Override
	protected String getBaseTitleStr()
	{
		return this.getString(R.string.reportList);
	}

	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		// Reports filed against the user; the list screen shows its complaint button only for this
		// type.
		case R.id.reportMeView:
		{
			Intent intent = new Intent();
			intent.setClass(this, ReportListActivity.class);
			intent.putExtra(ReportListActivity.TYPE, ReportListActivity.TYPE_INFORMED);
			startActivity(intent);
		}
			break;
		case R.id.myReportView:
		{
			Intent intent = new Intent();
			intent.setClass(this, ReportListActivity.class);
			intent.putExtra(ReportListActivity.TYPE, ReportListActivity.TYPE_INFORMER); 
			startActivity(intent);
		}
			break;
		}
	}
}
