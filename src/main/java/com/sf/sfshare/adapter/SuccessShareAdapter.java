/*
 * Renders rows for completed shares. Each SuccessShareBean supplies the donation (goods icon,
 * title, praise count, story), the sharer (name, avatar, city, time, level badge) and the user of
 * the first application. The shareType given at construction fixes two layout choices for every
 * row: whether the goods icon area is shown, and whether this is the user's own list, where the
 * applicant block is hidden and a count block is shown. Images arrive through AsyncImageLoader
 * callbacks. Avatars are rounded, and goods icons go through showImage, which records each view
 * and bitmap so that an OutOfMemoryError can make recycleMemory free the older ones.
 */
package com.sf.sfshare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ApplicationInfoBean;
import com.sf.sfshare.bean.DonationInfoBean;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.SuccessShareBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class SuccessShareAdapter extends BaseAdapter{    
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<SuccessShareBean> mDataList;
	private boolean isNeedGoodsIcon;
	private boolean isNeedStateView;
	private boolean mIsMyself;
	private int mShareType;

	private AsyncImageLoader mImageLoader;

	/**
	 * Goods-icon views and their bitmaps, appended together by setImage and trimmed by
	 * recycleMemory.
	 */
	private ArrayList viewList = new ArrayList();
	private ArrayList bitmapList = new ArrayList();

	public SuccessShareAdapter(Context context,
			ArrayList<SuccessShareBean> dataList, int shareType,
			ListView listView) {
		mDataList = dataList;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mShareType = shareType;
		mImageLoader = new AsyncImageLoader();

		initIsNeedGoodsIcon();
		// Share types 4 and 5 mark the user's own list; the ListView argument is not kept.
		if (shareType == 5 || shareType == 4) {
			mIsMyself = true;
		}
	}

	private void initIsNeedGoodsIcon() {

		// The goods icon is shown for types 1, 3, 5 and 12; e.g. type 4 is an own list without an
		// icon, and type 5 has both.
		if (mShareType == 1
				|| mShareType == 5
				|| mShareType == 3
				|| mShareType == 12) {
			isNeedGoodsIcon = true;
		}

	}

	public int getCount() {
		// A null list gives an empty list view instead of throwing.
		return mDataList == null ? 0 : mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.success_share_item, null);

			holder = new ViewHolder();
			holder.shareuserIconView = (ImageView) convertView
					.findViewById(R.id.shareUserIcon_iv);
			holder.shareuserNameView = (TextView) convertView
					.findViewById(R.id.shareUserName_tv);
			holder.sharecityView = (TextView) convertView
					.findViewById(R.id.shareCityName_tv);
			holder.shareTimeView = (TextView) convertView
					.findViewById(R.id.shareTm_tv);
			
			
			holder.ll_sharer_level_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_sharer_level_icon_layout);
			
			
			
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.goodsIcon_iv);
			holder.titileView = (TextView) convertView
					.findViewById(R.id.goodsTitle_tv);
			holder.praiseView = (TextView) convertView
					.findViewById(R.id.praise_tv);
			
			holder.ll_app_level_icon_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_app_level_icon_layout);
			
			
			
			holder.introView = (TextView) convertView
					.findViewById(R.id.goodsIntro_tv);

			// In an own list the applicant views are never looked up, so those holder fields stay
			// null and the binding code below must skip them.
			if (mIsMyself) {
				convertView.findViewById(R.id.userInfoLayout).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.numInfoLayout).setVisibility(
						View.VISIBLE);
			} else {
				holder.userIconView = (ImageView) convertView
						.findViewById(R.id.userIcon_iv);
				holder.userNameView = (TextView) convertView
						.findViewById(R.id.userName_tv);
				holder.cityView = (TextView) convertView
						.findViewById(R.id.cityName_tv);
			}

			// Visibility is decided once, when the row is inflated; this holds for recycled rows
			// too because the flags are fixed at construction.
			if (!isNeedGoodsIcon) {
				convertView.findViewById(R.id.goodsIconLayout).setVisibility(
						View.GONE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SuccessShareBean resultBean = mDataList.get(position);
		UserInfoBean shareuser = resultBean.getShareUserInfo();
		DonationInfoBean donationInfoBean = resultBean.getDonationInfoBean();
		// Expects at least one application per bean; an empty list throws here.
		ApplicationInfoBean applicationInfoBean = resultBean
				.getApplicationInfos().get(0);
		ExtUserInfoBean extUserInfoBean = resultBean.getExtDonatorInfo();
		
		// 显示图片
		if (isNeedGoodsIcon) {
			// The icon URL is set as the view's tag before the asynchronous load starts.
			holder.iconView.setTag(donationInfoBean.getIcon());
			mImageLoader.loadDrawable(
					donationInfoBean.getIcon(), holder.iconView,
					new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView view) {
							
							if (view != null) {
								if (imageDrawable != null) {
									showImage(view, imageDrawable);
								} else {
									// When no image loads, the fallback icon goes into the
									// background.
									view.setBackgroundResource(R.drawable.icon_nomal);
								}
							}
						}
					});
		}

		holder.titileView.setText(donationInfoBean.getTitle());
		holder.praiseView.setText(mContext.getString(R.string.praiseNumHint,
				donationInfoBean.getPraiseNum()));
		holder.introView.setText(donationInfoBean.getStory());
		
		String shareLevel = "";
		if(extUserInfoBean != null) {
			UserLevelDetailBean userLevelDetailBean = extUserInfoBean.getUserLevelDetail();
			if(userLevelDetailBean != null) {
				
				shareLevel = userLevelDetailBean.getLevel();
			}
		}
		// A missing or blank level becomes 0. For example, " 3 " is trimmed to "3" and parsed as
		// 3; a non-numeric level makes parseInt throw.
		if(shareLevel==null || "".equals(shareLevel.trim())) {
			shareLevel="0";
		}else {
			shareLevel = shareLevel.trim();
		}
		new LevelUtil().initLevelIcon(holder.ll_sharer_level_icon_layout , Integer.parseInt(shareLevel) , 0);
		
		
		holder.sharecityView.setText(mContext.getString(
				R.string.location_tip,
				ServiceUtil.parseCityName(mContext, donationInfoBean
						.getDetailAddressBean().getCityName())));
		holder.shareTimeView.setText(ServiceUtil
				.parseHomeTimeShowFormat(donationInfoBean.getCreateTm()));
		holder.shareuserNameView.setText(shareuser.getUserNikeName());
		// The default avatar is set first, so a recycled row does not show the previous user's
		// picture while the new one loads.
		holder.shareuserIconView
				.setBackgroundResource(R.drawable.avatar1);
		mImageLoader.loadDrawable(shareuser.getUsrImg(),
				holder.shareuserIconView, new AsyncImageLoader.ImageCallBack() {

					@Override
					public void imageLoaded(String imageUrl,
							Drawable imageDrawable, ImageView view) {
						if (view != null) {
							if (imageDrawable != null) {
								
								// Assumes the loader returns a BitmapDrawable; any other type
								// fails this cast.
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap headBitmap = bd.getBitmap();
								
								// If rounding returns null, the default avatar is used instead.
								headBitmap = PictureUtils.getRoundedCornerBitmap(headBitmap);
								if(headBitmap != null) {
									view.setBackgroundDrawable(new BitmapDrawable(headBitmap));
								} else {
									view.setBackgroundResource(R.drawable.avatar1);
								}
							} else {
								view.setBackgroundResource(R.drawable.avatar1);
							}
						}
					}
				});

		// 申请人视图只在非本人列表中存在
		if (!mIsMyself) {
			// The applicant's city comes from the application's own address, not from the
			// donation's.
			holder.cityView.setText(ServiceUtil.parseCityName(mContext,
					applicationInfoBean.getDetailAddressBean().getCityName()));
			holder.userNameView.setText(applicationInfoBean
					.getApplicationUserInfo().getUserNikeName());
			holder.userIconView
					.setBackgroundResource(R.drawable.avatar1);
			mImageLoader.loadDrawable(applicationInfoBean
					.getApplicationUserInfo().getUsrImg(), holder.userIconView,
					new AsyncImageLoader.ImageCallBack() {

						@Override
						public void imageLoaded(String imageUrl,
								Drawable imageDrawable, ImageView view) {
							if (view != null) {
								if (imageDrawable != null) {
									BitmapDrawable bd = (BitmapDrawable) imageDrawable;
									Bitmap headBitmap = bd.getBitmap();
									
									headBitmap = PictureUtils.getRoundedCornerBitmap(headBitmap);
									if(headBitmap != null) {
										view.setBackgroundDrawable(new BitmapDrawable(headBitmap));
									} else {
										view.setBackgroundResource(R.drawable.avatar1);
									}
								} else {
									view.setBackgroundResource(R.drawable.avatar1);
								}
							}
						}
					});
		}

		return convertView;

	}

	/**
	 * 更新数据源
	 * 
	 * @param dataList
	 *            数据源
	 */
	public void changeDataList(ArrayList<SuccessShareBean> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	final class ViewHolder {
		ImageView iconView;
		TextView titileView;
		TextView praiseView;
		TextView introView;

		ImageView shareuserIconView;
		TextView shareuserNameView;
		TextView sharecityView;
		TextView shareTimeView;

		ImageView userIconView;
		TextView userNameView;
		TextView cityView;
		
		
		LinearLayout ll_sharer_level_icon_layout;
		
		LinearLayout ll_app_level_icon_layout;
		

	}

	private void recycleMemory() {
		int keepCount = 10;
		// Works only on the entries ahead of the last keepCount items, which are the oldest ones
		// setImage added, resetting each view to the default icon.
		for (int i = 0; i < viewList.size() - keepCount; ++i) {
			ImageView iv = (ImageView) viewList.get(i);
			iv.setBackgroundResource(R.drawable.icon_nomal);
			viewList.remove(i);
		}
		for (int i = 0; i < bitmapList.size() - keepCount; ++i) {
			Bitmap bitmap = (Bitmap) bitmapList.get(i);
			// Skips bitmaps that are already recycled, so recycle is not called twice on one
			// bitmap.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.out.println("recycle ");
			}

			bitmapList.remove(i);
		}
	}

	private void setImage(ImageView iv, Drawable imageDrawable) {
		if (imageDrawable != null) {
			iv.setBackgroundDrawable(imageDrawable);

			viewList.add(iv);

			// Assumes a BitmapDrawable, so that its bitmap can be tracked for later recycling.
			BitmapDrawable bd = (BitmapDrawable) imageDrawable;
			Bitmap bm = bd.getBitmap();
			bitmapList.add(bm);
		}
	}

	private void showImage(ImageView iv, Drawable imageDrawable) {
		try {
			setImage(iv, imageDrawable);
		} catch (java.lang.OutOfMemoryError e) {
			Log.v("txl", "ShowGoodsApater ... showImage() OOM="+e.getMessage());
			e.printStackTrace();
			recycleMemory();
			setImage(iv, null);
		}
	}
}
