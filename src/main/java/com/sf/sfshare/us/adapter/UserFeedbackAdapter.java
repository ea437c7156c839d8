/*
 * Shows user feedback entries. Each row shows the type, title, time, comment count, the author's
 * name and avatar, and a level badge built by LevelUtil. setData replaces the list and redraws it.
 * A row tap posts the row's UserFeedbackBean to the constructor's Handler with what = 1, so the
 * handler's owner handles it. Author details come from the nested FeedbackUserBean, which may be
 * absent.
 */
package com.sf.sfshare.us.adapter;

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
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.us.bean.FeedbackUserBean;
import com.sf.sfshare.us.bean.UserFeedbackBean;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class UserFeedbackAdapter extends BaseAdapter {
	/**
	 * Becomes the caller's own list after setData. getCount counts a null list as zero rows.
	 */
	private ArrayList<UserFeedbackBean> userFeedbackBeanList;
	private LayoutInflater inflater;
	private Context mContext;
	private Handler mHandler;

	public UserFeedbackAdapter(Context context, Handler handler) {
		this.mContext = context;
		mHandler = handler;
		userFeedbackBeanList = new ArrayList<UserFeedbackBean>();
		inflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<UserFeedbackBean> userFeedbackBeanList) {
		this.userFeedbackBeanList = userFeedbackBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userFeedbackBeanList == null ? 0 : userFeedbackBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return userFeedbackBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserFeedbackBean userFeedbackBean = userFeedbackBeanList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.item_user_feedback_item, null);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every view is looked up on each bind. The holder is attached at inflate time but filled
		// only here.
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
		// A null bean skips all binding and the click listener, so a recycled row keeps its
		// previous contents and target.
		if (userFeedbackBean != null) {
			viewHolder.tv_type.setText(userFeedbackBean.getType());
			viewHolder.tv_content.setText(userFeedbackBean.getTitle());
			viewHolder.tv_time.setText(ServiceUtil
					.parseHomeTimeShowFormat(userFeedbackBean.getCreateTm()));
			viewHolder.tv_comment_num.setText(userFeedbackBean.getCommentNum());
			FeedbackUserBean feedbackUserBean = userFeedbackBean
					.getFeedbackUserBean();
			UserLevelDetailBean userLevelDetail = null;
			// The level defaults to "0" when there is no author or no level, so the badge is
			// always drawn. For example, a missing FeedbackUserBean leaves userLevelDetail null,
			// and the badge is built for level 0.
			String leverStr = "0";
			if (feedbackUserBean != null) {
				userLevelDetail = feedbackUserBean.getUserLevelDetail();
				viewHolder.tv_user_name.setText(feedbackUserBean.getNickName());
				ServiceUtil
						.loadUserIconRoundedCorner(feedbackUserBean.getImg(),
								viewHolder.iv_user_icon, 10);
			} else {
				viewHolder.tv_user_name.setText("");
				ServiceUtil.loadUserIconRoundedCorner("",
						viewHolder.iv_user_icon, 10);
			}

			if (!(userLevelDetail == null || userLevelDetail.getLevel() == null)) {
				leverStr = userLevelDetail.getLevel();
			}
			LevelUtil lu = new LevelUtil();
			// The level string is converted with Integer.parseInt before it is passed to the badge
			// builder. The trailing 0 and the avatar's 10 are passed unchanged to the utilities.
			lu.initLevelIcon(viewHolder.ll_level_icon,
					Integer.parseInt(leverStr), 0);
			// The listener is recreated per bind, so a reused row posts the bean it currently
			// shows.
			convertView.setOnClickListener(new OnClickEvent(mContext,
					userFeedbackBean));
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_user_icon;
		private TextView tv_user_name;
		private TextView tv_time;
		private LinearLayout ll_level_icon;
		private TextView tv_type;
		private TextView tv_content;
		private TextView tv_comment_num;

	}

	private class OnClickEvent implements View.OnClickListener {
		private Context mContext;
		private UserFeedbackBean userFeedbackBean;

		public OnClickEvent(Context context, UserFeedbackBean userFeedbackBean) {
			mContext = context;
			this.userFeedbackBean = userFeedbackBean;
		}

		@Override
		public void onClick(View view) {
			Message msg = mHandler.obtainMessage();
			// The handler identifies feedback-row taps by the value 1, with the tapped bean in
			// msg.obj.
			msg.what = 1;
			msg.obj = userFeedbackBean;
			mHandler.sendMessage(msg);
		}

	}
}
