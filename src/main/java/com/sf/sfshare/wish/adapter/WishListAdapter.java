/*
 * Feeds a list view of wishes with rows built from item_wish_list_item, filling the same row parts
 * as SearchWishResultAdapter but with no row click handling. getView reuses recycled rows through
 * a ViewHolder kept in the view's tag and binds each part only from the wish's non-null sub-beans.
 * Goods images go through ServiceUtil.loadGoodsImage, and once a wish is present the avatar is
 * rebuilt with UserIcon.createView on every branch. State hints come from showStateHint, which
 * uses state 10 where the search adapter uses 8.
 */
package com.sf.sfshare.wish.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIcon;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.bean.GoodsAction;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;

import java.util.ArrayList;

public class WishListAdapter extends BaseAdapter {
	private ArrayList<WishBean> wishList;
	private LayoutInflater inflater;
	private Context mContext;
	private int wishState;
	private AsyncImageLoader imageLoader;

	public WishListAdapter(Context context, int wishState) {
		this.mContext = context;
		this.wishState = wishState;
		wishList = new ArrayList<WishBean>();
		inflater = LayoutInflater.from(context);
		imageLoader = new AsyncImageLoader();
	}

	/**
	 * Keeps the caller's list itself, not a copy; getCount treats a null list as empty.
	 */
	public void setData(ArrayList<WishBean> wishList) {
		this.wishList = wishList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return wishList == null ? 0 : wishList.size();
	}

