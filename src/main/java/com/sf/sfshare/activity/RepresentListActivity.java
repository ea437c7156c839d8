/*
 * Shows a paged list of appeal records fetched from a remote service, with pull-down to reload the
 * first page and pull-up to load the next one. getListdata posts the current mPage and mPageSize.
 * Its success callback either replaces datalist (page 1) or appends to it, then hands the list to
 * RepresentAdapter. Both callbacks dismiss the waiting view, recompute through setRefreshMode
 * whether pull-up is allowed, and end the refresh animation by posting a message to mHandler. When
 * nothing can be shown, reload reveals a tap-to-retry view that repeats the request.
 */
package com.sf.sfshare.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.RepresentAdapter;
import com.sf.sfshare.bean.AppealInfos;
import com.sf.sfshare.bean.RepresentResBean;
import com.sf.sfshare.parse.RepresentParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepresentListActivity extends BaseActivity {
    private PullToRefreshListView represent_listview;
    private RepresentAdapter adapter = null;
    private List<AppealInfos> datalist = new ArrayList<AppealInfos>();
    private Context context = null;
    private View mReloadItem;
    /**
     * 1-based page number sent as sPage; pull-down resets it to 1, pull-up increments it before
     * requesting, and a failed request recomputes it from datalist.size().
     */
    private int mPage = 1;
    private int mPageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.representation);

        context = this;
        // The waiting view shown here is dismissed by either request callback; initview must run
        // before initdata and refreshlisten, which both use represent_listview.
        WaitingManagerUtil.showWaitingView(this);
        initview();
        initdata();
        refreshlisten();
        getListdata();

    }

    private void initdata() {
        adapter = new RepresentAdapter(context, datalist);

        represent_listview.setAdapter(adapter);
        represent_listview.setVerticalScrollBarEnabled(false);

        // With the list still empty this starts in PULL_FROM_START mode, so pull-up stays off
        // until at least mPageSize rows have arrived.
        setRefreshMode(represent_listview,mPageSize,datalist.size());
    }

    private void refreshlisten() {
        represent_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current mode tells which end was pulled: from the start reloads page 1, from
                // the end asks for the page after mPage, and any other mode does nothing.
                switch (refreshView.getCurrentMode()){
                    case PULL_FROM_START:
                        mPage = 1;
                        getListdata();
                        break;
                    case PULL_FROM_END:
                        mPage++;
                        getListdata();
                        break;
                }
            }
        });
    }

    private void initview() {
        represent_listview = (PullToRefreshListView) findViewById(R.id.represent_listview);
        super.initBackBtn();
        initTitle();
    }

    private void initTitle() {

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setVisibility(View.VISIBLE);
    }

    private void getListdata() {
        RequestObject request = new RequestObject(new RepresentParse()) {

            @Override
            public void sucess(ResultData result) {
                WaitingManagerUtil.dismissWaitingView(RepresentListActivity.this);
                RepresentResBean representbean = (RepresentResBean) result;
                // A null result only ends the refresh animation; the list stays as it was.
                if (representbean == null) {
                    sendMessage();
                } else {
                    List<AppealInfos> infolist = representbean.getAppealInfos();
                    if(infolist == null || infolist.size() == 0){
                        // Only a reported total of "0" shows the retry view; an empty later page
                        // with a nonzero count just ends the refresh.
                        if(representbean.getCount().equals("0")){
                            // 信息列表为空
                            reload();
                        }
                        sendMessage();
                    }else {
                        Log.e(representbean.getAppealInfos().get(0).getContext());
                        // Page 1 swaps in the response's own list object, so earlier rows are
                        // dropped; later pages are appended to the list the adapter already holds.
                        if(mPage == 1){
                            datalist.clear();
                            datalist = representbean.getAppealInfos();
                            adapter.setDatalist(datalist);
                            adapter.notifyDataSetChanged();
                        }else {
                            datalist.addAll(representbean.getAppealInfos());
                            adapter.setDatalist(datalist);
                            adapter.notifyDataSetChanged();
                        }
                        // 设置刷新接钮显示模式
                        setRefreshMode(represent_listview,mPageSize,datalist.size());

                        // The mode set just above uses the total row count: 13 rows with mPageSize
                        // 10 keeps BOTH, while 7 rows allows only pull-down.
                        sendMessage();
                    }
                }
            }

            @Override
            public void Fail(int failCode, String failInfo) {
                // The page recovery below is a ceiling division: 25 rows with a page size of 10
                // gives (25 + 9) / 10 = 3, and an empty list gives max(1, 0) = 1.
                Log.e("failCode====" + failCode);
                WaitingManagerUtil.dismissWaitingView(RepresentListActivity.this);
                // Steps back to the last page already shown in the list, never going below page 1.
                mPage = Math.max(1, (datalist.size() + mPageSize - 1) / mPageSize);
                // 看是否有缓冲数据
                if (datalist != null && datalist.size() == 0) {
                    // 信息列表为空
                    reload();
                }
                // 设置刷新接钮显示模式
                setRefreshMode(represent_listview,mPageSize,datalist.size());
                // Every path through both callbacks ends with sendMessage, so the pull-to-refresh
                // indicator is released whatever the outcome.
                sendMessage();
            }

        };
        // The request is POSTed under the tag "represent" with the user id, ticket and paging
        // values as strings, plus headers from ServiceUtil.getHead.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(context));
        params.put("ticket", ServiceUtil.getTicket(context));
        params.put("sPage", mPage+"");
        params.put("pageSize", mPageSize+"");

        String url = "https://www.giving.example/service/appealList?";

        DataRequestControl.getInstance().requestData(request, "represent", url,
                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false), params);
    }

    /**
     * 设置PullToRefresh 模式
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
        // Fewer rows than a page means no further page is expected, so only pull-down is enabled;
        // otherwise both ends can be pulled.
        if (listSize < pageSize) {

            pullToRefreshListView
                    .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

    }
    /**
     * 设置下拉刷新控件刷新完毕
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 calls onRefreshComplete 10 ms later on this handler's thread
                    // rather than inline.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            represent_listview.onRefreshComplete();
                        }
                    }, 10L);
                    break;
            }
        }
    };


    private void sendMessage() {
        Message message = mHandler.obtainMessage();
        message.what = 0;
        mHandler.sendMessage(message);
    }

	/**
	 * Shows the retry layout and wires its text: a tap shows the waiting view, repeats the request
	 * for the current mPage and hides the layout again. Calling it again just replaces the click
	 * listener.
	 */
	private void reload() {
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WaitingManagerUtil.showWaitingView(RepresentListActivity.this);
						getListdata();
						mReloadItem.setVisibility(View.GONE);
					}
				});
	}
}
