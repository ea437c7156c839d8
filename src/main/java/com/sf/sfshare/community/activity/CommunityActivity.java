/*
 * Shows the current user's share-circle feed under a header with their counts and avatar. It shows
 * a cached copy first and then asks the snapshot service for pages of 10. Paging state lives in
 * minTm: when it is empty the next response replaces the list, and when it holds a creation time
 * the response is appended. Every loaded result is written back to the cache. List rows reach the
 * activity only through mHandler messages, which start commenting, praising, deleting and
 * forwarding. A receiver registered in onCreate and removed in onDestroy updates the new-message
 * badges and reloads the feed.
 */
package com.sf.sfshare.community.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.ReputationCommentListActivity;
import com.sf.sfshare.activity.SunShareActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.CommentsData;
import com.sf.sfshare.bean.InsertCommentDataInfo;
import com.sf.sfshare.bean.ShareCircleBean;
import com.sf.sfshare.bean.ShareCircleInfo;
import com.sf.sfshare.bean.ShareCircleSnapshotInfo;
import com.sf.sfshare.bean.ShareDetailCommentsInfo;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.community.adapter.CommunityAdapter;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.community.bean.CommunityUserParamsBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.found.model.ShareMann;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.parse.ShareCircleParse;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.Share2FriendManager;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler.Response;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements Response so that onNewIntent can pass share results from the Weibo SDK back into
 * onResponse on this activity.
 */
public class CommunityActivity extends BaseActivity implements OnClickListener, Response {

    /**
     * Cache slot key, read in getShareCircleCacheData and written in setShareCircleCacheData. Both
     * must use the same value, or the cached feed is never found again.
     */
    private static final int Social_ShareCircle_Id = 4372;
    public static final String USER_CENTER_INFO_UPDATE = "user_center_info_update";

    /**
     * Request code checked in onActivityResult: only a RESULT_CANCELED result carrying this code
     * forces a reload.
     */
    public static final int DATA_UPDATE = 150;
    /**
     * Item type sent as "type" with praise requests; sendComment sends the same literal on its
     * own.
     */
    public static final String REQUEST_TYPE = "SNAPSHOT";
    public static final int REQUEST_DO_COMMENT = 1022;
    /**
     * COMMENT_SHOW carries an InsertCommentDataInfo in msg.obj. REQUEST_DO_PRAISE and DELETE_ITEM
     * carry the row index under "indexItem" in the message bundle instead.
     */
    public static final int COMMENT_SHOW = 0x7b;
    public static final int REQUEST_DO_PRAISE = 1023;
    public static final int DELETE_ITEM = 1024;

    /**
     * Values 0 to 4 are the row positions in the share dialog, matched in
     * OnShareIconItemClickEvent.onItemClick.
     */
    public static final int WEIXIN_INVITE = 0;
    public static final int WEIXIN_FRIENDS = 1;
    public static final int SINA_WEIBO = 2;
    public static final int QQ_SHARE = 3;
    public static final int QQ_ZONE_SHARE = 4;
    /**
     * Message code whose obj is the ShareCircleSnapshotInfo to forward; it opens the share dialog.
     */
    public static final int FORWORD_SHARE = 1025;

    private TextView tv_title, tv_star_num;

    // 分享数
    private TextView tv_share_num;
    // 粉丝数
    private TextView tv_fans_num;

    // 关注数
    private TextView tv_attention_num;
    private ImageView iv_usericon;
    private ListView lv_share_cicle;
    private LinearLayout ll_share, ll_fans, ll_attention, ll_new_message,ll_new_message_hint;
    private TextView tv_new_message_count,tv_has_fans_hint;
    private TextView txtMore;
    private View moreView;
    private ProgressBar progressLoadMore;
    private CommunityAdapter mCommunityAdapter;
    private ArrayList<ShareCircleInfo> shareCircleInfoList;
    private CommunityUserParamsBean mCommunityUserParamsBean;
    private CommunityUserInfoBean mCommunityUserInfoBean;
    private DataCacheHandler dataCacheHandler;
    /**
     * Input bar for comments; it posts START_TOSENDMSG and FINISH_SENDMSG back to mHandler.
     */
    public SendMessageView send_msg;
    private RelativeLayout root;
    private String userNike;
    /**
     * Paging cursor sent as "minTm". Empty means the next result replaces shareCircleInfoList;
     * otherwise it is the last item's creation time and dataLoad appends.
     */
    private String minTm = "";
    /**
     * True only when the last page came back full; the scroll listener loads more only while it is
     * set.
     */
    private boolean refreshType = false;
    private SwipeRefreshLayout swipeLayout;
    /**
     * The last item chosen in the share dialog, kept so that onResponse can request its reward
     * after the Weibo result arrives.
     */
    private String shareId;
    private String forwordType;
    /**
     * Kept so that each branch in onItemClick can dismiss the dialog after starting a share.
     */
    private Dialog forwordDialog;

