/*
 * Fills two text views from the launching intent. A missing Latitude or Longitude extra shows as
 * 0.0, and a missing addr gives setText(null), which shows empty text.
 */
package com.sf.sfshare.map;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;

/**
 * 货站位置界面：显示货站名称、地址和经纬度（extras title、addr、Latitude、Longitude）。
 */
public class ShowMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_map);
		initTitleStr();
		Intent intent = getIntent();
		((TextView) findViewById(R.id.map_addr_tv)).setText(intent.getStringExtra("addr"));
		((TextView) findViewById(R.id.map_position_tv)).setText("纬度 " + intent.getDoubleExtra("Latitude", 0)
				+ "，经度 " + intent.getDoubleExtra("Longitude", 0));
	}

	@Override
	protected String getBaseTitleStr() {
		// Null when the intent carries no title extra.
		return getIntent().getStringExtra("title");
	}
}
