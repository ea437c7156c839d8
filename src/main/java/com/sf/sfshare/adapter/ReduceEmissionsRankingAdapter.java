/*
 * Renders a carbon-reduction leaderboard in which each row has nickname, origin, reduction amount,
 * a friend marker, a rank badge and a rounded avatar. setData replaces the list and redraws, and a
 * null list counts as empty. getView builds the avatar address from a fixed host prefix plus the
 * stored image path. It loads that address asynchronously, with a tag check that guards recycled
 * rows. The avatar opens the user's page through OnClickEvent unless the row belongs to the
 * signed-in user.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ReduceEmissionsRankingBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 减少碳排名适配器
 */

public class ReduceEmissionsRankingAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingList;
	private AsyncImageLoader mImageLoader;
	private LayoutInflater inflater;
	
	public ReduceEmissionsRankingAdapter(Context context){
		this.mContext = context;
		reduceEmissionsRankingList = new ArrayList<ReduceEmissionsRankingBean>();
		mImageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Assigns the caller's list directly, then notifyDataSetChanged makes the ListView re-read the
	 * count and rows.
	 */
	public void setData(ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingList){
		this.reduceEmissionsRankingList = reduceEmissionsRankingList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return reduceEmissionsRankingList == null ? 0 : reduceEmissionsRankingList.size();
	}

	@Override
	public Object getItem(int position) {

		return reduceEmissionsRankingList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder ;
		ReduceEmissionsRankingBean reduceEmissionsRankingBean = reduceEmissionsRankingList.get(position);
		if(contentView == null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_reduce_emissions_ranking,null);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		// Lookups run on every call, so the holder fields are set before use for both new and
		// recycled rows.
		holder.tv_userName = (TextView) contentView.findViewById(R.id.tv_userName);
		holder.tv_rankingNum = (TextView) contentView.findViewById(R.id.tv_rankingNum);
		holder.tv_comeFrom = (TextView) contentView.findViewById(R.id.tv_comeFrom);
		holder.tv_friend = (TextView) contentView.findViewById(R.id.tv_friend);
		holder.tv_reduceEmissionsNum = (TextView) contentView.findViewById(R.id.tv_reduceEmissionsNum);
		holder.iv_userIcon = (ImageView) contentView.findViewById(R.id.iv_userIcon);
		
		if(reduceEmissionsRankingBean != null){
			holder.tv_userName.setText(reduceEmissionsRankingBean.getNickName());
			holder.tv_comeFrom.setText(reduceEmissionsRankingBean.getComeFrom());
			// Concatenating with an empty string converts the amount to text and keeps setText
			// from reading a number as a resource id.
			holder.tv_reduceEmissionsNum.setText(reduceEmissionsRankingBean.getReduceNum()+"");
			if(reduceEmissionsRankingBean.isFriend()){
				holder.tv_friend.setVisibility(View.VISIBLE);
			}else{
				holder.tv_friend.setVisibility(View.GONE);
			}
			
			int rank = reduceEmissionsRankingBean.getRank();
			// Ranks 1, 2 and 3 use medal images with blank text, while others, e.g. rank 12, print
			// "12" on a transparent background. Text and background are both set in each branch,
			// so a reused row drops the previous badge.
			if(rank == 1){
				holder.tv_rankingNum.setText("");
				holder.tv_rankingNum.setBackgroundResource(R.drawable.rank_one);
			}else if(rank == 2){
				holder.tv_rankingNum.setText("");
				holder.tv_rankingNum.setBackgroundResource(R.drawable.rank_two);
			}else if(rank ==3){
				holder.tv_rankingNum.setText("");
				holder.tv_rankingNum.setBackgroundResource(R.drawable.rank_three);
			}else{
				holder.tv_rankingNum.setText(rank+"");
				holder.tv_rankingNum.setBackgroundResource(R.drawable.transpColor);
			}
			
			// getUserImg holds only a path here, and the full address is the fixed prefix plus
			// that path. The same string is used as both tag and load key so the check in the
			// callback matches.
			String userImgUrl = "http://www.image-host.example/" + reduceEmissionsRankingBean.getUserImg();
			holder.iv_userIcon.setTag(userImgUrl);
			mImageLoader.loadDrawable(userImgUrl, holder.iv_userIcon, 
					new AsyncImageLoader.ImageCallBack() {
				@Override
				public void imageLoaded(String imageUrl, Drawable imageDrawable,
						ImageView imgView) {
					// A mismatch means the row was recycled for another user while the image
					// loaded, so the image is ignored.
					if(!TextUtils.equals(imageUrl, (String) imgView.getTag())){
						return;
					}
					if(imageDrawable != null && imgView != null){
						Bitmap bitmap = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable)imageDrawable).getBitmap());
						imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}else{
						imgView.setBackgroundResource(R.drawable.avatar1);
					}
				}
			});
			
			//设置监听器
			if(!ServiceUtil.getUserId(mContext).equals(reduceEmissionsRankingBean.getUserId())){
				holder.iv_userIcon.setOnClickListener(new OnClickEvent(mContext, reduceEmissionsRankingBean));
			}else{
				// For the signed-in user's own row the listener is cleared, removing one that a
				// recycled row may still carry.
				holder.iv_userIcon.setOnClickListener(null);
			}
		}
		
		return contentView;
	}
	
	/**
	 * 监听器
	 */
	class OnClickEvent implements View.OnClickListener{
		private Context mContext;
		ReduceEmissionsRankingBean reduceEmissionsRankingBean;
		
		/**
		 * Captures one row's bean and, on tap, opens that user's page with isMyself false and a
		 * UserInfoBean under "userInfo". The image it passes is the stored path, not the prefixed
		 * address used for display.
		 */
		public OnClickEvent(Context context, ReduceEmissionsRankingBean reduceEmissionsRankingBean){
			this.mContext = context;
			this.reduceEmissionsRankingBean = reduceEmissionsRankingBean;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, HisUserPageActivity.class);
			UserInfoBean mUserInfo = new UserInfoBean();
			mUserInfo.setUserId(reduceEmissionsRankingBean.getUserId());
			mUserInfo.setUsrImg(reduceEmissionsRankingBean.getUserImg());
			mUserInfo.setUserNikeName(reduceEmissionsRankingBean.getNickName());
			intent.putExtra("isMyself", false);
			intent.putExtra("userInfo", mUserInfo);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * ViewHolder
	 */
	class ViewHolder{
		private TextView tv_userName;
		private TextView tv_comeFrom;
		private TextView tv_rankingNum;
		private TextView tv_friend;
		private TextView tv_reduceEmissionsNum;
		private ImageView iv_userIcon;
	}

}
