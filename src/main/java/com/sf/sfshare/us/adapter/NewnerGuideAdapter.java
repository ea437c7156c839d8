/*
 * Binds NewnerGuideBean entries to single-text rows showing their titles. The owner pushes a new
 * list through setData, which redraws. A row tap is forwarded, not handled: the row's bean goes to
 * the constructor's Handler as a Message with what = 2. Apart from the layout and that code, the
 * flow matches the other title-list adapters in this package.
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
import com.sf.sfshare.us.bean.NewnerGuideBean;

import java.util.ArrayList;

public class NewnerGuideAdapter extends BaseAdapter {
	/**
	 * Empty until setData is called. After that it is the exact list the caller passed, possibly
	 * null, which getCount reports as zero rows.
	 */
	private ArrayList<NewnerGuideBean> newnerGuideBeanList;
	private LayoutInflater inflater;
	private Context mContext;
	private Handler mHandler;

	public NewnerGuideAdapter(Context context, Handler handler) {
		this.mContext = context;
		mHandler = handler;
		newnerGuideBeanList = new ArrayList<NewnerGuideBean>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<NewnerGuideBean> newnerGuideBeanList) {
		this.newnerGuideBeanList = newnerGuideBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return newnerGuideBeanList == null ? 0 : newnerGuideBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return newnerGuideBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewnerGuideBean newnerGuideBean = newnerGuideBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_newner_guide_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// This runs for recycled views too. The holder only acts as a tag here, and its field is
		// filled again on each call.
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);

		// If the bean is null, nothing is rebound, and a recycled view shows its old title and
		// click target.
		if (newnerGuideBean != null) {
			viewHolder.tv_content.setText(newnerGuideBean.getTitle());
			// A fresh listener per bind ties the click to the bean at this position, so reused
			// views never report a stale row.
			convertView.setOnClickListener(new OnClickEvent(mContext,
					newnerGuideBean));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_content;
	}

	private class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private NewnerGuideBean newnerGuideBean;

		public OnClickEvent(Context context, NewnerGuideBean newnerGuideBean) {
			mContext = context;
			this.newnerGuideBean = newnerGuideBean;
		}

		@Override
		public void onClick(View view) {
			Message msg = mHandler.obtainMessage();
			// The value 2 is what the handler checks to know the message came from this list, and
			// msg.obj carries the tapped bean.
			msg.what = 2;
			msg.obj = newnerGuideBean;
			mHandler.sendMessage(msg);
		}

	}
}
