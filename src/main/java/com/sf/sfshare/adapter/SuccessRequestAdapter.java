/*
 * Lists GoodsInfoBean items by title, using SFBaseAdapter's inflater and data list, and caches the
 * title view in a ViewHolder stored as the row's tag.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.GoodsInfoBean;

import java.util.ArrayList;

public class SuccessRequestAdapter extends SFBaseAdapter<GoodsInfoBean> {

	public SuccessRequestAdapter(Context context,
			ArrayList<GoodsInfoBean> dataList) {
		super(context, dataList);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.success_request_item, null);
			holder = new ViewHolder();
			// The holder is tagged before its field is filled; the tag refers to the same object,
			// so the later assignment still counts.
			convertView.setTag(holder);

			holder.titileView = (TextView) convertView
					.findViewById(R.id.shareName_tv);
		} else {
			// Recycled rows come from this adapter, so their tag is a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}

		GoodsInfoBean dataBean = mDataList.get(position);	
		holder.titileView.setText(dataBean.getTitle());
		return convertView;
	}
	
	final class ViewHolder {
		TextView titileView;
		ImageView iconView;
	}

	
}
