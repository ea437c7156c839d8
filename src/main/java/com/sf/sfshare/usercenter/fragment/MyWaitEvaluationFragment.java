/*
 * Shows a paged, pull-to-refresh list of the user's share records fetched with request type "3",
 * and opens a detail or appraisal screen when an item or its action is tapped. Once the host
 * activity is created, the views are bound, a broadcast receiver is registered and page 1 is
 * requested. A pull from the top or bottom, or the update broadcast, sets mPage and isRefresh and
 * then sends a new request. The success callback replaces or appends to mMyShareListBeanList
 * according to isRefresh and hands it to the adapter, while a failure steps mPage back. mHandler
 * only closes the pull indicator, and mFunctionHandler receives item clicks from the adapter.
 */
package com.sf.sfshare.usercenter.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.activity.AppraiseDetailActivity;
import com.sf.sfshare.usercenter.activity.ShareOrAuctionDetailActivity;
import com.sf.sfshare.usercenter.adapter.MyWaitEvaluationAdapter;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.MyWaitEvaluationData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyWaitEvaluationParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWaitEvaluationFragment extends Fragment {

    //待评价参数
    public static final int DEFAULT_STATE = 0;
    /**
     * Message codes the adapter puts in msg.what for mFunctionHandler: WAIT_EVALUATION is 1, and
     * DEFAULT_STATE (0) or any other value falls through to the plain detail screen.
     */
    public static final int WAIT_EVALUATION = DEFAULT_STATE + 1;

    /**
     * Sent as the "type" parameter. The other list fragment posts to the same endpoint with "1",
     * so this value alone selects which records come back.
     */
    private String REQUEST_TYPE = "3";

    private PullToRefreshListView prlv_wait_evaluation;

    private MyWaitEvaluationAdapter mMyWaitEvaluationAdapter;

    private View mParent;

    private Activity mActivity;

    private ArrayList<MyShareListBean> mMyShareListBeanList;

    private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;

    /**
     * One-based page number sent as "sPage". It is reset to 1 on a top pull or a broadcast, raised
     * by one on a bottom pull, and lowered again by Fail.
     */
    private int mPage = 1;

    /**
     * True when the next successful response should replace the list, false when it should be
     * appended after the current items.
     */
    private boolean isRefresh = true;

    /**
     * Any message sent here closes the pull indicator 20 ms later. It is sent just before each
     * request, so the indicator closes without waiting for the response.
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
     * Turns off bottom-pull paging once a page comes back short. With pageSize 10, a response of 7
     * items leaves only PULL_FROM_START, while 10 items enables BOTH so another page can be
     * requested.
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
        if (listSize < pageSize) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * Receives clicks forwarded by the adapter, with msg.obj carrying the tapped MyShareListBean.
     * If the bean or its share info is null, the tap does nothing in either branch.
     */
    private Handler mFunctionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            MyShareListBean myShareListBean = (MyShareListBean) msg.obj;

            switch (msg.what) {
                case WAIT_EVALUATION://点击待评价
                    if (myShareListBean != null) {
                        ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
                        String applyId = myShareListBean.getApplyId();
                        if (shareInfoBean != null) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, AppraiseDetailActivity.class);
                            // Ids are turned into strings by concatenation with the empty string,
                            // so the receiving screen has to read them as string extras.
                            intent.putExtra("SHAREID", "" + shareInfoBean.getId());
                            intent.putExtra("TYPE_FLAG", "0");
                            intent.putExtra("APPLY_ID", "" + applyId);
                            startActivity(intent);
                        }
                    }
                    break;
                case DEFAULT_STATE://点击整个listview
                default:
                    if (myShareListBean != null) {
                        ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
                        if (shareInfoBean != null) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, ShareOrAuctionDetailActivity.class);
                            intent.putExtra("share_id", "" + shareInfoBean.getId());
                            startActivity(intent);
                        }
                    }
                    break;
            }

        }
    };

    private void doOnRefreshComplete() {
        prlv_wait_evaluation.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_wait_evaluation, container, false);

        return view;
    }

    /**
     * The order matters: initViews must create the list view and adapter before the receiver or
     * the first request can reach them, because both paths touch the list view and the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mParent = getView();
        initViews();
        registerUpdateDataBroadcastReceiver();
        doGetMyWaitEvaluationRequest();

    }

    private void initViews() {
        prlv_wait_evaluation = (PullToRefreshListView) mParent.findViewById(R.id.prlv_wait_evaluation);

        mMyWaitEvaluationAdapter = new MyWaitEvaluationAdapter(mActivity, mFunctionHandler);


        prlv_wait_evaluation.setAdapter(mMyWaitEvaluationAdapter);
        setOnRefreshListener();
    }


    private void setOnRefreshListener() {

        prlv_wait_evaluation.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the two pull directions trigger loading. The reported mode decides whether
                // to restart at page 1 or fetch the next page.
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        mPage = 1;
                        isRefresh = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        doGetMyWaitEvaluationRequest();
                        break;
                    case PULL_FROM_END:
                        mPage++;
                        isRefresh = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        doGetMyWaitEvaluationRequest();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void doGetMyWaitEvaluationRequest() {

        // The parameters capture mPage at this moment, but isRefresh is read only later, when the
        // response arrives in sucess.
        DataRequestControl.getInstance().requestData(new GetMyWaitEvaluationRequest(new MyWaitEvaluationParse()), "doGetMyWaitEvaluationRequest", "https://www.giftcircle.example/service/myDonations", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false), getMyWaitEvaluationRequestParams());
    }

    private HashMap<String, String> getMyWaitEvaluationRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(mActivity));
        params.put("ticket", ServiceUtil.getTicket(mActivity));
        params.put("type", REQUEST_TYPE);
        params.put("sPage", mPage + "");
        // This "10" must match the page size passed to setRefreshMode in sucess, or the short-page
        // test will stop paging at the wrong point.
        params.put("pageSize", "10");
        return params;
    }

    /**
     * Callback for the list request: sucess merges the parsed MyWaitEvaluationData into the shown
     * list, and Fail undoes the page step.
     */
    private class GetMyWaitEvaluationRequest extends RequestObject {

        public GetMyWaitEvaluationRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {


            MyWaitEvaluationData myWaitEvaluationData = (MyWaitEvaluationData) result;

            if (myWaitEvaluationData != null) {

                ArrayList<MyShareListBean> tempMyShareListBeanList = myWaitEvaluationData.getMyShareListBeanList();

                if (tempMyShareListBeanList != null) {
                    // A refresh adopts the returned list as the backing list, while a load-more
                    // appends to the existing one; for example, 10 shown plus 10 returned gives
                    // 20.
                    if (isRefresh) {
                        mMyShareListBeanList = tempMyShareListBeanList;
                    } else {
                        mMyShareListBeanList.addAll(tempMyShareListBeanList);
                    }

                    setRefreshMode(prlv_wait_evaluation, 10, tempMyShareListBeanList.size());

                }
            }


            // Runs even when the result or its list is null, so the adapter is handed whatever
            // list is currently held.
            mMyWaitEvaluationAdapter.setData(mMyShareListBeanList);

        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // Rolls back the increment from a failed bottom pull. For example, page 3 fails and
            // mPage returns to 2, so the next pull asks for page 3 again; it never goes below 1.
            mPage = mPage > 1 ? mPage - 1 : 1;
            ServiceUtil.doFail(failCode, failInfo, mActivity);
        }
    }

    @Override
    public void onDestroy() {
        // The receiver was registered on the activity, so it is removed through that same activity
        // before the fragment goes away.
        unRegisterUpdateDataBroadcastReceiver();
        super.onDestroy();
    }

    private void registerUpdateDataBroadcastReceiver() {
        mUpdateDataBroadcastReceiver = new UpdateDataBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_my_share_data");
        mActivity.registerReceiver(mUpdateDataBroadcastReceiver, intentFilter);
    }

    private void unRegisterUpdateDataBroadcastReceiver() {
        if (mUpdateDataBroadcastReceiver != null)
            mActivity.unregisterReceiver(mUpdateDataBroadcastReceiver);
    }


    /**
     * 刷新数据广播接收器
     */
    public class UpdateDataBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Same reset as a top pull: page 1, replace mode, close the indicator, then reload.
            if ("action_update_my_share_data".equals(action)) {
                //更新数据
                try {
                    mPage = 1;
                    isRefresh = true;
                    mHandler.sendMessage(mHandler.obtainMessage());
                    doGetMyWaitEvaluationRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
