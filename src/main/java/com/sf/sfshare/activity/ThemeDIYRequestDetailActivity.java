/*
 * Shows the detail page of a shared goods item and drives its single action button. The page is
 * built in showDetialInfo, which runs after a successful load (loadDataSucess); it fills the image
 * slider, request limit, button and other sections from mGoodsInfo. The button's label and enabled
 * state depend on the item's state flag, on whether the viewer owns the item, and on whether the
 * item needs applicants to supply extra information. Pressing the button goes through
 * shareORRequest, which does one of four things: ends or cancels the owner's share after a confirm
 * dialog, opens order confirmation, runs the credit and daily-limit checks before
 * ShareRequestActivity, or opens ThemeDIYSupplementActivity. The intent extras read in onCreate
 * are passed on to those screens, and bitmaps held in mImageMap are recycled when the images are
 * rebuilt and in onDestroy.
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

public class ThemeDIYRequestDetailActivity extends DetailBaseActivity {


	/**
	 * One page view per image, rebuilt by showDetialImages; SlideImageAdapter reads this list
	 * directly, so its size is the pager's page count.
	 */
	private ArrayList<View> mImagePageViewList = null;
	/**
	 * Bitmaps looked up by image URL; clearImageMap recycles and removes only the entries whose
	 * URL belongs to the current mGoodsInfo.
	 */
	private HashMap<String, Bitmap> mImageMap = null;
	private ViewPager mViewPager = null;
	private ViewGroup mImageCircleViewGroup = null;
	/**
	 * Indicator dots, sized to the current image count so onPageSelected can index them by page
	 * number.
	 */
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	private TextView mRequestNumLimitView;
	private String mShareId;
	private String templateId;
	/**
	 * Only the value "1" lets toHTML open the supplement screen; it is forwarded together with
	 * reqPutUrl.
	 */
	private String reqRedirectStatus;
	private String reqPutUrl;
	/**
	 * Set from mGoodsInfo.getState() as the last step of showDetialInfo.
	 */
	private String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_share_layout);
		// getLoadParams puts mShareId into the request parameters, so the extras are read before
		// loading starts; data-bound views are built later, in showDetialInfo.
		initIntentData();
		initData();
		initViews();
		loadData();
	}

	protected void initIntentData() {
		Intent intent = getIntent();
		// A missing extra leaves its field null; later intents then forward null for it.
		mShareId = intent.getStringExtra("id");
		templateId = intent.getStringExtra("templateId");
		reqRedirectStatus = intent.getStringExtra("reqRedirectStatus");
		reqPutUrl = intent.getStringExtra("reqPutUrl");
	}

	private void setBtnRequestType() {
	}

	private void initImageViews() {
		mViewPager = (ViewPager) findViewById(R.id.images_slide_page);
		// The width is the smaller screen dimension and the height keeps a 3:2 ratio, e.g. 720 px
		// wide gives (int)(720 / 1.5) = 480 px high.
		int imageViewW = CommUtil.getMinScreenArgu(this);
		int imageViewH = (int) (imageViewW / 1.5f);
		mViewPager.getLayoutParams().width = imageViewW;
		mViewPager.getLayoutParams().height = imageViewH;
		// The enclosing layout takes the same height as the pager, so the slider area fits the
		// images exactly.
		findViewById(R.id.imagesLayout).getLayoutParams().height = imageViewH;

		mImageCircleViewGroup = (ViewGroup) findViewById(R.id.circle_images_layout);
		mSlideLayout = new SlideImageLayout(this);
	}

	@Override
	protected HashMap<String, String> getLoadParams() {
		// Both branches send the same share id, plus the logged-in user id; a null mShareId goes
		// out as the text "null" because String.valueOf(Object) is used.
		HashMap<String, String> params = new HashMap<String, String>();
		if (mShareType == 3) {
			params.put("id", String.valueOf(mShareId));
		}  else {
			params.put("id", String.valueOf(mShareId));
		}
		params.put("userId", ServiceUtil.getUserId(this));
		return params;
	}

	/**
	 * Rebuilds the slider from scratch on each call: it clears the old pages, recycles cached
	 * bitmaps, then makes one page and one dot per image; needLoading is passed through to
	 * SlideImageLayout for each page.
	 */
	private void showDetialImages(boolean needLoading) {
		int length = mGoodsInfo.getImgCount();
		if (mImagePageViewList == null) {
			mImagePageViewList = new ArrayList<View>();
		}
		mImagePageViewList.clear();
		initImageMap();
		// A fresh dot array replaces the old one, so onPageSelected never touches dots from a
		// previous image set.
		mImageCircleViews = new ImageView[length];
		mSlideLayout.setCircleImageLayout(length);
		mImageCircleViewGroup.removeAllViews();
		for (int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(mGoodsInfo.getImgsList(), i, needLoading, this));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleViews[i].setPadding(5, 5, 5, 5);
			mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// With zero images the loop adds nothing, so the pager gets an empty adapter and no dots
		// are shown.
		if (length == 0) {
			mImageCircleViewGroup.removeAllViews();
		}
		// A new adapter is set on each rebuild so the pager picks up the refreshed page list.
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());

	}

	private void initImageMap() {
		// The map is created lazily on first use; clearImageMap then recycles whatever the current
		// item's URLs still hold.
		if (mImageMap == null) {
			mImageMap = new HashMap<String, Bitmap>();
		}
		clearImageMap();
	}

	public void clearImageMap() {
		clearImageMap(null);
	}

	/**
	 * key names one URL whose bitmap is kept; null clears them all. Example: with URLs a, b, c and
	 * key b, the bitmaps for a and c are recycled and removed, and b stays. mGoodsInfo must be
	 * non-null once the map exists.
	 */
	public void clearImageMap(String key) {
		if (mImageMap != null) {
			int num = mGoodsInfo.getImgCount();
			String imgKey;
			Bitmap bitmap;
			for (int i = 0; i < num; i++) {
				imgKey = mGoodsInfo.getImageUrl(i);
				bitmap = mImageMap.get(imgKey);
				if ((key == null || !key.equals(imgKey)) && bitmap != null) {
					bitmap.recycle();
					mImageMap.remove(mGoodsInfo.getImageUrl(i));
				}
			}
		}
	}

	private void initRequestNumLimitView() {
		mRequestNumLimitView = (TextView) findViewById(R.id.requestNumLimit_tv);
		// Shows the item's maximum application count, formatted into requestNumLimitTitle.
		refreshRequestNumLimitView(mGoodsInfo.getMaxAppCount());
	}

	private void refreshRequestNumLimitView(int maxCount) {
		mRequestNumLimitView.setText(getString(R.string.requestNumLimitTitle, maxCount));
	}

	/* 默认分享内容 */
	@Override
	protected String getDefaultWeiboContent() {
		// The text joins three parts: a hint chosen by share type, the item title, and a link
		// containing the item id. Share types other than 1, 3 and 5 leave the hint and the link
		// empty.
		String info1 = "", info2 = mGoodsInfo.getTitle(), info3 = "";

		switch (mShareType) {
		case 3:
			info1 = getString(R.string.weiboHintRequest);
			info3 = String.format("http://www.goodsgift.example/donation?id=%1$d", mGoodsInfo.getId());
			break;
		case 1:
			// The owner gets the "share" hint and other viewers get the "look" hint.
			if (mIsMyself) {
				info1 = getString(R.string.weiboHintShare);
			} else {
				info1 = getString(R.string.weiboHintLook);
			}
			info3 = String.format("http://www.goodsgift.example/donation?id=%1$d", mGoodsInfo.getId());
			break;
		case 5:
			info1 = getString(R.string.weiboHintShare);
			info3 = String.format("http://www.goodsgift.example/donation?id=%1$d", mGoodsInfo.getId());
		default:
			break;
		}

		return getString(R.string.weiboDefaultInfo, info1, info2, info3);
	}

	private void cancelShare() {
		// Cancelling passes type 3 and ending passes type 2; both only take effect after the user
		// confirms the dialog.
		doEndShare(3, getString(R.string.cancelShareHint));
	}

	private void endShare() {
		doEndShare(2, getString(R.string.endShareHint));
	}

	/**
	 * Shows a confirm dialog; OK calls the base cancel with the given type and the "SHA" share
	 * code, and the cancel button does nothing.
	 */
	private void doEndShare(final int doEndSharetype, String endShareHint) {
		showAlertDialog(null, endShareHint, 0, getString(R.string.ok), getString(R.string.cancel), new OnDialogClickListener() {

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
	 * Nothing happens when mGoodsAction or the credit constants are null. Otherwise a failed check
	 * shows a warning and stops; a pass shows a fee notice whose OK opens the request screen.
	 */
	private void requestShare() {
		ConstantForCreditPointBean constantForCreditPointBean = ServiceUtil.getConstantForCreditPointBean(getApplicationContext());
		boolean isCanRequest = true;
		if (null != mGoodsAction && null != constantForCreditPointBean) {
			String message = "";
			// 信用分低于限制时不能申请
			if (mGoodsAction.getReputation() < constantForCreditPointBean.getLowRPCannotLE()) {
				isCanRequest = false;
				// Reputation below LowRPCannotLE blocks applying, whatever the daily count.
				message = "亲，信用达到 " + constantForCreditPointBean.getLowRPCannotLE() + "才能够申请此物品哦。";

			} else if (mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean.getLimitApplyTimes()
					&& mGoodsAction.getReputation() >= constantForCreditPointBean.getLowRPCannotLE()
					&& mGoodsAction.getReputation() < constantForCreditPointBean.getLowRP()) {
				// The daily limit blocks only mid-range users. Example: with LowRPCannotLE 60,
				// LowRP 80 and limit 3, reputation 70 with 4 applications today is blocked, while
				// reputation 85 passes this check.
				isCanRequest = false;
				message = "亲，您今天的申请次数已用完，明天再来吧！";
			}

			if (!isCanRequest) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				builder.setCancelable(true);
				builder.show();
			}

			if (isCanRequest) { // 符合申请的资格
				message = getString(R.string.feesTipsHint);
				// Users at or above LowRP who are past MaxApplyOneDay may still apply, but the
				// notice states the bean cost from getBeanForMaxApply.
				if (null != mGoodsAction && null != constantForCreditPointBean && mGoodsAction.getReputation() >= constantForCreditPointBean.getLowRP()
						&& mGoodsAction.getUserAppCountOneDay() > constantForCreditPointBean.getMaxApplyOneDay()) {
					message = "亲，您今天的申请次数已经用完，继续申请将消耗  " + constantForCreditPointBean.getBeanForMaxApply() + " 颗分享豆哦";
				}
				showAlertDialog(getString(R.string.tipsTitle), message, 0, getString(R.string.ok), getString(R.string.cancel),
						new OnDialogClickListener() {

							@Override
							public void onPositiveButtonClick() {
								// Opens the request form with request code 12, passing the title,
								// the item id as a string, and the share, template and redirect
								// extras this activity received.
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(), ShareRequestActivity.class);
								intent.putExtra("goodsName", mGoodsInfo.getTitle());
								intent.putExtra("goodsId", String.valueOf(mGoodsInfo.getId()));
								intent.putExtra("mShareId", mShareId);
								intent.putExtra("templateId", templateId);
								intent.putExtra("reqRedirectStatus", reqRedirectStatus);
								intent.putExtra("reqPutUrl", reqPutUrl);
								/* 去申请页面，给出之前填写的一些信息 */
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
		// Recycles the cached bitmaps before the activity is torn down.
		clearImageMap();
		super.onDestroy();
	}

	@Override
	protected void initSubData(Intent intent) {
	}

	@Override
	protected String getDataUrl() {

		return "https://www.goodsgift.example/service/donationDetail2_7";
	}

	@Override
	protected void initViews() {
		initTitle();
	}

	@Override
	protected void loadDataSucess() {
		showDetialInfo();
	}

	@Override
	protected boolean getRequstBtnState(boolean isMyself, int goodsState) {
		// State 1 in supplement mode enables the button only when the approval state is 4; in
		// plain mode it needs the owner or at least one remaining slot. State 6 is enabled for the
		// owner, state 8 always, and every other state stays disabled.
		boolean state = false;
		switch (goodsState) {
		case 1:
			if (checkRequstORShare()) {
				if (!checkRequstInfo())
					state = true;
			} else {
				/* 普通申请 */
				if (isMyself || getLastRequstNum() >= 1)
					state = true;
			}
			break;
		case 6:
			if (mIsMyself) {
				state = true;
			}
			break;
		case 8:
			state = true;
			break;
		default:
			break;
		}
		return state;
	}

	private int getLastRequstNum() {
		// Remaining slots are the max count minus refreshNum, floored at zero, e.g. max 5 and
		// refreshNum 7 gives 0.
		int lastCount = mGoodsInfo.getMaxAppCount() - mGoodsInfo.getRefreshNum();
		return (lastCount < 0) ? 0 : lastCount;
	}

	@Override
	protected String getRequestBtnText(int goodsState) {
		return mIsMyself ? getRequestBtnSelf(goodsState) : getRequestBtnOther(goodsState);
	}

	private String getRequestBtnSelf(int goodsState) {
		// States not listed keep shareCancel. In state 1 the label follows successful
		// applications: 0 gives cancel, equal to the donation count gives over, and anything else
		// gives end-share.
		int result = R.string.shareCancel;
		switch (goodsState) {
		case 0:
			result = R.string.shareChecking;
			break;
		case 1:
			if (mGoodsInfo.getAppSuccessNum() == 0) {
				result = R.string.shareCancel;
			} else if (mGoodsInfo.getAppSuccessNum() == mGoodsInfo.getDonationCount()) {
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

	private String getRequestBtnOther(int goodsState) {
		// States 6, 8 and unlisted ones keep request_now. In state 1 supplement mode, an app state
		// of "5" (trimmed) means cancelled, 4 asks for more information, and any other value means
		// already applied.
		int result = R.string.request_now;
		switch (goodsState) {
		case 0:
			result = R.string.shareChecking;
			break;
		case 1:
			if (checkRequstORShare()) {
				boolean state = false;
				if (null != mGoodsAction) {
					String appState = mGoodsAction.getAppState();
					state = null != appState && "5".equals(appState.trim());

				}
				if (state)
					result = R.string.requestHaveCancel;
				else if (checkRequstInfo())
					result = R.string.requestHave;
				else {
					result = R.string.shareInfoFull; // 需要申请者补充信息
				}
			} else {
				/* 普通申请 */
				if (getLastRequstNum() < 1) {
					result = R.string.requestLimitEnd;
				}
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
		// 判断是否需要补充信息
		return mGoodsInfo.isApplication();
	}

	protected boolean checkRequstInfo() {
		// 审批状态为4时需要申请者补充信息
		return 4 != mGoodsAction.getAppStateInt();
	}

	@Override
	protected String getShareNumInfo(int shareNum) {
		return getString(R.string.requestNumHint, shareNum);
	}

	/* -----------分享及申请相关方法开始----------- */

	@Override
	protected Activity getInstance() {
		return this;
	}

	@Override
	protected void shareORRequest() {
		// 用户已经登录
		if (!ServiceUtil.checkNeedLoad(ThemeDIYRequestDetailActivity.this)) {
			// Runs only when checkNeedLoad reports no login is needed. The owner is routed by
			// state flag: 1 ends or cancels, 6 confirms the order, 8 opens the supplement page.
			if (mIsMyself) {
				// 如果是自己的物品
				int goodsState = mGoodsInfo.getStateFlag();
				switch (goodsState) {
				case 1:
					// 通过状态
					if (mGoodsInfo.haveSharePart()) {
						// 已分享部分，只能结束分享
						endShare();
					} else {
						cancelShare();
					}
					break;
				case 6:
					// Any exception while building the order intent is printed instead of
					// propagating out of the button handler.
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

				// A non-owner goes to the request flow unless the approval state is 4, which sends
				// them to the supplement page instead.
				if (checkRequstInfo()) {

					requestShare();
				} else {
					toHTML();
				}
			}
		}
	}

	@Override
	protected void toHTML() {

		// For any value other than "1", including null, nothing opens.
		if ("1".equals(reqRedirectStatus)) {
			Intent intent = new Intent(getApplicationContext(), ThemeDIYSupplementActivity.class);
			intent.putExtra("url", reqPutUrl);
			intent.putExtra("mShareId", mShareId);
			intent.putExtra("templateId", templateId);
			startActivity(intent);
		}

	}

	/**
	 * Needs mRequestGoodsInfo, mRequestUserInfo and mAddress to be loaded; it opens the confirm
	 * screen with share type 54, order -1 and request code 13.
	 */
	private void sureOrder() {
		Intent intent = new Intent(getApplicationContext(), ShareSureActivity.class);
		intent.putExtra("shareType", 54);
		intent.putExtra("donationId", mGoodsInfo.getId());
		intent.putExtra("shareSureInfo1", mGoodsInfo.getTitle());
		String msg = getShareSureMsg();
		intent.putExtra("shareSureInfo2", msg);
		intent.putExtra("requestHelpId", String.valueOf(mRequestGoodsInfo.getId()));
		intent.putExtra("order", -1);
		intent.putExtra("detialAddr", mAddress.getDetialAddr());
		startActivityForResult(intent, 13);
	}

	private String getShareSureMsg() {
		// Fills the recipient's name, phone and address, plus the text describing who pays, into
		// shareSureMsg2.
		String msg = getString(R.string.shareSureMsg2, mRequestUserInfo.getRecipName2(), mRequestUserInfo.getRecipTel(), mRequestGoodsInfo.getDetailAddressBean()
				.getDetialAddr(), MyContents.GoodsState.getWhoPayInfo(this, mGoodsInfo.getWhoPays()));
		return msg;

	}

	@Override
	protected int getPraiseNoImg() {
		return R.drawable.praise1_no;
	}

	@Override
	protected int getPraiseHaveImg() {
		return R.drawable.praise1_have;
	}

	@Override
	protected void showDetialInfo() {
		showContentViews(true);
		showGoodsTitle();
		// initImageViews must run before showDetialImages, which uses the pager, the slide layout
		// and the dot group that it sets up.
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
		state = mGoodsInfo.getState(); // 获取该物品的状态
		setBtnRequestType();
	}

	private void showGoodsExtroInfo() {
		TextView goodsCountView = (TextView) findViewById(R.id.goodsCount_tv);
		goodsCountView.setText(getString(R.string.shareGoodsCount, mGoodsInfo.getDonationCount()));

		TextView goodsCityView = (TextView) findViewById(R.id.goodsCity_tv);
		String goodsCity = mAddress.getCityName();
		// The city line becomes visible only for a non-empty city; otherwise it keeps the
		// visibility defined in the layout.
		if (!TextUtils.isEmpty(goodsCity)) {
			goodsCityView.setVisibility(View.VISIBLE);
			goodsCityView.setText(getString(R.string.shareGoodsCity, goodsCity));
		}
	}

	@Override
	protected void refreshDetialInfo() {
		// A refresh updates only the share count and the button; the images and other sections are
		// left as they are.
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

	/**
	 * Serves the pre-built views from mImagePageViewList. Page identity is the view itself, and
	 * the default getItemPosition keeps pages where they are.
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
			((ViewPager) container).removeView(((View) object));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The same view instance is reused, so destroyItem must remove it before it can be
			// added again, because a view can have only one parent.
			View view = mImagePageViewList.get(position);
			((ViewPager) container).addView(view);
			return view;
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

	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int scrollState) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int whichPage) {
			// Marks the selected page's dot as checked and every other dot as unchecked, and tells
			// the slide layout the current page index.
			mSlideLayout.setPageIndex(whichPage);
			for (int i = 0; i < mImageCircleViews.length; i++) {
				mImageCircleViews[whichPage].setBackgroundResource(R.drawable.dot_checked);

				if (whichPage != i) {
					mImageCircleViews[i].setBackgroundResource(R.drawable.dot_unchecked);
				}
			}
		}
	}
}
