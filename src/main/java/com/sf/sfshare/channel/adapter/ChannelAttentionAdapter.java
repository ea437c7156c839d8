/*
 * Lists followed channel posts, filling each row with section, title, time, a new/hot badge, an
 * image marker, the comment count and the poster's avatar, name and level icons. setData swaps the
 * list and redraws. getView walks from ChannelAttentionBean to ChannelShareData, then to its
 * ShareInfo and ShareDonatorInfo, and blanks each part of the row whose source is null. Taps do
 * not navigate here: OnclickEvent posts the row's bean to the Handler given at construction, and
 * that handler decides what happens.
 */
package com.sf.sfshare.channel.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.channel.bean.ChannelAttentionBean;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;

public class ChannelAttentionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ArrayList<ChannelAttentionBean> mChannelAttentionBeanList;
	private Handler mHandler;

	public ChannelAttentionAdapter(Context con, Handler handler) {
		mContext = con;
		mHandler = handler;
		mChannelAttentionBeanList = new ArrayList<ChannelAttentionBean>();
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list by reference; null is accepted and yields zero rows.
	 */
	public void setData(ArrayList<ChannelAttentionBean> mChannelAttentionBeanList) {
		this.mChannelAttentionBeanList = mChannelAttentionBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChannelAttentionBeanList == null ? 0 : mChannelAttentionBeanList
				.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mChannelAttentionBeanList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		ChannelAttentionBean channelAttentionBean = mChannelAttentionBeanList
				.get(position);
		ChannelShareData channelShareData = null;
		ShareDonatorInfo donatorInfo = null;
		ShareInfo shareInfo = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_channel_attention_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_status = (TextView) convertView
				.findViewById(R.id.tv_status);
		viewHolder.tv_label_icon = (TextView) convertView
				.findViewById(R.id.tv_label_icon);
		viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		viewHolder.iv_user_icon = (ImageView) convertView
				.findViewById(R.id.iv_user_icon);
		viewHolder.tv_user_name = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		viewHolder.ll_level_icon = (LinearLayout) convertView
				.findViewById(R.id.ll_level_icon);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_comment_num = (TextView) convertView
				.findViewById(R.id.tv_comment_num);

		// A null bean clears any listener left on a recycled row, so tapping that row does
		// nothing.
		if(channelAttentionBean != null) {
			channelShareData = channelAttentionBean.getChannelShareData();
			convertView.setOnClickListener(new OnclickEvent(channelAttentionBean));
		}else {
			convertView.setOnClickListener(null);
		}
		
		if (channelShareData != null) {
			donatorInfo = channelShareData.getDonatorInfo();
			shareInfo = channelShareData.getShareInfo();
			// Concatenating with an empty string turns the count into text, e.g. 5 becomes "5".
			viewHolder.tv_comment_num.setText("" + channelShareData.getCommetNum());
		} else {
			viewHolder.tv_comment_num.setText("");
		}

		if (shareInfo != null) {
			viewHolder.tv_type.setText(shareInfo.getSectionName());
			viewHolder.tv_content.setText(shareInfo.getTitle());

			String tiemData = shareInfo.getCreateTm();
			if (tiemData != null) {
				// Creation times are strings in the pattern yyyyMMddHHmmssSS, the same pattern
				// getTimeDiff parses for the badge.
				viewHolder.tv_time.setText(TimeStyleUtil.getDateShowStyle(
						tiemData, "yyyyMMddHHmmssSS"));
			} else {
				viewHolder.tv_time.setText("");
			}

			// 复用的条目先隐藏状态，再按新/热显示
			viewHolder.tv_status.setVisibility(View.GONE);
			// A post under 60 minutes old shows "新". The comment test runs second, so a post with
			// at least ChannelActivity.hotCondition comments shows "热" even when it is also new.
			if (getTimeDiff(shareInfo.getCreateTm()) < 60) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("新");
			}
			if (channelShareData.getCommetNum() >= ChannelActivity.hotCondition) {
				viewHolder.tv_status.setVisibility(View.VISIBLE);
				viewHolder.tv_status.setText("热");
			}
			// The image marker shows whenever the image list is non-null, whatever it holds.
			if (shareInfo.getImgs() != null) {
				viewHolder.tv_label_icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_label_icon.setVisibility(View.GONE);
			}
			

		} else {
			viewHolder.tv_type.setText("");
			viewHolder.tv_content.setText("");
			viewHolder.tv_time.setText("");
			viewHolder.tv_status.setVisibility(View.GONE);
			viewHolder.tv_label_icon.setVisibility(View.GONE);
		}

		viewHolder.iv_user_icon = (ImageView) convertView
				.findViewById(R.id.iv_user_icon);
		viewHolder.tv_user_name = (TextView) convertView
				.findViewById(R.id.tv_user_name);
		viewHolder.ll_level_icon = (LinearLayout) convertView
				.findViewById(R.id.ll_level_icon);
		if (donatorInfo != null) {
			ServiceUtil.loadUserIconSquare(
					donatorInfo.getImg(), viewHolder.iv_user_icon);
			viewHolder.tv_user_name.setText(donatorInfo.getNickName());
			// Level defaults to "0" when the detail or its level is missing, and a blank level
			// also becomes 0; otherwise surrounding spaces are trimmed, so " 3 " is parsed as 3.
			String levelStr = "0";
			UserLevelDetailBean userLevelDetail = donatorInfo
					.getUserLevelDetail();
			if (userLevelDetail != null && userLevelDetail.getLevel() != null) {
				levelStr = userLevelDetail.getLevel();
			}

			if ("".equals(levelStr.trim())) {
				levelStr = "0";
			} else {
				levelStr = levelStr.trim();
			}
			new LevelUtil().initLevelIcon(viewHolder.ll_level_icon,
					Integer.parseInt(levelStr), 0);
		} else {
			// With no donator the avatar is requested with an empty image string, the name is
			// cleared and the level icons are reset to level 0, so a recycled row shows nothing
			// from its last poster.
			ServiceUtil.loadUserIconSquare("",
					viewHolder.iv_user_icon);
			viewHolder.tv_user_name.setText("");
			new LevelUtil().initLevelIcon(viewHolder.ll_level_icon, 0, 0);
		}

		return convertView;
	}

	/**
	 * Returns whole minutes since creation by integer division. For a post made 90 minutes ago
	 * this gives 5,400,000 ms / 60,000 = 90. An exception while parsing leaves the difference at
	 * 0, which the badge check counts as under 60, i.e. new.
	 */
	private long getTimeDiff(String tm) {
		long timeDiff = 0;
		long timeV;
		try {
			timeV = TimeStyleUtil.parseDateTime(tm,
					"yyyyMMddHHmmssSS");
			timeDiff = new Date().getTime() - timeV;
		} catch (Exception e) {
		}

		return timeDiff / (1000 * 60);
	}

	private class ViewHolder {
		private TextView tv_status;
		private TextView tv_label_icon;
		private TextView tv_type;
		private TextView tv_content;
		private ImageView iv_user_icon;
		private TextView tv_user_name;
		private LinearLayout ll_level_icon;
		private TextView tv_time;
		private TextView tv_comment_num;
	}

	private class OnclickEvent implements View.OnClickListener {

		private ChannelAttentionBean channelAttentionBean;
		
		public OnclickEvent(ChannelAttentionBean channelAttentionBean) {
			this.channelAttentionBean = channelAttentionBean;
		}
		
		@Override
		public void onClick(View v) {

			// obtainMessage takes a Message bound to this handler; what is set to 1 and obj to the
			// tapped bean, and the receiving handler must expect that pair.
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = channelAttentionBean;
			mHandler.sendMessage(msg);
		}

	}

}
