/*
 * Collects a phone number and a store choice for a request whose title, story, photo list, share
 * type and payment type arrive as intent extras. initData reads those extras before init inflates
 * the layout, and sets isSaveDraft when any of the title, the story or the photo list has content.
 * Tapping the store field opens NearStoreListActivity.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.sfshare.R;

import java.util.ArrayList;

public class RequestEditInfoActivity extends BaseActivity implements
		View.OnClickListener {
	public EditText edit_phone;
	public TextView choice_store;
	public Button submit_button;
	public String titleText = null;
	public String storyText = null;
	public ArrayList<String> filePathList;
	public int pay_type;
	public boolean isSaveDraft = false;
	public int mShareType;
	private int id = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		init();

	}

	public void init() {
		setContentView(R.layout.request_editinfo);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		choice_store = (TextView) findViewById(R.id.choice_store);
		choice_store.setOnClickListener(this);
		submit_button = (Button) findViewById(R.id.submit_button);

	}

	public void initData() {
		Intent intent = getIntent();
		id = intent.getIntExtra("_id", -1);
		// Missing extras fall back to -1 for the id, 7 for shareType and 1 for pay_type.
		mShareType = intent.getIntExtra("shareType", 7);
		titleText = intent.getStringExtra("title");
		storyText = intent.getStringExtra("story");
		pay_type = intent.getIntExtra("pay_type", 1);
		filePathList = intent.getStringArrayListExtra("photo_list");
		// The negated conjunction is true as soon as one of the three inputs has content; for
		// example, a photo list with one path and no title or story still sets isSaveDraft.
		if (!(TextUtils.isEmpty(titleText) && TextUtils.isEmpty(storyText) && (filePathList == null || filePathList
				.size() <= 0))) {
			isSaveDraft = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choice_store:// 附近门店
			Intent intentPublish = new Intent();
			intentPublish.setClass(this, NearStoreListActivity.class);
			startActivity(intentPublish);
			break;
		default:
			break;
		}

	}
}
