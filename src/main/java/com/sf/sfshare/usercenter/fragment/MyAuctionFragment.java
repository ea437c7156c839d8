/*
 * Shows the signed-in user's auction shares in a pull-to-refresh list. The list is filled first
 * from a local cache and then from a paged POST request of ten items per page. Pulling from the
 * start resets to page 1 and replaces the list; pulling from the end advances the page and
 * appends, and the size of each response decides whether loading more stays enabled. Row actions
 * arrive as messages on a function handler, which opens the detail, shipping or appraisal screen,
 * starts a private message, or asks to confirm a delete whose success removes the row locally. On
 * destroy, the first page of the current list is written back to the cache.
 */
package com.sf.sfshare.usercenter.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.activity.ShareOrAuctionDetailActivity;
import com.sf.sfshare.usercenter.activity.WaitAppraiseActivity;
import com.sf.sfshare.usercenter.activity.WaitSendActivity;
import com.sf.sfshare.usercenter.adapter.MyAuctionListAdapter;
import com.sf.sfshare.usercenter.bean.ApplyUserInfoBean;
import com.sf.sfshare.usercenter.bean.MyAuctionListBean;
import com.sf.sfshare.usercenter.bean.MyAuctionListData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyAuctionListParse;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAuctionFragment  extends Fragment{
	
	/**
	 * Values of msg.what that mFunctionHandler switches on; msg.obj must hold the row's
	 * MyAuctionListBean, and DELETE also reads the row position from arg1.
	 */
	public final static int CONTACT =1;
	public final static int EVALUATION =2;
	public final static int DELETE =3;
	public final static int SEND_GOODS =4;
	public final static int SHARE_DETAIL =5;
	private FragmentActivity mActivity;
	private View mParent;
	/**
	 * Backing list for the adapter; it is replaced whole by a refresh or a cache read, appended to
	 * on load-more, and trimmed by a successful delete.
	 */
	private ArrayList<MyAuctionListBean> mAuctionListBeanList = new ArrayList<MyAuctionListBean>();
	private MyAuctionListAdapter myAuctionListAdapter;
	private SendMsgManager mSendMsgManager;
	private PullToRefreshListView prlv_auction_list;
	/**
	 * One-based page sent as sPage; a failed list request rolls it back by one, but never below 1.
	 */
	private int mPage = 1;
	/**
	 * True when the next list response should replace the list rather than append to it.
	 */
	private boolean isRefresh = true;
	
	private DataCacheHandler mCacheHandler;
	
	/**
	 * A page shorter than pageSize means there are no further pages, so only pull-down stays
	 * enabled; a full page also enables pull-up. With pageSize 10, 7 items gives PULL_FROM_START
	 * and 10 items gives BOTH.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	private void doOnRefreshComplete() {
		prlv_auction_list.onRefreshComplete();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_my_auction, container, false);
		return view;
	}
	
	/**
	 * Order matters: the views and cache handler must exist before the cache is read into the
	 * adapter. The waiting view is shown before the request, whose success and failure callbacks
	 * both dismiss it.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		initView();
		readCacheData();
		WaitingManagerUtil.showWaitingView(mActivity);
		doGetAuctionListRequest();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initView() {
		mCacheHandler = new DataCacheHandler(mActivity);
		prlv_auction_list = (PullToRefreshListView) mParent.findViewById(R.id.prlv_auction_list);
		myAuctionListAdapter = new MyAuctionListAdapter(mActivity, mFunctionHandler);
		prlv_auction_list.setAdapter(myAuctionListAdapter);
		setOnRefreshListener();
	}
	
	private void setOnRefreshListener() {
		prlv_auction_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current mode tells which edge was pulled. The handler message only schedules
				// the refresh indicator to close, independent of when the request finishes.
				switch(refreshView.getCurrentMode()){
				case PULL_FROM_START:
					mPage = 1;
					isRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetAuctionListRequest();
					break;
				case PULL_FROM_END:
					mPage++;
					isRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetAuctionListRequest();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Closes the pull-to-refresh indicator 20 ms after any message, so a pull gesture ends at once
	 * rather than waiting for the response.
	 */
	private Handler mHandler = new Handler() {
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
	
	private Handler mFunctionHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The cast and both getters run before the switch, so every message needs a bean in
			// obj.
			MyAuctionListBean myAuctionListBean = (MyAuctionListBean) msg.obj;
			ArrayList<ApplyUserInfoBean> applyUserInfoBeanList = myAuctionListBean.getApplyUserInfoBeanList();
			ShareInfoBean shareInfoBean = myAuctionListBean.getShareInfoBean();
			int position;
			Intent intent;
			switch (msg.what) {
			case CONTACT:
				// With several applicants the detail page is opened; with exactly one, a message
				// dialog to that applicant opens directly.
				if (shareInfoBean != null && applyUserInfoBeanList != null && applyUserInfoBeanList.size() >0) {
					if (applyUserInfoBeanList.size() > 1) {
						intent = new Intent();
						// donation type 9 opens the auction detail page
						if (shareInfoBean.getDonationType() == 9) {
							intent.setClass(mActivity, AuctionDetailMainActivity.class);
						} else {
							intent.setClass(mActivity, DetailMainActivity.class);
						}
						intent.putExtra("shareId", shareInfoBean.getId()+"");
						startActivity(intent);
					} else {
						ApplyUserInfoBean applyUserInfoBean = applyUserInfoBeanList.get(0);
						startSendMsg(applyUserInfoBean.getUserId(), applyUserInfoBean.getNickName());
					}
				}
				break;
			case SEND_GOODS:
				intent = new Intent();
				intent.setClass(mActivity, WaitSendActivity.class);
				startActivity(intent);
				break;
			case EVALUATION:
				if (shareInfoBean != null) {
					intent = new Intent();
					intent.setClass(mActivity, WaitAppraiseActivity.class);
					startActivity(intent);
				}
				break;
			case DELETE:
				position = msg.arg1;
				// Only shows the confirm dialog; the row index from arg1 travels with the request
				// so the success callback can remove that row.
				doDeleteAuctionShareRequest(shareInfoBean.getId()+"", position);
				break;
			case SHARE_DETAIL:
				intent = new Intent();
				intent.setClass(mActivity, ShareOrAuctionDetailActivity.class);
				intent.putExtra("share_id", shareInfoBean.getId()+"");
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * The message manager is created on first use and reused afterwards, so its message type
	 * settings are applied once.
	 */
	public void startSendMsg(final String userId, final String userNikeName){
		if (mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(mActivity);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
	}
	
	
	
	/**
	 * 数据请求类
 	 * 
	 */
	class DeleteAuctionShareRequest extends RequestObject{
		/**
		 * Row index captured when the delete was requested. On success it is checked against the
		 * current list size before removal, so an out-of-range index is skipped while the toast is
		 * still shown.
		 */
		private int position;
		
		public DeleteAuctionShareRequest(BaseParse dataparse, int pos) {
			super(dataparse);
			this.position = pos;
		}
		
		@Override
		public void sucess(ResultData result) {
			if (mAuctionListBeanList.size() > position && position >=0) {
				mAuctionListBeanList.remove(position);
				myAuctionListAdapter.setData(mAuctionListBeanList);
			}
			CommUtil.showToast(mActivity, "删除成功");
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			CommUtil.showToast(mActivity, "删除失败");
		}
	}
	
	public void doDeleteAuctionShareRequest(final String ShareId, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("删除");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The request is sent only after the positive button is pressed; the negative
				// button does nothing.
				DataRequestControl.getInstance().requestData(
						new DeleteAuctionShareRequest(new DefaultParse(), position), "delete_auction_share", "https://api.example/service/deleteDonation",
						DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity,false),
						getDeleteAuctionShareRequestParams(ShareId));
			}
		});
		builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.show();
	}
	
	private HashMap<String, String> getDeleteAuctionShareRequestParams(String ShareId){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("donationId", ShareId);
		// The delete request identifies the share by donationId and sends the fixed type SHA,
		// together with the user id and ticket.
		params.put("type", "SHA");
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		return params;
	}
	
	/**
	 * 数据请求类
 	 * 
	 */
	private class GetAuctionListRequest extends RequestObject{
		
		public GetAuctionListRequest(BaseParse dataparse) {
			super(dataparse);
		}
		
		@Override
		public void sucess(ResultData result) {
			
			WaitingManagerUtil.dismissWaitingView(mActivity);
			
			// A null result or a null list leaves the current list and refresh mode unchanged,
			// though the adapter is still rebound to the current list.
			MyAuctionListData myAuctionListData = (MyAuctionListData) result;
			ArrayList<MyAuctionListBean> tempMyAuctionListBeanList = null;
			if (myAuctionListData != null) {
				tempMyAuctionListBeanList = myAuctionListData.getMyAuctionListBeanList();
			}
			if (tempMyAuctionListBeanList != null) {
				if (isRefresh) {
					mAuctionListBeanList = tempMyAuctionListBeanList;
				}else {
					mAuctionListBeanList.addAll(tempMyAuctionListBeanList);
				}
				// The mode depends on the size of this page alone, not the accumulated list. For
				// example, a third page of 5 items gives PULL_FROM_START even with 25 items
				// loaded.
				setRefreshMode(prlv_auction_list, 10, tempMyAuctionListBeanList.size());
			}
			myAuctionListAdapter.setData(mAuctionListBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(mActivity);
			// Undoes the page increment of a failed load-more so the next pull-up asks for the
			// same page again; page 1 stays at 1.
			mPage = mPage>1?mPage-1:1;
			ServiceUtil.doFail(failCode, failInfo, mActivity);
		}
	}
	
	private void doGetAuctionListRequest() {
		DataRequestControl.getInstance().requestData(
				new GetAuctionListRequest(new MyAuctionListParse()), "doGetShareListRequest", "https://api.example/service/mySHA",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity,false),
				getAuctionListRequestParams());
	}
	
	private HashMap<String, String> getAuctionListRequestParams(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("type", "1");
		params.put("sPage", mPage+"");
		// This must match the pageSize of 10 used in setRefreshMode calls, readCacheData and
		// saveCacheData, or the load-more decision and the cached size drift apart.
		params.put("pageSize", "10");
		return params;
	}
	
	private void readCacheData() {
		int pageSize = 10;
		// saveCacheData uses the same numeric key; a non-empty cached list replaces the initial
		// empty list and sets the refresh mode as a server page would.
		DataCacheHandler.CacheDataInfo cacheDataInfo = mCacheHandler.getCacheData(268435459);
		ArrayList<MyAuctionListBean> tempMyAuctionListBeanList = (ArrayList<MyAuctionListBean>) cacheDataInfo.getDataObj();
		if (tempMyAuctionListBeanList != null && tempMyAuctionListBeanList.size() >0) {
			mAuctionListBeanList = tempMyAuctionListBeanList;
			setRefreshMode(prlv_auction_list, pageSize, tempMyAuctionListBeanList.size());
		}
		myAuctionListAdapter.setData(mAuctionListBeanList);
	}
	
	private void saveCacheData() {
		int pageSize = 10;
		if (mCacheHandler != null && mAuctionListBeanList != null) {
			// Caches at most the first page. With 23 items, subList(0, 10) is copied; with 4
			// items, all 4 are copied. Copying into a new list keeps the cached list separate from
			// the live one.
			int toSubIndex = pageSize;
			if (mAuctionListBeanList.size() < pageSize) {
				toSubIndex = mAuctionListBeanList.size();
			}
			ArrayList<MyAuctionListBean> tempMyAuctionListBeanList = new ArrayList<MyAuctionListBean>();
			tempMyAuctionListBeanList.addAll(mAuctionListBeanList.subList(0, toSubIndex));
			mCacheHandler.updateCacheData(268435459, tempMyAuctionListBeanList);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page's resume and pause to the analytics agent with the host activity.
		MobclickAgent.onResume(mActivity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	
	@Override
	public void onDestroy(){
		// Caches the first page of whatever list is showing when the fragment is destroyed, so
		// readCacheData can show it on the next creation.
		saveCacheData();
		super.onDestroy();
	}
}
