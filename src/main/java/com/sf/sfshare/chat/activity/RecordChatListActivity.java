/*
 * Shows the user's chat records as a list filled from SocialService's cached chat-record data, and
 * lets rows be deleted or moved to the top. The adapter gets the private handler and asks for a
 * delete with message 0, with the row index in arg1. Other code reaches the live screen through
 * the static mDataUpdeteHandler to reload the list or to move one friend to the top.
 */
package com.sf.sfshare.chat.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.adapter.ChatRecordAdapter;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;

public class RecordChatListActivity extends BaseActivity {
	
	private static final String TAG = "RecordChatListActivity";
    private ListView lViChatRecord;
    private ChatRecordAdapter chatRecordAdapter;
    
    private ArrayList<FriendinfoBean> chatRecordList;
    
    /**
     * Static so code outside this activity can post to it; it is null before initView and again
     * after onDestroy.
     */
    public static  DataUpdeteHandler mDataUpdeteHandler  = null;    
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
  
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Delete request, where arg1 is the list position of the record to remove.
			case 0:
				int indexChatR = msg.arg1;
				deleteChatRecord(indexChatR);
				break;
			default:
				break;
			}
		}
    };
    
    @SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler{
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		// Codes 120 and 2015 both end in a full reload from the cache, because
    		// setChatRecordData does not read msg.obj.
    		case 120 : 
				@SuppressWarnings("unchecked")
				ArrayList<FriendinfoBean> friendList = (ArrayList<FriendinfoBean>) msg.obj;
				setChatRecordData(friendList);
    		break;
    		case  127:
    			FriendinfoBean myFriendinfo = (FriendinfoBean) msg.obj;
    			againSortChatRecord(myFriendinfo);
    		break;
    		
    		case  2015:// 刷新数据
    			initData();
     		break;
    		}
    	}
    }
    
    /**
     * Removes the entry with the same user id and inserts the given object at position 0, so
     * records A, B, C given B's id become B, A, C. The loop breaks right after the change, so the
     * for-each never steps on after the removal. If no id matches, the list is unchanged but the
     * adapter is still refreshed.
     */
    public void againSortChatRecord(FriendinfoBean myFriendInfo){
    	for(FriendinfoBean dbFriendInfo:chatRecordList){
    		String userid = dbFriendInfo.getUserid();
    		if(userid.equals(myFriendInfo.getUserid())){
    			chatRecordList.remove(dbFriendInfo);
    			chatRecordList.add(0, myFriendInfo);
    			break;
    		}
    	}
    	chatRecordAdapter.dataChange();
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social_chat_record);
		initView();
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "...onActivityResult requestCode=" + requestCode);
	}

	@Override
	protected void initTitleStr(){
		TextView titleView = (TextView)findViewById(R.id.title_tv);
		if(titleView != null){
			titleView.setText("聊天记录");	
		}
	}
	
	private void initView() {
		initTitleStr();
		lViChatRecord = (ListView) findViewById(R.id.lViChatRecord);
		mDataUpdeteHandler = new DataUpdeteHandler();
	}
	
	private void setChatRecordData(ArrayList<FriendinfoBean> friendList) {
		initData();
	}
	
	/**
	 * The first call that finds cache data creates and attaches the adapter, and later calls hand
	 * the new list to it. A null cache leaves the screen as it was.
	 */
	private void initData(){
			chatRecordList = SocialService.giveChatRecordCacheData();
		if(chatRecordList != null){
			if(chatRecordAdapter == null){
				chatRecordAdapter = new ChatRecordAdapter(this, chatRecordList, handler);
				lViChatRecord.setAdapter(chatRecordAdapter);
			}else {
				chatRecordAdapter.dataChange(chatRecordList);
			}
		}
	
	}
	
	public void deleteChatRecord(int index){
		if(chatRecordList != null){
			// Read before removal because its username is needed for the database delete.
			FriendinfoBean dFriendInfo = chatRecordList.get(index);
			doDeleteMessage(ServiceUtil.getUserInfo(this).getUserName(), dFriendInfo.getUsername());
			chatRecordList.remove(index);
			chatRecordAdapter.dataChange();
		}
	}

	public void doDeleteMessage(String myUserName,String otherUserName) {
		// Deletes the chat_history rows for this pair of users, then broadcasts an intent so the
		// chat settings screen can refresh.
		SQLUtil.delete(this, "chat_history", "my_username=? and other_username=?",
				new String[] { myUserName, ServiceUtil.getNameformUser(otherUserName) });
		//删除之后刷新聊天控制页面
		Intent deleteAll = new Intent("com.sf.sfshare.chatseting.deletehistory");  
		sendBroadcast(deleteAll);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cleared first so outside code stops reaching this finished activity through the static
		// field.
		mDataUpdeteHandler   = null;
		super.onDestroy();
	}
}
