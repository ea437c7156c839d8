/*
 * Shows another user's profile page. onCreate binds the views, reads the user bean and the
 * friendship flag from the launching Intent, and fills in name, declaration, points, emissions,
 * origin and level icons from that bean. Every onResume posts a request whose parsed reply
 * (reputation, up to three share and three request thumbnails, friendship flag and extended user
 * info) overwrites fields of mUserInfo and redraws the screen. Clicks open the credit report, the
 * share or request lists, chat, a message dialog or a report screen, or post a friend application
 * whose outcome reaches the UI through mHandler.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ExtUserInfoBean;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.SimpleGoodsInfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.bean.UserLevelDetailBean;
import com.sf.sfshare.bean.UserNumInfoBean;
import com.sf.sfshare.chat.activity.ChatListActivity1;
import com.sf.sfshare.controls.ReputationView;
import com.sf.sfshare.parse.ParseUserNumInfo;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.LevelUtil;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人主页
 * 
 */
public class HisUserMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Profile being displayed. It comes from the "userInfo" extra or a fallback bean, so it is
     * non-null once initData has run, and each successful load writes the server's extended info
     * into it.
     */
    private UserInfoBean mUserInfo;
    /**
     * Starts from the "isFriend" extra (false if absent) and is replaced by the server's value on
     * every successful load.
     */
    private boolean mIsFriend;
    private TextView mTitleView;
    private Button bt_back, bt_report;
    private LinearLayout ll_send_message, ll_add_friend;
    private Button bt_send_message, bt_send_chat;
    private Button bt_add_friend;
    private LinearLayout ll_his_share, ll_his_request;
    private ImageView mUserIconView;
    private TextView tv_username, tv_point, tv_share_declaration, tv_reduce_emissions_num, tv_comefrom;
    private SendMsgManager mSendMsgManager;
    private RelativeLayout rl_userIcon;
    private LinearLayout ll_level_img_layout;
    /**
     * The two codes that the friend-application callbacks post to mHandler.
     */
    private static final int MSG_APPLY_SUCCESS = 1;
    private static final int MSG_APPLY_FAIL = 2;

    /**
     * True when the signed-in user's id equals mUserInfo's id. It is computed in initData after
     * mUserInfo has been resolved.
     */
    private boolean mIsMyself;
    /**
     * Chat partner passed to ChatListActivity1. It comes from the Intent or is built after a load
     * that reports friendship; while it is null, the chat button does nothing.
     */
    private FriendinfoBean myFriendinfoBean;// 对方
    private ReputationView reputationView;
    /**
     * Thumbnail sources from the last load. Only the first three entries of each list are shown.
     */
    private ArrayList<SimpleGoodsInfoBean> simpleSHAInfoList;
    private ArrayList<SimpleGoodsInfoBean> simpleAPPInfoList;

    private ImageView iv_shareImage1;
    private ImageView iv_shareImage2;
    private ImageView iv_shareImage3;

    private ImageView iv_requestImage1;
    private ImageView iv_requestImage2;
    private ImageView iv_requestImage3;

    /**
     * Level detail from the last load. When set, showUserInfoDataView prefers it over the level
     * stored in mUserInfo.
     */
    private UserLevelDetailBean userLevelDetail;
    /**
     * Keeps a second profile request from being posted while one is in flight. Both callbacks of
     * mLoadUserInfoDataRequest clear it.
     */
    private boolean isLoadingUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_user_main);

        // The order matters. initData may call showFriendRelationStateView, which needs the bound
        // views, and initUserInfo reads the mUserInfo that initData resolves.
        initViews();
        initData();
        initUserInfo();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields null and leads to the fallback below.
        mUserInfo = (UserInfoBean) intent.getSerializableExtra("userInfo");
        mIsFriend = intent.getBooleanExtra("isFriend", false);
        myFriendinfoBean = (FriendinfoBean) getIntent().getSerializableExtra("myFriendinfoBean");
        if (mUserInfo == null) {
            if (mIsMyself) {
                mUserInfo = ServiceUtil.getUserInfo(this);
            } else {
                mUserInfo = new UserInfoBean();
            }
        }
        // Identity is decided by comparing ids. With the blank fallback bean, the comparison uses
        // whatever id a new UserInfoBean holds.
        mIsMyself = ServiceUtil.getUserId(getApplicationContext()).equals(mUserInfo.getUserId()) ? true : false;

        // Only another user's profile already marked as a friend in the Intent gets the friend
        // layout here. The non-friend layout waits for the server reply.
        if (!mIsMyself) {
            if (mIsFriend) {
                showFriendRelationStateView(mIsFriend);
            }
        }

    }

    private void initViews() {
        mTitleView = (TextView) findViewById(R.id.title_tv);
        mTitleView.setText("个人主页");
        tv_username = (TextView) findViewById(R.id.tv_username);
        rl_userIcon = (RelativeLayout) findViewById(R.id.rl_userIcon);
        mUserIconView = (ImageView) findViewById(R.id.iv_userIcon);
        ll_level_img_layout = (LinearLayout) findViewById(R.id.ll_level_img_layout);
        tv_comefrom = (TextView) findViewById(R.id.tv_comefrom);
        tv_share_declaration = (TextView) findViewById(R.id.tv_share_declaration);
        tv_point = (TextView) findViewById(R.id.tv_point);// 积分数
        tv_reduce_emissions_num = (TextView) findViewById(R.id.tv_reduce_emissions_num);// 减排数
        ll_his_share = (LinearLayout) findViewById(R.id.ll_his_share);
        ll_his_share.setOnClickListener(this);
        ll_his_request = (LinearLayout) findViewById(R.id.ll_his_request);
        ll_his_request.setOnClickListener(this);
        ll_send_message = (LinearLayout) findViewById(R.id.ll_send_message);
        ll_add_friend = (LinearLayout) findViewById(R.id.ll_add_friend);

        bt_back = (Button) findViewById(R.id.left_btn);
        // The right-hand title button acts as the report button. It gets a transparent background
        // and a text label below.
        bt_report = (Button) findViewById(R.id.right3_btn);

        bt_send_message = (Button) this.findViewById(R.id.bt_send_message);
        bt_send_message.setOnClickListener(this);
        bt_send_chat = (Button) this.findViewById(R.id.bt_send_chat);
        bt_send_chat.setOnClickListener(this);
        bt_add_friend = (Button) findViewById(R.id.bt_add_friend);
        bt_add_friend.setOnClickListener(this);

        bt_back.setBackgroundResource(R.drawable.back_bg);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);

        bt_report.setBackgroundResource(R.drawable.transpColor);
        bt_report.setText(getString(R.string.report));
        bt_report.setVisibility(View.VISIBLE);
        bt_report.setOnClickListener(this);
        // Tapping the reputation widget opens the credit report for this user.
        reputationView = (ReputationView) findViewById(R.id.reputationView);
        reputationView.setOnClickListener(this);
        // 分享的图片显示
        iv_shareImage1 = (ImageView) findViewById(R.id.iv_share_image1);
        iv_shareImage2 = (ImageView) findViewById(R.id.iv_share_image2);
        iv_shareImage3 = (ImageView) findViewById(R.id.iv_share_image3);

        iv_requestImage1 = (ImageView) findViewById(R.id.iv_request_image1);
        iv_requestImage2 = (ImageView) findViewById(R.id.iv_request_image2);
        iv_requestImage3 = (ImageView) findViewById(R.id.iv_request_image3);

    }

    /**
     * One loader is shared by the avatar and all six thumbnails.
     */
    private AsyncImageLoader mImageLoader = new AsyncImageLoader();

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        tv_username.setText(mUserInfo.getUserNikeName());
        // 分享宣言
        String declaration = mUserInfo.getDeclaration();
        // An empty or null declaration clears the text instead of leaving layout defaults.
        if (TextUtils.isEmpty(declaration)) {
            tv_share_declaration.setText("");
        } else {
            tv_share_declaration.setText(declaration);
        }
        // 积分和减排数等
        showUserInfoDataView();
        // The avatar loads asynchronously. The callback rounds its corners with radius 8 and sets
        // the result as the view's background, not its image source. A null drawable or view
        // leaves the avatar unchanged.
        mImageLoader.loadDrawable(mUserInfo.getUsrImg(), mUserIconView, new AsyncImageLoader.ImageCallBack() {
            @Override
            public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                if (imageDrawable != null && imgView != null) {
                    // The cast assumes the loader delivers a BitmapDrawable.
                    Bitmap bm = PictureUtils.getRoundedCornerBitmap(((BitmapDrawable) imageDrawable).getBitmap(), 8);
                    imgView.setBackgroundDrawable(new BitmapDrawable(bm));
                }
            }
        });
    }

    /**
     * 展示积分和减排数等
     */
    private void showUserInfoDataView() {
        // Reads everything from mUserInfo, so it shows Intent data on creation and server data
        // after each load.
        tv_point.setText(String.valueOf(mUserInfo.getPoint()));
        tv_reduce_emissions_num.setText(String.valueOf(mUserInfo.getReduceEmissionsNum()));
        String comeFrom = mUserInfo.getComeFrom();
        // An empty origin hides the row. Otherwise the text is prefixed with "来自", so "Beijing"
        // becomes "来自Beijing".
        if (TextUtils.isEmpty(comeFrom)) {
            tv_comefrom.setText("");
            tv_comefrom.setVisibility(View.GONE);
        } else {
            tv_comefrom.setText("来自" + comeFrom);
            tv_comefrom.setVisibility(View.VISIBLE);
        }
        // 分享宣言
        String declaration = mUserInfo.getDeclaration();
        if (TextUtils.isEmpty(declaration)) {
            tv_share_declaration.setText("");
        } else {
            tv_share_declaration.setText(declaration);
        }
        // The level is resolved from the loaded userLevelDetail first, then from mUserInfo's own
        // detail. A missing detail or a blank level becomes "0", so a level of "  " draws
        // initLevelIcon(layout, 0, 0) and a level of "4" draws level 4.
        String levelStr = "";
        UserLevelDetailBean userLevelDetail = null;
        if (this.userLevelDetail != null) {
            userLevelDetail = this.userLevelDetail;
        } else {
            userLevelDetail = mUserInfo.getUserLevelDetail();
        }
        if (userLevelDetail != null) {
            levelStr = userLevelDetail.getLevel();
        }
        if ("".equals(levelStr.trim())) {
            levelStr = "0";
        }
        new LevelUtil().initLevelIcon(ll_level_img_layout, Integer.parseInt(levelStr), 0);
    }

    /**
     * The message row is shown in both cases. A friend gets the chat button, and the request list
     * and add-friend row are hidden; a non-friend sees the request list and the add-friend row.
     */
    private void showFriendRelationStateView(boolean isFriend) {
        ll_send_message.setVisibility(View.VISIBLE);
        if (isFriend) {
            ll_his_request.setVisibility(View.GONE);
            ll_his_request.setVisibility(View.GONE);
            bt_send_chat.setVisibility(View.VISIBLE);
            ll_add_friend.setVisibility(View.GONE);
        } else {
            ll_his_request.setVisibility(View.VISIBLE);
            ll_add_friend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The add button is disabled and a loading dialog is shown before the request, so repeated
     * taps cannot post duplicate applications. Both callbacks enable it again.
     */
    private void applyFriend() {
        bt_add_friend.setEnabled(false);
        showLoadingDialog("", getString(R.string.loading_hint), true);
        applyFriendRequest();
    }

    private void applyFriendRequest() {
        // Success and failure each post a message to mHandler, which dismisses the dialog and
        // shows a toast. Failure also hands the code and message to ServiceUtil.doFail.
        RequestObject applyFriendRequest = new RequestObject(new RemoveMsgBySubParser()) {
            @Override
            public void sucess(ResultData data) {
                mHandler.sendEmptyMessage(MSG_APPLY_SUCCESS);
                bt_add_friend.setEnabled(true);
            }

            @Override
            public void Fail(int ret, String errorMessage) {
                bt_add_friend.setEnabled(true);
                mHandler.sendEmptyMessage(MSG_APPLY_FAIL);
                ServiceUtil.doFail(ret, errorMessage, HisUserMainActivity.this.getApplicationContext());
            }
        };
        // Posts to the addFriend service with the request tag "applyFriendRequest" and headers
        // from ServiceUtil.getHead.
        DataRequestControl.getInstance().requestData(applyFriendRequest, "applyFriendRequest",
                "https://www.service-host.example/service/addFriend", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getApplyFriendRequestParams());
    }

    /**
     * Sends the session ticket, the signed-in user as the applicant, and the displayed user as
     * friendUserId.
     */
    protected HashMap<String, String> getApplyFriendRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", ServiceUtil.getTicket(this));
        params.put("userId", ServiceUtil.getUserId(this));
        params.put("friendUserId", mUserInfo.getUserId());
        return params;
    }

    /**
     * The Handler is bound to the looper of the thread that builds the activity, so toasts and
     * dialog changes run on the UI thread whatever thread the request callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message closes the loading dialog before its case is handled.
            dismissLoadingDialog();
            switch (msg.what) {
            case MSG_APPLY_SUCCESS:
                CommUtil.showToast(getApplicationContext(), HisUserMainActivity.this.getString(R.string.add_friend_tip));
                break;
            case MSG_APPLY_FAIL:
                bt_add_friend.setEnabled(true);
                CommUtil.showToast(getApplicationContext(), HisUserMainActivity.this.getString(R.string.add_friend_fail));
                break;

            default:
                break;
            }
        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the page returns to the foreground, so counts and
        // friendship refresh after visiting the chat, report or list screens.
        loadUserInfoData();
    }

    /**
     * 加载用户信息,信用积分，分享宣言，来自等
     */
    private void loadUserInfoData() {
        // While a load is pending, further onResume calls are ignored until a callback clears the
        // flag.
        if (!isLoadingUserInfo) {
            isLoadingUserInfo = true;
            // Posted with the tag "loadUserInfoDataRequest" and the parameters from
            // getLoadUserInfoDataParams.
            DataRequestControl.getInstance().requestData(mLoadUserInfoDataRequest,
                    "loadUserInfoDataRequest", "https://www.service-host.example/service/personActivityNum/"
                            + ServiceUtil.getUserId(getApplicationContext()),
                    DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                    getLoadUserInfoDataParams());
        }
    }

    /**
     * One reusable request object. ParseUserNumInfo turns the reply into a UserNumInfoBean, which
     * sucess casts back.
     */
    private final RequestObject mLoadUserInfoDataRequest = new RequestObject(new ParseUserNumInfo()) {
        @Override
        public void sucess(ResultData data) {
            // The flag is cleared first, so the next onResume can load again even if handling this
            // reply fails.
            isLoadingUserInfo = false;
            UserNumInfoBean bean = (UserNumInfoBean) data;
            if (bean != null) {
                int reputation = bean.getReputation();
                reputationView.resetReputationView(reputation);
                simpleSHAInfoList = bean.getSimpleSHAInfoList();
                simpleAPPInfoList = bean.getSimpleAPPInfoList();
                ExtUserInfoBean mExtUserInfo = bean.getExtUserInfo();
                // The server's friendship flag overrides the Intent's, and it drives the layout
                // switch a few lines below.
                mIsFriend = bean.isFriend();

                showShareImages();
                showRequestImages();
                // This is where non-friends first get the add-friend and request rows.
                showFriendRelationStateView(mIsFriend);
                if (mExtUserInfo != null) {
                    String bigPoint = mExtUserInfo.getPoints();
                    String flowers = mExtUserInfo.getFlowers();
                    // Blank or null counts become "0" and other values are trimmed before parsing,
                    // so " 120 " gives 120 and null gives 0.
                    if (bigPoint == null || "".equals(bigPoint.trim())) {
                        bigPoint = "0";
                    } else {
                        bigPoint = bigPoint.trim();
                    }

                    if (flowers == null || "".equals(flowers.trim())) {
                        flowers = "0";
                    } else {
                        flowers = flowers.trim();
                    }

                    mUserInfo.setPoint(Integer.parseInt(bigPoint));
                    mUserInfo.setFlowers(Integer.parseInt(flowers));
                    mUserInfo.setUserLevelDetail(mExtUserInfo.getUserLevelDetail());
                    mUserInfo.setDeclaration(mExtUserInfo.getDeclaration());
                    mUserInfo.setBeans(mExtUserInfo.getBeans());
                    mUserInfo.setComeFrom(mExtUserInfo.getComeFrom());
                    mUserInfo.setReduceEmissionsNum(mExtUserInfo.getReduceNum());
                    // Stored in the field as well, so later redraws prefer this level over any
                    // older one.
                    userLevelDetail = mExtUserInfo.getUserLevelDetail();
                    mUserInfo.setUserLevelDetail(userLevelDetail);
                    showUserInfoDataView();
                    // A friend reached without a chat bean gets one built from the profile. Its
                    // nickname comes from the true name and its symbol is "0", which enables the
                    // chat button.
                    if (mIsFriend && myFriendinfoBean == null) {
                        myFriendinfoBean = new FriendinfoBean();
                        myFriendinfoBean.setUserid(mUserInfo.getUserId());
                        myFriendinfoBean.setNickname(mUserInfo.getTrueName());
                        myFriendinfoBean.setUsr_img(mUserInfo.getUsrImg());
                        myFriendinfoBean.setUsername(mUserInfo.getUserName());
                        myFriendinfoBean.setSymbol("0");
                    }
                }
                // Redraws from mUserInfo even when the reply has no extended info.
                showUserInfoDataView();
            }
        }

        @Override
        public void Fail(int statusCode, String error) {
            isLoadingUserInfo = false;
        }
    };

    /**
     * 请求的参数数据
     */
    private HashMap<String, String> getLoadUserInfoDataParams() {
        // The session ticket and the displayed user's id identify the target. pageSize "3" matches
        // the three thumbnail slots per list.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("otherUserId", mUserInfo.getUserId());
        params.put("pageSize", "3");
        return params;
    }

    private void showShareImages() {
        if (simpleSHAInfoList == null || simpleSHAInfoList.size() <= 0) {
            return;
        }
        // Indexes 0 to 2 map to the three share views. Later entries find no view and are skipped,
        // and a null entry leaves its slot untouched.
        for (int i = 0; i < simpleSHAInfoList.size(); i++) {
            SimpleGoodsInfoBean simpleGoodsInfoBean = simpleSHAInfoList.get(i);
            if (simpleGoodsInfoBean != null) {
                ImageView image = null;
                if (i == 0) {
                    image = iv_shareImage1;
                } else if (i == 1) {
                    image = iv_shareImage2;
                } else if (i == 2) {
                    image = iv_shareImage3;
                }
                if (image != null) {
                    mImageLoader.loadDrawable(simpleGoodsInfoBean.getImgUrl(), image, new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                            // The share slot is made visible only when its image arrives.
                            imgView.setBackgroundDrawable(imageDrawable);
                            imgView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    private void showRequestImages() {
        if (simpleAPPInfoList == null || simpleAPPInfoList.size() <= 0) {
            return;
        }
        // Same mapping as the share thumbnails: indexes 0 to 2 fill the three request views.
        for (int i = 0; i < simpleAPPInfoList.size(); i++) {
            SimpleGoodsInfoBean simpleGoodsInfoBean = simpleAPPInfoList.get(i);
            if (simpleGoodsInfoBean != null) {
                ImageView image = null;
                if (i == 0) {
                    image = iv_requestImage1;
                } else if (i == 1) {
                    image = iv_requestImage2;
                } else if (i == 2) {
                    image = iv_requestImage3;
                }
                if (image != null) {
                    // Unlike the share slots, the request slot is made visible before its image
                    // loads.
                    image.setVisibility(View.VISIBLE);
                    mImageLoader.loadDrawable(simpleGoodsInfoBean.getImgUrl(), image, new AsyncImageLoader.ImageCallBack() {

                        @Override
                        public void imageLoaded(String imageUrl, Drawable imageDrawable, ImageView imgView) {
                            imgView.setBackgroundDrawable(imageDrawable);
                        }
                    });
                }
            }
        }
    }

    /**
     * 发送消息弹层
     * 
     * @param userId
     * @param userNikeName
     */
    public void startSendMsg(String userId, String userNikeName) {
        // The manager is created once, configured with message type "MSG" and id "sendMsgId", and
        // reused for later dialogs.
        if (mSendMsgManager == null) {
            mSendMsgManager = new SendMsgManager(HisUserMainActivity.this);
            mSendMsgManager.setMsgTypeId("sendMsgId");
            mSendMsgManager.setMsgType("MSG");
        }
        mSendMsgManager.showSendMsgDialog(userId, userNikeName);
    }

    /**
     * Opens ChatListActivity1 with the friend bean in the "friendinfo" extra.
     */
    private void toChat(FriendinfoBean mFriendinfo) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ChatListActivity1.class);
        intent.putExtra("friendinfo", mFriendinfo);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            onBackPressed();
            break;
        case R.id.reputationView:
            // The report always opens in the other-user mode, with isMyself set to false.
            startActivity(new Intent(HisUserMainActivity.this, CreditReportActivity.class)
                    .putExtra("userId", mUserInfo.getUserId()).putExtra("isMyself", false));

            break;
        case R.id.ll_his_share:
            Intent shareIntent = new Intent(HisUserMainActivity.this, ShowGoodsActivity.class);
            // The list screen receives shareType 5 here and 3 for the request list, together with
            // the user id and a visible title bar.
            shareIntent.putExtra("shareType", 5);
            shareIntent.putExtra("userId", mUserInfo.getUserId());
            shareIntent.putExtra("isMyself", false);
            shareIntent.putExtra("isShowTitleBar", true);
            startActivity(shareIntent);
            break;

        case R.id.ll_his_request:
            Intent requestIntent = new Intent(HisUserMainActivity.this, ShowGoodsActivity.class);
            requestIntent.putExtra("shareType", 3);
            requestIntent.putExtra("userId", mUserInfo.getUserId());
            requestIntent.putExtra("isMyself", false);
            requestIntent.putExtra("isShowTitleBar", true);
            startActivity(requestIntent);
            break;

        case R.id.bt_send_chat:
            // Chat opens only when a friend bean exists, and this profile is then finished.
            if (myFriendinfoBean != null) {
                toChat(myFriendinfoBean);
                finish();
            }
            break;
        case R.id.bt_send_message:
            startSendMsg(mUserInfo.getUserId(), mUserInfo.getUserNikeName());
            break;
        case R.id.bt_add_friend:
            applyFriend();
            break;
        case R.id.right3_btn:
            // The report screen receives key "0", type "USER", the displayed user's nickname in a
            // prepared sentence, the reported user's id, and the signed-in user's id.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ReportActivity.class);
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
}
