/*
 * Shows another user's share-circle page: a header with that user's name, avatar, stars and
 * optional shop link, a paged list of their snapshots, and actions to follow or report the user,
 * send a message, and comment on, praise, delete or forward items. Loading runs from
 * requestShareCircleData through its success callback into dataLoad, which fills the header and
 * then replaces or extends shareCircleInfoList depending on whether minTm is empty, before handing
 * the list to HisCommunityAdapter. Item actions arrive as messages on mHandler, and most become
 * POST requests whose callbacks update the list or show a result. Indexes carried in those
 * messages are looked up in shareCircleInfoList, the same list the adapter was given.
 */
package com.sf.sfshare.community.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.activity.ReputationCommentListActivity;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleBean;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCircleSnapshotInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.community.adapter.HisCommunityAdapter;
import com.sf.sfshare.community.bean.CommunityUserActionParamsBean;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.controls.ScaleButton;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareCircleParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说明
 * <p/>
 * <li>他人主页
 * <p/>
 */
public class HisCommunityActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
    // context 传递当前用户id
    public final static String CURRENT_USER_ID = "current_user_id";

    // context 传递他人用户id
    public final static String HIS_USER_ID = "user_id";

    /**
     * Sent as the type parameter of praise and comment requests, alongside the snapshot id sent as
     * key.
     */
    public final static String REQUEST_TYPE = "SNAPSHOT";
    /**
     * Message code handled by mHandler: msg.obj carries an InsertCommentDataInfo whose item index
     * selects the snapshot to comment on.
     */
    public static final int COMMENT_SHOW = 123;
    /**
     * Request code checked in onActivityResult; a result for it reloads the first page through
     * requestDataEffect.
     */
    public static final int DATA_UPDATE = 150;

    public static final int REQUEST_DO_COMMENT = 1022;

    /**
     * The message Bundle carries indexItem and praise; the handler resolves the snapshot id and
     * calls doPraise.
     */
    public static final int REQUEST_DO_PRAISE = 1023;

    /**
     * The message Bundle carries indexItem; deletion happens only after the confirm dialog from
     * showItemDeleteDialog.
     */
    public static final int DELETE_ITEM = 1024;

    /**
     * msg.obj carries the ShareCircleSnapshotInfo to forward; the handler opens the share-channel
     * dialog for it.
     */
    public static final int FORWORD_SHARE = 1025;

    // 分享渠道
    public static final int WEIXIN_INVITE = 0;
    /**
     * These values match the list positions handled in OnShareIconItemClickEvent.onItemClick,
     * which switches on the literal positions 0 to 4.
     */
    public static final int WEIXIN_FRIENDS = 1;
    public static final int SINA_WEIBO = 2;
    public static final int QQ_SHARE = 3;
    public static final int QQ_ZONE_SHARE = 4;

    // 当前用户id或其他用户id
    private String hisUserId = "";
    // 要请求的最小时间
    private String minTm = "";

    private SwipeRefreshLayout swipeLayout;
    private ListView lv_share_cicle;
    private TextView txtMore;
    private ProgressBar progressLoadMore;
    /**
     * Footer row of the list: hidden until a response returns a full page, and tapping it loads
     * the next page.
     */
    private View moreView;

    // header view
    private View his_community_head;
    /**
     * Header views are filled by bindingUserParamsData and showUserTypeParams once a response
     * carries user info.
     */
    private ImageView iv_usericon;
    private TextView tv_star_num;
    private TextView tv_username;
    private ScaleButton bt_send_msg;
    private ImageView iv_toshop;

    /**
     * Created on the first successful load; later loads only call dataChange on it.
     */
    private HisCommunityAdapter mCommunityAdapter;

    private ImageView button_back;
    private TextView tv_title;
    private TextView tv_add;
    /**
     * Its background shows the follow state, set by setFollowButtonStyle after each load and each
     * follow change.
     */
    private ScaleButton btn_add_attention;

    // 记录是否关注
    private boolean isFollowed = false;
    // 用户名
    private String userNike;
    // 记录是否刷新，是否超过了10条
    private boolean refreshType = false;

    /**
     * Kept so OnItemClickEvent can dismiss the option list before acting on the chosen entry.
     */
    private Dialog showFollowDialog;

    /**
     * Stays empty until a response carries a non-blank shop URL; a later blank value keeps the
     * previous URL, and the shop click ignores a blank one.
     */
    private String mShopUrl = "";
    /**
     * forwordType and shareId are written when a share channel is picked and read back in
     * onResponse to request the reward after a Weibo share returns.
     */
    private String forwordType;
    private String shareId;

    /**
     * Backing list for the adapter: null until the first load succeeds, replaced on a first page
     * or refresh and extended when paging.
     */
    private ArrayList<ShareCircleInfo> shareCircleInfoList;
    /**
     * Built lazily by startSendMsg and reused for later messages.
     */
    private SendMsgManager mSendMsgManager;
    /**
     * Snapshot id of the item being commented on, set on COMMENT_SHOW and sent as key by
     * getSendCommentParams.
     */
    private String mCommentkey;
    /**
     * Set on COMMENT_SHOW; the START_TOSENDMSG case reads its item index, so a send relies on an
     * earlier COMMENT_SHOW having set it.
     */
    private InsertCommentDataInfo insertDataInfo = null;
    public SendMessageView send_msg;
    private RelativeLayout root;
    /**
     * Share-channel dialog, dismissed by OnShareIconItemClickEvent once a channel is picked.
     */
    private Dialog forwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_community);

        // start the animation
        WaitingManagerUtil.showWaitingView(HisCommunityActivity.this);
        // initData runs before the request so hisUserId is set when the otherUserId parameter is
        // built, and initViews runs before it because the callbacks write to these views.
        initData();
        initViews();
        requestShareCircleData(getApplicationContext());
    }

    private void initData() {
        // Stays null when the starting intent lacks the extra, replacing the empty default.
        hisUserId = getIntent().getStringExtra(HIS_USER_ID);
    }

    private void initViews() {
        isNeedBack = true;
        // 标题栏
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("分享圈");
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);
        btn_add_attention = (ScaleButton) findViewById(R.id.btn_add_attention);
        btn_add_attention.setOnClickListener(this);
        button_back = (ImageView) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        // 下拉刷新布局
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing minTm makes dataLoad replace the list with the returned page instead of
                // appending it.
                minTm = "";
                // 刷新社交圈数据
                requestShareCircleData(getApplicationContext());
                // The spinner is stopped after a fixed 1200 ms, whether or not the response has
                // arrived.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });

        swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2,
                R.color.holo_red_light3, R.color.holo_red_light4);

        // listview
        lv_share_cicle = (ListView) findViewById(R.id.lViShareCircle);
        // The scroll listener starts the next page when the list settles on its last row.
        lv_share_cicle.setOnScrollListener(mOnScrollListener);

        initHeaderView();
        // The footer is added here, before dataLoad sets the adapter, since older ListView
        // versions reject a footer added after setAdapter.
        initFooterView();

        send_msg = (SendMessageView) findViewById(R.id.send_msg);
        // The input view is given mHandler, whose START_TOSENDMSG case takes the text it submits.
        send_msg.initview(HisCommunityActivity.this, mHandler);

        root = (RelativeLayout) findViewById(R.id.root);
        send_msg.setFocus(root, true);
        send_msg.setShowModel(0);
    }

    private void initHeaderView() {
        his_community_head = findViewById(R.id.his_community_head);
        // Hidden until bindingUserParamsData receives non-null user info.
        his_community_head.setVisibility(View.GONE);
        iv_usericon = (ImageView) findViewById(R.id.iv_usericon);
        iv_usericon.setOnClickListener(this);

        tv_star_num = (TextView) findViewById(R.id.tv_star_num);
        tv_username = (TextView) findViewById(R.id.tv_username);
        bt_send_msg = (ScaleButton) findViewById(R.id.bt_send_msg);
        bt_send_msg.setOnClickListener(this);

        iv_toshop = (ImageView) findViewById(R.id.iv_toshop);
        iv_toshop.setOnClickListener(this);

    }

    /**
     * 底部更多
     */
    private void initFooterView() {
        moreView = LayoutInflater.from(this).inflate(R.layout.social_share_circle_bottom, null);
        // listview 添加底部
        lv_share_cicle.addFooterView(moreView);
        // setRefreshMode makes the footer visible only when a response returns a full page.
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as scrolling to the bottom, but taken even when refreshType is false.
                loadMoreData();
            }
        });

        txtMore = (TextView) moreView.findViewById(R.id.txtMore);
        progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
    }

    /**
     * Created during activity construction, so it uses the main thread's looper; every item action
     * and the comment send flow pass through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMENT_SHOW:
                    insertDataInfo = (InsertCommentDataInfo) msg.obj;
                    if (insertDataInfo != null) {
                        // The tapped item is found by index to get the snapshot id that becomes
                        // the comment key.
                        ShareCircleInfo shareCircleInfo = shareCircleInfoList.get(insertDataInfo.getItemIndex());
                        ShareCircleSnapshotInfo snapshotInfo = shareCircleInfo.getSnapshotInfo();
                        mCommentkey = snapshotInfo.getId();

                        // Clears any leftover text, shows the input row and raises the soft
                        // keyboard so the user can type straight away.
                        send_msg.getInput_et().setFocusable(true);
                        send_msg.getInput_et().requestFocus();
                        send_msg.getInput_et().setText("");
                        send_msg.replyCancle();
                        send_msg.setViewVisibility(View.VISIBLE);
                        ServiceUtil.showSoftInput(HisCommunityActivity.this, send_msg.getInput_et());


                    }
                    break;
                case SendMessageView.START_TOSENDMSG:
                    MessageInfo msginfo = (MessageInfo) msg.obj;
                    String sendContent = msginfo.getMessage();

                    msginfo.getAnwserUserInfo();
                    // Empty text only shows a toast; nothing is added locally and no request is
                    // sent.
                    if (TextUtils.isEmpty(sendContent)) {
                        CommUtil.showAnimationToast(getApplicationContext(), getString(R.string.feedback_null));
                    } else {
                        insertDataInfo.setContent(sendContent);
                        UserInfoBean userInfo = ServiceUtil.getUserInfo(getApplicationContext());
                        // The comment is added to the local list at once, before the server
                        // answers; sendComment's Fail callback does not remove it.
                        addComment(insertDataInfo.getItemIndex(), userInfo.getUserNikeName(), userInfo.getUsrImg(), insertDataInfo.getContent());
                        sendComment(sendContent);
                    }
                    break;
                case SendMessageView.FINISH_SENDMSG:
                    // Posted by sendComment on success to close the input row.
                    send_msg.setViewVisibility(View.GONE);
                    send_msg.finishSend();

                    break;

                case REQUEST_DO_PRAISE:
                    Bundle bundle = msg.getData();
                    // praise is passed on to doPraise, where true selects the unpraise endpoint.
                    int indexItem = bundle.getInt("indexItem");
                    boolean praise = bundle.getBoolean("praise");
                    ShareCircleInfo shareCircleInfo = shareCircleInfoList.get(indexItem);
                    String keyid = shareCircleInfo.getSnapshotInfo().getId();
                    doPraise(indexItem, praise, keyid);
                    break;
                case DELETE_ITEM:
                    Bundle bundle1 = msg.getData();
                    int indexItem1 = bundle1.getInt("indexItem");
                    ShareCircleInfo shareCircleInfo1 = shareCircleInfoList.get(indexItem1);
                    String keyid1 = shareCircleInfo1.getSnapshotInfo().getId();
                    // Only shows the confirm dialog; the delete request is sent from its delete
                    // button.
                    showItemDeleteDialog(HisCommunityActivity.this, indexItem1, keyid1);
                    break;
                case FORWORD_SHARE:

                    // The dialog's item listener carries this snapshot, so each channel shares the
                    // item that was tapped.
                    ShareCircleSnapshotInfo shareCircleSnapshotInfo = (ShareCircleSnapshotInfo) msg.obj;
                    forwordDialog = DialogUitl.showShareDialog(HisCommunityActivity.this, new OnShareIconItemClickEvent(shareCircleSnapshotInfo));


                default:
                    break;
            }
        }
    };

    // 重写滑动监听
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        // Auto paging happens only when scrolling stops, not during touch scroll or fling.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // getCount includes the footer, so with 10 items plus the footer the count is
                    // 11 and the check passes when position 10, the footer, is the last visible
                    // row; refreshType stops it after a short page.
                    if (lv_share_cicle.getLastVisiblePosition() == lv_share_cicle.getCount() - 1 && refreshType) {
                        loadMoreData();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 点击赞的网络请求 加入网络队列
     */
    private void doPraise(int IndexItem, boolean isPraise, String key) {
        // The success callback only passes the parsed SubMesgRes to ActionPropsUtil.showProps; any
        // change to the item's display is not made here.
        RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {

            @Override
            public void sucess(ResultData result) {
                SubMesgRes msgbean = (SubMesgRes) result;
                // 道具显示
                ActionPropsUtil.showProps(getApplicationContext(), msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("key", key);
        // The snapshot id goes out as key, with the shared type constant.
        params.put("type", REQUEST_TYPE);

        // Queued under the tag praiseRequest with the same common header used by the other
        // requests.
        DataRequestControl.getInstance().requestData(praiseRequest, "praiseRequest",
                getPraiseUrl(isPraise), DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(getApplicationContext(), false), params);
    }

    /**
     * Protected so a subclass can swap endpoints; true maps to unpraise and false to praise.
     */
    protected String getPraiseUrl(boolean isPraise) {
        return isPraise ? "https://app-server.example/service/unpraise" : "https://app-server.example/service/praise";
    }


    /**
     * 创建删除评论item方法
     *
     * @param context
     */
    private void showItemDeleteDialog(Context context, int indexItem,
                                     String key) {
        // A new dialog is built for each delete, so the buttons always capture the index and key
        // of this item.
        final Dialog loadingDialog = new Dialog(context,
                R.style.finish_dialog);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_social_delete, null);

        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.dialog_view);
        TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtInfo.setText(getString(R.string.social_circle_delete));
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
        // Final copies let the anonymous listener use the index and key.
        final int itemIndex = indexItem;
        final String keys = key;
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent before the dialog closes; the list changes only when the
                // server answers.
                deleteSnapshot(itemIndex, keys);
                loadingDialog.cancel();
            }
        });
        loadingDialog.setCancelable(true);
        // -1 is MATCH_PARENT for both width and height, so the layout fills the dialog window.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        loadingDialog.show();
    }

    private void deleteSnapshot(int IndexItem, String key) {
        // 发送网络请求

        RequestObject praiseRequest = new RequestObject(new ParseSubmitShare()) {

            @Override
            public void sucess(ResultData result) {
                if (shareCircleInfoList != null) {
                    // On success the item at IndexItem is removed from the shared list and the
                    // adapter refreshed with its no-argument dataChange.
                    shareCircleInfoList.remove(IndexItem);
                    mCommunityAdapter.dataChange();
                }
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());

            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // The snapshot id is sent as id here, not as key as in praise and comment requests.
        params.put("id", key);

        DataRequestControl.getInstance().requestData(praiseRequest,
                "deleteSnapshot", "https://app-server.example/service/deleteSnapshot",
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(getApplicationContext(), false), params);
    }

    /**
     * 数据加载，并填充在当前页面
     *
     * @param result
     */
    private void dataLoad(ResultData result) {
        // Any exception, including a ClassCastException from an unexpected result type, is printed
        // and swallowed, leaving the views as set up to the failing step.
        try {
            ShareCircleBean shareCircleBean = (ShareCircleBean) result;
            // The follow flag from each response overrides any flag changed by earlier follow
            // actions.
            isFollowed = shareCircleBean.isFollowed();

            String shopUrl = shareCircleBean.getShopUrl();

            // Blank or whitespace-only shop URLs are ignored so a previous value survives.
            if (shopUrl != null && !"".equals(shopUrl.trim())) {
                mShopUrl = shopUrl;
            }
            // 关注处理
            setFollowButtonStyle();
            CommunityUserActionParamsBean communityUserActionParamsBean = shareCircleBean.getCommunityUserActionParamsBean();
            // 头部用户信息
            CommunityUserInfoBean communityUserInfoBean = shareCircleBean.getCommunityUserInfoBean();

            bindingUserParamsData(communityUserActionParamsBean, communityUserInfoBean);

            showUserTypeParams(communityUserInfoBean);

            // 最小的时间是否为空
            if ("".equals(minTm)) {// 空的
                // An empty minTm marks a first page or refresh, so the returned page replaces the
                // list; otherwise it is appended, so after a 10-item first page the next page
                // fills indexes 10 to 19.
                shareCircleInfoList = shareCircleBean.getSnapshots();
            } else {
                shareCircleInfoList.addAll(shareCircleBean.getSnapshots());
            }

            // The first load builds the adapter on this list; later loads pass the list again
            // because a refresh assigns a new list object.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new HisCommunityAdapter(HisCommunityActivity.this,
                        shareCircleInfoList, mHandler);
                lv_share_cicle.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.dataChange(shareCircleInfoList);
            }
            // 设置底部样式显示是否
            setRefreshMode(10, shareCircleBean.getSnapshots().size());
            SocialService.deliverDataToSocialMain(1299, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindingUserParamsData(CommunityUserActionParamsBean communityUserActionParamsBean, CommunityUserInfoBean communityUserInfoBean) {
        // 进行头部用户信息绑定
        if (communityUserInfoBean != null) {
            userNike = communityUserInfoBean.getNickName();
            // userNike is also used in the unfollow prompt, the report text and the message
            // dialog.
            tv_username.setText(userNike);

            String imgPath = communityUserInfoBean.getImg();
            // A null or blank image path falls back to the bundled default avatar.
            if (imgPath != null && !"".equals(imgPath.trim())) {
                ServiceUtil.loadUserIconRound(imgPath, iv_usericon);
            } else {
                iv_usericon.setImageResource(R.drawable.avatar1);
            }
            tv_star_num.setText(communityUserInfoBean.getStars());
            // The header stays hidden when the response has no user info.
            his_community_head.setVisibility(View.VISIBLE);
        }
    }

    private void showUserTypeParams(CommunityUserInfoBean communityUserInfoBean) {
        // 显示用户类型数据
        if (communityUserInfoBean != null) {
            String userType = communityUserInfoBean.getUserType();
            // Only a userType that trims to exactly BUSINESS shows the shop icon; null info or any
            // other type hides it.
            if (userType != null && "BUSINESS".equals(userType.trim())) {
                iv_toshop.setVisibility(View.VISIBLE);
            } else {
                iv_toshop.setVisibility(View.GONE);
            }
        } else {
            iv_toshop.setVisibility(View.GONE);
        }
    }

    /**
     * listView 底部显示以及判断
     *
     * @param pageSize
     * @param listSize
     */
    private void setRefreshMode(int pageSize, int listSize) {
        // With pageSize 10, a page of 7 hides the footer and sets refreshType false, while a page
        // of 10 shows it and allows auto paging even if no more items exist; the next page then
        // comes back short and hides it.
        if (listSize < pageSize) {
            // 隐藏view
            moreView.setVisibility(View.GONE);
            refreshType = false;
        } else {
            moreView.setVisibility(View.VISIBLE);
            refreshType = true;
        }
    }

    /**
     * Public reload entry point; the null check makes it do nothing before initViews has run, and
     * it shows the refresh spinner itself.
     */
    public void requestDataEffect() {
        if (lv_share_cicle != null) {
            swipeLayout.setRefreshing(true);
            minTm = "";
            // 刷新社交圈数据
            requestShareCircleData(HisCommunityActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 1200);
        }
    }

    private void requestShareCircleData(Context con) {
        RequestObject request = new RequestObject(new ShareCircleParse()) {
            @Override
            public void sucess(ResultData result) {
                // stop WaitingView animation
                WaitingManagerUtil.dismissWaitingView(HisCommunityActivity.this);
                // dataLoad decides whether to replace or append by reading minTm as it stands when
                // the response arrives.
                dataLoad(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                // stop WaitingView animation
                WaitingManagerUtil.dismissWaitingView(HisCommunityActivity.this);
                // Besides the error handling, the footer switches to its load-failure text so a
                // tap can retry.
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                // 设置底部样式
                setListViewBottomStyle(false);
            }
        };
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ticket", ServiceUtil.getTicket(con));
        paramMap.put("userId", ServiceUtil.getUserId(con));
        // Must stay equal to the pageSize of 10 passed to setRefreshMode, which judges whether
        // more pages exist.
        paramMap.put("pageSize", String.valueOf(10));
        paramMap.put("isFilter", "false");
        // The profile owner whose snapshots are requested; userId and ticket identify the viewer.
        paramMap.put("otherUserId", hisUserId);
        // 最小时间
        paramMap.put("minTm", minTm);
        // 发送网络请求
        DataRequestControl.getInstance().requestData(request, "getSnapshots",
                "https://app-server.example/service/getSnapshots", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(con, false), paramMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 0 is Activity.RESULT_CANCELED; only that result with DATA_UPDATE triggers a
        // reload.
        if (resultCode == 0) {
            if (requestCode == DATA_UPDATE) {
                requestDataEffect();
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreData() {
        // The footer shows its loading state even when the list is empty and no request is sent.
        setListViewBottomStyle(true);
        if (shareCircleInfoList != null && shareCircleInfoList.size() > 0) {
            int count = shareCircleInfoList.size();
            ShareCircleInfo mShareCircleInfo = shareCircleInfoList.get(count - 1);
            // The last item's createTm becomes the cursor sent as minTm, which also tells dataLoad
            // to append the next page.
            this.minTm = mShareCircleInfo.getSnapshotInfo().getCreateTm();
            requestShareCircleData(getApplicationContext());
        }

    }

    /**
     * 设置listView底部样式 加载中...
     */
    private void setListViewBottomStyle(boolean status) {
        // true shows the waiting text with a spinner; false shows the load-failure text without
        // one.
        if (status) {
            txtMore.setText(R.string.waiting);
            progressLoadMore.setVisibility(View.VISIBLE);
        } else {
            txtMore.setText(R.string.loadFail);
            progressLoadMore.setVisibility(View.GONE);
        }

    }

    /**
     * 在本地列表中插入一条评论并刷新列表
     *
     * @param itemIndex
     * @param userNickName
     * @param userImg
     * @param content
     */
    private void addComment(int itemIndex, String userNickName, String userImg, String content) {
        // Items without related snapshot info get no local entry, but the caller still sends the
        // comment to the server.
        if (shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo() == null) {
            return;
        }
        ArrayList<CommentsData> commentsDataList = shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getComments().getComments();
        CommentsData comment = new CommentsData();

        comment.setTrue_name(userNickName);
        comment.setUsr_img(userImg);
        comment.setContent(content);
        // Inserted at index 0 so the new comment shows first.
        commentsDataList.add(0, comment);
        shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getComments().setComments(commentsDataList);
        mCommunityAdapter.dataChange();
    }

    /**
     * 发送评论
     */
    private void sendComment(String content) {
        // 发送网络请求
        RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {

            @Override
            public void sucess(ResultData result) {
                // Posting FINISH_SENDMSG hides and resets the input row through mHandler.
                mHandler.sendEmptyMessage(SendMessageView.FINISH_SENDMSG);
                // 道具显示
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(getApplicationContext(), "评论成功,", msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                // 内容安全处理
                if (!ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {
                    ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                }
            }
        };
        DataRequestControl.getInstance().requestData(
                sendCommentRequest,
                "sendCommentRequest",
                "https://app-server.example/service/saveComment",
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(HisCommunityActivity.this, false),
                getSendCommentParams(content));
    }

    protected HashMap<String, String> getSendCommentParams(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket",ServiceUtil.getTicket(getApplicationContext()));
        // String concatenation turns a null mCommentkey into the text null.
        params.put("key", "" + mCommentkey);
        params.put("type", REQUEST_TYPE);
        params.put("content", content);
        return params;
    }

    /**
     * The manager is configured once on first use; later calls only show the dialog for the given
     * user.
     */
    public void startSendMsg(String userId, String userNikeName) {
        if (mSendMsgManager == null) {
            mSendMsgManager = new SendMsgManager(HisCommunityActivity.this);
            mSendMsgManager.setMsgTypeId("sendMsgId");
            mSendMsgManager.setMsgType("MSG");
        }
        mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
    }

    /**
     * show follow button
     */
    private void setFollowButtonStyle() {
        // Called after each load and each successful follow change so the button matches
        // isFollowed.
        if (isFollowed) {
            btn_add_attention.setBackgroundResource(R.drawable.icon_cancel_attention);
        } else {
            btn_add_attention.setBackgroundResource(R.drawable.icon_add_attention);
        }
    }

    /**
     * 获取关注列表功能列表
     *
     * @param isFollow 当前是否是关注的
     * @return
     */
    private ArrayList<String> getFollowFunctionList(boolean isFollow) {
        // Entry order must match OnItemClickEvent: position 0 toggles following and position 1
        // opens the report screen.
        ArrayList<String> list = new ArrayList<String>();
        if (isFollowed) {
            list.add("取消关注");
        } else {
            list.add("关注用户");
        }
        list.add("举报用户");
        return list;
    }

    private void doFollowRequest(boolean isFollow) {
        // true means the user is followed now, so the cancel endpoint is used; false uses the add
        // endpoint.
        String s = isFollow ? "https://app-server.example/service/cancelFollow"
                : "https://app-server.example/service/addFollow";
        DataRequestControl.getInstance().requestData(new FollowRequest(new DefaultParse()), "doFollowRequest", s,
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), getFollowParams());
    }

    private class FollowRequest extends RequestObject {

        public FollowRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {

            // Success flips the local flag instead of reading state from the response; only a new
            // follow shows the confirmation dialog, while an unfollow just restyles the button.
            isFollowed = !isFollowed;
            if (isFollowed) {
                //返回一个对话框
                DialogUitl.showAlertDialog(HisCommunityActivity.this, null, "关注成功",0,getString(R.string.ok),  null , new OnDialogClickListener() {
                    @Override
                    public void onPositiveButtonClick() {

                    }

                    @Override
                    public void onNegativeButtonClick() {

                    }
                }, true);
            }
            setFollowButtonStyle();
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            ServiceUtil.doFail(failCode, failInfo, getApplicationContext());

        }
    }

    private HashMap<String, String> getFollowParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("toUserId", hisUserId);
        return params;
    }


    /**
     * 关注点击事件
     */
    private class OnItemClickEvent implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The option list is closed first so the confirm dialog or report screen opens on its
            // own.
            showFollowDialog.dismiss();
            switch (position) {
                case 0:
                    // Unfollowing asks for confirmation first; following is sent at once.
                    if (isFollowed) {
                        DialogUitl.showAlertDialog(HisCommunityActivity.this, null, "你确认要取消" + userNike + "的关注？",0, getString(R.string.ok), null, new OnDialogClickListener() {
                            @Override
                            public void onPositiveButtonClick() {
                                // isFollowed is read when the user confirms, so the cancel
                                // endpoint is chosen for a followed user.
                                doFollowRequest(isFollowed);
                            }

                            @Override
                            public void onNegativeButtonClick() {

                            }
                        }, true);
                    } else {
                        doFollowRequest(isFollowed);
                    }
                    break;
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ReportActivity.class);
                    // A user report sends key 0 and type USER, and names the reported user by
                    // nickname in the prefilled text.
                    String key = "0";
                    String b_content = "举报昵称为\"" + userNike + "\"的用户。";
                    String type = "USER";
                    String b_userId = hisUserId;
                    String userId = ServiceUtil.getUserId(getApplicationContext());
                    intent.putExtra("key", key);
                    intent.putExtra("b_content", b_content);
                    intent.putExtra("b_userId", b_userId);
                    intent.putExtra("type", type);
                    intent.putExtra("userId", userId);
                    startActivity(intent);
                    break;
            }
        }

    }

    /**
     * 转发到微信以及朋友圈实现接口
     */
    private class OnWeixinSuccess implements ShareMann.OnWeixinSuccess {
        private String shareId;
        private String type;

        public OnWeixinSuccess(String shareId, String type) {
            this.shareId = shareId;
            this.type = type;
        }

        @Override
        public void onweixnSucc() {
            // Hands id and type over through static fields of WXEntryActivity instead of
            // requesting the reward here.
            WXEntryActivity.shareId = shareId;
            WXEntryActivity.type = type;
        }
    }

    /**
     * 推广成功
     */
    private class OnSharedSuccess implements ShareMann.OnSharedSuccess {
        private String shareId;
        private String type;

        public OnSharedSuccess(String shareId, String type) {
            this.shareId = shareId;
            this.type = type;
        }

        @Override
        public void onsuccess() {
            // QQ and QQ Zone shares request the reward straight from this success callback.
            promotionReward(shareId, type);
        }
    }


    /**
     * 分享推广奖励请求
     *
     * @param id
     * @param type
     */
    public void promotionReward(String id, String type) {
        RequestObject request = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(HisCommunityActivity.this.getApplicationContext(), msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, HisCommunityActivity.this.getApplicationContext());

            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("userId", ServiceUtil.getUserId(HisCommunityActivity.this.getApplicationContext()));
        params.put("type", type);
        DataRequestControl.getInstance().requestData(request, "promotionReward", "https://app-server.example/service/promotionReward", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(HisCommunityActivity.this.getApplicationContext(), false), params);
    }

    /**
     * 推广分享图标点击事件
     */
    private class OnShareIconItemClickEvent implements AdapterView.OnItemClickListener {
        private ShareCircleSnapshotInfo shareCircleSnapshotInfo;

        public OnShareIconItemClickEvent(ShareCircleSnapshotInfo shareCircleSnapshotInfo) {

            this.shareCircleSnapshotInfo = shareCircleSnapshotInfo;
        }

        /**
         * 将分享类型转换为分享链接使用的类型编号
         *
         * @param shareType
         * @return
         */
        private int getShareType(String shareType) {
            // Unknown or null types give 0; for example SAI gives 4 and WISH gives 19, and equals
            // on the literal keeps null input from throwing.
            int type = 0;
            if ("SHA".equals(shareType)) {
                type = 1;
            } else if ("SAI".equals(shareType)) {
                type = 4;
            } else if ("WISH".equals(shareType)) {
                type = 19;
            } else if ("TRIAL".equals(shareType)) {
                type = 8;
            } else if ("AUCTION".equals(shareType)) {
                type = 9;
            }

            return type;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            String content = shareCircleSnapshotInfo.getContent();
            String title = "来自顺丰分享";
            String type = shareCircleSnapshotInfo.get_type();

            String id = shareCircleSnapshotInfo.get_key();
            // Kept in fields so onResponse can request the reward after a Weibo share, which has
            // no success callback object.
            shareId = id;
            forwordType = type;
            // 分享链接
            String url = Share2FriendManager.connectAddressCheck(Share2FriendManager.download_url, HisCommunityActivity.this, getShareType(type), Integer.parseInt(id));
            switch (position) {
                case 0:
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // Positions 0 and 1 both call share2Wx, differing only in the second argument,
                    // with 1 used for the moments entry.
                    ShareMann.share2Wx(HisCommunityActivity.this, 0, bmp, url, title, content, new OnWeixinSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
                case 1:// 朋友圈
                    Bitmap bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ShareMann.share2Wx(HisCommunityActivity.this, 1, bmp1, url, title, content, new OnWeixinSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
                case 2:
                    Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // No success callback is passed; the Weibo result comes back through
                    // onNewIntent and onResponse.
                    ShareMann.weiboShare(HisCommunityActivity.this, bmp2, content);
                    forwordDialog.dismiss();
                    break;
                case 3:
                    String imageurl = "http://app-server.example/images/default.png";
                    // QQ shares use a fixed remote image instead of the launcher bitmap.
                    ShareMann.shareToQQ(HisCommunityActivity.this, url, imageurl, title, content, new OnSharedSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
                case 4:
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add("http://app-server.example/images/default.png");
                    ShareMann.shareToQQZone(HisCommunityActivity.this, url, imgList, title, content, new OnSharedSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics agent is told of each resume and pause so page sessions are paired.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_usericon://头像点击
                Intent intent = new Intent();
                // The avatar opens the reputation comment list for the profile owner, passed under
                // CURRENT_USER_ID.
                intent.putExtra(CURRENT_USER_ID, hisUserId);
                intent.setClass(HisCommunityActivity.this, ReputationCommentListActivity.class);
                startActivity(intent);
                break;

            case R.id.button_back://返回按钮
                this.finish();
                break;
            case R.id.iv_toshop://跳转实现方法
                // The click does nothing while no shop URL has been loaded.
                if (mShopUrl != null && !"".equals(mShopUrl.trim())) {
                    intent = new Intent();
                    intent.setClass(getApplicationContext(), SimpleWebActivity.class);
                    intent.putExtra("title", "商家店铺");
                    intent.putExtra("url", mShopUrl);
                    startActivity(intent);
                }
                break;
            case R.id.btn_add_attention://关注功能
                // The viewer's own id is compared with hisUserId, so one's own profile gets an
                // explanation dialog instead of the follow options.
                if (!ServiceUtil.getUserId(getApplicationContext()).equals(hisUserId)) {
                    showFollowDialog = DialogUitl.showFollowDialog(HisCommunityActivity.this, "操作",
                            getFollowFunctionList(isFollowed),
                            new OnItemClickEvent());
                } else {
                    // The wording follows the current follow state, e.g. including 取消 when
                    // isFollowed is true.
                    String content = "不能对自己进行" + (isFollowed ? "取消" : "") + "关注操作";
                    DialogUitl.showAlertDialog(HisCommunityActivity.this, "", content,0,"确定" , "",  new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void onPositiveButtonClick() {

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    }, true);
                }

                break;
            case R.id.bt_send_msg:// 发送消息
                // Messaging yourself is refused with a dialog; otherwise the send dialog opens for
                // this user and nickname.
                if (!ServiceUtil.getUserId(getApplicationContext()).equals(hisUserId)) {
                    startSendMsg(hisUserId, userNike);
                } else {
                    DialogUitl.showAlertDialog(HisCommunityActivity.this, "", "不能向您自己发送消息",0, "确定" , "", new BaseActivity.OnDialogClickListener() {
                        @Override
                        public void onPositiveButtonClick() {

                        }

                        @Override
                        public void onNegativeButtonClick() {

                        }
                    }, true);
                }
                break;
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo SDK delivers the share result in a new intent, and handleWeiboResponse passes
        // it on to onResponse.
        ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0 requests the promotion reward with shareId and forwordType from the last picked item;
        // 1 and 2 only show toasts.
        switch (baseResp.errCode) {
            case 0:// 成功
                promotionReward(shareId, forwordType);
                break;
            case 1:// 取消
                CommUtil.showToast(this, getString(R.string.weibo_share_canceled));
                break;
            case 2:// 失败
                CommUtil.showToast(this,
                        getString(R.string.weibo_share_failed) + "Error Message: " + baseResp.errMsg);
                break;
        }
    }
}
