/*
 * Shows one message thread, sends replies, and marks the thread as read, all through async
 * DataRequestControl requests whose callbacks run in inner RequestObject classes. onCreate reads
 * the thread's UnreadMessagesInfo from the intent, builds the views, then requests the message
 * list. RequestSubMessage's success callback fires the read-status update, refreshes the other
 * party's name, and hands the list to mHandler, which binds it through showData. Sending appends a
 * local MessageSubBean to the same mDataList right away, so the send button and the handler share
 * the list and its adapter. UpdateMessage's callbacks report send outcomes and stay silent for
 * status updates.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowSubMessageAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.MessageBean;
import com.sf.sfshare.bean.MessageSubBean;
import com.sf.sfshare.bean.UnreadMessagesInfo;
import com.sf.sfshare.parse.ParseMessage;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListActivity extends BaseActivity {
	/**
	 * Tags passed to UpdateMessage so its callbacks can tell a sent message apart from a
	 * read-status update.
	 */
	private final int TYPE_SEND_MSG = 1;
	private final int TYPE_UPDATE_MSGSTS = 2;
	private EditText mMsgEditText;
	private Button mSendBtn;
	private CustomListView mListView;
	private int mPage;
	private ShowSubMessageAdapter mSubMessageAdapter;
	/**
	 * Shared by the send click handler, which appends to it, and by mHandler, which replaces it
	 * with the loaded list.
	 */
	private ArrayList<MessageSubBean> mDataList;
	private String mOtherName;
	private boolean isPush;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_layout);
		// initData must run first, because initViews puts mOtherName in the title and
		// loadMsgListData reads unreadMessagesInfo.
		initData();
		initViews();
		loadMsgListData();
		
		ServiceUtil.hintSoftInput(this);
	}

	private void initData() {
		Intent intent = getIntent();
		// The launching intent must carry this extra; the lines below and every request builder
		// dereference it without a null check.
		unreadMessagesInfo = (UnreadMessagesInfo) intent.getSerializableExtra("message");
		isPush = intent.getBooleanExtra("isPush",false);
		
		String userId = ServiceUtil.getUserId(this);
		if(!TextUtils.isEmpty(userId) && userId.equals(unreadMessagesInfo.getFriendUserId())){
			mOtherName = unreadMessagesInfo.getFriendNickName();
		}else{
			mOtherName = unreadMessagesInfo.getFriendNickName();
		}
		
		// Falls back to a fixed label so the title format string never gets an empty name.
		if(TextUtils.isEmpty(mOtherName)){
			mOtherName = "TA";
		}
	}

	private void initViews() {
		initTitle();
		initMessageTitleViews();
		mListView = (CustomListView) findViewById(R.id.showData_lv);
		mMsgEditText = (EditText) findViewById(R.id.message_et);
		mSendBtn = (Button) findViewById(R.id.sendMessage_btn);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String msg = mMsgEditText.getText().toString();
				if(TextUtils.isEmpty(msg)){
					CommUtil.showToast(getApplicationContext(),getString(R.string.noMsg));
				}else{
					// The request is only started here; the message is added to the list below
					// straight away, whatever the server later answers.
					DataRequestControl.getInstance().requestData(new UpdateMessage(new ParseSubmitShare(), TYPE_SEND_MSG),
							"sendMessage", "https://www.share-service.example/service/subMsg", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(MessageListActivity.this, false),
							getSendMsgParams(msg));
					
					// If the thread has not loaded yet, an empty list and adapter are created so
					// the sent message can still be shown.
					if(mDataList == null){
						mDataList = new ArrayList<MessageSubBean>();
						mSubMessageAdapter = new ShowSubMessageAdapter(MessageListActivity.this, mDataList, ServiceUtil.getUserId(MessageListActivity.this));
						mListView.setAdapter(mSubMessageAdapter);
					}
					mDataList.add(getSendMsg(msg));
					mSubMessageAdapter.notifyDataSetChanged();
					// Scrolls to the last row, which is the message just added.
					mListView.setSelection(mSubMessageAdapter.getCount() - 1);
					mMsgEditText.setText("");
				}
			}
		});
	}

	/**
	 * 最后一条消息
	 */
	private MessageSubBean getSendMsg(String msg){
		// Builds the local copy of a sent message, timestamped with the device clock and
		// attributed to the current user.
		MessageSubBean resultMsg = new MessageSubBean();
		resultMsg.setContent(msg);
		resultMsg.setTime(System.currentTimeMillis());
		
		resultMsg.setSenderUserId(ServiceUtil.getUserId(this));
		resultMsg.setSenderNickName(getString(R.string.myself));
		
		return resultMsg;
	}
	
	private void initMessageTitleViews() {
		setMsgDialogName();
		TextView msgTheme = (TextView) findViewById(R.id.msgTheme_tv);
		msgTheme.setText("");

	}

	
	private void initTitle() {

	}

	private void setMsgDialogName(){
		TextView sendUserView = (TextView) findViewById(R.id.title_tv);
		sendUserView.setText(getString(R.string.msgTitleHint, mOtherName));
	}
	/**
	 * 加载消息列表
	 */
	private void loadMsgListData() {
		DataRequestControl.getInstance().requestData(
				new RequestSubMessage(new ParseMessage(MessageSubBean.class)),
				"loadMessages", getMsgListUrl(), DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), getMsgListParams());
	}

	/**
	 * @Description: 加载消息列表url
	 */
	private String getMsgListUrl() {
		StringBuffer urlBuffer = new StringBuffer("https://www.share-service.example/service/getReplayMsgList");
		return urlBuffer.toString();
	}

	/**
	 * @Description: 获取请求加载消息列表参数
	 */
	private HashMap<String, String> getMsgListParams() {
		// Requests a single page of up to 100 messages; no page number is sent.
		final int PAGE_SIZE = 100;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("subjectId", String.valueOf(unreadMessagesInfo.getId()));
		params.put("pageSize", String.valueOf(PAGE_SIZE));
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		
		return params;
	}

	private class RequestSubMessage extends RequestObject {

		public RequestSubMessage(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * Marks the thread as read on every successful load, before the list is parsed.
		 */
		public void sucess(ResultData result) {
			updateMsgStatus();
			
			CommListResultData<MessageBean> commListData = (CommListResultData<MessageBean>) result;// 消息页面
			ArrayList<MessageBean> newMessageList = commListData.getDataList();
			refreshOtherName(newMessageList);
			setMsgDialogName();

			// What 200 tells mHandler that a list arrived, so binding happens on the handler's
			// thread rather than in the callback.
			Message message = mHandler.obtainMessage(200);
			message.obj = newMessageList;
			message.sendToTarget();
		}

		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			// The fail code becomes the message's what, and mHandler toasts the text only for 100,
			// 101 and 253.
			Message message = mHandler.obtainMessage(failCode);
			message.obj = failInfo;
			message.sendToTarget();
		}
	}
	
	/**
	 * 刷新对方的姓名(昵称)
	 * @param messageList
	 */
	private void refreshOtherName(ArrayList<MessageBean> messageList){
		// Each pass overwrites tempName, so the last message decides the name. For example, if the
		// current user is that message's receiver, the other party is its sender.
		if(messageList != null){
			String tempName = null;
			String userUserId = ServiceUtil.getUserId(this);
			int count = messageList.size();
			for(int i = 0;i < count;i++){
				MessageBean tempMessageBean = messageList.get(i);
				if(userUserId.equals(tempMessageBean.getReceiverUserId())){
					tempName = tempMessageBean.getSenderNickName();
				}else{
					tempName = tempMessageBean.getReceiverNickName();
				}
			}
			
			if(tempName != null){
				mOtherName = tempName;
			}
		}
	}

	/**
	 * In the normal load type, a 200 message replaces mDataList and clears the adapter so showData
	 * builds a new one.
	 */
	private int mLoadDataType = LOAD_TYPE_NOMAL;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			WaitingManagerUtil.dismissWaitingView(MessageListActivity.this);
			switch (msg.what) {
			case 200:
				if (mLoadDataType == LOAD_TYPE_NOMAL) {
					mDataList = (java.util.ArrayList<MessageSubBean>) msg.obj;
					mSubMessageAdapter = null;
				} else if (mLoadDataType == LOAD_TYPE_REFRESH) {
					mListView.onRefreshComplete();
				} else if (mLoadDataType == LOAD_TYPE_LOAD) {
					mListView.onLoadComplete();
				}
				
				// The input controls are enabled again once a list has loaded.
				mSendBtn.setEnabled(true);
				mMsgEditText.setEnabled(true);
				showData();
				break;
			case 100:
			case 101:
			case 253: {
				CommUtil.showToast(getApplicationContext(),
						(String) msg.obj);
			}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * @Description:绑定数据
	 */
	private void showData() {
		// The adapter is created only when it is missing, either after a normal load or before any
		// send.
		if (mSubMessageAdapter == null) {
			mSubMessageAdapter = new ShowSubMessageAdapter(this, mDataList,ServiceUtil.getUserId(this));
			mListView.setAdapter(mSubMessageAdapter);
		}
		
		mSubMessageAdapter.notifyDataSetChanged();
		mListView.setSelection(mSubMessageAdapter.getCount() - 1);
	}
	UnreadMessagesInfo unreadMessagesInfo = null;
	
	/**
	 * Tells the server that the current user has read this thread; UpdateMessage ignores its
	 * failures.
	 */
	private void updateMsgStatus(){
		DataRequestControl.getInstance().requestData(
				new UpdateMessage(new ParseSubmitShare(), TYPE_UPDATE_MSGSTS),
				"updateMsgSts", updateMsgStatusUrl(), DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				getUpdateMsgStsParams());
	}
	
	/**
	 * Builds a path of subject id and user id, for example id 42 and user "u7" give "42/u7".
	 */
	private String updateMsgStatusUrl() {
		StringBuffer url = new StringBuffer();
		url.append("" + unreadMessagesInfo.getId());
		url.append("/" + ServiceUtil.getUserId(this));
		return url.toString();
	}

	private HashMap<String, String> getUpdateMsgStsParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		return params;
	}

	private class UpdateMessage extends RequestObject {
		private int msgType;
		public UpdateMessage(BaseParse dataparse,int msgType) {
			super(dataparse);
			this.msgType = msgType;
		}
		@Override
		public void sucess(ResultData result) {
			Log.v("txl", "UpdateMessage ... sucess() msgType=" + msgType);
			// Only a successful send is reported; a successful status update just logs.
			if(msgType == TYPE_SEND_MSG){
				CommUtil.showToast(getApplicationContext(),
						getString(R.string.sendMsgSuccess));
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			Log.v("txl", "UpdateMessage ... Fail() msgType=" + msgType + ", failInfo="+failCode+"--"+failInfo);
			
			//如果是更新消息状态，则操作失败时不用做提示；如果是发送消息失败，则提示信息
			if(msgType != TYPE_UPDATE_MSGSTS && !ServiceUtil.containIllegalInfo(getApplicationContext(), failInfo)){
				// An empty failure text is replaced with the generic send-failure string before
				// doFail shows it; failures for which containIllegalInfo returns true are also
				// skipped.
				if(TextUtils.isEmpty(failInfo)){
					failInfo = getString(R.string.sendMsgFail);
				}
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
			}
			
			
		}
	}

	/**
	 * Identifies the thread by the same subjectId used to load the list.
	 */
	private HashMap<String, String> getSendMsgParams(String msg) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("content", msg);
		params.put("subjectId", String.valueOf(unreadMessagesInfo.getId()));
		return params;
	}
	
	
}
