/*
 * Shows the current user's fans in a pull-to-refresh list with paging, and lets the user follow or
 * unfollow a fan, message one, or open a fan's page. On create it shows the cached first page,
 * then always requests page 1 from the server. A pull from the top resets to page 1 and replaces
 * the list; a pull from the bottom moves mPage forward and appends to it. mFansBeanList is shared
 * state: GetFansListRequest replaces or extends it, FollowRequest flips one fan's followed flag,
 * and each change is pushed to FansListAdapter. Row actions reach mFunctionHandler as messages
 * from the adapter, and up to ten fans are cached again in onDestroy.
 */
package com.sf.sfshare.community.activity;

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
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.community.adapter.FansListAdapter;
import com.sf.sfshare.community.bean.CommunityUserInfoBean;
import com.sf.sfshare.community.bean.FansBean;
import com.sf.sfshare.community.bean.FansListData;
import com.sf.sfshare.community.parse.FansListParse;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FansListActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_back;
	private TextView tv_title;
	private PullToRefreshListView prlv_fans_list;
	
	private FansListAdapter fansListAdapter;
	private ArrayList<FansBean> mFansBeanList;
	
	private SendMsgManager mSendMsgManager;
	
	/**
	 * Page number sent as "sPage". It starts at 1, a pull-up adds 1 to it, a pull-down sets it
	 * back to 1, and a failed load sets it from the list size.
	 */
	private int mPage = 1;
	/**
	 * Tells GetFansListRequest whether a page replaces mFansBeanList (true) or is appended to it
	 * (false); it is set just before each request.
	 */
	private boolean isRefresh = true;
	
	/**
	 * Values of Message.what that the adapter sends to mFunctionHandler; any other value opens the
	 * fan's community page.
	 */
	public static final int FOLLOW = 0x01;
	public static final int MESSAGE = 0x02;
	
	private DataCacheHandler mCacheHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fans_list);
		
		WaitingManagerUtil.showWaitingView(FansListActivity.this);
		
		initViews();
		
		// The cache is read before the request so that a saved list can show at once. The waiting
		// view is dismissed here only when the cache held fans; otherwise it stays until the first
		// response.
		readFansListCacheData();
		if(mFansBeanList != null && mFansBeanList.size() > 0) {
			WaitingManagerUtil.dismissWaitingView(FansListActivity.this);
		}
		
		doGetFansListRequest();
	}

	private void initViews() {
		
		mCacheHandler = new DataCacheHandler(FansListActivity.this);
		
		isNeedBack = true;
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("粉丝列表");
		
		prlv_fans_list = (PullToRefreshListView) findViewById(R.id.prlv_fans_list);
		fansListAdapter = new FansListAdapter(FansListActivity.this,mFunctionHandler);
		prlv_fans_list.setAdapter(fansListAdapter);
		
		
		setOnRefreshListener();
	}
	
	/**
	 * 判断刷新模式
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize){
		// The page size is 10, the same as "pageSize" in the request. For example, a page of 7
		// fans is the last one, so only pull-down stays enabled; a page of 10 also enables
		// pull-up.
		if(listSize < pageSize) {
			// 如果是最后一页，则只能滑出顶部刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// 如果不是最后一页，既可以滑出顶部刷新，也可以滑出底部刷新
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	/**
	 * Each message posts onRefreshComplete 20 ms later. The pull handlers send one right after
	 * starting their request, so the spinner stops without waiting for the response.
	 */
	private Handler mHandler = new Handler (){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			//数据加载完成之后要停止显示旋转图标
			postDelayed(new Runnable() {
				public void run() {
					doOnRefreshComplete();
				}
			}, 20);
		}
	};
	
	private void doOnRefreshComplete() {
		prlv_fans_list.onRefreshComplete();
	}
	
	private void setOnRefreshListener() {
		prlv_fans_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only the two pull directions are handled. The mode set by setRefreshMode decides
				// which of them the user can trigger.
				switch (refreshView.getCurrentMode()) {
				
					case PULL_FROM_START:
						
						// Setting page 1 with isRefresh true makes the response replace the whole
						// list rather than append to it.
						mPage = 1;
						isRefresh = true;
						
						doGetFansListRequest();
						
						// 刷新数据
						mHandler.sendMessage(mHandler.obtainMessage());
						
						break;
					case PULL_FROM_END:
						
						// Going up one page with isRefresh false makes the response be appended
						// after the fans already shown.
						mPage ++;
						isRefresh = false;
						
						doGetFansListRequest();
						
						// 加载更多数据
						mHandler.sendMessage(mHandler.obtainMessage());
						
						break;
				}
			}
		});
	}

	/**
	 * msg.obj must be the FansBean of the row. A null bean or a bean without user info ends
	 * handling with no effect.
	 */
	private Handler mFunctionHandler = new Handler () {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			FansBean fansBean = (FansBean)msg.obj;
			
			switch (msg.what) {
				case FOLLOW: {
						Bundle bundle = msg.getData();
						if(fansBean == null || bundle == null) return ;
						
						final boolean isFollow = fansBean.isFollowed();
						CommunityUserInfoBean communityUserInfoBean = fansBean.getCommunityUserInfoBean();
						if(communityUserInfoBean == null) return ;
						
						final String userId = communityUserInfoBean.getUserId();
						// FOLLOW messages need a "position" int in their data bundle. A missing
						// value or one below 0 drops the action.
						final int position = bundle.getInt("position", -1);
						
						if(position < 0) return ;
						
						// Unfollowing a fan asks for confirmation first; following runs at once.
						// isFollow is passed as the current state, and doFollowRequest picks the
						// endpoint from it.
						if(isFollow) {
							String content = "确定要取消关注此用户吗？";
							
							DialogUitl.showAlertDialog(FansListActivity.this, null, content, 0, getString(R.string.ok),
								getString(R.string.cancel), new OnDialogClickListener() {
										
										@Override
										public void onPositiveButtonClick() {
											doFollowRequest(isFollow, userId);
										}
										
										@Override
										public void onNegativeButtonClick() {}
									}, true);
						} else {
							doFollowRequest(isFollow, userId);
						}
						
					}
					break;
				case MESSAGE: {
						
						if(fansBean == null) return ;
						
						CommunityUserInfoBean communityUserInfoBean = fansBean.getCommunityUserInfoBean();
						if(communityUserInfoBean == null) return ;
						
						String hisUserId = communityUserInfoBean.getUserId();
						String hisUserNikeName = communityUserInfoBean.getNickName();
					
						startSendMsg(hisUserId, hisUserNikeName);
					}
					break;
				default: {
						// 跳转到用户中心
						if(fansBean == null) return ;
						
						CommunityUserInfoBean communityUserInfoBean = fansBean.getCommunityUserInfoBean();
						if(communityUserInfoBean == null) return ;
						
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), HisCommunityActivity.class);
						intent.putExtra("user_id", communityUserInfoBean.getUserId());
						
						startActivity(intent);
					}
					break;
			}
		}
	};

	public void startSendMsg(String userId, String userNikeName) {
		// The manager is created and set up on first use only, then reused for later messages.
		if(mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(FansListActivity.this);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		} 
		
		mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
	}
	
	private void doFollowRequest(boolean isFollow, String hisUserId) {
		
		// A fan who is followed now is unfollowed, and any other fan is followed.
		String url = "https://service-host.example/service/cancelFollow";
		if(!isFollow) {
			url = "https://service-host.example/service/addFollow";
		}
		
		RequestObject requestObj = new FollowRequest(new DefaultParse(), hisUserId);
		DataRequestControl.getInstance().requestData(requestObj, "doFollowRequest", url,
				DataConfig.CON_TYPE_POST, 
					ServiceUtil.getHead(getApplicationContext(), false), getFollowParams(hisUserId));	
	}

	private HashMap<String, String> getFollowParams(String hisUserId) {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		hashMap.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		hashMap.put("toUserId", hisUserId);
		
		return hashMap;
	}
	
	private class FollowRequest extends RequestObject {
		
		private String mUserId;
		
		public FollowRequest(BaseParse dataparse, String userId) {
			super(dataparse);
			
			mUserId = userId;
		}

		/**
		 * On success the followed flag is flipped and the whole list is handed back to the adapter
		 * so the row redraws.
		 */
		@Override
		public void sucess(ResultData result) {
			
			// The fan is looked up by user id in mFansBeanList as it stands when the response
			// arrives, since a refresh may have replaced the list; the followed flag is inverted.
			int index = -1;
			if(mFansBeanList != null && mUserId != null) {
				for(int i = 0; i < mFansBeanList.size(); i++) {
					CommunityUserInfoBean userBean = mFansBeanList.get(i).getCommunityUserInfoBean();
					if(userBean != null && mUserId.equals(userBean.getUserId())) {
						index = i;
						break;
					}
				}
			}
			// If the fan is no longer in the list, for example after a refresh with no such entry,
			// the response is ignored.
			if(index < 0) return ;
			FansBean fansBean = mFansBeanList.get(index);
			boolean isFollowed = fansBean.isFollowed();
			// For example, true becomes false after a cancelFollow succeeds, and false becomes
			// true after an addFollow succeeds.
			if(isFollowed) {
				isFollowed = false;
			} else {
				isFollowed = true;
			}
			fansBean.setFollowed(isFollowed);
			
			mFansBeanList.set(index, fansBean);
			fansListAdapter.setData(mFansBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
    		
		}
	}
	
	private void doGetFansListRequest() {
		
		RequestObject requestObj = new GetFansListRequest(new FansListParse());
		DataRequestControl.getInstance().requestData(requestObj, "doGetFansListRequest", 
				"https://service-host.example/service/getFans", 
					DataConfig.CON_TYPE_POST, 
						ServiceUtil.getHead(getApplicationContext(), false), getFansListRequestParams());	
	}
	
	private HashMap<String, String> getFansListRequestParams() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		hashMap.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		hashMap.put("sPage", mPage + "");
		hashMap.put("pageSize", "10");
		
		return hashMap;
	}

	private class GetFansListRequest extends RequestObject {
		
		public GetFansListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// The waiting view is dismissed first, so it also goes away when the result is null or
			// empty.
			WaitingManagerUtil.dismissWaitingView(FansListActivity.this);
			
			FansListData fansListData = (FansListData)result;
			if(fansListData == null) return ;
			
			ArrayList<FansBean> tempFansBeanList = fansListData.getFansBeanList();
			// An empty or missing page leaves both the list and the refresh mode as they were, and
			// mPage keeps its new value.
			if((tempFansBeanList != null) && (tempFansBeanList.size() > 0)) {
				if(isRefresh) {
					mFansBeanList = tempFansBeanList;
				} else {
					mFansBeanList.addAll(tempFansBeanList);
				}
				
				// The mode is set from the size of this page, not of the whole list, so a short
				// final page turns off pull-up.
				setRefreshMode(prlv_fans_list, 10, tempFansBeanList.size());
			}
			
			// The adapter is updated even when nothing changed, so it always holds the current
			// list, which may still be null.
			fansListAdapter.setData(mFansBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			
			WaitingManagerUtil.dismissWaitingView(FansListActivity.this);
			
			// Steps back to the last page already shown in the list, so the next pull-up asks for
			// the page after it; page 1 stays at 1.
			mPage = (mFansBeanList == null ? 1 : Math.max(1, (mFansBeanList.size() + 10 - 1) / 10));
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}
	
	private void readFansListCacheData() {
		// Cache slot 4644 is also written by saveFansListCacheData; the stored object is cast back
		// to a list of FansBean.
		DataCacheHandler.CacheDataInfo fansListInfo = mCacheHandler.getCacheData(4644);
		ArrayList<FansBean> tempFansBeanList = (ArrayList<FansBean>)fansListInfo.getDataObj();

		if(tempFansBeanList != null && tempFansBeanList.size() > 0) {
			mFansBeanList = tempFansBeanList;
			setRefreshMode(prlv_fans_list, 10, tempFansBeanList.size());
		}
		
		// The adapter is given the list even when the cache was empty, and mFansBeanList may then
		// still be null.
		fansListAdapter.setData(mFansBeanList);
	}
	
	private void saveFansListCacheData() {

		if((mCacheHandler != null) && (mFansBeanList != null)) {
			
			// At most the first 10 fans are copied into a new list and cached. For example, 23
			// fans store 10 and 4 fans store 4, so the next start shows one page at most.
			int size = 10;
			if(mFansBeanList.size() < 10) {
				size = mFansBeanList.size();
			}
			
			ArrayList<FansBean> tempTagNewsBeanList = new ArrayList<FansBean>();
			tempTagNewsBeanList.addAll(mFansBeanList.subList(0, size));
			
			mCacheHandler.updateCacheData(4644, tempTagNewsBeanList);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The list is saved before super.onDestroy, while mFansBeanList still holds the fans last
		// shown.
		saveFansListCacheData();
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			
			// Only the title bar's back button is routed here, and it behaves like the system back
			// key.
			case R.id.left_btn: {
					onBackPressed();
				} break;
		}
	}
}
