/*
 * Shows the signed-in user's own shares in a pull-to-refresh list. The list is fetched page by
 * page from a server and cached locally. On start, the list is filled from the cached first page,
 * a waiting view is shown and page 1 is requested. Pulling down reloads page 1 and pulling up
 * fetches the next page, with isRefresh deciding whether the results replace or extend
 * mShareListBeanList. The adapter reports row actions as messages to mFunctionHandler, which opens
 * messaging or follow-up screens or asks before deleting a share, and on destroy up to ten rows
 * are written back to the cache.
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
import com.sf.sfshare.usercenter.adapter.MyShareListAdapter;
import com.sf.sfshare.usercenter.bean.ApplyUserInfoBean;
import com.sf.sfshare.usercenter.bean.MyShareListBean;
import com.sf.sfshare.usercenter.bean.MyShareListData;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.parse.MyShareListParse;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
* @className MyShareFragment
* @description 我的分享界面
* 
*/
public class MyShareFragment extends Fragment{
	
	/**
	 * Root view, set in onActivityCreated before initView looks up the list through it.
	 */
	private View mParent;
	
	private FragmentActivity mActivity;
	private DataCacheHandler mCacheHandler;
	private MyShareListAdapter myShareListAdapter;
	private PullToRefreshListView prlv_share_list;
	/**
	 * Holds every page loaded so far and is the same list handed to the adapter, so in-place
	 * changes here must be followed by setData.
	 */
	private ArrayList<MyShareListBean> mShareListBeanList = new ArrayList<MyShareListBean>();
	
	//当前请求的页码
	private int mPage = 1;
	
