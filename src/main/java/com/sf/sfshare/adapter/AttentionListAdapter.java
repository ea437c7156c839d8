/*
 * Turns a list of followed items, each tagged "WISH", "SHA" or "INFO", into rows for an Android
 * list. getView reads each item's type and hands its bean to the matching binder, which inflates a
 * fresh layout, fills it, and starts asynchronous image loads through AsyncImageLoader. Info items
 * are split again into plain articles ("1") and activities ("2"). Each row gets an OnClickEvent
 * that forwards the tapped bean to the Handler given at construction, so the owning screen decides
 * what to open. The list changes only through setData; the adapter never edits it.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AboutFreeTrailActivity;
import com.sf.sfshare.bean.AttentionBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.HomeGoodsInfoBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.RelateToShareBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIcon;
import com.sf.sfshare.found.bean.ExtraInfoInACT;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.found.bean.InformationData;
import com.sf.sfshare.found.bean.RelateToInfo;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.RotateTextView;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;

import java.util.ArrayList;

/**
 * Rows are rebuilt on every getView call, so the recycled convertView offered by the list is never
 * reused.
 */
public class AttentionListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Receives one Message per row tap: what 1 carries a WishBean, 2 a HomeShareBean and 3 an
	 * InfoItemBean.
	 */
	private Handler mHandler;
	private LayoutInflater inflater;
	/**
	 * Shared loader used by the share and wish binders; loadImage creates its own loader per call
	 * instead.
	 */
	private AsyncImageLoader imageLoader;
	/**
	 * Starts empty so getCount is zero before the first setData.
	 */
	private ArrayList<AttentionBean> attentionBeanList;

	public AttentionListAdapter(Context mContext, Handler mHander) {
		super();
		this.mContext = mContext;
		this.mHandler = mHander;
		this.inflater = LayoutInflater.from(mContext);
		this.imageLoader = new AsyncImageLoader();
		this.attentionBeanList = new ArrayList<AttentionBean>();
	}

	/**
	 * Swaps in the caller's list by reference and redraws; a null list is accepted and shows no
	 * rows because getCount then reports zero.
	 */
	public void setData(ArrayList<AttentionBean> attentionBeanList) {
		this.attentionBeanList = attentionBeanList;
		notifyDataSetChanged();
	}

	public int getCount() {
		return attentionBeanList == null ? 0 : attentionBeanList.size();
	}

	/**
	 * Returns the AttentionBean at that position, which may be null.
	 */
	public Object getItem(int position) {
		return this.attentionBeanList.get(position);
	}

	/**
	 * The position doubles as the id, so an id can point to a different item after setData.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a brand-new row for every position, ignoring convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		AttentionBean attentionBean = this.attentionBeanList.get(position);
		// A null bean keeps the empty type, which matches no branch in the binder and so yields a
		// blank row.
		String type = "";
		if (attentionBean != null) {
			type = attentionBean.getType();
		}
		convertView = bindingDataToTemplete(type, attentionBean);
		// Unknown types, null beans and info items whose type is neither "1" nor "2" all come back
		// as null from the binders; a plain empty View stands in so the list never receives null.
		if (convertView == null) {
			convertView = new View(mContext);
		}
		// The listener captures this row's type and bean; taps on rows with no matching type send
		// nothing.
		convertView.setOnClickListener(new OnClickEvent(type, attentionBean));
		return convertView;
	}

	/* 根据项目类型加载相应的项目样式 */
	private View bindingDataToTemplete(String type, AttentionBean attentionBean) {
		// Chooses the binder by exact, case-sensitive match on the type string and passes the
		// sub-bean through as is; the share binder needs a non-null HomeShareBean, while the info
		// and wish binders accept null.
		View convertView = null;
		if ("WISH".equals(type)) {
			WishBean wishBean = attentionBean.getWishBean();
			convertView = bingWishDataToTemplete(wishBean);
		} else if ("SHA".equals(type)) {
			HomeShareBean homeShareBean = attentionBean.getHomeShareBean();
			convertView = bingShareDataToTemplete(homeShareBean);
		} else if ("INFO".equals(type)) {
			InfoItemBean information = attentionBean.getInformation();
			convertView = bingInformationDataToTemplete(information);
		}
		return convertView;
	}

	/* 绑定资讯数据项，按类型区分普通资讯与活动; */
	private View bingInformationDataToTemplete(InfoItemBean information) {
		// Routes on the detail's _type after trimming, so " 2 " counts as an activity; _type must
		// be non-null, and a null InfoItemBean, a null detail or any other type returns null so
		// getView substitutes a blank row.
		View convertView = null;
		if (information != null) {
			InformationData detailInfo = information.getDetailInfo();
			if (detailInfo != null) {
				String type = detailInfo.get_type();
				if (type.trim().equals("1")) { /* 1普通资讯 */
					// This calls the InformationData overload, not itself.
					convertView = bingInformationDataToTemplete(detailInfo);
				} else if (type.trim().equals("2")) { /* 2活动 */
					convertView = bingActivityDataToTemplete(information);
				}
			}
		}
		return convertView;
	}

	/* 绑定活动数据项; */
	private View bingActivityDataToTemplete(InfoItemBean infoItemBean) {
		// Reads the detail, the activity extras and the counters from one InfoItemBean; the detail
		// and RelateToInfo are used without null checks, so both must be present.
		InformationData infobean = infoItemBean.getDetailInfo();
		ExtraInfoInACT extraInfo = infobean.getExtraInfoInACT();
		RelateToInfo relatebean = infoItemBean.getRelateToInfo();
		View convertview = null;
		ActivitiesViewHolder viewHolder = new ActivitiesViewHolder();
		convertview = this.inflater.inflate(R.layout.actlist_item, null);

		viewHolder.act_icon = (ImageView) convertview
				.findViewById(R.id.act_icon);
		viewHolder.act_title = (TextView) convertview
				.findViewById(R.id.act_title);
		viewHolder.act_date = (TextView) convertview
				.findViewById(R.id.act_date);
		viewHolder.act_addr = (TextView) convertview
				.findViewById(R.id.act_addr);
		viewHolder.act_type = (TextView) convertview
				.findViewById(R.id.act_type);

		viewHolder.collect_sum = (TextView) convertview
				.findViewById(R.id.collect_sum);
		viewHolder.status = (TextView) convertview.findViewById(R.id.status);
		viewHolder.ac_comment_sum = (TextView) convertview
				.findViewById(R.id.ac_comment_sum);
		convertview.setTag(viewHolder);

		// Only the first entry of imgs is shown; an empty array leaves the layout's default icon,
		// and imgs itself must be non-null.
		if (infobean.getImgs().length > 0) {
			loadImage(infobean.getImgs()[0], viewHolder.act_icon);
		}
		viewHolder.act_title.setText(infobean.getTitle());
		// Date, place and activity type stay at their layout defaults when the activity extras are
		// missing.
		if (extraInfo != null) {
			viewHolder.act_date.setText(extraInfo.getActivityTime());
			viewHolder.act_addr.setText(extraInfo.getActivityLocation());
			viewHolder.act_type.setText(extraInfo.getActivityType());
		}
		// State "ON" shows the ongoing label and "OVER" the finished label; any other value leaves
		// the status view as inflated, and the state must be non-null.
		String infostate = infobean.getState();
		if (infostate.equals("ON")) {
			viewHolder.status.setText(this.mContext.getResources().getString(
					R.string.act_state_goging));
		} else if (infostate.equals("OVER")) {
			viewHolder.status.setText(this.mContext.getResources().getString(
					R.string.act_state_finish));
		}
		// The collect and comment counts come straight from RelateToInfo.
		viewHolder.collect_sum.setText(relatebean.getRelationNum());
		viewHolder.ac_comment_sum.setText(relatebean.getCommentNum());
		return convertview;
	}

	/* 绑定普通资讯的数据项; */
	private View bingInformationDataToTemplete(InformationData informationData) {
		View convertview = null;
		InfoViewHolder viewHolder = new InfoViewHolder();
		// Plain articles show the first image, the title and the content text, and imgs must be
		// non-null.
		convertview = this.inflater.inflate(R.layout.infolist_item, null);
		viewHolder.info_icon = (ImageView) convertview
				.findViewById(R.id.info_icon);
		viewHolder.info_title = (TextView) convertview
				.findViewById(R.id.info_title);
		viewHolder.info_content = (TextView) convertview
				.findViewById(R.id.info_content);
		convertview.setTag(viewHolder);

		if (informationData.getImgs().length > 0) {
			loadImage(informationData.getImgs()[0], viewHolder.info_icon);
		}
		viewHolder.info_title.setText(informationData.getTitle());
		viewHolder.info_content.setText(informationData.getContent());
		return convertview;
	}

	/* 绑定Share的数据项 */
	private View bingShareDataToTemplete(HomeShareBean homeShareBean) {
		// Fills home_goods_item from the share's goods info, counters, poster profile and extended
		// profile; the goods info, the user info and the detail address must be non-null, while
		// the counters and the extended profile are optional.
		View convertView = inflater.inflate(R.layout.home_goods_item, null);

		ShareViewHolder goodsItemView = new ShareViewHolder();
		goodsItemView.iconView = (ImageView) convertView
				.findViewById(R.id.goodsIcon_iv);
		goodsItemView.titileView = (TextView) convertView
				.findViewById(R.id.goodsTitle_tv);
		goodsItemView.stateView = (TextView) convertView
				.findViewById(R.id.goodsState_tv);
		goodsItemView.tv_num_hint = (TextView) convertView
				.findViewById(R.id.tv_num_hint);
		goodsItemView.tv_type = (RotateTextView) convertView
				.findViewById(R.id.tv_type);

		goodsItemView.goodsCreateTmView = (TextView) convertView
				.findViewById(R.id.goodsCreateTm_tv);
		goodsItemView.introView = (TextView) convertView
				.findViewById(R.id.goodsIntro_tv);
		goodsItemView.requestNumTView = (TextView) convertView
				.findViewById(R.id.requestNumTView);
		goodsItemView.praiseNumTView = (TextView) convertView
				.findViewById(R.id.praiseNumTView);
		goodsItemView.commentNumTView = (TextView) convertView
				.findViewById(R.id.commentNumTView);

		goodsItemView.requestUserLayout = (LinearLayout) convertView
				.findViewById(R.id.requestUserLayout);
		goodsItemView.requestUserIcon = (ImageView) convertView
				.findViewById(R.id.requestUserIcon);
		convertView.setTag(goodsItemView);

		ExtUserInfoBean extUserInfoBean = homeShareBean.getExtUserInfoBean();

		HomeGoodsInfoBean homeGoodsInfo = homeShareBean.getHomeGoodsInfo();
		RelateToShareBean relateToShareBean = homeShareBean
				.getRelateToShareBean();
		UserInfoBean userInfoBean = homeShareBean.getUserInfoBean();
		// The count badge appears only for more than one donation: a count of 3 shows "3", while 1
		// or 0 hides it.
		if (relateToShareBean != null
				&& relateToShareBean.getDonationCount() > 1) {
			goodsItemView.tv_num_hint.setVisibility(View.VISIBLE);
			goodsItemView.tv_num_hint.setText(String.valueOf(relateToShareBean
					.getDonationCount()));
		} else {
			goodsItemView.tv_num_hint.setVisibility(View.GONE);
		}

		goodsItemView.userIconView = (UserIcon) convertView
				.findViewById(R.id.userIconView);
		goodsItemView.userNameView = (TextView) convertView
				.findViewById(R.id.userName_tv);
		goodsItemView.cityView = (TextView) convertView
				.findViewById(R.id.cityName_tv);
		goodsItemView.ll_level_img_layout = (LinearLayout) convertView
				.findViewById(R.id.ll_level_img_layout);
		goodsItemView.reputationView = (ReputationView) convertView
				.findViewById(R.id.reputationView);

		// The icon URL is stored as the view's tag before the asynchronous load starts.
		goodsItemView.iconView.setTag(homeGoodsInfo.getIcon());
		imageLoader.loadDrawable(homeGoodsInfo.getIcon(), goodsItemView.iconView,
				new AsyncImageLoader.ImageCallBack() {
					@Override
					public void imageLoaded(String imageUrl, Drawable imageDrawable,
							ImageView imgView) {
						// A loaded image becomes the background; when no drawable comes back, the
						// default goods icon is used instead.
						if ((imageDrawable != null) && (imgView != null)) {
							BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
							imgView.setBackgroundDrawable(bitmapDrawable);
						} else {
							imgView.setBackgroundResource(R.drawable.icon_nomal);
						}
					}
				});
		goodsItemView.titileView.setText(homeGoodsInfo.getTitle());
		goodsItemView.introView.setText(homeGoodsInfo.getStory());
		goodsItemView.goodsCreateTmView.setText(ServiceUtil
				.parseHomeTimeShowFormat(homeGoodsInfo.getCreateTm()));

		// In this list the request count is always shown and the requesting-user strip is always
		// hidden, whatever the counters hold.
		goodsItemView.requestNumTView.setVisibility(View.VISIBLE);
		goodsItemView.requestUserLayout.setVisibility(View.GONE);
		// Without counters, the three count views keep their layout text.
		if (relateToShareBean != null) {
			goodsItemView.requestNumTView.setText(mContext.getString(
					R.string.requestNumHint, relateToShareBean.getReqCounts()));
			goodsItemView.praiseNumTView.setText(mContext.getString(
					R.string.praiseNumHint1, relateToShareBean.getPraiseNum()));
			goodsItemView.commentNumTView.setText(mContext.getString(
					R.string.commentNumHint, relateToShareBean.getCommentNum()));
		}

		// The free-trial flag defaults to false and becomes true only when the extended profile's
		// string is "true" in any letter case, as Boolean.parseBoolean reads it.
		boolean isAvoidAudit = false;
		if (extUserInfoBean != null) {
			if (extUserInfoBean.getIsAvoidAudit() != null) {
				isAvoidAudit = Boolean.parseBoolean(extUserInfoBean
						.getIsAvoidAudit());
			}
		}
		// A final copy, so the anonymous click listener below can read it.
		final boolean FreeTrailFlag = isAvoidAudit;
		goodsItemView.userIconView.createView(userInfoBean.getUsrImg(),
				isAvoidAudit);
		// Tapping the poster's avatar opens AboutFreeTrailActivity only for free-trial users; for
		// other users the listener is still attached but does nothing.
		goodsItemView.userIconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (FreeTrailFlag) {

					Intent intent = new Intent();
					intent.setClass(mContext, AboutFreeTrailActivity.class);
					mContext.startActivity(intent);

				}
			}
		});

		// Reputation is shown only when an extended profile exists.
		if (extUserInfoBean != null) {
			int reputation = extUserInfoBean.getReputation();
			goodsItemView.reputationView.resetReputationView(reputation);
			goodsItemView.reputationView.setVisibility(View.VISIBLE);
		} else {
			goodsItemView.reputationView.setVisibility(View.GONE);
		}

		// The city name is resolved through ServiceUtil.parseCityName and then placed into the
		// detailAddrHint format string.
		goodsItemView.cityView.setText(mContext.getString(R.string.detailAddrHint,
				ServiceUtil.parseCityName(mContext, homeGoodsInfo
						.getDetailAddress().getPositionCityName())));
		goodsItemView.userNameView.setText(userInfoBean.getTrueName());
		// The level falls back to "1" when the profile or level detail is missing or the level is
		// blank; otherwise it is trimmed, so " 4 " draws level 4, and a non-numeric level makes
		// Integer.parseInt throw.
		String levelStr = "1";
		if (extUserInfoBean != null
				&& extUserInfoBean.getUserLevelDetail() != null)
			levelStr = extUserInfoBean.getUserLevelDetail().getLevel();
		if (levelStr == null || "".equals(levelStr.trim())) {
			levelStr = "1";
		} else {
			levelStr = levelStr.trim();
		}
		new LevelUtil().initLevelIcon(goodsItemView.ll_level_img_layout,
				Integer.parseInt(levelStr), 0);
		return convertView;
	}

	/**
	 * 绑定愿望数据项
	 */
	private View bingWishDataToTemplete(WishBean wishBean) {
		// Fills only the parts whose source beans are present; a null WishBean returns the bare
		// inflated layout.
		WishViewHolder viewHolder = new WishViewHolder();
		View convertView = this.inflater.inflate(R.layout.item_wish_list_item,
				null);
		viewHolder.userIconView = (UserIcon) convertView
				.findViewById(R.id.userIconView);
		viewHolder.iv_goodsIcon = (ImageView) convertView
				.findViewById(R.id.iv_goodsIcon);
		viewHolder.iv_helperIcon = (ImageView) convertView
				.findViewById(R.id.iv_helperIcon);
		viewHolder.ll_level_img_layout = (LinearLayout) convertView
				.findViewById(R.id.ll_level_img_layout);
		viewHolder.reputationView = (ReputationView) convertView
				.findViewById(R.id.reputationView);
		viewHolder.rl_goodsIcon = (RelativeLayout) convertView
				.findViewById(R.id.rl_goodsIcon);
		viewHolder.tv_cityname = (TextView) convertView
				.findViewById(R.id.tv_cityname);
		viewHolder.tv_username = (TextView) convertView
				.findViewById(R.id.tv_username);
		viewHolder.tv_content = (TextView) convertView
				.findViewById(R.id.tv_content);
		viewHolder.tv_reward_bean = (TextView) convertView
				.findViewById(R.id.tv_reward_bean);
		viewHolder.tv_state_hint = (TextView) convertView
				.findViewById(R.id.tv_state_hint);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_comment_num = (TextView) convertView
				.findViewById(R.id.tv_comment_num);
		viewHolder.tv_praise_num = (TextView) convertView
				.findViewById(R.id.tv_praise_num);
		viewHolder.tv_public_welfare = (TextView) convertView
				.findViewById(R.id.tv_public_welfare);
		convertView.setTag(viewHolder);

		if (wishBean != null) {
			WishSimpleInfoBean wishSimpleInfoBean = wishBean
					.getWishSimpleInfoBean();
			GoodsAction relateToWishBean = wishBean.getRelateToWishBean();
			UserInfoBean userInfoBean = wishBean.getUserInfoBean();
			ExtUserInfoBean extUserInfoBean = wishBean.getExtUserInfoBean();
			UserInfoBean helperInfoBean = wishBean.getHelperInfoBean();
			wishBean.getExthelperInfoBean();

			if (wishSimpleInfoBean != null) {
				String icon = wishSimpleInfoBean.getIcon();
				int rewardBean = wishSimpleInfoBean.getRewardBean();
				int state = wishSimpleInfoBean.getState();
				String story = wishSimpleInfoBean.getStory();
				String updateTm = wishSimpleInfoBean.getUpdateTm();
				// Wish type 2 shows the public-welfare tag; any other type hides it.
				int type = wishSimpleInfoBean.getType();
				if (type == 2)
					viewHolder.tv_public_welfare.setVisibility(View.VISIBLE);
				else
					viewHolder.tv_public_welfare.setVisibility(View.GONE);

				// A blank or missing icon leaves the goods image block at its layout visibility;
				// otherwise the block is shown and the image loaded, falling back to the default
				// goods icon.
				if (icon != null && !"".equals(icon.trim())) {
					viewHolder.rl_goodsIcon.setVisibility(View.VISIBLE);
					imageLoader.loadDrawable(icon, viewHolder.iv_goodsIcon, new AsyncImageLoader.ImageCallBack() {
						public void imageLoaded(String imageUrl, Drawable imageDrawable,ImageView imgView) {
							if ((imageDrawable != null) && (imgView != null)) {
								imgView.setBackgroundDrawable(imageDrawable);
							} else {
								imgView.setBackgroundResource(R.drawable.icon_nomal);
							}
						}
					});
				}
				viewHolder.tv_content.setText(story);
				// Reward, comment and praise values are ints, turned into text by concatenation so
				// that setText does not treat them as resource ids.
				viewHolder.tv_reward_bean.setText(rewardBean + "");
				viewHolder.tv_time.setText(ServiceUtil.parseHomeTimeShowFormat(updateTm));
				// Passes the helper's profile so the state hint can show the helper's avatar.
				showStateHint(viewHolder.tv_state_hint, viewHolder.iv_helperIcon, state, helperInfoBean);
			}
			if (relateToWishBean != null) {
				int commentNum = relateToWishBean.getCommentNum();
				int praiseNum = relateToWishBean.getPraiseNum();
				viewHolder.tv_comment_num.setText(commentNum + "");
				viewHolder.tv_praise_num.setText(praiseNum + "");
			}

			if (userInfoBean != null) {
				String userNikeName = userInfoBean.getUserNikeName();
				String comeFrom = userInfoBean.getComeFrom();
				viewHolder.tv_username.setText(userNikeName);
				// A blank origin clears the city text rather than showing spaces.
				if (comeFrom != null && !"".equals(comeFrom.trim())) {
					viewHolder.tv_cityname.setText(comeFrom);
				} else {
					viewHolder.tv_cityname.setText("");
				}
			}

			// The avatar, reputation and level are set only when an extended profile exists;
			// otherwise reputation is hidden and the avatar view is never given an image.
			if (extUserInfoBean != null) {
				String isAvoidAudit = extUserInfoBean.getIsAvoidAudit();
				int reputation = extUserInfoBean.getReputation();
				UserLevelDetailBean userLevelDetail = extUserInfoBean
						.getUserLevelDetail();
				viewHolder.reputationView.setVisibility(View.VISIBLE);
				viewHolder.reputationView.resetReputationView(reputation);
				String levelStr = "1";
				if (userLevelDetail != null) {
					levelStr = userLevelDetail.getLevel();
				}
				if (levelStr == null || "".equals(levelStr.trim())) {
					levelStr = "1";
				} else {
					levelStr = levelStr.trim();
				}
				new LevelUtil().initLevelIcon(viewHolder.ll_level_img_layout,
						Integer.parseInt(levelStr), 0);
				// Same parse as in the share binder: only "true", in any case, turns on the
				// free-trial click.
				boolean flag = Boolean.parseBoolean(isAvoidAudit);
				String usr_img = "";
				if (userInfoBean != null) {
					usr_img = userInfoBean.getUsrImg();
					// With a non-blank avatar URL the method returns here after setting up the
					// avatar, which skips the fallback below; the click handler is attached only
					// for free-trial users.
					if (usr_img != null && !"".equals(usr_img.trim())) {
						if (flag) {
							viewHolder.userIconView.createView(usr_img, flag);
							viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											Intent intent = new Intent();
											intent.setClass(mContext,AboutFreeTrailActivity.class);
											mContext.startActivity(intent);
										}
									});
						} else {
							viewHolder.userIconView.createView(usr_img, false);
						}
						return convertView;
					}
				}
				// Reached when the poster or their image URL is missing; the avatar is created
				// from that empty or null URL without the free-trial mark.
				viewHolder.userIconView.createView(usr_img, false);
			} else {
				viewHolder.reputationView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * State 1 shows "去帮助他" with no helper icon. States 10 and 2 show "帮助中" and "已帮助" with the
	 * helper's round avatar. Any other value loads the avatar if a helper exists, then hides the
	 * icon and leaves the hint text unchanged.
	 */
	private void showStateHint(TextView stateHint, ImageView helperIcon,
			int state, UserInfoBean helperInfoBean) {
		if (state == 1) {
			stateHint.setText("去帮助他");
			helperIcon.setVisibility(View.GONE);
		} else {
			helperIcon.setVisibility(View.VISIBLE);
			if (helperInfoBean != null) {
				String usrImg = helperInfoBean.getUsrImg();
				ServiceUtil.loadUserIconRound(usrImg, helperIcon);
			}
			if (state == 10) {
				stateHint.setText("帮助中");
			} else if (state == 2) {
				stateHint.setText("已帮助");
			} else {
				helperIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param usr_img
	 *            图片路径
	 * @param imgView
	 *            显示图片的控件
	 */
	private void loadImage(String usr_img, ImageView imgView) {
		// Each call makes its own loader rather than using the imageLoader field; a failed load
		// falls back to found_item_normal, the background used for info and activity rows.
		AsyncImageLoader imageLoader = new AsyncImageLoader();
		imageLoader.loadDrawable(usr_img, imgView, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				if (imageDrawable != null && imgView != null) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable) imageDrawable;
					imgView.setBackgroundDrawable(bitmapDrawable);
				} else {
					imgView.setBackgroundResource(R.drawable.found_item_normal);
				}
			}
		});
	}

	/**
	 * Views looked up once from home_goods_item and stored as the row's tag.
	 */
	private class ShareViewHolder {
		TextView detailAddrView;
		TextView cityView;
		ImageView iconView;
		TextView titileView, stateView, goodsCreateTmView, introView,
				requestNumTView, praiseNumTView, commentNumTView;

		ReputationView reputationView;
		UserIcon userIconView;
		TextView userNameView, tv_num_hint;
		RotateTextView tv_type;
		LinearLayout requestUserLayout, ll_level_img_layout;
		ImageView requestUserIcon;
	}

	/**
	 * Views looked up once from item_wish_list_item and stored as the row's tag.
	 */
	private class WishViewHolder {
		private UserIcon userIconView;
		private TextView tv_username, tv_cityname, tv_content, tv_reward_bean,
				tv_state_hint, tv_time, tv_comment_num, tv_praise_num,
				tv_public_welfare;
		private ImageView iv_goodsIcon, iv_helperIcon;
		private RelativeLayout rl_goodsIcon;
		private ReputationView reputationView;
		private LinearLayout ll_level_img_layout;
	}

	// 资讯
	private class InfoViewHolder {
		/**
		 * Views from infolist_item for a plain article row.
		 */
		ImageView info_icon;
		TextView info_title;
		TextView info_content;

	}

	/**
	 * Views from actlist_item, including the status label and the collect and comment counts.
	 */
	private class ActivitiesViewHolder {
		ImageView act_icon;
		TextView act_title;
		TextView act_date;
		TextView act_addr;
		TextView act_type;

		TextView collect_sum;
		TextView status;
		TextView ac_comment_sum;

	}

	/* 项目绑定点击事件处理类 */
	class OnClickEvent implements View.OnClickListener {
		/**
		 * Type and bean are fixed when the row is built, so a tap reports the bean the row was
		 * drawn from even if setData has since replaced the list.
		 */
		private String type;
		private AttentionBean attentionBean;

		public OnClickEvent(String type, AttentionBean attentionBean) {
			super();
			this.type = type;
			this.attentionBean = attentionBean;
		}

		@Override
		public void onClick(View v) {
			// Each type maps to a fixed message code: "WISH" to 1, "SHA" to 2 and "INFO" to 3. The
			// sub-bean, which may be null, is sent as obj and handled on the Handler's thread.
			if ("WISH".equals(type)) {
				WishBean wishBean = attentionBean.getWishBean();
				// obtainMessage reuses a pooled Message already targeted at mHandler.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = wishBean;
				mHandler.sendMessage(msg);

			} else if ("SHA".equals(type)) {
				HomeShareBean homeShareBean = attentionBean.getHomeShareBean();
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = homeShareBean;
				mHandler.sendMessage(msg);

			} else if ("INFO".equals(type)) {
				InfoItemBean information = attentionBean.getInformation();
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.obj = information;
				mHandler.sendMessage(msg);
			}
		}
	}
}
