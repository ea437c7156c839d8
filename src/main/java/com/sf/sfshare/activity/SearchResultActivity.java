/*
 * Runs the keyword search passed in the "content" extra against a remote donation query and shows
 * the matches in a pull-to-refresh list. doGetSearchResultRequest posts the query with the current
 * mPage. GetSearchResultRequest then either replaces mDataList and shows the total-count hint for
 * page 1, or appends later pages, before handing the list to SearchResultAdapter. mHandler is
 * shared with the adapter: message 0 ends the refresh animation, and message 1 opens the detail
 * page for the GoodsInfoBean in msg.obj, or the login screen when no user id is stored.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SearchResultAdapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.channel.activity.ShareDetailActivity;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索结果Activity.
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener{

    private Button bt_back;
    private TextView tv_search_content;
    private LinearLayout ll_search_count_hint;
    private TextView tv_search_count_hint;
    private PullToRefreshListView prlv_result;
    private SearchResultAdapter searchResultAdapter;

    /**
     * Overwritten in onCreate by the intent extra, which is null when the extra is absent.
     */
    private String searchContent = "";
    /**
     * 1-based page number sent as sPage; reset to 1 by pull-down, incremented by pull-up, and
     * recomputed from mDataList.size() after a failure.
     */
    private int mPage = 1;
    private int mPageSize = 10;
    private ArrayList<GoodsInfoBean> mDataList = new ArrayList<GoodsInfoBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);

        // Read before initViews because the header text and the first request both use it.
        searchContent = getIntent().getStringExtra("content");
        initViews();
    }

    private void initViews(){
        bt_back = (Button)findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);

        tv_search_content = (TextView)findViewById(R.id.tv_search_content);
        tv_search_content.setText(searchContent);

        ll_search_count_hint = (LinearLayout)findViewById(R.id.ll_search_count_hint);
        tv_search_count_hint = (TextView)findViewById(R.id.tv_search_count_hint);

        prlv_result = (PullToRefreshListView)findViewById(R.id.prlv_result);
        // The adapter receives mHandler, whose what-1 case turns a GoodsInfoBean into a
        // detail-page jump.
        searchResultAdapter = new SearchResultAdapter(SearchResultActivity.this, mHandler);
        prlv_result.setAdapter(searchResultAdapter);
        // Both ends start enabled; after each non-null page, setRefreshMode narrows this to
        // pull-down when that page was short.
        prlv_result.setMode(PullToRefreshBase.Mode.BOTH);
        prlv_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        mPage = 1;
                        doGetSearchResultRequest();
                        break;
                    case PULL_FROM_END:
                        mPage++;
                        doGetSearchResultRequest();
                        break;
                }
                // Message 0 is sent right after the request starts, so the refresh indicator is
                // released 10 ms later without waiting for the response.
                Message message = mHandler.obtainMessage();
                message.what = 0;
                mHandler.sendMessage(message);
            }
        });

        // The waiting view is dismissed by both callbacks of GetSearchResultRequest.
        WaitingManagerUtil.showWaitingView(SearchResultActivity.this);
        doGetSearchResultRequest();
    }

    /**
     * 设置PullToRefresh 模式
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
        if (listSize < pageSize) {

            pullToRefreshListView
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }

    /**
     * 处理下拉刷新控件刷新完毕及跳转详情页
     */
    private Handler mHandler = new Handler(){

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //如果是刷新控件刷新完毕动作，执行下面的代码
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doOnRefreshComplete();
                        }
                    }, 10L);
                    break;
                case 1:
                    GoodsInfoBean goodsInfoBean = (GoodsInfoBean)msg.obj;
                    jumpToDetailPage(goodsInfoBean);
                    break;
            }
        }
    };

    /**
     * 执行刷新完毕动作
     */
    private void doOnRefreshComplete(){
        prlv_result.onRefreshComplete();
    }

    /**
     * 请求搜索返回复数结果方法
     */
    private void doGetSearchResultRequest(){
        // Each call builds a fresh request object and parameter map, so the page sent is whatever
        // mPage holds at that moment; the request is posted under the tag "searchRequest".
        DataRequestControl.getInstance().requestData(new GetSearchResultRequest(new GoodsParse(17)),
                "searchRequest","https://www.giving.example/service/donationQuery",
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(SearchResultActivity.this,false),
                getSearchParams());
    }

    /**
     * 获取搜索参数
     */
    private HashMap<String,String> getSearchParams(){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("query", searchContent);
        params.put("sPage", "" + mPage);
        params.put("pageSize", "" + mPageSize);

        params.put("tagLevel", 2 + "");
        return params;
    }

    /**
     * 跳转到搜索结果详情页
     * @param goodsInfoBean
     */
    private void jumpToDetailPage(GoodsInfoBean goodsInfoBean){
        String userId = ServiceUtil.getUserId(getApplicationContext());
        // An empty or missing user id sends the user to UserLoginActivity instead, and the chosen
        // item is not passed on.
        if (TextUtils.isEmpty(userId)){
            Intent intent = new Intent(SearchResultActivity.this, UserLoginActivity.class);
            startActivity(intent);
        }else {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ShareDetailActivity.class);
            // The detail screen receives the whole bean, its id as a string under shareId, and
            // shareType 1.
            intent.putExtra("shareType", 1);
            intent.putExtra("goodsData", goodsInfoBean);
            intent.putExtra("shareId", String.valueOf(goodsInfoBean.getId()));
            startActivity(intent);
        }
    }

    /**
     * 获取搜索结果.
     * 一个内部类
     */
    class GetSearchResultRequest extends RequestObject {

        public GetSearchResultRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {
            WaitingManagerUtil.dismissWaitingView(SearchResultActivity.this);
            HomeDataBean homeDataBean = (HomeDataBean)result;
            ArrayList<GoodsInfoBean> tempShareList = null;
            // A null bean or a null data list leaves the list, the count hint and the refresh mode
            // untouched; only the waiting view is dismissed.
            if(homeDataBean != null){
                tempShareList = homeDataBean.getDataList();
            }

            if (tempShareList != null) {
                if(mPage == 1){
                    // Page 1 adopts the response's own ArrayList instead of copying into the old
                    // one.
                    mDataList = tempShareList;
                    // 设置总数
                    String countStr = "0";
                    if(tempShareList.size() > 0){
                        GoodsInfoBean goodsInfoBean = tempShareList.get(0);
                        // The total shown comes from the first item's sortCount, trimmed: " 42 "
                        // displays as "42", while a null or blank value, or an empty first page,
                        // displays "0".
                        String sortCount = goodsInfoBean.getSortCount();
                        if(sortCount != null && !"".equals(sortCount.trim())){
                            countStr = sortCount.trim();
                        }
                    }
                    tv_search_count_hint.setText(getString(R.string.search_count_hint,countStr));
                    ll_search_count_hint.setVisibility(View.VISIBLE);
                }else {
                    mDataList.addAll(tempShareList);
                }
                // The refresh mode below depends on this page's size, not the whole list: a page
                // of 10 keeps both ends, and a page of 6 leaves only pull-down.
                searchResultAdapter.setData(mDataList);

                // 设置刷新接钮显示模式
                setRefreshMode(prlv_result, mPageSize, tempShareList.size());
            }
        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // The page recovery below works like this: with 20 rows shown and a page size of 10,
            // (20 + 9) / 10 = 2, and an empty list gives 1. The list and the refresh mode stay as
            // they were.
            WaitingManagerUtil.dismissWaitingView(SearchResultActivity.this);
            // Steps back to the last page already shown in the list, never going below page 1.
            mPage = Math.max(1, (mDataList.size() + mPageSize - 1) / mPageSize);
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                onBackPressed();
                break;
        }
    }
}
