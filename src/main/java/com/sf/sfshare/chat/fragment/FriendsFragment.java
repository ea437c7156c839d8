/*
 * Shows the signed-in user's friends as a list sorted by nickname letters, with a letter index
 * bar, a header for adding friends and seeing requests, and pull-to-refresh. Friend data arrives
 * through setFriendList; a worker thread works out each nickname's letters and sorts the list,
 * then the main-thread handler stores it, rebuilds the index tables and sends DATA_CHANGE. That
 * message pushes the list to SocialService's handler, refreshes the adapter and updates the
 * new-friend badge. Deleting runs from the handler's type 1 message through a confirm dialog and a
 * server request to local chat-history removal and a rebuild of the list.
 */
package com.sf.sfshare.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.ChineseCharToEn;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.activity.AddFriendActivity1;
import com.sf.sfshare.chat.activity.FriendRequestActivity1;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.adapter.SocialFriendsAdapter;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.LetterView;
import com.sf.sfshare.parse.RemoveMsgBySubParser;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The adapter receives mHandler, so it can send the type 1 delete message with the row index in
 * arg1.
 */
public class FriendsFragment extends Fragment {
	
	/**数据更新*/
	private static final int DATA_CHANGE = 0;
	
	private View mParent;
	private FragmentActivity mActivity;
	//新的朋友
	public static final int NEW_FRIEND_TYPE_ADD = 150;
	private List<FriendinfoBean> friendList;
	private SocialFriendsAdapter friendsAdapter;
	private ListView lViFriends;
	
	private TextView txtNewFriendCount;
	
	/**
	 * Index bar positions map onto this string by character index: 0 is the arrow, 1 the star,
	 * then "a" is 2, "b" 3, "c" 4, and so on.
	 */
	private String alphabet = "↑☆abcdefghijklmnopqrstuvwxyz#";
	/**
	 * First list position of each distinct leading letter; dealData refills this object in place,
	 * so the object handed to the adapter stays the one that changes.
	 */
	private List<Integer> letterPositionList = new ArrayList<Integer>();
	/**
	 * Maps an alphabet index to the first list position whose nickname starts with that letter; a
	 * letter missing from alphabet is stored under -1.
	 */
	private Map<Integer, Integer> letterMap = new HashMap<Integer, Integer>();
	//字母显示
	private LetterView letterView;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Also reached synchronously through dispatchMessage after a rebuild, so the
				// service and the adapter see the new list before the runnable returns.
				case DATA_CHANGE:
					Message message = new Message();
					// 通知服务好友列表已变化
					message.what = SocialService.UPDATE_FRIENDS_CACHE_DATA;
					message.obj = friendList;
					if(SocialService.socialServiceHandler != null){
						SocialService.socialServiceHandler.sendMessage(message);
					}
					initData();
					if (txtNewFriendCount != null) {
						int newFriendCount = SocialService.getmSocialStatusInfo()
								.getNewFriendCount();
						SocialMainActivity.setNewMsgWarnControlStyle(txtNewFriendCount, newFriendCount);
					}
					break;

				case 1:
					int indexFriend = msg.arg1;
					deleteFriend(indexFriend);
					break;

