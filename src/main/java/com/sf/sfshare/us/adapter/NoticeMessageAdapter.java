/*
 * Shows notice rows. Each MarqueeBean supplies a content text, a type label and a waybill value.
 * setData replaces the list and redraws it. Rows have no click handling and no Handler. The raw
 * type string is turned into a display label by getTypeStr before it is shown.
 */
package com.sf.sfshare.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.us.bean.MarqueeBean;

import java.util.ArrayList;

public class NoticeMessageAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list directly after setData. A null list gives zero rows.
	 */
	private ArrayList<MarqueeBean> marqueeBeanList;
	private LayoutInflater inflater;
	private Context mContext;

	public NoticeMessageAdapter(Context context) {
		this.mContext = context;
		marqueeBeanList = new ArrayList<MarqueeBean>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<MarqueeBean> marqueeBeanList) {
		this.marqueeBeanList = marqueeBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return marqueeBeanList == null ? 0 : marqueeBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return marqueeBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MarqueeBean marqueeBean = marqueeBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_notice_message_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// All three views are looked up again on each bind, whether the view was just inflated or
		// recycled.
		viewHolder.tv_goods = (TextView) convertView
				.findViewById(R.id.tv_goods);
		viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		viewHolder.tv_waybill = (TextView) convertView
				.findViewById(R.id.tv_waybill);
		if (marqueeBean != null) {
			viewHolder.tv_goods.setText(marqueeBean.getContent());
			viewHolder.tv_type.setText(getTypeStr(marqueeBean.getType()));
			viewHolder.tv_waybill.setText(marqueeBean.getWaybill());
		} else {
			viewHolder.tv_goods.setText("");
			viewHolder.tv_type.setText("");
			viewHolder.tv_waybill.setText("");
		}
		return convertView;
	}

	/**
	 * Maps the raw type to a display label. Only LOTTERY and EXCHANGE get text. Any other value,
	 * including null, gives "", and the constant-first equals keeps null from throwing.
	 */
	private String getTypeStr(String type) {
		String typeStr = "";
		if ("LOTTERY".equals(type)) {
			typeStr = "抽奖";
		} else if ("EXCHANGE".equals(type)) {
			typeStr = "兑换";
		}
		return typeStr;
	}

	private class ViewHolder {
		private TextView tv_goods, tv_type, tv_waybill;
	}
}
