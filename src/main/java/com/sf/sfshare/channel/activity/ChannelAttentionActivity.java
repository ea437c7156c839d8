/*
 * Shows a pull-to-refresh list of collected shares for one channel, loaded ten at a time from the
 * server. onCreate reads the channel id from the Intent, builds the title bar, list and adapter,
 * then sends the first request. Pulling from either end sets isRefreash and the minTm cursor
 * before the same request goes out again. The success callback replaces or extends
 * mChannelAttentionBeanList, passes it to the adapter, and picks the allowed pull directions from
 * how many items came back. Taps in the adapter reach mFunctionHandler, which opens the share
 * detail screen.
 */
package com.sf.sfshare.channel.activity;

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
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.channel.adapter.ChannelAttentionAdapter;
import com.sf.sfshare.channel.bean.ChannelAttentionBean;
import com.sf.sfshare.channel.bean.ChannelAttentionData;
import com.sf.sfshare.channel.parse.ChannelAttentionParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 频道收藏界面
 */
public class ChannelAttentionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the channel id; initData reads it, and a missing extra leaves channelId
     * null.
     */
    public static final String CHANNEL_ID = "channel_id";
    private String channelId = "";
    private Button bt_back;
    private TextView tv_title;
    private PullToRefreshListView prlv_channel_attention;
    /**
     * Paging cursor sent as minTm: empty for the first load or a pull from the start, otherwise
     * the createTm of the last loaded item.
     */
    private String mMinTm = "";
    /**
     * Set by onRefresh before each request and read later in sucess, where it chooses between
     * replacing and appending the list.
     */
    private boolean isRefreash = true;
    private ChannelAttentionAdapter channelAttentionAdapter;
    private ArrayList<ChannelAttentionBean> mChannelAttentionBeanList = new ArrayList<ChannelAttentionBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_attention);
        // The order matters: the request parameters need channelId from initData, and the success
        // callback writes into the adapter and list view that initViews creates.
        initData();
        initViews();
        doGetChannelAttentionListRequest();


    }

    /**
     * 返回数量不足一页时只允许下拉刷新
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int list_size) {
        // With pageSize 10, a response of 7 items means no further page, so only pull-from-start
        // stays; a response of 10 keeps both ends so a pull from the end can load more.
        if (list_size < pageSize) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    private void initData() {
        channelId = getIntent().getStringExtra(CHANNEL_ID);
    }


    private void initViews() {

        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("频道收藏");

        prlv_channel_attention = (PullToRefreshListView) findViewById(R.id.prlv_channel_attention);
        prlv_channel_attention.setMode(PullToRefreshBase.Mode.BOTH);

        channelAttentionAdapter = new ChannelAttentionAdapter(ChannelAttentionActivity.this, mFunctionHandler);
        prlv_channel_attention.setAdapter(channelAttentionAdapter);


        setOnRefreshListener();


    }

    //刷新监听
    private void setOnRefreshListener() {
        prlv_channel_attention.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        // Both fields are set before the request because
                        // getChannelAttentionListRequestParams reads mMinTm when it builds the
                        // map, and sucess reads isRefreash when the answer arrives.
                        isRefreash = true;
                        mMinTm = "";
                        doGetChannelAttentionListRequest();
                        // This message makes mHandler end the refresh animation one second later,
                        // whether or not the request has answered.
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                    case PULL_FROM_END:
                        isRefreash = false;
                        // The last loaded item's createTm becomes the cursor; if it cannot be
                        // read, the empty string is sent, just as for a refresh.
                        mMinTm = getMinTime();
                        doGetChannelAttentionListRequest();
                        mHandler.sendMessage(mHandler.obtainMessage());
                        break;
                }
            }
        });
    }

    /**
     * 获取收藏列表中最后一项的createTime
     *
     * @return
     */
    private String getMinTime() {
        // Walks the list, its last item, the share data and the share info; an empty list or any
        // null link yields the empty string.
        String minTm = "";
        if (mChannelAttentionBeanList != null && mChannelAttentionBeanList.size() > 0) {
            ChannelAttentionBean channelAttentionBean = mChannelAttentionBeanList.get(mChannelAttentionBeanList.size() - 1);
            if (channelAttentionBean != null) {
                ChannelShareData channelShareData = channelAttentionBean.getChannelShareData();
                if (channelShareData != null) {
                    ShareInfo shareInfo = channelShareData.getShareInfo();
                    if (shareInfo != null) {
                        minTm = shareInfo.getCreateTm();
                    }
                }
            }

        }

        return minTm;
    }

    private void doGetChannelAttentionListRequest() {
        // Posts the request tagged getChannelAttentionListRequest; ChannelAttentionParse turns the
        // response into the result that GetChannelAttentionListRequest.sucess receives.
        DataRequestControl.getInstance().requestData(new GetChannelAttentionListRequest(new ChannelAttentionParse()), "getChannelAttentionListRequest", "https://www.app-server.example/service/myRelations", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(ChannelAttentionActivity.this, false), getChannelAttentionListRequestParams());


    }

    private HashMap<String, String> getChannelAttentionListRequestParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        map.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // This must match the 10 passed to setRefreshMode in sucess, or the end-of-list check
        // would judge pages by the wrong size.
        map.put("pageSize", "10");
        map.put("minTm", mMinTm);
        map.put("channelId", channelId);
        return map;
    }


    //获取频道收藏列表
    private class GetChannelAttentionListRequest extends RequestObject {


        public GetChannelAttentionListRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            // The result is cast to the data type this parser is expected to produce; a null
            // result or a null list changes nothing, including the pull mode.
            ChannelAttentionData channelAttentionData = (ChannelAttentionData) result;
            if (channelAttentionData != null) {
                ArrayList<ChannelAttentionBean> tempChannelAttentionBeanList = channelAttentionData.getChannelAttentionBeanList();
                if (tempChannelAttentionBeanList != null) {

                    if (isRefreash) {
                        // A refresh swaps in the server's list object, so later appends go into
                        // that list.
                        mChannelAttentionBeanList = tempChannelAttentionBeanList;
                    } else {
                        mChannelAttentionBeanList.addAll(tempChannelAttentionBeanList);
                    }
                    // The adapter gets the same list object after both a replace and an append.
                    channelAttentionAdapter.setData(mChannelAttentionBeanList);
                    // The mode depends on this response's size, not the total: with 30 items
                    // loaded and a last page of 4, only pull-from-start remains.
                    setRefreshMode(prlv_channel_attention, 10, tempChannelAttentionBeanList.size());


                }

            }
        }

        /**
         * A failure does nothing here; the spinner is still ended by the delayed mHandler message
         * sent in onRefresh.
         */
        @Override
        public void Fail(int failCode, String failInfo) {
        }

    }

    private void doOnRefreshComplete() {
        prlv_channel_attention.onRefreshComplete();
    }

    /**
     * Created on the main thread with the activity, so each message schedules onRefreshComplete
     * there after 1000 ms.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOnRefreshComplete();
                }
            }, 1000);
        }
    };

    /**
     * Given to the adapter; a message with what 1 must carry a ChannelAttentionBean in obj, and
     * other what values are ignored.
     */
    private Handler mFunctionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //进入分享详情
                case 1:
                    ChannelAttentionBean channelAttentionBean = (ChannelAttentionBean) msg.obj;
                    if (channelAttentionBean != null) {
                        ChannelShareData channelShareData = channelAttentionBean.getChannelShareData();
                        if (channelShareData != null) {
                            ShareInfo shareInfo = channelShareData.getShareInfo();
                            if (shareInfo != null) {
                                String id = shareInfo.getId();
                                // A null or blank share id opens nothing; otherwise the id travels
                                // to DetailMainActivity as the shareId extra.
                                if (id != null && !"".equals(id.trim())) {
                                    Intent intent = new Intent(getApplicationContext(), DetailMainActivity.class);
                                    intent.putExtra("shareId", id);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
        }
    }
}
