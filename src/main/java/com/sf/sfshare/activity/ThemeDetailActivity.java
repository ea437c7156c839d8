/*
 * Shows one event's detail page, identified by the "flagThemeId" intent extra. On create it sets
 * up the title and request button, then posts a detail request. Its success callback stores the
 * EventDetailInfoBean, reveals the content, bottom bar, comment list and image pager, and then
 * fetches comments ten per page. Most view and click code reads mEventDetailInfoBean, so it only
 * works after that callback has run. A self-reposting Runnable on monitorHandler slides the image
 * pager every four seconds until the pager is touched. A successful return from
 * ShareRequestActivity lowers the remaining count on screen without a reload.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.client.fmk.view.SlideImageLayout;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowCommentAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.CommentDataBean;
import com.sf.sfshare.bean.EventDetailInfoBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseEventDetail;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ParseUniversal;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeDetailActivity extends BaseActivity {
	
	/**
	 * Read from the "flagThemeId" extra in initData and sent as "activityId" by getThemeParams; it
	 * is null when the extra is absent.
	 */
	private String mActivityId;
	/**
	 * Assigned only in the success callback of loadThemeDetailData; later view setup, click
	 * handlers and request parameters dereference it.
	 */
	private EventDetailInfoBean mEventDetailInfoBean;
	
	private Button mRequestBtn;
	
	/**
	 * Message code that mHandler treats as a reply request; mHandler is passed to
	 * ShowCommentAdapter in showCommentList.
	 */
	private static final int MSG_REPLY = 0x1010;
	
	/**
	 * Request code passed to startActivityForResult for ShareRequestActivity and matched in
	 * onActivityResult.
	 */
	private final int REQUESTCODE_EVETNT_REQUEST = 10;
	
	/**
	 * Amount subtracted from the remaining count after a successful request; initData sets it to 1
	 * and nothing changes it afterwards.
	 */
	private int mRequestNum;
	
	//share 2 friend
	private Share2FriendManager mShare2FriendManager;
	
	//add&share layout
	protected View mAddShareLayout;
	protected Button mMoreBtn;
	
	//send flower
	protected Button mSendFlowerBtn;
	
	//send comment
	protected View mSendCommentLayout;
	protected EditText mCommentEText;
	
	//show comment LView
	private CustomListView mCommentLView;
	/**
	 * One-based page number sent as "sPage"; load-more increments it and a failed load rolls it
	 * back.
	 */
	private int mCommentPage;
	/**
	 * Seeded from the bean's comment count and incremented locally for each sent comment, so the
	 * header stays current without a reload.
	 */
	private int mCommentNum;
	/**
	 * Stays null until the first comment page arrives or a comment is sent; sent comments go in at
	 * index 0, and later pages are appended.
	 */
	private ArrayList<CommentDataBean> mCommentDataList;
	private ShowCommentAdapter mShowCommentAdapter;
	
	//change images ViewPager
	private ArrayList<View> mImagePageViewList = null;
	private HashMap<String, Bitmap> mImageMap = null;
	private ViewPager mViewPager = null;
	private ViewGroup mImageCircleViewGroup = null;
	private ImageView[] mImageCircleViews = null;
	private SlideImageLayout mSlideLayout = null;
	
	/**
	 * Sent as "pageSize"; a page shorter than this means no more pages remain, so the load-more
	 * view is hidden.
	 */
	private final int COMMENT_PAGE_COUNT = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_detail_layout);
		
		// initData must run before loadThemeDetailData, because getThemeParams reads mActivityId.
		initData();
		initView();
		loadThemeDetailData();
	}

	private void initData() {
		mActivityId = getIntent().getStringExtra("flagThemeId");
		
		mShare2FriendManager = new Share2FriendManager(this);
		
		mRequestNum = 1;
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// monitorThread reposts itself every 4000 ms, so the pending callback has to be removed
		// here or it keeps firing after the activity is gone.
		monitorHandler.removeCallbacks(monitorThread);
		clearImageMap(); 
	}
	
	private void initView() {
		initTitle();
		
		mRequestBtn = (Button) findViewById(R.id.request_btn);
		// Passes the loaded event's title and id with goods type 202; the outcome comes back to
		// onActivityResult under REQUESTCODE_EVETNT_REQUEST.
		mRequestBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ShareRequestActivity.class);
				
				intent.putExtra("goodsName", mEventDetailInfoBean.getTitle());
				intent.putExtra("goodsId", mEventDetailInfoBean.getActivityId());
				intent.putExtra("goodsType", 202);
				
				startActivityForResult(intent, REQUESTCODE_EVETNT_REQUEST);
			}
		});
	}

	private void initTitle() {
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText(R.string.eventDetailTitle);
	}
	
	//load events
	private  void showEventViews() {
		// The order below matters: initImageViews creates mSlideLayout and finds the pager before
		// showDetialImages uses them. Also, initShowCommentViews must set mCommentLView before
		// loadCommentList runs from the detail callback.
		findViewById(R.id.detailContentLayout).setVisibility(View.VISIBLE);
		
		showEventContent();
		
		refreshRequestViews();
		
		initAddShareViews();
		
		initSendFlowerViews();
		
		initSendCommentViews();
		
		initShowCommentViews();
		
		// Shows the count taken from the bean; refreshCommentList calls this again after each
		// local increment.
		showCommentNumInfos(mCommentNum);
		
		initImageViews();
		
		showDetialImages(true, mEventDetailInfoBean.getImgUrlList());
		
		// Starts the auto-slide timer only after the image page list is filled, because
		// setImageShowIndex reads its size.
		monitorHandler.post(monitorThread);
	}
	
	private void showEventContent() { 
		TextView countView = (TextView) findViewById(R.id.count_tv);
		countView.setText(getString(R.string.lastCountTitle, mEventDetailInfoBean.getRemainCount())); 
		
		TextView eventTitleView = (TextView) findViewById(R.id.EventTitle_tv);
		eventTitleView.setText(mEventDetailInfoBean.getTitle());
		
		TextView eventIntroInfoView = (TextView) findViewById(R.id.eventIntroInfo_tv);
		eventIntroInfoView.setText(mEventDetailInfoBean.getIntroduction());
	}
	
	private void refreshRequestViews() {
		// Also called from onActivityResult after the remaining count is lowered locally, so the
		// button and count text follow the new values.
		mRequestBtn.setEnabled(getRequestBtnEnable());
		mRequestBtn.setText(getRequestBntTxt());
		
		TextView countView = (TextView) findViewById(R.id.count_tv);
		countView.setText(getString(R.string.lastCountTitle, mEventDetailInfoBean.getRemainCount())); 
	}
	
	private boolean getRequestBtnEnable() {
		// Both conditions must hold: for example, a user who may still apply gets a disabled
		// button once the remaining count reaches 0.
		return mEventDetailInfoBean.isApplication() && mEventDetailInfoBean.getRemainCount() > 0;
	}
	
	private String getRequestBntTxt() {
		int result = R.string.request_now;
		// Any state outside 1 to 5 keeps the default request_now label. In state 2 with
		// isApplication true and a remaining count of 0 the label is stateEventNull; with
		// isApplication false it is stateHaveRequest.
		switch(mEventDetailInfoBean.getStateInt()) {
			case 1:
				result = R.string.stateFastStart;
			break;
			case 2:
				if (mEventDetailInfoBean.isApplication()) {
					if (mEventDetailInfoBean.getRemainCount() > 0) {
						result = R.string.request_now;
					} else {
						result = R.string.stateEventNull;
					}
				} else {
					result = R.string.stateHaveRequest;
				}
			break;
			case 3:
				result = R.string.stateOver;
			break;
			case 4:
				result = R.string.stateInvalid;
			break;
			case 5:
				result = R.string.stateInvalid;
			break;
		}
		return getString(result);
	}
	
	/*
	 * init- && show- images ViewPager
	 */
	private void initImageViews() {
		mViewPager = (ViewPager) findViewById(R.id.images_slide_page);
		// The pager takes the value from getMinScreenArgu as its width and two thirds of that as
		// its height; for example, 720 gives 720 by 480. The surrounding imagesLayout gets the
		// same height.
		int imageViewW = CommUtil.getMinScreenArgu(this);
		int imageViewH = (int) (imageViewW/(1.5f));
		mViewPager.getLayoutParams().width = imageViewW;
		mViewPager.getLayoutParams().height = imageViewH;
		
		View imagesLayout = findViewById(R.id.imagesLayout);
		imagesLayout.getLayoutParams().height = imageViewH;
		
		mImageCircleViewGroup = (ViewGroup) findViewById(R.id.circle_images_layout);
		// mSlideLayout builds the image pages and dots in showDetialImages and is told the
		// selected page in onPageSelected.
		mSlideLayout = new SlideImageLayout(this);
	}
	
	/*
	 * add comment && more 2 share layout
	 */
	protected void initAddShareViews() { 
		
		findViewById(R.id.bottomItemLayout).setVisibility(View.VISIBLE);
		mAddShareLayout = findViewById(R.id.addGoodsShare_layout);
		mAddShareLayout.setVisibility(View.VISIBLE);
		//1+ comment
		Button addCommentBtn = (Button)findViewById(R.id.addCommentBtn); 
		addCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the add/share bar for the input bar, clears any earlier text, then focuses
				// the field and opens the keyboard.
				mAddShareLayout.setVisibility(View.GONE);
				mSendCommentLayout.setVisibility(View.VISIBLE);
				mCommentEText.setText(null);
				mCommentEText.requestFocus();
				ServiceUtil.showSoftInput(ThemeDetailActivity.this, mCommentEText);
			}
		});
		
		mMoreBtn = (Button)findViewById(R.id.more_btn);
		mMoreBtn.setClickable(true);
		mMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShare2FriendManager.showShare2FriendDialog();
			}
		});
		
		Button addRelationBtn = (Button)findViewById(R.id.addRelation_btn);
		// The relation button in the shared bottom layout is hidden on this page.
		addRelationBtn.setVisibility(View.GONE);
	}
	
	/*
	 * send comment layout
	 */
	protected void initSendCommentViews() {
		mSendCommentLayout = findViewById(R.id.sendComment_layout);
		// The input bar starts hidden; the add/share bar shown by initAddShareViews is the resting
		// state, and cancel or a successful send returns to it.
		mSendCommentLayout.setVisibility(View.GONE);
		
		final Button sendCommentBtn = (Button) findViewById(R.id.sendComment_btn);
		sendCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at tap time so a second tap cannot post twice; both callbacks in
				// sendComment enable it again.
				sendCommentBtn.setEnabled(false);
				sendComment(sendCommentBtn, mCommentEText.getText().toString());
			}
		});
		
		Button cancelCommentBtn = (Button) findViewById(R.id.cancelComment_btn);
		cancelCommentBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSendCommentLayout.setVisibility(View.GONE);
				mAddShareLayout.setVisibility(View.VISIBLE);
				ServiceUtil.hintSoftInput(ThemeDetailActivity.this, mCommentEText);
			}
		});
		
		// The button listeners above read mCommentEText only when clicked, so assigning it after
		// them still works.
		mCommentEText = (EditText) findViewById(R.id.inputComment_et);
		mCommentEText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps send disabled while the field is empty; setText(null) after a send or
				// reply also goes through here and disables it.
				if (TextUtils.isEmpty(s)) {
					sendCommentBtn.setEnabled(false);
				} else {
					sendCommentBtn.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mCommentEText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Log.v("mCommentEText onFocusChange: " + hasFocus);
				// Closes the soft keyboard whenever the input loses focus.
				if (!hasFocus) {
					ServiceUtil.hintSoftInput(ThemeDetailActivity.this, mCommentEText);
				}
			}
		});
	}
	
	/*
	 * send flower
	 */
	protected void initSendFlowerViews() {
		mSendFlowerBtn = (Button) findViewById(R.id.flower_btn);
		// flower_btn is looked up by id and may be absent from the layout, so every use is guarded
		// by this null check.
		if (mSendFlowerBtn != null) {
			// The button is shown and wired only in state 2 when isCanSendFlower is true; in every
			// other case its layout defaults stand.
			if (mEventDetailInfoBean.getStateInt() == 2
					&& mEventDetailInfoBean.isCanSendFlower()) {
				mSendFlowerBtn.setVisibility(View.VISIBLE);
				mSendFlowerBtn.setEnabled(true);
				mSendFlowerBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSendCommentLayout.setEnabled(false);
						showLoadingDialog(true);
						sendFlower(1);
					}
				});
			}
			
			// Runs whether or not the listener was set, so an already-sent flower always leaves
			// the button disabled and relabelled.
			showSendFlowerBtn();
		}
	}
	
	private void sendFlower(int flower) {
		// On success the bean is marked as sent, and showSendFlowerBtn turns the button off for
		// good. On failure only the dialog is dismissed and the error reported, so the button
		// stays usable for another try.
		RequestObject sendFlowerRequest = new RequestObject(new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				dismissLoadingDialog();
				DialogUitl.showSendFlowerSuccessDialog(ThemeDetailActivity.this, 1);
				
				mEventDetailInfoBean.setHaveSendFlower(true);
				showSendFlowerBtn();
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				dismissLoadingDialog();
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
		};
		DataRequestControl.getInstance().requestData(
				sendFlowerRequest, "sendFlowerRequest", 
				"https://www.gift-portal.example/service/flower", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(ThemeDetailActivity.this, false), getsendFlowerParams(flower));
	}
	
	/**
	 * Sends the flower count as "amount" against the event id as "key", with the "ACTIVITY" type
	 * and an empty reason.
	 */
	protected HashMap<String, String> getsendFlowerParams(int flower) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		
		params.put("amount", String.valueOf(flower));
		params.put("type", "ACTIVITY");
		params.put("key", String.valueOf(mEventDetailInfoBean.getActivityId()));
		params.put("reason", "");
		
		return params;
	}
	
	protected void showSendFlowerBtn() {
		// Acts only once a flower has been sent; nothing here enables the button again.
		if(mSendFlowerBtn != null && mEventDetailInfoBean.isHaveSendFlower()) {
			mSendFlowerBtn.setEnabled(false);
			mSendFlowerBtn.setText(R.string.haveSendF);
		}
	}
	
	protected void sendComment(final Button sendCommentBtn, final String content) {
		showLoadingDialog();
		
		RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
			@Override
			public void sucess(ResultData result) {
				SubMesgRes msgbean = (SubMesgRes)result;
				// When showProps reports that it displayed something, the generic success toast
				// below is skipped.
				boolean propflag = ActionPropsUtil.showProps(getApplicationContext(), msgbean);
				
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
				ServiceUtil.hintSoftInput(ThemeDetailActivity.this, mCommentEText);
				mCommentEText.setText(null);
				// Uses the content captured when send was tapped, since the field has just been
				// cleared.
				refreshCommentList(content);
				if(!propflag) {
					CommUtil.showToast(getApplicationContext(), getString(R.string.commentSuccess));
				}
				mSendCommentLayout.setVisibility(View.GONE);
				mAddShareLayout.setVisibility(View.VISIBLE);
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				sendCommentBtn.setEnabled(true);
				dismissLoadingDialog();
				//check if contain illegal word who is prompt of failure in the failInfo
				if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
					ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				}
			}
		};
		DataRequestControl.getInstance().requestData(
				sendCommentRequest, "sendCommentRequest", "https://www.gift-portal.example/service/saveComment",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(ThemeDetailActivity.this, false),
				getSendCommentParams(content));                    
	}
	
	/**
	 * Uses the same key and type as getLoadCommentParams, so the posted comment belongs to the
	 * list this page loads.
	 */
	protected HashMap<String, String> getSendCommentParams(String content) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		
		params.put("key", String.valueOf(mEventDetailInfoBean.getActivityId()));
		params.put("type", getTypeCode());
		params.put("content", content);
		
		return params;
	}
	
	private void refreshCommentList(String content) {
		// Adds the comment locally from the current user's stored profile and the current time
		// instead of reloading. For example, a count of 12 shows 13 right after a send.
		mCommentNum++;
		CommentDataBean commentDataBean = new CommentDataBean();
		commentDataBean.setUserId(ServiceUtil.getUserId(ThemeDetailActivity.this));
		commentDataBean.setContent(content);
		commentDataBean.setUserName(ServiceUtil.getUserInfo(ThemeDetailActivity.this).getUserNikeName());
		commentDataBean.setUserImage(ServiceUtil.getUserInfo(ThemeDetailActivity.this).getUsrImg());
		commentDataBean.setCreateTm(ServiceUtil.getCurrentTimeStr());
		if(mCommentDataList == null) {
			mCommentDataList = new ArrayList<CommentDataBean>();
			// Creating the list here also hides the load-more view.
			mCommentLView.setLoadViewVisibility(View.GONE);
		}
		// Inserted at the top so the newest comment shows first, ahead of the server pages
		// appended after it.
		mCommentDataList.add(0, commentDataBean);
		
		showCommentList();
		showCommentNumInfos(mCommentNum);
	}
	
	protected void showCommentList() {
		// The adapter is created once, bound to mCommentLView and mHandler; later calls hand the
		// current list to changeDataList.
		if(mShowCommentAdapter == null) {
			mShowCommentAdapter = new ShowCommentAdapter(ThemeDetailActivity.this, mCommentDataList,
					mCommentLView, mHandler);
			mCommentLView.setAdapter(mShowCommentAdapter);
		} else {
			mShowCommentAdapter.changeDataList(mCommentDataList);
		}
	}
	
	protected void showCommentNumInfos(int commentNum) {
		TextView numCommentView = (TextView) findViewById(R.id.numComment_tv);
		numCommentView.setText(getString(R.string.commentNumHint, commentNum));
	}
	
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses any waiting view for every message, before the message code is checked.
			WaitingManagerUtil.dismissWaitingView(ThemeDetailActivity.this);
			
			switch (msg.what) {
			case MSG_REPLY:
				mAddShareLayout.setVisibility(View.GONE);
				mSendCommentLayout.setVisibility(View.VISIBLE);
				mCommentEText.setFocusable(true);
				mCommentEText.requestFocus();
				// The prefix is the answer string, then msg.obj, then a colon; for an obj of "x"
				// it reads answer text followed by "x:".
				String replyStr = getResources().getString(R.string.answer)
						+ msg.obj + ":";
				mCommentEText.setText(null);
				// The field was just cleared, so the selection normally sits at 0; a start of -1
				// (no selection) or one past the end falls back to append.
				int index = mCommentEText.getSelectionStart();
				Editable edit = mCommentEText.getText();
				if (index < 0 || index > edit.length()) {
					edit.append(replyStr);
				} else {
					edit.insert(index, replyStr);
				}
				ServiceUtil.showSoftInput(ThemeDetailActivity.this, mCommentEText);
				break;
			default:
				break;
			}
		}
	};
	
	/*
	 * load theme detail data
	 */
	private void loadThemeDetailData() {
		RequestObject request = new RequestObject(new ParseEventDetail()) {
			@Override
			public void sucess(ResultData result) {
				WaitingManagerUtil.dismissWaitingView(ThemeDetailActivity.this);
				
				mEventDetailInfoBean = (EventDetailInfoBean) result;
				
				StringBuffer buf = new StringBuffer();
				String content = mEventDetailInfoBean.getIntroduction();
				int contentLen = 40;
				// Keeps at most the first 40 characters of the introduction and adds "..." only
				// when it was longer. For example, 55 characters become 40 plus "...", while 30
				// characters stay unchanged.
				buf.append(content.substring( 0, content.length() < contentLen ? content.length() : contentLen));
				buf.append(content.length() > contentLen ? "..." : "");
				// getThemeId must hold a decimal integer, since Integer.parseInt throws
				// NumberFormatException otherwise.
				mShare2FriendManager.initData(getWeiboContent(mEventDetailInfoBean.getTitle() + buf.toString()),
						mEventDetailInfoBean.getImgUrl(0), 
						mEventDetailInfoBean.getTitle(), buf.toString(), 
						0,
						Integer.parseInt(mEventDetailInfoBean.getThemeId()));
				// Must be set before showEventViews, because that method displays mCommentNum.
				mCommentNum = mEventDetailInfoBean.getCommentNum();
				
				showEventViews();
				
				// Runs after showEventViews because the comment callbacks use mCommentLView, which
				// initShowCommentViews sets.
				loadCommentList();
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				// On failure the content layout stays hidden, and only the reload layout is shown.
				showNoData();
			}
		};
		DataRequestControl.getInstance().requestData(
				request, "activityDetailRequest", "https://www.gift-portal.example/service/activityDetail", DataConfig.CON_TYPE_POST, 
				ServiceUtil.getHead(ThemeDetailActivity.this, false),                     
				getThemeParams());                      
	}
	
	protected HashMap<String, String> getThemeParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		params.put("userId", ServiceUtil.getUserId(ThemeDetailActivity.this));
		params.put("ticket", ServiceUtil.getTicket(ThemeDetailActivity.this));
		// mActivityId goes in as given, including when it is null.
		params.put("activityId", mActivityId);
		
		return params;
	}
	
	private void showNoData() {
		WaitingManagerUtil.dismissWaitingView(ThemeDetailActivity.this);
		findViewById(R.id.reloadItemLayout).setVisibility(View.VISIBLE);
	}

	//init show comments ListView
	protected void initShowCommentViews() {
		mCommentPage = 1;
		mCommentLView = (CustomListView) findViewById(R.id.commentLView);
		// Turning off focus on the list keeps it from taking focus through touch.
		mCommentLView.clearFocus();
		mCommentLView.setFocusable(false);
		mCommentLView.setFocusableInTouchMode(false);
		mCommentLView.setNeedCalcuH(true);
		mCommentLView.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// Moves to the next page before requesting it; the Fail callback in
				// loadCommentList undoes this increment.
				mCommentPage++;
				loadCommentList();
			}
		});
	}
	
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// The selected dot gets dot_checked and every other dot gets dot_unchecked, and the
			// slide layout is told the new index.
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
	 * Set once the timer has waited long enough since start or since the last touch; while false,
	 * ticks only count up.
	 */
	private boolean animationLogo = false;
	/**
	 * Counts timer ticks and is capped at TOUCH_TIME_UNIT + 1. Starting at 1, the third tick is
	 * the first to slide; after a touch resets it to 0, the fourth tick is.
	 */
	private int touchTimeIndex = 1;
	private final int TOUCH_TIME_UNIT = 2;
	Handler monitorHandler = new Handler();
	Runnable monitorThread = new Runnable() {
		@Override
		public void run() {
			// The trace runs 1 to 2 to 3: only when the index is above 2 does sliding turn on. The
			// cap below keeps it at 3 from then on.
			if(TOUCH_TIME_UNIT < touchTimeIndex) {
				animationLogo = true;
			}
			touchTimeIndex++;
			touchTimeIndex = touchTimeIndex > TOUCH_TIME_UNIT ? (TOUCH_TIME_UNIT + 1) : touchTimeIndex;
			
			//start image show animation
			if(animationLogo) {
				setImageShowIndex();
			}
			
			// Reposts every 4000 ms for as long as the activity lives; onDestroy removes it.
			monitorHandler.postDelayed(monitorThread, 4000);
		}
	};
	
	private void setStopImageAnimation() {
		// Called from the pager's touch listener, so any touch stops sliding and restarts the
		// count.
		touchTimeIndex = 0;
		animationLogo = false;
	}
	
	private int imageShowIndex = -1;
	private boolean moveDirection = true;
	/**
	 * Slides back and forth between the ends. With 3 images the pages go 0, 1, 2, 1, 0, 1; the
	 * direction flips only when the current page is the first or the last.
	 */
	private void setImageShowIndex() {
		int count = mImagePageViewList.size();
		int nowIndex = mViewPager.getCurrentItem();
		if (nowIndex == 0) {
			moveDirection = true;
		} else if(nowIndex == (count - 1)) {
			moveDirection = false;
		}
		
		if(moveDirection) {
			imageShowIndex = ++nowIndex;
		} else {
			imageShowIndex = --nowIndex;
		}
		mViewPager.setCurrentItem(imageShowIndex);
	}
	
	/**
	 * Pages are the prebuilt views in mImagePageViewList. instantiateItem adds the view for a
	 * position to the pager, destroyItem removes it, and isViewFromObject compares identity.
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
			View view = mImagePageViewList.get(position);
			((ViewPager) container).addView(view);
			return view;
		}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no state of its own across recreation.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public void finishUpdate(View arg0) {
		}
	}
	
	private void showDetialImages(boolean needLoading, final ArrayList<String> urls) {
		// A null URL list is treated like an empty one, giving no pages and no dots.
		int length = (urls == null) ? 0 : urls.size();
		
		if (mImagePageViewList == null) {
			mImagePageViewList = new ArrayList<View>();
		}
		// Cleared before it is rebuilt, so repeated calls do not pile up pages.
		mImagePageViewList.clear();
		
		initImageMap();
		
		// One dot per URL, filled in the same loop as the pages so dot i matches page i.
		mImageCircleViews = new ImageView[length];
		mSlideLayout.setCircleImageLayout(length);
		
		mImageCircleViewGroup.removeAllViews();
		
		for(int i = 0; i < length; i++) {
			mImagePageViewList.add(mSlideLayout.getSlideImageLayout(urls, i, needLoading, this));
			mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
			mImageCircleViews[i].setPadding(5, 5, 5, 5);
			mImageCircleViewGroup.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		// With a single image there is nothing to switch between, so the lone dot is removed.
		if (length == 1) {
			mImageCircleViewGroup.removeAllViews();
		}
		
		// A fresh adapter makes the pager read the rebuilt page list.
		mViewPager.setAdapter(new SlideImageAdapter());
		mViewPager.setOnPageChangeListener(new ImagePageChangeListener());
		
		//OnTouchListener to stop image show animation
		View.OnTouchListener listener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setStopImageAnimation();
				// Returns false so the pager still receives the event and handles swipes.
				return false;
			}
		};
		mViewPager.setOnTouchListener(listener);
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

	public void clearImageMap(String key) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request branch acts: the bean no longer allows applying, and the count drops by
		// mRequestNum, for example from 5 to 4. refreshRequestViews then disables the button.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
		} else if(requestCode == REQUESTCODE_EVETNT_REQUEST && resultCode == Activity.RESULT_OK) {
			mEventDetailInfoBean.setApplication(false);
			mEventDetailInfoBean.setRemainCount(mEventDetailInfoBean.getRemainCount() - mRequestNum);
			refreshRequestViews();
		}
	}
	
	private String getWeiboContent(String info) {
		// Appends the site link and the download text, the download URL and the user id after the
		// passed info, in that order.
		String infoWeibo = new StringBuilder(getString(R.string.weibo_theme_detail))
		.append("http://www.gift-portal.example").toString();
		String downloadWeibo = new StringBuilder(getString(R.string.weibo_info_download))
		.append(Share2FriendManager.download_url).append(ServiceUtil.getUserId(this)).toString();
		String weiboContent = new StringBuilder(info)
		.append(infoWeibo).append(downloadWeibo).toString();

		return weiboContent;
	}
	
	//load comment list
	protected void loadCommentList() {
		RequestObject loadCommentRequest = new RequestObject(new ParseUniversal(CommentDataBean.class)) {
			@Override
			public void sucess(ResultData result) {
				// Runs first on both outcomes, so the waiting layout and the load-more spinner
				// always close.
				dimissWaitingLoadCommentViews();
				CommListResultData<CommentDataBean> resultData = (CommListResultData<CommentDataBean>) result;
				
				// For example, a page of 7 comments against a page size of 10 hides the load-more
				// view for good.
				if(resultData.getDataCount() < COMMENT_PAGE_COUNT) {
					mCommentLView.setLoadViewVisibility(View.GONE);
				}
				
				if(mCommentDataList == null) {
					// The first page is adopted as is and may be null; later pages are appended,
					// and a null page is skipped.
					mCommentDataList = resultData.getDataList();
				} else {
					ArrayList<CommentDataBean> moreDataList = resultData.getDataList();
					if(moreDataList != null) {
						mCommentDataList.addAll(moreDataList);
					}
				}
				showCommentList();
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				dimissWaitingLoadCommentViews();
				// A failed load-more asks for the same page next time.
				if(mCommentPage > 1) {
					// Only load-more pages roll back, so the next onLoad asks for the page that
					// failed; page 1 stays at 1.
					mCommentPage--;
				}
			}
		};

		DataRequestControl.getInstance().requestData(
				loadCommentRequest, "loadCommentRequest", "https://www.gift-portal.example/service/getComments",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(ThemeDetailActivity.this, false),
				getLoadCommentParams());                    
	}
	
	private void dimissWaitingLoadCommentViews() {
		// Hides the waiting layout shown before the first comment page and tells the list that any
		// load-more has finished.
		findViewById(R.id.waitingLoadCommentLayout).setVisibility(View.GONE);
		if (mCommentLView != null) {
			mCommentLView.onLoadComplete();
		}
	}
	
	protected HashMap<String, String> getLoadCommentParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		
		// Unlike the other requests, this one sends no userId or ticket.
		params.put("key", String.valueOf(mEventDetailInfoBean.getActivityId()));
		params.put("type", getTypeCode());
		params.put("sPage", String.valueOf(mCommentPage));
		params.put("pageSize", String.valueOf(COMMENT_PAGE_COUNT));
		
		return params;
	}
	
	private String getTypeCode() {
		// Shared by comment sending and loading, so both refer to the same kind of target.
		return "ACTIVITY";
	}

}
