/*
 * Shows the paged list of auction applications (ApplyBean items) for one item, whose id arrives as
 * the goodsId intent extra. doGetAuctionlistdata posts the current page number and page size to
 * the auction-applies service. Its success callback goes through updateUI, which either replaces
 * the list (first page or refresh) or appends to it (later pages). Its failure callback steps the
 * page counter back or shows the reload panel. The shared flag moreSign decides which of those
 * paths runs and whether scrolling to the footer may fetch the next page; setRefreshMode sets it
 * from the size of each returned page, and pull-to-refresh resets the page to 1.
 */
package com.sf.sfshare.auctionshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.adapter.AuctionRequestAdapter;
import com.sf.sfshare.auctionshare.bean.ApplyBean;
import com.sf.sfshare.auctionshare.bean.AuctionBean;
import com.sf.sfshare.auctionshare.parse.AuctionReqListParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AuctionReqListActivity extends Activity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    private Button left_btn;
    private TextView titleView;

    private Context context;

    /**
     * Item id from the goodsId extra; it is -1 when the extra is absent, and is sent as the id
     * parameter of every request.
     */
    private int mGoodsId;
    
    private ProgressBar progressLoadMore;
    private TextView txtMore;

    private SwipeRefreshLayout swipeLayout;
    private ListView requestListView;
    private View moreView;
    /**
     * True while the last page received was full, so another page may exist; it gates the
     * load-more trigger and tells updateUI and Fail whether the current request was a next-page
     * load.
     */
    private boolean moreSign;

    private ArrayList<ApplyBean> appliesDataList = new ArrayList<ApplyBean>();

    private AuctionRequestAdapter adapter;
    private int mPageSize = 10;
    /**
     * Page numbers start at 1; mPage is advanced before a load-more request and stepped back by
     * Fail if that request fails.
     */
    private int mPage = 1;

    private View mReloadItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auctionrequestlist);
        context = this;
        mGoodsId = getIntent().getIntExtra("goodsId", -1);
        initview();
        initData();
    }

    private void initview() {
        left_btn = (Button) findViewById(R.id.left_btn);
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleView.setText("参与竞拍者");
        
        // The waiting view stays until the first response arrives; updateUI and Fail dismiss it.
        WaitingManagerUtil.showWaitingView(this);

        requestListView = (ListView) findViewById(R.id.requestListView);
        requestListView.setVerticalScrollBarEnabled(false);
        // The footer must be inflated before it is added and before setRefreshMode touches it; it
        // is added here, before initData sets the adapter, as older platform versions require.
        initListViewFooterView();
        requestListView.addFooterView(moreView);
        requestListView.setFooterDividersEnabled(false);
        // Starts with the footer hidden and moreSign false, as if a short page had arrived, so no
        // load-more can fire before the first response.
        setRefreshMode(mPageSize, 0);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh stays off until onScroll sees row 0 as the first visible row.
        swipeLayout.setEnabled(false);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2,
                R.color.holo_red_light3, R.color.holo_red_light4);

        requestListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Debounce flag: after one load-more is triggered, further triggers are ignored for 2
            // seconds.
            boolean sign = true;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 滑到底部且还有更多数据时加载下一页
                        if (requestListView.getLastVisiblePosition() == requestListView.getCount() - 1
                                && moreSign == true && sign) {
                            // getCount includes the footer, so with 10 rows the count is 11 and
                            // the check passes once position 10, the footer, is the last visible
                            // one; mPage is advanced before the request so sPage carries the next
                            // page.
                            sign = false;
                            mPage++;
                            doGetAuctionlistdata();
                            setListViewBottomStyle(true);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sign = true;
                                }
                            }, 2 * 1000);

                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // The swipe gesture is enabled only while row 0 is the first visible row, so
                // dragging down in a scrolled list scrolls it instead of refreshing.
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }
        });

    }

    private void initData() {
        doGetAuctionlistdata();

        adapter = new AuctionRequestAdapter(context, appliesDataList);
        requestListView.setAdapter(adapter);

    }

    @Override
    public void onRefresh() {
        // The work runs after a 500 ms delay; the spinner is stopped at once and the footer
        // switches to its loading style.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(false);
                setListViewBottomStyle(true);
                mPage = 1;
                doGetAuctionlistdata();
                
                // Cleared after the request is issued, so a response handled afterwards is treated
                // as a first page and replaces the list rather than being appended.
                moreSign = false;

            }
        }, 500);
    }

    /**
     * 初始化listview 底部视图
     */
    private void initListViewFooterView() {
        // 初始化底部点击加载更多视图
        moreView = LayoutInflater.from(context).inflate(
                R.layout.social_share_circle_bottom, null);
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        txtMore = (TextView) moreView.findViewById(R.id.txtMore);
        progressLoadMore = (ProgressBar) moreView
                .findViewById(R.id.progressLoadMore);
    }
    

    /**
     * 设置listview 底部样式
     * 
     * @param status
     *            true 数据加载中 false 加载失败样式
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
     * 设置是否为上拉加载刷新,判断条件为页面大小及与数据
     * @param pageSize
     * @param listSize
     */
    private void setRefreshMode(int pageSize, int listSize) {
        // Example with page size 10: a page of 7 hides the footer and clears moreSign; a page of
        // exactly 10 shows it, and if the next page then comes back empty it is hidden again.
        if (listSize < pageSize) {
            moreView.setVisibility(View.GONE);
            moreSign = false;
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreSign = true;
        }
    }
    protected void doGetAuctionlistdata() {
        // sucess hands the parsed result to updateUI; Fail undoes the page step or shows the
        // reload panel.
        RequestObject relationRequest = new RequestObject(new AuctionReqListParse()) {

            @Override
            public void sucess(ResultData result) {
                updateUI(result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                WaitingManagerUtil.dismissWaitingView(AuctionReqListActivity.this);
                
                setListViewBottomStyle(false);
                // A failed next-page load steps mPage back, so the next scroll to the footer asks
                // for the same page again.
                if (moreSign) {
                    mPage--;
                }
                // For a first-page load the reload panel appears only when nothing is shown yet;
                // an existing list stays on screen with the failure footer.
                if(!moreSign){
                    if (appliesDataList != null && appliesDataList.size() == 0) {
                        reload();
                    }
                }
                
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(this));
        params.put("ticket", ServiceUtil.getTicket(this));
        params.put("id", mGoodsId + "");
        params.put("sPage", mPage+"");
        params.put("pageSize", mPageSize+"");
        
        DataRequestControl.getInstance().requestData(relationRequest, "Auctionlist",
                "https://api.example/service/auctionApplies", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(this, false), params);

    }

    private void updateUI(ResultData result) {
        WaitingManagerUtil.dismissWaitingView(AuctionReqListActivity.this);
        AuctionBean auctionbean = (AuctionBean) result;
        ArrayList<ApplyBean> dataList = auctionbean.getApplies();
        
        // moreSign false means the response is a first page or a refresh; an empty one shows the
        // reload panel and leaves the previous list untouched.
        if(moreSign != true){
            if (dataList == null || dataList.size() == 0) {
                moreView.setVisibility(View.GONE);
                reload();
                return;
            }
            
            // The field now points to the response list, and setDataList hands that same list to
            // the adapter; later pages are appended to it.
            appliesDataList = dataList;
            setRefreshMode(mPageSize, dataList.size());
            adapter.setDataList(appliesDataList);
            adapter.notifyDataSetChanged();
        }else{
            appliesDataList.addAll(dataList);
            // The size checked is that of the new page, not of the whole list, so a short page
            // ends paging.
            setRefreshMode(mPageSize, dataList.size());
            adapter.setDataList(appliesDataList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 重新加载方法
     */
    private void reload() {

        // Shows a no-data panel whose clickReload_tv retries the current page with the waiting
        // view shown; each call sets the listener again, replacing the previous one.
        mReloadItem = findViewById(R.id.reloadItemLayout);
        mReloadItem.setVisibility(View.VISIBLE);
        mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
        ((TextView) mReloadItem.findViewById(R.id.noResult_tv)).setText("暂无竞拍数据");

        mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WaitingManagerUtil.showWaitingView(AuctionReqListActivity.this);
                doGetAuctionlistdata();
                mReloadItem.setVisibility(View.GONE);
            }
        });

    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            Intent intent = new Intent();
            // Only a broadcast carrying requestlist_back is sent; this activity does not finish
            // itself here.
            intent.setAction("com.auction.requestlist.cn");
            intent.putExtra("requestlist_back", true);
            sendBroadcast(intent);
        }
    }
}
