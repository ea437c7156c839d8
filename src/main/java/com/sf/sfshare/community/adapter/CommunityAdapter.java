/*
 * Builds each row of a community feed from a list of ShareCircleInfo entries. A row shows the
 * poster's avatar, name and time, a type label and a content block chosen by the snapshot type,
 * and a praise and comment summary drawn by CommentsControl. Delete, praise, comment and forward
 * taps become Messages sent to the Handler passed to the constructor. The row position travels in
 * a Bundle under "indexItem", or the payload travels in msg.obj. A praise tap also changes the
 * in-memory praise flag, count and praiser list at once and then refreshes the list through
 * notifyDataSetChanged.
 */
package com.sf.sfshare.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.CommentsInfo;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCirclePraiseInfo;
import com.sf.sfshare.bean.ShareCirclePraises;
import com.sf.sfshare.bean.ShareCircleSnapshotInfo;
import com.sf.sfshare.bean.ShareCircleUserInfo;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.community.activity.CommunityActivity;
import com.sf.sfshare.community.activity.HisCommunityActivity;
import com.sf.sfshare.controls.CommentsControl;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.wish.activity.WishDetailActivity;

import java.util.ArrayList;

public class CommunityAdapter extends BaseAdapter {
	/**
	 * Backing list, held by reference from the caller or from dataChange(list). getCount treats
	 * null as empty, but getItem and getView index into it directly. Every "indexItem" sent to the
	 * handler is a position in this list.
	 */
	private ArrayList<ShareCircleInfo> shareCircleInfoList;
	private LayoutInflater mInflater;
	private Context mContext;
	private Handler mHandler;

	/**
	 * Type codes compared with snapshotInfo.get_type(). A type other than these five gets no label
	 * change, and ll_content stays hidden.
	 */
	private final static String TYPE_SHARE = "SHA";
	private final static String TYPE_SUNSHARE = "SAI";
	private final static String TYPE_TRIAL = "TRIAL";
	private final static String TYPE_WISH = "WISH";
	private final static String TYPE_AUCTION = "AUCTION";

	/**
	 * Read once at construction and used to decide whether a row shows the delete button. The
	 * delete click handler overwrites it with a fresh read.
	 */
	private String myUserId = "";

	public CommunityAdapter(Context con,
			ArrayList<ShareCircleInfo> shareCircleInfo, Handler mhandler) {
		this.mContext = con;
		this.shareCircleInfoList = shareCircleInfo;
		mInflater = LayoutInflater.from(mContext);
		this.mHandler = mhandler;
		myUserId = ServiceUtil.getUserId(mContext);
	}

