/*
 * Shows the user's attention list with pull-to-refresh paging of 10 items. onCreate sets up the
 * views, shows any cached list, then requests the first page. Pulling from the start clears the
 * mMinTm cursor and replaces the list. Pulling from the end sets the cursor to the last item's
 * createTm and appends the next page. Responses arrive in AttentionListRequest.sucess, which
 * updates the adapter and allows paging only after a full page. The adapter reports taps through
 * mJumpHandler, which opens a detail screen chosen by msg.what, and onDestroy caches up to the
 * first 10 items.
 */
package com.sf.sfshare.activity;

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
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.AttentionListAdapter;
import com.sf.sfshare.bean.AttentionBean;
import com.sf.sfshare.bean.AttentionData;
import com.sf.sfshare.bean.HomeGoodsInfoBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.found.activity.ActivitiesDeatil;
import com.sf.sfshare.found.activity.InformationDetail;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.found.bean.InformationData;
import com.sf.sfshare.parse.AttentionListParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.activity.WishDetailActivity;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AttentionListActivity extends BaseActivity implements
        View.OnClickListener
{
    private Button bt_back;
    private TextView tv_title;
    private PullToRefreshListView prlv_attention;
    private AttentionListAdapter attentionListAdapter;
    /**
     * Starts empty and is replaced by the cached list or by a first-page response. Next pages are
     * appended to it, and it is also the source for getMinTm and for saveCacheData.
     */
    private ArrayList<AttentionBean> mAttentionBeanList = new ArrayList<AttentionBean>();
    private DataCacheHandler mCacheHandler;
    /**
     * Tells sucess whether to replace the list (pull from start) or append to it (pull from end).
     * It is set before each request is sent.
     */
    private boolean isRefreash = true;
    /**
     * Paging cursor sent as minTm. An empty value asks for the first page.
     */
    private String mMinTm = "";

    /**
     * A page shorter than pageSize means there is nothing more to load, so pull from the end is
     * turned off. For example, 7 items out of 10 allow only pull from the start, and 10 out of 10
     * allow both directions.
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
            int pageSize, int listSize)
    {
        if (listSize < pageSize)
        {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else
        {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Any message ends the refresh indicator one second later, whether or not the request has
     * finished.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            postDelayed(new Runnable()
            {
                public void run()
                {
                    doOnRefreshComplete();
                }
            }, 1000);
        }
    };

    private void doOnRefreshComplete()
    {
        prlv_attention.onRefreshComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_list);
        initViews();
        readCacheData();
        // Must run after initViews, because readCacheData uses mCacheHandler and the adapter that
        // it creates. Cached rows show while the network request is in flight.
        doAttentionListRequest();
    }

    private void initViews()
    {
        mCacheHandler = new DataCacheHandler(this);
        bt_back = (Button) findViewById(R.id.left_btn);
        bt_back.setVisibility(View.VISIBLE);
        bt_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText("我的收藏");
        prlv_attention = (PullToRefreshListView) findViewById(R.id.prlv_attention);
        // The adapter posts tap messages to mJumpHandler, which is built during construction,
        // before onCreate runs.
        attentionListAdapter = new AttentionListAdapter(this, mJumpHandler);
        prlv_attention.setAdapter(attentionListAdapter);
        setOnRefreshListener();
    }

    private void setOnRefreshListener()
    {
        prlv_attention
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
                {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        switch (refreshView.getCurrentMode())
                        {
                        case PULL_FROM_START:
                            mMinTm = "";
                            isRefreash = true;
                            doAttentionListRequest();

                            break;
                        case PULL_FROM_END:
                            // The cursor is the createTm of the last loaded item. An empty list
                            // yields "", which fetches the first page again but still appends it.
                            mMinTm = getMinTm(mAttentionBeanList);
                            isRefreash = false;
                            doAttentionListRequest();

                            break;
                        default:
                            break;
                        }
                        // Completion is scheduled as soon as the request is issued, not when the
                        // response arrives.
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }
                });
    }

    private void doAttentionListRequest()
    {
        DataRequestControl.getInstance().requestData(
                new AttentionListRequest(new AttentionListParse()),
                "attentionListRequest",
                "https://api.example/service/myRelations", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), getAttentionListRequestParams());
    }

    private HashMap<String, String> getAttentionListRequestParams()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
        params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
        // The page size of 10 matches the 10 passed to setRefreshMode in sucess and the cap in
        // saveCacheData; changing one means changing all three.
        params.put("pageSize", "10");
        params.put("minTm", mMinTm);

        return params;
    }

    class AttentionListRequest extends RequestObject
    {
        public AttentionListRequest(BaseParse dataparse)
        {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result)
        {
            AttentionData attentionData = (AttentionData) result;
            if (attentionData == null)
            {
                return;
            }
            ArrayList<AttentionBean> attentionBeanList = attentionData
                    .getAttentionBeanList();
            if (isRefreash)
            {
                // The response's own list object becomes the backing list, and later pages are
                // appended to it.
                mAttentionBeanList = attentionBeanList;
            }
            else
            {
                mAttentionBeanList.addAll(attentionBeanList);
            }
            attentionListAdapter.setData(mAttentionBeanList);
            // The size of the page just received decides whether more pages can exist, not the
            // total size.
            setRefreshMode(prlv_attention, 10, attentionBeanList.size());
        }

        @Override
        public void Fail(int failCode, String failInfo)
        {
            // On failure only a toast is shown; the list and the refresh mode are left unchanged.
            CommUtil.showToast(getApplicationContext(), "加载失败");
        }
    }

    /**
     * Returns the last item's createTm, or "" when the list is null or empty or its last item is
     * null.
     */
    private String getMinTm(ArrayList<AttentionBean> attentionBeanList)
    {
        String minTm = "";
        if (attentionBeanList != null && attentionBeanList.size() > 0)
        {
            AttentionBean attentionBean = attentionBeanList
                    .get(attentionBeanList.size() - 1);
            if (attentionBean != null)
            {
                minTm = attentionBean.getCreateTm();
            }
        }
        return minTm;
    }

    /**
     * Handles taps from the adapter: what 1 is a wish, 2 is a shared item and 3 is an information
     * entry. Any other code is ignored.
     */
    private Handler mJumpHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
            case 1:
                WishBean wishBean = (WishBean) msg.obj;
                if (wishBean != null)
                {
                    WishSimpleInfoBean wishSimpleInfoBean = wishBean
                            .getWishSimpleInfoBean();
                    if (wishSimpleInfoBean != null)
                    {
                        int id = wishSimpleInfoBean.getRequestId();
                        int type = wishSimpleInfoBean.getType();
                        Intent intent = new Intent();
                        // A wish of type 3 opens WishDetailActivity with its id and the whole
                        // bean. Any other type opens ThemeDonationDetailActivity with only the id.
                        if (type == 3)
                        {
                            intent.setClass(getApplicationContext(),
                                    WishDetailActivity.class);
                            intent.putExtra("wishId", id + "");
                            intent.putExtra("wishBean", wishBean);
                        }
                        else
                        {
                            intent.setClass(getApplicationContext(),
                                    ThemeDonationDetailActivity.class);
                            intent.putExtra("donationThemeId", id + "");
                        }
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                HomeShareBean homeShareBean = (HomeShareBean) msg.obj;
                if (homeShareBean != null)
                {
                    Intent intent = new Intent();
                    HomeGoodsInfoBean homeGoodsInfo = homeShareBean
                            .getHomeGoodsInfo();
                    String iconUrl = homeShareBean.getHomeGoodsInfo().getIcon();
                    String userIconUrl = homeShareBean.getUserInfoBean()
                            .getUsrImg();
                    // The same goods id is passed both as goodsId, in its own type, and as
                    // shareId, as a string.
                    intent.putExtra("goodsId", homeGoodsInfo.getId());
                    intent.putExtra("shareId", homeGoodsInfo.getId() + "");
                    intent.setClass(getApplicationContext(),
                            DetailMainActivity.class);
                    intent.putExtra("iconUrl", iconUrl);
                    intent.putExtra("userIconUrl", userIconUrl);
                    intent.putExtra("shareType", 1);
                    startActivity(intent);
                }
                break;
            case 3:
                InfoItemBean information = (InfoItemBean) msg.obj;
                if (information != null)
                {
                    InformationData detailInfo = information.getDetailInfo();

                    if (detailInfo != null)
                    {
                        String type = detailInfo.get_type();
                        String id = detailInfo.getId();
                        Intent intent = new Intent();
                        // A type of "1", after trimming, opens InformationDetail. Anything else,
                        // null included, opens ActivitiesDeatil with the same INFOID extra.
                        if (type != null && "1".equals(type.trim()))
                        {
                            intent.setClass(getApplicationContext(),
                                    InformationDetail.class);

                        }
                        else
                        {
                            intent.setClass(getApplicationContext(),
                                    ActivitiesDeatil.class);

                        }
                        intent.putExtra("INFOID", id);
                        startActivity(intent);
                    }

                }
                break;
            }

        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        saveCacheData();
    }

    private void saveCacheData()
    {
        if (mCacheHandler != null && mAttentionBeanList != null)
        {
            // At most the first 10 items are cached. For example, 23 items save 10, and 4 items
            // save all 4.
            int size = 10;
            if (mAttentionBeanList.size() < 10)
            {
                size = mAttentionBeanList.size();
            }

            // The subList view is copied into a new ArrayList, so the cache holds its own list
            // rather than a view backed by mAttentionBeanList.
            ArrayList<AttentionBean> subList = new ArrayList<AttentionBean>();
            subList.addAll(mAttentionBeanList.subList(0, size));
            mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.personAttention_id, subList);
        }
    }

    private void readCacheData()
    {
        // The result of getCacheData is used directly. When it holds no list, the empty initial
        // list stays in place.
        DataCacheHandler.CacheDataInfo attentionInfo = mCacheHandler
                .getCacheData(DataCacheHandler.ActivityTagID.personAttention_id);
        ArrayList<AttentionBean> tempAttentionBeanList = (ArrayList<AttentionBean>) attentionInfo
                .getDataObj();
        if (tempAttentionBeanList != null)
        {
            mAttentionBeanList = tempAttentionBeanList;
            attentionListAdapter.setData(mAttentionBeanList);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.left_btn:
            this.onBackPressed();
            break;
        }

    }

}
