/*
 * Shows one appeal passed in the Intent under REPRESENT_DATAINFO as a serialized AppealInfos. The
 * nickname and the state text are each put into a resource format string, and the appeal text is
 * shown as is. onCreate must set context before formatString or getStateText run, since both read
 * resources through it, and must call initview before the views are filled.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.AppealInfos;

public class RepresentDetailActivity extends BaseActivity {

	private TextView representNicename;
	private TextView representState;
	private TextView representContent;
	private Context context = null;
	private AppealInfos appealInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.representdetail);
		context = this;
		// 传值
		appealInfo = (AppealInfos) getIntent().getSerializableExtra(
				"REPRESENT_DATAINFO");
		// appealInfo is used below without a null check, so callers must supply the
		// REPRESENT_DATAINFO extra.
		this.initview();
		// 设置昵称
		String final_nicename = formatString(R.string.represent_name,
				appealInfo.getNickName());
		representNicename.setText(final_nicename);
		// 设置状态
		String state = appealInfo.getState();
		String stateText = this.getStateText(state);
		String final_representdetail_state = formatString(
				R.string.representdetail_state, stateText);
		representState.setText(final_representdetail_state);
		// 申诉内容
		representContent.setText(appealInfo.getContext());
	}

	private void initview() {
		super.initBackBtn();
		this.initTitle();
		representNicename = (TextView) findViewById(R.id.representNicename);
		representState = (TextView) findViewById(R.id.representState);
		representContent = (TextView) findViewById(R.id.representContent);
	}

	private void initTitle() {
		TextView titileView = (TextView) findViewById(R.id.title_tv);
		titileView.setVisibility(View.VISIBLE);
		titileView.setText(getResources().getString(
				R.string.representdetail_title));
	}

	/**
	 * 用字符串替换资源字符串中的占位符
	 */
	private String formatString(int resourceStr, String replaceStr) {
		String str = context.getResources().getString(resourceStr);
		// The resource string needs a placeholder such as %s for replaceStr; a null replaceStr is
		// formatted as the text "null".
		return String.format(str, replaceStr);
	}

	// 获取状态对应文字
	private String getStateText(String state) {
		// Defaults to the pending text, so any state other than pending, processed or finish reads
		// as pending; state must not be null, since equals is called on it.
		String stateText = context.getResources().getString(R.string.represent_stae1);
		if (state.equals("pending")) {
			stateText = context.getResources().getString(
					R.string.represent_stae1);
		} else if (state.equals("processed")) {
			stateText = context.getResources().getString(
					R.string.represent_stae2);
		} else if (state.equals("finish")) {
			stateText = context.getResources().getString(
					R.string.represent_stae3);
		}
		return stateText;
	}

}
