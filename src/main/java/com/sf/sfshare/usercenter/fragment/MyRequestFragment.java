/*
 * Shows the signed-in user's own requests in a pull-to-refresh list, paged ten at a time from a
 * POST service. The list is seeded from a local cache at startup and written back to it on
 * destroy. Pull-down, pull-up and the update broadcast all set mPage and isRefresh first and then
 * call doGetShareListRequest. GetShareListRequest's callbacks then read those two fields to
 * replace or extend mRequestListBeanList. Row actions come back from the adapter as messages to
 * mFunctionHandler, which opens evaluation details, activity details or the private-message
 * dialog.
 */
package com.sf.sfshare.usercenter.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.usercenter.activity.AppraiseDetailActivity;
import com.sf.sfshare.usercenter.activity.RequestDetailActivity;
import com.sf.sfshare.usercenter.adapter.MyRequestListAdapter;
import com.sf.sfshare.usercenter.bean.MyRequestListBean;
import com.sf.sfshare.usercenter.bean.MyRequestListData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.bean.ShareUserInfoBean;
import com.sf.sfshare.usercenter.parse.MyRequestListParse;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyRequestFragment extends Fragment{

	private PullToRefreshListView prlv_request_list;
	
	private FragmentActivity mActivity;
	
	private MyRequestListAdapter myRequestListAdapter;
	
	/**
	 * Backing list handed to the adapter; a refresh swaps in the server's list object, so later
	 * appends go into that list.
	 */
	private ArrayList<MyRequestListBean> mRequestListBeanList = new ArrayList<MyRequestListBean>();
	
	private SendMsgManager mSendMsgManager;
	
	private DataCacheHandler mCacheHandler;
	
	/**
	 * One-based page number sent as sPage; it goes back to 1 on pull-down or broadcast and up by
	 * one on pull-up.
	 */
	private int mPage = 1;
	/**
	 * True replaces the list on the next success; false appends the page to it.
	 */
	private boolean isRefresh = true;
	
	private View mParent;
	
	// 消息
	private static final int APPRISE = 561;
	/**
	 * Message codes sent by MyRequestListAdapter; each case casts msg.obj to a different bean
	 * type.
	 */
	private static final int SENDMSG = 565;
	private static final int TOACTIVITYDETAIL = 569;
	
	private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;
	
	/**
	 * Any message ends the pull animation 20 ms later; callers send it just before starting the
	 * request, so the indicator closes without waiting for the response.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			this.postDelayed(new Runnable() {
				public void run() {
					doOnRefreshComplete();
				}
			}, 20);
			
		}
	};
	
	/**
	 * APPRISE needs a MyRequestListBean, SENDMSG a ShareUserInfoBean and TOACTIVITYDETAIL a
	 * ShareInfoBean; the first and third start nothing when the share info is null.
	 */
	private Handler mFunctionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case APPRISE:{
					MyRequestListBean myRequestListBean = (MyRequestListBean)msg.obj;
					// 跳转到评价详情
					ShareInfoBean shareInfoBean = myRequestListBean.getShareInfoBean();
					String applyId = myRequestListBean.getApplyId();
					
					if(shareInfoBean != null) {
						Intent intent = new Intent();
						intent.setClass(mActivity, AppraiseDetailActivity.class);
						intent.putExtra("SHAREID", "" + shareInfoBean.getId());
						intent.putExtra("TYPE_FLAG", "" + 1);
						intent.putExtra("APPLY_ID", "" + applyId);
						intent.putExtra("MYREQUEST_APPRAISE", true);
						mActivity.startActivity(intent);
					}
				}
				break;
				case SENDMSG: {
					ShareUserInfoBean shareUserInfoBean = (ShareUserInfoBean) msg.obj;
					// 跳转到私信界面
					startSendMsg(shareUserInfoBean.getUserId(), shareUserInfoBean.getNickName());
				}
				break;
				case TOACTIVITYDETAIL:{
					// 跳转到活动详情
					ShareInfoBean shareInfoBean = (ShareInfoBean)msg.obj;
					
					if(shareInfoBean != null) {
						Intent intent = new Intent();
						intent.setClass(mActivity, RequestDetailActivity.class);
						intent.putExtra("SHAREID", "" + shareInfoBean.getId());
						mActivity.startActivity(intent);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 根据分页大小和本次返回个数，控制刷新模式
	 * @param listLayout 刷新列表
	 * @param pageSize 分页大小
	 * @param listSize 返回个数
	 */
	private void setRefreshMode(PullToRefreshListView listLayout, int pageSize, int listSize) {
		// Fewer rows than a full page means the server has no more, so pull-up is turned off. For
		// example, 7 of 10 rows gives PULL_FROM_START only, while 10 of 10 keeps BOTH.
		if(listSize < pageSize) {
			listLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			listLayout.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	private void doOnRefreshComplete() {
		prlv_request_list.onRefreshComplete();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.activity_my_request, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		
		// Must run before readCacheData, which uses mCacheHandler, the list view and the adapter
		// set up here.
		initView();
		registerUpdateDataBroadcastReceiver();
		
		readCacheData();
		
		// The waiting view is closed by both the success and the fail callback.
		WaitingManagerUtil.showWaitingView(mActivity);
		doGetShareListRequest();
	}
	
	private void initView() {
		mCacheHandler = new DataCacheHandler(mActivity);
		
		prlv_request_list = (PullToRefreshListView) mParent.findViewById(R.id.prlv_request_list);
		
		myRequestListAdapter = new MyRequestListAdapter(mActivity, mFunctionHandler);
		prlv_request_list.setAdapter(myRequestListAdapter);
		
		setOnRefreshListener();
	}
	
	private void setOnRefreshListener() {
		prlv_request_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 判断刷新方式是下拉刷新还是上拉刷新
				// 调用服务器接口获取分享列表
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mPage = 1;
					isRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetShareListRequest();
					break;
				case PULL_FROM_END:
					// Moves to the next page; Fail moves it back if the load does not succeed.
					mPage += 1;
					isRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetShareListRequest();
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void registerUpdateDataBroadcastReceiver() {
		mUpdateDataBroadcastReceiver = new UpdateDataBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_my_share_data");
		
		// Registered on the host activity, so it must be unregistered in onDestroy with the same
		// receiver object.
		mActivity.registerReceiver(mUpdateDataBroadcastReceiver, intentFilter);
	}
	
	private void unRegisterUpdateDataBroadcastReceiver() {
		// The null check covers a destroy that happens before onActivityCreated registered the
		// receiver.
		if(mUpdateDataBroadcastReceiver != null) {
			mActivity.unregisterReceiver(mUpdateDataBroadcastReceiver);
		}
	}
	
	private void doGetShareListRequest() {
		DataRequestControl.getInstance().requestData(new GetShareListRequest(new MyRequestListParse()), "doGetShareListRequest", "https://www.giftswap.example/service/myApplies", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false), getShareListRequestParams());
	}

	/**
	 * Builds the form fields from ServiceUtil's stored user id and session values, plus the
	 * current page. The page size of 10 must match the value passed to setRefreshMode and the
	 * cache cap.
	 */
	private HashMap<String, String> getShareListRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("sPage", "" + mPage);
		params.put("pageSize", "10");
		
		return params;
	}
	
	public void startSendMsg(String userId, String userNikeName) {
		// The manager is created lazily once and reused for later messages.
		if(mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(mActivity);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 获取我的请求列表
	 */
	private class GetShareListRequest extends RequestObject {

		public GetShareListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// Closed first so that a success with a null result still dismisses it.
			WaitingManagerUtil.dismissWaitingView(mActivity);
			
			MyRequestListData shareListData = (MyRequestListData)result;
			
			ArrayList<MyRequestListBean> tempMyRequestListBeanList = null;
			
			if(shareListData != null) {
				
				tempMyRequestListBeanList = shareListData.getMyRequestListBeanList();
				
			}
			// A null list, from a null result or a missing field, leaves both the data and the
			// refresh mode unchanged. The adapter is still reset with the current list.
			if(tempMyRequestListBeanList != null) {
				if(isRefresh) {
					mRequestListBeanList = tempMyRequestListBeanList;
				} else {
					mRequestListBeanList.addAll(tempMyRequestListBeanList);
				}
				
				// Only this page's size decides whether pull-up stays on, not the total loaded.
				setRefreshMode(prlv_request_list, 10, tempMyRequestListBeanList.size());
			}
			
			myRequestListAdapter.setData(mRequestListBeanList);
			
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(mActivity);
			
			// Rolls back the page increment so the next pull-up asks for the same page again. Page
			// 3 goes back to 2, while page 1 stays 1.
			mPage = mPage > 1 ? mPage - 1 : 1;
			
			ServiceUtil.doFail(failCode, failInfo, mActivity);
			
		}
		
	}
	
	private void readCacheData() {
		
		DataCacheHandler.CacheDataInfo requestListInfo =
				mCacheHandler.getCacheData(268435458);
		
		// getDataObj is cast unchecked, so the cache entry under this key must hold a
		// MyRequestListBean list.
		ArrayList<MyRequestListBean> tempMyRequestListBeanList = (ArrayList<MyRequestListBean>) requestListInfo.getDataObj();
		
		// An empty or missing cache keeps the empty initial list and leaves the list view's
		// refresh mode as it was.
		if(tempMyRequestListBeanList != null && tempMyRequestListBeanList.size() > 0) {
			mRequestListBeanList = tempMyRequestListBeanList;
			setRefreshMode(prlv_request_list, 10, tempMyRequestListBeanList.size());
		}
		
		myRequestListAdapter.setData(mRequestListBeanList);
	}
	
	private void saveCacheData() {
		if(mCacheHandler == null || mRequestListBeanList == null) {
			return;
		}
		// Caps the cache at the first page; for example, 25 loaded rows save only rows 0 to 9, and
		// 4 rows save all 4.
		int size = mRequestListBeanList.size() < 10 ? mRequestListBeanList.size() : 10;
		// Copied into a new list because subList is only a view over mRequestListBeanList.
		ArrayList<MyRequestListBean> tempMyRequestListBeanList = new ArrayList<MyRequestListBean>();
		tempMyRequestListBeanList.addAll(mRequestListBeanList.subList(0, size));
		mCacheHandler.updateCacheData(268435458, tempMyRequestListBeanList);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}

	@Override
	public void onDestroy() {
		// Saved before the receiver is removed and the fragment torn down, while the list is still
		// in place.
		saveCacheData();
		
		unRegisterUpdateDataBroadcastReceiver();
		super.onDestroy();
	}
	
	public class UpdateDataBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Same reset as pull-down: back to page 1, replace the list, close any pull indicator,
			// then reload.
			if("action_update_my_share_data".equals(action)) {
				try {
					
					// 调用服务器接口重新获取列表
					mPage = 1;
					isRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetShareListRequest();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
