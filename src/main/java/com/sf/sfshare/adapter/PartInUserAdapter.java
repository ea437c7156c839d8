/*
 * Shows the avatars of users who took part as a list of icons, built on SFBaseAdapter, which
 * supplies mInflater, mDataList and mContext. getView reuses rows via a ViewHolder, loads each
 * avatar through AsyncImageLoader and rounds its corners. It also sets a click handler that passes
 * the row's bean to goUserDetailPage. That method opens the other user's page only when the tapped
 * user is not the signed-in one.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class PartInUserAdapter extends SFBaseAdapter<RequestUserBean>{
	protected AsyncImageLoader mImageLoader;
	class ViewHolder {
		ImageView userIconView;
	}
	
	public PartInUserAdapter(Context context,
			ArrayList<RequestUserBean> dataList) {
		super(context, dataList);
		mImageLoader = new AsyncImageLoader();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_partin_user, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.userIconView = (ImageView)convertView.findViewById(R.id.userIcon_iv);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Declared final so the anonymous click listener below can capture the bean for this
		// position.
		final RequestUserBean requestUserBean = mDataList.get(position);
		
		mImageLoader.loadDrawable(requestUserBean.getUsrImg(), holder.userIconView, new AsyncImageLoader.ImageCallBack() {
			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				if(imgView != null){
					if(imageDrawable != null){
						// The cast expects the loader to hand back a BitmapDrawable. Its bitmap is
						// rounded before being set as the background, and a missing drawable falls
						// back to the default avatar.
						Bitmap bitmap = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable)imageDrawable).getBitmap());
						imgView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}else{
						imgView.setBackgroundResource(R.drawable.avatar1);
					}
				}
			}
		});
		
		holder.userIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goUserDetailPage(mContext, requestUserBean);
			}
		});
		return convertView;
	}
	
	protected void goUserDetailPage(Context context, RequestUserBean requestUserBean) {
		// Compares the signed-in user's id with the tapped one, so tapping your own avatar does
		// nothing. Otherwise a UserInfoBean holding id, nickname and image is passed under the
		// "userInfo" extra.
		String userId = ServiceUtil.getUserId(context);
		if(!userId.equals(requestUserBean.getUserId())) {
			UserInfoBean userInfo = new UserInfoBean();
		    userInfo.setUserId(requestUserBean.getUserId());
		    userInfo.setUserNikeName(requestUserBean.getNickName());
		    userInfo.setUsrImg(requestUserBean.getUsrImg());
		    
		    Intent userdetail = new Intent(mContext, HisUserPageActivity.class);
		    userdetail.putExtra("userInfo", userInfo);
		    mContext.startActivity(userdetail);
		}
	}
}
