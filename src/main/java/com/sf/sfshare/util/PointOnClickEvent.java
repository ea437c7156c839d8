/*
 * Click listener for a points-ranking row that opens that user's page. It copies the row's id,
 * nickname, user name and image into a new UserInfoBean. It then starts HisUserPageActivity with
 * that bean under "userInfo" and an "isMyself" flag.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sf.sfshare.bean.PointRankingBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;

/**
 * 积分排行榜中点击条目跳转行为事件
 */
public class PointOnClickEvent implements View.OnClickListener {

	private PointRankingBean pointRankingBean;
	private Context mContext;
	
	
	public PointOnClickEvent(Context mContext, PointRankingBean pointRankingBean) {
		super();
		this.mContext = mContext;
		this.pointRankingBean = pointRankingBean;
	}

	@Override
	public void onClick(View v) {
		UserInfoBean userInfoBean = new UserInfoBean();
		userInfoBean.setUserId(pointRankingBean.getUserId());
		userInfoBean.setUserNikeName(pointRankingBean.getNickName());
		userInfoBean.setUserName(pointRankingBean.getUserName());
		userInfoBean.setUsrImg(pointRankingBean.getUser_img());
		Intent intent = new Intent(mContext, HisUserPageActivity.class);
		// True when the clicked row is the signed-in user, judged by exact string equality of the
		// two ids.
		boolean isMySelf = ServiceUtil.getUserId(mContext).equals(userInfoBean.getUserId());
		intent.putExtra("isMyself", isMySelf);
		
		intent.putExtra("userInfo",userInfoBean);
		mContext.startActivity(intent);
	}
}
