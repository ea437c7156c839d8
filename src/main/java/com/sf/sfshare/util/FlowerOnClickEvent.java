/*
 * Opens HisUserPageActivity for the user behind a flower ranking entry. It copies the id,
 * nickname, user name and avatar into a UserInfoBean, which is passed as the userInfo extra.
 */
package com.sf.sfshare.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sf.sfshare.bean.FlowerRankingBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;

/**
 * 鲜花排行头像点击监听
 */
public class FlowerOnClickEvent implements View.OnClickListener {

	private Context mContext;
	/** 鲜花排行用户 */
	private FlowerRankingBean flowerRankingBean;

	public FlowerOnClickEvent(Context mContext,FlowerRankingBean flowerRankingBean) {
		this.mContext = mContext;
		this.flowerRankingBean = flowerRankingBean;
	}

	@Override
	public void onClick(View v) {
		// 跳转用户页面
		UserInfoBean userInfo = new UserInfoBean();
		userInfo.setUserId(flowerRankingBean.getUserId());
		userInfo.setUserNikeName(flowerRankingBean.getNickName());
		userInfo.setUserName(flowerRankingBean.getUserName());
		userInfo.setUsrImg(flowerRankingBean.getUsr_img());
		Intent it = new Intent(mContext, HisUserPageActivity.class);
		// isMyself is true when the logged-in id from ServiceUtil equals the clicked user's id.
		// equals is called on the ServiceUtil value, so that value must be non-null, while the
		// ranking id may be null.
		boolean isMyself = ServiceUtil.getUserId(mContext).equals(
				userInfo.getUserId());
		it.putExtra("isMyself", isMyself);
		it.putExtra("userInfo", userInfo);
		mContext.startActivity(it);
	}

}