	@Override
	public Object getItem(int position) {
		return wishList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		WishBean wishBean = wishList.get(position);
		// New rows are inflated and their child views cached once in a ViewHolder set as the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_wish_list_item, null);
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
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			viewHolder.tv_praise_num = (TextView) convertView
					.findViewById(R.id.tv_praise_num);
			viewHolder.tv_public_welfare = (TextView) convertView
					.findViewById(R.id.tv_public_welfare);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null wish leaves the recycled row's previous content unchanged.
		if (wishBean != null) {
			WishSimpleInfoBean wishSimpleInfoBean = wishBean
					.getWishSimpleInfoBean();
			GoodsAction relateToWishBean = wishBean
					.getRelateToWishBean();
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
				int  type = wishSimpleInfoBean.getType();
				// Only type 2 shows the public-welfare label; other types hide it with GONE.
				if(type == 2){
					viewHolder.tv_public_welfare.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tv_public_welfare.setVisibility(View.GONE);;
				}
				// A null or blank icon URL sets the default drawable both as background and as
				// image, so neither layer keeps a previous wish's picture.
				if (icon != null
						&& !"".equals(icon.trim())) {
					viewHolder.rl_goodsIcon
							.setVisibility(View.VISIBLE);
					ServiceUtil.loadGoodsImage(icon,
							viewHolder.iv_goodsIcon);		
				}else {
					viewHolder.iv_goodsIcon.setBackgroundResource(R.drawable.icon_nomal);
					viewHolder.iv_goodsIcon.setImageResource(R.drawable.icon_nomal);
				}
				viewHolder.tv_content.setText(story);
				// Adding an empty string makes text of the count; setText with a bare int would be
				// read as a string resource id.
				viewHolder.tv_reward_bean.setText(rewardBean + "");
				String timeStr = ServiceUtil
						.parseHomeTimeShowFormat(updateTm);
				viewHolder.tv_time.setText(timeStr);
				showStateHint(viewHolder.tv_state_hint,
						viewHolder.iv_helperIcon, state, helperInfoBean);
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
				// A blank city is cleared so a recycled row does not keep the previous owner's
				// city.
				viewHolder.tv_username.setText(userNikeName);
				if (comeFrom != null
						&& !"".equals(comeFrom.trim())) {
					viewHolder.tv_cityname.setText(comeFrom);
				} else {
					viewHolder.tv_cityname.setText("");
				}
			}
			// Clear any avatar click left on a recycled row first; only an avoid-audit owner with
			// a non-blank image gets a listener again below.
			viewHolder.userIconView.setOnClickListener(null);
			viewHolder.userIconView.setClickable(false);
			if (extUserInfoBean != null) {
				String isAvoidAudit = extUserInfoBean
						.getIsAvoidAudit();
				int reputation = extUserInfoBean.getReputation();
				UserLevelDetailBean userLevelDetail = extUserInfoBean
						.getUserLevelDetail();
				viewHolder.reputationView.setVisibility(View.VISIBLE);
				viewHolder.reputationView.resetReputationView(reputation);
				// Level defaults to 1, is replaced by the detail bean's level when present, and
				// falls back to 1 if that is null or blank; e.g. " 12 " becomes 12. The value must
				// be a decimal integer, since Integer.parseInt reads it.
				String levelStr = "1";
				if (userLevelDetail != null) {
					levelStr = userLevelDetail.getLevel();
				}
				if (levelStr != null
						&& !"".equals(levelStr.trim())) {
					levelStr = levelStr.trim();
				} else {
					levelStr = "1";
				}
				// 解析等级
				LevelUtil levelUtil = new LevelUtil();
				levelUtil.initLevelIcon(viewHolder.ll_level_img_layout,
						Integer.parseInt(levelStr), 0);

				// parseBoolean is true only for "true" ignoring case; null or other text gives
				// false.
				boolean flag = Boolean
						.parseBoolean(isAvoidAudit);
				// createView receives flag true only when avoid-audit is true and the image URL is
				// non-blank, and only then does a tap open AboutFreeTrailActivity; every other
				// case passes false with the URL as found, or "" when there is no user info.
				String usrImg = "";
				if (userInfoBean != null) {
					usrImg = userInfoBean.getUsrImg();
				
					if (usrImg != null
							&& !"".equals(usrImg
									.trim())) {
						if(flag) {
							viewHolder.userIconView.createView(usrImg, flag);
							viewHolder.userIconView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(
											mContext,
											AboutFreeTrailActivity.class);
									mContext.startActivity(intent);
								}
							});
						}else {
							viewHolder.userIconView.createView(usrImg, false);
						}
					}else {
						viewHolder.userIconView.createView(usrImg, false);
					}
				}else {
					viewHolder.userIconView.createView(usrImg, false);
				}
							
			}else {
				// Without extended info the reputation and level icons are cleared, and the avatar
				// is still built from the user's image URL, or "" if there is no user info.
				viewHolder.reputationView.setVisibility(View.GONE);
				viewHolder.userIconView.createView(
						userInfoBean != null ? userInfoBean.getUsrImg() : "", false);
				viewHolder.ll_level_img_layout.removeAllViews();
			}	
		}
		
		return convertView;
	}

	/**
	 * Same mapping as in SearchWishResultAdapter except that state 10, not 8, is the second hinted
	 * state: state 1 hides the helper avatar, states 10 and 2 show it, and any other state loads
	 * the helper image, hides the avatar and leaves the hint text unchanged.
	 */
	private void showStateHint(TextView tv_state_hint,
			ImageView iv_helperIcon, int state, UserInfoBean helperInfoBean) {
		if (state == 1) {
			tv_state_hint.setText("去帮助他");
			iv_helperIcon.setVisibility(View.GONE);
		} else {
			iv_helperIcon.setVisibility(View.VISIBLE);
			if (helperInfoBean != null) {
				String userImg = helperInfoBean.getUsrImg();
				ServiceUtil.loadUserIconRound(userImg, iv_helperIcon);
			}
			if (state == 10) {
				tv_state_hint.setText("帮助中");
			} else if (state == 2) {
				tv_state_hint.setText("已帮助");
			} else {
				iv_helperIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Child views of one row, looked up once per inflated row.
	 */
	class ViewHolder {
		private UserIcon userIconView;
		private ImageView iv_helperIcon;
		private ImageView iv_goodsIcon;
		private LinearLayout ll_level_img_layout;
		private RelativeLayout rl_goodsIcon;
		private ReputationView reputationView;
		private TextView tv_cityname;
		private TextView tv_content;
		private TextView tv_state_hint;
		private TextView tv_username;
		private TextView tv_reward_bean;
		private TextView tv_time;
		private TextView tv_comment_num;
		private TextView tv_praise_num;
		private TextView tv_public_welfare;
	}
}
