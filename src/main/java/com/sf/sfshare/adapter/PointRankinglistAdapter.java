/*
 * Renders a points leaderboard in which each row shows nickname, origin, point total, a friend
 * marker, a rank badge and a rounded avatar. The list starts empty and is replaced wholesale by
 * setData, which triggers a redraw; a null list counts as empty. getView binds the row and loads
 * the avatar asynchronously, with a tag check that guards recycled rows. It wires the avatar to
 * OnClickEvent, which opens the user's page, except on the signed-in user's own row.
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
import com.sf.sfshare.bean.PointRankingListBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

/**
 * 积分排行榜单适配器
 */

public class PointRankinglistAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<PointRankingListBean> pointRankingList;
	private AsyncImageLoader mImageLoader;
	private LayoutInflater inflater;
	
	public PointRankinglistAdapter(Context context){
		this.mContext = context;
		pointRankingList = new ArrayList<PointRankingListBean>();
		mImageLoader = new AsyncImageLoader();
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Stores the given list by reference. notifyDataSetChanged then makes the ListView re-query
	 * the count and rows.
	 */
	public void setData(ArrayList<PointRankingListBean> dataList){
		this.pointRankingList = dataList;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {

		return pointRankingList == null ? 0 : pointRankingList.size();
	}

	@Override
	public Object getItem(int position) {

		return pointRankingList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ViewHolder holder ;
		PointRankingListBean pointRankingListBean = pointRankingList.get(position);
		if(contentView == null){
			holder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_point_rankinglist_item,null);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		// Views are looked up again on every call, new or recycled, so the holder's fields are set
		// before they are used.
		holder.tv_userName = (TextView) contentView.findViewById(R.id.tv_userName);
		holder.tv_rankingNum = (TextView) contentView.findViewById(R.id.tv_rankingNum);
		holder.tv_comeFrom = (TextView) contentView.findViewById(R.id.tv_comeFrom);
		holder.tv_friend = (TextView) contentView.findViewById(R.id.tv_friend);
		holder.tv_pointNum = (TextView) contentView.findViewById(R.id.tv_pointNum);
		holder.iv_userIcon = (ImageView) contentView.findViewById(R.id.iv_userIcon);
		
		if(pointRankingListBean != null){
			holder.tv_userName.setText(pointRankingListBean.getNickName());
			holder.tv_comeFrom.setText(pointRankingListBean.getComeFrom());
			// Casting to int drops any fractional part, so 12.7 would show as 12. Concatenating
			// with an empty string turns the number into text, which avoids setText(int) treating
			// it as a resource id.
			holder.tv_pointNum.setText((int)pointRankingListBean.getPointNum()+"");
			if(pointRankingListBean.isFriend()){
				holder.tv_friend.setVisibility(View.VISIBLE);
			}else{
				holder.tv_friend.setVisibility(View.GONE);
			}
			
			// Ranks 1 to 3 get medal images and no text, while any other rank, e.g. 7, is written
			// as "7" on a transparent background. Every branch sets both text and background, so a
			// recycled row that showed a medal does not keep it.
			int rank = pointRankingListBean.getRank();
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
			
			// The URL is stored on the ImageView so the callback can tell whether the row was
			// recycled for another user before the image arrived.
			holder.iv_userIcon.setTag(pointRankingListBean.getUserImg());
			mImageLoader.loadDrawable(pointRankingListBean.getUserImg(), holder.iv_userIcon, 
					new AsyncImageLoader.ImageCallBack() {
				@Override
				public void imageLoaded(String imageUrl, Drawable imageDrawable,
						ImageView imgView) {
					// If the view's tag no longer equals this URL, the row now belongs to another
					// item and the late image is dropped.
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
			if(!ServiceUtil.getUserId(mContext).equals(pointRankingListBean.getUserId())){
				holder.iv_userIcon.setOnClickListener(new OnClickEvent(mContext, pointRankingListBean));
			}else{
				// On the signed-in user's own row, any listener left from a recycled row is
				// removed and the avatar is made non-clickable.
				holder.iv_userIcon.setOnClickListener(null);
				holder.iv_userIcon.setClickable(false);
			}
		}
		
		return contentView;
	}
	
	
	/**
	 * 监听器
	 */
	class OnClickEvent implements View.OnClickListener{
		private Context mContext;
		PointRankingListBean pointRankingListBean;
		
		/**
		 * Holds one row's bean so that a tap opens that user's page. It sets isMyself to false and
		 * passes a UserInfoBean built from the row's id, image and nickname under "userInfo".
		 */
		public OnClickEvent(Context context, PointRankingListBean pointRankingListBean){
			this.mContext = context;
			this.pointRankingListBean = pointRankingListBean;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, HisUserPageActivity.class);
			UserInfoBean mUserInfo = new UserInfoBean();
			mUserInfo.setUserId(pointRankingListBean.getUserId());
			mUserInfo.setUsrImg(pointRankingListBean.getUserImg());
			mUserInfo.setUserNikeName(pointRankingListBean.getNickName());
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
		private ImageView iv_userIcon;
		private TextView tv_pointNum;
	}

}
