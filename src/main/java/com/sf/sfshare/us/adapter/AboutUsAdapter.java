/*
 * Shows one text row per AboutUsBean, displaying the bean's title. setData replaces the whole list
 * and redraws it. Tapping a row does nothing here: it posts that row's bean to the Handler given
 * at construction, with what = 3, and the handler's owner decides the action.
 */
package com.sf.sfshare.us.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.us.bean.AboutUsBean;

import java.util.ArrayList;

public class AboutUsAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list. setData swaps in the caller's list reference, and getCount treats a
	 * null list as zero rows.
	 */
	private ArrayList<AboutUsBean> aboutUsBeanList;
	private LayoutInflater inflater;
	private Context mContext;
	private Handler mHandler;

	public AboutUsAdapter(Context context, Handler handler) {
		this.mContext = context;
		mHandler = handler;
		aboutUsBeanList = new ArrayList<AboutUsBean>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<AboutUsBean> dataList) {
		this.aboutUsBeanList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return aboutUsBeanList == null ? 0 : aboutUsBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return aboutUsBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AboutUsBean aboutUsBean = aboutUsBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_about_us_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The lookup runs on every bind, fresh or recycled, because the holder is created empty
		// and this line is what fills it.
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);

		// For a null bean, a recycled row keeps the text and listener from its previous binding.
		if (aboutUsBean != null) {
			viewHolder.tv_content.setText(aboutUsBean.getTitle());
			// A new listener is made on each bind and captures this position's bean, so a recycled
			// view reports the bean it now shows rather than an earlier one.
			convertView.setOnClickListener(new OnClickEvent(mContext,
					aboutUsBean));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_content;
	}

	private class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private AboutUsBean aboutUsBean;

		public OnClickEvent(Context context, AboutUsBean aboutUsBean) {
			mContext = context;
			this.aboutUsBean = aboutUsBean;
		}

		@Override
		public void onClick(View view) {
			Message msg = mHandler.obtainMessage();
			// The receiving handler tells rows from this list apart by the value 3.
			msg.what = 3;
			msg.obj = aboutUsBean;
			mHandler.sendMessage(msg);
		}

	}
}
