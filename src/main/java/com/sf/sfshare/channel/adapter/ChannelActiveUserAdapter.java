/*
 * Shows active users as rows with a round avatar and nickname, and opens a user's page when the
 * row is tapped. setData replaces the backing list and triggers a redraw. getView binds one user
 * per row, keeps a ViewHolder on the row through its view tag, and attaches an OnClickEvent that
 * carries that row's user.
 */
package com.sf.sfshare.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.SimpleUserInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class ChannelActiveUserAdapter extends BaseAdapter {
	private ArrayList<SimpleUserInfo> activeUsers;
	private LayoutInflater inflater;
	private Context mContext;

	public ChannelActiveUserAdapter(Context con) {
		mContext = con;
		inflater = LayoutInflater.from(mContext);
		activeUsers = new ArrayList<SimpleUserInfo>();
	}

	/**
	 * Keeps the caller's list by reference rather than copying it; null is accepted, since
	 * getCount then reports zero rows.
	 */
	public void setData(ArrayList<SimpleUserInfo> activeUsers) {
		this.activeUsers = activeUsers;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return activeUsers == null ? 0 : activeUsers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return activeUsers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SimpleUserInfo simpleUserInfo = activeUsers.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_active_user, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The two views are looked up again on every bind, for new and recycled rows alike, so the
		// holder does not save the lookups.
		viewHolder.iv_usericon = (ImageView) convertView
				.findViewById(R.id.iv_usericon);
		viewHolder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);
		// Name, avatar and click listener are all taken from the entry at this position, so a
		// recycled row shows the new user.
		if (simpleUserInfo != null) {
			viewHolder.tv_username.setText(simpleUserInfo.getNickName());
			ServiceUtil.loadUserIconRound(simpleUserInfo.getImg(),
					viewHolder.iv_usericon);
			convertView.setOnClickListener(new OnClickEvent(simpleUserInfo));
		} else {
			// A null entry gets an empty name and an avatar request with a null image.
			ServiceUtil
					.loadUserIconRound(null, viewHolder.iv_usericon);
			viewHolder.tv_username.setText("");
		}
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_usericon;
		private TextView tv_username;
	}

	/**
	 * Captures the user at bind time; each bind installs a fresh listener, so a tap always refers
	 * to the user last bound to that row.
	 */
	private class OnClickEvent implements View.OnClickListener {
		private SimpleUserInfo simpleUserInfo;

		public OnClickEvent(SimpleUserInfo simpleUserInfo) {
			this.simpleUserInfo = simpleUserInfo;
		}

		@Override
		public void onClick(View v) {
			// Tapping the signed-in user's own row does nothing. For anyone else it opens
			// HisUserPageActivity with isMyself set to false and a UserInfoBean built from the
			// row's id, nickname and image.
			if (!ServiceUtil.getUserId(mContext).equals(
					simpleUserInfo.getUserId())) {
				Intent intent = new Intent();
				intent.setClass(mContext, HisUserPageActivity.class);
				intent.putExtra("isMyself", false);
				UserInfoBean userinfobean = new UserInfoBean();
				userinfobean.setUserId(simpleUserInfo.getUserId());
				userinfobean.setUserName(simpleUserInfo.getNickName());
				userinfobean.setUsrImg(simpleUserInfo.getImg());
				intent.putExtra("userInfo", userinfobean);
				mContext.startActivity(intent);
			}
		}

	}
}
