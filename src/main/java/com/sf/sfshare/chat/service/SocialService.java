package com.sf.sfshare.chat.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.MessagesDetailInfo;
import com.sf.sfshare.bean.UnreadMessagesBean;
import com.sf.sfshare.bean.UnreadMessagesInfo;
import com.sf.sfshare.chat.activity.RecordChatListActivity;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.bean.SocialStatusInfo;
import com.sf.sfshare.chat.fragment.MessagesRecordFragment;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.FriendListParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.xmpp.ServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialService extends Service {

    private final static String TAG = SocialService.class.getName();
    
    public final static int REQUEST_FRIENDS_DATA = 2010;//请求好友数据
    public final static int UPDATE_FRIENDS_CACHE_DATA = 2011;//更新好友缓存数据
    public final static int UPDATE_CHAT_RECORD_CACHE_DATA = 2012;//更新聊天数据:聊天记录变化时
    public final static int UPDATE_CIRCLE_CACHE_DATA = 2013;//更新朋友圈提醒数据
    public final static int UPDATE_SOCIAL_STATUS_CACHE_DATA = 2014;//社交状态变化后通知更新缓存数据
    public final static int CHAT_RECORD_DATA_UPDATE = 2015;//聊天记录列表数据变化
    public final static int SOCIAL_ALL_DATA_UPDATE = 2016;//更新缓存数据       
    public final static int NEW_CHAT_AGAIN_STATISTIC = 2017;//重新统计聊天新消息
    public final static int MESSAGE_RECORD_DATA_UPDATE = 2018;//消息列表数据变化
    public final static int SOCIAL_ALL_DATA_GET = 2019;//获取缓存数据   
    public final static int PUBLIC_RECORD_DATA_UPDATE = 2020;//公众号聊天数据变化   
    public final static int MESSAGE_LIST_DATA_AGAIN_SORT = 2021;//消息列表重新排序  
    public final static int CHAT_RECORD_DATA_UPDATE_SEND = 20151;//聊天记录列表数据变化--发送
    
    public final static int FRIENDLIST_LOAD_SUCESS = 110;//请求好友数据完成
    public final static int FRIENDLIST_LOAD_FAIL = 111;//请求好友数据失败
    public final static int CHAT_RECORD_LOAD_SUCESS = 120;//聊天记录数据加载完成    
    
    private static SocialStatusInfo mSocialStatusInfo;	
    public static SocialStatusInfo getmSocialStatusInfo() {
		if(mSocialStatusInfo==null){
			mSocialStatusInfo = new SocialStatusInfo();
		}
		return mSocialStatusInfo;
	}
    
    private final static int Social_StatusInfo_Id = 4370;//社交状态数据    
    private final static int Social_ChatRecord_Id = 4371;//聊天记录数据
    private final static int Social_Friends_Id = 4115;//好友列表数据
    private final static int Social_Messages_Id = 4373;//消息列表数据  
    
    private static ArrayList<FriendinfoBean> friendList = new ArrayList<FriendinfoBean>();//好友列表
    private static List<FriendinfoBean> chatRecordList = Collections.synchronizedList(new ArrayList<FriendinfoBean>());//聊天列表
    private static List<UnreadMessagesInfo> messageRecordList = Collections.synchronizedList(new ArrayList<UnreadMessagesInfo>());//消息列表
    
    
    public static SocialService mSocialService = null ;
    
    public static FriendinfoBean circleNewFriendinfo = null;
    public static ArrayList<String> circleNewPraiseIds = new ArrayList<String>();
    public static ArrayList<String> circleNewCommentIds = new ArrayList<String>();
    private static int circleFollowCount = 0;//圈子新粉丝数

    public ArrayList<String> getCircleNewPraiseIds() {
        return circleNewPraiseIds;
    }

    public void setCircleNewPraiseIds(ArrayList<String> ids) {
        circleNewPraiseIds = ids;
    }

    public ArrayList<String> getCircleNewCommentIds() {
        return circleNewCommentIds;
    }

    public void setCircleNewCommentIds(ArrayList<String> ids) {
        circleNewCommentIds = ids;
    }

    public int getCircleFollowCount() {
        return circleFollowCount;
    }

    public void resetCircleFollowCount(int count) {
        circleFollowCount = count;
    }
    
    public static SocialService getInstance(Context context){
    	if(mSocialService==null)
    	{   		
    		mSocialService = new SocialService();    		 		
    	}    	
    	return mSocialService;
    }
  
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    private DataCacheHandler dataCacheHandler;
    
    Context context = null;
    
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        context = this;
        mSocialService = this;
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
    	super.onStart(intent, startId);
        initData();
    }

    private void initData(){
        socialServiceHandler = new SocialServiceHandler();
        dataCacheHandler = new DataCacheHandler(this);
        
        getSocialStatusInfoCacheData();
        getFriendsCacheData();
        getChatRecordCacheData();
        getMessageListCacheData();
        if (mSocialStatusInfo == null) {
			mSocialStatusInfo = new SocialStatusInfo();
		}
        registerBoradcastReceiver();
        
        //启动消息接收service
        startService(new Intent(SocialService.this, ChatReceiverService.class));  
        
        //用户已登录时，启动推送服务
        if(ServiceUtil.isLoaded(this)){
        	ServiceManager.getInstance(this).startService();
        }
        readDeploy();
    }
    
    /**
     * 获取好友列表缓存数据
     */
    private void getFriendsCacheData(){
    	DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(Social_Friends_Id);
    	try{
    		ResultData data =(ResultData)cacheDataInfo.getDataObj();		
    		if(data!=null){
    			friendsDataLoad(data);
        		deliverDataToSocialMain(FRIENDLIST_LOAD_SUCESS, data);
        		
        		String tm = cacheDataInfo.getTm();
                long interval = 0;
                try {
                    long lastTime = Long.parseLong(tm);
                    Date date = new Date();
                    long curTime = date.getTime();
                    interval = curTime - lastTime;
                } catch (Exception e) {
                    Log.v(TAG, ".......getCacheData() Exception=" + e);
                }
                long mins = interval / (1000 * 60);
                if (mins > 60) {
                    requestFriendListData();
                }  
    		}else{
    			requestFriendListData();
    		}
    	}catch(Exception e){
    		Log.v(TAG, ".......getCacheData() Exception=" + e);
    	}  	
    }
    
    /**
     * 设置好友列表缓存数据
     */
    private void setFriendsCacheData(){
    	if(friendList!=null){
    		FriendListData data = new FriendListData();
    		data.setFriendinfolist(friendList);
    		int newFriendCount = getmSocialStatusInfo().getNewFriendCount();
    		data.setApplicationCount(newFriendCount);
    		dataCacheHandler.updateCacheData(Social_Friends_Id, data);
    	}
    }
    
    
    /**
     *获取社交状态缓存数据
     */
	private void getSocialStatusInfoCacheData(){
    	if(mSocialStatusInfo==null){
        	DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(Social_StatusInfo_Id);	
        	try{
        		SocialStatusInfo data = (SocialStatusInfo)cacheDataInfo.getDataObj();
    			if(data!=null){
    				mSocialStatusInfo = data;
    			}else{
    				mSocialStatusInfo = new SocialStatusInfo();
    			}    		
        	}catch(Exception e){
        		Log.v(TAG, ".......getSocialStatusInfoCacheData() Exception=" + e);
        		mSocialStatusInfo = new SocialStatusInfo();
        	}    	
    	}  	
    }
    
    /**
     * 设置社交状态缓存数据
     */
    private void setSocialStatusInfoCacheData(){
    	if(mSocialStatusInfo!=null){
    		dataCacheHandler.updateCacheData(Social_StatusInfo_Id, mSocialStatusInfo);
    	}
    }
    
    /**
     * 获取聊天记录缓存数据
     */
    private void getChatRecordCacheData(){
    	DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(Social_ChatRecord_Id);
    	try{
    		ResultData data =(ResultData)cacheDataInfo.getDataObj();		
    		if(data!=null){
    			chatRecordDataLoad(data);  		
    		}else{
    			FriendListData mFriendListData = new FriendListData();
    	        ArrayList<FriendinfoBean> friendList = new ArrayList<FriendinfoBean>();
    	        mFriendListData.setFriendinfolist(friendList);
    			chatRecordDataLoad(mFriendListData);
    		}
    	}catch(Exception e){
    		Log.v(TAG, ".......getChatRecordCacheData() Exception=" + e);
    	}  	
    }
    
    /**
     * 设置聊天记录缓存数据
     */
    private void setChatRecordCacheData(){
    	if(chatRecordList!=null){
    		FriendListData data = new FriendListData();
    		data.setFriendinfolist(chatRecordList);
    		dataCacheHandler.updateCacheData(Social_ChatRecord_Id, data);
    	}
    }
    
    /**
     * 获取消息列表缓存数据
     */
    private void getMessageListCacheData(){
    	DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(Social_Messages_Id);
    	try{
    		ResultData data =(ResultData)cacheDataInfo.getDataObj();		
    		if(data!=null){
    			messageRecordDataLoad(data);  		
    		}
    	}catch(Exception e){
    		Log.v(TAG, ".......getMessageListCacheData() Exception=" + e);
    	}  	
    }
    
    /**
     * 设置消息列表缓存数据
     */
    private void setMessageListCacheData(){
    	if(messageRecordList!=null){
    		UnreadMessagesBean unreadMessagesBean = new UnreadMessagesBean();
    		unreadMessagesBean.setUnreadMessagesList(messageRecordList);
    		dataCacheHandler.updateCacheData(Social_Messages_Id, unreadMessagesBean);
    	}
    }

    /**
     * 请求好友列表数据
     */
    private void requestFriendListData() {
        RequestObject object = new RequestObject(new FriendListParse()) {
            @Override
            public void sucess(ResultData result) {
            	Log.v(TAG, ".......requestFriendListData() result=" + result);
                friendsDataLoad(result);               
                deliverDataToSocialMain(FRIENDLIST_LOAD_SUCESS, result);
            }

            @Override
            public void Fail(int failCode, String failInfo) {
            	Log.v(TAG, ".......requestFriendListData()  Fail=" + failCode);
            	deliverDataToSocialMain(FRIENDLIST_LOAD_FAIL, null);
            }
        };
        HashMap<String, String> urlMap = new HashMap<String, String>();
        urlMap.put("ticket", ServiceUtil.getTicket(this));
        urlMap.put("userId", ServiceUtil.getUserId(this));
        urlMap.put("sPage", String.valueOf(1));
        urlMap.put("pageSize", String.valueOf(500));

        DataRequestControl.getInstance().requestData(object, "fridenListRequest", "https://www.share-app.example/service/getFriends", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), urlMap);
    }
    
    /**
     * 处理好友列表数据
     * @param result
     */
    private void friendsDataLoad(ResultData result){
        FriendListData data = (FriendListData) result;
        
        //更新好友请求提醒数
        resetNewFriendCount(0);
        updateNewFriendCount((data.getApplicationCount()));
        //更新提醒总数
        updateNewNoticeSumCount((data.getApplicationCount()));
        notifyUpdateNewMsg(context, "friend");
        
        if (data != null && data.getFriendinfolist().size() > 0) {
        	friendList = new ArrayList<FriendinfoBean>();
            friendList.addAll(data.getFriendinfolist());            
            notifyChatRecUpdateData();
        }                
    }
    
    /**
     * 处理聊天记录数据
     * @param result
     */
    private void chatRecordDataLoad(ResultData result){
    	FriendListData data = (FriendListData) result;
        if (data != null && data.getFriendinfolist().size() > 0) {
        	chatRecordList = new ArrayList<FriendinfoBean>();
            chatRecordList.addAll(data.getFriendinfolist());        
        }
        deliverDataToSocialMain(CHAT_RECORD_LOAD_SUCESS, chatRecordList);
    }
    
    /**
     * 获取聊天记录数据
     * @return
     */
    public static ArrayList<FriendinfoBean> giveChatRecordCacheData(){
    	ArrayList<FriendinfoBean> chatRecordData = new ArrayList<FriendinfoBean>();
    	for(FriendinfoBean mFriendinfoBean : chatRecordList){
    		if("0".equals(mFriendinfoBean.getSymbol())){
    			chatRecordData.add(mFriendinfoBean);
    		}   		
    	}
    	return chatRecordData;
    }
    
    /**
     * 获取公众号
     * @return
     */
    public static FriendinfoBean getPublicInfo(){   	
    	for(FriendinfoBean mFriendinfoBean : friendList){
    		if("1".equals(mFriendinfoBean.getSymbol())){
    			return mFriendinfoBean;
    		}   		
    	}
    	return null;
    }
       
    /**
     * 处理消息列表数据
     * @param result
     */
    private void messageRecordDataLoad(ResultData result){
    	UnreadMessagesBean data =(UnreadMessagesBean)result;
        if (data != null && data.getUnreadMessagesList().size() > 0) {
        	messageRecordList.clear();
        	messageRecordList.addAll(data.getUnreadMessagesList());        
        }
    }
    
    /**
     * 获取消息列表数据数据
     * @return
     */
    public static List<UnreadMessagesInfo> giveMessageRecordCacheData(){
    	return messageRecordList;
    }
   
    /**
     * 处理消息到聊天界面
     * @param type
     * @param result
     */
    public static void  deliverDataToSocialMain(final int type,Object result){
    	Message msg = new Message();
        msg.what = type;
        msg.obj = result;    
        if (SocialMainActivity.mDataUpdeteHandler != null) {
            SocialMainActivity.mDataUpdeteHandler.sendMessage(msg);
        }
    }
    
    private void deliverDateToREcordChatListAct(final int type) {
    	Message msg = new Message();
        msg.what = type;
        if (RecordChatListActivity.mDataUpdeteHandler != null) {
        	RecordChatListActivity.mDataUpdeteHandler.sendMessage(msg);
        }
    }
      
    /**
     * 白字和圈子系统消息处理
     * @param bundle
     */
    private void systemMsgHandler(Bundle bundle) {
    	String msgType = bundle.getString("msgType");
        String msgId = bundle.getString("msgId");
        String msgContent;
        if("SNAPSHOT".equals(msgType)){
        	updateNewCircleCount(1);
        	updateNewNoticeSumCount(1);
        	notifyUpdateNewMsg(context, "circle");         				          
            deliverDataToSocialMain(1299, null);
        }else if("SSPRAISE".equals(msgType) || "SSCOMMENT".equals(msgType)){
        	msgContent = bundle.getString("content");
        	try {
				JSONObject jsonObject = new JSONObject(msgContent);
				String sendUserId = jsonObject.getString("checkId");
				String circleNewId = jsonObject.getString("id");
				if("SSPRAISE".equals(msgType)){
					if(circleNewPraiseIds!=null){
						circleNewPraiseIds.add(circleNewId);
					}else{
						circleNewPraiseIds = new ArrayList<String>();
						circleNewPraiseIds.add(circleNewId);
					}					
				}else if("SSCOMMENT".equals(msgType)){
					if(circleNewCommentIds!=null){
						circleNewCommentIds.add(circleNewId);
					}else{
						circleNewCommentIds = new ArrayList<String>();
						circleNewCommentIds.add(circleNewId);
					}					
				}			
				circleNewFriendinfo = getFriendInfo(sendUserId);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}  
        	
        	updateNewCircleCount(1);
        	updateNewNoticeSumCount(1);
        	notifyUpdateNewMsg(context, "circle"); 				         						          
            deliverDataToSocialMain(1299, null);
        }else if("AND_FRIEND".equals(msgType)){
        	updateNewFriendCount(1);
        	updateNewNoticeSumCount(1);
        	notifyUpdateNewMsg(context, "friend");
            deliverDataToSocialMain(1299, null);
        }else if("MSG".equals(msgType)){
        	msgContent = bundle.getString("content");
        	notifyUpdateNewMessage(msgContent);
        	updateNewMessageCount(1);
            updateNewNoticeSumCount(1);
            notifyUpdateNewMsg(context, "letter");
        }   	
    }
    
    /**
     * 通过好友检查Id获取好友信息
     * @param sendUserId
     * @return
     */
    private FriendinfoBean getFriendInfo(String sendUserId) {
    	for (FriendinfoBean friendinfo : friendList) {
			String friendCheckId = friendinfo.getCheckId();
			if (null != friendCheckId && friendCheckId.equals(sendUserId)) {
				return friendinfo;
			}
		}   	
        return null;
    }
    
    /**
     * 发送通知更新缓存的聊天记录
     */
    private void notifyChatRecUpdateData() {
    	Message msg = new Message();
        msg.what = ChatReceiverService.FIRENDLIST_UPDATE_CACHE;
        msg.obj = friendList;
        if (ChatReceiverService.chatReceiverHandler != null) {
        	ChatReceiverService.chatReceiverHandler.sendMessage(msg);
        }
    }
    
    /**
     * 更新聊天记录新消息统计
     * @param newCount
     */
    private void updateNewMsgCount(int newCount) {
 	    getmSocialStatusInfo().setNewMsgCount(newCount);       
    }
    
    /**
     * 更新圈子新消息统计
     * @param newCount
     */
    private void updateNewCircleCount(int newCount) {
    	int lastCount = getmSocialStatusInfo().getNewCircleCount();
    	getmSocialStatusInfo().setNewCircleCount(lastCount+newCount);       
    }
    
    /**
     * 更新好友新消息统计
     * @param newCount
     */
    private void updateNewFriendCount(int newCount) {
    	int lastCount = getmSocialStatusInfo().getNewFriendCount();
    	getmSocialStatusInfo().setNewFriendCount(lastCount+newCount);      
    }
    
    /**
     * 重置好友新消息统计
     * @param newCount
     */
    private void resetNewFriendCount(int newCount) {
    	getmSocialStatusInfo().setNewFriendCount(newCount);      
    }
    
    /**
     * 更新消息新消息统计
     * @param newCount
     */
    private void updateNewMessageCount(int newCount) {
    	int lastCount = getmSocialStatusInfo().getNewLetterCount();
    	getmSocialStatusInfo().setNewLetterCount(lastCount+newCount);       
    }
    
    /**
     * 重置圈子新消息统计
     * @param newCount
     */
    public static void resetNewCircleCount(int newCount) {
    	getmSocialStatusInfo().setNewCircleCount(newCount);       
    }
    
    /**
     * 重置消息新消息统计
     * @param newCount
     */
    public static void resetNewMessageCount(int newCount) {
    	getmSocialStatusInfo().setNewLetterCount(newCount);       
    }
    
    /**
     * 新消息提醒通知更新
     */
    public static void updateNewNoticeSumCount(int newCount) {
    	int lastCount = getmSocialStatusInfo().getNewNoticeSumCount();
    	getmSocialStatusInfo().setNewNoticeSumCount(lastCount+newCount);       
    }
    
    /**
     * 新消息提醒通知重置
     */
    public static void resetNewNoticeSumCount(int newCount) {
    	getmSocialStatusInfo().setNewNoticeSumCount(newCount);      
    }
   
    /**
     * 统计各个聊天对象新消息的总和
     */
    private void statisticNewChatCount(){
    	new Thread(){		
			@Override
			public void run() {
				try{
					int newMsgCount = 0;
			    	for(FriendinfoBean mFriendinfo : chatRecordList){
			    		if("0".equals(mFriendinfo.getSymbol())){
			    			int itemNew = mFriendinfo.getNewMsgCount();
					    	newMsgCount += itemNew;
			    		}
			    	}
			    	updateNewMsgCount(newMsgCount);
			    	deliverDataToSocialMain(1299, null);
				}catch(Exception e){					
				}		
			}    		
    	}.start();
    }
    
    /**
     * 发送聊天消息通知
     */
	public static void notifyUpdateNewMsg(Context con, String type) {
    	Intent intent = new Intent();
		intent.setAction("com.sf.sfshare.update.newSystemMsg");
		intent.putExtra("msgType", type);
		con.sendBroadcast(intent);
    }

	
	/**
	 * 聊天记录列表刷新:收到消息时
	 * @param recFriend
	 */
    private void chatRecordUpdateAgainSort(FriendinfoBean recFriend) {
        boolean insertSign = false;
    	for(FriendinfoBean dbFriendInfo : chatRecordList){
    		String userid = dbFriendInfo.getUserid();
    		if(userid.equals(recFriend.getUserid())){
    			int lastNewMsgCount = dbFriendInfo.getNewMsgCount();
    			FriendinfoBean temp = (FriendinfoBean) recFriend.clone();
    			int newMsgSumCount = lastNewMsgCount + temp.getNewMsgCount();
    			temp.setNewMsgCount(newMsgSumCount);
    			chatRecordList.remove(dbFriendInfo);    												
				chatRecordList.add(0, temp);		
				insertSign = true;
    			break;     		
    		}
    	}
    	if(!insertSign){
    		FriendinfoBean temp = (FriendinfoBean) recFriend.clone();
			chatRecordList.add(0, temp);  
    	}
		deliverDataToSocialMain(CHAT_RECORD_LOAD_SUCESS, chatRecordList);									
    }
    

    /**
     * 消息列表刷新:收到消息时
     * @param content
     */
    private void notifyUpdateNewMessage(String content) {
        String subjectId = null;
        String msgId = null;
        String sendUserId = null;
        try {
			JSONObject jsonObject = new JSONObject(content);
			subjectId = jsonObject.getString("id");
			msgId = jsonObject.getString("msgId");
			sendUserId = jsonObject.getString("sendUserId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	boolean beStatus = false;    	
    	for(UnreadMessagesInfo mUnreadMessagesInfo : messageRecordList){
    		if(mUnreadMessagesInfo.getId().equals(subjectId)){
    			int lastUnreadCount = Integer.parseInt(mUnreadMessagesInfo.getUnReadCount());
    			mUnreadMessagesInfo.setUnReadCount(String.valueOf(lastUnreadCount+1));
    			messageRecordList.remove(mUnreadMessagesInfo);    												
    			messageRecordList.add(0, mUnreadMessagesInfo);		
    			beStatus = true;
    			break;     		
    		}
    	}
    	if(!beStatus){
    		//消息列表中不存在，刷新消息数据：故通知刷新数据
    		MessagesRecordFragment.refreshSign = true;
    	}
    	       
    	Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("subjectId", subjectId);
        bundle.putString("msgId", msgId);
        bundle.putString("sendUserId", sendUserId);
        bundle.putBoolean("beStatus", beStatus);
		msg.setData(bundle);
        msg.what = 1300;
        if (SocialMainActivity.mDataUpdeteHandler != null) {
            SocialMainActivity.mDataUpdeteHandler.sendMessage(msg);
        }  
        
        Intent intent = new Intent();
		intent.setAction("message_new_notify");
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("msgId", msgId);
		context.sendBroadcast(intent);
        
    	setMessageListCacheData();
    }
    
    /**
     * 点击消息条目，消息列表重新排序
     * @param lastMessagesDetailInfo
     */
    public void againSortMessageList(MessagesDetailInfo lastMessagesDetailInfo){ 	
    	try{
    		boolean beStatus = false;
        	for(UnreadMessagesInfo mUnreadMessagesInfo : messageRecordList){
        		if(mUnreadMessagesInfo.getId().equals(lastMessagesDetailInfo.getSubjectId())){
        			messageRecordList.remove(mUnreadMessagesInfo);  
        			mUnreadMessagesInfo.setLatestMessageCreateAt(lastMessagesDetailInfo.getCreateTm());
        			mUnreadMessagesInfo.setLastMsg(lastMessagesDetailInfo.getContent());
        			mUnreadMessagesInfo.setUnReadCount("0");
        			messageRecordList.add(0, mUnreadMessagesInfo);		
        			beStatus = true;
        			break;     		
        		}
        	}
        	
        	if(beStatus){
        		Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("beStatus", beStatus);
        		msg.setData(bundle);
                msg.what = 1300;
                if (SocialMainActivity.mDataUpdeteHandler != null) {
                    SocialMainActivity.mDataUpdeteHandler.sendMessage(msg);
                }  
            	setMessageListCacheData();
        	} 
       	
    	}catch(Exception e){
    		   		    
    	}
    }
    
    /**
     * 推送配置
     */
    private void readDeploy() {
		// get status of push switch.
		boolean switchStatus = AppConfig.getPushSwitchStatus(this);
		if (switchStatus)
			MyContents.PushData.pushSwitchStatus = 1;
		else
			MyContents.PushData.pushSwitchStatus = 0;

		// get status of push sound.
		boolean soundStatus = AppConfig.getPushSoundStatus(this);
		if (soundStatus)
			MyContents.PushData.pushSoundStatus = 1;
		else
			MyContents.PushData.pushSoundStatus = 0;

		// get status of push vibrate.
		boolean vibrateStatus = AppConfig.getPushVibrateStatus(this);
		if (vibrateStatus)
			MyContents.PushData.pushVibrateStatus = 1;
		else
			MyContents.PushData.pushVibrateStatus = 0;
	}
    
    @SuppressLint("HandlerLeak")
    public class SocialServiceHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case REQUEST_FRIENDS_DATA:
					requestFriendListData();
					break;
				case UPDATE_FRIENDS_CACHE_DATA:
					try{
						friendList = (ArrayList<FriendinfoBean>)msg.obj;
						setFriendsCacheData();//更新好友缓存数据
						notifyChatRecUpdateData();//通知更新聊天记录
					}catch(Exception e){
						
					}					
					break;
				case UPDATE_CHAT_RECORD_CACHE_DATA:
					setChatRecordCacheData();
					break;
				case UPDATE_SOCIAL_STATUS_CACHE_DATA:
					setSocialStatusInfoCacheData();
					break;
				case CHAT_RECORD_DATA_UPDATE:
					FriendinfoBean recFriend = (FriendinfoBean)msg.obj;
					//聊天记录列表刷新
			    	chatRecordUpdateAgainSort(recFriend);	
			    	//更新聊天记录缓存
			    	setChatRecordCacheData();
			    	//统计新消息
			    	statisticNewChatCount();
			    	//更新提醒总数
		            updateNewNoticeSumCount(1);
		           
		            deliverDateToREcordChatListAct(CHAT_RECORD_DATA_UPDATE);
		            notifyUpdateNewMsg(context, "chat"); 
			    	break;
				case CHAT_RECORD_DATA_UPDATE_SEND: //聊天记录列表自己发送的数据
					FriendinfoBean recFriend1 = (FriendinfoBean) msg.obj;
					// 聊天记录列表刷新
					chatRecordUpdateAgainSort(recFriend1);
					// 更新聊天记录缓存
					setChatRecordCacheData();
					break;
				case PUBLIC_RECORD_DATA_UPDATE:
					FriendinfoBean recFriend2 = (FriendinfoBean)msg.obj;		            	           
		            updateNewNoticeSumCount(1);		           
			    	setChatRecordCacheData();
			    	deliverDataToSocialMain(1302, recFriend2);	
			    	notifyUpdateNewMsg(context, "chat"); 
			    	break;
				case SOCIAL_ALL_DATA_UPDATE:
					setFriendsCacheData();
					setChatRecordCacheData();
					setSocialStatusInfoCacheData();
					break;
				case SocialService.SOCIAL_ALL_DATA_GET:
					getSocialStatusInfoCacheData();
			        getFriendsCacheData();
			        getChatRecordCacheData();
			        deliverDataToSocialMain(1299, null);	       
					break;
				case SocialService.NEW_CHAT_AGAIN_STATISTIC:
					statisticNewChatCount();
					break;
				case SocialService.MESSAGE_RECORD_DATA_UPDATE:
					messageRecordList = (List<UnreadMessagesInfo>)msg.obj;
					setMessageListCacheData();
					break;
				case SocialService.MESSAGE_LIST_DATA_AGAIN_SORT:
					MessagesDetailInfo lastMessagesDetailInfo = (MessagesDetailInfo)msg.obj;
					againSortMessageList(lastMessagesDetailInfo);
					break;
			}			
		}
    	
    }
    
    public static SocialServiceHandler socialServiceHandler = null;
    
    private BroadcastReceiver socialBroadcastReceiver = new BroadcastReceiver() {
        @Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(TAG
                    + "...onReceive()....action: " + action);
            if ("com.sf.sfshare.login".equals(action)
					|| "com.sf.sfshare.changeUser".equals(action)) {   
				Message msg = new Message();
				msg.what = SocialService.SOCIAL_ALL_DATA_GET;        				
    			myHandler.sendMessage(msg);											
            } else if("com.sf.sfshare.logout".equals(action)) {   				            											
            }else if("com.sf.sfshare.addFriends".equals(action) || "com.sf.sfshare.refreshFriends".equals(action)
            		|| "com.sf.sfshare.delFriends".equals(action)) {
            	Message msg = new Message();
				msg.what = SocialService.REQUEST_FRIENDS_DATA;      				
    			myHandler.sendMessage(msg);	
            } else if ("com.sf.sfshare.jpush.systemMsg".equals(action)) {           	
            	Log.v(TAG
                        + "...onReceive().... else action: " + action);
            	String msgType = intent.getStringExtra("msgType");
		        String msgId = intent.getStringExtra("msgId");
		        String msgContent = intent.getStringExtra("content");
	        	if(msgType==null||msgId==null){
	            	return;
	            }
	        	Message msg = new Message();
	        	msg.what = CHAT_NEW_SYSTEM_MSG;
	        	Bundle bundle = new Bundle();
	    		bundle.putString("msgType", msgType);
	    		bundle.putString("msgId", msgId);
	    		bundle.putString("content", msgContent);
				msg.setData(bundle);
				myHandler.sendMessage(msg);	                        
            } else if ("sfshare.chat.sendmsg.notify".equals(action)) {
            }
            else{
            	Log.v(TAG
                        + "...onReceive().... else action: " + action);
            }
        }
    };
    
    private final static int CHAT_NEW_SYSTEM_MSG = 2000;//新的系统消息通知
    
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();           
            switch (msg.what) {
            	case CHAT_NEW_SYSTEM_MSG:
                    systemMsgHandler(bundle);
                    break;
            	case SocialService.REQUEST_FRIENDS_DATA:
                    requestFriendListData();
                    break;              
            	case SOCIAL_ALL_DATA_GET :
            		getSocialStatusInfoCacheData();
			        getFriendsCacheData();
			        getChatRecordCacheData();
			        deliverDataToSocialMain(1299, null);	        	         		              
            	     break;
            }
        }
    };
    
    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {    	
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sf.sfshare.login");
        intentFilter.addAction("com.sf.sfshare.changeUser");
        intentFilter.addAction("com.sf.sfshare.logout");
        intentFilter.addAction("com.sf.sfshare.jpush.systemMsg");
        intentFilter.addAction("com.sf.sfshare.addFriends");
        intentFilter.addAction("com.sf.sfshare.refreshFriends");
        intentFilter.addAction("com.sf.sfshare.delFriends");
        intentFilter.addAction("sfshare.chat.sendMsg");       
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(socialBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(socialBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        unregisterReceiver(socialBroadcastReceiver); 
        stopService(new Intent(SocialService.this, ChatReceiverService.class));        
        super.onDestroy();
    }

}
