/*
 * Shows another user's profile page and lets the viewer message, chat with, befriend or report
 * that user. onCreate binds the views, reads the profile passed in the launching Intent and draws
 * it at once. Each onResume then posts a user-center request. Its parsed UserData either fills a
 * business layout (when userType is BUSINESS) or is copied into mUserInfo and redraws the common
 * layout. The friend request uses its own RequestObject whose callbacks reach the UI through
 * mHandler, and the shared onClick routes buttons and panels to other screens.
 */
package com.sf.sfshare.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.CreditReportActivity;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.activity.SentiMentActivity;
import com.sf.sfshare.activity.ShowGoodsActivity;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.SimpleGoodsInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIconCorner;
import com.sf.sfshare.parse.ParseUserInfo;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.usercenter.bean.UserData;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements OnClickListener so one onClick, keyed on view id, serves every view registered with
 * setOnClickListener(this); the three share thumbnails use OnShareImgClickEvent instead.
 */
public class HisUserPageActivity extends BaseActivity implements View.OnClickListener {

	// 标题
	private TextView mTitleView;
	private Button bt_back;
	private Button bt_report;

	// 底部按钮
	private LinearLayout ll_send_message;
	private LinearLayout ll_send_chat;
	private LinearLayout ll_add_friend;

	// 名片
	private LinearLayout ll_his_user_page;
	private TextView tv_username;
	private UserIconCorner rl_userIcon;
	private LinearLayout ll_level_img_layout;
	private TextView tv_comefrom;
	private ReputationView reputationView;
	private TextView tv_share_declaration;

	// 申请与分享
	private LinearLayout ll_apply, ll_share;
	private TextView tv_apply_num, tv_share_num;

	// 属性
	private LinearLayout ll_sentiment, ll_contribution, ll_active, ll_effect;
	private TextView sentiment, contribution, active, effect;
	// 商家用户页
	private LinearLayout ll_shop_user_page;
	private ImageView iv_shop_user_icon;
	private TextView tv_shop_username;
	private LinearLayout ll_shop_addr;
	private LinearLayout ll_shop_share;
	private TextView tv_shop_comefrom;
	private LinearLayout ll_shop_share_img;
	private TextView tv_shop_share_num;
	private ImageView iv_shop_shareImage1;
	private ImageView iv_shop_shareImage2;
	private ImageView iv_shop_shareImage3;
	private Button bt_shop_send_message;
	private ImageView iv_shop_flag;

	/**
	 * Recent shares of a business user, taken from mUserData and drawn by showShareImages into
	 * three thumbnail slots.
	 */
	private ArrayList<SimpleGoodsInfoBean> simpleSHAInfoList;
	/**
	 * Shop link from the user-center response; the shop address row opens it only when it is
	 * non-blank.
	 */
	private String mShopUrl = "";
	private String mFromCity = "";


	/**
	 * Profile being shown; initData makes it non-null, and bindingDataToCommomUserPageView writes
	 * server values into it before each redraw.
	 */
	private UserInfoBean mUserInfo;

	private UserData mUserData;
	/**
	 * Starts from the isFriend extra, then is replaced by the server's isFriend string on each
	 * common-page load.
	 */
	private boolean mIsFriend;

	/**
	 * True when the logged-in user id equals the shown profile's id, as set in initData.
	 */
	private boolean mIsMyself;

	private SendMsgManager mSendMsgManager;

	private final static int MSG_APPLY_SUCCESS = 1;
	private final static int MSG_APPLY_FAIL = 2;
	
	private AsyncImageLoader mImageLoader = new AsyncImageLoader();
	/**
	 * Level detail from the latest server response; showUserInfoDataView prefers it over the one
	 * stored in mUserInfo.
	 */
	private UserLevelDetailBean userLevelDetail;

	/**
	 * Chat target, either from the launching Intent or, for a friend, built from mUserInfo after
	 * loading; the chat button does nothing while it is null.
	 */
	private FriendinfoBean myFriendinfoBean;