				default:
					break;
			}
		}
	};
	
	/**
	 * The toast is skipped for index 0, the arrow; the list only jumps when some friend starts
	 * with the touched letter.
	 */
	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
		@Override
		public void onLetterChange(int index) {
			if (index > 0) {
				tvToast.setText("" + alphabet.toUpperCase(Locale.ENGLISH).charAt(index));
				toast.show();
			}

			if (letterMap.containsKey(index)) {
				index = letterMap.get(index);
				// Guards against a stale map after the list shrank.
				if (index >= 0 && index < friendList.size()) {
					lViFriends.setSelection(index);
				}
			}
		}
	};
	
	private Toast toast;
	private TextView tvToast;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * 设置朋友列表
	 * @param dataList
	 */
	public void setFriendList(List<FriendinfoBean> dataList){
		// The list is copied so sorting on the worker thread never touches the caller's list or
		// the one the adapter is showing.
		final List<FriendinfoBean> newList = new ArrayList<FriendinfoBean>(dataList);
		new Thread(){
			public void run() {
				// An empty list changes nothing here, so the old friends stay on screen.
				if(newList.size()>0){
					ChineseCharToEn cte = new ChineseCharToEn();
					for(FriendinfoBean friendInfoBean : newList){
						String nickLetter = cte.getAllFirstLetter(friendInfoBean.getNickname());
						friendInfoBean.setNickLetter(nickLetter);
						if (nickLetter != null && nickLetter.length() > 0) {
							String nickLetterFirst = ChineseCharToEn.changeLetter(nickLetter.substring(0, 1));
							friendInfoBean.setNickLetterFirst(nickLetterFirst);
						} else {
							friendInfoBean.setNickLetterFirst(nickLetter);
						}
					}
					// A failed sort or index rebuild is dropped and the unsorted or stale data is
					// still shown.
					try {
						sortLitter(newList);
					} catch (Exception e) {
					}
					// Only the main thread assigns friendList and rebuilds the index, so the UI
					// never reads a half-built list.
					mHandler.post(new Runnable() {
						public void run() {
							friendList = newList;
							try {
								dealData(friendList);
							} catch (Exception e) {
							}
							Message msg = new Message();
							msg.what = DATA_CHANGE;
							mHandler.dispatchMessage(msg);
						}
					});
				}
			};
		}.start();
		
	}
	
	/**
	 * 删除朋友
	 * 
	 * @param indexItem :当前item
	 */
	public void deleteFriend(int indexItem) {
		showFriendDeleteDialog(mActivity, indexItem);
	}
	
	/**
	 * 设置朋友列表
	 * @param index
	 */
	public void setFriendList(final int index){
		if(friendList != null){
			friendList.remove(index);
			final List<FriendinfoBean> newList = new ArrayList<FriendinfoBean>(friendList);
			new Thread(){
				public void run() {
					if(newList.size()>0){
						ChineseCharToEn cte = new ChineseCharToEn();
						for(FriendinfoBean friendInfoBean : newList){
							String nickLetter = cte.getAllFirstLetter(friendInfoBean.getNickname());
							String nickLetterFirst = nickLetter;
							if (nickLetter != null && nickLetter.length() > 0) {
								nickLetterFirst = ChineseCharToEn.changeLetter(nickLetter.substring(0, 1));
							}
							friendInfoBean.setNickLetter(nickLetter);
							friendInfoBean.setNickLetterFirst(nickLetterFirst);
						}
						sortLitter(newList);
						mHandler.post(new Runnable() {
							public void run() {
								friendList = newList;
								dealData(friendList);
								Message msg = new Message();
								msg.what = DATA_CHANGE;
								mHandler.dispatchMessage(msg);
							}
						});
					} else {
						mHandler.sendEmptyMessage(DATA_CHANGE);
					}
				};
			}.start();
		}
	}
	
	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.social_friends, container, false);
		return view;
	}

	/**
	 * initView runs before initData because initData sets the adapter on the ListView that
	 * initView looks up. initToast must run before the index bar is touched, since its listener
	 * uses toast and tvToast.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mParent = getView();
		mActivity = getActivity();
		
		initView();
		initData();
		initToast();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		swipeLayout = (SwipeRefreshLayout)mParent.findViewById(R.id.swipe_refresh);
        swipeLayout.setOnRefreshListener (new  SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
            	Message message = new Message();
				// 请求服务重新获取好友列表
				message.what = SocialService.REQUEST_FRIENDS_DATA;
				if(SocialService.socialServiceHandler != null){
					SocialService.socialServiceHandler.sendMessage(message);
				}
                // The spinner is hidden after 1000 ms whether or not the service has answered.
                new  Handler().postDelayed( new  Runnable(){
                    public  void  run() {
                    	swipeLayout.setRefreshing(false);
                    }
                }, 1000 );
            }
        });
        swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2, R.color.holo_red_light3, R.color.holo_red_light4);
		letterView = (LetterView) mParent.findViewById(R.id.letterView);
		letterView.setOnLetterChangeListener(letterChangeListener);

		lViFriends = (ListView) mParent.findViewById(R.id.lViFriends);
		
		View headView = LayoutInflater.from(mActivity).inflate(R.layout.social_friends_top, null);
		final RelativeLayout layoutAddFriend = (RelativeLayout) headView.findViewById(R.id.layoutAddFriend);
		final RelativeLayout layoutNewFriend = (RelativeLayout) headView.findViewById(R.id.layoutNewFriend);
		txtNewFriendCount = (TextView) headView.findViewById(R.id.txtNewFriendCount);
		
		int newFriendCount = SocialService.getmSocialStatusInfo()
				.getNewFriendCount();
		SocialMainActivity.setNewMsgWarnControlStyle(txtNewFriendCount, newFriendCount);
		
		layoutAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, AddFriendActivity1.class);
				startActivity(intent);
			}
		});

		layoutNewFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, FriendRequestActivity1.class);
				startActivityForResult(intent, NEW_FRIEND_TYPE_ADD);
			}
		});

		lViFriends.addHeaderView(headView);
	}
	
	/**
	 * Does nothing until both the list and the activity exist, so data set before
	 * onActivityCreated is shown by the call made there.
	 */
	private void initData(){
		if(friendList!=null&&mActivity!=null)
		{
			if (friendsAdapter == null) {
				friendsAdapter = new SocialFriendsAdapter(mActivity, friendList, letterPositionList, mHandler);
			} else {
				friendsAdapter.dataChange(friendList);
			}

			lViFriends.setAdapter(friendsAdapter);
		}
	}
	
	private void initToast() {
		toast = new Toast(mActivity);
		toast.setDuration(Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.toast_custom, null);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		tvToast = (TextView) view.findViewById(R.id.tvToast);
	}
	
	
	/**
	 *冒泡排序
	 * @param list
	 * @return
	 */
	public static List<FriendinfoBean> sortLitter(List<FriendinfoBean> list){
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = 1; j < list.size() - i; j++) {
				//第一个参数大于第二个参数
				if (compairByName(list.get(j - 1).getNickLetter(), list.get(j).getNickLetter()) > 0) {
					FriendinfoBean temp;
					temp = list.get(j - 1);
					list.set(j - 1,list.get(j));
					list.set(j, temp);
				}
			}
		}
		return list;
	}
	
	/**
	 * 按首字母排序
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static int compairByName(String str1, String str2) {
		int flag = 0;
		// 当str1、str2当中任何一个为null进行相应处理,认为s1与s2相等
		if (null != str1 && null != str2) {
			Collator com = Collator.getInstance(java.util.Locale.CHINA);
			flag = com.compare(str1, str2);
		}
		return flag;
	}
	
	
	
	
	/**
	 * 处理索引栏数据
	 * @param contactList
	 */
	public void dealData(List<FriendinfoBean> contactList) {
		letterMap.clear();
		letterPositionList.clear();
		List<String> letterList = new ArrayList<String>();
		for (int i = 0; i < contactList.size(); i++) {
			String letterF = "";
			String nickLetter = contactList.get(i).getNickLetter();
			// A null or empty nick letter keeps letterF empty.
			if(nickLetter != null && nickLetter.length() > 0){
				letterF = contactList.get(i).getNickLetter().substring(0, 1);
			}
			if (!letterList.contains(letterF)) {
				letterList.add(letterF);
				int index = this.alphabet.indexOf(letterF);
				letterPositionList.add(i);
				if (!letterMap.containsKey(index)) {
					letterMap.put(index, i);
				}
			}
		}
	}
	
	/**
	 * 删除朋友实现
	 * @param indexItem 当前item
	 */
	private void deleteFriendExecute(int indexItem){
		FriendinfoBean dFriendInfo = this.friendList.get(indexItem);
		doDeleteFriend(dFriendInfo.getUserid(),dFriendInfo.getUsername(),indexItem);
	}

	/**
	 * On success the local chat history with that user is deleted and the row removed through
	 * setFriendList(int); on failure ServiceUtil.doFail handles the status and message.
	 */
	private void doDeleteFriend(String firendId,final String userName,final int indexItem) {
			RequestObject deleteRequest = new RequestObject(new RemoveMsgBySubParser()) {
				@Override
				public void sucess(ResultData data) {
					doDeleteMessage(ServiceUtil.getUserInfo(mActivity).getUserName(),
							userName);
					setFriendList(indexItem);
				}

				@Override
				public void Fail(int status, String msg) {
					ServiceUtil.doFail(status, msg, mActivity);

				}

			};

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ticket", ServiceUtil.getTicket(mActivity));
			map.put("userId", ServiceUtil.getUserId(mActivity));
			map.put("friendUserId", firendId);

			DataRequestControl.getInstance().requestData(
					deleteRequest,
					"deleteFriend",
					"https://www.social-app.example/service/deleteFriend",
					DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity, false),
					map);
	}
	
	/**
	 * Deletes the stored chat rows between the two users, then broadcasts so other screens can
	 * drop their copy of that history.
	 */
	public void doDeleteMessage(String myUserName, String otherUserName) {

		SQLUtil.delete(mActivity, "chat_history",
				"my_username=? and other_username=?", new String[] {
						myUserName, ServiceUtil.getNameformUser(otherUserName) });
		mActivity.sendBroadcast(new Intent("com.sf.sfshare.chatseting.deletehistory"));

	}

	/**
	 * Cancel only closes the dialog; Delete starts the server request and closes the dialog
	 * without waiting for its result.
	 */
	public void showFriendDeleteDialog(Context context, final int indexItem) {
		final Dialog loadingDialog = new Dialog(context,
				R.style.finish_dialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_social_delete, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadingDialog.cancel();

			}
		});
		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteFriendExecute(indexItem);
				loadingDialog.cancel();

			}
		});
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
	}
	
	
	
	
}
