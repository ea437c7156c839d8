/*
 * Shows one conversation (subjectId) between the logged-in user and one friend, backed by a local
 * cache and a paged server message list. On create it reads the friend from the intent and loads
 * cached messages on a background thread. With a cache it shows those rows and fetches only newer
 * ones; without one it requests the first page from the server. Every load result goes through
 * dataLoad, which merges rows into messagesDetailInfoList according to one of three load types.
 * The shared Handler receives events from the send bar, the adapter and the broadcast receiver,
 * and routes them to the send, resend, delete and refresh paths. On pause the newest rows are
 * written back to the cache, and on destroy the last row is handed to the social service if
 * deliverSign was set.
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
import com.sf.sfshare.chat.adapter.MessagesDetailAdapter;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.MessageDataCahceHandler;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.parse.MessagesDetailParse;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 站内信详情Activity
 */
public class MessageDetailActivity extends BaseActivity {

	private static final String TAG = MessageDetailActivity.class.getName();
	/**
	 * Friend details come from intent extras in initData and are copied into friendUserInfo, which
	 * the adapter and the profile screen receive.
	 */
	private String friendNickName;
	private String friendUserId;
	private String friendPortraitImg;
	// 未读取信息标识
	public final static String unreadSign = "true";
	// 站内信listview
	private ListView lViMessagesRecord;
	/**
	 * Title-bar button that opens the friend's profile page.
	 */
	private Button objectInfo;
	// 站内信item用到的adapter
	private MessagesDetailAdapter mMessagesDetailAdapter;
	// 消息详情用的list
	private ArrayList<MessagesDetailInfo> messagesDetailInfoList;

	// 站内信底部发送条目
	private SendMessageView send_msg;
	// 站内信编号
	private String subjectId;
	// 顶端标题文本
	private TextView titleName;
	// 顶部加载更多
	private View moreView;
	// 加载更多文本
	private TextView txtMore;
	// 加载进度条
	private ProgressBar progressLoadMore;
	public static final int MESSAGE_DELETE_ID = 212;
	// 重新发送消息Id
	public static final int MESSAGE_SEND_AGAIN = 211;
	/**
	 * Handler case for this id only sets deliverSign, so the newest row is delivered on destroy.
	 */
	public static final int MESSAGE_REC_NEW = 215;
	// 刷新标识
	private boolean refreshType = false;
	// 每页条数
	private final static int PAGESIZE = 50;
	/**
	 * createTm of the oldest loaded row, sent as minTm when loading an earlier page
	 * (LOAD_TYPE_MORE_UP).
	 */
	private String minTm = "";
	/**
	 * createTm of the newest row sent by the friend, sent as maxTm for LOAD_TYPE_MORE_DOWN.
	 */
	private String maxTm = "";

	// 消息缓存数据处理类
	private MessageDataCahceHandler mMessageDataCahceHandler;

	/**
	 * 刷新方式
	 */
	public final static int LOAD_TYPE_FRESHEN = 0;
	/**
	 * 加载更多-下载后插入-底部
	 */
	public final static int LOAD_TYPE_MORE_DOWN = 1;
	
	// 根据时间请求成显示后的最新一条消息位置的listView的Index值
	private int LOAD_TYPE_MORE_DOWN_INSERT_INDEX = 0;
	
	/**
	 * 加载之前的数据
	 */
	public final static int LOAD_TYPE_MORE_UP = 2;

