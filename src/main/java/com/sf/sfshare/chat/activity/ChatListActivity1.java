/*
 * Shows a conversation with one friend and keeps it in step with the chat_history table, the push
 * connection and the chat services. readHistoryMessage loads the rows for the pair of user names
 * on a worker thread. On the main thread it rebuilds dbSource and messageIndexMap, then shows a
 * sliding window of dbSource rows (itemList) through the adapter. Outgoing text arrives from
 * SendMessageView through receiveHandler; it is appended, saved and sent. Broadcasts for incoming
 * messages, send status and system messages are turned into Handler messages, so list changes run
 * on the main thread. The static user names must be set by initData before history is read, and
 * they are nulled in onDestroy.
 */
package com.sf.sfshare.chat.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.SystemMsgInfoBean;
import com.sf.sfshare.bean.SystemMsgListBean;
import com.sf.sfshare.chat.adapter.ChatListAdapter1;
import com.sf.sfshare.chat.bean.ChatInfo;
import com.sf.sfshare.chat.bean.ElementInfo;
import com.sf.sfshare.chat.bean.TimeStyleUtil;
import com.sf.sfshare.chat.service.ChatReceiverService;
import com.sf.sfshare.chat.service.ChatStatusService;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.sendmsg.MessageInfo;
import com.sf.sfshare.controls.sendmsg.SendMessageView;
import com.sf.sfshare.data.DBInfoConfig;
import com.sf.sfshare.parse.ParseUserImg;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.NotificationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ChatListActivity1 extends BaseActivity{
	private static final String TAG="ChatListActivity";
	/** 当前用户的名字 */
	public static String myusername = null;

	/**聊天对象的名字*/
	public static String hisusername = null;
	
	/**
	 * Values of the friend's symbol. Public chats ("1") route replies and system messages through
	 * ChatReceiverService; private chats ("0") send directly through NotificationService.
	 */
	public static final String SYMBOL_PRIVATE="0";
	public static final String SYMBOL_PUBLIC="1";
	/**
	 * Overwritten from each friendinfo in initData, while the routing decisions in this class read
	 * friendinfo.getSymbol() directly.
	 */
	public static String mySymbol=SYMBOL_PRIVATE; //默认私密
	
	/** 聊天对像信息*/
	private FriendinfoBean friendinfo;
	/** 返回头像的url*/
	private String hisimg_url;
	/**返回的数据集合*/
	private ArrayList<FriendinfoBean> mChatDatalist;

	private ListView chatlist;
	private ArrayList<View> viewList;

	/** 聊天对象的头像*/
	private Button deletefriend;
	/**chat界面的标题*/
	private TextView title;

	/**
	 * Largest window built by initItemData; half of it (10) is how far one scroll to either end
	 * shifts the window.
	 */
	private final int listElementCount=20;
	
	private ChatListAdapter1 chadapter=null;
	/**完成单条数据的缓存*/
	private ArrayList<ElementInfo> itemList=new ArrayList<ElementInfo>();
	/**索引表*/
	public HashMap messageIndexMap=new HashMap();
	/**存储数据库所有的数据*/
	private ArrayList<ChatInfo> dbSource=new ArrayList<>();
	/** 发送消息的编辑框*/
	private SendMessageView send_msg;

	public static final String ACTION_SYSTEM_MSG = "sfshare.chat.systemMsg";

	
	/**
	 * Static flag read and reset to 0 in onResume: DELETE_FRIEND closes the chat, DELETE_CHAT
	 * reloads history, and 0 does nothing.
	 */
	public static int chatFriend=0;
	public static int DELETE_FRIEND=1;
	public static int DELETE_CHAT=2;

	/**
	 * Request code used when opening ChatSettingActivity1 from the title-bar button.
	 */
	private static final int REQUEST_CHATSETTING_CODE = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatlist1);
		// Order matters: initData sets friendinfo and the two user names, initView dereferences
		// friendinfo, and readHistoryMessage queries by the user names.
		initData();
		initView();
		readHistoryMessage();
		registerBoradcastReceiver();
	}

	/**
	 * Takes the friend from the "friendinfo" extra. A null extra leaves hisimg_url and mySymbol
	 * untouched, but later code dereferences friendinfo, so the extra must be present.
	 */
	public void initData() {
		Log.v("ChatListActivity","initData");
		friendinfo = new FriendinfoBean();
		mChatDatalist = new ArrayList<FriendinfoBean>();
		viewList = new ArrayList<View>();

		Intent intent = getIntent();
		// 获取朋友的信息
		FriendinfoBean friendinfoBean = (FriendinfoBean) intent
				.getSerializableExtra("friendinfo");
		friendinfo = friendinfoBean;
		
		
		if(friendinfo != null){
			hisimg_url = friendinfo.getUsr_img();
			mySymbol=friendinfo.getSymbol();
		}
		
		// When opened from a notification, the avatar URL is fetched again by username, with the
		// text after the last '@' removed.
		if(intent.getBooleanExtra("isnotification", false)){
			doGetUser_ImgUrl(getNameformUser(friendinfo.getUsername()));
		}

		getChatMember();

		// Only public chats with a non-empty id string ask for their system messages; the catch
		// keeps an exception here from stopping onCreate.
		try{
			if(SYMBOL_PUBLIC.equals(friendinfo.getSymbol())){
				String systemMsgIds=friendinfo.getSystemMsgIds();
				if (systemMsgIds != null && systemMsgIds.length() > 0) {
					requestSystemMsgData(systemMsgIds);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the ids and the friend's full username to ChatReceiverService's static handler; if
	 * that handler is null, the request is dropped.
	 */
	private void requestSystemMsgData(String systemMsgIds){
		Message msg = new Message();
		msg.what = ChatReceiverService.REQUEST_SYSMSG;
		Bundle bundle = new Bundle();
		bundle.putString("systemMsgIds", systemMsgIds);
		bundle.putString("userName", friendinfo.getUsername());
		msg.setData(bundle);
		if(ChatReceiverService.chatReceiverHandler!=null){
			ChatReceiverService.chatReceiverHandler.sendMessage(msg);
		}
	}

	/**
	 * Binds the adapter to itemList itself, so every later change to the window is shown by
	 * calling chadapter.updateUI(itemList).
	 */
	private void initView() {

		send_msg = (SendMessageView) findViewById(R.id.send_msg);
		send_msg.initview(this,receiveHandler);
		send_msg.setShowModel(0);
		title = (TextView) findViewById(R.id.title_tv);
		deletefriend = (Button) findViewById(R.id.right3_btn);
		chatlist = (ListView) findViewById(R.id.chatlist);
		
		deletefriend.setVisibility(View.VISIBLE);
		deletefriend.setBackgroundResource(R.drawable.chat_usericon);

		setFocus(title, true);
		chadapter = new ChatListAdapter1(this, friendinfo);
		chadapter.setDataSource(itemList);
		chatlist.setAdapter(chadapter);
		// 在button点击时为ListView列表增加焦点
		chatlist.setItemsCanFocus(true);
		chatlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		chatlist.setVerticalScrollBarEnabled(false);
		chatlist.setOnScrollListener(mOnScrollListener);
		
		// An empty or null nickname falls back to the R.string.friend text.
		String nickName=friendinfo.getNickname();
		if(TextUtils.isEmpty(nickName)){
			nickName = getResources().getString(R.string.friend);
		}
		title.setText(nickName);
		//转到聊天设置页面
		deletefriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				//传递聊天用户
				intent.putExtra("otherusername", friendinfo.getUsername());
				intent.putExtra("userId", friendinfo.getUserid());
				//传递用户的图片url
				intent.putExtra("hisurl", hisimg_url);
				intent.putExtra("symbol", friendinfo.getSymbol());
				intent.setClass(ChatListActivity1.this,
						ChatSettingActivity1.class);
				startActivityForResult(intent, REQUEST_CHATSETTING_CODE);
			}
		});
		
		// My avatar comes from the login_info preference (default ""), and the friend's comes from
		// friendinfo as received.
		String myImg=getSharedPreferences("login_info", Context.MODE_PRIVATE).getString("usr_img", "");
		String hisImg = friendinfo.getUsr_img();
		chadapter.setMyIconUrl(myImg);
		chadapter.setHisIconUrl(hisImg);
	}

	private void setFocus(View view, boolean result) {
		view.setFocusable(result);
		view.setFocusableInTouchMode(result);
		view.requestFocus();
		view.requestFocusFromTouch();
	}

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a scroll that comes to rest moves the window. When every row fits on screen,
			// the first and last rows are both visible, so both shifts run one after the other.
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Last visible row is the end of the window: slide toward newer dbSource rows.
				if(chatlist.getLastVisiblePosition() == chatlist.getCount() - 1){
					updateElementList(0, listElementCount/2);
				}
				
				// First visible row is the top of the window: slide toward older rows.
				if(chatlist.getFirstVisiblePosition() == 0){
					updateElementList(1, listElementCount/2);
				}
				
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Slides itemList over dbSource without changing its size: flag 0 appends dbSource[lastId+1]
	 * and drops the head, flag 1 prepends dbSource[firstId-1] and drops the tail. It reads an end
	 * element on every step, so itemList must be non-empty. Example: 50 rows, window ids 30..49;
	 * scrolling to the top with count 10 gives ids 20..39. The old first row now sits at position
	 * 10, which setSelectionFromTop(10, -10) keeps in view.
	 */
	private void updateElementList(int flag,int count){
		if(flag == 0){//loading down的情况
			for(int i=0;i<count;i++){
				int size = dbSource.size();

				ElementInfo lastElement = itemList.get(itemList.size() - 1);
				int id = lastElement.getId();
				// The window already ends at the newest row: refresh and stop, skipping the
				// reposition, so a partial shift keeps the list's own scroll position.
				if(id >= size - 1){
					chadapter.updateUI(itemList);
					return;
				}
				int index = id + 1;
				ElementInfo newElement = new ElementInfo();
				newElement.setId(index);
				newElement.setItem(dbSource.get(index));
				itemList.remove(0);
				itemList.add(newElement);
			}
			
			chadapter.updateUI(itemList);
			
			chatlist.setSelectionFromTop(count, 10);
		}else if(flag == 1){//loading up的情况
			for(int i=0;i<count;i++){

				ElementInfo lastElement = itemList.get(0);
				int id = lastElement.getId();
				// The window already starts at row 0: refresh and stop without repositioning.
				if(id == 0){
					chadapter.updateUI(itemList);
					return;
				}
				int index = id - 1;
				ElementInfo newElement = new ElementInfo();
				newElement.setId(index);
				newElement.setItem(dbSource.get(index));
				itemList.remove(itemList.size() - 1);
				itemList.add(0, newElement);
			}
			
			chadapter.updateUI(itemList);
			
			chatlist.setSelectionFromTop(count, -10);
		}
	}
	
	public static final int RECEIVE_CHAT=1;
	public static final int RECEIVE_SYSTEMMSG=2;
	
	@SuppressLint("HandlerLeak")
	private Handler receiveHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case RECEIVE_CHAT:
				Bundle bundle=msg.getData();
				String sender=bundle.getString("sender");
				String receiver = bundle.getString("receiver");
				String message = bundle.getString("message");
				// Compares the friend's name, lower-cased and cut at the last '@', with the sender
				// cut at the last '@'. Messages from other chats are only logged.
				String nowFriendName=friendinfo.getUsername();
				nowFriendName=nowFriendName.toLowerCase();
				if (nowFriendName.contains("@")) {
					nowFriendName = nowFriendName.substring(0, nowFriendName.lastIndexOf("@"));
				}
				
				String senderd=sender;
				if(sender.contains("@")){
					senderd=sender.substring(0, sender.lastIndexOf("@"));
				}

				if(nowFriendName.equals(senderd)){
					addReceiverMessage(sender,receiver,message);
				}
				
				Log.v("ChatListActivity...receiveHandler ok");
				break;
			// obj carries the MessageInfo typed in SendMessageView. The text is appended and sent,
			// the record list is notified, and the reply and sending state of the view are reset.
			case 41:
				MessageInfo msginfo=(MessageInfo) msg.obj;
				addSendMessage(msginfo.getMessage());
				notifyUpdateChatRecord();
				send_msg.replyCancle();
				send_msg.finishSend();
				break;
			case 48:
				send_msg.finishSend();
				break;
			// Each system message becomes its own type-5 row, in the order the list holds them.
			case RECEIVE_SYSTEMMSG:
				Bundle bundle2 = msg.getData();
				SystemMsgListBean systemMsgListBean = (SystemMsgListBean) bundle2.getSerializable("systemMsgListBean");
				if(systemMsgListBean!=null){
					ArrayList<SystemMsgInfoBean> systemMsgInfoList = systemMsgListBean.getSystemMsgInfoBean();
					for(SystemMsgInfoBean systemMsgInfo:systemMsgInfoList){
						addReceiverMessage(systemMsgInfo);
					}
				}
				
				break;
			default:
				break;

			}
		}
		
	};
	
	/**
	 * Stamps friendinfo with the current time and posts it to RecordChatListActivity's static
	 * handler, skipping the post when that handler is null.
	 */
	private void notifyUpdateChatRecord(){

		friendinfo.setMsgReceiveTime(TimeStyleUtil.getCurrentTime());
		
		Message msg = new Message();
		msg.what=127;
		msg.obj=friendinfo;
		if(RecordChatListActivity.mDataUpdeteHandler!=null){
			RecordChatListActivity.mDataUpdeteHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Values stored in issuccess_sendmsg and compared with the status extra of send-status
	 * broadcasts.
	 */
	private static final String CHAT_SEND_SUCCESS = "1";
	private static final String CHAT_SEND_FAIL = "0";
	private static final String CHAT_SEND_WAIT = "2";
	
	/**
	 * A failure report resends the message only while its send count is below this. New outgoing
	 * messages start at 1, so they get exactly one resend.
	 */
	private static final int CHAT_SEND_AGAIN_COUNT = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler sendStatusHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle=msg.getData();
			String messageId=bundle.getString("messageId");
			String status=bundle.getString("status");
			sendStatusUpdate(messageId,status);
			notifyChatRecordUpdated();
			Log.v("ChatListActivity...sendStatusHandler ok");
		}
		
	};
	
	/**
	 * Like notifyUpdateChatRecord, but the post goes to SocialService's static handler, and only
	 * when that handler exists.
	 */
	private void notifyChatRecordUpdated(){

		friendinfo.setMsgReceiveTime(TimeStyleUtil.getCurrentTime());
		Message msg = new Message();
		msg.what=SocialService.CHAT_RECORD_DATA_UPDATE_SEND;
		msg.obj=friendinfo;
		if(SocialService.socialServiceHandler != null){
			SocialService.socialServiceHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Applies one status report. Unknown ids (index -1) are ignored, and a late failure never
	 * downgrades a message already marked sent. Trace for a new message with count 1: the first
	 * "0" sees 1 < 2, so it resends under the same id, raises the count to 2 and keeps the status.
	 * The second "0" sees 2 < 2 as false and records the failure.
	 */
	private void sendStatusUpdate(String messageId, String status){
		int index=getListIndex(dbSource, messageId);
		
		if(index<0){
			return;
		}
		
		String sendStatus=dbSource.get(index).getSendStatus();
		
		if(CHAT_SEND_SUCCESS.equals(sendStatus)
				&&CHAT_SEND_FAIL.equals(status)){
			return;
		}
		
		if (CHAT_SEND_FAIL.equals(status)) {
			int sendCount=dbSource.get(index).getSendCount();
			if(sendCount<CHAT_SEND_AGAIN_COUNT){
				sendMessage(dbSource.get(index).getSender(), dbSource.get(index).getReceiver(),
						dbSource.get(index).getMessage(), dbSource.get(index).getMessageId());
				dbSource.get(index).setSendCount(sendCount+1);
				// Re-registers the id so ChatStatusService checks the resend as well.
				ChatStatusService.addCheckMessageId(dbSource.get(index).getMessageId());
				return;
			}
		}
		
		dbSource.get(index).setSendStatus(status);
		
		int size=itemList.size();
		// Searches the window from the newest end. When the row is visible, its status and time
		// are updated, the list refreshes and scrolls to it; rows outside the window get only the
		// dbSource and database updates.
		for(int i=size-1;i>=0;i--){
			ChatInfo item=itemList.get(i).getItem();
			String itemMessageId=item.getMessageId();
			if(itemMessageId!=null&&itemMessageId.equals(messageId)){
				item.setSendStatus(status);
				item.setTime(TimeStyleUtil.getCurrentTime());
				chadapter.updateUI(itemList);
				chatlist.setSelectionFromTop(i, 50);
				break;
			}
		}
		updateMessage(messageId,status);
		
		Log.v("ChatListActivity======sendStatusUpdate ok");
	}
	
	public ChatListActivity1() {
		super();
	}

	/**
	 * Turns the three chat broadcasts into Handler messages. Incoming chat needs all three extras,
	 * a status broadcast without a status counts as a failure, and system messages are forwarded
	 * only for public chats, with the whole extras bundle.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("sfshare.chat.receiveMsg".equals(action)){
				String sender=intent.getStringExtra("sfshare.msg.from");
				String receiver = intent.getStringExtra("sfshare.msg.to");
				String message = intent.getStringExtra("sfshare.msg.body");
				if(sender==null||receiver==null||message==null){
					return;
				}
				Message msg = new Message();
				msg.what=RECEIVE_CHAT;
				Bundle bundle=new Bundle();
				bundle.putString("sender", sender);
				bundle.putString("receiver", receiver);
				bundle.putString("message", message);
				msg.setData(bundle);
				receiveHandler.sendMessage(msg);
			}else if("sfshare.chat.sendmsg.status".equals(action)){
				String messageId=intent.getStringExtra("messageId");
				String status=intent.getStringExtra("status");
				if(status==null){
					status=CHAT_SEND_FAIL;
				}
				Message msg = new Message();
				Bundle bundle=new Bundle();
				bundle.putString("messageId", messageId);
				bundle.putString("status", status);
				msg.setData(bundle);
				sendStatusHandler.sendMessage(msg);
			}else if(ACTION_SYSTEM_MSG.equals(action)){
				if(SYMBOL_PUBLIC.equals(friendinfo.getSymbol())){
					Bundle bundle=intent.getExtras();
					Message msg = new Message();
					msg.what=RECEIVE_SYSTEMMSG;
					msg.setData(bundle);
					receiveHandler.sendMessage(msg);
				}
			}
		}
	};
	
	/**
	 * Registered in onCreate and unregistered in onDestroy. On API 33 and up,
	 * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("sfshare.chat.receiveMsg");
		myIntentFilter.addAction("sfshare.chat.sendmsg.status");
		myIntentFilter.addAction(ACTION_SYSTEM_MSG);
		// 注册广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	/** 获取 当前时间 */
	public long getDateNowToLong() {
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return curDate.getTime();
	}

	/**
	 * Fills itemList with the last up to 20 dbSource rows, oldest first, each element's id being
	 * its dbSource index. Example: 35 rows give ids 15..34; an empty source leaves the window
	 * empty.
	 */
	private void initItemData() {
		itemList.clear();
		if (dbSource == null || !(dbSource.size() >= 1)) {
			return;
		}
		for(int i=0;i<listElementCount&&dbSource.size()>i;i++){
			ElementInfo element=new ElementInfo();
			int id=dbSource.size()-1-i;
			element.setId(id);
			element.setItem(dbSource.get(id));
			itemList.add(0, element);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("ChatListActivity","onNewIntent()");
	}
	
	/**
	 * Builds the row on a worker thread and posts the list append to the main thread. The later
	 * refresh is posted to the same looper, so it runs after the append. Saving, sending and
	 * registering the id with ChatStatusService happen on the worker thread.
	 */
	private void addSendMessage(final String message){
		new Thread(){
			
			@Override
			public void run() {
				
				final ChatInfo info=new ChatInfo();
				// The id is the current time in milliseconds, so two messages created in the same
				// millisecond share an id and a messageIndexMap entry.
				info.setMessageId(getDateNowToLong()+"");
				info.setMessage(message);
				info.setMessageType(0);
				info.setSendCount(CHAT_SEND_AGAIN_COUNT-1);
				// Time stays empty until a status report stamps it in sendStatusUpdate.
				info.setTime("");
				info.setSender(myusername);
				info.setReceiver(hisusername);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addSource(dbSource, info);
						
						int index = dbSource.size() - 1;
						ElementInfo newElement = new ElementInfo();
						newElement.setId(index);
						newElement.setItem(dbSource.get(index));
						// Once the window holds more than 8 rows, the oldest visible row is
						// dropped for each new one. A 20-row window stays at 20, and a smaller
						// window grows to at most 9.
						if (itemList.size() > 8) {
							itemList.remove(0);
						}
						
						itemList.add(newElement);
					}
				});
				saveSendMessage(info);
				if(SYMBOL_PUBLIC.equals(friendinfo.getSymbol())){
					answerSystemMsg(info);
				}else{
					// Private chats send to the friend's full username rather than the shortened
					// hisusername set as the receiver.
					sendMessage(info.getSender(), friendinfo.getUsername(), info.getMessage(), info.getMessageId());
				}
				ChatStatusService.addCheckMessageId(info.getMessageId());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						chadapter.updateUI(itemList);
						chatlist.setSelection(chatlist.getCount() - 1);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Accepts a message only when its receiver is myusername and its sender is hisusername, both
	 * cut at the first '@'. Because hisusername is lower-cased, a sender with upper-case letters
	 * is refused. The row (type 1) is added to memory and the window only; nothing is written to
	 * chat_history here.
	 */
	private void addReceiverMessage(String sender,String receiver,String message){
		if(sender==null||receiver==null){
			return;
		}

		sender=sender.split("@")[0];
		receiver=receiver.split("@")[0];
		
		if(!myusername.equals(receiver)||!hisusername.equals(sender)){
			return;
		}
		
		ChatInfo info=new ChatInfo();
		info.setMessageId(String.valueOf(getDateNowToLong()));
		info.setMessage(message);
		info.setMessageType(1);
		info.setSendCount(0);
		info.setTime(TimeStyleUtil.getCurrentTime());
		info.setSender(myusername);
		info.setReceiver(hisusername);
		addSource(dbSource, info);
		
		int index = dbSource.size() - 1;
		ElementInfo newElement = new ElementInfo();
		newElement.setId(index);
		newElement.setItem(dbSource.get(index));
		if (itemList.size() > 8) {
			itemList.remove(0);
		}
		
		itemList.add(newElement);
		chadapter.updateUI(itemList);
		chatlist.setSelection(chatlist.getCount() - 1);
	}
	
	/**
	 * Adds a system message as a type-5 row whose payload rides in data; readHistoryMessage
	 * restores such payloads from the data column.
	 */
	private void addReceiverMessage(Object obj){
		ChatInfo info=new ChatInfo();
		info.setMessageId(String.valueOf(getDateNowToLong()));
		info.setMessage("");
		info.setMessageType(5);
		info.setSendCount(0);
		info.setTime(TimeStyleUtil.getCurrentTime());
		info.setSender(myusername);
		info.setReceiver(friendinfo.getUsername());
		info.setData(obj);
		
		addSource(dbSource, info);
		
		int index = dbSource.size() - 1;
		ElementInfo newElement = new ElementInfo();
		newElement.setId(index);
		newElement.setItem(dbSource.get(index));
		if (itemList.size() > 8) {
			itemList.remove(0);
		}
		
		itemList.add(newElement);
		chadapter.updateUI(itemList);
		chatlist.setSelection(chatlist.getCount() - 1);
	}
	
	/**
	 * Hands a reply in a public chat to ChatReceiverService with content, id, sender and receiver;
	 * the reply is dropped if that handler is null.
	 */
	private void answerSystemMsg(ChatInfo info){
		Message msg = new Message();
		msg.what = ChatReceiverService.ANSWER_SYSMSG;
		Bundle bundle = new Bundle();
		bundle.putString("content", info.getMessage());
		bundle.putString("messageId", info.getMessageId());
		bundle.putString("sender", info.getSender());
		bundle.putString("receiver", info.getReceiver());
		msg.setData(bundle);
		
		if(ChatReceiverService.chatReceiverHandler!=null){
			ChatReceiverService.chatReceiverHandler.sendMessage(msg);
		}
	}

	/**
	 * Sends on a new thread through NotificationService. Any exception is swallowed, so the row
	 * keeps its current status.
	 */
	private void sendMessage(final String sender,final String receiver,final String message,final String messageId){
		new Thread(){
			public void run() {
				try {
					Message msg = new Message();
					Bundle bundle=new Bundle();
					bundle.putString("sender", sender);
					bundle.putString("receiver", receiver);
					bundle.putString("message", message);
					bundle.putString("messageId", messageId);
					msg.setData(bundle);
					NotificationService.sendData(msg);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	
	/**
	 * Appends to the list and records messageId -> list index in messageIndexMap. Indexes stay
	 * valid only while dbSource is appended to and cleared together with messageIndexMap. A
	 * repeated messageId points messageIndexMap at the newer entry.
	 */
	private ArrayList<ChatInfo> addSource(ArrayList<ChatInfo> source, ChatInfo item) {
		source.add(item);
		int dbId = source.size() - 1;
		String key = item.getMessageId();
		messageIndexMap.put(key, dbId);
		return source;
	}

	/**
	 * Always clears both structures together, so indexes in messageIndexMap never point past
	 * dbSource.
	 */
	private void sourceClear() {
		dbSource.clear();
		messageIndexMap.clear();
	}

	/**
	 * Looks up the position stored by addSource. Ids made by getDateNowToLong are digits only, so
	 * upper-casing them changes nothing. An empty list or an unknown key (null map value,
	 * exception caught) yields -1.
	 */
	private int getListIndex(ArrayList<ChatInfo> list, String key) {
		int index = -1;
		key = key.toUpperCase(); // 当前key的参数为String类型
		try {
			if (list.size() >= 1) {
				String v = messageIndexMap.get(key).toString();
				index = Integer.parseInt(v);
			}
		} catch (Exception e) {
		}
		return index;
	}

	// 根据用户名获取头像
		public void doGetUser_ImgUrl(String username) {
			RequestObject praiseRequest = new RequestObject(new ParseUserImg()) {

				@Override
				public void sucess(ResultData result) {
					FriendinfoBean friendinf = (FriendinfoBean) result;
					hisimg_url = friendinf.getUsr_img();
					mChatDatalist.clear();

				}

				@Override
				public void Fail(int failCode, String failInfo) {
				}
			};

			DataRequestControl.getInstance().requestData(praiseRequest,
					"praiseuser_img",
					"https://api.chat.example/service/getUserByUsername",
					DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
					getImgeParams(username));

		}
	
	public HashMap<String, String> getImgeParams(String username) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		return params;
	}


	/**
	 * hisusername becomes the friend's name cut at the last '@' and lower-cased, and myusername
	 * comes from login_info "user_name" (default null). The catch leaves both as they were if
	 * friendinfo is null.
	 */
	public void getChatMember() {

		try {
			hisusername = getNameformUser(friendinfo.getUsername());
			hisusername=hisusername.toLowerCase();
			
			SharedPreferences preferens = getSharedPreferences("login_info",
					MODE_PRIVATE);
			myusername = preferens.getString("user_name", null);
			MyContents.CURRENT_CHATUSERNAME=hisusername;
		} catch (Exception e) {
		}
	}
	/**
	 * Cuts at the last '@': "a@b@c" becomes "a@b". Null or empty input returns "".
	 */
	public String getNameformUser(String username){
		if (TextUtils.isEmpty(username)) {
			username = "";
		}else if(username.contains("@")){
			username = username.substring(0, username.lastIndexOf("@"));
		}
		return username;
	}
	
	/**
	 * Inserts one chat_history row on its own thread, with chat_time in "yyyy-MM-dd/HH:mm:ss"
	 * form; a failure is only logged.
	 */
	private void saveSendMessage(final ChatInfo info){
		new Thread(){
			@SuppressLint("SimpleDateFormat")
			public void run() {
				
				try {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd/HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate);
					Log.v("ChatListActivity......saveSendMessage()");
					if (info != null) {
						ContentValues values = new ContentValues();
						values.put("my_username",
								info.getSender());
						values.put(
								"other_username",
								info.getReceiver());
						values.put("chat_time",
								time);
						values.put("chat_content",
								info.getMessage());
						values.put("message_id",
								info.getMessageId());
						values.put("issuccess_sendmsg",
								info.getSendStatus());
						values.put("ismy_content",
								info.getMessageType());
						values.put(
								"issuccess_count",
								info.getSendCount());
						SQLUtil.insert(ChatListActivity1.this,
								"chat_history", values);
					}
				} catch (Exception e) {
					Log.v("ChatListActivity  saveSendMessage() Exception"+e);
				}
			}
		}.start();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateMessage(String messageId, String status){
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd/HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		
		ContentValues values = new ContentValues();
		if(CHAT_SEND_FAIL.equals(status)){
			values.put("issuccess_sendmsg",
					"0");
		}else{
			values.put("issuccess_sendmsg",
					"1");
		}
		values.put("chat_time",
				time);
		
		SQLUtil.update(ChatListActivity1.this, "chat_history", 
				values, "message_id=?", new String[]{messageId});
	}

	/**
	 * Reads every row for the (myusername, hisusername) pair on a worker thread, then rebuilds
	 * dbSource, messageIndexMap and the window on the main thread. Any exception, such as a
	 * non-numeric ismy_content, ends reading, but rows collected so far are still shown. Called
	 * again from onResume after a DELETE_CHAT.
	 */
	public void readHistoryMessage() {
		new Thread(){
			
			public void run() {
				final ArrayList<ChatInfo> rows = new ArrayList<ChatInfo>();
				try {
					SQLiteDatabase db = MySQLiteHelper.getInstance(ChatListActivity1.this).getReadableDatabase();

					// 查询与当前聊天对象的聊天记录
					Cursor cursor = SQLUtil.query(db,ChatListActivity1.this,
							"chat_history",
							DBInfoConfig.ChatHistoryInfo.CHAT_HISTORY_COLUMNS,
							"my_username=? and other_username=?", new String[] { myusername,
									hisusername });
					
					cursor.moveToFirst();
		
					while (!cursor.isAfterLast()) {
		
						String myname = cursor
								.getString(cursor
										.getColumnIndex("my_username"));
						String hisname = cursor
								.getString(cursor
										.getColumnIndex("other_username"));
		
						String ismy = cursor
								.getString(cursor
										.getColumnIndex("ismy_content"));
						
						String isSuccess = cursor
								.getString(cursor
										.getColumnIndex("issuccess_sendmsg"));
		
						String content = cursor
								.getString(cursor
										.getColumnIndex("chat_content"));
						
						String messageId = cursor
								.getString(cursor
										.getColumnIndex("message_id"));
						
						String time=cursor.getString(cursor
								.getColumnIndex("chat_time"));
						
						ChatInfo info = new ChatInfo();
						
						info.setSender(myname);
						info.setReceiver(hisname);
						info.setTime(time);
						info.setMessageType(Integer.parseInt(ismy));
						info.setMessage(content);
						info.setMessageId(messageId);
						
						// Type-5 rows restore their system-message payload from the serialized
						// data blob; a failure leaves data unset.
						if(5==info.getMessageType()){
							try{
								int dataIndex = cursor
										.getColumnIndex("data");
								byte[] bytes = cursor.getBlob(dataIndex);
								Object dataObj = SQLUtil.deserializeObject(bytes);
								info.setData(dataObj);
							}catch (Exception e){}
						}
						
						// A missing status counts as a failure, and rows still waiting ("2") are
						// handed back to ChatStatusService with their stored time.
						if(isSuccess == null){
							isSuccess = CHAT_SEND_FAIL;
						}
						
						if(CHAT_SEND_WAIT.equals(isSuccess)){
							ChatStatusService.addCheckMessageId(messageId,time);
						}
						
						info.setSendStatus(isSuccess);
						rows.add(info);
		
						cursor.moveToNext();
		
					}
					cursor.close();
					db.close();
				} catch (Exception e) {
				}
				
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Rebuilt only on the main thread, so the handlers never see half-filled
						// lists.
						sourceClear();
						for (ChatInfo info : rows) {
							addSource(dbSource, info);
						}
						initItemData();
						chadapter.updateUI(itemList);
						chatlist.setSelection(chatlist.getCount() - 1);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (chatFriend == DELETE_FRIEND) {
			chatFriend=0;
			Intent mIntent = new Intent("com.sf.sfshare.delFriends");
			mIntent.putExtra("userId", friendinfo.getUserid());
			sendBroadcast(mIntent);
			finish();
		}else if (chatFriend == DELETE_CHAT) {
			chatFriend=0;
			readHistoryMessage();
		}
	}



	@Override
	protected void onDestroy() {
		MyContents.CURRENT_CHATUSERNAME="";
		unregisterReceiver(mBroadcastReceiver);
		myusername = null;
		hisusername = null;
		super.onDestroy();
	}




}
