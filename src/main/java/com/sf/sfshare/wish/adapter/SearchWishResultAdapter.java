/*
 * Feeds a list view of wish search results, turning each WishBean into one row built from the
 * item_wish_list_item layout. getView inflates a row or reuses a recycled one through its
 * ViewHolder tag, then fills each part of the row from whichever sub-beans of the wish are
 * non-null: goods image, story, reward, time, state hint, comment and praise counts, owner name
 * and city, reputation, level icons and avatar. A row tap opens nothing by itself; it posts a
 * message carrying the wish to the Handler given to the constructor, so the host screen decides
 * what happens. setData swaps the whole list.
 */
package com.sf.sfshare.wish.adapter;

import android.content.Context;
import android.content.Intent;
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

public class SearchWishResultAdapter extends BaseAdapter{
	
	private ArrayList<WishBean> mWishBeanList;
	private LayoutInflater inflater;
	private Context mContext;	
	private AsyncImageLoader imageLoader;	
	private Handler mHandler;
	
	public SearchWishResultAdapter(Context context,Handler handler){
		mContext = context;	
		mHandler = handler;
		mWishBeanList = new ArrayList<WishBean>();
		inflater = LayoutInflater.from(context);	
		imageLoader = new  AsyncImageLoader();	
	
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy, then asks the list view to rebind every
	 * visible row.
	 */
	public void setData(ArrayList<WishBean> wishList){
		mWishBeanList = wishList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return  mWishBeanList == null ? 0 : mWishBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return mWishBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		WishBean wishBean = mWishBeanList.get(position);
		// A new row is inflated once, and its child views are looked up once and cached in a
		// ViewHolder stored as the view's tag; recycled rows get the holder back from the tag
		// instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();			
			convertView = inflater.inflate(R.layout.item_wish_list_item,null);
			viewHolder.userIconView = (UserIcon)convertView.findViewById(R.id.userIconView);
			viewHolder.iv_goodsIcon = (ImageView)convertView.findViewById(R.id.iv_goodsIcon);
			viewHolder.iv_helperIcon = (ImageView)convertView.findViewById(R.id.iv_helperIcon);
			viewHolder.ll_level_img_layout = (LinearLayout)convertView.findViewById(R.id.ll_level_img_layout);
			viewHolder.reputationView = (ReputationView) convertView.findViewById(R.id.reputationView);
			viewHolder.rl_goodsIcon =(RelativeLayout)convertView.findViewById(R.id.rl_goodsIcon);
			viewHolder.tv_cityname = (TextView)convertView.findViewById(R.id.tv_cityname);
			viewHolder.tv_username = (TextView)convertView.findViewById(R.id.tv_username);
			viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tv_reward_bean = (TextView)convertView.findViewById(R.id.tv_reward_bean);
			viewHolder.tv_state_hint = (TextView)convertView.findViewById(R.id.tv_state_hint);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_comment_num = (TextView)convertView.findViewById(R.id.tv_comment_num);
			viewHolder.tv_praise_num = (TextView)convertView.findViewById(R.id.tv_praise_num);
			viewHolder.tv_public_welfare = (TextView)convertView.findViewById(R.id.tv_public_welfare);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reset the avatar before binding: a recycled row may still show, and respond to, a
		// previous wish's avatar, and only the avoid-audit branch below makes it visible and
		// clickable again.
		viewHolder.userIconView.setVisibility(View.INVISIBLE);
		viewHolder.userIconView.setOnClickListener(null);
		viewHolder.userIconView.setClickable(false);
		// A null wish leaves the row's previous content in place; only the avatar reset above and
		// the click listener below still apply.
		if(wishBean != null) {
			WishSimpleInfoBean wishSimpleInfoBean = wishBean.getWishSimpleInfoBean();
			GoodsAction relateToWishBean = wishBean.getRelateToWishBean();
			UserInfoBean userInfoBean = wishBean.getUserInfoBean();
			ExtUserInfoBean extUserInfoBean = wishBean.getExtUserInfoBean();
			UserInfoBean helperInfoBean = wishBean.getHelperInfoBean();
			wishBean.getExthelperInfoBean();
			if(wishSimpleInfoBean != null) {
				String icon = wishSimpleInfoBean.getIcon();
				int rewardBean = wishSimpleInfoBean.getRewardBean();
				int state = wishSimpleInfoBean.getState();
				String story = wishSimpleInfoBean.getStory();
				String updateTm = wishSimpleInfoBean.getUpdateTm();
				int type = wishSimpleInfoBean.getType();
				if(type == 2){
					viewHolder.tv_public_welfare.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tv_public_welfare.setVisibility(View.GONE);;
				}
				// A null or whitespace-only icon URL falls back to the default background;
				// otherwise the goods image arrives asynchronously and becomes the background of
				// iv_goodsIcon, or the default if the loader returns no drawable.
				if (icon != null
						&& !"".equals(icon.trim())) {
					viewHolder.rl_goodsIcon
							.setVisibility(View.VISIBLE);
					
					imageLoader
					.loadDrawable(icon,
							viewHolder.iv_goodsIcon,
							new AsyncImageLoader.ImageCallBack() {
								@Override
								public void imageLoaded(
										String imageUrl,
										Drawable drawable,
										ImageView imageView) {
									if (drawable != null
											&& imageView != null) {
										imageView
												.setBackgroundDrawable(drawable);
									} else {
										imageView
												.setBackgroundResource(R.drawable.icon_nomal);
									}
								}
							});	
				}else {
					viewHolder.iv_goodsIcon.setBackgroundResource(R.drawable.icon_nomal);
				}
				viewHolder.tv_content.setText(story);
				// Adding an empty string turns the count into text; passing the bare int to
				// setText would make TextView read it as a string resource id.
				viewHolder.tv_reward_bean.setText(rewardBean + "");
				String timeStr = ServiceUtil.parseHomeTimeShowFormat(updateTm);
				viewHolder.tv_time.setText(timeStr);
				showStateHint(viewHolder.tv_state_hint,viewHolder.iv_helperIcon,state,helperInfoBean);					
			}
			if(relateToWishBean != null) {
				int commentNum = relateToWishBean.getCommentNum();
				int praiseNum = relateToWishBean.getPraiseNum();
				viewHolder.tv_comment_num.setText(commentNum + "");
				viewHolder.tv_praise_num.setText(praiseNum + "");
			}
			if(userInfoBean != null) {
				String userNikeName = userInfoBean.getUserNikeName();
				String comeFrom = userInfoBean.getComeFrom();
				viewHolder.tv_username.setText(userNikeName);
				if(comeFrom != null && !"".equals(comeFrom.trim())) {
					viewHolder.tv_cityname.setText(comeFrom);
				}else {
					viewHolder.tv_cityname.setText("");
				}
			}
			// Without extended user info the reputation view is hidden and the level icons
			// removed, so a recycled row shows neither.
			if(extUserInfoBean != null) {
				String isAvoidAudit = extUserInfoBean.getIsAvoidAudit();
				int reputation = extUserInfoBean.getReputation();
				UserLevelDetailBean userLevelDetail = extUserInfoBean.getUserLevelDetail();
				viewHolder.reputationView.setVisibility(View.VISIBLE);
				viewHolder.reputationView.resetReputationView(reputation);
				// Level resolution starts at 1, takes the detail bean's level if there is one, and
				// falls back to 1 when that is null or blank; e.g. " 3 " trims to "3" and draws
				// level 3, while null draws level 1. The string must hold a decimal integer, since
				// Integer.parseInt reads it.
				String levelStr = "1";
				if(userLevelDetail != null) {
					levelStr = userLevelDetail.getLevel();
				}
				
				if(levelStr != null && !"".equals(levelStr.trim())) {
					levelStr = levelStr.trim();
				}else {
					levelStr = "1";
				}
				//解析等级
				LevelUtil levelUtil = new LevelUtil();
				levelUtil.initLevelIcon(viewHolder.ll_level_img_layout,
						Integer.parseInt(levelStr), 0);
				
					
				// Boolean.parseBoolean is true only for "true" in any letter case, and false for
				// null or anything else. Only when it is true and the owner has a non-blank image
				// URL does the avatar become visible and open AboutFreeTrailActivity on tap;
				// otherwise it stays hidden from the reset above.
				boolean flag = Boolean.parseBoolean(isAvoidAudit);
				if(flag) {
					if(userInfoBean != null) {
						String usrImg = userInfoBean.getUsrImg();
						if(usrImg != null && !"".equals(usrImg.trim())) {
							viewHolder.userIconView.createView(usrImg,flag);
							viewHolder.userIconView.setVisibility(View.VISIBLE);
							viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setClass(mContext, AboutFreeTrailActivity.class);
									mContext.startActivity(intent);
								}
							});
						}
					}
					
				}		
				
			}else {
				viewHolder.reputationView.setVisibility(View.GONE);
				viewHolder.ll_level_img_layout.removeAllViews();
			}
			
		}
		// A new listener is attached on every bind, so a recycled row reports the wish at its
		// current position, not the one it showed before.
		convertView.setOnClickListener(new OnClickEvent(wishBean));
		return convertView;
	}
	
	private class OnClickEvent implements View.OnClickListener{
		
		private WishBean wishBean;

		public OnClickEvent(WishBean wishBean) {
			this.wishBean = wishBean;
		}
	
		@Override
		public void onClick(View v) {
			// obtainMessage takes a pooled Message already aimed at mHandler; the receiver gets
			// the bound wish, possibly null, in obj.
			Message message = mHandler.obtainMessage();
			//这了点击心愿使用此值
			message.what = 1;
			message.obj = wishBean;
			mHandler.sendMessage(message);					
		}
	}
	
	/**
	 * Maps a wish state to the hint text and helper avatar. State 1 sets its hint and hides the
	 * avatar; states 8 and 2 show the avatar, load the helper's image rounded when helper info
	 * exists, and set their own hints. Any other state, e.g. 5, loads the helper image, hides the
	 * avatar again and leaves the hint text as it was.
	 */
	private void showStateHint(TextView tv_state_hint,ImageView iv_helperIcon,int state,
			UserInfoBean helperInfoBean) {
		if (state == 1) {
			tv_state_hint.setText("去帮助他");
			iv_helperIcon.setVisibility(View.GONE);
		} else {
			iv_helperIcon.setVisibility(View.VISIBLE);
			if (helperInfoBean != null) {
				String userImg = helperInfoBean.getUsrImg();
				ServiceUtil.loadUserIconRound(userImg,iv_helperIcon);		
			}
			if (state == 8) {
				tv_state_hint.setText("帮助中");
			} else if (state == 2) {
				tv_state_hint.setText("已帮助");
			} else {
				iv_helperIcon.setVisibility(View.GONE);
			}
		}
	}	
	
	class ViewHolder{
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
