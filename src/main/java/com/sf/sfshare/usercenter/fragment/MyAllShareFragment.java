/*
 * Fragment that lists the user's shares in a pull-to-refresh list, 10 items per page.
 * onActivityCreated sets up the views, registers an update receiver and loads page 1. Pull-down,
 * pull-up and the update broadcast each set mPage and isRefresh, then call doGetMyAllShareRequest.
 * Its success callback either replaces or appends to mMyShareListBeanList and pushes the list to
 * the adapter. The adapter posts row actions to mFunctionHandler, with msg.what as a state code,
 * to open a screen or start a confirmed delete. isRefresh must be set before a request goes out,
 * because sucess reads it only when the reply arrives.
 */
package com.sf.sfshare.usercenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.RequestListActivity;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.activity.AppraiseDetailActivity;
import com.sf.sfshare.usercenter.activity.DeliveryActivity;
import com.sf.sfshare.usercenter.activity.ShareOrAuctionDetailActivity;
import com.sf.sfshare.usercenter.adapter.MyAllShareAdapter;
import com.sf.sfshare.usercenter.bean.MyAllShareData;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyAllShareParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshBase.Mode;
import com.sf.sfshare.view.library.PullToRefreshBase.OnRefreshListener;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAllShareFragment extends Fragment{
	private Activity mActivity;
	private View mParent;
	private PullToRefreshListView prlv_all_share;
	private MyAllShareAdapter mMyAllShareAdapter;

	private ArrayList<MyShareListBean> mMyShareListBeanList;
	private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;
	/**
	 * These state codes double as the msg.what values posted by the adapter: 0 is the default, and
	 * each following code is one more than the last (1, 2, 3, 4).
	 */
	public static final int DEFAULT_STATE = 0;
	public static final int WAIT_SELECT_APPLICANT_STATE = 1;
	public static final int WAIT_SEND_STATE = WAIT_SELECT_APPLICANT_STATE + 1;
	public static final int WAIT_EVALUATION_STATE = WAIT_SEND_STATE + 1;
	public static final int DELETE_SHARE = WAIT_EVALUATION_STATE + 1;

	/**
	 * Sent as the "type" parameter; it stays "0" because nothing reassigns it.
	 */
	private String REQUEST_TYPE = DEFAULT_STATE + "";
	/**
	 * 1-based page index sent as sPage. Load-more increments it, refresh and the broadcast reset
	 * it to 1, and a failed load steps it back.
	 */
	private int mPage = 1;
	/**
	 * When true, the next successful response replaces the list; when false, the response is
	 * appended.
	 */
	private boolean isRefresh = true;

	/**
	 * Any message schedules onRefreshComplete 20 ms later. The refresh paths send one as the
	 * request starts, so the pull indicator is cleared without waiting for the network reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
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
	 * A page shorter than pageSize means there are no further pages, so only pull-down stays
	 * enabled. For example, 7 items with pageSize 10 gives PULL_FROM_START, and 10 items gives
	 * BOTH.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,int pageSize,int listSize){
		if(listSize < pageSize){
			pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		}else{
			pullToRefreshListView.setMode(Mode.BOTH);
		}
	}

	/**
	 * msg.obj is the row's MyShareListBean and msg.what picks the action. DELETE_SHARE also
	 * carries the row position in arg1.
	 */
	private Handler mFunctionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyShareListBean myShareListBean = (MyShareListBean)msg.obj;
			ShareInfoBean shareInfoBean;
			switch (msg.what) {
			case WAIT_SELECT_APPLICANT_STATE:
				shareInfoBean = myShareListBean.getShareInfoBean();
				int goodsId = shareInfoBean.getId();
				String goodsname = shareInfoBean.getTitle();
				String goodsimgUrl = shareInfoBean.getFirstImg();
				Intent intent = new Intent();
				intent.setClass(mActivity, RequestListActivity.class);
				// These extras open the request list in owner mode with applicant selection on;
				// goodsState is fixed at 1.
				intent.putExtra("isMyself", true);
				intent.putExtra("goodsId", goodsId);
				intent.putExtra("goodsState", 1);
				intent.putExtra("goodsName", goodsname);
				intent.putExtra("goodsImg", goodsimgUrl);
				intent.putExtra("selectApplicant", true);
				startActivity(intent);
				break;
			case WAIT_SEND_STATE:
				if(myShareListBean != null){
					shareInfoBean = myShareListBean.getShareInfoBean();
					String applyId = myShareListBean.getApplyId();
					if(shareInfoBean != null){
						Intent intent2 = new Intent();
						intent2.setClass(mActivity, DeliveryActivity.class);
						intent2.putExtra("SHARE_ID", shareInfoBean.getId() + "");
						intent2.putExtra("APPLY_ID", applyId);
						startActivity(intent2);
					}
				}
				break;
			case WAIT_EVALUATION_STATE:
				if(myShareListBean != null){
					shareInfoBean = myShareListBean.getShareInfoBean();
					String applyId = myShareListBean.getApplyId();
					if(shareInfoBean != null){
						Intent intent3 = new Intent();
						intent3.setClass(mActivity, AppraiseDetailActivity.class);
						intent3.putExtra("SHAREID", shareInfoBean.getId() + "");
						intent3.putExtra("TYPE_FLAG", "0");
						intent3.putExtra("APPLY_ID",applyId);
						startActivity(intent3);
					}
				}
				break;
			case DELETE_SHARE:
				// List index that is removed locally once the server confirms the delete.
				int position = msg.arg1;
				if(myShareListBean != null){
					shareInfoBean = myShareListBean.getShareInfoBean();
					if(shareInfoBean != null){
						doDeleteShareRequest(shareInfoBean.getId() + "",position);
					}
				}
				break;
			case DEFAULT_STATE:
			// Unknown codes fall through to the detail screen, the same as DEFAULT_STATE.
			default:
				if(myShareListBean != null){
					shareInfoBean = myShareListBean.getShareInfoBean();
					if(shareInfoBean != null){
						Intent intent4 = new Intent();
						intent4.setClass(mActivity, ShareOrAuctionDetailActivity.class);
						intent4.putExtra("share_id", shareInfoBean.getId() + "");
						startActivity(intent4);
					}
				}
				break;
			}
		}
	};
	
	private void doOnRefreshComplete(){
		prlv_all_share.onRefreshComplete();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_all_share, container, false);
		return view;
	}
	
	/**
	 * Views and the adapter are created before the first request so its callback can call setData.
	 * getView returns the inflated view only after onCreateView has run.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = this.getActivity();
		mParent = this.getView();
		initViews();
		registerUpdateDataBroadcastReceiver();
		doGetMyAllShareRequest();
	}

	private void initViews() {
		prlv_all_share = (PullToRefreshListView)mParent.findViewById(R.id.prlv_all_share);
		mMyAllShareAdapter = new MyAllShareAdapter(mActivity, mFunctionHandler);
		prlv_all_share.setAdapter(mMyAllShareAdapter);
		setOnRefreshListener();
	}
	
	private void setOnRefreshListener() {
		prlv_all_share.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// PULL_FROM_START resets to page 1 and replaces the list. PULL_FROM_END moves to
				// the next page and appends.
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					mPage = 1;
					isRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyAllShareRequest();
					break;
				case PULL_FROM_END:
					mPage++;
					isRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyAllShareRequest();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Shows a confirm dialog, and only the positive button sends the delete request. The request
	 * carries position so its success callback can drop that row; Cancel does nothing.
	 */
	public void doDeleteShareRequest(final String ShareId,final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("删除");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				DataRequestControl.getInstance().requestData(
						new DeleteShareRequest(new DefaultParse(),position),"delete_share",
						"https://www.share-service.example/service/deleteDonation",
						DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false),
						getDeleteShareRequestParams(ShareId));
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();
	}
	
	/**
	 * type is a fixed code, while userId and ticket come from ServiceUtil for the current user.
	 */
	private HashMap<String,String> getDeleteShareRequestParams(String ShareId){
		HashMap<String,String> params = new HashMap<String,String>();	
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("donationId", ShareId);
		params.put("type", "SHA");
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		return params;
	}

	private void doGetMyAllShareRequest() {
		DataRequestControl.getInstance().requestData(
				new GetMyAllShareRequest(new MyAllShareParse()),
				"doGetMyAllShareRequest",
				"https://www.share-service.example/service/myDonations",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false),
				getMyAllShareRequestParams());
	}

	/**
	 * The pageSize of 10 must match the 10 passed to setRefreshMode in sucess. sPage is mPage as
	 * text, so three pull-ups after the first load send "4".
	 */
	private HashMap<String, String> getMyAllShareRequestParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(mActivity));
		params.put("ticket", ServiceUtil.getTicket(mActivity));
		params.put("type", REQUEST_TYPE);
		params.put("sPage", mPage + "");
		params.put("pageSize", 10+"");
		return params;
	}

	private class GetMyAllShareRequest extends RequestObject {
		public GetMyAllShareRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * A null result or null list leaves mMyShareListBeanList unchanged but still sends it to
		 * the adapter. The refresh mode changes only when a list arrives.
		 */
		@Override
		public void sucess(ResultData result) {
			MyAllShareData myAllShareData = (MyAllShareData) result;
			if (myAllShareData != null) {
				ArrayList<MyShareListBean> tempMyShareListBeanList = myAllShareData
						.getMyShareListBeanList();
				if (tempMyShareListBeanList != null) {
					if(isRefresh){
						mMyShareListBeanList = tempMyShareListBeanList;
					}else{
						mMyShareListBeanList.addAll(tempMyShareListBeanList);
					}
					setRefreshMode(prlv_all_share, 10, tempMyShareListBeanList.size());
				}
			}
			mMyAllShareAdapter.setData(mMyShareListBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Undoes the page increment so the next pull-up asks for the same page again. For
			// example, a failed page 3 sets mPage back to 2, and it never drops below 1.
			mPage = mPage > 1? mPage -1: 1;
			ServiceUtil.doFail(failCode, failInfo, mActivity);
		}
	}
	
	class DeleteShareRequest extends RequestObject {
		
		/**
		 * Index captured when the delete was confirmed. sucess checks it against the current list
		 * size, because a refresh can replace the list in the meantime.
		 */
		private int position;

		public DeleteShareRequest(BaseParse dataparse,int position) {
			super(dataparse);
			this.position = position;
		}

		@Override
		public void sucess(ResultData result) {
			// A position outside 0..size-1 skips the removal, but the success toast still shows.
			if(mMyShareListBeanList.size() > position && position >= 0){
				mMyShareListBeanList.remove(position);
				mMyAllShareAdapter.setData(mMyShareListBeanList);
			}
			CommUtil.showToast(mActivity, "删除成功");
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			CommUtil.showToast(mActivity, "删除失败");
		}
	}
	
	/**
	 * Unregisters the receiver set up in onActivityCreated. The null check there skips this if
	 * registration never ran.
	 */
	@Override
	public void onDestroy() {
		unRegisterUpdateDataBroadcastReceiver();
		super.onDestroy();
	}
	
	private void registerUpdateDataBroadcastReceiver(){
		mUpdateDataBroadcastReceiver = new UpdateDataBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_my_share_data");
		mActivity.registerReceiver(mUpdateDataBroadcastReceiver, intentFilter);
	}
	
	private void unRegisterUpdateDataBroadcastReceiver(){
		if(mUpdateDataBroadcastReceiver != null){
			mActivity.unregisterReceiver(mUpdateDataBroadcastReceiver);
		}
		
	}
	
	/**
	 * On the update action, this reloads page 1 and replaces the list, the same as a pull-down
	 * refresh. Any exception is printed and then dropped.
	 */
	public class UpdateDataBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("action_update_my_share_data".equals(action)){
				try {
					mPage = 1;
					isRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetMyAllShareRequest();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