	@Override
	public int getCount() {
		return shareCircleInfoList == null ? 0 : shareCircleInfoList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return shareCircleInfoList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The item id is simply the position, so ids are not stable across data changes.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ViewHolder viewHolder;
		// ViewHolder pattern: inflate and look up the child views once, then keep them in the
		// view's tag. Recycled rows still carry the previous item's visibility and listeners, so
		// each bind below must reset them.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_community_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ll_userinfo = (LinearLayout) convertView
					.findViewById(R.id.ll_userinfo);
			viewHolder.iv_usericon = (ImageView) convertView
					.findViewById(R.id.iv_usericon);// 头像
			viewHolder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);// 用户名
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);// 时间

			viewHolder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);// 点赞
			viewHolder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);// 评论

			viewHolder.ll_delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);// 删除

			viewHolder.iv_praise_icon = (ImageView) convertView
					.findViewById(R.id.iv_praise_icon);
			viewHolder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.tv_praise_num);
			viewHolder.iv_comment_icon = (ImageView) convertView
					.findViewById(R.id.iv_comment_icon);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			viewHolder.ll_forword = (LinearLayout) convertView
					.findViewById(R.id.ll_forword);
			viewHolder.tv_trial_share_label = (TextView) convertView
					.findViewById(R.id.tv_trial_share_label);
			
			viewHolder.tv_wish_label = (TextView) convertView
					.findViewById(R.id.tv_wish_label);
			
			viewHolder.tv_sun_share_label = (TextView) convertView
					.findViewById(R.id.tv_sun_share_label);
			
			
			viewHolder.tv_share_label = (TextView) convertView
					.findViewById(R.id.tv_share_label);
			
			viewHolder.tv_bidding_share_label = (TextView) convertView
					.findViewById(R.id.tv_bidding_share_label);
			
			viewHolder.commentsControl = (CommentsControl) convertView
					.findViewById(R.id.commentsControl);// 点赞和评论列表

			viewHolder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			viewHolder.iv_goods_img = (ImageView) convertView
					.findViewById(R.id.iv_goods_img);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_story = (TextView) convertView
					.findViewById(R.id.tv_story);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The entry, its snapshot and its user are used without null checks, so each of them must
		// be present for every position.
		final ShareCircleInfo mShareCircleInfo = shareCircleInfoList
				.get(position);

		final ShareCircleSnapshotInfo snapshotInfo = mShareCircleInfo
				.getSnapshotInfo(); // 原始分享信息
		mShareCircleInfo.getExtDonatorInfo();
		final ShareCircleUserInfo shareCircleUserInfo = mShareCircleInfo
				.getUser();// 用户信息
		// May be null. That case is handled below by hiding the comments control, showing zero
		// praises and ignoring praise taps.
		final ShareCirclePraiseInfo shareCirclePraiseInfo = mShareCircleInfo
				.getRelateToSnapshotInfo(); // 点赞和评论，评论回复信息
		// Captured by the click listeners below as the row's position at bind time.
		final int indexItem = position;

		// 头像
		String userImg = shareCircleUserInfo.getUsr_img();
		// A null or blank avatar URL falls back to the bundled avatar1 drawable. Otherwise the
		// image is loaded as a round icon.
		if (userImg == null || "".equals(userImg.trim())) {
			viewHolder.iv_usericon.setImageResource(R.drawable.avatar1);
		} else {
			ServiceUtil.loadUserIconRound(userImg, viewHolder.iv_usericon);
		}

		// 用户名
		viewHolder.tv_username.setText(shareCircleUserInfo.getTrue_name());
		// 时间
		String tiem = TimeStyleUtil.getTimeMessage(snapshotInfo
				.getCreateTm());
		viewHolder.tv_time.setText(tiem);

		// =========================点赞评论================================
		if (shareCirclePraiseInfo != null) {
			ArrayList<ShareCircleUserInfo> praiseUserList = shareCirclePraiseInfo
					.getPraises().getUserInfos();
			ArrayList<CommentsData> commentList = shareCirclePraiseInfo
					.getComments().getComments();

			// The control is hidden when there are neither praisers nor comments. Otherwise
			// createView receives both lists, the handler and the praise count, and must run
			// before updateControl.
			if (praiseUserList.size() == 0 && commentList.size() == 0) {
				viewHolder.commentsControl.setVisibility(View.GONE);
			} else {
				viewHolder.commentsControl.setVisibility(View.VISIBLE);
				viewHolder.commentsControl.createView(position, praiseUserList,
						commentList, mHandler, shareCirclePraiseInfo
								.getPraises().getPraiseCount());
				viewHolder.commentsControl.updateControl();
			}
		} else {
			viewHolder.commentsControl.setVisibility(View.GONE);
		}

		// =========================删除==================================
		viewHolder.ll_content.setVisibility(View.GONE);
		// Content and delete are both hidden first so a recycled row cannot keep the previous
		// item's state. Delete is shown again only when the poster is the current user.
		viewHolder.ll_delete.setVisibility(View.GONE);
		if (myUserId.equals(shareCircleUserInfo.getUserid())) {
			viewHolder.ll_delete.setVisibility(View.VISIBLE);
			viewHolder.ll_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The id is read again at click time and the check repeated, so DELETE_ITEM is
					// sent only if the current user still matches the poster.
					myUserId = ServiceUtil.getUserId(mContext);
					if (myUserId.equals(shareCircleUserInfo.getUserid())) {
						// 通知删除该条目
						Message msg = mHandler
								.obtainMessage(CommunityActivity.DELETE_ITEM);
						Bundle bundle = new Bundle();
						bundle.putInt("indexItem", indexItem);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			});
		}

		// This one value picks both the visible label and the content branch below.
		String type = snapshotInfo.get_type();
        
		//===================根据type判断展示分享类型标签
		showTypeLabel(viewHolder, type);
		
		// =========================根据types区分各种分享========================
		if (TYPE_SHARE.equals(type)) {
			// 分享
			viewHolder.ll_content.setVisibility(View.VISIBLE);
			// Only the first image is used. Its URL goes through parseImageUrl_Small before
			// loading, and with no images the icon_nomal placeholder is shown.
			ArrayList<String> imgs = snapshotInfo.getImgs();
			if (imgs != null && imgs.size() > 0) {
				String firstImagUrl = ServiceUtil.parseImageUrl_Small(snapshotInfo
						.getImgs().get(0));
				ServiceUtil.loadGoodsImage(firstImagUrl,
						viewHolder.iv_goods_img);
			} else {
				viewHolder.iv_goods_img
						.setImageResource(R.drawable.icon_nomal);
			}
			viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
			viewHolder.tv_story.setText(mShareCircleInfo.getStory());
			// The tap re-reads the key and type from the snapshot. SHA opens DetailMainActivity,
			// TRIAL opens BusinessDetailActivity and AUCTION opens AuctionDetailMainActivity, each
			// with the key as "shareId". WISH opens WishDetailActivity with the key as "wishId".
			// Any other type does nothing.
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareId = snapshotInfo.get_key();
					String shareType = snapshotInfo.get_type();
					if (TYPE_SHARE.equals(shareType)) {
						Intent intent = new Intent(mContext,
								DetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_WISH.equals(shareType)) {
						Intent intent = new Intent();
						intent.putExtra("wishId", shareId);
						intent.setClass(mContext, WishDetailActivity.class);
						mContext.startActivity(intent);
					} else if (TYPE_TRIAL.equals(shareType)) {
						Intent intent = new Intent(mContext,
								BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_AUCTION.equals(shareType)) {
						Intent intent = new Intent(mContext,
								AuctionDetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					}
				}
			});
		} else if (TYPE_WISH.equals(type)) {
			// 许愿
			viewHolder.ll_content.setVisibility(View.VISIBLE);
			// Wish rows bind the same way as share rows. Their tap follows the WISH path, so the
			// key arrives as "wishId".
			ArrayList<String> imgs = snapshotInfo.getImgs();
			if (imgs != null && imgs.size() > 0) {
				String firstImagUrl = ServiceUtil.parseImageUrl_Small(snapshotInfo
						.getImgs().get(0));
				ServiceUtil.loadGoodsImage(firstImagUrl,
						viewHolder.iv_goods_img);
			} else {
				viewHolder.iv_goods_img
						.setImageResource(R.drawable.icon_nomal);
			}
			viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
			viewHolder.tv_story.setText(mShareCircleInfo.getStory());
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareId = snapshotInfo.get_key();
					String shareType = snapshotInfo.get_type();
					if (TYPE_SHARE.equals(shareType)) {
						Intent intent = new Intent(mContext,
								DetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_WISH.equals(shareType)) {
						Intent intent = new Intent();
						intent.putExtra("wishId", shareId);
						intent.setClass(mContext, WishDetailActivity.class);
						mContext.startActivity(intent);
					} else if (TYPE_TRIAL.equals(shareType)) {
						Intent intent = new Intent(mContext,
								BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_AUCTION.equals(shareType)) {
						Intent intent = new Intent(mContext,
								AuctionDetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					}
				}
			});
		} else if (TYPE_TRIAL.equals(type)) {
			// 试用
			viewHolder.ll_content.setVisibility(View.VISIBLE);
			// Trial rows bind the same way. Their tap reaches BusinessDetailActivity.
			ArrayList<String> imgs = snapshotInfo.getImgs();
			if (imgs != null && imgs.size() > 0) {
				String firstImagUrl = ServiceUtil.parseImageUrl_Small(snapshotInfo
						.getImgs().get(0));
				ServiceUtil.loadGoodsImage(firstImagUrl,
						viewHolder.iv_goods_img);
			} else {
				viewHolder.iv_goods_img
						.setImageResource(R.drawable.icon_nomal);
			}
			viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
			viewHolder.tv_story.setText(mShareCircleInfo.getStory());
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareId = snapshotInfo.get_key();
					String shareType = snapshotInfo.get_type();
					if (TYPE_SHARE.equals(shareType)) {
						Intent intent = new Intent(mContext,
								DetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_WISH.equals(shareType)) {
						Intent intent = new Intent();
						intent.putExtra("wishId", shareId);
						intent.setClass(mContext, WishDetailActivity.class);
						mContext.startActivity(intent);
					} else if (TYPE_TRIAL.equals(shareType)) {
						Intent intent = new Intent(mContext,
								BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_AUCTION.equals(shareType)) {
						Intent intent = new Intent(mContext,
								AuctionDetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					}
				}
			});
		} else if (TYPE_SUNSHARE.equals(type)) {
			// 晒单
			viewHolder.ll_content.setVisibility(View.VISIBLE);
			// The listener is cleared so that a recycled row cannot keep a detail-opening listener
			// from another type. Show-off rows open nothing when tapped.
			viewHolder.ll_content.setOnClickListener(null);
			ArrayList<String> imgs = snapshotInfo.getImgs();
			if (imgs != null && imgs.size() > 0) {
				// Unlike the other types, the first image URL is loaded as stored, without
				// parseImageUrl_Small.
				ServiceUtil.loadGoodsImage(snapshotInfo.getImgs()
						.get(0), viewHolder.iv_goods_img);
			} else {
				viewHolder.iv_goods_img
						.setImageResource(R.drawable.icon_nomal);
			}

			viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
			viewHolder.tv_story.setText(mShareCircleInfo.getStory());
		} else if (TYPE_AUCTION.equals(type)) {
			// 竞拍	
			viewHolder.ll_content.setVisibility(View.VISIBLE);
			// Auction rows bind the same way. Their tap reaches AuctionDetailMainActivity.
			ArrayList<String> imgs = snapshotInfo.getImgs();
			if (imgs != null && imgs.size() > 0) {
				String firstImagUrl = ServiceUtil.parseImageUrl_Small(snapshotInfo
						.getImgs().get(0));
				ServiceUtil.loadGoodsImage(firstImagUrl,
						viewHolder.iv_goods_img);
			} else {
				viewHolder.iv_goods_img
						.setImageResource(R.drawable.icon_nomal);
			}
			viewHolder.tv_content.setText(mShareCircleInfo.getTitle());
			viewHolder.tv_story.setText(mShareCircleInfo.getStory());
			viewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shareId = snapshotInfo.get_key();
					String shareType = snapshotInfo.get_type();
					if (TYPE_SHARE.equals(shareType)) {
						Intent intent = new Intent(mContext,
								DetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_WISH.equals(shareType)) {
						Intent intent = new Intent();
						intent.putExtra("wishId", shareId);
						intent.setClass(mContext, WishDetailActivity.class);
						mContext.startActivity(intent);
					} else if (TYPE_TRIAL.equals(shareType)) {
						Intent intent = new Intent(mContext,
								BusinessDetailActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					} else if (TYPE_AUCTION.equals(shareType)) {
						Intent intent = new Intent(mContext,
								AuctionDetailMainActivity.class);
						intent.putExtra("shareId", shareId);
						mContext.startActivity(intent);
					}
				}
			});
		}

		// 赞
		boolean myPraise = shareCirclePraiseInfo != null
				&& shareCirclePraiseInfo.getPraises().isPraise();
		// With no praise info the count is 0. setPraiseBtnStyle then shows the praise string
		// instead of a number.
		int praiseCount = shareCirclePraiseInfo == null ? 0
				: shareCirclePraiseInfo.getPraises().getPraiseCount();
		setPraiseBtnStyle(viewHolder.ll_praise, viewHolder.iv_praise_icon,
				viewHolder.tv_praise_num, myPraise, praiseCount);
		// A final copy of the holder, so the anonymous listener can restyle this row's praise
		// views.
		final ViewHolder holder = viewHolder;
		viewHolder.ll_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The poster is looked up in the list at click time. A tap on one's own post, or
				// on a row without praise info, does nothing.
				String userId = shareCircleInfoList.get(indexItem).getUser()
						.getUserid();
				String myId = ServiceUtil.getUserId(mContext);
				// 不能给自己点赞
				if (!myId.equals(userId) && shareCirclePraiseInfo != null) {
					ShareCirclePraises sp = shareCirclePraiseInfo
							.getPraises();
					boolean praise = sp.isPraise(); // 原来的点赞状态
					// 准备点赞数据
					Message msg = mHandler
							.obtainMessage(CommunityActivity.REQUEST_DO_PRAISE);
					Bundle bundle = new Bundle();
					bundle.putInt("indexItem", indexItem);
					// The bundle carries the state from before the tap, so the handler knows
					// whether this is a praise or an un-praise.
					bundle.putBoolean("praise", praise);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					// 背景图片的显示
					{
						// Optimistic toggle. If the row was praised with a count of 5, a tap gives
						// false and 4. If it was unpraised with 5, a tap gives true and 6. The new
						// values are stored back into the praise object so a later rebind shows
						// the same state.
						boolean newPraiseStatue = praise ? false : true;
						int praiseCount = sp.getPraiseCount();
						praiseCount = newPraiseStatue ? praiseCount + 1
								: praiseCount - 1;
						// 更新赞的整个View样式
						setPraiseBtnStyle(holder.ll_praise,
								holder.iv_praise_icon, holder.tv_praise_num,
								newPraiseStatue, praiseCount);
						sp.setPraise(newPraiseStatue);
						sp.setPraiseCount(praiseCount);
						// This adds or removes the current user in the praiser list and refreshes
						// the whole list, so CommentsControl redraws with the change.
						updatePraiseIconSytle(indexItem, newPraiseStatue);
					}
				}
			}
		});
		// 评论数据
		CommentsInfo comments = shareCirclePraiseInfo == null ? null
				: shareCirclePraiseInfo.getComments();
		// The count arrives as a string. A blank value, or one whose trimmed number is not above
		// zero, shows the literal "评论" instead. For example, "3" shows 3 and "0" shows the label.
		String commentCount = comments == null ? "" : comments.getCommentCount();
		if (comments != null && !"".equals(commentCount.trim())
				&& Integer.parseInt(commentCount.trim()) > 0) {
			viewHolder.tv_comment_num.setText("" + commentCount.trim());
		} else {
			viewHolder.tv_comment_num.setText("评论");
		}
		viewHolder.ll_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 带条目位置的评论的评论
				InsertCommentDataInfo insertDataInfo = new InsertCommentDataInfo();
				// Unlike the delete and praise messages, the row index travels inside the
				// InsertCommentDataInfo object in msg.obj rather than in a Bundle.
				insertDataInfo.setItemIndex(indexItem);
				insertDataInfo.setLocationIndex(0);
				insertDataInfo.setContent("");

				Message msg = mHandler
						.obtainMessage(CommunityActivity.COMMENT_SHOW);
				msg.obj = insertDataInfo;
				mHandler.sendMessage(msg);
			}
		});

		viewHolder.ll_userinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on one's own header does nothing. Any other poster opens
				// HisCommunityActivity with their id under "user_id".
				if (!ServiceUtil.getUserId(mContext).equals(
						shareCircleUserInfo.getUserid())) {// 不是自己主动发送的消息
					Intent intent = new Intent(mContext,
							HisCommunityActivity.class);
					intent.putExtra("user_id", shareCircleUserInfo.getUserid());
					mContext.startActivity(intent);
				}
			}
		});

		// 转发
		viewHolder.ll_forword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = mHandler
						.obtainMessage(CommunityActivity.FORWORD_SHARE);
				// The snapshot object itself is handed to the handler as the thing to forward.
				msg.obj = snapshotInfo;
				mHandler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated and reused on every
	 * later bind of that view.
	 */
	private class ViewHolder {
		/* 个人信息 */
		private LinearLayout ll_userinfo;
		private ImageView iv_usericon;
		private TextView tv_username;
		private TextView tv_time;
		/* 赞和评论转发 */
		private LinearLayout ll_praise, ll_comment;// 点赞，评论
		private LinearLayout ll_forword;
		private LinearLayout ll_delete;

		private ImageView iv_praise_icon, iv_comment_icon;
		private TextView tv_praise_num, tv_comment_num;

		private TextView tv_trial_share_label;
		private TextView tv_wish_label;
		private TextView tv_sun_share_label;
		private TextView tv_share_label;
		private TextView tv_bidding_share_label;
		
		/* 点赞评论列表 */
		private CommentsControl commentsControl;

		/* 分享内容展示控件 */
		private LinearLayout ll_content;
		private ImageView iv_goods_img;
		private TextView tv_content;
		private TextView tv_story;

	}

	// 刷新数据list
	public void dataChange(ArrayList<ShareCircleInfo> list) {
		// Swaps in a new list and redraws. Click listeners read the list field when tapped, so
		// they see the new list at once.
		this.shareCircleInfoList = list;
		notifyDataSetChanged();
	}

	// 刷新数据
	public void dataChange() {
		// Redraws after in-place edits to the current list, such as a praise toggle.
		notifyDataSetChanged();
	}

	/**
	 * For a known type, exactly one of the five labels is made visible and the other four are
	 * hidden. An unknown or null type changes none of them.
	 */
	private void showTypeLabel(ViewHolder viewHolder, String type) {
		//分享(SHA)，晒单（SAI），许愿(WISH)，试用(TRIAL)，竞拍(AUCTION)
		
		if (TYPE_SHARE.equals(type)) {
			viewHolder.tv_trial_share_label.setVisibility(View.GONE);
			viewHolder.tv_wish_label.setVisibility(View.GONE);
			viewHolder.tv_sun_share_label.setVisibility(View.GONE);
			viewHolder.tv_share_label.setVisibility(View.VISIBLE);
			viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
		} else if (TYPE_WISH.equals(type)) {
			viewHolder.tv_trial_share_label.setVisibility(View.GONE);
			viewHolder.tv_wish_label.setVisibility(View.VISIBLE);
			viewHolder.tv_sun_share_label.setVisibility(View.GONE);
			viewHolder.tv_share_label.setVisibility(View.GONE);
			viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
		} else if (TYPE_TRIAL.equals(type)) {
			viewHolder.tv_trial_share_label.setVisibility(View.VISIBLE);
			viewHolder.tv_wish_label.setVisibility(View.GONE);
			viewHolder.tv_sun_share_label.setVisibility(View.GONE);
			viewHolder.tv_share_label.setVisibility(View.GONE);
			viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
		} else if (TYPE_SUNSHARE.equals(type)) {
			viewHolder.tv_trial_share_label.setVisibility(View.GONE);
			viewHolder.tv_wish_label.setVisibility(View.GONE);
			viewHolder.tv_sun_share_label.setVisibility(View.VISIBLE);
			viewHolder.tv_share_label.setVisibility(View.GONE);
			viewHolder.tv_bidding_share_label.setVisibility(View.GONE);
		} else if (TYPE_AUCTION.equals(type)) {
			viewHolder.tv_trial_share_label.setVisibility(View.GONE);
			viewHolder.tv_wish_label.setVisibility(View.GONE);
			viewHolder.tv_sun_share_label.setVisibility(View.GONE);
			viewHolder.tv_share_label.setVisibility(View.GONE);
			viewHolder.tv_bidding_share_label.setVisibility(View.VISIBLE);
		}
	}
	
	/** 赞的布局 */
	private void setPraiseBtnStyle(LinearLayout layoutPraise,
			ImageView imgViewPraise, TextView txtPraise, boolean isPraise,
			int praiseCount) {
		// A positive count is shown as a number, and zero or below shows the praise string. The
		// icon's selected state mirrors isPraise.
		if (praiseCount > 0) {
			txtPraise.setText("" + praiseCount);
		} else {
			txtPraise.setText(R.string.praise);
		}
		imgViewPraise.setSelected(isPraise);
	}

	/**
	 * A praise inserts a new ShareCircleUserInfo at the front, holding the current user's id and
	 * avatar. An un-praise removes entries whose id matches the current user. The list is written
	 * back to the entry. Any exception while editing is printed and swallowed, and dataChange runs
	 * either way.
	 */
	private void updatePraiseIconSytle(int itemIndex, boolean praiseStatue) {
		try {
			ArrayList<ShareCircleUserInfo> praiseUserList = shareCircleInfoList
					.get(itemIndex).getRelateToSnapshotInfo().getPraises()
					.getUserInfos();
			if (praiseStatue) {
				ShareCircleUserInfo userInfo = new ShareCircleUserInfo();
				String myUserId = ServiceUtil.getUserId(mContext);
				userInfo.setUserid(myUserId);
				String myUserImg = ServiceUtil.getUserInfo(mContext)
						.getUsrImg();
				userInfo.setUsr_img(myUserImg);
				praiseUserList.add(0, userInfo);
			} else {
				String myUserId = ServiceUtil.getUserId(mContext);
				for (int i = 0; i < praiseUserList.size(); i++) {
					if (myUserId.equals(praiseUserList.get(i).getUserid())) {
						praiseUserList.remove(i);
					}
				}
			}
			shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo()
					.getPraises().setUserInfos(praiseUserList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		dataChange();
	}

}
