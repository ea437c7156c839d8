/*
 * Renders a vertical list of notice rows, one inflated row per SimpleTemplate given to createView,
 * each showing the template's title. Tapping a row opens a detail screen for "SHA" items or a web
 * page for "ADV" items. createView stores the list and rebuilds every row from it. updateControl
 * instead replaces all rows with layouts the caller has already built.
 */
package com.sf.sfshare.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.bean.SimpleTemplate;
import com.sf.sfshare.channel.activity.DetailMainActivity;

import java.util.ArrayList;

public class NoticeControl extends LinearLayout {

	public final static int NOTICE_CONTROL_VALUE = 1123;

	private Context context;

	private LayoutInflater inflater = null;

	// 通告信息列表
	private ArrayList<SimpleTemplate> simpleTemplates;

	private Handler mHandler;

	public NoticeControl(Context context) {
		super(context);
		init(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	public NoticeControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Rows appear only after this call. The stored list is what the click handlers index at tap
	 * time, so a later createView changes what earlier-built rows would read.
	 */
	public void createView(ArrayList<SimpleTemplate> simpleTemplates,
			Handler mhandler) {
		this.simpleTemplates = simpleTemplates;
		mHandler = mhandler;
		createControl();
	}

	/**
	 * Clears the current children first, so rows built by createView are replaced rather than
	 * appended to. An empty list leaves the control blank.
	 */
	public void updateControl(ArrayList<LinearLayout> commentLayoutList) {
		this.removeAllViews();
		for (LinearLayout layout : commentLayoutList) {
			this.addView(layout);
		}
	}

	public void remove() {
	}

	private void createControl() {
		// Rebuilding from scratch keeps repeated createView calls from stacking duplicate rows.
		this.removeAllViews();
		createNoticeControl();
	}

	private void createNoticeControl() {
		// A null list produces an empty control instead of an error.
		if (simpleTemplates != null) {
			for (int i = 0; i < simpleTemplates.size(); i++) {
				LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.channel_notice_control_item, null);
				LinearLayout layoutShare = (LinearLayout) layout
						.findViewById(R.id.layoutShare);
				TextView view = (TextView) layout
						.findViewById(R.id.txtTypeName);
				TextView txtComment = (TextView) layout
						.findViewById(R.id.txtComment);
				txtComment.setText(simpleTemplates.get(i).getTitle());
				// Each row's index is stored as its id so the click listener can find its template
				// through v.getId(). For example, the third row gets id 2 and reads
				// simpleTemplates.get(2).
				layoutShare.setId(i);
				layoutShare.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When busi_type is neither "SHA" nor "ADV", including null, the tap does
						// nothing. For "SHA", the redirect param's id is passed as "shareId".
						if ("SHA".equals(simpleTemplates.get(v.getId())
								.getBusi_type())) {
							Intent intent = new Intent(context,
									DetailMainActivity.class);
							intent.putExtra("shareId", simpleTemplates.get(
									v.getId()).getRedirect_param().getId());
							context.startActivity(intent);
						} else if ("ADV".equals(simpleTemplates.get(v.getId())
								.getBusi_type())) {
							// 运营活动
							Intent intent = new Intent();
							// Operating activities open in the web screen, with the template's
							// title and redirect URL as extras.
							intent.setClass(context, SimpleWebActivity.class);
							intent.putExtra("title", simpleTemplates.get(
									v.getId()).getTitle());
							intent.putExtra("url", simpleTemplates.get(
									v.getId()).getRedirectUrl());
							context.startActivity(intent);
						}
					}
				});
				addView(layout);
			}
		}
	}
}