	/**
	 * Ends the loading dialog opened by applyFriend and shows the outcome as a toast; on failure
	 * it also enables the add-friend button again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissLoadingDialog();
			switch (msg.what) {
			case MSG_APPLY_SUCCESS:
				CommUtil.showToast(HisUserPageActivity.this,
						getString(R.string.add_friend_tip));
				break;

			case MSG_APPLY_FAIL:
				ll_add_friend.setEnabled(true);
				CommUtil.showToast(HisUserPageActivity.this,
						getString(R.string.add_friend_fail));
				break;
			}
		}
	};

	/**
	 * Set while a user-center request is running so repeated onResume calls do not post a second
	 * one; both callbacks clear it.
	 */
	private boolean isLoadingUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initViews must find the views before initData may toggle the friend
		// buttons, and initUserInfo reads the mUserInfo that initData makes non-null. The waiting
		// view stays up until the user-center request started in onResume answers.
		setContentView(R.layout.activity_his_user_page);
		WaitingManagerUtil.showWaitingView(this);
		initViews();
		initData();
		initUserInfo();
	}

	private void initData() {
		Intent intent = getIntent();

		// userInfo, isFriend and myFriendinfoBean all come from the launching Intent, and each may
		// be absent.
		mUserInfo = (UserInfoBean) intent
				.getSerializableExtra("userInfo");
		mIsFriend = intent.getBooleanExtra("isFriend", false);
		myFriendinfoBean = (FriendinfoBean) intent
				.getSerializableExtra("myFriendinfoBean");

		// A missing profile falls back to an empty bean so later getters on mUserInfo have an
		// object to call.
		if (mUserInfo == null) {
			if (mIsMyself) {
				mUserInfo = ServiceUtil.getUserInfo(this);
			} else {
				mUserInfo = new UserInfoBean();
			}
		}
		mIsMyself = ServiceUtil.getUserId(getApplicationContext()).equals(
				mUserInfo.getUserId());

		// Only a known friend gets the chat button now; otherwise the buttons keep their layout
		// state until the server answers.
		if (!mIsMyself && mIsFriend) {
			showFriendRelationStateView(mIsFriend);
		}
	}

	private void initViews() {

		mTitleView = (TextView) findViewById(R.id.title_tv);
		mTitleView.setText("个人主页");

		bt_back = (Button) findViewById(R.id.left_btn);
		bt_report = (Button) findViewById(R.id.right3_btn);
		bt_back.setBackgroundResource(R.drawable.back_bg);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);

		bt_report.setBackgroundResource(R.drawable.transpColor);
		bt_report.setText(getString(R.string.report));
		bt_report.setVisibility(View.VISIBLE);
		bt_report.setTextColor(getResources().getColor(R.color.color_white));
		bt_report.setOnClickListener(this);

		initCommonUserPageView();
		initShopUserPageView();
	}

	private void initShopUserPageView() {
		ll_shop_user_page = (LinearLayout) findViewById(R.id.ll_shop_user_page);
		// Business layout is hidden here and shown only by bindingDataToShopUserpageView.
		ll_shop_user_page.setVisibility(View.GONE);

		iv_shop_user_icon = (ImageView) findViewById(R.id.iv_shop_user_icon);
		tv_shop_username = (TextView) findViewById(R.id.tv_shop_username);

		iv_shop_flag = (ImageView) findViewById(R.id.iv_shop_flag);
		tv_shop_comefrom = (TextView) findViewById(R.id.tv_shop_comefrom);
		tv_shop_share_num = (TextView) findViewById(R.id.tv_shop_share_num);

		ll_shop_share = (LinearLayout) findViewById(R.id.ll_shop_share);
		ll_shop_addr = (LinearLayout) findViewById(R.id.ll_shop_addr);
		bt_shop_send_message = (Button) findViewById(R.id.bt_shop_send_message);

		ll_shop_share.setOnClickListener(this);
		ll_shop_addr.setOnClickListener(this);
		bt_shop_send_message.setOnClickListener(this);

		ll_shop_share_img = (LinearLayout) findViewById(R.id.ll_shop_share_img);
		iv_shop_shareImage1 = (ImageView) findViewById(R.id.iv_shop_share_image1);
		iv_shop_shareImage2 = (ImageView) findViewById(R.id.iv_shop_share_image2);
		iv_shop_shareImage3 = (ImageView) findViewById(R.id.iv_shop_share_image3);
	}

	private void initCommonUserPageView() {
		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_userIcon = (UserIconCorner) findViewById(R.id.rl_userIcon);

		ll_level_img_layout = (LinearLayout) findViewById(R.id.ll_level_img_layout);
		tv_comefrom = (TextView) findViewById(R.id.tv_comefrom);
		tv_share_declaration = (TextView) findViewById(R.id.tv_share_declaration);
		ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
		ll_send_message.setOnClickListener(this);
		
		ll_send_chat = (LinearLayout) findViewById(R.id.ll_send_chat);
		ll_send_chat.setOnClickListener(this);
		
		ll_add_friend = (LinearLayout) findViewById(R.id.ll_add_friend);
		ll_add_friend.setOnClickListener(this);
		
		
		reputationView = (ReputationView) findViewById(R.id.reputationView);
		reputationView.setOnClickListener(this);

		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);

		tv_apply_num = (TextView) findViewById(R.id.tv_apply_num);
		tv_share_num = (TextView) findViewById(R.id.tv_share_num);

		ll_apply.setOnClickListener(this);
		ll_share.setOnClickListener(this);

		sentiment = (TextView) findViewById(R.id.sentiment);
		contribution = (TextView) findViewById(R.id.contribution);
		active = (TextView) findViewById(R.id.active);
		effect = (TextView) findViewById(R.id.effect);

		ll_sentiment = (LinearLayout) findViewById(R.id.ll_sentiment);
		ll_contribution = (LinearLayout) findViewById(R.id.ll_contribution);
		ll_active = (LinearLayout) findViewById(R.id.ll_active);
		ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
		
		ll_sentiment.setOnClickListener(this);
		ll_contribution.setOnClickListener(this);
		ll_active.setOnClickListener(this);
		ll_effect.setOnClickListener(this);
		ll_his_user_page = (LinearLayout) findViewById(R.id.ll_his_user_page);
		// Common layout also starts hidden, so neither page shows until the user-center response
		// picks one.
		ll_his_user_page.setVisibility(View.GONE);
	}

	/**
	 * Fills the business layout from mUserData. A blank city shows 保密 and a blank donation count
	 * shows 0; other values are trimmed. showShareImages runs last so it sees the share list
	 * stored here.
	 */
	private void bindingDataToShopUserpageView() {
		ll_shop_user_page.setVisibility(View.VISIBLE);

		if (mUserData != null) {
			mShopUrl = mUserData.getShopUrl();
			simpleSHAInfoList = mUserData.getSimpleSHAInfo();
			UserInfoBean userInfo = mUserData.getUserInfo();
			if (userInfo != null) {
				tv_shop_username.setText(userInfo.getTrueName());
				String iconUrl = userInfo.getUsrImg();
				if (iconUrl == null || "".equals(iconUrl.trim())) {
					iv_shop_user_icon.setImageResource(R.drawable.avatar1);
				} else {
					ServiceUtil.loadUserIconRound(iconUrl, iv_shop_user_icon);
				}
			}

			String str = mUserData.getFromCity();
			if (str == null || "".equals(str.trim())) {
				str = "保密";
			} else {
				str = str.trim();
			}
			tv_shop_comefrom.setText(str);

			str = mUserData.getDonationNum();
			if (str == null || "".equals(str.trim())) {
				str = "0";
			} else {
				str = str.trim();
			}
			tv_shop_share_num.setText(str);
		}

		showShareImages();
	}

	/**
	 * Maps list positions 0, 1 and 2 onto the three thumbnail views. A null or empty list hides
	 * the whole strip, while a null entry or blank image URL hides only its slot. For example, two
	 * items with URLs show slots one and two and leave slot three as laid out.
	 */
	private void showShareImages() {
		if (simpleSHAInfoList == null || simpleSHAInfoList.size() <= 0) {
			ll_shop_share_img.setVisibility(View.GONE);
			return;
		}

		ll_shop_share_img.setVisibility(View.VISIBLE);
		for (int i = 0; i < simpleSHAInfoList.size(); i++) {
			SimpleGoodsInfoBean simpleGoodsInfoBean = simpleSHAInfoList.get(i);
			ImageView imageView = null;
			if (i == 0) {
				imageView = iv_shop_shareImage1;
			} else if (i == 1) {
				imageView = iv_shop_shareImage2;
			} else if (i == 2) {
				imageView = iv_shop_shareImage3;
			}
			if (simpleGoodsInfoBean == null) {
				imageView.setVisibility(View.GONE);
				continue;
			}
			String url = simpleGoodsInfoBean.getImgUrl();
			if (url == null || "".equals(url.trim())) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				ServiceUtil.loadGoodsImage(url, imageView);
				imageView.setOnClickListener(new OnShareImgClickEvent(
						simpleGoodsInfoBean));
			}
		}
	}

	/**
	 * Holds one share item so a thumbnail tap opens its detail screen; a null item or blank id
	 * makes the tap do nothing.
	 */
	private class OnShareImgClickEvent implements View.OnClickListener {

		SimpleGoodsInfoBean simpleGoodsInfoBean;

		public OnShareImgClickEvent(SimpleGoodsInfoBean simpleGoodsInfoBean) {
			this.simpleGoodsInfoBean = simpleGoodsInfoBean;
		}

		@Override
		public void onClick(View v) {
			if (simpleGoodsInfoBean == null) {
				return;
			}
			String shareId = simpleGoodsInfoBean.getId();
			int shareType = simpleGoodsInfoBean.getShareType();
			if (shareId == null || "".equals(shareId.trim())) {
				return;
			}

			Intent intent = new Intent();
			// Share type 8 goes to BusinessDetailActivity and any other type to
			// DetailMainActivity; both receive the same shareId extra.
			if (8 == shareType) {
				intent.setClass(getApplicationContext(),
						BusinessDetailActivity.class);
				intent.putExtra("shareId", shareId);
			} else {
				// 分享详情
				intent.setClass(getApplicationContext(),
						DetailMainActivity.class);
				intent.putExtra("shareId", shareId);
			}
			startActivity(intent);
		}

	}

	/**
	 * Draws the profile passed in the Intent right away, before server data arrives; the icon also
	 * receives the avoid-audit flag.
	 */
	private void initUserInfo() {
		tv_username.setText(mUserInfo.getUserNikeName());
		rl_userIcon.createView(mUserInfo.getUsrImg(), mUserInfo.isAvoidAudit());

		String str = mUserInfo.getDeclaration();
		if (TextUtils.isEmpty(str)) {
			tv_share_declaration.setText("");
		} else {
			tv_share_declaration.setText(str);
		}

		showUserInfoDataView();
	}

	/**
	 * Redraws labels and counters from mUserInfo, so it runs again after server values are copied
	 * in.
	 */
	private void showUserInfoDataView() {
		String str = mUserInfo.getComeFrom();
		if (TextUtils.isEmpty(str)) {
			tv_comefrom.setText("");
			tv_comefrom.setVisibility(View.GONE);
		} else {
			tv_comefrom.setText("来自" + str);
			tv_comefrom.setVisibility(View.VISIBLE);
		}

		str = mUserInfo.getDeclaration();
		if (TextUtils.isEmpty(str)) {
			str = "";
			tv_share_declaration.setText(str);
		} else {
			tv_share_declaration.setText(str);
		}

		str = "";
		// The server's level detail wins once loaded. A missing detail or blank level becomes 0,
		// so level "3" calls initLevelIcon(layout, 3, 0) and no detail calls it with 0. The level
		// must be an integer string for Integer.parseInt.
		UserLevelDetailBean detail = userLevelDetail != null ? userLevelDetail
				: mUserInfo.getUserLevelDetail();
		if (detail != null) {
			str = detail.getLevel();
		}
		if (str == null || "".equals(str.trim())) {
			str = "0";
		}

		LevelUtil levelUtil = new LevelUtil();
		levelUtil.initLevelIcon(ll_level_img_layout, Integer.parseInt(str), 0);

		tv_apply_num.setText(String.valueOf(mUserInfo.getApplyNum()));
		tv_share_num.setText(String.valueOf(mUserInfo.getShareNum()));

		str = String.valueOf(mUserInfo.getPopularity());
		sentiment.setText(str);

		str = String.valueOf(mUserInfo.getContribution());
		contribution.setText(str);

		str = String.valueOf(mUserInfo.getActive());
		active.setText(str);

		str = String.valueOf(mUserInfo.getInfluence());
		effect.setText(str);
	}

	/**
	 * Shows exactly one of the chat and add-friend buttons.
	 */
	private void showFriendRelationStateView(boolean isFriend) {
		if (isFriend) {
			ll_send_chat.setVisibility(View.VISIBLE);
			ll_add_friend.setVisibility(View.GONE);
		} else {
			ll_send_chat.setVisibility(View.GONE);
			ll_add_friend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Disables the add-friend button before sending so repeated taps cannot post duplicate
	 * requests; either callback enables it again. The loading dialog has an empty title and can be
	 * cancelled.
	 */
	private void applyFriend() {
		ll_add_friend.setEnabled(false);
		String title = "";
		String hint = getString(R.string.loading_hint);
		boolean cancel = true;
		showLoadingDialog(title, hint, cancel);
		applyFriendRequest();
	}

	private void applyFriendRequest() {
		// Builds a one-off request whose callbacks post MSG_APPLY_SUCCESS or MSG_APPLY_FAIL to
		// mHandler; failures also go to ServiceUtil.doFail with their code and message.
		RequestObject applyFriendRequest = new RequestObject(
				new RemoveMsgBySubParser()) {

			@Override
			public void sucess(ResultData result) {
				mHandler.sendEmptyMessage(MSG_APPLY_SUCCESS);
				ll_add_friend.setEnabled(true);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ll_add_friend.setEnabled(true);
				mHandler.sendEmptyMessage(MSG_APPLY_FAIL);
				ServiceUtil.doFail(failCode, failInfo,
						HisUserPageActivity.this.getApplicationContext());
			}
		};

		String url = "https://www.app-host.example/service/addFriend";
		DataRequestControl.getInstance().requestData(applyFriendRequest,
				"applyFriendRequest", url, DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getApplyFriendRequestParams());
	}

	protected HashMap<String, String> getApplyFriendRequestParams() {
		// The viewer's ticket and id identify the sender, and friendUserId names the profile
		// owner.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(HisUserPageActivity.this));
		params.put("userId", ServiceUtil.getUserId(HisUserPageActivity.this));
		params.put("friendUserId", mUserInfo.getUserId());
		return params;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps counts and friend state current after returning from
		// other screens; isLoadingUserInfo drops calls made while a load is running.
		loadUserInfoData();
	}

	/**
	 * 是否是商家用户
	 */
	private boolean isShopUser(UserData userData) {
		// Null data, or any type other than BUSINESS with surrounding spaces ignored, counts as a
		// common user.
		boolean flag = false;
		if (userData != null) {
			String userType = userData.getUserType();
			if (userType != null && "BUSINESS".equals(userType.trim())) {
				flag = true;
			}
		}
		return flag;
	}

	// 用户信息接口
	private final RequestObject mLoadUserInfoDataRequest = new RequestObject(
			new ParseUserInfo()) {
		@Override
		public void sucess(ResultData result) {
			// One request object is reused for every load. On success the result is cast to
			// UserData; a null result changes nothing on screen, otherwise the user type chooses
			// which layout to fill.
			WaitingManagerUtil.dismissWaitingView(HisUserPageActivity.this);
			isLoadingUserInfo = false;
			UserData userdata = (UserData) result;
			if (userdata != null) {
				mUserData = userdata;
				if (isShopUser(userdata)) {
					bindingDataToShopUserpageView();
				} else {
					bindingDataToCommomUserPageView(userdata);
				}
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Failure only clears the guard and the waiting view, so the next resume tries again.
			WaitingManagerUtil.dismissWaitingView(HisUserPageActivity.this);
			isLoadingUserInfo = false;
		}
	};

	private void loadUserInfoData() {
		if (isLoadingUserInfo) {
			return;
		}
		isLoadingUserInfo = true;

		String url = "https://www.app-host.example/service/userCenter?"
				+ ServiceUtil.getUserId(getApplicationContext());
		DataRequestControl.getInstance().requestData(mLoadUserInfoDataRequest,
				"loadUserInfoDataRequest", url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getLoadUserInfoDataParams());
	}

	private HashMap<String, String> getLoadUserInfoDataParams() {
		// The viewer's ticket and id go with otherUserId for the shown profile; pageSize asks for
		// three entries, and showShareImages has three thumbnail slots.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("pageSize", "3");
		params.put("otherUserId", mUserInfo.getUserId());
		return params;
	}

	/**
	 * Creates the SendMsgManager once with fixed message type values and reuses it for both the
	 * common and business message buttons.
	 */
	public void startSendMsg(String userId, String userNikeName) {
		if (mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(this);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		mSendMsgManager.showSendMsgDialog(userId, userNikeName);
	}

	/**
	 * Opens the chat list for the friend bean; the ll_send_chat case finishes this page
	 * afterwards.
	 */
	private void toChat(FriendinfoBean friendinfoBean) {
		Intent intent = new Intent();
		intent.setClass(this, ChatListActivity1.class);
		intent.putExtra("friendinfo", friendinfoBean);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// View ids select the action; screens opened for the shown user receive its id with
		// isMyself false.
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;

		case R.id.reputationView:
			intent = new Intent(this, CreditReportActivity.class);
			intent.putExtra("userId", mUserInfo.getUserId());
			intent.putExtra("isMyself", false);
			startActivity(intent);
			break;

		case R.id.ll_send_chat:
			// Needs a friend bean, from the Intent or built after loading; without it the tap is
			// ignored.
			if (myFriendinfoBean != null) {
				toChat(myFriendinfoBean);
				finish();
			}
			break;

		case R.id.ll_send_message:
			startSendMsg(mUserInfo.getUserId(), mUserInfo.getUserNikeName());
			break;

		case R.id.ll_add_friend:
			applyFriend();
			break;

		case R.id.ll_apply:
			// The apply list uses shareType 3 and the share list uses 5, the same value the
			// business page's share row sends.
			intent = new Intent(this, ShowGoodsActivity.class);
			intent.putExtra("shareType", 3);
			intent.putExtra("userId", mUserInfo.getUserId());
			intent.putExtra("isMyself", false);
			intent.putExtra("isShowTitleBar", true);
			startActivity(intent);
			break;

		case R.id.ll_share:
			intent = new Intent(this, ShowGoodsActivity.class);
			intent.putExtra("shareType", 5);
			intent.putExtra("userId", mUserInfo.getUserId());
			intent.putExtra("isMyself", false);
			intent.putExtra("isShowTitleBar", true);
			startActivity(intent);
			break;

		// All four attribute panels open the same SentiMentActivity.
		case R.id.ll_sentiment:
			startActivity(SentiMentActivity.class);
			break;

		case R.id.ll_contribution:
			startActivity(SentiMentActivity.class);
			break;

		case R.id.ll_active:
			startActivity(SentiMentActivity.class);
			break;

		case R.id.ll_effect:
			startActivity(SentiMentActivity.class);
			break;

		case R.id.bt_shop_send_message:
			// 发私信
			if (mUserData != null) {
				UserInfoBean userInfo = mUserData.getUserInfo();
				if (userInfo != null) {
					startSendMsg(userInfo.getUserId(), userInfo.getTrueName());
				}
			}
			break;
		case R.id.ll_shop_share:
			if (mUserData != null) {
				UserInfoBean userInfo = mUserData.getUserInfo();
				if (userInfo != null) {
					intent = new Intent(this, ShowGoodsActivity.class);
					intent.putExtra("shareType", 5);
					intent.putExtra("userId", userInfo.getUserId());
					intent.putExtra("isMyself", false);
					intent.putExtra("isShowTitleBar", true);
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_shop_addr:
			// Nothing happens when the response carried no shop URL.
			if (mShopUrl == null || "".equals(mShopUrl.trim())) {
				return;
			}
			intent = new Intent();
			intent.setClass(getApplicationContext(), SimpleWebActivity.class);
			intent.putExtra("title", "TA的店铺");
			intent.putExtra("url", mShopUrl);
			startActivity(intent);
			break;
		case R.id.right3_btn:
			intent = new Intent();
			intent.setClass(getApplicationContext(), ReportActivity.class);

			// Report extras are a fixed key 0 and type USER, the reported user's id as b_userId,
			// the viewer's id as userId, and a prefilled text quoting the nickname.
			String key = "0";
			String b_content = "举报昵称为\"" + mUserInfo.getUserNikeName() + "\"的用户。";
			String type = "USER";
			String b_userId = mUserInfo.getUserId();
			String userId = ServiceUtil.getUserId(getApplicationContext());

			intent.putExtra("key", key);
			intent.putExtra("b_content", b_content);
			intent.putExtra("b_userId", b_userId);
			intent.putExtra("type", type);
			intent.putExtra("userId", userId);

			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Copies a common-user response into mUserInfo, then redraws. Blank reputation, point, bean,
	 * carbon, apply and donation strings become 0 and the others are trimmed. The four props
	 * values map only null to 0 and are parsed as given, so getProps() must return an object. A
	 * non-numeric value ends the method with NumberFormatException.
	 */
	private void bindingDataToCommomUserPageView(UserData userdata) {
		ll_his_user_page.setVisibility(View.VISIBLE);
		String str = userdata.getReputation();
		int reputation = 0;
		if (str != null && !"".equals(str.trim())) {
			reputation = Integer.parseInt(str.trim());
		}
		reputationView.resetReputationView(reputation);// 信誉度

		str = userdata.getIsFriend();
		// Blank or missing isFriend means not a friend; otherwise Boolean.parseBoolean applies, so
		// only "true" in any letter case gives true.
		mIsFriend = (str == null || "".equals(str.trim())) ? false : Boolean
				.parseBoolean(str.trim());
		showFriendRelationStateView(mIsFriend);
		str = userdata.getPoint();
		if (str == null || "".equals(str.trim())) {
			str = "0";
		} else {
			str = str.trim();
		}
		String beansNum = userdata.getBean();
		if (beansNum == null || "".equals(beansNum.trim())) {
			beansNum = "0";
		} else {
			beansNum = beansNum.trim();
		}
		String carbon = userdata.getCarbon();
		if (carbon == null || "".equals(carbon.trim())) {
			carbon = "0";
		} else {
			carbon = carbon.trim();
		}
		mUserInfo.setPoint(Integer.parseInt(str));
		mUserInfo.setUserLevelDetail(userdata.getUserLevelDetail());
		// The declaration keeps its current value when the response has no nested user info.
		mUserInfo.setDeclaration(userdata.getUserInfo() != null ? userdata
				.getUserInfo().getDeclaration() : mUserInfo.getDeclaration());
		mUserInfo.setBeans(Integer.parseInt(beansNum));
		mUserInfo.setComeFrom(userdata.getFromCity());
		// Carbon is parsed as a float, so a value such as "1.5" keeps its fraction, unlike the
		// integer counters.
		mUserInfo.setReduceEmissionsNum(Float.parseFloat(carbon));
		userLevelDetail = userdata.getUserLevelDetail();
		mUserInfo.setUserLevelDetail(userLevelDetail);

		str = userdata.getProps().getPopularity();
		mUserInfo.setPopularity((str == null) ? 0 : Integer.parseInt(str));

		str = userdata.getProps().getContribution();
		mUserInfo.setContribution((str == null) ? 0 : Integer.parseInt(str));

		str = userdata.getProps().getActive();
		mUserInfo.setActive((str == null) ? 0 : Integer.parseInt(str));

		str = userdata.getProps().getInfluence();
		mUserInfo.setInfluence((str == null) ? 0 : Integer.parseInt(str));
		str = userdata.getIsAvoidAudit();
		mUserInfo.setAvoidAudit((str == null) ? false : Boolean
				.parseBoolean(str));

		str = userdata.getAppNum();
		if (str == null || "".equals(str.trim())) {
			str = "0";
		} else {
			str = str.trim();
		}
		mUserInfo.setApplyNum(Integer.parseInt(str));
		str = userdata.getDonationNum();
		if (str == null || "".equals(str.trim())) {
			str = "0";
		} else {
			str = str.trim();
		}
		mUserInfo.setShareNum(Integer.parseInt(str));

		showUserInfoDataView();

		// A friend reached without a bean in the Intent gets one built from mUserInfo so the chat
		// button works; its symbol is fixed at "0".
		if (mIsFriend && myFriendinfoBean == null) {
			myFriendinfoBean = new FriendinfoBean();
			myFriendinfoBean.setUserid(mUserInfo.getUserId());
			myFriendinfoBean.setNickname(mUserInfo.getTrueName());
			myFriendinfoBean.setUsr_img(mUserInfo.getUsrImg());
			myFriendinfoBean.setUsername(mUserInfo.getUserName());
			myFriendinfoBean.setSymbol("0");
		}

		showUserInfoDataView();
	}
}
