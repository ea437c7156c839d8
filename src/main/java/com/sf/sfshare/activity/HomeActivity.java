/*
 * Hosts three tab activities (a channel share list, the user's own center and a social message
 * screen) in a TabHost with a sliding left menu, and turns intents, broadcasts, clicks and key
 * events into tab changes. Selection state lives in mCurrentView and mLastView, whose tags hold
 * the tab index; setSelectedItem, the click listener and the receiver update these views and then
 * call setShowTab, which switches the TabHost and allows menu swiping only on the share tab.
 * onCreate must resolve the channel before initViews, because initTabs hands it to the first tab,
 * and must build the tab views before anything reads mCurrentView. Both receivers registered in
 * onCreate are unregistered in onDestroy.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.update.CheckUpdateService;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.SystemConstantForApplyAndInviteData;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.chat.activity.SocialMainActivity;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.controls.SysNotificationManager;
import com.sf.sfshare.firstpage.FirstPageMainActivity;
import com.sf.sfshare.index.activity.IndexActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.map.LocationBaseActivity;
import com.sf.sfshare.parse.SystemConstantForApplyAndInviteParse;
import com.sf.sfshare.usercenter.activity.UserCenterActivity;
import com.sf.sfshare.util.AnimationUtil;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.LeftMenuView;
import com.sf.sfshare.util.MyContents;
import com.sf.sfshare.util.ServiceUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Main screen hosting the share, user center and message tabs plus the sliding left menu.
 * Each tab view carries its tab index as its tag.
 */
public class HomeActivity extends TabActivity {
	private TabHost mTabHost;
	private View mCurrentView; // currently selected tab view
	private View mLastView; // previously selected tab view
	private View mTab1View, mTab2View, mTab3View;
	/**
	 * mShareTab is the TabHost index shown whenever the share tab is chosen; initData sets it to
	 * TAB_ALLSHARE (0).
	 */
	private int mCurrentTab, mShareTab;

	private CheckUpdateService mCheckUpdateService;
	private final int RECEIVER_NEW_VERSION = 1;
	private final int RECEIVER_NO_VERSION = 0;

	/*
	 * Intent extra holding the tab to select
	 */
	public static final String FLAG_TAB_ID = "homeTabId";
	
	/**
	 * These indices match both the order of addTab calls in initTabs and the order of tabItemIds
	 * in initTabViews, and getCurrentView and needLogin switch on them.
	 */
	public static final int TAB_ALLSHARE = 0;
	public static final int TAB_ME = 1;
	public static final int TAB_MESSAGE = 2;

	public static final int MENU_SEARCH = 0;
	public static final int MENU_ALL_SHARE = 1;
	public static final int MENU_ALL_REQUEST = 2;
	public static final int MENU_SUCCESS_SHARE = 3;
	public static final int MENU_THEME = 5;

	private long mExitTime; // time of the last back press, for the press-twice-to-exit check

