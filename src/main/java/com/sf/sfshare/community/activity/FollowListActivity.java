/*
 * Shows the current user's followed users in a pull-to-refresh list that pages through a server
 * list ten entries at a time. On creation it first shows entries read from a local cache, then
 * asks the server for page 1. Pulling from the top reloads page 1, and pulling from the bottom
 * appends the next page. The row adapter reports taps as messages to mFunctionHandler, which
 * follows or unfollows the user, opens a message dialog, or opens the user's page. A successful
 * follow change edits mFollowBeanList in place, and onDestroy caches up to its first ten entries.
 */
package com.sf.sfshare.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.community.adapter.FollowListAdapter;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.community.bean.FollowBean;
import com.sf.sfshare.community.bean.FollowListData;
import com.sf.sfshare.community.parse.FollowListParse;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowListActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_back;

    private PullToRefreshListView prlv_follow_list;

    private FollowListAdapter followListAdapter;

    private TextView tv_title;

    /**
     * One-based page number sent as sPage. A pull from the top resets it to 1, a pull from the
     * bottom adds 1, and a failed list request moves it back to the last page already shown.
     */
    private int mPage = 1;

    /**
     * Tells GetFollowListRequest whether a non-empty page replaces mFollowBeanList (true) or is
     * appended to it (false). It starts true, so the first server page replaces any cached
     * entries.
     */
    private boolean isRefresh = true;
    private DataCacheHandler mCacheHandler;
    /**
     * The list given to the adapter. It stays null until the cache or the server supplies a
     * non-empty list, and follow results change it in place.
     */
    private ArrayList<FollowBean> mFollowBeanList;

    /**
     * FOLLOW and MESSAGE are the msg.what codes the adapter sends to mFunctionHandler; any other
     * code opens that user's page.
     */
    public static final int FOLLOW = 1;

    public static final int MESSAGE = 2;


    /**
     * Ends the pull animation 20 ms after a message arrives, without waiting for the list request,
     * which answers asynchronously.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOnRefreshComplete();
                }
            }, 20);
        }
    };

    /**
     * A page shorter than pageSize is taken as the last page, so only pull from start stays
     * enabled. For example, 7 of 10 entries gives PULL_FROM_START, and 10 of 10 gives BOTH.
     */
    private void setRefreshMode(PullToRefreshListView refreshView, int pageSize, int dataSize) {
        if(dataSize < pageSize) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void doOnRefreshComplete() {
        prlv_follow_list.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_list);
        // The waiting view comes up before the cache is read. It is closed at once if the cache
        // gave entries; otherwise it stays up until the list request succeeds or fails.
        WaitingManagerUtil.showWaitingView(this);
        initViews();
        readFollowListCacheData();
        if(null != mFollowBeanList && mFollowBeanList.size() > 0) {
            WaitingManagerUtil.dismissWaitingView(this);
        }
        // The server is asked even when cached entries are shown, with mPage 1 and isRefresh true,
        // so its answer replaces the cached list.
        doGetFollowListRequest();
    }

    private void initViews() {
        mCacheHandler = new DataCacheHandler(this);
        isNeedBack = true;
        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("关注列表");

        prlv_follow_list = (PullToRefreshListView) findViewById(R.id.prlv_follow_list);

        // The adapter gets mFunctionHandler so that row actions come back here as messages. This
        // must run before readFollowListCacheData, which calls setData on the adapter.
        followListAdapter = new FollowListAdapter(this, mFunctionHandler);
        prlv_follow_list.setAdapter(followListAdapter);

        setOnRefreshListener();

    }

    private void setOnRefreshListener() {
        prlv_follow_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each branch sets mPage and isRefresh before sending the request, because the
                // request reads both. Any other mode does nothing.
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        mPage = 1;
                        isRefresh = true;
                        doGetFollowListRequest();
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                    case PULL_FROM_END:
                        mPage ++;
                        isRefresh = false;
                        doGetFollowListRequest();
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private SendMsgManager mSendMsgManager;

    /**
     * The manager is created on the first call with fixed message type values, and reused after
     * that.
     */
    public void startSendMsg(String toUserId, String userNickName) {
        if (mSendMsgManager == null) {
            mSendMsgManager = new SendMsgManager(this);
            mSendMsgManager.setMsgTypeId("sendMsgId");
            mSendMsgManager.setMsgType("MSG");
        }
        mSendMsgManager.showSendMsgDialog(toUserId, "", userNickName);
    }

    private Handler mFunctionHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast for every code, so a message without a FollowBean makes each branch
            // do nothing.
            FollowBean mFollowBean = (FollowBean) msg.obj;

            switch (msg.what) {
                case FOLLOW: {
                    Bundle bData = msg.getData();
                    if (null != mFollowBean && null != bData) {
                        final boolean isFollow = mFollowBean.isFollowed();
                        CommunityUserInfoBean userBean = mFollowBean.getCommunityUserInfoBean();

                        if (null != userBean) {
                            final String userId = userBean.getUserId();

                            // A missing position gives -1, and then nothing is sent; FollowRequest
                            // finds the entry to update by user id.
                            final int position = bData.getInt("position", -1);
                            if (position >= 0) {
                                // Unfollowing an already followed user needs a confirmation
                                // dialog, while following is sent at once. isFollow is passed on
                                // so doFollowRequest can pick the endpoint.
                                if (isFollow) {
                                    String infoText = "确定要取消关注此用户吗？";
                                    String mLeftText = getString(R.string.ok);
                                    String mRightText = getString(R.string.cancel);
                                    DialogUitl.showAlertDialog(FollowListActivity.this, null, infoText,0, mLeftText,
                                            mRightText, new OnDialogClickListener() {
                                                @Override
                                                public void onPositiveButtonClick() {
                                                    doFollowRequest(isFollow, userId);
                                                }

                                                @Override
                                                public void onNegativeButtonClick() {

                                                }
                                            }, true);
                                } else {
                                    doFollowRequest(isFollow, userId);
                                }
                            }
                        }
                    }
                }
                break;
                case MESSAGE:
                    if (null != mFollowBean) {
                        CommunityUserInfoBean infoBean = mFollowBean.getCommunityUserInfoBean();
                        if (null != infoBean) {
                            startSendMsg(infoBean.getUserId(), infoBean.getNickName());
                        }
                    }
                    break;
                default:
                    if (null != mFollowBean) {
                        CommunityUserInfoBean userBean = mFollowBean.getCommunityUserInfoBean();
                        if (null != userBean) {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), HisCommunityActivity.class);
                            intent.putExtra("user_id", userBean.getUserId());
                            startActivity(intent);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * isFollow true picks the cancel endpoint, and false picks the add endpoint. hisUserId goes
     * into both the parameters and the FollowRequest, so a success can find the matching row.
     */
    private void doFollowRequest(boolean isFollow, String hisUserId) {
        String url = "https://service-host.example/service/addFollow";
        if (isFollow) {
            url = "https://service-host.example/service/cancelFollow";
        }
        DataRequestControl.getInstance().requestData(
                new FollowRequest(new DefaultParse(), hisUserId),
                "doFollowRequest", url,
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(getApplicationContext(), false),
                getFollowParams(hisUserId));
    }

    /**
     * Sends the current user's id and session value from ServiceUtil together with the target
     * user's id.
     */
    private HashMap<String, String> getFollowParams(String hisUserId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        params.put("toUserId", hisUserId);
        return params;
    }

    private class FollowRequest extends RequestObject {

        private String mUserId;

        public FollowRequest(BaseParse dataparse, String userId) {
            super(dataparse);
            mUserId = userId;
        }

        @Override
        public void sucess(ResultData result) {
            // Searches for the first entry whose user id matches. If the list no longer holds that
            // user, for example after a refresh, the success changes nothing.
            int index = -1;
            if (null != mFollowBeanList && null != mUserId) {
                for (int i = 0; i < mFollowBeanList.size(); i++) {
                    CommunityUserInfoBean userBean = mFollowBeanList.get(i).getCommunityUserInfoBean();
                    if (null != userBean && mUserId.equals(userBean.getUserId())) {
                        index = i;
                        break;
                    }
                }
            }
            if (index < 0) {
                return;
            }
            FollowBean followBean = mFollowBeanList.get(index);
            // The flag is flipped locally instead of being read from the result. An unfollowed
            // entry is removed because the list holds followed users only, while a newly followed
            // entry stays with its flag set to true.
            boolean isFollowed = !followBean.isFollowed();
            followBean.setFollowed(isFollowed);
            mFollowBeanList.set(index, followBean);
            if(!isFollowed) {
                mFollowBeanList.remove(index);
            }
            followListAdapter.setData(mFollowBeanList);
        }

        @Override
        public void Fail(int requesCode, String failMes) {
            ServiceUtil.doFail(requesCode, failMes, getApplicationContext());
        }
    }

    private void doGetFollowListRequest() {
        DataRequestControl.getInstance().requestData(
                new GetFollowListRequest(new FollowListParse()),
                "doGetFollowListRequest", "https://service-host.example/service/getIdols",
                DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(getApplicationContext(), false),
                getFollowListRequestParams());
    }

    private HashMap<String, String> getFollowListRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // The page size is fixed at "10", which matches the 10 used by setRefreshMode, the failure
        // step back, and the cache limit.
        params.put("sPage", mPage+"");
        params.put("pageSize", "10");
        return params;
    }

    private class GetFollowListRequest extends RequestObject {
        public GetFollowListRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            WaitingManagerUtil.dismissWaitingView(FollowListActivity.this);
            FollowListData followListData = (FollowListData) result;
            if(null != followListData) {
                ArrayList<FollowBean> followBeanArrayList = followListData.getFollowBeanList();
                // A null or empty page leaves the list and the refresh mode as they were, but the
                // adapter is still given the current list.
                if (null != followBeanArrayList && followBeanArrayList.size() > 0) {
                    if(isRefresh) {
                        mFollowBeanList = followBeanArrayList;
                    } else {
                        mFollowBeanList.addAll(followBeanArrayList);
                    }
                    // The mode depends on the size of this page only, not on the whole list. For
                    // example, appending 4 entries to 20 turns off pull from end.
                    setRefreshMode(prlv_follow_list, 10, followBeanArrayList.size());
                }
                followListAdapter.setData(mFollowBeanList);
            }
        }

        @Override
        public void Fail(int requesCode, String failMes) {
            WaitingManagerUtil.dismissWaitingView(FollowListActivity.this);
            // This steps back to the last page already shown in the list, so the next pull asks
            // for the page after it. It never goes below 1; for example, a failed page 3 leaves 2.
            mPage = null == mFollowBeanList ? 1 : Math.max(1, (mFollowBeanList.size() + 10 - 1) / 10);
            ServiceUtil.doFail(requesCode, failMes, getApplicationContext());
        }
    }

    private void readFollowListCacheData() {
        // 4645 is the cache slot of the follow list
        DataCacheHandler.CacheDataInfo mCacheData = mCacheHandler.getCacheData(4645);
        // The cached object is cast without a check. An empty cache leaves mFollowBeanList as it
        // was, still null at creation, and that value is passed to the adapter.
        ArrayList<FollowBean> tempFollowBeanList = (ArrayList<FollowBean>) mCacheData.getDataObj();
        if (null != tempFollowBeanList && tempFollowBeanList.size() > 0) {
            mFollowBeanList = tempFollowBeanList;
            setRefreshMode(prlv_follow_list, 10, tempFollowBeanList.size());
        }
        followListAdapter.setData(mFollowBeanList);
    }

    private void saveFollowListCacheData() {
        if (null != mCacheHandler && null != mFollowBeanList) {
            // At most the first page of 10 entries is cached. For example, 23 entries store 10,
            // and 4 entries store 4.
            int size = 10;
            if (mFollowBeanList.size() < size) {
                size = mFollowBeanList.size();
            }

            ArrayList<FollowBean> list = new ArrayList<FollowBean>();
            // The entries are copied into a new list, so the cache does not get a subList view
            // that is tied to mFollowBeanList.
            list.addAll(mFollowBeanList.subList(0, size));
            mCacheHandler.updateCacheData(4645, list);
        }
    }

    @Override
    protected void onDestroy() {
        // The list is saved before super.onDestroy, while the cache handler and the list are still
        // held.
        saveFollowListCacheData();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // The title bar's back button behaves like the system back key.
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