	/**
	 * Lets a scroll trigger only one earlier-page request at a time; cleared before that request
	 * and set again by both the success and the failure callback.
	 */
	private boolean loadMore = true;
	/**
	 * 好友信息
	 */
	private UserInfoBean friendUserInfo = new UserInfoBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_message_detail);
		WaitingManagerUtil.showWaitingView(MessageDetailActivity.this);
		// initView must run before initData, because initData writes to titleName and the cache
		// callback touches moreView.
		initView();
		initData();
		// 注册消息推送接收广播
		registerBoradcastReceiver();
		// Moves initial focus onto the title view.
		setFocus(findViewById(R.id.title_tv), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the send bar before the base class handles it.
		send_msg.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "...onActivityResult requestCode=" + requestCode);
	}

	@Override
	protected void initTitleStr() {
		// Called from initView, so the title text set here is later replaced by friendNickName in
		// initData.
		titleName = (TextView) this.findViewById(R.id.title_tv);
		if (titleName != null)
			titleName.setText("聊天记录");
		objectInfo = (Button) findViewById(R.id.right3_btn);
		objectInfo.setVisibility(View.VISIBLE);
		objectInfo.setBackgroundResource(R.drawable.chat_usericon);
		objectInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MessageDetailActivity.this,
						HisUserPageActivity.class);
				// Passes the friend bean filled in initData to the profile page under the key
				// userInfo.
				intent.putExtra("userInfo", friendUserInfo);
				startActivity(intent);
			}
		});
	}

	private void initView() {
		initTitleStr();
		lViMessagesRecord = (ListView) findViewById(R.id.lViMessagesRecord);
		lViMessagesRecord.setOnScrollListener(mOnScrollListener);
		initListViewTopView();
		// The header is added before any adapter is set; the adapter is created later, in dataLoad
		// or sendMessages.
		lViMessagesRecord.addHeaderView(moreView);
		send_msg = (SendMessageView) findViewById(R.id.send_msg);
		// Gives the send bar mHandler, so its events (41 to send text, 48 when sending is
		// finished) reach handleMessage.
		send_msg.initview(this, mHandler);
		send_msg.setShowModel(0);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 删除消息
			case 0:
				// arg1 is the row's list position. The msgId is read now, but the row at that same
				// position is only removed when the server answers.
				deleteMessagesIDData(msg.arg1,
						messagesDetailInfoList.get(msg.arg1).getMsgId());
				break;
			// 文字信息回复,标记未读条目
			case 41: {
				// Shows and sends the text, marks that the conversation changed, pushes the new
				// last row to the service right away, then clears the send bar's reply state.
				MessageInfo msginfo = (MessageInfo) msg.obj;
				sendMessages(msginfo.getMessage());
				deliverSign = true;
				dataDeliver();
				send_msg.replyCancle();
				break;
			}
			// 消息完成发送
			case 48:
				send_msg.finishSend();
				break;
			// 重新发送消息
			case MESSAGE_SEND_AGAIN:
				sendAgainMessage(msg.arg1);
				break;
			// 消息收到回复后修改本界面的数据标识
			case MESSAGE_REC_NEW:
				deliverSign = true;
				break;
			// 新消息通知
			case 1300:
				// Comes from socialBroadcastReceiver; the list refreshes only when the notice
				// belongs to this conversation.
				String mysubjectId = msg.getData().getString("subjectId");
				if (mysubjectId.equals(subjectId)) {
					specifyTimeRequestData();
				}
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 获取当前时间
	 */
	public long getDateNowToLong() {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return curDate.getTime();
	}

	/**
	 * 聊天回复发送消息
	 * 
	 * @param content
	 *            消息内容
	 */
	private void sendMessages(String content) {
		try {
			// Adds the row before the request, with status 1 (sending); sendStatusChange later
			// sets it to 0 on success or 2 on failure.
			MessagesDetailInfo mMessagesDetailInfo = new MessagesDetailInfo();
			mMessagesDetailInfo.setContent(content);
			mMessagesDetailInfo.setCreateTm(TimeStyleUtil.getCurrentTime1());
			mMessagesDetailInfo.setSenderNickName(ServiceUtil
					.getUserInfo(MessageDetailActivity.this).getUserNikeName());
			mMessagesDetailInfo.setSenderUserId(ServiceUtil
					.getUserId(MessageDetailActivity.this));
			mMessagesDetailInfo
					.setSend_usr_img(ServiceUtil.getUserInfo(
							MessageDetailActivity.this).getUsrImg());
			mMessagesDetailInfo.setSendStatus(1);
			// The current time in milliseconds, as a string, becomes the local id that the request
			// callbacks use to find this row again.
			long sendTime = getDateNowToLong();
			String sendMessageId = String.valueOf(sendTime);
			mMessagesDetailInfo.setSendMessageId(sendMessageId);
			// The list and adapter can still be null if the user sends before any load has
			// finished, so both are created here.
			if (messagesDetailInfoList == null) {
				messagesDetailInfoList = new ArrayList<MessagesDetailInfo>();
			}
			messagesDetailInfoList.add(mMessagesDetailInfo);
			if (mMessagesDetailAdapter == null) {
				mMessagesDetailAdapter = new MessagesDetailAdapter(this,
						messagesDetailInfoList, mHandler,friendUserInfo);
				lViMessagesRecord.setAdapter(mMessagesDetailAdapter);
			} else {
				mMessagesDetailAdapter.dataChange();
			}
			// Count includes the header view, so count - 1 is the last message row.
			lViMessagesRecord.setSelection(lViMessagesRecord.getCount() - 1);
			// Only the content and subject id reach the server; sendMessageId is kept only for the
			// callbacks.
			sendMessageRequest(null, content, sendMessageId);

		} catch (Exception e) {
		}

	}

	/**
	 * 重发信息
	 * 
	 * @param index
	 */
	private void sendAgainMessage(int index) {
		// Resending puts the row back to status 1 and reuses its stored local id, so the callbacks
		// update the same row.
		if (messagesDetailInfoList != null) {
			if (messagesDetailInfoList.size() >= index) {
				MessagesDetailInfo mMessagesDetailInfo = messagesDetailInfoList
						.get(index);
				mMessagesDetailInfo.setSendStatus(1);
				mMessagesDetailAdapter.dataChange();
				sendMessageRequest(null, mMessagesDetailInfo.getContent(),
						mMessagesDetailInfo.getSendMessageId());
			}
		}
	}

	private void setFocus(View view, boolean result) {
		view.setFocusable(result);
		view.setFocusableInTouchMode(result);
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	// 设置刷新模式
	private void setRefreshMode(int pageSize, int listSize) {
		// With PAGESIZE 50, a load of 24 rows (below 25) hides the header and stops paging; 25 or
		// more rows shows "load more" and enables scroll paging.
		if (listSize < pageSize / 2) {
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
			txtMore.setText(R.string.load_more);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	private void loadMoreData() {
		// Shows the loading header, then asks for rows older than the first (oldest) row's
		// createTm. If the list is empty, no request is sent.
		setListViewTopStyle(true);
		if (messagesDetailInfoList != null && messagesDetailInfoList.size() > 0) {
			MessagesDetailInfo mMessagesDetailInfo = messagesDetailInfoList
					.get(0);
			minTm = mMessagesDetailInfo.getCreateTm();
			requestMessagesDetailData(MessageDetailActivity.this, subjectId,
					MessageDetailActivity.LOAD_TYPE_MORE_UP);
		}
	}

	private void initListViewTopView() {
		// Inflated with no parent and hidden until setRefreshMode or a load decides to show it.
		moreView = LayoutInflater.from(this).inflate(
				R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});

		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);
	}

	// 设置分页listview顶部分页部分的显示样式
	private void setListViewTopStyle(boolean status) {
		// true shows the loading state; false is used after a failed load and hides the header.
		if (status) {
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
		// Only checked for null later; any non-null value makes the cache path also fetch newer
		// messages.
		String unReadCount = intent.getStringExtra("unReadCount");
		titleName.setText(friendNickName);
		friendUserInfo.setUserId(friendUserId);
		friendUserInfo.setUserNikeName(friendNickName);
		friendUserInfo.setUsrImg(friendPortraitImg);
		//取缓存数据
		mMessageDataCahceHandler = new MessageDataCahceHandler(this);
		getCahceData(unReadCount);
	}
	
	/**
	 * 获取本地缓存数据 
	 */
	public void getCahceData(final String unReadCount){
		// The cache is read off the UI thread; the results are applied with runOnUiThread because
		// dataLoad updates views.
		new Thread(){
			@Override
			public void run() {
				// Cache entries are keyed by the friend's user id and the current login name.
				MessageDataCahceHandler.MessageCahceDataInfo mMessageCahceDataInfo = mMessageDataCahceHandler.getCahceData(MessageDetailActivity.this,friendUserId,ServiceUtil.getLoginName(MessageDetailActivity.this));
				final MessagesDetailBean messagesDetailBean = new MessagesDetailBean(); 
				final ArrayList<MessagesDetailInfo> dataList = (ArrayList<MessagesDetailInfo>)mMessageCahceDataInfo.getDtatObj();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null list means no cache for this friend, so the first page comes from
						// the server. Cached rows are shown as a fresh load, and the header is
						// hidden even if setRefreshMode showed it.
						if(dataList!=null){
							messagesDetailBean.setMessagesDetailInfo(dataList);
							dataLoad(messagesDetailBean, LOAD_TYPE_FRESHEN);
							moreView.setVisibility(View.GONE);
							LOAD_TYPE_MORE_DOWN_INSERT_INDEX = dataList.size();
							if(unReadCount!=null){
								specifyTimeRequestData();
							}
						}else{
							requestMessagesDetailData(MessageDetailActivity.this,
									subjectId, MessageDetailActivity.LOAD_TYPE_FRESHEN);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * Walks from the newest row back to the friend's latest message, requests everything after its
	 * createTm, and records that row's index. Example: 10 rows with the friend's last one at index
	 * 7 give maxTm from row 7 and an insert index of 7. If no friend row is found, or the list is
	 * empty, a full refresh is requested instead.
	 */
	private void specifyTimeRequestData(){
		boolean status = false;
		for(int i = messagesDetailInfoList == null ? 0 : messagesDetailInfoList.size();i>0;i--){
			if(friendUserId.equals(messagesDetailInfoList.get(i-1).getSenderUserId())){
				maxTm = messagesDetailInfoList.get(i-1).getCreateTm();
				requestMessagesDetailData(MessageDetailActivity.this,
						subjectId, MessageDetailActivity.LOAD_TYPE_MORE_DOWN);
				LOAD_TYPE_MORE_DOWN_INSERT_INDEX = i-1;
				status = true;
				break;
			}
		}
		if(!status){
			requestMessagesDetailData(MessageDetailActivity.this,
					subjectId, MessageDetailActivity.LOAD_TYPE_FRESHEN);
		}
	}
	
	private void requestMessagesDetailData(Context con, String subjectId,
			final int requestType) {
		// Both callbacks set loadMore back to true, so scroll paging can fire again after any
		// answer.
		RequestObject request = new RequestObject(new MessagesDetailParse()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestShareCircleData() result=" + result);
				dataLoad(result, requestType);
				loadMore = true;

			}

			@Override
			public void Fail(int failCode, String failInfo) {
				loadMore = true;
				WaitingManagerUtil
						.dismissWaitingView(MessageDetailActivity.this);
				// A failed load hides the header and its spinner.
				setListViewTopStyle(false);
				ServiceUtil.doFail(failCode, failInfo,
						MessageDetailActivity.this);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		paramMap.put("pageSize", String.valueOf(PAGESIZE));
		paramMap.put("subjectId", subjectId);
		// A request carries at most one time bound; LOAD_TYPE_FRESHEN sends neither.
		if (requestType == LOAD_TYPE_MORE_UP)
			paramMap.put("minTm", minTm);
		else if(requestType == LOAD_TYPE_MORE_DOWN)
			paramMap.put("maxTm", maxTm);

		DataRequestControl.getInstance().requestData(request,
				"getReplayMsgList",
				"https://api.chatservice.example/service/getReplayMsgList",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(con,false),
				paramMap);
	}

	private void dataLoad(ResultData result, int dataType) {
		try {
			WaitingManagerUtil.dismissWaitingView(MessageDetailActivity.this);
			MessagesDetailBean messagesDetailBean = (MessagesDetailBean) result;
			ArrayList<MessagesDetailInfo> dataList = messagesDetailBean
					.getMessagesDetailInfo();
			// Unread counts are reported to the main screen for every load type, before the rows
			// are merged.
			getDataUnreadCount(dataList);
			if (dataType == LOAD_TYPE_FRESHEN) {
				setRefreshMode(PAGESIZE, dataList.size());
				// A fresh load replaces the list reference; the adapter gets the new list through
				// dataChange(list) below.
				messagesDetailInfoList = messagesDetailBean
						.getMessagesDetailInfo();

			} else if (dataType == LOAD_TYPE_MORE_UP) {
				setRefreshMode(PAGESIZE, dataList.size());
				// An earlier page is put in front of the current rows, and setRefreshMode decides
				// whether another page is likely.
				messagesDetailInfoList.addAll(0,
						messagesDetailBean.getMessagesDetailInfo());
			} else if(dataType == LOAD_TYPE_MORE_DOWN){
				ArrayList<MessagesDetailInfo> loadMoreList = new ArrayList<MessagesDetailInfo>();
				// Removes every row after the insert index, then appends the server rows. Example:
				// size 10 with index 7 removes rows 9 and 8, keeps rows 0 to 7, and the new rows
				// follow row 7.
				for(int i = messagesDetailInfoList.size()-1;i>LOAD_TYPE_MORE_DOWN_INSERT_INDEX;i--){
					messagesDetailInfoList.remove(i);
				}
				messagesDetailInfoList.addAll(messagesDetailInfoList.size(),
						messagesDetailBean.getMessagesDetailInfo());
			}
			if (mMessagesDetailAdapter == null) {
				mMessagesDetailAdapter = new MessagesDetailAdapter(this,
						messagesDetailInfoList, mHandler,friendUserInfo);
				lViMessagesRecord.setAdapter(mMessagesDetailAdapter);
				// The first load jumps to the last row; getCount includes the header, so count - 1
				// is the last message.
				lViMessagesRecord.setSelection(lViMessagesRecord.getCount() - 1);
			} else {
				mMessagesDetailAdapter.dataChange(messagesDetailInfoList);
				if (dataType == LOAD_TYPE_FRESHEN) {
					// Position 0 is the header, so position dataList.size() is the last message of
					// the fresh list.
					lViMessagesRecord.setSelection(dataList.size());
				} else if (dataType == LOAD_TYPE_MORE_UP) {
					// Position dataList.size() is the row that was first before the prepend, so
					// the view stays where the user was reading, 10 pixels above the top.
					lViMessagesRecord.setSelectionFromTop(dataList.size(), -10);
				} else if(dataType == LOAD_TYPE_MORE_DOWN){
					lViMessagesRecord.setSelection(messagesDetailInfoList.size());
				}
			}
			// Reset to the list size, so a later LOAD_TYPE_MORE_DOWN that does not go through
			// specifyTimeRequestData removes nothing before appending.
			LOAD_TYPE_MORE_DOWN_INSERT_INDEX = messagesDetailInfoList.size();
		} catch (Exception e) {
		}

	}

	protected void sendMessageRequest(Button sendBtn, String content,
			final String sendMessageId) {
		// Status 0 marks the row sent; status 2 marks it failed and lets the user resend.
		RequestObject request = new RequestObject(new ParseSubmitShare()) {

			@Override
			public void sucess(ResultData result) {
				sendStatusChange(sendMessageId, 0);
				send_msg.finishSend();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				sendStatusChange(sendMessageId, 2);
				// Generic failure handling runs only when containIllegalInfo returns false.
				if (!ServiceUtil.containIllegalInfo(
						MessageDetailActivity.this, failInfo))
					ServiceUtil.doFail(failCode, failInfo,
							MessageDetailActivity.this);
			}

		};
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId",
				ServiceUtil.getUserId(MessageDetailActivity.this));
		params.put("ticket",
				ServiceUtil.getTicket(MessageDetailActivity.this));
		params.put("content", content);
		params.put("subjectId", subjectId);
		DataRequestControl.getInstance().requestData(
				request,
				"sendMessage",
				"https://api.chatservice.example/service/subMsg",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(MessageDetailActivity.this,false),params);

	}

	private void deleteMessagesIDData(final int index, String msgId) {
		// index is captured when the request is made and is used to remove the row on success.
		RequestObject request = new RequestObject(new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......deleteUserMessagesData() result");
				messagesDetailInfoList.remove(index);
				mMessagesDetailAdapter.dataChange();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo,
						MessageDetailActivity.this);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket",
				ServiceUtil.getTicket(MessageDetailActivity.this));
		paramMap.put("userId",
				ServiceUtil.getUserId(MessageDetailActivity.this));
		paramMap.put("msgId", msgId);
		DataRequestControl.getInstance().requestData(request, "deleteMsg",
				"https://api.chatservice.example/service/deleteMsg",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(MessageDetailActivity.this,false),
				paramMap);
	}

	// 发送消息状态修改
	private void sendStatusChange(String sendMessageId, int statusV) {

		try {
			// Searches from the newest row back, updates only the first row whose local id
			// matches, and stops there.
			for (int i = messagesDetailInfoList.size(); i > 0; i--) {
				if (sendMessageId.equals(messagesDetailInfoList.get(i - 1)
						.getSendMessageId())) {
					messagesDetailInfoList.get(i - 1).setSendStatus(statusV);
					mMessagesDetailAdapter.dataChange();
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取当前信件中的未读消息数
	 * 
	 * @param dataList
	 */
	private void getDataUnreadCount(ArrayList<MessagesDetailInfo> dataList) {
		// Counts rows whose receiverHasUnread equals "true" and sends message 1301 with the
		// subject id and count to SocialMainActivity's handler when that handler exists. A count
		// of zero is still sent.
		int getNewMsgCount = 0;
		for (int i = 0; i < dataList.size(); i++) {
			if (unreadSign.equals(dataList.get(i).getReceiverHasUnread())) {
				getNewMsgCount++;
			}
		}
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("subjectId", subjectId);
		bundle.putInt("getNewMsgCount", getNewMsgCount);
		msg.setData(bundle);
		msg.what = 1301;
		if (SocialMainActivity.mDataUpdeteHandler != null)
			SocialMainActivity.mDataUpdeteHandler.sendMessage(msg);
	}

	/**
	 * Turns a "message_new_notify" broadcast into message 1300 on mHandler, so the subject check
	 * and refresh run in handleMessage.
	 */
	private BroadcastReceiver socialBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v(TAG + "...onReceive()...." + "action: " + action);

			if ("message_new_notify".equals(action)) {
				Message msg = new Message();
				msg.what = 1300;
				Bundle bundle = new Bundle();
				bundle.putString("subjectId",
						intent.getStringExtra("subjectId"));
				msg.setData(bundle);
				mHandler.sendMessage(msg);
				// 标记需要在离开时将最后一条消息传递给socialService
				deliverSign = true;

			}
		}
	};
	
	/**
	 * Set to true by a send, a new-message broadcast or MESSAGE_REC_NEW; dataDeliver sends nothing
	 * while it is false.
	 */
	private boolean deliverSign = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("message_new_notify");
		registerReceiver(socialBroadcastReceiver, filter);
	}

	/**
	 * 分页加载时监听
	 * 
	 **/
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {

			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// An earlier page loads only when scrolling stops with the header at the top,
				// paging is enabled, and no earlier-page request is still waiting for an answer.
				if (lViMessagesRecord.getFirstVisiblePosition() == 0
						&& refreshType)
					if (loadMore) {
						loadMore = false;
						loadMoreData();

					}

				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	/**
	 * 存储数据到本地 
	 */
	private void setMessageCahceData(){
	    // Copies the newest rows in their original order. len is counted after each add, and the
	    // loop breaks once it exceeds 40, so at most 41 rows are cached.
	    if (messagesDetailInfoList != null) {
	    	ArrayList<MessagesDetailInfo> detailInfoList = new ArrayList<MessagesDetailInfo>();
	    	int count=40;
	    	int len=0;
	    	for(int i = messagesDetailInfoList.size();i>0;i--){
				MessagesDetailInfo mMessagesDetailInfo = messagesDetailInfoList.get(i-1);
				detailInfoList.add(0,mMessagesDetailInfo);
				if(++len>count){
					break;
				}
			}
			mMessageDataCahceHandler.updateCahceData(MessageDetailActivity.this,friendUserId,detailInfoList);
		}
	}
	
	/**
	 * 更新好友列表
	 */

	private void dataDeliver(){
		// Sends the newest row, tagged with this subjectId, to SocialService with
		// MESSAGE_LIST_DATA_AGAIN_SORT; nothing is sent for an empty list or when deliverSign is
		// false.
		if (messagesDetailInfoList != null && !messagesDetailInfoList.isEmpty() && deliverSign) {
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
		// The cache is saved on every pause, so leaving the screen in any way stores the newest
		// rows.
		setMessageCahceData();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		// The receiver is removed before the final delivery, so no new notice can arrive during
		// shutdown.
		unregisterReceiver(socialBroadcastReceiver);
        dataDeliver();
		super.onDestroy();
	}
}
