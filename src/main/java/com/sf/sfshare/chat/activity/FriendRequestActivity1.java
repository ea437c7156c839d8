/*
 * Lists pending friend applications page by page and reacts to accept and ignore results that the
 * adapter reports through the handler. doGetNewFriend posts the current page number. The success
 * callback replaces friendList for page 1 and appends for later pages, and the isgettingfriend
 * flag drops new requests while one is in flight. Scrolling to the bottom increments currentPage,
 * and an incoming chat broadcast resets it to 1. If an application was accepted, closing the
 * screen broadcasts the friends refresh action that FriendNewsActivity1 listens for. Helpers trim
 * user names, load an avatar from an XMPP vCard, and mark friends with new messages.
 */
package com.sf.sfshare.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.chat.adapter.FriendRequestAdapter1;
import com.sf.sfshare.parse.FriendRequestParse;
import com.sf.sfshare.util.ServiceUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.provider.VCardProvider;

public class FriendRequestActivity1 extends BaseActivity {
	/**
	 * Message codes that the adapter posts to the handler.
	 */
	public static final int MSG_DESTROY = 2;
	public static final int MSG_PASS_SUCCESS = 3;
	public static final int MSG_PASS_FAIL = 4;
	public static final int MSG_IGNORE_SUCCESS = 5;
	public static final int MSG_IGNORE_FAIL = 6;
	public static final int MSG_SHOW_DIALOG = 7;
	public static final int MSG_DISMISS_DIALOG = 8;
	public static final int MSG_PASS_WAIT = 16;
	private CustomListView friend_listView;
	private List<FriendinfoBean> friendList = new ArrayList<FriendinfoBean>();
	private FriendRequestAdapter1 friendAdapter;
	private Receiver mReceiver;
	private TextView nofriend_hint;
	private static final int PAGE_SIZE = 10;
	/**
	 * Set once an application is accepted; onDestroy reads it to decide whether to broadcast a
	 * refresh.
	 */
	private boolean updateDataSymbol = false;
	private LinearLayout wait_hint;
	/**
	 * Page number starting at 1, sent as sPage.
	 */
	private int currentPage = 1;
	private static final String FLAG_REQUESTFRIEND = "requestfriends";
	private final int CON_FAIL =0;
	private final int CON_SUESS = 1;
	/**
	 * True while a list request is in flight; both callbacks clear it.
	 */
	private boolean isgettingfriend = false;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case CON_FAIL:
				
				CommUtil.showToast(FriendRequestActivity1.this, getString(R.string.connect_fail_hint));
				wait_hint.setVisibility(View.GONE);
				break;
				
			case CON_SUESS:
				
				wait_hint.setVisibility(View.GONE);
				// The empty hint follows the list size after each update.
				if(friendList.size() > 0 ){
					nofriend_hint.setVisibility(View.GONE);
				}else{
					nofriend_hint.setVisibility(View.VISIBLE);
				}
				friendAdapter.notifyDataSetChanged();
				
				break;
			case MSG_PASS_SUCCESS:		
				wait_hint.setVisibility(View.GONE);
				dismissLoadingDialog();
				CommUtil.showToast(FriendRequestActivity1.this, getString(R.string.friend_pass_success));
				friendAdapter.notifyDataSetChanged();
				// Accepting an application changes the friend list elsewhere, so this is recorded
				// for the broadcast in onDestroy.
				updateDataSymbol = true;
				break;
			case MSG_PASS_FAIL:
				wait_hint.setVisibility(View.GONE);
				dismissLoadingDialog();
				CommUtil.showToast(FriendRequestActivity1.this, getString(R.string.friend_pass_fail));
				break;
			case MSG_DESTROY:
				finish();
				break;
			case MSG_SHOW_DIALOG:
				showLoadingDialog();
				break;
			case MSG_DISMISS_DIALOG:
				dismissLoadingDialog();
				break;
			case MSG_IGNORE_SUCCESS:
				dismissLoadingDialog();
				CommUtil.showToast(FriendRequestActivity1.this, getString(R.string.friend_ignore_success));
				friendAdapter.notifyDataSetChanged();
				break;
				
