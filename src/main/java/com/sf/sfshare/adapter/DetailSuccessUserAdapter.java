/*
 * Shows the applicants whose request for a share succeeded, one row per ApplicationInfoBean, using
 * the data list and inflater kept by SFBaseAdapter. Each row shows avatar, nickname, city, level
 * icons, reputation, reasons and any sun-share text. When the applicant's user type is "NGO", the
 * receive reason, reputation and level icons are hidden and an authorized-user label is shown.
 * getView reads the isMyself flag and the sharer's name, so setMyself and setShareUserName should
 * be called before rows are bound. When the viewer owns the share, each row also gets buttons to
 * open the applicant's detail address and to report the applicant.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.PublicWelfareOrganizationMainActivity;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.activity.ShowDetailAddrActivity;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.BenefitNgoUsersInfo;
import com.sf.sfshare.bean.DetailSunShareBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class DetailSuccessUserAdapter extends SFBaseAdapter<ApplicationInfoBean> {

	public DetailSuccessUserAdapter(Context context,ArrayList<ApplicationInfoBean> dataList) {
		super(context, dataList);
	}

	/**
	 * Defaults to false. It decides whether the address and report buttons are set up, and it is
	 * forwarded to the personal page on an avatar tap.
	 */
	private boolean isMyself = false;
	/**
	 * Inserted into the share-reason text; stays null until setShareUserName is called.
	 */
	private String shareUserName;

	/**
	 * 是否是自己发布的共享信息
	 * @param isMyself
	 */
	public void setMyself(boolean isMyself){
		this.isMyself = isMyself;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Views are looked up only when a row is inflated; recycled rows get them back through the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.receiver_detail, null);

			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.userIconView = (ImageView) convertView.findViewById(R.id.receiverUserIcon_iv);
			viewHolder.userNameView = (TextView) convertView.findViewById(R.id.receiverUserName_tv);
			viewHolder.addrInfoView = (TextView) convertView.findViewById(R.id.receiverCityName_tv);
			viewHolder.receiveReasonView = (TextView) convertView.findViewById(R.id.receiveReason_tv);
			viewHolder.shareReasonView = (TextView)convertView.findViewById(R.id.shareReason_tv);
			viewHolder.sunShareInfoView = (TextView)convertView.findViewById(R.id.sunShareInfo_tv);
			viewHolder.requestDetailAddrView = (Button)convertView.findViewById(R.id.requestDetailAddr_view);
			viewHolder.btnReport = (Button)convertView.findViewById(R.id.btnReport);
			viewHolder.ll_level_img_layout = (LinearLayout)convertView.findViewById(R.id.ll_level_img_layout);
			viewHolder.tv_authorized_user = (TextView)convertView.findViewById(R.id.tv_authorized_user);
			viewHolder.reputationView = (ReputationView)convertView.findViewById(R.id.reputationView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Extended info and level are read with null guards. With no extended info, the user type
		// is null and the reputation is 0, which gives the non-NGO layout.
		final ApplicationInfoBean successUserInfoBean = mDataList.get(position);
		UserLevelDetailBean newlevelInfo = null;
		ExtUserInfoBean extUserInfo = null;
		if(null != successUserInfoBean){
			extUserInfo = successUserInfoBean.getExtAppUserInfo();
			if(null != extUserInfo)
				newlevelInfo = extUserInfo.getUserLevelDetail();
		}
		// Trimmed so a type such as " NGO " still matches the "NGO" checks below.
		final String userTypeValue = null == extUserInfo?null:
			null == extUserInfo.getUserType()?null:extUserInfo.getUserType().trim();
			int reputation = null == extUserInfo ? 0:extUserInfo.getReputation();
			viewHolder.userIconView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent();
					// NGO applicants open the organization page with their fields copied into a
					// BenefitNgoUsersInfo. The reputation is stored as text, so 85 becomes "85".
					if(userTypeValue != null && "NGO".equals(userTypeValue)){
						UserInfoBean userInfo = successUserInfoBean.getApplicationUserInfo();
						ExtUserInfoBean extUserInfo = successUserInfoBean.getExtAppUserInfo();
						BenefitNgoUsersInfo mBenefitNgoUsersInfo = new BenefitNgoUsersInfo();
						mBenefitNgoUsersInfo.setUserid(userInfo.getUserId());
						mBenefitNgoUsersInfo.setUsername(userInfo.getUserName());
						mBenefitNgoUsersInfo.setTrue_name(userInfo.getTrueName());
						mBenefitNgoUsersInfo.setUsr_img(userInfo.getUsrImg());
						mBenefitNgoUsersInfo.setWhoPays(successUserInfoBean.getWhoPays());
						mBenefitNgoUsersInfo.setReputation(""+extUserInfo.getReputation());
						mBenefitNgoUsersInfo.setPhone(userInfo.getPhone());
						mBenefitNgoUsersInfo.setDeclaration(userInfo.getDeclaration());
						mBenefitNgoUsersInfo.setEmail(userInfo.getEmail());
						mBenefitNgoUsersInfo.setContent(userInfo.getContent());
						mBenefitNgoUsersInfo.setDetailAddress(successUserInfoBean.getDetailAddressBean());
						intent.setClass(mContext, PublicWelfareOrganizationMainActivity.class);
						intent.putExtra("mBenefitNgoUsersInfo", mBenefitNgoUsersInfo);
					}else{
						// Everyone else opens the personal page with the raw user info and the
						// isMyself flag.
						intent.setClass(mContext, HisUserPageActivity.class);
						intent.putExtra("isMyself", isMyself);
						intent.putExtra("userInfo", successUserInfoBean.getApplicationUserInfo());
					}
					mContext.startActivity(intent);
				}
			});

			// The default avatar is set first so a recycled row does not show the previous
			// applicant's picture while the new one loads.
			viewHolder.userIconView.setBackgroundResource(R.drawable.avatar2);
			AsyncImageLoader mImageLoader = new AsyncImageLoader();
			mImageLoader.loadDrawable(successUserInfoBean.getApplicationUserInfo().getUsrImg(), viewHolder.userIconView, new AsyncImageLoader.ImageCallBack() {    //网络 头像
				public void imageLoaded(String imageUrl, Drawable imageDrawable,ImageView imgView) {
					// A loaded avatar is cast to BitmapDrawable and given corners of radius 8; a
					// failed load shows avatar1 instead.
					if (imageDrawable != null) {
						// 对图片进行圆角化处理
						Bitmap roundedBmp = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap(),8);
						imgView.setBackgroundDrawable(new BitmapDrawable(roundedBmp));
					} else {
						imgView.setBackgroundResource(R.drawable.avatar1);
					}

				}
			});



			viewHolder.userNameView.setText(successUserInfoBean.getApplicationUserInfo().getUserNikeName());
			viewHolder.addrInfoView.setVisibility(View.VISIBLE);
			// The stored city value is turned into a displayable city name by
			// ServiceUtil.parseCityName.
			viewHolder.addrInfoView.setText(ServiceUtil.parseCityName(mContext,successUserInfoBean.getDetailAddressBean().getCityName()));   //获得 对应的 市 名

			// NGO rows hide the receive reason here; a non-NGO row can still be hidden further
			// down when its reason is empty.
			if(userTypeValue != null && "NGO".equals(userTypeValue)){
				viewHolder.receiveReasonView.setVisibility(View.GONE);
			}else{
				viewHolder.receiveReasonView.setVisibility(View.VISIBLE);
			}
			if(userTypeValue != null && "NGO".equals(userTypeValue)){
				viewHolder.tv_authorized_user.setVisibility(View.VISIBLE);
				viewHolder.reputationView.setVisibility(View.GONE);
			}else{
				viewHolder.tv_authorized_user.setVisibility(View.GONE);
				viewHolder.reputationView.setVisibility(View.VISIBLE);
				viewHolder.reputationView.resetReputationView(reputation);
			}

			// The level must be a decimal integer string, since Integer.parseInt throws otherwise;
			// a missing level counts as "0". Icons are built even for NGO rows, which then hide
			// the layout.
			String levels = null == newlevelInfo?"0":newlevelInfo.getLevel();
			LevelUtil util = new LevelUtil();	
			util.initLevelIcon(viewHolder.ll_level_img_layout, Integer.parseInt(levels), 0);
			if(userTypeValue != null && "NGO".equals(userTypeValue)){
				viewHolder.ll_level_img_layout.setVisibility(View.GONE);
			}else{
				viewHolder.ll_level_img_layout.setVisibility(View.VISIBLE);
			}

			String requsetReason = successUserInfoBean.getReason();
			// An empty reason is replaced by the infoNull text and the line is hidden, but the
			// text is still set.
			if(TextUtils.isEmpty(requsetReason)){
				requsetReason = mContext.getString(R.string.infoNull);
				viewHolder.receiveReasonView.setVisibility(View.GONE);
			}
			viewHolder.receiveReasonView.setText(mContext.getString(R.string.successApplicationReasonHint,requsetReason));

			String shareReason = successUserInfoBean.getShaReason();
			// The share reason is shown with the sharer's name, for example "name: reason" through
			// the successShareReasonHint format.
			if(!TextUtils.isEmpty(shareReason)){
				viewHolder.shareReasonView.setVisibility(View.VISIBLE);
				viewHolder.shareReasonView.setText(mContext.getString(R.string.successShareReasonHint,shareUserName,shareReason));
			}else{
				viewHolder.shareReasonView.setVisibility(View.GONE);
			}

			// The address and report buttons are only made visible and wired up when the viewer
			// owns the share.
			if(isMyself){
				viewHolder.requestDetailAddrView.setVisibility(View.VISIBLE);
				viewHolder.btnReport.setVisibility(View.VISIBLE);
				String dataStr;
				// Order type 1 labels the button with the face-to-face state; any other type uses
				// the description of who pays.
				if(successUserInfoBean.getOrderTypeInt() == 1){ //面面交
					dataStr = mContext.getString(R.string.requestDetailAddrTitle,mContext.getString(R.string.state_f2f));
				}else{
					dataStr = mContext.getString(R.string.requestDetailAddrTitle,MyContents.GoodsState.getWhoPayInfo(mContext, successUserInfoBean.getWhoPays()));
				}
				viewHolder.requestDetailAddrView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Passes the whoPays value and the whole application bean to the address
						// screen.
						Intent intent = new Intent(mContext,ShowDetailAddrActivity.class);
						intent.putExtra("playWho", successUserInfoBean.getWhoPays());
						intent.putExtra("userInfo", successUserInfoBean);
						mContext.startActivity(intent);
					}
				});



				viewHolder.btnReport.setOnClickListener(new View.OnClickListener() {

					//「用户的昵称为*****的用户。」（ 此处的********为 申请了我的分享的用户的昵称 ） 
					@Override
					public void onClick(View v) {
						// The report screen gets key "0", type "USER", the reported applicant's
						// id, a text naming their nickname, and the current user's id.
						String key = "0";
						String b_content = "举报昵称为\"" +successUserInfoBean.getApplicationUserInfo().getUserNikeName() + "\"" + "的用户。";
						String b_userId = successUserInfoBean.getApplicationUserInfo().getUserId();
						String type = "USER";
						String userId = ServiceUtil.getUserId(mContext);
						Intent intent = new Intent(); 
				        intent.setClass(mContext, ReportActivity.class); 
				        intent.putExtra("key", key);
						intent.putExtra("b_content", b_content);
						intent.putExtra("b_userId", b_userId);
						intent.putExtra("type", type);
						intent.putExtra("userId", userId);
				        mContext.startActivity(intent); 
					}
				});

				viewHolder.requestDetailAddrView.setText(dataStr);
			}

			// The text is cleared when the view is hidden so a recycled row keeps no old sun-share
			// content.
			DetailSunShareBean sunShare = successUserInfoBean.getDetailSunShareBean();
			if(sunShare != null && !TextUtils.isEmpty(sunShare.getContent())){
				viewHolder.sunShareInfoView.setVisibility(View.VISIBLE);
				viewHolder.sunShareInfoView.setText(sunShare.getContent());
			}else{
				viewHolder.sunShareInfoView.setVisibility(View.GONE);
				viewHolder.sunShareInfoView.setText(null);
			}

			return convertView;
	}

	/**
	 * Holds one row's child views, stored in the row's tag when it is inflated.
	 */
	final class ViewHolder {
		ImageView userIconView;
		TextView userNameView;
		TextView addrInfoView;
		TextView receiveReasonView;
		TextView shareReasonView;
		TextView sunShareInfoView;
		Button requestDetailAddrView;
		TextView tv_authorized_user;
		Button btnReport;
		ReputationView reputationView;
		LinearLayout  ll_level_img_layout;
	}

	/**
	 * Read by getView each time a share reason is formatted.
	 */
	public void setShareUserName(String shareUserName) {
		this.shareUserName = shareUserName;
	}
}
