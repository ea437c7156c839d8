/*
 * Shows a bottom-anchored dialog listing section labels and opens the matching publish screen for
 * the one tapped. The constructor filters the labels once. setup then hands that same filtered
 * list to both the adapter and the item-click handler, so a tapped position maps to the row shown.
 * Nothing is displayed until setup is called, and each call builds a new dialog.
 */
package com.sf.sfshare.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.activity.PublishGoodsShareActivity;
import com.sf.sfshare.activity.PublishStoryShareActivity;
import com.sf.sfshare.bean.SectionLabelInfo;

import java.util.ArrayList;
import java.util.List;

public class PublishShareUtil {
	private Context mContext;
	private LayoutInflater inflater;
	private Dialog dialog;
	private String mChannelId;
	private List<SectionLabelInfo> mSectionLabelInfoList;

	public PublishShareUtil(Context mContext, String channelId, List<SectionLabelInfo> sectionLabelInfoList) {
		super();
		this.mContext = mContext;
		mChannelId = channelId;
		mSectionLabelInfoList = filterData(sectionLabelInfoList);
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Returns a new list without null entries and without labels typed "ALL". A null or empty
	 * input gives an empty list, never null.
	 */
	private List<SectionLabelInfo> filterData(List<SectionLabelInfo> sectionLabelInfoList) {
		List<SectionLabelInfo> newList = new ArrayList<SectionLabelInfo>();
		if (sectionLabelInfoList == null || sectionLabelInfoList.size() <= 0) {
			return newList;
		}
		for (SectionLabelInfo sectionLabelInfo : sectionLabelInfoList) {
			if (sectionLabelInfo == null) {
				continue;
			}
			String type = sectionLabelInfo.getType();
			if (!"ALL".equals(type)) {
				newList.add(sectionLabelInfo);
			}
		}
		return newList;
	}

	public void setup() {
		dialog = new Dialog(mContext, R.style.Theme_Light_CustomDialog);
		View contentView = inflater.inflate(R.layout.dialg_publish_share, null);
		// The oversized minimum width makes the content as wide as the window allows.
		contentView.setMinimumWidth(10000);

		ListView functionView = (ListView) contentView
				.findViewById(R.id.lv_function);
		PublishAdapter adapter = new PublishAdapter(mContext, mSectionLabelInfoList);
		functionView.setAdapter(adapter);
		functionView.setOnItemClickListener(new OnItemClickEvent(mContext , mChannelId, mSectionLabelInfoList));

		View bt_cancel = contentView.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// Under BOTTOM gravity, y is measured from the bottom edge, so the large negative value
		// pushes the dialog down against that edge.
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Keeps its own copies of the context, channel id and list rather than reading the outer
	 * fields, though setup passes it the same values.
	 */
	private class OnItemClickEvent implements AdapterView.OnItemClickListener {
		private Context mContext;
		private String mChannelId;
		private List<SectionLabelInfo> mSectionLabelInfoList;

		public OnItemClickEvent(Context mContext ,String mChannelId, List<SectionLabelInfo> sectionLabelInfoList) {
			super();
			this.mContext = mContext;
			this.mChannelId = mChannelId;
			mSectionLabelInfoList = sectionLabelInfoList;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			SectionLabelInfo sectionLabelInfo = mSectionLabelInfoList.get(position);
			if (sectionLabelInfo != null) {
				String type = sectionLabelInfo.getType();
				String code = sectionLabelInfo.getCode();
				Intent intent = new Intent();
				// Only GOODS and STORY labels launch a screen, passing the channel id plus the
				// label code as section_code. Any other type leaves the intent without a
				// component, so nothing starts.
				if ("GOODS".equals(type)) {
					intent.setClass(mContext, PublishGoodsShareActivity.class);
					intent.putExtra("channel_id", mChannelId);
					intent.putExtra("section_code", code);
				} else if ("STORY".equals(type)) {
					// 分享故事
					intent.setClass(mContext, PublishStoryShareActivity.class);
					intent.putExtra("channel_id", mChannelId);
					intent.putExtra("section_code", code);
				} 
				if (intent.getComponent() != null) {
					mContext.startActivity(intent);
				}
			}
			// The dialog is dismissed after every tap, whether or not a screen was started,
			// including when the label is null.
			dialog.dismiss();
		}
	}

	private class PublishAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<SectionLabelInfo> mSectionLabelInfoList;

		public PublishAdapter(Context context, List<SectionLabelInfo> sectionLabelInfoList) {
			this.mContext = context;
			mSectionLabelInfoList = sectionLabelInfoList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mSectionLabelInfoList == null ? 0 : mSectionLabelInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return mSectionLabelInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SectionLabelInfo sectionLabelInfo = mSectionLabelInfoList.get(position);
			// Reuses a recycled row view when the list offers one and inflates a new row only
			// otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_function_item,
						null);
			}
			Button tv_title = (Button) convertView.findViewById(R.id.title_tv);
			// A null label shows an empty title rather than being skipped, so the row count still
			// equals the list size.
			if (sectionLabelInfo != null) {
				tv_title.setText(sectionLabelInfo.getName());
			} else {
				tv_title.setText("");
			}
			return convertView;
		}
	}
}
