/*
 * Shows the system messages of one subject, kept in step with a local cache and the server.
 * onCreate must build the views before initData, because the cache load finishes on the UI thread
 * by filling the list and hiding its header. Cached rows are shown first, and the server page is
 * requested when there is no cache or an unread count was passed. Scrolling to or tapping the top
 * header fetches older pages by the earliest createTm. Every load reports its unread count to the
 * message list screen, onPause stores up to the nine newest rows, and onDestroy hands the last row
 * to the social service when deliverSign is set.
 */
package com.sf.sfshare.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.MessagesDetailBean;
import com.sf.sfshare.bean.MessagesDetailInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.chat.adapter.SystemMesDetailAdapter;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.MessageDataCahceHandler;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.MessagesDetailParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemMesDetailActivity extends BaseActivity {
	private static final String TAG = SystemMesDetailActivity.class.getName();
	private ListView lViMessagesRecord;
	private SystemMesDetailAdapter mMessagesDetailAdapter;
	private Button objectInfo;
	private SendMessageView send_msg;
	private TextView titleName;
	private boolean refreshType = false;
	/**
	 * Earliest createTm shown, sent as minTm when paging older; loadMoreData sets it just before
	 * each upward request.
	 */
	private String minTm="";
	private String maxTm="";
	/**
	 * Guards against overlapping upward loads. It is cleared when a scroll or tap load starts
	 * and set again on success or failure.
	 */
	private boolean loadMore=true;
	private MessageDataCahceHandler mMessageDataCahceHandler;

	public static final int LOAD_TYPE_FRESHEN = 0;
	public static final int LOAD_TYPE_MORE_DOWN = 1;
	public static final int LOAD_TYPE_MORE_UP = 2;

	private ArrayList<MessagesDetailInfo> messagesDetailInfoList;
	private static final int PAGESIZE = 10;
	/**
	 * Rows after this index are dropped before a downward page is appended. It starts at 0 through
	 * the LOAD_TYPE_FRESHEN constant, and dataLoad resets it to the list size after every load.
	 */
	private int LOAD_TYPE_MORE_DOWN_INSERT_INDEX = LOAD_TYPE_FRESHEN;
	private UserInfoBean friendUserInfo = new UserInfoBean();

	private String subjectId;
	private String friendUserId;
	private String friendNickName;
	private String friendPortraitImg;

	//消息列表broadcast需要返回的消息  这个为true的未读消息
	public final static String unreadSign = "true"; 

	private TextView txtMore;
	private ProgressBar progressLoadMore;
	private View moreView;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1300:

				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_message_detail);
		WaitingManagerUtil.showWaitingView(this);
		initView();
		initData();
		registerBoradcastReceiver();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "...onActivityResult requestCode=" + requestCode);
	}

	@Override
	protected void initTitleStr() {
		titleName = (TextView) findViewById(R.id.title_tv);
		if (titleName != null){
			titleName.setText("系统消息");
		}
		objectInfo = (Button) findViewById(R.id.right3_btn);
		objectInfo.setVisibility(View.GONE);
	}

	private void initView() {
		initTitleStr();
		lViMessagesRecord = (ListView) findViewById(R.id.lViMessagesRecord);
		lViMessagesRecord.setOnScrollListener(mOnScrollListener);
		initListViewTopView();
		// The header has to be inflated before it is added, and added before the first setAdapter
		// call in dataLoad, because older platform versions accept header views only before an
		// adapter is set.
		lViMessagesRecord.addHeaderView(moreView);
		send_msg = (SendMessageView) findViewById(R.id.send_msg);
		send_msg.setVisibility(View.GONE);
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Loads older messages only when all three hold: the list rests at position 0 (the
				// header row), the last page was big enough to show the header, and no upward load
				// is in flight.
				if (lViMessagesRecord.getFirstVisiblePosition() == 0
						&& SystemMesDetailActivity.this.refreshType && SystemMesDetailActivity.this.loadMore) {
					SystemMesDetailActivity.this.loadMore=false;
					loadMoreData();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	private void setRefreshMode(int pageSize, int listSize) {
		// With PAGESIZE 10 the threshold is 5. A page of 4 rows hides the header and stops upward
		// loading, while 5 or more rows show the load-more prompt.
		if (listSize < pageSize/2) {
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
			txtMore.setText(R.string.load_more);
			progressLoadMore.setVisibility(View.GONE);
		}
	}
	
	private void loadMoreData(){
		setListViewTopStyle(true);
		// The top row is the oldest one shown, so its createTm bounds the next older page. With an
		// empty list no request is sent, so loadMore stays false and the header keeps its waiting
		// look.
		if (messagesDetailInfoList != null && messagesDetailInfoList.size()>0) {
			// 直接获取第一个值minTm进行请求
			MessagesDetailInfo mMessagesDetailInfo = messagesDetailInfoList.get(0);
			minTm=mMessagesDetailInfo.getCreateTm();
			requestMessagesDetailData(this, subjectId, LOAD_TYPE_MORE_UP);
		}
	}
	private void initListViewTopView() {
		moreView = LayoutInflater.from(this).inflate(
				R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SystemMesDetailActivity.this.loadMore) {
					SystemMesDetailActivity.this.loadMore=false;
					loadMoreData();
				}
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
	}
	
	private void setListViewTopStyle(boolean flag) {
		// true shows the spinner and waiting text while a request runs. false hides the header and
		// leaves the failure text in place for when it is shown again.
		if (flag) {
			moreView.setVisibility(View.VISIBLE);
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			moreView.setVisibility(View.GONE);
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		subjectId = intent.getStringExtra("subjectId");
		friendUserId = intent.getStringExtra("friendUserId");
		friendNickName = intent.getStringExtra("friendNickName");
		friendPortraitImg = intent.getStringExtra("friendPortraitImg");

		// Only whether this extra is present matters: when cached rows exist, a server refresh is
		// made only if it is non-null.
		String unReadCount = intent.getStringExtra("unReadCount");

		friendUserInfo.setUserId(friendUserId);
		friendUserInfo.setUserNikeName(friendNickName);
		friendUserInfo.setUsrImg(friendPortraitImg);

		// 调用数据库缓存
		mMessageDataCahceHandler = new MessageDataCahceHandler(this);// 对象 作 缓存处理
		getCahceData(unReadCount);

	}

	/**
	 * 缓存获取数据
	 */
	public void getCahceData(final String unReadCount) {

		// The cache is read on a worker thread, and all list and view changes are posted back with
		// runOnUiThread.
		new Thread() {
			public void run() {

				final MessageDataCahceHandler.MessageCahceDataInfo mMessageCahceDataInfo = mMessageDataCahceHandler
						.getCahceData(SystemMesDetailActivity.this,
								friendUserId, ServiceUtil
										.getLoginName(SystemMesDetailActivity.this));
				final MessagesDetailBean messagesDetailBean = new MessagesDetailBean();
				final ArrayList<MessagesDetailInfo> dataList = (ArrayList<MessagesDetailInfo>) mMessageCahceDataInfo.getDtatObj();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With cached rows and no unread count, the screen shows only the cache
						// and makes no server call. With no cached rows, it always asks for a
						// fresh page.
						if (dataList != null) {
							messagesDetailBean
									.setMessagesDetailInfo(dataList);
							dataLoad(messagesDetailBean, LOAD_TYPE_FRESHEN);
							moreView.setVisibility(View.GONE);

							LOAD_TYPE_MORE_DOWN_INSERT_INDEX = dataList.size();
							if(unReadCount!=null){
								requestMessagesDetailData(SystemMesDetailActivity.this,
										subjectId, LOAD_TYPE_FRESHEN);
							}
						} else {
							requestMessagesDetailData(SystemMesDetailActivity.this,
									subjectId, LOAD_TYPE_FRESHEN);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 从列表末尾查找对方发送的最后一条消息，以其时间作为maxTm向下加载；
	 * 找不到对方的消息则进行一次刷新请求
	 */
	private void specifyTimeRequestData() {
		boolean status = false;
		for (int i = messagesDetailInfoList.size(); i > 0; i--) {
			if (friendUserId
					.equals(messagesDetailInfoList.get(i - 1).getSenderUserId())) {
				maxTm = messagesDetailInfoList.get(i - 1).getCreateTm();
				requestMessagesDetailData(SystemMesDetailActivity.this,
						subjectId, LOAD_TYPE_MORE_DOWN);
				LOAD_TYPE_MORE_DOWN_INSERT_INDEX = (i - 1);
				status = true;
				break;
			}
		}
		if (status == false) {
			requestMessagesDetailData(this, subjectId, LOAD_TYPE_FRESHEN);
		}
	}

	/**
	 * 请求消息详情列表
	 */
	private void requestMessagesDetailData(Context con, String subjectId,
			final int requestType) {

		// Success and failure both re-enable loadMore so another upward load can start; only
		// success sets deliverSign.
		RequestObject request = new RequestObject(new MessagesDetailParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestShareCircleData() result=" + result);
				dataLoad(result, requestType);
				SystemMesDetailActivity.this.loadMore=true;
				SystemMesDetailActivity.this.deliverSign = true;
			}
			@Override
			public void Fail(int failCode, String failInfo) {
				SystemMesDetailActivity.this.loadMore=true;
				WaitingManagerUtil.dismissWaitingView(SystemMesDetailActivity.this);
				// On failure the header is hidden, and rows already shown are kept.
				setListViewTopStyle(false);
				ServiceUtil.doFail(failCode, failInfo, SystemMesDetailActivity.this);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		paramMap.put("pageSize", String.valueOf(PAGESIZE));
		paramMap.put("subjectId", subjectId);
		// A fresh load sends neither bound and gets the latest page. MORE_UP sends minTm for older
		// rows, and MORE_DOWN sends maxTm.
		if (requestType == LOAD_TYPE_MORE_UP) {
			paramMap.put("minTm", minTm);
		}else if(requestType == LOAD_TYPE_MORE_DOWN){
			paramMap.put("maxTm", maxTm);
		}
		DataRequestControl.getInstance().requestData(request,
				"getReplayMsgList", "https://www.goodsring.example/service/getReplayMsgList",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(con, false), paramMap);
	}

	private void dataLoad(ResultData result, final int dataType) {
		try {
			WaitingManagerUtil.dismissWaitingView(SystemMesDetailActivity.this);
			MessagesDetailBean messagesDetailBean = (MessagesDetailBean) result;
			ArrayList<MessagesDetailInfo> dataList = messagesDetailBean
					.getMessagesDetailInfo();
			//消息列表cache刷新
			getDataUnreadCount(dataList);
			
			// A fresh page replaces the list outright, and an older page is prepended at index 0.
			// A downward page replaces every row after LOAD_TYPE_MORE_DOWN_INSERT_INDEX. Both
			// paging paths rely on messagesDetailInfoList already being set.
			if (dataType == LOAD_TYPE_FRESHEN) {
				setRefreshMode(PAGESIZE, dataList.size());
				messagesDetailInfoList = messagesDetailBean
						.getMessagesDetailInfo();
			} else if (dataType == LOAD_TYPE_MORE_UP) {
				setRefreshMode(PAGESIZE, dataList.size());
				messagesDetailInfoList.addAll(0, messagesDetailBean
						.getMessagesDetailInfo());
			}else if (dataType == LOAD_TYPE_MORE_DOWN) {
				// For example, 12 rows with the index at 8 lose rows 11, 10 and 9, keeping rows 0
				// to 8, before the new page is appended.
				ArrayList<MessagesDetailInfo> list = new ArrayList<MessagesDetailInfo>();
				// 进行移除 之前对方可能发送N条信息给你 需要进行删除连接的其余的信息
				for (int i = (messagesDetailInfoList.size() - 1); i > LOAD_TYPE_MORE_DOWN_INSERT_INDEX; i--) {
					messagesDetailInfoList.remove(i);
				}
				messagesDetailInfoList.addAll(messagesDetailInfoList.size(),
						messagesDetailBean.getMessagesDetailInfo());
			}

			// The first load creates the adapter and scrolls to the last row; its position
			// getCount() - 1 counts the header too. Later loads reuse the adapter and position the
			// list by load type.
			if (mMessagesDetailAdapter == null) {
				mMessagesDetailAdapter = new SystemMesDetailAdapter(this,
						messagesDetailInfoList, friendUserInfo);
				lViMessagesRecord.setAdapter(mMessagesDetailAdapter);
				lViMessagesRecord.setSelection(lViMessagesRecord.getCount() - 1);
			} else {
				mMessagesDetailAdapter.dataChange(messagesDetailInfoList);
				// Positions count the header as 0. After a refresh of n rows, selecting n shows
				// data row n-1, the newest. After an older page of n rows, the last prepended row
				// is placed 10 pixels above the top edge.
				if (dataType == LOAD_TYPE_FRESHEN) {
					lViMessagesRecord.setSelection(dataList.size());
				} else if (dataType == LOAD_TYPE_MORE_UP) {
					// 不带过度滑动记录位置
					lViMessagesRecord.setSelectionFromTop(dataList.size(), -10);
				} else if (dataType == LOAD_TYPE_MORE_DOWN) {
					// 设置最后一条
					lViMessagesRecord.setSelection(messagesDetailInfoList
							.size());
				}
			}
			// 进行插入记录位置记录
			LOAD_TYPE_MORE_DOWN_INSERT_INDEX = messagesDetailInfoList.size();// 记录位置
		} catch (Exception e) {
		}
	}

	/**
	 * Counts the rows whose receiverHasUnread equals "true" and sends that count with the
	 * subjectId as message 1301 to the message list screen's handler. Nothing is sent when that
	 * handler is null. For example, a page with 3 such rows sends 3.
	 */
	private void getDataUnreadCount(ArrayList<MessagesDetailInfo> dataList) {
		int getNewMsgCount = 0;
		int unreadCount = dataList.size();
		for (int i = 0; i < unreadCount; i++) {
			if(unreadSign.equals(dataList.get(i).getReceiverHasUnread())){
				getNewMsgCount++;
			}
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("subjectId", subjectId);
		bundle.putInt("getNewMsgCount", getNewMsgCount);
		msg.setData(bundle);
		msg.what = 1301;
		if(SocialMainActivity.mDataUpdeteHandler!=null){
			SocialMainActivity.mDataUpdeteHandler.sendMessage(msg);
		}	
	}
	
	/**
	 * Must be paired with the unregisterReceiver call in onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("message_new_notify");
		registerReceiver(socialBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver socialBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(TAG + "...onReceive()....action: " + action);
			if ("message_new_notify".equals(action)) {// 消息列表刷新

				Message msg = new Message();
				msg.what = 1300;
				Bundle bundle = new Bundle();
				bundle.putString("subjectId",
						intent.getStringExtra("subjectId"));
				msg.setData(bundle);
				mHandler.sendMessage(msg);

				// A new-message broadcast marks the screen so that onDestroy forwards its last
				// row.
				deliverSign=true;
			}
		}
	};

	private void setMessageCahceData() {
		if (messagesDetailInfoList != null && messagesDetailInfoList.size()>0) {
			ArrayList<MessagesDetailInfo> detailInfoList = new ArrayList<MessagesDetailInfo>();
			MessagesDetailInfo mMessagesDetailInfo;
			// 只缓存最后的9条消息
			for (int i = messagesDetailInfoList.size(); i > 0; i--) {
				mMessagesDetailInfo = messagesDetailInfoList.get(i - 1);
				detailInfoList.add(0, mMessagesDetailInfo);
				if((messagesDetailInfoList.size()-i)>=8){
					break;
				}
			}
			mMessageDataCahceHandler.updateCahceData(this, friendUserId,
					detailInfoList);
						
		}
	}

	private boolean deliverSign = false;
	private void dataDeliver() {
		// Runs only after a successful load or a new-message broadcast has set deliverSign. The
		// last row gets the subjectId and is sent as MESSAGE_LIST_DATA_AGAIN_SORT, and the send is
		// skipped when the service handler is null.
		if (messagesDetailInfoList!=null && deliverSign && messagesDetailInfoList.size() > 0) {
			MessagesDetailInfo lastMessagesDetailInfo = messagesDetailInfoList
					.get(messagesDetailInfoList.size() - 1);
			lastMessagesDetailInfo.setSubjectId(subjectId);
			Message msg = new Message();
			msg.what = SocialService.MESSAGE_LIST_DATA_AGAIN_SORT;
			msg.obj = lastMessagesDetailInfo;
			if (SocialService.socialServiceHandler != null) {
				SocialService.socialServiceHandler.sendMessage(msg);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Caching happens before super.onPause on every pause, so the stored rows match what was
		// last on screen.
		setMessageCahceData();
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(socialBroadcastReceiver);
		dataDeliver();
		super.onDestroy();
	}
}
