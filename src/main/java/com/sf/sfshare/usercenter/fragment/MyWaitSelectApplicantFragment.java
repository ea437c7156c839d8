/*
 * Lists the user's share records fetched with request type "1" in a paged pull-to-refresh view.
 * Tapping the action of an item opens its applicant list, and tapping the row opens the share
 * detail. The flow is that of a page counter and a replace-or-append flag. Pulls and an update
 * broadcast set both before calling the request method, and the request callback merges results
 * and updates the allowed pull directions. The same "action_update_my_share_data" broadcast also
 * drives the evaluation list fragment, so one broadcast reloads every such fragment that is
 * registered.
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
import com.sf.sfshare.activity.RequestListActivity;
import com.sf.sfshare.usercenter.activity.ShareOrAuctionDetailActivity;
import com.sf.sfshare.usercenter.adapter.MyWaitSelectApplicantAdapter;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.MyWaitSelectApplicantData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyWaitSelectApplicantParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyWaitSelectApplicantFragment extends Fragment {

    //待选择申请人
    public static final int DEFAULT_STATE = 0;
    /**
     * What values the adapter sends in msg.what: WAIT_SEND_STATE is 1, and 0 or any unknown value
     * goes to the share detail screen.
     */
    public static final int WAIT_SEND_STATE = DEFAULT_STATE + 1;

    /**
     * Distinguishes this list from the others requested from the same endpoint. Only this "type"
     * value differs between them.
     */
    private String REQUEST_TYPE = "1";

    private PullToRefreshListView prlv_wait_select_applicant;

    private MyWaitSelectApplicantAdapter mMyWaitSelectApplicantAdapter;

    private View mParent;

    private Activity mActivity;

    private ArrayList<MyShareListBean> mMyShareListBeanList;

    private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;

    /**
     * Current one-based page sent as "sPage". A top pull resets it, a bottom pull adds one before
     * the request, and Fail takes that one back.
     */
    private int mPage = 1;

    /**
     * Read in the success callback to choose between replacing the list (true) and appending to it
     * (false).
     */
    private boolean isRefresh = true;

    /**
     * Posts the call that closes the pull indicator 20 ms after any message arrives. Every refresh
     * path sends it right before issuing its request.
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
     * A page shorter than pageSize means no more data. With 10 per page, 4 returned items restrict
     * pulling to the top, and a full 10 allows pulling from both ends.
     */
    private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
        if (listSize < pageSize) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * The adapter forwards clicks here with the tapped MyShareListBean in msg.obj, and msg.what
     * selects the target screen.
     */
    private Handler mFunctionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            MyShareListBean myShareListBean = (MyShareListBean) msg.obj;

            switch (msg.what) {
                case WAIT_SEND_STATE://点击待选择申请人

                    // Builds the applicant-list intent from the share's id, title and first image.
                    // goodsId is sent as an int here, unlike the string id the detail branch
                    // sends.
                    ShareInfoBean shareInfoBean1 = myShareListBean.getShareInfoBean();
                    int goodsId = shareInfoBean1.getId();
                    String  goodsname = shareInfoBean1.getTitle();
                    String goodsimgUrl = shareInfoBean1.getFirstImg();
                    Intent intent1 = new Intent();
                    intent1.setClass(mActivity, RequestListActivity.class);
                    intent1.putExtra("isMyself", true);
                    intent1.putExtra("goodsId", goodsId);//商品id
                    intent1.putExtra("goodsState", 1);//我发布的分享东西的状态。如果=1表示待选择申请人
                    intent1.putExtra("goodsName", goodsname);//name
                    intent1.putExtra("goodsImg", goodsimgUrl);//商品图像
                    intent1.putExtra("selectApplicant", true);//true代表点进去就是选择申请人
                    startActivity(intent1);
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
        prlv_wait_select_applicant.onRefreshComplete();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_wait_select_applicant, container, false);

        return view;

    }

    /**
     * Views and the adapter are set up first, because the receiver and the initial request both
     * lead to code that uses them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        mParent = getView();
        initViews();
        registerUpdateDataBroadcastReceiver();
        doGetMyWaitSelectApplicantRequest();
    }

    private void initViews() {
        prlv_wait_select_applicant = (PullToRefreshListView) mParent.findViewById(R.id.prlv_wait_select_applicant);

        mMyWaitSelectApplicantAdapter = new MyWaitSelectApplicantAdapter(mActivity, mFunctionHandler);


        prlv_wait_select_applicant.setAdapter(mMyWaitSelectApplicantAdapter);
        setOnRefreshListener();
    }

    private void setOnRefreshListener() {

        prlv_wait_select_applicant.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A top pull restarts at page 1 in replace mode; a bottom pull moves to the next
                // page in append mode. Other modes are ignored.
                switch (refreshView.getCurrentMode()) {
                    case PULL_FROM_START:
                        mPage = 1;
                        isRefresh = true;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        doGetMyWaitSelectApplicantRequest();
                        break;
                    case PULL_FROM_END:
                        mPage++;
                        isRefresh = false;
                        mHandler.sendMessage(mHandler.obtainMessage());
                        doGetMyWaitSelectApplicantRequest();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void doGetMyWaitSelectApplicantRequest() {

        // Each call creates a new callback object and parameter map, so concurrent requests do not
        // share a callback. The parameters hold mPage as it is when this runs.
        DataRequestControl.getInstance().requestData(
                new GetMyWaitSelectApplicantRequest(new MyWaitSelectApplicantParse()),
                "doGetMyWaitSelectApplicantRequest",
                "https://www.giftcircle.example/service/myDonations", DataConfig.CON_TYPE_POST,
                ServiceUtil.getHead(mActivity, false),
                getMyWaitSelectApplicantRequestParams()
        );
    }

    private HashMap<String, String> getMyWaitSelectApplicantRequestParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", ServiceUtil.getUserId(mActivity));
        params.put("ticket", ServiceUtil.getTicket(mActivity));
        params.put("type", REQUEST_TYPE);
        params.put("sPage", mPage + "");
        // Has to agree with the 10 given to setRefreshMode below, since that check assumes this
        // page size.
        params.put("pageSize", "10");
        return params;
    }

    /**
     * Callback for the applicant-list request. It merges the parsed MyWaitSelectApplicantData into
     * the shown list and steps the page back on failure.
     */
    private class GetMyWaitSelectApplicantRequest extends RequestObject {

        public GetMyWaitSelectApplicantRequest(BaseParse dataparse) {
            super(dataparse);
        }

        @Override
        public void sucess(ResultData result) {


            MyWaitSelectApplicantData myWaitSelectApplicantData = (MyWaitSelectApplicantData) result;

            if (myWaitSelectApplicantData != null) {

                ArrayList<MyShareListBean> tempMyShareListBeanList = myWaitSelectApplicantData.getMyShareListBeanList();

                if (tempMyShareListBeanList != null) {
                    // Replace on refresh, append otherwise; for example, page 2 with 6 items added
                    // to 10 gives 16 rows and then turns off the bottom pull.
                    if (isRefresh) {
                        mMyShareListBeanList = tempMyShareListBeanList;
                    } else {
                        mMyShareListBeanList.addAll(tempMyShareListBeanList);
                    }
                    setRefreshMode(prlv_wait_select_applicant, 10, tempMyShareListBeanList.size());
                }
            }


            // Called whether or not the response carried a list, so a null result leaves the
            // adapter showing the list already held.
            mMyWaitSelectApplicantAdapter.setData(mMyShareListBeanList);

        }

        @Override
        public void Fail(int failCode, String failInfo) {
            // Undoes the page increment of a failed load-more, so 2 becomes 1 and 1 stays 1; the
            // next bottom pull requests the same page again.
            mPage = mPage > 1 ? mPage - 1 : 1;
            ServiceUtil.doFail(failCode, failInfo, mActivity);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters through the activity the receiver was registered on, before the superclass
        // teardown.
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
            // Treated exactly like a top pull: page 1 in replace mode, indicator closed, list
            // reloaded.
            if ("action_update_my_share_data".equals(action)) {
                //更新数据
                try {
                    mPage = 1;
                    isRefresh = true;
                    mHandler.sendMessage(mHandler.obtainMessage());
                    doGetMyWaitSelectApplicantRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