    private NewMessgeBroadcastReceiver newMessgeBroadcastReceiver;

    /**
     * Badge counts taken from the sizes of the service's id lists; showNewMessageHint displays
     * their sum.
     */
    private int newPraiseMessageCount = 0;
    private int newCommentMessageCount = 0;
    /**
     * Comma-terminated id lists handed to CommunityMessageActivity and cleared after it is opened.
     */
    private String mPraiseIds = "";
    private String mCommentIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that inflated views pick it
        // up.
        setTheme(R.style.AppTheme_Holiday);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community);

        // The waiting view is dismissed by the cache path or by the request callbacks, whichever
        // delivers data first.
        WaitingManagerUtil.showWaitingView(this);

        // initViews must run before bindingUserInfo, because iv_usericon is only looked up inside
        // initHeaderView.
        initViews();
        bindingUserInfo();
        registerReceiver();

        // Reads pending praise, comment and follow counts already held by SocialService, so the
        // badges are right before any broadcast arrives.
        initMessageHint();

        // 获取缓存数据
        getShareCircleCacheData();
    }

    private void initViews() {

        isNeedBack = false;

        dataCacheHandler = new DataCacheHandler(getApplicationContext());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("分享圈");

        ImageView iv_public_sunshare = (ImageView) findViewById(R.id.iv_public_sunshare);
        iv_public_sunshare.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Clearing the cursor makes the response replace the whole list instead of
                // appending to it.
                minTm = "";
                requestShareCircleData(getApplicationContext());
                // The spinner is hidden after 1200 ms on a timer, whether or not the request has
                // finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2, R.color.holo_red_light3,
                R.color.holo_red_light4);

        lv_share_cicle = (ListView) findViewById(R.id.lViShareCircle);
        lv_share_cicle.setOnScrollListener(mOnScrollListener);

        initHeaderView();
        // The footer is added here, before dataLoad first calls setAdapter, which is the order
        // older ListView versions require.
        initFooterView();

        send_msg = (SendMessageView) findViewById(R.id.send_msg);
        // Passing mHandler routes the input bar's send and finish events into the shared handler.
        send_msg.initview(this, mHandler);
        root = (RelativeLayout) findViewById(R.id.root);
        // 发送消息需要半透层根布局
        send_msg.setFocus(root, true);
        send_msg.setShowModel(0);

    }

    private void bindingUserInfo() {
        // 显示个人数据
        userNike = ServiceUtil.getUserInfo(this).getUserNikeName();
        String imgPath = ServiceUtil.getUserInfo(this).getUsrImg();
        if (imgPath != null && !"".equals(imgPath.trim())) {
            ServiceUtil.loadUserIconRound(imgPath, iv_usericon);
        } else {
            iv_usericon.setImageResource(R.drawable.avatar1);
        }
    }

    private void initHeaderView() {

        iv_usericon = (ImageView) findViewById(R.id.iv_usericon);
        tv_star_num = (TextView) findViewById(R.id.tv_star_num);
        ll_share = (LinearLayout) findViewById(R.id.ll_share); // 我的分享
        ll_fans = (LinearLayout) findViewById(R.id.ll_fans); // 我的粉丝
        ll_attention = (LinearLayout) findViewById(R.id.ll_attention); // 关注数
        ll_share.setOnClickListener(this);
        ll_fans.setOnClickListener(this);
        ll_attention.setOnClickListener(this);

        tv_share_num = (TextView) findViewById(R.id.tv_share_num);
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        tv_attention_num = (TextView) findViewById(R.id.tv_attention_num);

        ll_new_message = (LinearLayout) findViewById(R.id.ll_new_message);
        ll_new_message_hint = (LinearLayout) findViewById(R.id.ll_new_message_hint);
        tv_new_message_count = (TextView) findViewById(R.id.tv_new_message_count);
        ll_new_message_hint.setOnClickListener(this);
        tv_has_fans_hint = (TextView) findViewById(R.id.tv_has_fans_hint);
    }

    private void initFooterView() {
        // Stays hidden until setRefreshMode sees a full page. Tapping it loads the next page, just
        // like scrolling to the end.
        moreView = LayoutInflater.from(this).inflate(R.layout.social_share_circle_bottom, null);
        lv_share_cicle.addFooterView(moreView);
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadMoreData();
            }
        });

        txtMore = (TextView) moreView.findViewById(R.id.txtMore);
        progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
    }

    private void showNewMessageHint() {
        // For example, 2 new praises and 3 new comments show "5". A total of 0 hides the badge
        // row.
        int newMessageCount = newPraiseMessageCount + newCommentMessageCount;
        tv_new_message_count.setText(newMessageCount + "");
        if (newMessageCount > 0) {
            ll_new_message.setVisibility(View.VISIBLE);
        } else {
            ll_new_message.setVisibility(View.GONE);
        }
    }

    private void addComment(int itemIndex, String userName, String content) {
        // Only rows whose getRelateToSnapshotInfo is non-null get a local comment; for the others
        // the call returns without changing anything.
        if (shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo() == null) {
            return;
        }

        ArrayList<CommentsData> commentsDataList = shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo()
                .getComments().getComments();

        CommentsData comment = new CommentsData();
        comment.setTrue_name(userName);
        comment.setContent(content);
        // Inserting at index 0 puts the new comment first in the row before the adapter redraws.
        commentsDataList.add(0, comment);
        shareCircleInfoList.get(itemIndex).getRelateToSnapshotInfo().getComments().setComments(commentsDataList);
        mCommunityAdapter.dataChange();
    }

    /**
     * Shared between the handler cases and sendComment. It is set when the input opens and read
     * again after the server accepts the comment, so a send must follow COMMENT_SHOW or 235.
     */
    private InsertCommentDataInfo insertDataInfo = null;

    /**
     * Receives events from both CommunityAdapter rows and SendMessageView, all on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COMMENT_SHOW:
                    // Targets the snapshot id of the row at itemIndex. It clears the input text
                    // and any reply target, then shows the bar and the soft keyboard.
                    insertDataInfo = (InsertCommentDataInfo) msg.obj;
                    if (insertDataInfo != null) {
                        ShareCircleInfo shareCircleInfo = shareCircleInfoList.get(insertDataInfo.getItemIndex());
                        ShareCircleSnapshotInfo snapshotInfo = shareCircleInfo.getSnapshotInfo();
                        mCommentkey = snapshotInfo.getId();

                        send_msg.getInput_et().setFocusable(true);
                        send_msg.getInput_et().requestFocus();
                        send_msg.getInput_et().setText("");
                        send_msg.replyCancle();
                        send_msg.setVisibility(View.VISIBLE);
                        ServiceUtil.showSoftInput(CommunityActivity.this, send_msg.getInput_et());
                    }
                    break;
                case 235:
                    // Takes the comment key directly from insertDataInfo and sets the reply
                    // target's name. Unlike COMMENT_SHOW it does not clear the text or raise the
                    // keyboard.
                    insertDataInfo = (InsertCommentDataInfo) msg.obj;
                    if (insertDataInfo != null) {
                        mCommentkey = insertDataInfo.getId();
                        ShareDetailCommentsInfo shareDetailCommentsInfo = new ShareDetailCommentsInfo();
                        shareDetailCommentsInfo.setTrue_name(insertDataInfo.getToUserName());
                        send_msg.setAnwserUserInfo(shareDetailCommentsInfo);
                        send_msg.replyCancle();
                        send_msg.setVisibility(View.VISIBLE);
                    }
                    break;
                case 238:
                    // Clears the text and hides the input bar.
                    send_msg.getInput_et().setText("");
                    send_msg.setVisibility(View.GONE);
                    break;
                case SendMessageView.START_TOSENDMSG:
                    // With a reply target, the text is prefixed with the answer string, the user's
                    // name and ":". For example, a reply "ok" to Lee becomes that prefix +
                    // "Lee:ok".
                    MessageInfo msginfo = (MessageInfo) msg.obj;
                    String sendContent = msginfo.getMessage();
                    if (msginfo.getAnwserUserInfo() != null) {
                        String toUserName = null;
                        toUserName = msginfo.getAnwserUserInfo().getTrue_name();
                        if (toUserName != null) {
                            sendContent = getResources().getString(R.string.answer) + toUserName + ":" + sendContent;
                        }
                    }

                    // This check runs after the prefix is added, so it only rejects empty text
                    // when there is no reply target.
                    if (TextUtils.isEmpty(sendContent)) {
                        CommUtil.showAnimationToast(getApplicationContext(), getString(R.string.feedback_null));
                        return;
                    }

                    // The final text is kept here so that the success callback can insert it into
                    // the row with addComment.
                    insertDataInfo.setContent(sendContent);

                    sendComment(sendContent);
                    break;

                case SendMessageView.FINISH_SENDMSG:
                    send_msg.setVisibility(View.GONE);
                    send_msg.finishSend();
                    break;

                // 执行点赞
                case REQUEST_DO_PRAISE:
                    Bundle bundle = msg.getData();
                    int indexItem = bundle.getInt("indexItem");
                    boolean praise = bundle.getBoolean("praise");

                    // Resolves the snapshot id from the row index sent by the adapter.
                    ShareCircleInfo shareCircleInfo = shareCircleInfoList.get(indexItem);
                    ShareCircleSnapshotInfo snapshotInfo = shareCircleInfo.getSnapshotInfo();
                    String keyid = snapshotInfo.getId();

                    doPraise(indexItem, praise, keyid);
                    break;

                case DELETE_ITEM:
                    Bundle deleteBundle = msg.getData();
                    int indexItem1 = deleteBundle.getInt("indexItem");
                    // Resolves the key now; the dialog keeps both index and key for the delete
                    // request.
                    ShareCircleInfo shareCircleInfo1 = shareCircleInfoList.get(indexItem1);
                    ShareCircleSnapshotInfo snapshotInfo1 = shareCircleInfo1.getSnapshotInfo();
                    String keyid1 = snapshotInfo1.getId();
                    showItemDeleteDialog(CommunityActivity.this, indexItem1, keyid1);
                    break;

                case FORWORD_SHARE:
                    ShareCircleSnapshotInfo shareCircleSnapshotInfo = (ShareCircleSnapshotInfo) msg.obj;
                    forwordDialog = DialogUitl.showShareDialog(CommunityActivity.this,
                            new OnShareIconItemClickEvent(shareCircleSnapshotInfo));

                    break;

                default:
                    break;
            }
        };
    };

    private void showItemDeleteDialog(Context context, final int indexItem, final String key) {
        final Dialog loadingDialog = new Dialog(context, R.style.finish_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_social_delete, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        TextView txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtInfo.setText(getString(R.string.social_circle_delete));
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.cancel();
            }
        });
        Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The delete request is sent before the dialog closes, but the row is only removed
                // when the server reports success.
                deleteSnapshot(indexItem, key);
                loadingDialog.cancel();
            }
        });

        loadingDialog.setCancelable(true);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        loadingDialog.show();
    }

    private void deleteSnapshot(final int IndexItem, String key) {
        RequestObject praiseRequest = new RequestObject(new ParseSubmitShare()) {
            @Override
            public void sucess(ResultData result) {
                // Removes the row at the index captured when the dialog opened, then refreshes the
                // adapter and leaves the cache unchanged.
                if (shareCircleInfoList != null) {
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
        params.put("id", key);

        DataRequestControl.getInstance().requestData(praiseRequest, "deleteSnapshot",
                "https://www.snapcircle.example/service/deleteSnapshot",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), params);
    }

    private void doPraise(final int IndexItem, final boolean isPraise, String key) {

        RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {
                // On success the server's reward response is shown; the row's praise state is left
                // to the adapter.
                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(getApplicationContext(), msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("key", key);
        params.put("type", REQUEST_TYPE);

        DataRequestControl.getInstance().requestData(praiseRequest, "praiseRequest", getPraiseUrl(isPraise),
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), params);
    }

    private String getPraiseUrl(boolean isPraise) {
        // True selects the unpraise service and false the praise service; both receive the same
        // key and type.
        if (isPraise) {
            return "https://www.snapcircle.example/service/unpraise";
        } else {
            return "https://www.snapcircle.example/service/praise";
        }
    }

    /**
     * 获得列表页缓存数据
     */
    private void getShareCircleCacheData() {
        // The cache is read on a worker thread, and the result is handled on the UI thread because
        // dataLoad touches views.
        new Thread() {
            @Override
            public void run() {
                final DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(Social_ShareCircle_Id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The cached object is the ShareCircleBean written by
                            // setShareCircleCacheData; it is shown before any network data.
                            ResultData data = (ResultData) cacheDataInfo.getDataObj();
                            if (data != null) {
                                WaitingManagerUtil.dismissWaitingView(CommunityActivity.this);
                                dataLoad(data);

                                String tm = cacheDataInfo.getTm();
                                long timeDiff = 0;
                                try {
                                    // The stored time is a millisecond timestamp string. If
                                    // parsing fails, timeDiff stays 0 and no refresh is sent.
                                    long timeV = Long.parseLong(tm);
                                    timeDiff = new Date().getTime() - timeV;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // 缓存超过2分钟则重新请求
                                if ((timeDiff / 60000) > 2) {
                                    requestShareCircleData(getApplicationContext());
                                }
                            } else {
                                // With no cached data, the first page comes only from the network.
                                requestShareCircleData(getApplicationContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    private void dataLoad(ResultData result) {

        try {
            // Any failed cast or missing field is caught and logged below, leaving the current
            // list as it was.
            ShareCircleBean shareCircleBean = (ShareCircleBean) result;
            CommunityUserParamsBean communityUserParamsBean = shareCircleBean.getCommunityUserParamsBean();
            CommunityUserInfoBean communityUserInfoBean = shareCircleBean.getCommunityUserInfoBean();

            bindingUserParamsData(communityUserParamsBean, communityUserInfoBean);

            // The cursor set before the request decides the mode: empty replaces the list,
            // non-empty appends the next page to it.
            if ("".equals(minTm)) {
                shareCircleInfoList = shareCircleBean.getSnapshots();
            } else {
                shareCircleInfoList.addAll(shareCircleBean.getSnapshots());
            }


            if (communityUserParamsBean != null) {
                mCommunityUserParamsBean = communityUserParamsBean;
            }

            if (communityUserInfoBean != null) {
                mCommunityUserInfoBean = communityUserInfoBean;
            }

            // Caches the whole merged list, not just this page, so a restart shows every page
            // loaded so far.
            setShareCircleCacheData();

            // The adapter is created on the first load only; later loads pass the list to the
            // existing adapter.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityAdapter(this, shareCircleInfoList, mHandler);
                lv_share_cicle.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.dataChange(shareCircleInfoList);
            }

            // Uses the size of this response, not the merged list. For example, 10 new items keep
            // the footer, and 7 hide it and stop further paging.
            setRefreshMode(10, shareCircleBean.getSnapshots().size());

            // Tells SocialService that a load finished, using a fixed message code.
            SocialService.deliverDataToSocialMain(1299, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void bindingUserParamsData(CommunityUserParamsBean communityUserParamsBean,
                                       CommunityUserInfoBean communityUserInfoBean) {
        if (communityUserParamsBean != null) {
            // 分享数
            tv_share_num.setText(communityUserParamsBean.getDonationNum() + "");
            // 粉丝数
            tv_fans_num.setText(communityUserParamsBean.getFansNum() + "");
            // 关注数
            tv_attention_num.setText(communityUserParamsBean.getConcernNum() + "");

        }

        // Also updates userNike, which sendComment uses as the author of locally inserted
        // comments.
        if (communityUserInfoBean != null) {
            userNike = communityUserInfoBean.getNickName();
            String imgPath = communityUserInfoBean.getImg();
            if (imgPath != null && !"".equals(imgPath.trim())) {
                ServiceUtil.loadUserIconRound(imgPath, iv_usericon);
            } else {
                iv_usericon.setImageResource(R.drawable.avatar1);
            }
            tv_star_num.setText(communityUserInfoBean.getStars());
            iv_usericon.setOnClickListener(this);
        }
    }

    /**
     * 判断当前滚动状态
     *
     * @param pageSize 每页多少条数据
     */
    private void setRefreshMode(int pageSize, int listSize) {
        // With pageSize 10, listSize 10 shows the footer and enables scroll paging, while listSize
        // 9 hides it.
        if (listSize < pageSize) {
            moreView.setVisibility(View.GONE);
            refreshType = false;
        } else {
            moreView.setVisibility(View.VISIBLE);
            refreshType = true;
        }
    }

    private void requestDataEffect() {
        // Shows the spinner, resets paging and reloads page one; used after returning from
        // DATA_UPDATE and on circle_update broadcasts.
        if (lv_share_cicle != null) {
            swipeLayout.setRefreshing(true);
            minTm = "";
            requestShareCircleData(this);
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
                // Both callbacks dismiss the waiting view, because the first load may have had no
                // cache to dismiss it.
                WaitingManagerUtil.dismissWaitingView(CommunityActivity.this);
                dataLoad(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                WaitingManagerUtil.dismissWaitingView(CommunityActivity.this);
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                // Switches the footer text to the load-failed message and hides its progress bar.
                setListViewBottomStyle(false);
            }
        };

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ticket", ServiceUtil.getTicket(con));
        paramMap.put("userId", ServiceUtil.getUserId(con));
        // The page size must match the 10 passed to setRefreshMode, or paging would stop early or
        // never stop.
        paramMap.put("pageSize", String.valueOf(10));
        paramMap.put("isFilter", "false");
        paramMap.put("minTm", minTm);

        DataRequestControl.getInstance().requestData(request, "getSnapshots",
                "https://www.snapcircle.example/service/getSnapshots",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(con, false), paramMap);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a canceled result for DATA_UPDATE reloads; other codes and results are passed to
        // the base class only.
        if (resultCode == RESULT_CANCELED && requestCode == DATA_UPDATE) {
            requestDataEffect();
        }
    }

    private void setShareCircleCacheData() {
        // Skips caching before any list exists.
        if (shareCircleInfoList != null) {
            ShareCircleBean shareCircleBean = new ShareCircleBean();
            shareCircleBean.setSnapshots(shareCircleInfoList);
            shareCircleBean.setCommunityUserParamsBean(mCommunityUserParamsBean);
            shareCircleBean.setCommunityUserInfoBean(mCommunityUserInfoBean);

            dataCacheHandler.updateCacheData(Social_ShareCircle_Id, shareCircleBean);
        }
    }

    /**
     * 加载更多资讯
     */
    private void loadMoreData() {
        // The footer shows its waiting state even when the list is empty and no request is sent.
        setListViewBottomStyle(true);

        if (shareCircleInfoList != null && shareCircleInfoList.size() > 0) {
            int count = shareCircleInfoList.size();
            ShareCircleInfo mShareCircleInfo = shareCircleInfoList.get(count - 1);
            // The oldest loaded item's creation time becomes the cursor. The cursor stays set
            // until a refresh clears it, so later results keep appending.
            minTm = mShareCircleInfo.getSnapshotInfo().getCreateTm();

            requestShareCircleData(getApplicationContext());
        }

    }

    /**
     * 改变底部View状态
     */
    private void setListViewBottomStyle(boolean status) {
        if (status) {
            txtMore.setText(R.string.waiting);
            progressLoadMore.setVisibility(View.VISIBLE);
        } else {
            txtMore.setText(R.string.loadFail);
            progressLoadMore.setVisibility(View.GONE);
        }
    }

    /**
     * Snapshot key for the next comment, set by COMMENT_SHOW from the row or by case 235 from
     * insertDataInfo.
     */
    private String mCommentkey;

    private void sendComment(String content) {
        RequestObject sendCommentRequest = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {

                // Hides and resets the input bar through the handler, so the same FINISH_SENDMSG
                // path runs as for other finishes.
                mHandler.sendEmptyMessage(SendMessageView.FINISH_SENDMSG);

                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(getApplicationContext(), "评论成功,", msgbean);

                // Adds the comment locally at the stored row index, with userNike as the author,
                // instead of reloading the feed.
                addComment(insertDataInfo.getItemIndex(), userNike, insertDataInfo.getContent());
            }

            @Override
            public void Fail(int failCode, String failInfo) {

                // When the failure text is recognised by containIllegalInfo, the generic failure
                // handling is skipped.
                if (ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)) {

                } else {
                    ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
                }
            }

        };

        DataRequestControl.getInstance().requestData(sendCommentRequest, "sendCommentRequest",
                "https://www.snapcircle.example/service/saveComment", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
                getSendCommentParams(content));
    }

    private HashMap<String, String> getSendCommentParams(String content) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // The key comes from mCommentkey, which must be set before sending, and the type is fixed
        // to the snapshot type.
        params.put("key", mCommentkey + "");
        params.put("type", "SNAPSHOT");
        params.put("content", content);

        return params;

    }

    /**
     * Requests the share reward for an item id and type. It is called after a QQ share succeeds or
     * a Weibo share returns code 0.
     */
    public void promotionReward(String id, String type) {
        RequestObject request = new RequestObject(new ParseSubMsg()) {
            @Override
            public void sucess(ResultData result) {

                SubMesgRes msgbean = (SubMesgRes) result;
                ActionPropsUtil.showProps(getApplicationContext(), msgbean);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
            }
        };

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("type", type);

        DataRequestControl.getInstance().requestData(request, "promotionReward",
                "https://www.snapcircle.example/service/promotionReward",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getApplicationContext(), false), params);
    }

    private void registerReceiver() {
        newMessgeBroadcastReceiver = new NewMessgeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The same receiver handles new-message notifications from SocialService and the user-info
        // update action.
        intentFilter.addAction("com.sf.sfshare.update.newSystemMsg");
        intentFilter.addAction(USER_CENTER_INFO_UPDATE);
        registerReceiver(newMessgeBroadcastReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_usericon:
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ReputationCommentListActivity.class);
                // The user id is passed so that the opened screen shows the current user's
                // reputation comments.
                intent.putExtra("current_user_id", ServiceUtil.getUserId(getApplicationContext()));
                startActivity(intent);
                break;

            case R.id.ll_attention:
                Intent attent = new Intent(getApplicationContext(), FollowListActivity.class);
                startActivity(attent);
                break;
            case R.id.ll_share:
                Intent share = new Intent(this, HisCommunityActivity.class);
                share.putExtra("user_id", ServiceUtil.getUserId(getApplicationContext()));
                startActivity(share);
                break;
            case R.id.ll_fans:
                // Hides the new-fans hint and resets the service's follow count, so the hint does
                // not come back from initMessageHint.
                tv_has_fans_hint.setVisibility(View.GONE);
                Intent fans = new Intent(getApplicationContext(), FansListActivity.class);
                startActivity(fans);
                SocialService.mSocialService.resetCircleFollowCount(0);
                break;
            case R.id.iv_public_sunshare:
                // Publishing needs a logged-in user; otherwise the login screen opens instead.
                if(ServiceUtil.isLoaded(getApplicationContext())){
                    Intent communityIntent = new Intent();
                    communityIntent.setClass(this, SunShareActivity.class);
                    startActivity(communityIntent);
                }else{
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(getApplicationContext(), UserLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.ll_new_message_hint:
                // Counts are zeroed and the badge hidden before the ids are put into the intent.
                newPraiseMessageCount = 0;
                newCommentMessageCount = 0;
                showNewMessageHint();

                Intent messageIntent = new Intent();
                messageIntent.setClass(getApplicationContext(), CommunityMessageActivity.class);
                messageIntent.putExtra("praiseIds", mPraiseIds);
                messageIntent.putExtra("commentIds", mCommentIds);
                startActivity(messageIntent);

                // Clearing both the local strings and the service lists means the next
                // notification starts a fresh count.
                mPraiseIds = "";
                mCommentIds = "";
                SocialService.mSocialService.setCircleNewCommentIds(null);
                SocialService.mSocialService.setCircleNewPraiseIds(null);
                break;
            default:
                break;

        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the intent to the Weibo API, which calls onResponse on this activity with the
        // share result.
        ShareMann.mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 requests the reward, code 1 shows the canceled toast and code 2 shows the failure
        // toast with the SDK's message; other codes are ignored.
        switch (baseResp.errCode) {
            case 0:
                // Uses the id and type saved by the last share-dialog click.
                promotionReward(shareId, forwordType);
                break;
            case 1:
                CommUtil.showToast(CommunityActivity.this, getString(R.string.weibo_share_canceled));
                break;
            case 2:
                CommUtil.showToast(CommunityActivity.this,
                        getString(R.string.weibo_share_failed) + "Error Message: " + baseResp.errMsg);
                break;
        }
    }

    private void initMessageHint() {
        try {
            // Failures reading from SocialService are only logged, leaving the badges hidden.
            ArrayList<String> circleNewPraiseIds = SocialService.mSocialService.getCircleNewPraiseIds();
            ArrayList<String> circleNewCommentIds = SocialService.mSocialService.getCircleNewCommentIds();
            int circleFollowCount = SocialService.mSocialService.getCircleFollowCount();

            if (circleNewPraiseIds != null && circleNewPraiseIds.size() > 0) {
                newPraiseMessageCount = circleNewPraiseIds.size();
                showNewMessageHint();
                for (String str : circleNewPraiseIds) {
                    // Each id is followed by a comma; ids "a" and "b" give "a,b,".
                    mPraiseIds += str + ",";
                }
            }

            if (circleNewCommentIds != null && circleNewCommentIds.size() > 0) {
                newCommentMessageCount = circleNewCommentIds.size();
                showNewMessageHint();
                for (String str : circleNewCommentIds) {
                    mCommentIds += str + ",";
                }
            }

            if (circleFollowCount > 0) {
                tv_has_fans_hint.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (lv_share_cicle.getLastVisiblePosition() == (lv_share_cicle.getCount() - 1) && refreshType) {
                        loadMoreData();
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session calls are paired in onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate, before the base class tears down.
        unregisterReceiver(newMessgeBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Bound to one snapshot. A new instance is created for each FORWORD_SHARE message, so clicks
     * always use the item that opened the dialog.
     */
    private class OnShareIconItemClickEvent implements OnItemClickListener {
        private ShareCircleSnapshotInfo shareCircleSnapshotInfo;

        public OnShareIconItemClickEvent(ShareCircleSnapshotInfo shareCircleSnapshotInfo) {
            this.shareCircleSnapshotInfo = shareCircleSnapshotInfo;
        }

        private int getShareType(String shareType) {
            // Maps the item type string to a numeric type for the share link. For example, "WISH"
            // gives 19, and any unlisted or null type gives 0.
            int type = 0;
            if ("SHA".equals(shareType)) {
                type = 1;
            } else if ("SAI".equals(shareType)) {
                type = 4;
            } else if ("WISH".equals(shareType)) {
                type = 19;
            } else if ("TRIAL".equals(shareType)) { // trial 试用品
                type = 8;
            } else if ("AUCTION".equals(shareType)) {
                type = 9;
            }
            return type;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
            String content = shareCircleSnapshotInfo.getContent();
            String title = "来自乐途圈子";
            String type = shareCircleSnapshotInfo.get_type();
            String id = shareCircleSnapshotInfo.get_key();
            // Saved on the activity for onResponse, since the Weibo result comes back later
            // through onNewIntent.
            shareId = id;
            forwordType = type;
            // The link is built from the download URL, the mapped type and the id parsed as an
            // int.
            String url = Share2FriendManager.connectAddressCheck(Share2FriendManager.download_url,
                    CommunityActivity.this, getShareType(type), Integer.parseInt(id));

            Bitmap bmp;

            // The position matches the constants 0 to 4 in the share dialog's row order.
            switch (position) {
                case WEIXIN_INVITE:
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ShareMann.share2Wx(CommunityActivity.this, WEIXIN_INVITE, bmp, url, title, content,
                            new OnWeixinSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
                case WEIXIN_FRIENDS:
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ShareMann.share2Wx(CommunityActivity.this, WEIXIN_FRIENDS, bmp, url, title, content,
                            new OnWeixinSuccess(id, type));
                    forwordDialog.dismiss();
                    break;
                case SINA_WEIBO:
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    // No callback is passed; this share's reward is requested in onResponse when
                    // the SDK result arrives.
                    ShareMann.weiboShare(CommunityActivity.this, bmp, content);
                    forwordDialog.dismiss();
                    break;
                case QQ_SHARE:
                    // The QQ shares use a fixed image URL instead of a bitmap and request the
                    // reward through OnSharedSuccess.
                    String imageurl = "http://www.snapcircle.example/images/default.png";
                    ShareMann.shareToQQ(CommunityActivity.this, url, imageurl, title, content, new OnSharedSuccess(id,
                            type));
                    forwordDialog.dismiss();
                    break;
                case QQ_ZONE_SHARE:
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add("http://www.snapcircle.example/images/default.png");
                    ShareMann.shareToQQZone(CommunityActivity.this, url, imgList, title, content, new OnSharedSuccess(
                            id, type));
                    forwordDialog.dismiss();
                    break;
                default:
                    break;
            }
        }

        /**
         * On success it copies the id and type into WXEntryActivity's static fields instead of
         * requesting the reward itself.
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
                WXEntryActivity.shareId = shareId;
                WXEntryActivity.type = type;
            }
        }

        /**
         * Requests the reward directly with the id and type it was created with.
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
                promotionReward(shareId, type);
            }

        }

    }

    /**
     * Runs on the main thread, so it updates views and shared counters directly.
     */
    private class NewMessgeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.sf.sfshare.update.newSystemMsg".equals(action)) {
                String msgType = intent.getStringExtra("msgType");
                if ("circle_update".equals(msgType)) {
                    // A circle_update message resets paging and reloads page one with the spinner
                    // showing.
                    requestDataEffect();
                } else if ("circle_praise".equals(msgType)) {
                    // The count is replaced by the service list's size. Every id in that list is
                    // appended again to mPraiseIds.
                    ArrayList<String> circleNewPraiseIds = SocialService.mSocialService.getCircleNewPraiseIds();
                    if (circleNewPraiseIds != null && circleNewPraiseIds.size() > 0) {
                        newPraiseMessageCount = circleNewPraiseIds.size();
                        CommunityActivity.this.showNewMessageHint();
                        for (String str : circleNewPraiseIds) {
                            mPraiseIds += str + ",";
                        }
                    }
                } else if ("circle_comment".equals(msgType)) {
                    ArrayList<String> circleNewCommentIds = SocialService.mSocialService.getCircleNewCommentIds();
                    if (circleNewCommentIds != null && circleNewCommentIds.size() > 0) {
                        newCommentMessageCount = circleNewCommentIds.size();
                        CommunityActivity.this.showNewMessageHint();
                        for (String str : circleNewCommentIds) {
                            mCommentIds += str + ",";
                        }
                    }
                } else if ("circle_follow".equals(msgType)) {
                    // A follow message only shows the fans hint; it is hidden again when the fans
                    // list is opened.
                    tv_has_fans_hint.setVisibility(View.VISIBLE);
                }
            } else if (USER_CENTER_INFO_UPDATE.equals(action)) {
                // A user-info update reloads page one without the spinner, refreshing the header
                // counts and the feed.
                minTm = "";
                requestShareCircleData(getApplicationContext());
            }
        }

    }
}