	/**
	 * Created on the first call to startSendMsg and reused after that.
	 */
	private SendMsgManager mSendMsgManager;
	//处理item点击的各种事件的处理
	public static final int CONTACT = 1; //联系申请者
	public static final int EVALUATION = 2; //评价
	public static final int DELETE = 3; //删除捐赠
	public static final int SEND_GOODS = 4; //我寄出了物品
	public static final int SHARE_DETAIL = 5; //分享详情
	//是否是刷新的操作
	private boolean isRefresh = true;
	
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.activity_my_share, container, false);
        return v;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mParent = getView();
		mActivity = getActivity();
		
		// initView must run first, because readCacheData uses mCacheHandler, prlv_share_list and
		// the adapter that it creates.
		initView();
		// Cached rows appear at once while the page-1 request below is still running.
		readCacheData();
		WaitingManagerUtil.showWaitingView(mActivity);
		doGetShareListRequest();
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView(){
		mCacheHandler = new DataCacheHandler(mActivity);
		prlv_share_list = (PullToRefreshListView)mParent.findViewById(R.id.prlv_share_list);
		// The adapter gets mFunctionHandler so that taps on row buttons come back to this fragment
		// as messages.
		myShareListAdapter = new MyShareListAdapter(mActivity, mFunctionHandler);
		
		prlv_share_list.setAdapter(myShareListAdapter);
		
		setOnRefreshListener();
	}
	
	/**
	 * 根据返回的条数设置列表的刷新模式,不满一页时只允许下拉刷新
	 * @param pullToRefreshListView
	 * @param pageSize
	 * @param listSize
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
		// With a page size of 10, a reply of 7 rows means there are no more pages, so only
		// pull-down stays enabled; a full 10 keeps pull-up on even if the next page turns out to
		// be empty.
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	/**
	 * 添加刷新的代码,注意调用adapter的setData()方法，添加界面的刷新
	 */
	private void setOnRefreshListener(){
		prlv_share_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                	// The current mode tells which gesture started this refresh: pulling down from
                	// the top or pulling up from the bottom.
                	switch (refreshView.getCurrentMode()) {
            		case PULL_FROM_START:
            			// Going back to page 1 with isRefresh true makes a successful reply
            			// replace the whole list rather than append to it.
            			mPage = 1;
            			isRefresh = true;
            			// Ends the refresh animation through mHandler about 20 ms later, whether
            			// or not the request has answered yet.
            			mHandler.sendMessage(mHandler.obtainMessage());
            			//捐赠领取列表请求
            			doGetShareListRequest();
            			break;
            			
            		case PULL_FROM_END:
            			// The page is advanced before the request; GetShareListRequest.Fail steps
            			// it back so the same page is asked for again.
            			mPage++;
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
	
	
	/**
	 * 显示发送短信的dialog
	 * 
	 * @param userId 用户ID
	 * @param userNikeName 用户昵称
	 */
	public void startSendMsg(String userId, String userNikeName) {
		if (mSendMsgManager == null) {
			mSendMsgManager = new SendMsgManager(mActivity);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		// The second argument is passed as an empty string, and the dialog is shown for the given
		// user.
		mSendMsgManager.showSendMsgDialog(userId, "", userNikeName);
	}
	
	
	/**
	 * 确认后执行删除捐赠的请求
	 * @param ShareId
	 * @param position
	 */
	public void doDeleteShareRequest(String ShareId, final int position){
		// The delete request is sent only when the user confirms, and position is kept so a
		// successful reply removes that row.
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("删除");
		builder.setMessage("确定要删除吗？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The reply is read with DefaultParse and handled by DeleteShareRequest, which
				// holds the row position.
				DataRequestControl.getInstance().requestData(new DeleteShareRequest(new DefaultParse(), position),
		                "delete_share",
		                "https://www.share-service.example/service/deleteDonation", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false),
		                getDeleteShareRequestParams(ShareId));
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
	
			}
		});

		builder.show();
    }
	
	
	
	/**
	 * 得到删除的RequestParams 参数
	 * @param ShareId
	 * @return
	 */
	private HashMap<String, String> getDeleteShareRequestParams(String ShareId) {
        HashMap<String,String> map = new HashMap<String,String>();
        // The body sends the user id, the ticket, the donation id to delete and the fixed type
        // "SHA".
        map.put("userId", ServiceUtil.getUserId(mActivity));
        map.put("donationId", ShareId);
        map.put("type", "SHA");
        map.put("ticket", ServiceUtil.getTicket(mActivity));
        return map;
    }
	
	
	private void doGetShareListRequest(){
		// MyShareListParse is expected to produce MyShareListData, which
		// GetShareListRequest.sucess casts the result to.
		DataRequestControl.getInstance().requestData(new GetShareListRequest(new MyShareListParse()),
                "doGetShareListRequest",
                "https://www.share-service.example/service/mySHA", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false),
                                getShareListRequestParams());
	}
	
	/**
	 * 组织请求分享接口参数
	 * @return
	 */
	private HashMap<String, String> getShareListRequestParams() {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("userId", ServiceUtil.getUserId(mActivity));
		map.put("ticket", ServiceUtil.getTicket(mActivity));
		map.put("type", "0");
		// For example, mPage 3 is sent as "3"; pageSize 10 matches the 10 used in setRefreshMode
		// and saveCacheData.
		map.put("sPage", "" + mPage);
		map.put("pageSize", "10");
		return map;
	}
	
	/**
	 * 读取缓存的数据
	 */
	private void readCacheData(){
		// Uses the same cache key that saveCacheData writes under.
		DataCacheHandler.CacheDataInfo shareListInfo = mCacheHandler.getCacheData(268435457);
		ArrayList<MyShareListBean> tempMyShareListBeanList = (ArrayList<MyShareListBean>) shareListInfo.getDataObj();
		// Only a non-empty cached list replaces the current list; otherwise the adapter still
		// receives the empty list.
		if (tempMyShareListBeanList != null && tempMyShareListBeanList.size() > 0) {
			mShareListBeanList = tempMyShareListBeanList;
			setRefreshMode(prlv_share_list, 10, tempMyShareListBeanList.size());
		}
		myShareListAdapter.setData(mShareListBeanList);
	}
	
	/**
	 * 存储的是本地的10条数据
	 */
	private void saveCacheData(){
		// Caps the saved rows at 10; for example, 25 loaded rows save the first 10, and 4 rows
		// save all 4.
		int size = 10;
		if (mCacheHandler != null && mShareListBeanList != null) {
			if (mShareListBeanList.size() < 10) {
				size = mShareListBeanList.size();
			}
			// Copies the rows into a new list, because subList is only a view backed by
			// mShareListBeanList.
			ArrayList<MyShareListBean> subList = new ArrayList<MyShareListBean>();
			subList.addAll(mShareListBeanList.subList(0, size));
			mCacheHandler.updateCacheData(268435457, subList);
		}
	}
	
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Delays onRefreshComplete by 20 ms instead of calling it while the refresh gesture is
			// still being handled.
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					doOnRefreshComplete();
				}
			}, 20);
		};
	};
	
	private void doOnRefreshComplete(){
		prlv_share_list.onRefreshComplete();
	}

	private Handler mFunctionHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Every case reads the bean and its parts from msg.obj before checking which action it
			// is.
			MyShareListBean myShareListBean = (MyShareListBean)msg.obj;
			ArrayList<ApplyUserInfoBean> applyUserInfoBeanList = myShareListBean.getApplyUserInfoBeanList();
			ShareInfoBean shareInfoBean = myShareListBean.getShareInfoBean();
			switch (msg.what) {
			case CONTACT:
				if(shareInfoBean != null && applyUserInfoBeanList != null && applyUserInfoBeanList.size() > 0){
					
					// With more than one applicant, the detail page is opened; with exactly one, a
					// message dialog to that applicant opens instead.
					if (applyUserInfoBeanList.size() > 1) {
						Intent intent = new Intent();
						// Donation type 9 opens AuctionDetailMainActivity; any other type opens
						// DetailMainActivity.
						if (shareInfoBean.getDonationType() == 9) {
							intent.setClass(mActivity, AuctionDetailMainActivity.class);
						} else {
							intent.setClass(mActivity, DetailMainActivity.class);
						}
						intent.putExtra("shareId", shareInfoBean.getId() + "");
						startActivity(intent);
					} else {
						final ApplyUserInfoBean applyUserInfoBean = applyUserInfoBeanList.get(0);
						startSendMsg(applyUserInfoBean.getUserId(), applyUserInfoBean.getNickName());
					}
					
				}
				break;
				
			case EVALUATION:
				if (shareInfoBean != null) {
					Intent intent = new Intent();
					intent.setClass(mActivity, WaitAppraiseActivity.class);
					startActivity(intent);
				}
				break;
			
			case DELETE:
				// The adapter puts the row position in arg1, and this becomes the index removed
				// after a successful delete.
				int position = msg.arg1;
				doDeleteShareRequest(shareInfoBean.getId() + "", position);
				break;
				
			case SEND_GOODS:
				Intent intent1 = new Intent();
				intent1.setClass(mActivity,
					    WaitSendActivity.class);
				
				startActivity(intent1);
				break;
			case SHARE_DETAIL:
				Intent intent2 = new Intent();
				intent2.setClass(mActivity,
					    ShareOrAuctionDetailActivity.class);
				intent2.putExtra("share_id",
					 shareInfoBean.getId() + "");
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * 得到分享的列表的request
	 */
	private class GetShareListRequest extends RequestObject{

		public GetShareListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			// The waiting view is closed before the result is checked, so it also goes away when
			// the reply holds no list.
			WaitingManagerUtil.dismissWaitingView(mActivity);
			MyShareListData shareListData = (MyShareListData)result;
			ArrayList<MyShareListBean> tempMyShareListBeanList = null;
			if (shareListData != null) {
				tempMyShareListBeanList = shareListData.getMyShareListBeanList();
			}
			if(tempMyShareListBeanList != null){
				// A refresh replaces the list, while a page load appends to it; for example, page
				// 2 with 10 rows on top of 10 gives 20 rows.
				if(isRefresh){
					mShareListBeanList = tempMyShareListBeanList;
				}else{
					mShareListBeanList.addAll(tempMyShareListBeanList);
				}
				// The mode is decided by the size of this page alone, not by the total number of
				// rows loaded.
				setRefreshMode(prlv_share_list, 10, tempMyShareListBeanList.size());
			}
			myShareListAdapter.setData(mShareListBeanList);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(mActivity);
			// A failed page 3 puts mPage back to 2, so the next pull-up asks for page 3 again;
			// page 1 stays at 1.
			mPage = mPage > 1 ? mPage - 1 : 1;
			ServiceUtil.doFail(failCode, failInfo, mActivity);
		}
		
	}
	
	/**
	 * 删除的RequestObject
	 * @className DeleteShareRequest
	 */
	class DeleteShareRequest extends RequestObject{
        private int position;
        public DeleteShareRequest(BaseParse dataparse, int position) {
            super(dataparse);
            this.position = position;
        }

        @Override
        public void sucess(ResultData result) {
            //默认为删除成功
            if (mShareListBeanList.size() > position && position >= 0) {
            	mShareListBeanList.remove(position);
            	myShareListAdapter.setData(mShareListBeanList);
			}
            
            // The toast is shown even when the position was out of range and no row was removed.
            CommUtil.showToast(mActivity, "删除成功");
        }

        @Override
        public void Fail(int failCode, String failInfo) {
        	CommUtil.showToast(mActivity, "删除失败");
        }
        
    }
	

	
	@Override
	public void onResume() {
		super.onResume();
		// The analytics session is started here and paired with onPause below.
		MobclickAgent.onResume(mActivity);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}
	
	
	@Override
	public void onDestroy() {
        // The cache is saved while the list is still filled, so the next start can show these rows
        // at once.
        saveCacheData();
		super.onDestroy();
	}

}
