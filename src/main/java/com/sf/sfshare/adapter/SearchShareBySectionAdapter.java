/*
 * Binds channel search results to list rows and picks one of two layouts per item from the share's
 * donation type. setData swaps in a new list and refreshes the view. getView reuses a tagged
 * ViewHolder, hides both layouts, then fills the common layout for type 1 or the business layout
 * for type 8. Each filled layout gets an OnClickEvent that posts the item to the Handler passed in
 * at construction, so the owner of that Handler handles the tap. getTimeDiff supplies the minutes
 * since creation that decide the new tag.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.BusinessImageListControl;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * Description: 更多频道-搜索结果列表项
 * </p1>
 */
public class SearchShareBySectionAdapter extends BaseAdapter {
	private Context mContext;
	private Handler mHandler;
	private LayoutInflater inflater;

	/**
	 * Starts as an empty list; setData may replace it with null, which getCount turns into zero
	 * rows.
	 */
	private ArrayList<ChannelShareData> mShareListData;

	public SearchShareBySectionAdapter(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mShareListData = new ArrayList<ChannelShareData>();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
	 * to that list appear after the next refresh.
	 */
	public void setData(ArrayList<ChannelShareData> shareListData) {
		this.mShareListData = shareListData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShareListData == null ? 0 : mShareListData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mShareListData.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取每一项具体内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// holder stored in its tag, so the lookups happen once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.channel_share_item, null);
			holder = new ViewHolder();

			/** 分享图片视图 */
			holder.rl_share_icon = (RelativeLayout) convertView.findViewById(R.id.rl_share_icon);
			holder.iv_share_icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);

			/** 用户头像 */
			holder.imgViewUserIcon = (ImageView) convertView.findViewById(R.id.imgViewUserIcon);
			/** 评论条数 */
			holder.txtCommentNum = (TextView) convertView.findViewById(R.id.txtCommentNum);
			/** 时间 */
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			/** 昵称 */
			holder.txtUserName = (TextView) convertView.findViewById(R.id.txtUserName);
			/** 标题 */
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			/** 类型 **/
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
			holder.commonShareLayoutBg = (LinearLayout) convertView.findViewById(R.id.commonShareLayoutBg);
			holder.ll_level_icon_layout = (LinearLayout) convertView.findViewById(R.id.ll_level_icon_layout);

			holder.businessShareLayoutBg = (LinearLayout) convertView.findViewById(R.id.businessShareLayoutBg);
			holder.businessImageListControl = (BusinessImageListControl) convertView
					.findViewById(R.id.businessImageListControl);
			holder.txtBusinessShareTitle = (TextView) convertView.findViewById(R.id.txtBusinessShareTitle);
			holder.txtBusinessUserName = (TextView) convertView.findViewById(R.id.txtBusinessUserName);
			holder.imgBusinessUserIcon = (ImageView) convertView.findViewById(R.id.imgBusinessUserIcon);
			holder.txtBusinessTime = (TextView) convertView.findViewById(R.id.txtBusinessTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both layouts are hidden first because a recycled row may still show the layout of the
		// item it held before; a donation type other than 1 or 8 leaves the row with neither
		// layout visible.
		holder.commonShareLayoutBg.setVisibility(View.GONE);
		holder.businessShareLayoutBg.setVisibility(View.GONE);

		ChannelShareData channelShareData = mShareListData.get(position);
		ShareInfo shareInfo = channelShareData.getShareInfo();

		if (1 == shareInfo.getDonationType()) {
			getCommonShareStyle(holder, channelShareData);
		} else if (8 == shareInfo.getDonationType()) {
			getBusinessShareStyle(holder, channelShareData);
		}

		return convertView;
	}

	/**
	 * Fills the common layout and returns the same holder it was given; getView ignores the return
	 * value.
	 */
	private ViewHolder getCommonShareStyle(ViewHolder holder, ChannelShareData channelShareData) {
		holder.commonShareLayoutBg.setVisibility(View.VISIBLE);
		ShareInfo shareInfo = channelShareData.getShareInfo();
		ShareDonatorInfo donatorInfo = channelShareData.getDonatorInfo();
		ArrayList<String> categoryList = channelShareData.getCategoryList();

		/** 分享图片 */
		// 进度条不可见
		holder.progress.setVisibility(View.GONE);
		// A null, empty or whitespace-only first image URL hides the whole image frame instead of
		// starting a load; otherwise loadGoodsImage gets the image view together with the progress
		// bar.
		String firstImg = shareInfo.getFirstImg();
		if (firstImg != null && !"".equals(firstImg.trim())) {
			// 设置imageView可见
			holder.rl_share_icon.setVisibility(View.VISIBLE);
			// 加载首图
			ServiceUtil.loadGoodsImage(shareInfo.getFirstImg(), holder.iv_share_icon, holder.progress);
		} else {
			// 设置imageView不可见
			holder.rl_share_icon.setVisibility(View.GONE);
		}

		/** 类型（频道） */
		if (shareInfo != null && shareInfo.getShareType() != null && !"".equals(shareInfo.getShareType())
				&& shareInfo.getSectionName() != null && !"".equals(shareInfo.getSectionName().trim())
				&& categoryList != null && categoryList.size() > 0 && !"".equals(categoryList.get(0).trim())) {
			// STORY shares label the channel with the section name in one color; any other share
			// type uses the first entry of the category list in another color; both go through the
			// sectionFrame string.
			String shareType = shareInfo.getShareType();
			String sectionName = "";
			if ("STORY".equals(shareType)) {
				// 故事分享
				holder.tv_type.setTextColor(Color.parseColor("#fa7509"));
				sectionName = mContext.getString(R.string.sectionFrame, shareInfo.getSectionName().trim());
			} else {
				holder.tv_type.setTextColor(Color.parseColor("#3690ff"));
				// 其余三种分享 频道类别取的是频道里面中列表的第一个类别
				sectionName = mContext.getString(R.string.sectionFrame, categoryList.get(0).trim());
			}

			holder.tv_type.setText(sectionName);
		} else {
			// Cleared when the share type, section name or first category is missing or blank, so
			// a recycled row does not keep its old label.
			holder.tv_type.setText("");
		}

		/** 标题 */
		String title = shareInfo.getTitle();
		holder.txtTitle.setText(title);
		/** 头像、昵称 */
		// 用户昵称
		holder.txtUserName.setText(donatorInfo.getNickName());
		// 圆形头像
		ServiceUtil.loadUserIconRound(donatorInfo.getImg(), holder.imgViewUserIcon, R.drawable.share_rank_icon);
		// Level defaults to 0 when the donator, its level detail or the level string is null, and
		// a blank level also becomes 0 below; otherwise the trimmed string must hold a decimal
		// integer for Integer.parseInt, e.g. " 3 " becomes 3.
		String levelStr = "0";
		if (donatorInfo != null) {
			UserLevelDetailBean userLevelDetail = donatorInfo.getUserLevelDetail();
			if (userLevelDetail != null) {
				if (userLevelDetail.getLevel() != null) {
					levelStr = userLevelDetail.getLevel();
				}
			}
		}

		if ("".equals(levelStr.trim())) {
			levelStr = "0";
		} else {
			levelStr = levelStr.trim();
		}

		new LevelUtil().initLevelIcon(holder.ll_level_icon_layout, Integer.parseInt(levelStr), 0);

		/** 评论数量 */
		holder.txtCommentNum.setText(channelShareData.getCommetNum() + "");
		/** 时间 */
		String tiemData = shareInfo.getCreateTm();
		if (tiemData != null) {
			holder.txtTime.setText(TimeStyleUtil.getDateShowStyle(tiemData, "yyyyMMddHHmmssSS"));
		} else {
			holder.txtTime.setText("");
		}

		/** 新品/热门标签 */
		// 首先判断是否是新品或者热门
		holder.txtStatus.setVisibility(View.GONE);
		// Fewer than 60 minutes since creation marks the item as new; this includes negative
		// values for future times and 0 when the time cannot be parsed.
		if (getTimeDiff(shareInfo.getCreateTm()) < 60) { // 在60分钟以内的商品
			// 商品标签 新 是标签
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("新");
		}
		// The comment count is compared with the threshold held in ChannelActivity.hotCondition.
		if (channelShareData.getCommetNum() >= ChannelActivity.hotCondition) {
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("热");
		}
		/** 监听器 */
		holder.commonShareLayoutBg.setOnClickListener(new OnClickEvent(channelShareData));
		return holder;
	}

	/**
	 * 设置营销版分享
	 * 
	 * @param holder
	 * @param channelShareData
	 */
	private ViewHolder getBusinessShareStyle(ViewHolder holder, ChannelShareData channelShareData) {
		// Only the business layout is shown, and the image list control is rebuilt from the
		// share's image list on every bind.
		holder.businessShareLayoutBg.setVisibility(View.VISIBLE);
		ShareInfo shareInfo = channelShareData.getShareInfo();
		ShareDonatorInfo donatorInfo = channelShareData.getDonatorInfo();

		/** 用户名称 */
		holder.txtBusinessUserName.setText(donatorInfo.getNickName());
		/** 标题 */
		holder.txtBusinessShareTitle.setText(shareInfo.getTitle());
		/** 头像 */
		ServiceUtil.loadUserIconRound(donatorInfo.getImg(), holder.imgBusinessUserIcon, R.drawable.share_rank_icon);
		/** 图片 */
		holder.businessImageListControl.createView(mContext, shareInfo.getImgs());
		/** 时间 */
		String tiemData = shareInfo.getCreateTm();
		// A null creation time clears the label, so the row does not keep the time of its previous
		// item.
		if (tiemData != null) {
			holder.txtBusinessTime.setText(TimeStyleUtil.getDateShowStyle(tiemData, "yyyyMMddHHmmssSS"));
		} else {
			holder.txtBusinessTime.setText("");
		}

		/** 监听器 */
		holder.businessShareLayoutBg.setOnClickListener(new OnClickEvent(channelShareData));
		return holder;
	}

	/**
	 * 获取时间与当前时间的差值
	 * 
	 * @param tm
	 * @return
	 */
	private long getTimeDiff(String tm) {
		// Both values start at 0, so if parsing throws, the method returns 0 minutes.
		long timeDiff = 0;
		long timeV = 0;
		try {
			timeV = TimeStyleUtil.parseDateTime(tm, "yyyyMMddHHmmssSS");
			timeDiff = new Date().getTime() - timeV;
		} catch (Exception e) {
		}

		// Integer division turns milliseconds into whole minutes and truncates toward zero: 150000
		// ms gives 2, and -30000 ms gives 0.
		return timeDiff / 60000;
	}

	/**
	 * Holds the child views of both layouts, because one row view can show either style over its
	 * life.
	 */
	private class ViewHolder {
		/** 分享图片视图 */
		private RelativeLayout rl_share_icon;
		private ImageView iv_share_icon;
		private ProgressBar progress;

		/** 用户头像 */
		private ImageView imgViewUserIcon;
		/** 评论条数 */
		private TextView txtCommentNum;
		/** 时间 */
		private TextView txtTime;
		/** 昵称 */
		private TextView txtUserName;
		/** 标题 */
		private TextView txtTitle;

		/** 状态 */
		private TextView txtStatus;
		/** 普通分享统一背景 */
		private LinearLayout commonShareLayoutBg;
		/** 等级图标列表 */
		private LinearLayout ll_level_icon_layout;
		/** 类型（频道） */
		private TextView tv_type;

		/** 营销版分享统一背景 */
		private LinearLayout businessShareLayoutBg;
		/** 图片列表 */
		private BusinessImageListControl businessImageListControl;
		/** 用户名称 */
		private TextView txtBusinessUserName;
		/** 头像 */
		private ImageView imgBusinessUserIcon;
		/** 标题 */
		private TextView txtBusinessShareTitle;
		/** 时间 */
		private TextView txtBusinessTime;
	}

	/**
	 * <p>
	 * Description: 分享点击事件
	 * </p>
	 */
	private class OnClickEvent implements View.OnClickListener {
		private ChannelShareData channelShareData;

		public OnClickEvent(ChannelShareData channelShareData) {
			this.channelShareData = channelShareData;
		}

		@Override
		public void onClick(View v) {
			// A null item sends nothing; otherwise a new Message with what set to 1 carries the
			// item to the adapter's Handler, which processes it on that Handler's thread.
			if (channelShareData != null) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = channelShareData;
				mHandler.sendMessage(msg);
			}
		}
	}
}
