/*
 * Shows the current user's pending donation list in a pull-to-refresh list, loaded ten rows per
 * page from a POST service. A pull-down, or an "action_update_my_share_data" broadcast, goes back
 * to page one and replaces the list. A pull-up asks for the next page and appends it. mPage and
 * isRefresh are set before each request and read by the response callback, which merges the rows,
 * gives them to the adapter and decides whether pull-up stays on. Row taps come back from the
 * adapter as messages and open a detail or a delivery screen.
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
import com.sf.sfshare.usercenter.activity.DeliveryActivity;
import com.sf.sfshare.usercenter.activity.ShareOrAuctionDetailActivity;
import com.sf.sfshare.usercenter.adapter.MyWaitSendAdapter;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.MyWaitSendData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyWaitSendParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：
 * 用户发布待捐赠(物品列表)界面 
 */
public class MyWaitSendFragment extends Fragment {
	
	/**
	 * Message codes the adapter sends to mFunctionHandler; only 1 is matched explicitly, and any
	 * other code takes the default branch.
	 */
	public static final int DEFAULT_STATE = 0;// 常量0（默认状态）
	public static final int WAIT_SEND_STATE = 1;// 常量1（进入派送流程）	
	private Activity mActivity;
	private View mParent;
	private MyWaitSendAdapter mMyWaitSendAdapter;
	private ArrayList<MyShareListBean> mMyShareListBeanList;
	private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;
	private PullToRefreshListView prlv_wait_send;
	/**
	 * Sent as the "type" parameter of every list request.
	 */
	private String REQUEST_TYPE = "2";
	/**
	 * One-based page number sent as "sPage"; it is changed before a request goes out and stepped
	 * back by Fail.
	 */
	private int mPage = 1;
	/**
	 * True makes the next response replace the list, false makes it append; read in sucess.
	 */
	private boolean isRefresh = true;
	
	/**
	 * “下拉刷新”设置刷新状态
	 * @param pullToRefreshListView
	 * @param size_common
	 * @param size
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int size_common, int size) {
		// A page shorter than the page size means there are no more rows, so pull-up is turned
		// off; e.g. 7 rows of 10 gives PULL_FROM_START, while a full 10 keeps BOTH, so a further
		// pull-up may return an empty page.
		if (size < size_common) {// 只允许下拉刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else { // 上拉加载更多和下拉刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	/**
	 * “上拉加载更多”和“下拉刷新”完成时的处理
	 */
	private void doOnRefreshComplete() {
		prlv_wait_send.onRefreshComplete();
	}
	
