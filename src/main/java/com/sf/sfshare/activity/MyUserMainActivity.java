/*
 * Shows a user's profile page with name, avatar, reputation, level icons, bean count, invite code
 * and four activity scores, plus entry points to related list and settings screens. Whether the
 * page is the signed-in user's own is decided from the stored user ID, and that decides whether
 * cached figures are loaded, saved on pause and refreshed by broadcasts. On every resume a POST
 * request fetches fresh figures, writes them into the shared profile object and redraws the score
 * area. For the own profile, the fetched figures are also mirrored into a stored data bean that is
 * saved when the page pauses.
 */
package com.sf.sfshare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIconCorner;
import com.sf.sfshare.parse.ParseUserInfo;
import com.sf.sfshare.usercenter.bean.UserData;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.wish.activity.WishListActivity;
import com.sf.sfshare.wish.activity.WishOfMyHelpListActivity;

import java.util.HashMap;

/**
 * Acts as its own click listener for every tappable row; the avatar gets a separate listener only
 * on the own profile.
 */
public class MyUserMainActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_userInfo;
	private TextView tv_username;
	private UserIconCorner rl_userIcon;
	private LinearLayout ll_level_img_layout;
	private LinearLayout ll_wishIhelped;
	private ReputationView reputationView;

	private Button bt_modify_userInfo;
	private TextView mTitleView;
	private TextView inviteCode;

	private TextView sentiment;
	private TextView contribution;
	private TextView active;
	private TextView effect;

	private LinearLayout ll_sentiment;
	private LinearLayout ll_contribution;
	private LinearLayout ll_active;
	private LinearLayout ll_effect;
	private LinearLayout ll_invite;
	private LinearLayout ll_sharebean;
	private LinearLayout ll_rankinglist;
	private LinearLayout ll_my_prize_record;
	private LinearLayout ll_my_exchange;
	private LinearLayout ll_my_recive_address;

	private ImageView iv_rankinglist_new;
	private LinearLayout ll_my_draft;

	private LinearLayout ll_my_area;
	private LinearLayout ll_my_share;
	private ImageView tv_my_share_hint;
	private LinearLayout ll_my_request;
	private ImageView tv_my_request_hint;
	private LinearLayout ll_my_application;
	private ImageView tv_my_application_hint;
	private LinearLayout ll_my_attention;
	private ImageView tv_my_attention_hint;

	private TextView tv_my_draft_count;
	private ImageView tv_my_draft_hint;
	private TextView tv_my_share_count;
	private TextView tv_my_request_count;
	private TextView tv_my_application_count;
	private TextView tv_my_attention_count;
	private Button bt_msg_station;
	private TextView tv_msg_station_hint;
	private TextView tv_beans;

	/**
	 * Profile being shown: set from the launch intent or stored data, then overwritten field by
	 * field by each network response and replaced when a user-change broadcast arrives.
	 */
	private UserInfoBean mUserInfo;
	private SendMsgManager mSendMsgManager;
	/**
	 * True only when the stored user ID equals the shown profile's user ID, whatever the launch
	 * intent said.
	 */
	private boolean mIsMyself;
	/**
	 * Set while a profile request is running so that repeated resumes do not start overlapping
	 * requests; both callbacks clear it.
	 */
	private boolean isLoadFlowerInfo;
	/**
	 * Level detail from the latest response; once set, it takes priority over the level stored
	 * inside mUserInfo.
	 */
	private UserLevelDetailBean userLevelDetail;

	private RefreshUserDataReceiver mRefreshUserDataReceiver;
	/**
	 * Starts as an empty bean and is replaced with the stored bean only for the own profile, so it
	 * is never null when onPause checks it.
	 */
	private UserDataBean mUserDataBean = new UserDataBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_user_main_page);
		
		// Views must exist before initUserInfo fills them, and initData must run before
		// registerRefreshDataReceiver because the filter depends on mIsMyself.
		initViews();
		initData();
		initTitle();
		initUserInfo();
		registerRefreshDataReceiver();

	}

	/**
	 * Fills the bean count and the five list counts from mUserDataBean, wrapping each count in
	 * full-width brackets, for example a share count of 5 shows as （5）.
	 */
	private void setUserDataView() {
		tv_beans.setText(String.valueOf(mUserDataBean.getBeans()));
		tv_my_share_count.setText("（" + String.valueOf(mUserDataBean.getShareNum()) + "）");
		tv_my_request_count.setText("（" + String.valueOf(mUserDataBean.getHelpNum()) + "）");
		tv_my_application_count.setText("（" + String.valueOf(mUserDataBean.getApplyNum()) + "）");
		tv_my_attention_count.setText("（" + String.valueOf(mUserDataBean.getAttentionNum()) + "）");
		tv_my_draft_count.setText("（" + String.valueOf(mUserDataBean.getDraftNum()) + "）");
	}

	private void initData() {
		Intent intent = getIntent();
		// The extra only chooses where mUserInfo comes from when no profile object was passed; the
		// final ownership test is redone below.
		mIsMyself = intent.getBooleanExtra("isMyself", false);
		mUserInfo = (UserInfoBean) intent.getSerializableExtra("userInfo");

		// Without a passed profile, the own profile is read from storage, while another user's
		// page starts from an empty bean that the network response fills in later.
		if (mUserInfo == null) {
			if (mIsMyself) {
				mUserInfo = ServiceUtil.getUserInfo(this);
			} else {
				mUserInfo = new UserInfoBean();
			}
		}

		// A passed profile whose ID matches the signed-in user is treated as the own profile even
		// when isMyself was false.
		mIsMyself = ServiceUtil.getUserId(getApplicationContext()).equals(mUserInfo.getUserId());

		if (mIsMyself) {
			// Cached figures are copied into the profile so the page shows the last known values
			// before the network request finishes.
			mUserDataBean = ServiceUtil.getUserDataBean(this);

			mUserInfo.setPoint(mUserDataBean.getPoints());
			mUserInfo.setFlowers(mUserDataBean.getFlowers());
			mUserInfo.setBeans(mUserDataBean.getBeans());
			mUserInfo.setReputation(mUserDataBean.getReputation());
			mUserInfo.setPopularity(mUserDataBean.getPopularity());
			mUserInfo.setContribution(mUserDataBean.getContribution());
			mUserInfo.setActive(mUserDataBean.getActive());
			mUserInfo.setInfluence(mUserDataBean.getInfluence());
			mUserInfo.setAvoidAudit(mUserDataBean.isAvoidAudit());
		}
		
	}

	private void initViews() {
		rl_userInfo = (RelativeLayout) findViewById(R.id.rl_userInfo);
		rl_userInfo.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		rl_userIcon = (UserIconCorner) findViewById(R.id.rl_userIcon);
		ll_level_img_layout = (LinearLayout) findViewById(R.id.ll_level_img_layout);
		tv_beans = (TextView) findViewById(R.id.tv_sharebean_num);

		bt_msg_station = (Button) findViewById(R.id.bt_msg_station);
		bt_msg_station.setOnClickListener(this);
		tv_msg_station_hint = (TextView) findViewById(R.id.tv_msg_station_hint);

		ll_my_area = (LinearLayout) findViewById(R.id.ll_my_area);
		ll_my_share = (LinearLayout) findViewById(R.id.ll_my_share);
		ll_my_share.setOnClickListener(this);
		tv_my_share_hint = (ImageView) findViewById(R.id.tv_my_share_hint);
		ll_my_request = (LinearLayout) findViewById(R.id.ll_my_request);
		ll_my_request.setOnClickListener(this);
		tv_my_request_hint = (ImageView) findViewById(R.id.tv_my_request_hint);
		ll_my_application = (LinearLayout) findViewById(R.id.ll_my_application);
		ll_my_application.setOnClickListener(this);
		tv_my_application_hint = (ImageView) findViewById(R.id.tv_my_application_hint);
		ll_my_attention = (LinearLayout) findViewById(R.id.ll_my_attention);
		ll_my_attention.setOnClickListener(this);
		tv_my_attention_hint = (ImageView) findViewById(R.id.tv_my_attention_hint);
		ll_my_draft = (LinearLayout) findViewById(R.id.ll_my_draft);
		ll_my_draft.setOnClickListener(this);
		tv_my_draft_hint = (ImageView) findViewById(R.id.tv_my_draft_hint);
		tv_my_share_count = (TextView) findViewById(R.id.tv_my_share_count);
		tv_my_request_count = (TextView) findViewById(R.id.tv_my_request_count);
		tv_my_application_count = (TextView) findViewById(R.id.tv_my_application_count);
		tv_my_attention_count = (TextView) findViewById(R.id.tv_my_attention_count);
		tv_my_draft_count = (TextView) findViewById(R.id.tv_my_draft_count);

		ll_wishIhelped = (LinearLayout) findViewById(R.id.ll_wishIhelped);
		ll_wishIhelped.setOnClickListener(this);
		reputationView = (ReputationView) findViewById(R.id.reputationView);
		reputationView.setOnClickListener(this);

		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
		ll_sharebean = (LinearLayout) findViewById(R.id.ll_sharebean);
		ll_rankinglist = (LinearLayout) findViewById(R.id.ll_rankinglist);
		iv_rankinglist_new = (ImageView) findViewById(R.id.iv_rankinglist_new);
		bt_modify_userInfo = (Button) findViewById(R.id.bt_modify_userInfo);

		// 需要绑定点击事件
		ll_invite.setOnClickListener(this);
		ll_sharebean.setOnClickListener(this);
		ll_rankinglist.setOnClickListener(this);
		bt_modify_userInfo.setOnClickListener(this);

		ll_my_exchange = (LinearLayout) findViewById(R.id.ll_my_exchange);
		ll_my_prize_record = (LinearLayout) findViewById(R.id.ll_my_prize_record);
		ll_my_recive_address = (LinearLayout) findViewById(R.id.ll_my_recive_address);

		ll_my_exchange.setOnClickListener(this);
		ll_my_prize_record.setOnClickListener(this);
		ll_my_recive_address.setOnClickListener(this);

		inviteCode = (TextView) findViewById(R.id.inviteCode);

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
		// The shared header block is hidden, so the page's own title view is used instead.
		findViewById(R.id.ll_header).setVisibility(View.GONE);
	}

	// 本页面不显示返回按钮
	@Override
	protected void initBackBtn() {
	}

	private void initTitle() {
		// The overridden initBackBtn is empty, so this call sets up no back button.
		initBackBtn();

		mTitleView = (TextView) findViewById(R.id.title_tv);
		mTitleView.setText("个人主页");
	}

	private void initUserInfo() {
		// Only the own profile gets an avatar shortcut to the editor; the listener is set again
		// each time a change broadcast reruns this method.
		if (mIsMyself) {
			rl_userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyUserMainActivity.this, EditUserInfoActivity.class);
					startActivity(intent);

				}
			});

		}
		tv_username.setText(mUserInfo.getUserNikeName());
		int reputation = mUserInfo.getReputation();
		reputationView.resetReputationView(reputation);

		showIntegrationInfo();
	}

	private void showIntegrationInfo() {

		// Redraws every figure that a network response can change, so it is called both at
		// start-up and after each successful load.
		rl_userIcon.createView(mUserInfo.getUsrImg(), mUserInfo.isAvoidAudit());
		// 乐豆个数显示
		tv_beans.setText(String.valueOf(mUserInfo.getBeans()));
		int reputation = mUserInfo.getReputation();
		reputationView.resetReputationView(reputation);
		// 等级图标
		UserLevelDetailBean userLevelDetailBean;
		// Prefers the level from the latest response, falling back to the level stored in the
		// profile.
		if (userLevelDetail != null) {
			userLevelDetailBean = userLevelDetail;
		} else {
			userLevelDetailBean = this.mUserInfo.getUserLevelDetail();
		}
		String levels = "";
		if (userLevelDetailBean != null) {
			levels = userLevelDetailBean.getLevel();
		}
		// A missing bean or blank level is shown as level 0, for example a level of "  " trims to
		// "" and becomes 0; a level of "3" draws level 3 icons.
		if ("".equals(levels.trim())) {
			levels = "0";
		}
		new LevelUtil().initLevelIcon(ll_level_img_layout, Integer.parseInt(levels), 0);

		inviteCode.setText(mUserInfo.getInviteCode());

		String popur = String.valueOf(mUserInfo.getPopularity());
		sentiment.setText(popur);
		contribution.setText(String.valueOf(mUserInfo.getContribution()));
		active.setText(String.valueOf(mUserInfo.getActive()));
		effect.setText(String.valueOf(mUserInfo.getInfluence()));
	}

	// 获取用户积分、乐豆等信息
	public void LoadUserInfo() {
		// Returns at once while a previous request has not yet answered, so a fast pause and
		// resume sends only one request.
		if (isLoadFlowerInfo) {
			return;
		}
		isLoadFlowerInfo = true;

		RequestObject request = new RequestObject(new ParseUserInfo()) {

			@Override
			public void sucess(ResultData result) {
				UserData userdata = (UserData) result;
				// Cleared before the null check so a null result still allows the next resume to
				// reload.
				isLoadFlowerInfo = false;
				if (userdata != null) {
					// Each numeric field arrives as a string; null becomes 0, for example a bean
					// value of "12" becomes 12, and a non-numeric value makes Integer.parseInt
					// throw NumberFormatException.
					mUserInfo.setPoint(userdata.getPoint() == null ? 0 : Integer.parseInt(userdata.getPoint()));
					mUserInfo.setComeFrom(userdata.getFromCity());
					String beans = userdata.getBean();

					mUserInfo.setBeans((beans == null ? 0 : Integer.parseInt(beans)));
					mUserInfo.setReputation(userdata.getReputation() == null ? 0 : Integer.parseInt(userdata
							.getReputation()));
					String popularity = userdata.getProps().getPopularity();
					mUserInfo.setPopularity(popularity == null ? 0 : Integer.parseInt(popularity));
					String contribution2 = userdata.getProps().getContribution();
					mUserInfo.setContribution(contribution2 == null ? 0 : Integer.parseInt(contribution2));

					String active2 = userdata.getProps().getActive();
					mUserInfo.setActive(active2 == null ? 0 : Integer.parseInt(active2));

					String influence = userdata.getProps().getInfluence();
					mUserInfo.setInfluence(influence == null ? 0 : Integer.parseInt(influence));
					// Boolean.parseBoolean treats only "true", in any letter case, as true; null
					// and any other text become false.
					boolean isAvoidAudit = userdata.getIsAvoidAudit() == null ? false : Boolean.parseBoolean(userdata
							.getIsAvoidAudit());
					mUserInfo.setAvoidAudit(isAvoidAudit);
					// Kept in the field as well so later redraws, including those after a
					// user-change broadcast, still use this level.
					userLevelDetail = userdata.getUserLevelDetail();
					mUserInfo.setUserLevelDetail(userLevelDetail);

					// Mirrors the fresh figures into the stored bean so onPause saves them;
					// flowers are not in the response, so the previously cached count is kept.
					if (mIsMyself) {
						mUserDataBean.setPoints(mUserInfo.getPoint());
						mUserDataBean.setFlowers(mUserInfo.getFlowers());
						mUserDataBean.setBeans(mUserInfo.getBeans());
						mUserDataBean.setReputation(mUserInfo.getReputation());
						mUserDataBean.setPopularity(mUserInfo.getPopularity());
						mUserDataBean.setContribution(mUserInfo.getContribution());
						mUserDataBean.setActive(mUserInfo.getActive());
						mUserDataBean.setInfluence(mUserInfo.getInfluence());
						mUserDataBean.setAvoidAudit(mUserInfo.isAvoidAudit());
					}

					// Redraws only the score area; the name is set by initUserInfo and is not
					// refreshed here.
					showIntegrationInfo();
				}

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.i("failCode====" + failCode);
				isLoadFlowerInfo = false;

			}
		};
		// The signed-in user's ticket and ID identify the caller, while otherUserId selects whose
		// profile is returned; pageSize is sent as "0".
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("ticket", ServiceUtil.getTicket(this));
		postData.put("userId", ServiceUtil.getUserId(this));
		postData.put("pageSize", "0");
		postData.put("otherUserId", mUserInfo.getUserId());
		DataRequestControl.getInstance().requestData(request, "userinfo",
				"https://www.userhub.example/service/userCenter?", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), postData);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the page reloads the figures, including the first resume right after
		// onCreate.
		getDataInfo();
	}

	private void getDataInfo() {
		LoadUserInfo();
	}

	/**
	 * 注册接收用户信息变化的receiver
	 */
	private void registerRefreshDataReceiver() {
		mRefreshUserDataReceiver = new RefreshUserDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Actions are added only for the own profile; for other users the filter stays empty and
		// the receiver gets no broadcasts.
		if (mIsMyself) {
			intentFilter.addAction("com.sf.sfshare.changeUser");
			intentFilter.addAction("com.sf.sfshare.changeUserInfo");
			intentFilter.addAction("com.sf.sfshare.showUserInfo");
			intentFilter.addAction("UPDATE_SHARE_BEAN");
		}

		registerReceiver(mRefreshUserDataReceiver, intentFilter);
	}

	public class RefreshUserDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A user or profile change replaces mUserInfo with the stored profile and reruns the
            // full profile setup, including the avatar listener.
            if ("com.sf.sfshare.changeUser".equals(action) || "com.sf.sfshare.changeUserInfo".equals(action)) {
                mUserInfo = ServiceUtil.getUserInfo(getApplicationContext());
                initUserInfo();
            } else if ("UPDATE_SHARE_BEAN".equals(action)) {
                if (intent != null) {
                    int beans = intent.getIntExtra("beans", 0);
                    mUserDataBean.setBeans(beans);
                    tv_beans.setText("" + beans);
                }
            }
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on every pause persists figures from network loads and bean broadcasts, which the
		// next initData reads back for the own profile.
		if (mUserDataBean != null && mIsMyself) {
			ServiceUtil.saveUserData(this, mUserDataBean);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate always registers, even when its filter had no
		// actions.
		if (mRefreshUserDataReceiver != null) {
			unregisterReceiver(mRefreshUserDataReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// Routes each tapped view to its screen; the score rows all open the same screen, and rows
		// that take no extras rely on the target screen to know the current user.
		switch (view.getId()) {
		case R.id.reputationView:
			Intent creditIntent = new Intent(MyUserMainActivity.this, CreditReportActivity.class);
			// The credit, share and application screens receive the shown user's ID and the
			// ownership flag so they can show another user's data.
			startActivity(creditIntent.putExtra("userId", mUserInfo.getUserId()).putExtra("isMyself", mIsMyself));
			break;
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
		case R.id.ll_my_share:
			Intent mShareIntent = new Intent(this, ShareListActivity.class);
			startActivity(mShareIntent.putExtra("userId", mUserInfo.getUserId()).putExtra("isMyself", mIsMyself));
			break;
		case R.id.ll_my_request:// 我的心愿
			startActivity(WishListActivity.class);
			break;
		case R.id.ll_wishIhelped:
			startActivity(WishOfMyHelpListActivity.class);
			break;
		case R.id.ll_my_application:// 我的申请
			Intent mApplyListIntent = new Intent(this, ApplyListActivity.class);
			mApplyListIntent.putExtra("userId", mUserInfo.getUserId());
			mApplyListIntent.putExtra("isMyself", mIsMyself);
			startActivity(mApplyListIntent);
			break;
		case R.id.bt_msg_station:
			Intent moreIntent = new Intent();
			moreIntent.setClass(MyUserMainActivity.this, MoreActivty.class);
			startActivity(moreIntent);
			break;
		case R.id.rl_userInfo:
			// The profile header opens the editor only on the own page, while the modify button
			// below opens it whatever the ownership flag is.
			if(mIsMyself){
				startActivity(EditUserInfoActivity.class);
			}
			break;
		case R.id.bt_modify_userInfo:
			Intent intent = new Intent();
			intent.setClass(MyUserMainActivity.this, EditUserInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_rankinglist:
			Intent rankinglist_intent = new Intent();
			rankinglist_intent.setClass(MyUserMainActivity.this, RankinglistActivity.class);
			startActivity(rankinglist_intent);
			break;

		case R.id.ll_sharebean:
			Bundle bundle = new Bundle();
			// Passes the bean count held in mUserInfo, which reflects the latest network load or
			// the cached value from initData.
			bundle.putInt("shareBeanNum", mUserInfo.getBeans());
			startActivity(ShareBeanActivity.class, bundle);
			break;
		case R.id.ll_invite:
			Intent invite_intent = new Intent(MyUserMainActivity.this, FriendInvitationActivity.class);
			startActivity(invite_intent);
			break;
		case R.id.ll_my_prize_record:
			startActivity(LuckDrawWaitActivity.class);
			break;
		case R.id.ll_my_exchange:
			Bundle bundle1 = new Bundle();
			// The exchange screen always receives isMyself as true, whichever profile is shown.
			bundle1.putBoolean("isMyself", true);
			startActivity(ExchangeGoodsActivity.class, bundle1);
			break;
		case R.id.ll_my_draft:
			Intent draftIntent = new Intent(getApplicationContext(), DraftListActivity.class);
			startActivity(draftIntent);
			break;
		case R.id.ll_my_attention:
			Intent attentionIntent = new Intent(getApplicationContext(), AttentionListActivity.class);
			startActivity(attentionIntent);
			break;
		case R.id.ll_my_recive_address:
			startActivity(AddressListActivity.class);
			break;

		default:
			break;
		}
	}

}
