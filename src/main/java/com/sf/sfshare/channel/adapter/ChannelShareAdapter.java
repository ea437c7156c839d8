/*
 * Renders a channel's share feed, where each row holds two layouts inside one inflated view: a
 * general share (donation type 1) and a business trial share (type 8). getView hides both layouts,
 * then passes the row's ChannelShareData to getCommonShareStyle or getBusinessShareStyle. The
 * chosen method shows its layout, fills it and sets its click listener. Both listeners open a
 * detail screen with the share id when ServiceUtil.isLoaded returns true, and the login screen
 * otherwise. The list given at construction is kept by reference, and dataChange can replace it or
 * just redraw.
 */
package com.sf.sfshare.channel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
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
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareDonatorInfo;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.controls.BusinessImageListControl;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;

public class ChannelShareAdapter extends BaseAdapter {

	private ArrayList<ChannelShareData> mChannelShareData;
	private LayoutInflater mInflater;
	private Context context;
	private Handler mHandler;

	public ChannelShareAdapter(Context con,
			ArrayList<ChannelShareData> listData, Handler handler) {
		context = con;
		mChannelShareData = listData;
		mHandler = handler;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mChannelShareData == null ? 0 : mChannelShareData.size();
	}

	@Override
	public Object getItem(int positon) {
		return mChannelShareData.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds every view of both layouts. They are found once when a row is inflated, so recycled
	 * rows skip the lookups.
	 */
	final class ViewHolder {

		ProgressBar progress;

		// 分享图标
		RelativeLayout rl_share_icon;
		ImageView iv_share_icon;

		LinearLayout commonShareLayoutBg;

		ImageView imgViewUserIcon;// 用户图标 圆形
		TextView txtCommentNum;// 评论数
		TextView txtTime;// 时间
		TextView txtUserName;// 用户名
		TextView txtTitle;// 标题
		TextView tv_type; // 标题分类
		TextView txtStatus; // 分享状态 热或新
		LinearLayout ll_level_icon_layout;// 用户级别

		LinearLayout businessShareLayoutBg;
		BusinessImageListControl businessImageListControl;
		TextView txtBusinessShareTitle;
		TextView txtBusinessUserName;
		ImageView imgBusinessUserIcon;
		TextView txtBusinessTime;
		TextView tv_comment_num;
		TextView tv_praise_num;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// 一般模板

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.channel_share_item, null);
			holder = new ViewHolder();
			// 一般item
			holder.rl_share_icon = (RelativeLayout) convertView
					.findViewById(R.id.rl_share_icon);
			holder.iv_share_icon = (ImageView) convertView
					.findViewById(R.id.iv_share_icon);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.progress);
			holder.imgViewUserIcon = (ImageView) convertView
					.findViewById(R.id.imgViewUserIcon);
			holder.txtCommentNum = (TextView) convertView
					.findViewById(R.id.txtCommentNum);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.txtTime);
			holder.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			holder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			holder.txtStatus = (TextView) convertView
					.findViewById(R.id.txtStatus);
			holder.commonShareLayoutBg = (LinearLayout) convertView
					.findViewById(R.id.commonShareLayoutBg);
			holder.ll_level_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_level_icon_layout);

			// 商家试用的item
			holder.businessShareLayoutBg = (LinearLayout) convertView
					.findViewById(R.id.businessShareLayoutBg);
			holder.businessImageListControl = (BusinessImageListControl) convertView
					.findViewById(R.id.businessImageListControl);

			holder.txtBusinessShareTitle = (TextView) convertView
					.findViewById(R.id.txtBusinessShareTitle);
			holder.txtBusinessUserName = (TextView) convertView
					.findViewById(R.id.txtBusinessUserName);
			holder.imgBusinessUserIcon = (ImageView) convertView
					.findViewById(R.id.imgBusinessUserIcon);
			holder.txtBusinessTime = (TextView) convertView
					.findViewById(R.id.txtBusinessTime);
			holder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			holder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.tv_praise_num);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both layouts start hidden because a recycled row may still show the other type; a share
		// whose type is neither 1 nor 8 ends up as an empty row.
		holder.commonShareLayoutBg.setVisibility(View.GONE);
		holder.businessShareLayoutBg.setVisibility(View.GONE);

		// 分享信息--通用
		ChannelShareData channelShareData;
		channelShareData = mChannelShareData.get(position);

		// 取出分享信息
		ShareInfo shareInfo = channelShareData.getShareInfo();

		// Each style method returns the holder it receives, so the reassignment leaves holder
		// unchanged.
		if (1 == shareInfo.getDonationType()) {
			// 通用的晒
			holder = getCommonShareStyle(holder,
					channelShareData, position);
		} else if (8 == shareInfo.getDonationType()) {
			// 商家试用的晒
			holder = getBusinessShareStyle(holder,
					channelShareData, position);
		}

		return convertView;
	}

	/**
	 * Fills the general layout: optional cover image, coloured section label, title, avatar, level
	 * icons, comment count, time and the new/hot badge.
	 */
	private ViewHolder getCommonShareStyle(ViewHolder holder,
			ChannelShareData channelShareData, final int position) {
		holder.commonShareLayoutBg.setVisibility(View.VISIBLE);
		ShareInfo shareInfo = channelShareData.getShareInfo();
		String shareType = "";
		ShareDonatorInfo donatorInfo = channelShareData.getDonatorInfo();
		ArrayList<String> categoryList = channelShareData.getCategoryList();

		String firstImg = shareInfo.getFirstImg();
		// 设置分享图片及图片的加载方式
		holder.progress.setVisibility(View.GONE);
		// The progress bar starts hidden. When the first image is non-blank, its container is
		// shown and the bar is passed to loadGoodsImage together with the image view; otherwise
		// the whole image area is hidden.
		if (firstImg != null && (!"".equals(firstImg.trim()))) {
			holder.rl_share_icon.setVisibility(View.VISIBLE);

			ServiceUtil.loadGoodsImage(
					shareInfo.getFirstImg(), holder.iv_share_icon,
					holder.progress);
		} else {
			holder.rl_share_icon.setVisibility(View.GONE);
		}

		// 标题和标题颜色以及所属类型
		if (shareInfo != null && shareInfo.getShareType() != null
				&& !"".equals(shareInfo.getShareType())
				&& shareInfo.getSectionName() != null
				&& !"".equals(shareInfo.getSectionName().trim())
				&& categoryList != null && categoryList.size() > 0
				&& !"".equals(categoryList.get(0).trim())) {

			// The label needs a share type, a non-blank section name and a non-blank first
			// category all at once, or it is left blank. STORY shares show the section name and
			// every other type shows the first category, each in its own colour, formatted through
			// R.string.sectionFrame.
			shareType = shareInfo.getShareType();
			String sectionName = "";
			if ("STORY".equals(shareType)) {
				holder.tv_type.setTextColor(Color.parseColor("#fa7509"));

				sectionName = context.getString(R.string.sectionFrame,
						shareInfo.getSectionName().trim());
			} else {
				holder.tv_type.setTextColor(Color.parseColor("#3690ff"));

				sectionName = context.getString(R.string.sectionFrame,
						categoryList.get(0).trim());

			}

			holder.tv_type.setText(sectionName);
		} else {
			holder.tv_type.setText("");
		}

		String title = shareInfo.getTitle();
		holder.txtTitle.setText(title);

		// 用户名
		holder.txtUserName.setText(donatorInfo != null ? donatorInfo.getNickName() : "");
		// 用户头像
		if (donatorInfo != null) {
			// With a donator, share_rank_icon is passed along with the donator's image; without
			// one, the name is blank and share_rank_icon is set directly.
			ServiceUtil.loadUserIconRound(
					donatorInfo.getImg(), holder.imgViewUserIcon,
					R.drawable.share_rank_icon);
		} else {
			holder.imgViewUserIcon.setImageResource(R.drawable.share_rank_icon);
		}
		// 用户等级样式
		String levelStr = "0";
		if (donatorInfo != null) {
			UserLevelDetailBean userLevelDetail = donatorInfo
					.getUserLevelDetail();
			if (userLevelDetail != null && userLevelDetail.getLevel() != null) {
				levelStr = userLevelDetail.getLevel();
			}
		}
		// Level text comes from the donator's level detail and defaults to "0". A blank value also
		// becomes 0, and others are trimmed, so " 2" is shown as level 2.
		if ("".equals(levelStr.trim())) {
			levelStr = "0";
		} else {
			levelStr = levelStr.trim();
		}

		new LevelUtil().initLevelIcon(holder.ll_level_icon_layout,
				Integer.parseInt(levelStr), 0);

		holder.txtCommentNum.setText(channelShareData.getCommetNum()
				+ "");

		// 晒的时间
		String tiemData = shareInfo.getCreateTm();
		if (tiemData != null) {
			holder.txtTime.setText(TimeStyleUtil.getDateShowStyle(
					tiemData, "yyyyMMddHHmmssSS"));
		} else {
			holder.txtTime.setText("");
		}

		// 状态默认隐藏
		holder.txtStatus.setVisibility(View.GONE);
		// 新
		if (getTimeDiff(shareInfo.getCreateTm()) < 60) {

			// 发布不到一小时的显示为“新”
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("新");
		}
		// Runs after the age check, so a post with at least ChannelActivity.hotCondition comments
		// is marked "热" even when it is under an hour old.
		if (channelShareData.getCommetNum() >= ChannelActivity.hotCondition) {
			holder.txtStatus.setVisibility(View.VISIBLE);
			holder.txtStatus.setText("热");
		}

		// 一般分享不同的item
		holder.commonShareLayoutBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share is read by position when tapped, not from the object bound here. The
				// listener therefore indexes whatever list dataChange last installed.
				if (ServiceUtil.isLoaded(context)) {
					Intent intent = new Intent(context, DetailMainActivity.class);
					intent.putExtra("shareId", mChannelShareData.get(position).getShareInfo().getId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(context, UserLoginActivity.class);
					context.startActivity(intent);
				}

			}
		});

		return holder;
	}

	/**
	 * Fills the business trial layout: donator name and avatar, title, an image list that
	 * BusinessImageListControl builds from the share's images, time, and the comment and praise
	 * counts.
	 */
	private ViewHolder getBusinessShareStyle(ViewHolder holder,
			ChannelShareData channelShareData, final int position) {
		holder.businessShareLayoutBg.setVisibility(View.VISIBLE);
		ShareInfo shareInfo = channelShareData.getShareInfo();

		ShareDonatorInfo donatorInfo = channelShareData.getDonatorInfo();

		// 用户名
		holder.txtBusinessUserName.setText(donatorInfo.getNickName());
		// 标题
		holder.txtBusinessShareTitle.setText(shareInfo.getTitle());
		// 用户头像
		ServiceUtil.loadUserIconRound(
				donatorInfo.getImg(),
				holder.imgBusinessUserIcon, R.drawable.share_rank_icon);
		// 图片列表动态控件
		holder.businessImageListControl.createView(context,
				shareInfo.getImgs());

		// 晒的时间
		String tiemData = shareInfo.getCreateTm();
		if (tiemData != null) {
			holder.txtBusinessTime.setText(TimeStyleUtil.getDateShowStyle(tiemData,
					"yyyyMMddHHmmssSS"));
		} else {
			holder.txtBusinessTime.setText("");
		}

		holder.tv_comment_num.setText(channelShareData.getCommetNum()
				+ "");
		// Only this layout shows a praise count; it becomes text by the same empty-string
		// concatenation as the comment count.
		holder.tv_praise_num.setText(channelShareData.getPraiseNum()
				+ "");

		// 商家试用分享不同的item
		holder.businessShareLayoutBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same login rule as the general layout, but opens BusinessDetailActivity
				// with the share id.
				if(ServiceUtil.isLoaded(context)) {
					Intent intent = new Intent(context, BusinessDetailActivity.class);
					intent.putExtra("shareId",mChannelShareData.get(position).getShareInfo().getId());
					context.startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(context, UserLoginActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return holder;
	}

	/**
	 * Converts a share's age into whole minutes, e.g. 150,000 ms since creation gives 2. A parse
	 * exception leaves the age at 0 minutes, which getCommonShareStyle treats as new.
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

		return timeDiff / (1000 * 60);// 多少分钟
	}

	/**
	 * Swaps in a new list by reference and redraws. Click listeners that are already set look up
	 * their position in this new list.
	 */
	public void dataChange(ArrayList<ChannelShareData> list) {
		mChannelShareData = list;
		notifyDataSetChanged();
	}

	/**
	 * Redraws without replacing the list, for when the caller has changed the existing list in
	 * place.
	 */
	public void dataChange() {
		notifyDataSetChanged();
	}

}
