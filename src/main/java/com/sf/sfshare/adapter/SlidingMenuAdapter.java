/*
 * Side-menu list of channels. getView builds a row of a 32 dp icon and white 16 sp name once and
 * reuses it through the ViewHolder tag. Each bind sets the name and asks the ImageLoader singleton
 * to load the channel's icon into the row.
 */
package com.sf.sfshare.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sf.sfshare.index.bean.Channel;

import java.util.ArrayList;

/**
 * Side menu of channels: each row shows the channel's icon (an image uri, "drawable://" or http)
 * and name.
 */
public class SlidingMenuAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<Channel> mChannelList;

	public SlidingMenuAdapter(Activity activity, ArrayList<Channel> channelList) {
		mActivity = activity;
		mChannelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still expect a non-null list.
		return mChannelList == null ? 0 : mChannelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			float density = mActivity.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(mActivity);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// Sizes are dp turned into pixels: at density 1.5, 12 dp gives 18 px side padding and
			// the icon is 48 by 48 px.
			row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
			holder = new ViewHolder();
			holder.iconView = new ImageView(mActivity);
			row.addView(holder.iconView, new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
			holder.nameView = new TextView(mActivity);
			holder.nameView.setTextColor(Color.WHITE);
			holder.nameView.setTextSize(16);
			holder.nameView.setPadding((int) (10 * density), 0, 0, 0);
			row.addView(holder.nameView);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel channel = mChannelList.get(position);
		holder.nameView.setText(channel.getName());
		// Clearing the old image first stops a reused row from showing the previous channel's icon
		// while the new one loads.
		holder.iconView.setImageDrawable(null);
		// Any exception from the loader is logged and the row is returned with just its name.
		try {
			ImageLoader.getInstance().displayImage(channel.getIcon(), holder.iconView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}
}
