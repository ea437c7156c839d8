/*
 * Shows a user-center screen for either the signed-in user or another user, with avatar, nickname,
 * reputation, level icons, four stat values and shortcuts to related screens. onCreate binds the
 * views, decides whose center it is by comparing ids, renders the values it already holds and
 * registers a refresh receiver. Each onResume asks the server for the owner's data, parses the
 * string fields into numbers and renders again; for the user's own center the values are also
 * copied into mUserDataBean, which onPause saves. A per-user SharedPreferences flag controls the
 * wait-send red dot: a WAYBILL_AFFIRM broadcast sets it and a click on the wait-send row clears
 * it.
 */
package com.sf.sfshare.usercenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AddressListActivity;
import com.sf.sfshare.activity.AttentionListActivity;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.CreditReportActivity;
import com.sf.sfshare.activity.DraftListActivity;
import com.sf.sfshare.activity.EditUserInfoActivity;
import com.sf.sfshare.activity.MoreActivty;
import com.sf.sfshare.activity.SentiMentActivity;
import com.sf.sfshare.bean.UserDataBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.controls.UserIconCorner;
import com.sf.sfshare.parse.ParseUserInfo;
import com.sf.sfshare.usercenter.bean.UserData;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

/**
 * 个人中心界面和他人中心共同使用的一个界面，显示个人和他人的基本信息
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {

	// 标题栏
	private TextView tv_title;
	private Button bt_right;

	private LinearLayout ll_userInfo;// 头像，昵称的父布局
	private TextView tv_username;// 用户昵称
	private UserIconCorner rl_userIcon;// 头像
	private LinearLayout ll_level_img_layout;// 每个用户等级对应的图片显示
	private ReputationView reputationView;

	// 我的发件，我的收件，我的草稿，我的关注
	private LinearLayout ll_my_recive_address, ll_my_area, ll_my_draft,
			ll_my_attention;
	private ImageView tv_my_draft_hint, tv_my_attention_hint;
	private TextView tv_my_draft_count, tv_my_attention_count;

	// 人气，活跃，贡献，影响力
	private LinearLayout ll_sentiment, ll_contribution, ll_active, ll_effect;
	private TextView sentiment, contribution, active, effect;

	/**
	 * The user whose center is shown; changeUser and changeUserInfo broadcasts replace it with the
	 * stored own-user info.
	 */
	private UserInfoBean mUserInfo;// 用户相关信息的实体类对象
	/**
	 * Starts as the intent extra, but initData overwrites it with an id comparison, so the extra
	 * alone never decides.
	 */
	private boolean mIsMyself;// 是否是自己的记录
	/**
	 * Local copy of the own user's stats; it stays an empty bean for other users' centers and is
	 * saved in onPause only when mIsMyself is true.
	 */
	private UserDataBean mUserDataBean = new UserDataBean();

	private RefreshUserDataReceiver mRefreshUserDataReceiver;// 刷新UI的广播

	// 等待发货，等待收货，全部，分享豆商城
	private RelativeLayout ll_wait_send;
	private LinearLayout ll_wait_recieve, ll_my_all,
			ll_sharebean_store;

	/**
	 * Holds the wait-send dot flags, one key per logged-in user id.
	 */
	private SharedPreferences preferences;
	private RelativeLayout rl_wait_send;

	/**
	 * Level details from the latest server response; showIntegrationInfo prefers this over the
	 * level stored in mUserInfo.
	 */
	private UserLevelDetailBean userLevelDetail;// 用户等级对应的信息实体类对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData only reads the intent and stored data, so it can follow initViews, but
		// initUserInfo needs both views and mUserInfo, and the receiver's action list depends on
		// mIsMyself set in initData.
		setContentView(R.layout.activity_user_center);
		initViews();
		initData();
		initUserInfo();
		registerRefreshDataReceiver();// 注册刷新界面的广播
	}

	/**
	 * 初始化相关数据
	 */
	private void initData() {
		Intent intent = getIntent();// 获取其他界面传递过来的用户人中心的信息和判断是否是自己的中心的
		mIsMyself = intent.getBooleanExtra("isMyself", false);
		mUserInfo = (UserInfoBean) intent.getSerializableExtra("userInfo");
		// With no passed bean, the own center falls back to the stored own-user info and any other
		// center to an empty bean.
		if (mUserInfo == null) {
			if (mIsMyself) {
				mUserInfo = ServiceUtil.getUserInfo(this);// 获取的个人的实体对象
			} else {
				mUserInfo = new UserInfoBean();
			}
		}

		// Example: an intent with isMyself=false whose bean carries the logged-in user's id still
		// ends up as the own center here.
		mIsMyself = ServiceUtil.getUserId(getApplicationContext()).equals(
				mUserInfo.getUserId());// 是否是自己的个人中心
		// Overwrites the stats with the locally saved values so the own center shows them before
		// the network reply arrives.
		if (mIsMyself) {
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

		// Must be set before initUserInfo, because showWaitSendAndReceiveHint reads it.
		preferences = getSharedPreferences("WAIT_AND_RECEIVE",
				Context.MODE_PRIVATE);
	}

	/**
	 * 初始化界面和数据
	 */
	private void initViews() {
		isNeedBack = false;
		findViewById(R.id.left_btn).setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("个人中心");

		bt_right = (Button) findViewById(R.id.right3_btn);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText("设置");
		bt_right.setBackgroundResource(R.drawable.transpColor);
		bt_right.setTextColor(getResources().getColor(R.color.color_white));
		// The title-bar right button opens the settings screen.
		bt_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(MoreActivty.class);
			}
		});

		ll_userInfo = (LinearLayout) findViewById(R.id.ll_userInfo);// 头像，昵称的父布局
		// Most rows share this activity as listener and are told apart by view id in onClick.
		ll_userInfo.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);// 用户昵称
		rl_userIcon = (UserIconCorner) findViewById(R.id.rl_userIcon);// 用户头像
		ll_level_img_layout = (LinearLayout) findViewById(R.id.ll_level_img_layout);
		ll_my_area = (LinearLayout) findViewById(R.id.ll_my_area);// 我的发件
		ll_my_attention = (LinearLayout) findViewById(R.id.ll_my_attention);// 我的关注
		ll_my_attention.setOnClickListener(this);
		tv_my_attention_hint = (ImageView) findViewById(R.id.tv_my_attention_hint);
		ll_my_draft = (LinearLayout) findViewById(R.id.ll_my_draft);// 草稿
		ll_my_draft.setOnClickListener(this);
		tv_my_draft_hint = (ImageView) findViewById(R.id.tv_my_draft_hint);
		tv_my_attention_count = (TextView) findViewById(R.id.tv_my_attention_count);
		tv_my_draft_count = (TextView) findViewById(R.id.tv_my_draft_count);
		reputationView = (ReputationView) findViewById(R.id.reputationView);// 诚信
		reputationView.setOnClickListener(this);

		ll_my_recive_address = (LinearLayout) findViewById(R.id.ll_my_recive_address);// 我的收件
		ll_my_recive_address.setOnClickListener(this);
		sentiment = (TextView) findViewById(R.id.sentiment);// 人气值
		contribution = (TextView) findViewById(R.id.contribution);// 贡献值
		active = (TextView) findViewById(R.id.active);// 活跃值
		effect = (TextView) findViewById(R.id.effect);// 影响力值
		ll_sentiment = (LinearLayout) findViewById(R.id.ll_sentiment);
		ll_contribution = (LinearLayout) findViewById(R.id.ll_contribution);
		ll_active = (LinearLayout) findViewById(R.id.ll_active);
		ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
		ll_sentiment.setOnClickListener(this);
		ll_contribution.setOnClickListener(this);
		ll_active.setOnClickListener(this);
		ll_effect.setOnClickListener(this);

		// 等待发货
		ll_wait_send = (RelativeLayout) findViewById(R.id.ll_wait_send);
		// 等待收货
		ll_wait_recieve = (LinearLayout) findViewById(R.id.ll_wait_recieve);
		// 我的所有运单
		ll_my_all = (LinearLayout) findViewById(R.id.ll_my_all);
		// 分享豆商城
		ll_sharebean_store = (LinearLayout) findViewById(R.id.ll_sharebean_store);
		// 设置监听器
		ll_wait_send.setOnClickListener(this);
		ll_wait_recieve.setOnClickListener(this);
		ll_my_all.setOnClickListener(this);
		ll_sharebean_store.setOnClickListener(this);

		// The red-dot container shown over the wait-send row, separate from the clickable row
		// ll_wait_send.
		rl_wait_send = (RelativeLayout) findViewById(R.id.rl_wait_send);
	}

	/**
	 * 初始化用户信息--显示数据
	 */
	private void initUserInfo() {
		// Only the own center makes the avatar open the edit screen; initUserInfo runs again after
		// a profile-change broadcast and simply sets the same listener again.
		if (mIsMyself) {// 个人中心中的布局
			rl_userIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UserCenterActivity.this,
							EditUserInfoActivity.class);
					startActivity(intent);
				}
			});
		}

		tv_username.setText(mUserInfo.getUserNikeName());
		int reputation = mUserInfo.getReputation();
		reputationView.resetReputationView(reputation);

		// Draws the avatar, level icons and stat values and applies the wait-send dot state.
		showIntegrationInfo();

	}

	/**
	 * 显示头像信息和积分信息信息
	 */
	private void showIntegrationInfo() {

		rl_userIcon.createView(mUserInfo.getUsrImg(),
				mUserInfo.isAvoidAudit());

		int reputation = mUserInfo.getReputation();
		reputationView.resetReputationView(reputation);

		// Level source: the server-loaded detail if one has arrived, otherwise the one carried by
		// mUserInfo.
		UserLevelDetailBean userLevelDetail = null;
		if (this.userLevelDetail != null) {
			userLevelDetail = this.userLevelDetail;
		} else {

			userLevelDetail = mUserInfo.getUserLevelDetail();// 获取用户等级的属性值
		}
		// 用户等级对应的图片显示
		String levelStr = "";
		if (userLevelDetail != null) {
			levelStr = userLevelDetail.getLevel();
		}
		// A missing detail or whitespace-only level becomes level 0; any other text goes through
		// Integer.parseInt, so it must be numeric.
		if ("".equals(levelStr.trim())) {
			levelStr = "0";
		}
		// 将等级对应的图片显示到对应的布局当中
		new LevelUtil().initLevelIcon(ll_level_img_layout,
				Integer.parseInt(levelStr), 0);

		String popur = String.valueOf(mUserInfo.getPopularity());
		sentiment.setText(popur);
		contribution.setText(String.valueOf(mUserInfo.getContribution()));
		active.setText(String.valueOf(mUserInfo.getActive()));
		effect.setText(String.valueOf(mUserInfo.getInfluence()));

		showWaitSendAndReceiveHint();
	}

	/**
	 * 根据保存的状态显示或隐藏等待发货的红点提示
	 */
	private void showWaitSendAndReceiveHint() {
		// The key uses the logged-in user's id, not the shown user's; for example, id 42 reads
		// show_wait_send_hint_42, and an absent key hides the dot.
		boolean flag = preferences.getBoolean("show_wait_send_hint_"
				+ ServiceUtil.getUserId(getApplicationContext()), false);
		if (flag) {
			rl_wait_send.setVisibility(View.VISIBLE);
		} else {
			rl_wait_send.setVisibility(View.GONE);
		}
	}

	/**
	 * 从服务器获取用户的信息内容
	 */
	public void LoadUserInfo() {
		// The request parses the reply with ParseUserInfo and passes the result to sucess, where
		// it is cast to UserData.
		RequestObject request = new RequestObject(new ParseUserInfo()) {

			@Override
			public void sucess(ResultData result) {
				UserData userdata = (UserData) result;
				if (userdata != null) {
					// Each numeric field arrives as a string: null becomes 0, and any other value
					// is parsed with Integer.parseInt.
					mUserInfo
							.setPoint(userdata.getPoint() == null ? 0 : Integer
									.parseInt(userdata.getPoint()));

					mUserInfo.setComeFrom(userdata.getFromCity());
					
					String beans = userdata.getBean();
					int bean = 0;
					if (beans == null) {
						bean = 0;
					} else {
						bean = Integer.parseInt(beans);
					}
					mUserInfo.setBeans(bean);
					int repuration = 0;
					if (userdata.getReputation() == null) {
						repuration = 0;
					} else {
						repuration = Integer.parseInt(userdata.getReputation());
					}
					mUserInfo.setReputation(repuration);

					// Popularity, contribution, activity and influence come from the nested props
					// object of the reply.
					String popularity = userdata.getProps().getPopularity();
					mUserInfo
							.setPopularity(popularity == null ? 0 : Integer
									.parseInt(popularity));

					String contrb = userdata.getProps().getContribution();
					mUserInfo.setContribution(contrb == null ? 0 : Integer
							.parseInt(contrb));

					String Active = userdata.getProps().getActive();
					mUserInfo
							.setActive(Active == null ? 0 : Integer
									.parseInt(Active));

					String Influence = userdata.getProps().getInfluence();
					mUserInfo.setInfluence(Influence == null ? 0 : Integer
							.parseInt(Influence));
					// Boolean.parseBoolean yields true only for "true" in any letter case; null
					// and any other text give false.
					boolean avoidAudit=false;
					if(userdata.getIsAvoidAudit()==null){
						avoidAudit = false;
					}else{
						avoidAudit = Boolean.parseBoolean(userdata.getIsAvoidAudit());
					}
					mUserInfo.setAvoidAudit(avoidAudit);
					mUserInfo.setLoginType(userdata.getLoginType());
					// Kept in the field too, so later showIntegrationInfo calls use this level
					// first.
					userLevelDetail = userdata.getUserLevelDetail();
					mUserInfo.setUserLevelDetail(userLevelDetail);
					
					// Only the own center copies the new values into the bean that onPause saves;
					// flowers are not in the reply, so the earlier value is copied.
					if (mIsMyself) {

						mUserDataBean.setPoints(mUserInfo.getPoint());
						mUserDataBean.setFlowers(mUserInfo.getFlowers());
						mUserDataBean.setBeans(mUserInfo.getBeans());
						mUserDataBean.setReputation(mUserInfo.getReputation());
						mUserDataBean.setPopularity(mUserInfo.getPopularity());
						mUserDataBean.setContribution(mUserInfo
								.getContribution());
						mUserDataBean.setActive(mUserInfo.getActive());
						mUserDataBean.setInfluence(mUserInfo.getInfluence());
						mUserDataBean.setAvoidAudit(mUserInfo.isAvoidAudit());
						mUserDataBean.setLoginType(mUserInfo.getLoginType());
					}
					showIntegrationInfo();
				}
			}

			// On failure nothing changes, and the screen keeps the values it already shows.
			@Override
			public void Fail(int failCode, String failInfo) {

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("userId", ServiceUtil.getUserId(this));
		// userId is the logged-in requester, while otherUserId names the owner of the shown
		// center.
		params.put("pageSize", "0");

		params.put("otherUserId", mUserInfo.getUserId());// 查看的是当前中心所属用户的信息
		// POST request through the shared DataRequestControl instance, tagged "userinfo", with the
		// headers from ServiceUtil.getHead.
		DataRequestControl.getInstance().requestData(request, "userinfo",
				"https://www.app-host.example/service/userCenter?", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the edit or other screens shows the server's
		// current values.
		getDataInfo();
	}

	private void getDataInfo() {
		LoadUserInfo();
	}

	/**
	 * 注册广播
	 */
	private void registerRefreshDataReceiver() {
		mRefreshUserDataReceiver = new RefreshUserDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// Only the own center listens for actions; for another user's center the filter has no
		// actions, so the receiver matches no broadcast.
		if (mIsMyself) {
			intentFilter.addAction("com.sf.sfshare.changeUser");
			intentFilter.addAction("com.sf.sfshare.changeUserInfo");
			intentFilter.addAction("com.sf.sfshare.showUserInfo");
			intentFilter.addAction("UPDATE_SHARE_BEAN");
			intentFilter.addAction("WAYBILL_AFFIRM");
		}
		registerReceiver(mRefreshUserDataReceiver, intentFilter);
	}

	/**
	 * 显示红点提示并保存状态
	 */
	private void dealAndShowWaitSendAndReceiveHint() {
		// Shows the dot at once and stores true for the logged-in user, so the dot is shown again
		// when the screen is next created.
		rl_wait_send.setVisibility(View.VISIBLE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(
				"show_wait_send_hint_"
						+ ServiceUtil.getUserId(getApplicationContext()), true);
		// commit writes synchronously, so the flag is stored before the method returns.
		edit.commit();
	}

	/**
	 * 点击,隐藏红点提示
	 */
	private void dealAndHideWaitSendAndReceiveHint() {
		// Hides the dot and stores false under the same per-user key that
		// showWaitSendAndReceiveHint reads.
		rl_wait_send.setVisibility(View.GONE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(
				"show_wait_send_hint_"
						+ ServiceUtil.getUserId(getApplicationContext()), false);
		edit.commit();
	}

	/**
	 * 收到修改本人信息后的广播接送类
	 */
	public class RefreshUserDataReceiver extends BroadcastReceiver {

		public RefreshUserDataReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A profile change reloads the stored own-user info and re-renders the nickname,
			// reputation and stats from it.
			if ("com.sf.sfshare.changeUser".equals(action)
					|| "com.sf.sfshare.changeUserInfo".equals(action)) {// 修改个人信息成功
				mUserInfo = ServiceUtil
						.getUserInfo(getApplicationContext());
				initUserInfo();
			} else if ("UPDATE_SHARE_BEAN".equals(action)) {
				// Updates only the saved bean, not mUserInfo or the view; the next LoadUserInfo
				// reply overwrites the bean's count with the server value.
				if (intent != null) {
					int beans = intent.getIntExtra("beans", 0);
					mUserDataBean.setBeans(beans);
				}
			} else if ("WAYBILL_AFFIRM".equals(action)) {
				dealAndShowWaitSendAndReceiveHint();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists the own user's stats each time the screen leaves the foreground.
		if (mUserDataBean != null && mIsMyself) {
			ServiceUtil.saveUserData(this,
					mUserDataBean);
		}
	}

	@Override
	protected void onDestroy() {
		// Registration always happens in onCreate, so this check only matters if onCreate did not
		// finish.
		if (mRefreshUserDataReceiver != null) {
			unregisterReceiver(mRefreshUserDataReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes the shown user's id and the own-center flag to the credit report.
		case R.id.reputationView:
			// 查看诚信报告
			startActivity(new Intent(UserCenterActivity.this,
					CreditReportActivity.class).putExtra("userId",
					mUserInfo.getUserId()).putExtra("isMyself", mIsMyself));
			break;
		case R.id.ll_userInfo:// 头像，昵称的父布局
			// Taps on the header of another user's center do nothing.
			if (mIsMyself) {// 个人中心中的布局
				startActivity(EditUserInfoActivity.class);
			}
			break;
		// All four stat rows open the same screen, with no extra data.
		case R.id.ll_sentiment:// 人气值
			startActivity(SentiMentActivity.class);
			break;
		case R.id.ll_contribution:// 贡献值
			startActivity(SentiMentActivity.class);
			break;
		case R.id.ll_active:// 活跃值
			startActivity(SentiMentActivity.class);
			break;
		case R.id.ll_effect:// 影响力
			startActivity(SentiMentActivity.class);
			break;
		case R.id.ll_my_draft:// 草稿
			Intent i = new Intent(getApplicationContext(),
					DraftListActivity.class);
			startActivity(i);
			break;
		case R.id.ll_my_attention:// 我的关注
			Intent attentionIntent = new Intent(getApplicationContext(),
					AttentionListActivity.class);
			startActivity(attentionIntent);
			break;
		case R.id.ll_my_recive_address:// 我的收件
			startActivity(AddressListActivity.class);
			break;
		case R.id.ll_wait_send:// 等待发货
			// The dot is cleared and stored as false before the wait-send list opens.
			dealAndHideWaitSendAndReceiveHint();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WaitSendActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_wait_recieve:// 等待收货
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), WaitRecieveActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_my_all:// 全部
			Intent intent3 = new Intent();
			intent3.setClass(getApplicationContext(), MyAllActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_sharebean_store:// 分享豆商城
			Bundle bundle = new Bundle();
			// This extra is true whatever mIsMyself holds.
			bundle.putBoolean("isMyself", true);
			startActivity(ShareBeanStoreActivity.class, bundle);
			break;

		default:
			break;
		}
	}

}