			case MSG_IGNORE_FAIL:
				dismissLoadingDialog();
				CommUtil.showToast(FriendRequestActivity1.this, getString(R.string.friend_ignore_fail));
				break;
			case MSG_PASS_WAIT:
				wait_hint.setVisibility(View.VISIBLE);
				
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The waiting row starts hidden; the first load is triggered by onResume because the list
		// is still empty.
		wait_hint.setVisibility(View.GONE);
	}

	private void initView() {

		setContentView(R.layout.friendrequest);

		final TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.new_friend));
		final Button left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.INVISIBLE);
		nofriend_hint = (TextView) findViewById(R.id.nofriend_hinttv);
		friend_listView = (CustomListView) findViewById(R.id.friend_list);
		wait_hint = (LinearLayout)findViewById(R.id.waitingItem);
		friendAdapter = new FriendRequestAdapter1(FriendRequestActivity1.this,
				friendList, handler);
		friend_listView.setAdapter(friendAdapter);

		friend_listView.setonLoadListener(new CustomListView.OnLoadListener(){

			@Override
			public void onLoad() {
					// The page is advanced before the request, because getMyFriendparamMap reads
					// currentPage at call time.
					currentPage+=1;
					doGetNewFriend();

			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("sfshare.chat.receiveMsg");
		mReceiver = new Receiver();
		registerReceiver(mReceiver, filter);
	}

	private HashMap<String, String> getMyFriendparamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket",
				ServiceUtil.getTicket(FriendRequestActivity1.this));
		map.put("userId",
				ServiceUtil.getUserId(FriendRequestActivity1.this));
		map.put("sPage", currentPage + "");
		map.put("pageSize", PAGE_SIZE + "");
		return map;
	}

	private void doGetNewFriend() {
				// The dialog is shown before the guard check, so a dropped call still shows it
				// until the in-flight request posts MSG_DISMISS_DIALOG.
				showLoadingDialog();
				if(!isgettingfriend){
					isgettingfriend = true;
					DataRequestControl.getInstance().requestData(
					new RequestData(new FriendRequestParse(), FLAG_REQUESTFRIEND), FLAG_REQUESTFRIEND,
					"https://app-server.example/service/applicationFriends",	DataConfig.CON_TYPE_POST,
					ServiceUtil.getHead(FriendRequestActivity1.this, false),
					getMyFriendparamMap());
					
					}

	}

	class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Log.v("FriendRequestActivity..........onReceive()....u");

			if (arg1.getAction().equals("sfshare.chat.receiveMsg")) {
				// A new message restarts from page 1, so the reply replaces the list.
				currentPage = 1;
				doGetNewFriend();
			}

		}
	}

	class RequestData extends RequestObject {
		
		public RequestData(BaseParse dataparse, String requestFlag){
			super(dataparse,requestFlag);
		}

		@Override
		public void sucess(ResultData result) {
			Log.v("FriendRequestActivity........sucess()");
			FriendListData friendData = (FriendListData) result;
			Log.v("FriendRequestActivity........sucess()....friendData.getFriendinfolist()="
					+ friendData.getFriendinfolist());
			// Later pages are appended; page 1 replaces the list reference, and the adapter gets
			// it through datachange.
			if (currentPage > 1) {
				friendList.addAll(friendData.getFriendinfolist());
			} else {
				friendList = friendData.getFriendinfolist();
			}
			if (friendList.size() > 0) {
				nofriend_hint.setVisibility(View.GONE);
			} else {
				nofriend_hint.setVisibility(View.VISIBLE);
			}
			
			friendAdapter.datachange(friendList);
			// Clears the guard so the next load can run; Fail does the same.
			isgettingfriend = false;
			// The dismissal goes through the handler message instead of a direct call.
			handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			Log.v("FriendRequestActivity........fail()");
			ServiceUtil.doFail(failCode, failInfo,FriendRequestActivity1.this);
			isgettingfriend = false;
			handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
		}

	}

	/**
	 * Returns the text before the last "@"; "user1@host" gives "user1". Null returns null, and a
	 * name without "@" makes substring throw StringIndexOutOfBoundsException.
	 */
	public String getNameformUser(String username) {// 截取好友名称
		if (username == null)
			return null;
		return username.substring(0, username.lastIndexOf("@"));
	}

	/**
	 * 获得用户图片
	 */
	public Drawable getUserImage(XMPPConnection connectionGlobal,
			final String user) {
		ByteArrayInputStream bais = null;
		Drawable value = null;
		try {
			VCard vcard = new VCard();
			// The vCard provider is registered before load so that Smack can parse the reply.
			ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp",
					new VCardProvider());
			// The full address is built from the user name plus the connection's service name.
			vcard.load(connectionGlobal, user + "@"
					+ connectionGlobal.getServiceName());
			Log.v("FriendRequestActivity.............getUserImage()...vcard="
					+ vcard);
			// Without an avatar the method returns null.
			if (vcard == null || vcard.getAvatar() == null) {
				return value;
			}
			bais = new ByteArrayInputStream(vcard.getAvatar());
		} catch (Exception e) {
			// Any exception leaves bais null, so null is returned.
			e.printStackTrace();
		}
		if (bais != null) {
			value = Drawable.createFromStream(bais, "src");
		}
		return value;
	}

	public void showNewMessage(String username) {
		for (FriendinfoBean infobean : friendList) {

			Log.v("FriendRequestActivity..........showNewMessage()....infobean.getUsername()="
					+ infobean.getUsername());
			// Only the part before the first "@" is compared on both sides, so "u1@a" matches
			// "u1@b"; every matching entry is flagged.
			if (infobean.getUsername().split("@")[0].equals(username.split("@")[0])) {
				Log.v("FriendRequestActivity..........showNewMessage()....setHave_newmessage");
					infobean.setHave_newmessage(true);
			}
		}
		friendAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("FriendRequestActivity.............onResume()");
		friendAdapter.notifyDataSetChanged();
		// Loads only when the list is empty, so returning to a screen that already has data does
		// not reload it.
		if (friendList.size() > 0) {

		} else {
			doGetNewFriend();
		}
	}

	@Override
	protected void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		// Tells listeners of the friends refresh action to reload after an accept.
		if (updateDataSymbol) {
			Intent intent = new Intent();
			intent.setAction("com.sf.sfshare.refreshFriends");
			sendBroadcast(intent);
		}
		super.onDestroy();

	}
}