	private LeftMenuView leftMenuView;
	private Channel channel;
	/**
	 * Created in onCreate and handed to the left menu, which posts chosen channels back here.
	 */
	private Handler handler=null;
	
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// obj is cast before what is checked, so every message sent to this handler must
				// carry a Channel or null.
				Channel mchannel = (Channel) msg.obj;
				switch (msg.what) {
				case 369:
					updateChannel(mchannel);
					break;
				}
			}
		};
		
		// A channel passed by the launching intent wins; otherwise readChannel loads the stored
		// one.
		channel = (Channel) getIntent().getSerializableExtra("channelInfo");
		if (channel == null) {
			readChannel();
		}
		// initData must run first because initTabViews compares each index with mCurrentTab;
		// initViews must run before showShareSuccess and setSelectedItem, which dereference
		// mCurrentView and the tab views.
		initData();
		initViews();
		registerReceiver();
		if (ServiceUtil.isLoaded(this)) {
			MyContents.systemRunStatus = true;
			SysNotificationManager.clearNotification(this);
		}
		showShareSuccess(getIntent());
		startService(new Intent(this, SocialService.class));
		// MyContents.selectedItem is a one-shot request: it is applied here and then reset to 0 so
		// a later creation opens the share tab.
		setSelectedItem(MyContents.selectedItem);
		MyContents.selectedItem = 0;
		doGetSystemConstantForApplyRequest();
		ServiceUtil.isNeedShowFunctionGuide(this);
		ServiceUtil.sendLoadNextDataReceiver(getApplicationContext());
	}

	private void readChannel() {
		// The channel is stored as JSON under this key; an empty value starts IndexActivity,
		// leaves channel null and lets onCreate continue, so the share tab then receives a null
		// extra.
		String channelParam = ChannelParamUtil.getValue(
				getApplicationContext(), "channel_paramkey");

		if (channelParam.equals("")) {
			// The intent is built for HomeActivity, but setClass retargets it to IndexActivity.
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setClass(getApplicationContext(), IndexActivity.class);
			startActivity(intent);
		} else {
			Gson gson = new Gson();
			channel = gson.fromJson(channelParam, Channel.class);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showShareSuccess(intent);
		// The default is the current tab's index, so an intent without the extra keeps the current
		// tab.
		int tabId = intent.getIntExtra(FLAG_TAB_ID, Integer.parseInt(mCurrentView.getTag().toString()));
		setSelectedItem(tabId);
	}

	/**
	 * mLastView records the previous tab so JUMP_PAGE can return to it; an unknown id selects the
	 * share tab's view, but setShowTab still receives the raw id.
	 */
	private void setSelectedItem(int tabId) {
		mCurrentView.setSelected(false);
		mLastView = mCurrentView;
		mCurrentView = getCurrentView(tabId);
		mCurrentView.setSelected(true);
		 
		setShowTab(tabId);		
	}

	private void initData() {
		mCurrentTab = TAB_ALLSHARE;
		mShareTab = TAB_ALLSHARE;
		loadPosition();
	}

	private void initViews() {
		initTabs();
		initTabViews();
		setShowTab(TAB_ALLSHARE);
		leftMenuView = new LeftMenuView(this);
		// The sliding menu is built after setShowTab at the line above, so that first call finds
		// slidingMenu null and skips the touch mode setting.
		slidingMenu = leftMenuView.initSlidingMenu(handler);
	}

	private void updateChannel(Channel mchannel) {
		// Closes the menu and broadcasts the new channel as "sfshare.resetChannel"; this activity
		// does not register for that action itself.
		slidingMenu.showContent();
		Intent intent = new Intent();
		intent.setAction("sfshare.resetChannel");
		intent.putExtra("channelInfo", mchannel);
		sendBroadcast(intent);
	}

	/**
	 * Tab order fixes the indices 0, 1 and 2 that the TAB_ constants and setCurrentTab rely on.
	 */
	private void initTabs() {
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("tab1")
				.setIndicator("tab1")
				.setContent(
						new Intent(this, ChannelActivity.class).putExtra("channelInfo",
								channel)));
		mTabHost.addTab(mTabHost.newTabSpec("tab2")
				.setIndicator("tab2")
				.setContent(new Intent(this, UserCenterActivity.class).putExtra("isMyself",true)));
		mTabHost.addTab(mTabHost.newTabSpec("tab3")
				.setIndicator("tab3")
				.setContent(new Intent(this, SocialMainActivity.class)));
	}

	@SuppressLint("Recycle")
	private void initTabViews() {
		int tabItemIds[] = { R.id.tab1Item, R.id.tab2Item, R.id.tab3Item,
				};
		int tabItemNums[] = { TAB_ALLSHARE, TAB_ME, TAB_MESSAGE, };
		// Both arrays are read by position i, so each needs at least three entries in the same
		// order as tabItemIds.
		TypedArray tabIconArray = getResources().obtainTypedArray(
				R.array.homeTabIconList);
		TypedArray tabNameArray = getResources().obtainTypedArray(
				R.array.homeTitleList);
		for (int i = 0; i < tabItemIds.length; i++) {
			View view = findViewById(tabItemIds[i]);
			// The tag is an Integer; other code reads it back through toString and parseInt.
			view.setTag(tabItemNums[i]); // tab index
			view.setOnClickListener(mChangeTabClickListener);

			TextView tabItemTV = (TextView) view.findViewById(R.id.tabItem_tv);
			tabItemTV.setBackgroundDrawable(tabIconArray.getDrawable(i));
			TextView tabItemNameTV = (TextView) view
					.findViewById(R.id.tabItem_name_tv);
			tabItemNameTV.setText(tabNameArray.getText(i));

			// With mCurrentTab at 0, the first view becomes both current and last.
			if (i == mCurrentTab) {
				mCurrentView = view;
				mLastView = view;
				mCurrentView.setSelected(true);
			}
			switch (i) {
			case TAB_ALLSHARE:
				mTab1View = view;
				break;
			case TAB_ME:
				mTab2View = view;
				break;
			case TAB_MESSAGE:
				mTab3View=view;
				break;
			default:
				mTab1View = view;
				break;
			}
		}
	}

	// switches tabs on click, unless the target tab needs a login first
	private View.OnClickListener mChangeTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int tag;
			// If needLogin reports true, the selection is left unchanged.
			tag = Integer.parseInt(v.getTag().toString());
			if (!needLogin(v.getTag())) {
				if(tag==TAB_MESSAGE){
					// The notice count is reset to 0 before the badge is refreshed, so opening the
					// message tab clears its badge; opening the user center tab clears that badge
					// too.
					SocialService.resetNewNoticeSumCount(0);
					setMessageItemIcoMsgWarn(v);
				}
				else if(tag==TAB_ME){
					setMoreItemIco(v, 0);
				}
				mCurrentView.setSelected(false);				
				mLastView = mCurrentView;
				mCurrentView = v;
				mCurrentView.setSelected(true);				
				setShowTab(Integer.parseInt(mCurrentView.getTag().toString()));
			}
		}
	};

	/**
	 * Updates the new message badge of the message tab.
	 * @param view
	 * @return
	 */
	private View setMessageItemIcoMsgWarn(View view) {
		 TextView txtNewMsgCount=  (TextView) view.findViewById(R.id.txtNewMsgCount);
		 int newNoticeCount=SocialService.getmSocialStatusInfo().getNewNoticeSumCount();
		 if(txtNewMsgCount!=null){
			SocialMainActivity.setNewMsgWarnControlStyle(txtNewMsgCount, newNoticeCount);
		 }
		return view;
	}
	/**
	 * Shows (1) or clears (0) the badge of the user center tab.
	 * @param view
	 * @return
	 */
	private View setMoreItemIco(View view,int MsgType) {
		 TextView txtNewMsgCount=  (TextView) view.findViewById(R.id.txtNewMsgCount);
		 if(txtNewMsgCount!=null){
			 if(MsgType==0)
				 SocialMainActivity.setNewMsgWarnControlStyle(txtNewMsgCount, 0);
			 else if(MsgType==1)
				 SocialMainActivity.setNewMsgWarnControlStyle(txtNewMsgCount, 1);
		 }
		return view; 
	}
	
	// the user center and message tabs require a login
	private boolean needLogin(Object tag) {
    	// A tag that is not a number logs the exception and leaves this false, so such a tab never
    	// requires a login.
    	boolean needLogin = false;
    	try {
			int tabId = Integer.parseInt(tag.toString());
			switch (tabId) {
			case TAB_ALLSHARE:
				break;
			case TAB_ME:
				needLogin = ServiceUtil.checkNeedLoad(HomeActivity.this);
				break;
			case TAB_MESSAGE:
                    needLogin = ServiceUtil.checkNeedLoad(HomeActivity.this);
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    	
    	return needLogin;
    }

	// only the share tab lets the sliding menu be opened by touch
	private void setShowTab(int tabId) {
		// The share tab shows mShareTab rather than tabId; TOUCHMODE_MARGIN lets an edge drag open
		// the menu there, and TOUCHMODE_NONE disables dragging on the other tabs.
		if (tabId == TAB_ALLSHARE) {
			mTabHost.setCurrentTab(mShareTab);
			if(slidingMenu!=null){
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN); 
			}
		} else {
			mTabHost.setCurrentTab(tabId);
			if(slidingMenu!=null){
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); 
			}
		}
	}
	private View getCurrentView(int tabId) {
		View tempCurrentView = mCurrentView;
		switch (tabId) {
		case TAB_ALLSHARE:
			tempCurrentView = mTab1View;
			break;
		case TAB_ME:
			tempCurrentView = mTab2View;
			break;
		case TAB_MESSAGE:
			tempCurrentView = mTab3View;
			break;
		default:
			// Any unknown id falls back to the share tab's view.
			tempCurrentView = mTab1View;
			break;
		}
		return tempCurrentView;
	}

    
    // returns false if an open label setting panel was closed instead
    private boolean getLableSetShowStyle()
    {
    	boolean mReturnInfo=false;
    	// While the label setting panel is flagged as shown, the flag is cleared, message 1041
    	// goes to the first page's handler if it exists, and false is returned so the back press
    	// only closes the panel.
    	if(FirstPageMainActivity.labelSetShowSign)
    	{
    		FirstPageMainActivity.labelSetShowSign=false;
    		Message msg=new Message();
    		msg.what=1041;
    		if(FirstPageMainActivity.mDataUpdeteHandler!=null)
    		   FirstPageMainActivity.mDataUpdeteHandler.sendMessage(msg);
    	}else
    	{
    		mReturnInfo=true;
    	}
    	return mReturnInfo;
    }
    

	// jumps to the share tab when new shares were made
	private void showShareSuccess(Intent intent) {
		// Unlike setSelectedItem, mLastView is not updated here. Example: flagShareNewNum 3
		// switches to the share tab; 0 or a missing extra does nothing.
		if (intent != null) {
			int shareSuccessNum = intent.getIntExtra(
					"flagShareNewNum", 0);
			if (shareSuccessNum > 0) {
				mCurrentView.setSelected(false);
				mCurrentView = mTab1View;
				mCurrentView.setSelected(true);
				setShowTab(TAB_ALLSHARE);
			}
		}
	}

	private void registerReceiver() {
		IntentFilter filtResetUnin = new IntentFilter();
		filtResetUnin.addAction("com.sf.sfshare.logout");
		filtResetUnin.addAction("com.sf.sfshare.shareUpdate");
		filtResetUnin.addAction("sfshare.newVersion");
		filtResetUnin.addAction("com.sf.sfshare.loadNextData");
		filtResetUnin.addAction("LEVEL_UP");
		filtResetUnin.addAction("JUMP_PAGE");
		filtResetUnin.addAction("com.sf.sfshare.jpush.systemMsg");
		filtResetUnin.addAction("com.sf.sfshare.update.newSystemMsg");
		filtResetUnin.addAction("WAYBILL_AFFIRM");
		
		
		// One receiver handles all these actions; opening the left menu uses a separate receiver.
		registerReceiver(mReceiver, filtResetUnin);
		
		
		IntentFilter openleftmenu = new IntentFilter();
		openleftmenu.addAction("COM.SF.OPENLEFTMENU");
		registerReceiver(toggleReceiver, openleftmenu);
	}
	private BroadcastReceiver toggleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast flips the menu between shown and hidden.
			if (slidingMenu != null) {
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else {
					slidingMenu.showMenu();
				}
			}
		}
	};

	final RefreshUserDataReceiver mReceiver = new RefreshUserDataReceiver();

	public class RefreshUserDataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			String action = data.getAction();
			// After logout the share tab is selected, as the other two tabs need a login.
			if ("com.sf.sfshare.logout".equals(action)) {
				
				mCurrentView.setSelected(false);
				mCurrentView = mTab1View;
				mCurrentView.setSelected(true);
				setShowTab(TAB_ALLSHARE);
			} else if ("sfshare.newVersion".equals(action)) {
				
				// The user center badge is set only when that tab is not the selected one;
				// setMoreItemIco returns the view it was given, so mTab2View stays the same
				// object.
				if(mTab2View!=mCurrentView)
                    mTab2View =setMoreItemIco(mTab2View,1);
			} else if ("WAYBILL_AFFIRM".equals(action)) {
				
				if(mTab2View!=mCurrentView)
                    mTab2View =setMoreItemIco(mTab2View,1);
			} else if ("com.sf.sfshare.shareUpdate".equals(action)) {

				showShareSuccess(data);
			} else if ("com.sf.sfshare.loadNextData".equals(action)) {
				checkUpdate();
			} else if ("LEVEL_UP".equals(action)) {
				// The level-up animation runs only on API level 11 and above; older devices get
				// nothing.
				if (Build.VERSION.SDK_INT >= 11) {
					AnimationUtil animationUtil = new AnimationUtil(HomeActivity.this);
					animationUtil.excuteAnimation();
					animationUtil.showLevelUp();
				}
			} else if ("JUMP_PAGE".equals(action)) {
				String page = data.getStringExtra("page");
				mCurrentView.setSelected(false);
				// A missing or blank page selects the share tab and also makes it the last view;
				// any other value returns to mLastView. Example: moving from the user center to
				// messages and then receiving page "x" reselects the user center.
				if(page == null || "".equals(page.trim())) {
					View currentViewTmp = findViewById(R.id.tab1Item);
						mCurrentView = currentViewTmp;
						mLastView = currentViewTmp;
						mCurrentView.setSelected(true);
				} else {
					mCurrentView = mLastView;
					mCurrentView.setSelected(true);
				}
				setShowTab(Integer.parseInt(mCurrentView.getTag().toString()));
			}else if ("com.sf.sfshare.update.newSystemMsg".equals(action)) 
			{
				 String msgType = data.getStringExtra("msgType");
	             // Only these four message types touch the message badge; if the message tab is
	             // showing, the count is reset instead.
	             if("letter".equals(msgType)
	            		 || "chat".equals(msgType)
	            		 || "circle".equals(msgType)
	            		 || "friend".equals(msgType))
	            		 {
	            	 if(mTab3View!=mCurrentView)
	            		    mTab3View =setMessageItemIcoMsgWarn(mTab3View);	            	 
	            	 else
	            		 SocialService.resetNewNoticeSumCount(0);
					}
			}
		}   
	}


	/**
	 * Locates the device once and stores the position.
	 */
	private void loadPosition() {
		Log.v("position", "HomeActivity ... loadPosition()");
		// Location is requested only while no position is stored; a fix is saved through
		// AppConfig, and a failure is only logged, so the next creation tries again.
		boolean flagHavePos = AppConfig.checkHaveLoadPosition(getApplicationContext());
		if (!flagHavePos) {
			
			LocationBaseActivity locationbase = new LocationBaseActivity(this);
			locationbase.setOnLocationListener(new LocationBaseActivity.OnLocationListener() {

				@Override
				public void doOnLocationFail() {
					Log.v("position", "HomeActivity ... loadPosition() -- doOnLocationFail");
				}

				@Override
				public void doOnLocationFinish(Location location) {
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					AppConfig.savePositionInfo(getApplicationContext(), latitude, longitude);
					Log.v("position", "HomeActivity ... loadPosition() latitude=" + latitude );
					Log.v("position", "HomeActivity ... loadPosition() longitude=" + longitude );
				}
			});
			locationbase.enableLocation();
			
		}
	}

	private void checkUpdate() {
		// The update service is created once and reused for later checks.
		if (mCheckUpdateService == null) {
			mCheckUpdateService = new CheckUpdateService(this,
					0);
		}
		mCheckUpdateService.checkUpdate();
	}

	/**
	 * Requests the system constants and stores the credit point settings.
	 */
	private void doGetSystemConstantForApplyRequest() {
		// Posts type=RP; on success the credit point settings are saved when the response and its
		// bean are both non-null, and failures go to ServiceUtil.doFail.
		RequestObject request = new RequestObject(
				new SystemConstantForApplyAndInviteParse()) {

			@Override
			public void sucess(ResultData result) {
				SystemConstantForApplyAndInviteData systemConstantForApplyAndInviteData = (SystemConstantForApplyAndInviteData) result;
				if (systemConstantForApplyAndInviteData != null) {
					ConstantForCreditPointBean constantForCreditPointBean = systemConstantForApplyAndInviteData
							.getConstantForCreditPointBean();
					if (constantForCreditPointBean != null) {
						ServiceUtil.saveConstantForCreditPointBean(
								HomeActivity.this.getApplicationContext(),
								constantForCreditPointBean);
					}
				}

			}

			@Override
			public void Fail(int faiCode, String failInfo) {
				ServiceUtil.doFail(faiCode, failInfo, HomeActivity.this);
			}

		};

		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("type", "RP");
		DataRequestControl.getInstance().requestData(
				request,
				"getSystemConstantForApplyRequest",
				"https://www.shareservice.example/service/fragmentedSC", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false), maps);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Back closes the label panel or the menu first; otherwise it must be pressed twice within two seconds to exit.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean retValue = true;
		// Only ACTION_UP is handled here; down events, including those for back, go to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back is resolved in order: close the label panel, then close the menu, then the
				// double-press exit. Example: a press at 10000 ms stores mExitTime; another at
				// 11500 ms differs by 1500, under 2000, and finishes; one at 12500 ms shows the
				// hint again and restarts the window.
				if (!getLableSetShowStyle()) {
					// Returns false for the key event when the press only closed the label panel.
					retValue = false;
				} else {
					if (slidingMenu != null && slidingMenu.isMenuShowing()) {
						slidingMenu.showContent();
					} else {
						long currentTime = System.currentTimeMillis();
						if (currentTime - mExitTime < 2000) {
							finish();
						} else {
							CommUtil.showToast(HomeActivity.this,
									getString(R.string.exitHint));
							mExitTime = currentTime;
						}
					}
				}
				break;
			default:
				retValue = super.dispatchKeyEvent(event);
				break;
			}
		} else
			retValue = super.dispatchKeyEvent(event);

		return retValue;
	}

	@Override
	public void onResume() {
		int currenttabid = Integer.parseInt(mCurrentView.getTag().toString());
		super.onResume();
		// Analytics session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two receivers registered in onCreate and clears the running flag set there.
		unregisterReceiver(mReceiver);
		unregisterReceiver(toggleReceiver);
		MyContents.systemRunStatus = false;
	}

}
