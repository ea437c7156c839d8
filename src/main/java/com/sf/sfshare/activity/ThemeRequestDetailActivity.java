/*
 * Shows the detail screen for one shared item and drives the single action button under it. The
 * screen reads ids from the launching intent and sends them, with the user id, to a fixed detail
 * URL. When the load succeeds it builds the views: an image pager with dot indicators, counts,
 * story, comments and the action button. The button's enabled state and label depend on the item's
 * state flag, on whether the viewer is the owner, and on the viewer's application state. A tap
 * leads to one of four paths: an end or cancel confirmation, a credit-checked request flow, an
 * order confirmation screen, or a supplementary form screen. Decoded bitmaps are kept in a map
 * keyed by image URL and recycled when the images are rebuilt and when the activity is destroyed.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.SlideImageLayout;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeRequestDetailActivity extends DetailBaseActivity {

	/**
	 * One pager page per image, rebuilt on every call to showDetialImages and served by
	 * SlideImageAdapter by position.
	 */
	private ArrayList<View> mImagePageViewList = null;
	/**
	 * Bitmaps keyed by image URL. clearImageMap recycles and removes only the entries whose keys
	 * match the current item's image URLs.
	 */
	private HashMap<String, Bitmap> mImageMap = null;
	private ViewPager mViewPager = null;
	private ViewGroup mImageCircleViewGroup = null;
	/**
	 * Dot indicators, parallel to mImagePageViewList. ImagePageChangeListener marks one of them as
	 * checked.
	 */
	private ImageView[] mImageCircleViews = null;

	private SlideImageLayout mSlideLayout = null;
	/**
	 * Starts as the intent extra and is overwritten by toHTML with the loaded item id.
	 * requestShare forwards whichever value is current.
	 */
	private String mShareId;
	private String templateId;
	private String reqRedirectStatus;
	private String reqPutUrl;

	private TextView mRequestNumLimitView;

	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_share_layout);
		// The intent data must be read before loadData, because getLoadParams sends mShareId.
		initIntentData();

		initData();
		// Only the title is set up here. The detail views are built later in showDetialInfo, once
		// the load succeeds.
		initViews();
		loadData();
	}

	/**
	 * getStringExtra yields null for a missing extra. A null mShareId then reaches getLoadParams
	 * as the text "null", because String.valueOf treats it as an Object.
	 */
	protected void initIntentData() {
		Intent intent = getIntent();
		mShareId = intent.getStringExtra("mShareId");
		templateId = intent.getStringExtra("templateId");
		reqRedirectStatus = intent.getStringExtra("reqRedirectStatus");
		reqPutUrl = intent.getStringExtra("reqPutUrl");

	}

	private void setBtnRequestType() {

	}

	/**
	 * The image area is a 3:2 box whose width comes from CommUtil. For example, a width of 720
	 * gives a height of 720 / 1.5 = 480, applied to both the pager and its enclosing layout.
	 */
	private void initImageViews() {
		mViewPager = (ViewPager) findViewById(R.id.images_slide_page);
		int imageViewW = CommUtil.getMinScreenArgu(this);
		int imageViewH = (int) (imageViewW / 1.5f);
		mViewPager.getLayoutParams().width = imageViewW;
		mViewPager.getLayoutParams().height = imageViewH;
		findViewById(R.id.imagesLayout).getLayoutParams().height = imageViewH;
		mImageCircleViewGroup = (ViewGroup) findViewById(R.id.circle_images_layout);
		mSlideLayout = new SlideImageLayout(this);
	}

	/**
	 * Both branches send mShareId as "id", so mShareType does not change the request. The user id
	 * is added for the server.
	 */
	@Override
	protected HashMap<String, String> getLoadParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		if (mShareType == 3) {
			params.put("id", String.valueOf(mShareId));
		} else {
			params.put("id", String.valueOf(mShareId));
		}
		params.put("userId", ServiceUtil.getUserId(this));
		return params;
	}

	/**
	 * The page list, the dot array and the dot views are rebuilt from scratch, so repeated calls
	 * never append duplicates. Cached bitmaps are recycled first through initImageMap. With zero
	 * images the loops add nothing and the pager gets an adapter with no pages.
	 */
	private void showDetialImages(boolean needLoading) {
		int length = mGoodsInfo.getImgCount();
		if (mImagePageViewList == null) {
			mImagePageViewList = new ArrayList<View>();
		}
		mImagePageViewList.clear();
		initImageMap();
		mImageCircleViews = new ImageView[length];
		mSlideLayout.setCircleImageLayout(length);
		mImageCircleViewGroup.removeAllViews();
		// Page i and dot i are built together, so both arrays stay the same length as
		// getImgCount().
		for (int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(mGoodsInfo.getImgsList(), i, needLoading, this));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleViews[i].setPadding(5, 5, 5, 5);
			mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		if (length == 0) {
			mImageCircleViewGroup.removeAllViews();
		}
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
	}

	private void initImageMap() {
		if (mImageMap == null) {
			mImageMap = new HashMap<String, Bitmap>();
		}
		clearImageMap();
	}

	public void clearImageMap() {
		clearImageMap(null);
	}

	/**
	 * Recycles and removes every cached bitmap whose URL belongs to the current item, except the
	 * one equal to key. A null key clears them all. For example, with URLs a, b and c and key b,
	 * the bitmaps for a and c are recycled and only b stays. Entries under other URLs are left
	 * alone.
	 */
	public void clearImageMap(String key) {
		if (mImageMap != null) {
			Bitmap bitmap;
			int num = mGoodsInfo.getImgCount();
			for (int i = 0; i < num; i++) {
				String imgKey = mGoodsInfo.getImageUrl(i);
				bitmap = mImageMap.get(imgKey);
				if ((key == null || !key.equals(imgKey)) && bitmap != null) {
					// The bitmap is recycled before its entry is removed, so its pixel memory is
					// freed rather than left to the garbage collector.
					bitmap.recycle();
					mImageMap.remove(mGoodsInfo.getImageUrl(i));
				}
			}
		}
	}

	private void initRequestNumLimitView() {
		mRequestNumLimitView = (TextView) findViewById(R.id.requestNumLimit_tv);
		refreshRequestNumLimitView(mGoodsInfo.getMaxAppCount());
	}

	/**
	 * The limit is inserted into the format string resource requestNumLimitTitle.
	 */
	private void refreshRequestNumLimitView(int maxCount) {
		mRequestNumLimitView.setText(getString(R.string.requestNumLimitTitle,
				maxCount));
	}

	/**
	 * Builds the default post text from three parts: a hint prefix, the item title and a link
	 * carrying the item id. Share types 1, 3 and 5 fill in the prefix and the link. Type 1 picks
	 * the prefix by ownership. Any other type leaves both empty and keeps only the title.
	 */
	@Override
	protected String getDefaultWeiboContent() {
		String info1 = "";
		String info2 = mGoodsInfo.getTitle();
		String info3 = "";
		switch (mShareType) {
		case 1:
			if (mIsMyself) {
				info1 = getString(R.string.weiboHintShare);
			} else {
				info1 = getString(R.string.weiboHintLook);
			}
			info3 = String.format(
					"http://www.giftportal.example/donation?id=%1$d",
					mGoodsInfo.getId());
			break;
		case 3:
			info1 = getString(R.string.weiboHintRequest);
			info3 = String.format(
					"http://www.giftportal.example/donation?id=%1$d",
					mGoodsInfo.getId());
			break;
		case 5:
			info1 = getString(R.string.weiboHintShare);
			info3 = String.format(
					"http://www.giftportal.example/donation?id=%1$d",
					mGoodsInfo.getId());
			break;
		default:
			break;
		}
		return getString(R.string.weiboDefaultInfo, info1, info2, info3);
	}

	// 取消分享
	private void cancelShare() {
		// Type 3 is sent when nothing has been handed out yet. endShare sends type 2 instead.
		doEndShare(3, getString(R.string.cancelShareHint));
	}

	// 截止分享
	private void endShare() {
		doEndShare(2, getString(R.string.endShareHint));
	}

	/**
	 * Only the positive button calls cancel, with the chosen type and this screen's "SHA" code.
	 * Dismissing or pressing cancel does nothing.
	 */
	private void doEndShare(final int doEndSharetype,final String endShareHint) {
		showAlertDialog(null, endShareHint, 0, getString(R.string.ok),
				getString(R.string.cancel),
				new BaseActivity.OnDialogClickListener() {
					@Override
					public void onPositiveButtonClick() {
						cancel(doEndSharetype, "SHA");
					}

					@Override
					public void onNegativeButtonClick() {

					}
				}, true);

	}

	/**
	 * Nothing happens, not even a dialog, when mGoodsAction or the credit constants are null. A
	 * request is blocked when reputation is below LowRPCannotLE. It is also blocked when
	 * reputation is in [LowRPCannotLE, LowRP) and today's count exceeds LimitApplyTimes. For
	 * example, with 60, 80 and 3: reputation 70 with count 4 is blocked. Reputation 85 with count
	 * 4 passes, and the dialog warns of a bean cost if the count also exceeds MaxApplyOneDay.
	 */
	private void requestShare() {
		ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil
				.getConstantForCreditPointBean(getApplicationContext());
		boolean isCanRequest = true;
		if (mGoodsAction != null && constantForCreditPointBean != null) {
			String message = "";
			if (mGoodsAction.getReputation() < constantForCreditPointBean
					.getLowRPCannotLE()) {
				message = "亲，信用达到 "
						+ constantForCreditPointBean.getLowRPCannotLE()
						+ "才能够申请此物品哦。";
				isCanRequest = false;
			} else if (mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean
					.getLimitApplyTimes()
					&& mGoodsAction.getReputation() >= constantForCreditPointBean
							.getLowRPCannotLE()
					&& mGoodsAction.getReputation() < constantForCreditPointBean
							.getLowRP()) {
				message = "亲，您今天的申请次数已用完，明天再来吧！";
				isCanRequest = false;
			}
			if (isCanRequest == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setCancelable(true);
				builder.show();
			}
			if (isCanRequest == true) {
				message = getString(R.string.feesTipsHint);
				if (mGoodsAction != null
						&& constantForCreditPointBean != null
						&& mGoodsAction.getReputation() >= constantForCreditPointBean
								.getLowRP()
						&& mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean
								.getMaxApplyOneDay()) {
					message = "亲，您今天的申请次数已经用完，继续申请将消耗  "
							+ constantForCreditPointBean.getBeanForMaxApply()
							+ " 颗分享豆哦";
				}
				showAlertDialog(getString(R.string.tipsTitle), message, 0,
						getString(R.string.ok), getString(R.string.cancel),
						new BaseActivity.OnDialogClickListener() {
							@Override
							public void onPositiveButtonClick() {
								// Confirming opens the request form with the item and the redirect
								// extras, under request code 12.
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										ShareRequestActivity.class);
								intent.putExtra("goodsName",
										mGoodsInfo.getTitle());
								intent.putExtra("goodsId",
										String.valueOf(mGoodsInfo.getId()));
								intent.putExtra("mShareId", mShareId);
								intent.putExtra("templateId", templateId);
								intent.putExtra("reqRedirectStatus",
										reqRedirectStatus);
								intent.putExtra("reqPutUrl", reqPutUrl);
								startActivityForResult(intent, 12);
							}

							@Override
							public void onNegativeButtonClick() {

							}
						}, true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are recycled before super.onDestroy, while mGoodsInfo can still supply the URLs.
		// This assumes a load has succeeded; otherwise mImageMap is still null and nothing is
		// cleared.
		clearImageMap();
		super.onDestroy();
	}

	@Override
	protected void initSubData(Intent intent) {

	}

	@Override
	protected String getDataUrl() {
		return "https://www.giftportal.example/service/donationDetail2_7";
	}

	@Override
	protected void initViews() {
		initTitle();
	}

	@Override
	protected void loadDataSucess() {
		showDetialInfo();
	}

	/**
	 * For state 1 on an application item, the result is true only when the application state is
	 * "4". On other items it is true for the owner, or when at least one request remains. For
	 * state 6 it is true only for the owner, using the field rather than the parameter. For state
	 * 8 it is always true, and for every other state false.
	 */
	@Override
	protected boolean getRequstBtnState(boolean isMyself, int goodsState) {
		switch (goodsState) {
		case 1:
			return checkRequstORShare() ? !checkRequstInfo()
					: (isMyself || getLastRequstNum() >= 1);
		case 6:
			return mIsMyself ? true : false;
		case 8:
			return true;
		}
		return false;
	}

	/**
	 * Remaining requests equal the maximum minus the refresh count, clamped at zero. For example,
	 * 5 - 7 gives 0, not -2.
	 */
	private int getLastRequstNum() {
		int lastCount = mGoodsInfo.getMaxAppCount() - mGoodsInfo.getRefreshNum();
		if (lastCount < 0) {
			lastCount = 0;
		}
		return lastCount;
	}

	@Override
	protected String getRequestBtnText(int goodsState) {
		return mIsMyself ? getRequestBtnSelf(goodsState)
				: getRequestBtnOther(goodsState);
	}

	/**
	 * Unlisted states fall back to shareCancel. For state 1 the label follows the success count: 0
	 * gives cancel, all donated gives over, and a partial count gives end. This matches
	 * shareORRequest, which chooses between endShare and cancelShare the same way.
	 */
	private String getRequestBtnSelf(int goodsState) {
		int result = R.string.shareCancel;
		switch (goodsState) {
		case 0:
			result = R.string.shareChecking;
			break;
		case 1:
			if (mGoodsInfo.getAppSuccessNum() == 0) {
				result = R.string.shareCancel;
			} else if (mGoodsInfo.getAppSuccessNum() == mGoodsInfo
					.getDonationCount()) {
				result = R.string.shareOver;
			} else {
				result = R.string.shareDoEnd;
			}
			break;
		case 2:
			result = R.string.shareOver;
			break;
		case 3:
			result = R.string.shareHaveCancel;
			break;
		case 4:
			result = R.string.shareCheckFaild;
			break;
		case 5:
			result = R.string.waitReceive;
			break;
		case 6:
			result = R.string.sureOrder;
			break;
		case 7:
			result = R.string.shareOver;
			break;
		case 8:
			result = R.string.shareInfoFull;
			break;
		}
		return getString(result);
	}

	/**
	 * States 6 and 8 are not handled, so non-owners see request_now for them.
	 */
	private String getRequestBtnOther(int goodsState) {
		int result = R.string.request_now;
		switch (goodsState) {
		case 0:
			result = R.string.shareChecking;
			break;
		case 1:
			if (checkRequstORShare()) {
				if (mGoodsAction != null) {
					String appState = mGoodsAction.getAppState();
					if (appState != null
							&& "5".equals(appState
									.trim())) {
						result = R.string.requestHaveCancel;
						// This break leaves the switch, so the checkRequstInfo label below is
						// skipped.
						break;
					}
				}
				if (checkRequstInfo()) {
					result = R.string.requestHave;
				} else {
					result = R.string.shareInfoFull;
				}
			} else {
				result = (getLastRequstNum() < 1) ? R.string.requestLimitEnd
						: R.string.request_now;
			}
			break;
		case 2:
			result = R.string.shareOver;
			break;
		case 3:
			result = R.string.shareHaveCancel;
			break;
		case 4:
			result = R.string.shareCheckFaild;
			break;
		case 5:
			result = R.string.waitReceive;
			break;
		case 7:
			result = R.string.shareOver;
			break;
		}
		return getString(result);
	}

	@Override
	protected boolean checkRequstORShare() {
		return mGoodsInfo.isApplication();
	}

	/**
	 * Returns true when there is no action data or the application state is anything other than
	 * "4". The state "4" sends the user to the supplementary form instead of the request flow.
	 */
	protected boolean checkRequstInfo() {
		// 申请状态为4时需填写代领资料
		return mGoodsAction == null || !String.valueOf(4).equals(
				mGoodsAction.getAppState());
	}

	@Override
	protected String getShareNumInfo(int shareNum) {
		return getString(R.string.requestNumHint, shareNum);
	}

	@Override
	protected Activity getInstance() {
		return this;
	}

	@Override
	protected void shareORRequest() {
		// When checkNeedLoad returns true, the tap is ignored entirely.
		if (ServiceUtil.checkNeedLoad(this)) {
			return;
		}

		// Owners act only in states 1, 6 and 8; other states do nothing. Exceptions from sureOrder
		// are caught and printed, so a missing field does not crash the screen.
		if (mIsMyself) {
			int goodsState = mGoodsInfo.getStateFlag();
			switch (goodsState) {
			case 1:
				if(mGoodsInfo.haveSharePart()){
					endShare();
				}else{
					cancelShare();
				}
				break;
			case 6:
				try {
					sureOrder();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 8:
				toHTML();
				break;
			}
		} else {
			if (checkRequstInfo()) {
				requestShare();
			} else {
				// 代领资料填写
				toHTML();
			}
		}
	}

	/**
	 * Acts only when the loaded data asks for a redirect. It overwrites reqPutUrl, mShareId and
	 * templateId with the loaded values, so a later requestShare forwards these rather than the
	 * intent's. The result arrives under request code 15.
	 */
	@Override
	protected void toHTML() {
		boolean reqRedirect = mGoodsAction.getReqRedirectStatus();
		if (reqRedirect == true) {
			Intent intent = new Intent(getApplicationContext(),
					ThemeDIYSupplementActivity.class);
			reqPutUrl = mGoodsAction.getReqPutUrl();
			intent.putExtra("url", reqPutUrl);
			mShareId = String.valueOf(mGoodsInfo.getId());
			intent.putExtra("mShareId", mShareId);
			templateId = mGoodsAction.getTemplateId();
			intent.putExtra("templateId", templateId);
			startActivityForResult(intent, 15);
		}
	}

	/**
	 * Reads mRequestGoodsInfo, mAddress and mRequestUserInfo, all of which must already be loaded.
	 * The result arrives under request code 13.
	 */
	private void sureOrder() {
		Intent intent = new Intent(getApplicationContext(),
				ShareSureActivity.class);

		intent.putExtra("shareType", 54);
		intent.putExtra("donationId", mGoodsInfo.getId());
		intent.putExtra("shareSureInfo1", mGoodsInfo.getTitle());
		intent.putExtra("shareSureInfo2", getShareSureMsg());
		intent.putExtra("requestHelpId", String.valueOf(mRequestGoodsInfo.getId()));
		intent.putExtra("order", -1);
		intent.putExtra("detialAddr", mAddress.getDetialAddr());

		startActivityForResult(intent, 13);
	}

	/**
	 * Fills shareSureMsg2 with the recipient's name, phone and detailed address, followed by the
	 * who-pays text for the item.
	 */
	private String getShareSureMsg() {
		return getString(
				R.string.shareSureMsg2,
				mRequestUserInfo.getRecipName2(),
				mRequestUserInfo.getRecipTel(),
				mRequestGoodsInfo.getDetailAddressBean().getDetialAddr(),
				MyContents.GoodsState
						.getWhoPayInfo(this, mGoodsInfo.getWhoPays()));
	}

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * The selected dot gets the checked background and every other dot the unchecked one. The
		 * slide layout is told the new page index as well.
		 */
		@Override
		public void onPageSelected(int index) {
			mSlideLayout.setPageIndex(index);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[index]
						.setBackgroundResource(R.drawable.dot_checked);
				if (index != i) {
					mImageCircleViews[i]
							.setBackgroundResource(R.drawable.dot_unchecked);
				}
			}
		}
	}

	/**
	 * Serves the prebuilt views from mImagePageViewList by position. They are added on
	 * instantiate, removed on destroy and matched by identity. saveState returns null, so the
	 * pager restores no state.
	 */
	private class SlideImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImagePageViewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View contentView = mImagePageViewList.get(position);
			((ViewPager) container).addView(contentView);
			return contentView;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	@Override
	protected int getPraiseNoImg() {
		return R.drawable.praise1_no;
	}

	@Override
	protected int getPraiseHaveImg() {
		return R.drawable.praise1_have;
	}

	/**
	 * Runs after a successful load. initImageViews must come before showDetialImages, because it
	 * creates the pager and slide layout that the image code uses.
	 */
	@Override
	protected void showDetialInfo() {
		showContentViews(true);
		showGoodsTitle();
		initImageViews();
		showDetialImages(true);
		initRequestNumLimitView();
		initRequstBtn();
		initShareNumViews();
		initUserViews();
		showStory(mGoodsInfo.getStory());
		showGoodsExtroInfo();
		showSuccessUserInfos();
		initAddMsgViews();
		showTransmitNumInfos(mGoodsInfo.getTransmitNum());
		showCommentNumInfos(mGoodsInfo.getCommentNum());
		initShowCommentViews();
		initApprovaViews();

		state = mGoodsInfo.getState();
		setBtnRequestType();
	}

	/**
	 * The city line is made visible only for a non-empty city. Otherwise its visibility stays as
	 * the layout defines it.
	 */
	private void showGoodsExtroInfo() {
		TextView goodsCountView = (TextView) findViewById(R.id.goodsCount_tv);
		goodsCountView.setText(getString(R.string.shareGoodsCount,
				mGoodsInfo.getDonationCount()));

		TextView goodsCityView = (TextView) findViewById(R.id.goodsCity_tv);
		String goodsCity = mAddress.getCityName();
		if (!TextUtils.isEmpty(goodsCity)) {
			goodsCityView.setVisibility(View.VISIBLE);
			goodsCityView.setText(getString(R.string.shareGoodsCity, goodsCity));
		}
	}

	/**
	 * A lighter refresh than showDetialInfo: only the share count and the action button are
	 * updated, and the images stay as they are.
	 */
	@Override
	protected void refreshDetialInfo() {

		refreshShareNumView();
		refreshRequestBtn();
	}

	@Override
	protected String getShareTypeCode() {
		return "SHA";
	}

	@Override
	protected int getPraiseNAbleImg() {
		return R.drawable.praise1_nable;
	}
}