	/**
	 * “上拉加载更多”和“下拉刷新”完成时的处理
	 */
	private Handler mHandler = new Handler() {


		@Override  
		public void handleMessage(Message msg) {  
			super.handleMessage(msg);  
			// Closes the refresh indicator 20 ms after any message; callers send one as a load
			// starts, so the indicator closes without waiting for the response.
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					doOnRefreshComplete();
				}			   
			}, 20);		   
		}  	 
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_wait_send, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views and adapter must exist before the receiver is registered or the first request is
		// sent, since both call back into them.
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		mParent = getView();
		initViews();
		registerUpdateDataBroadcastReceiver();
		doGetMyWaitSendRequest();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		prlv_wait_send = (PullToRefreshListView) mParent.findViewById(R.id.prlv_wait_send);
		// The adapter reports row taps through mFunctionHandler, which is already set as a field
		// initializer when this runs.
		mMyWaitSendAdapter = new MyWaitSendAdapter(mActivity, mFunctionHandler);
		prlv_wait_send.setAdapter(mMyWaitSendAdapter);
		setOnRefreshListener();
	}
	
	/**
	 * 重新为listview设置刷新事件
	 */
	private void setOnRefreshListener() {
		prlv_wait_send.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets to page 1 and replaces; pull-up advances the page and appends,
				// e.g. after pages 1 and 2 it requests sPage 3.
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mPage = 1;
					isRefresh = true;					
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyWaitSendRequest();
					break;
				case PULL_FROM_END: 
					mPage++;
					isRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyWaitSendRequest();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Opens a screen for the row the adapter put in msg.obj; a null row, or one without share
	 * info, is ignored.
	 */
	private Handler mFunctionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MyShareListBean myShareListBean = (MyShareListBean) msg.obj;
			switch (msg.what) {
			// Catches every code except WAIT_SEND_STATE, DEFAULT_STATE included; the detail screen
			// reads the key "share_id" in lower case.
			default:// 当前为默认状态
				if (null != myShareListBean) {					
					ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
					if (null != shareInfoBean) {
						Intent intent = new Intent();
						intent.setClass(mActivity, ShareOrAuctionDetailActivity.class);
						intent.putExtra("share_id", shareInfoBean.getId()+"");
						startActivity(intent);
					}
				}
				break;
			case WAIT_SEND_STATE:// 进入派送流程，点击事件接口
				if (null != myShareListBean) {
					ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
					String applyId = myShareListBean.getApplyId();
					if (null != shareInfoBean) {
						Intent intent = new Intent();
						intent.setClass(mActivity, DeliveryActivity.class);
						// The delivery screen gets upper-case keys, unlike the detail screen.
						intent.putExtra("SHARE_ID", shareInfoBean.getId()+"");
						intent.putExtra("APPLY_ID", applyId);						
						startActivity(intent);
					}
				}
				break;
			}
		}
		
	};
	
	/**
	 * 获取待捐赠数据
	 */
	private void doGetMyWaitSendRequest() {
		// The response is parsed by MyWaitSendParse and delivered to GetMyWaitSendRequest's
		// callbacks.
		DataRequestControl.getInstance().requestData(new GetMyWaitSendRequest(new MyWaitSendParse()),
				"doGetMyWaitSendRequest", "https://www.service.example/service/myDonations", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), getMyWaitSendRequestParams());
	}
	
	/**
	 * 待捐赠请求参数
	 * @return
	 */
	private HashMap<String, String> getMyWaitSendRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("type", REQUEST_TYPE);
		params.put("sPage", mPage+"");
		// Must match the 10 passed to setRefreshMode in sucess.
		params.put("pageSize", "10");
		return params;
	}
	
	private class GetMyWaitSendRequest extends RequestObject {
		
		public GetMyWaitSendRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			MyWaitSendData myWaitSendData = (MyWaitSendData) result;
			// With no list in the response, the stored list and refresh mode stay as they are, but
			// the adapter is still handed the current list.
			if(myWaitSendData!=null){
				ArrayList<MyShareListBean> tempMyShareListBeanList = myWaitSendData.getMyShareListBeanList();
				if (null != tempMyShareListBeanList) {
					if (isRefresh) {
						mMyShareListBeanList = tempMyShareListBeanList;
					} else {
						mMyShareListBeanList.addAll(tempMyShareListBeanList);
					}
					setRefreshMode(prlv_wait_send, 10, tempMyShareListBeanList.size());
				}
			}
			
			mMyWaitSendAdapter.setData(mMyShareListBeanList);
		}
		
		@Override
		public void Fail(int failCode, String failInfo) {
			// Steps the page back so the next pull-up asks again for the failed page; e.g. a
			// failed page 3 sets mPage to 2, and the next pull-up requests 3 again. Page 1 stays
			// 1.
			mPage = mPage>1?(mPage-1):1;
			ServiceUtil.doFail(failCode,failInfo,mActivity);
			
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onActivityCreated, which is on the Activity, so it has to
		// be removed here.
		unRegisterUpdateDataBroadcastReceiver();
		super.onDestroy();
	}
	
	/**
	 * 数据更新完毕后，从网络获取数据
	 */
	public class UpdateDataBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Same reset as a pull-down: page 1, replace mode, close the indicator, reload.
			if("action_update_my_share_data".equals(action)) {
				try {
					mPage = 1;
					isRefresh = true;					
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyWaitSendRequest();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void registerUpdateDataBroadcastReceiver() {
		mUpdateDataBroadcastReceiver = new UpdateDataBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_my_share_data");
		// Registered on the hosting Activity, not on the fragment.
		mActivity.registerReceiver(mUpdateDataBroadcastReceiver, intentFilter);
	}
	
	private void unRegisterUpdateDataBroadcastReceiver() {
		if (null != mUpdateDataBroadcastReceiver) {
			mActivity.unregisterReceiver(mUpdateDataBroadcastReceiver);
		}
	}
}
