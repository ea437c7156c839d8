/*
 * Shows a user's wishes in three swipeable tabs (all, waiting to be claimed, helped), each a
 * pull-to-refresh list with its own adapter, backing list, paging cursor (minTm) and refresh flag.
 * On create it builds the three lists inside a ViewPager, decides which user to show, restores up
 * to ten cached wishes per tab on a background thread, and requests the first page of the "all"
 * tab. Pulling down clears a tab's cursor and replaces its list, while pulling up sends the last
 * item's update time as the cursor and appends the response. A "wish_change" broadcast records a
 * state that onResume turns into reloads of the affected tabs. onDestroy saves the cache and
 * unregisters the receiver.
 */
package com.sf.sfshare.wish.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.DataCacheHandler.CacheDataInfo;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshBase.Mode;
import com.sf.sfshare.view.library.PullToRefreshBase.OnRefreshListener;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.adapter.WishListAdapter;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishListData;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;
import com.sf.sfshare.wish.parse.WishListParse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also acts as the click listener for the title bar's back button.
 */
public class WishListActivity extends BaseActivity implements OnClickListener{
	private ViewPager vp_wish;
	/**
	 * Page order is fixed at 0 all, 1 waiting, 2 done, and ViewPager page indexes and RadioGroup
	 * child indexes follow the same order.
	 */
	private ArrayList<View> viewList;// 每个tab的内容
	private RadioGroup rg_wish;
	private PullToRefreshListView prlv_wish_all, prlv_wish_waitting, prlv_wish_done;
	private LayoutInflater inflater;
	private TextView tv_title;
	private SimpleViewPagerAdapter viewPagerAdapter;
	private Button bt_back;
	private String userId;
	private RefreashWishBroadcastReceiver refreashWishBroadcastReceiver;
	
	private WishListAdapter wishAllListAdapter, wishWaittingListAdapter, wishDoneListAdapter;// 各tab所使用的adapter
	
	private DataCacheHandler mCacheHandler;
	/**
	 * Set by RefreashWishBroadcastReceiver from the "wishState" extra and read by
	 * refreashWishChangedList in onResume, which resets it to 0, meaning nothing to reload.
	 */
	private int wishChangedState;// 心愿状态变化后的state
	/**
	 * When this extra is missing or empty, the logged-in user's own id is used instead.
	 */
	private final static String USER_ID = "userId";// 获取其他人的心愿列表时的intent k值
	
	/**
	 * Internal tab codes passed to adapters, requests and click listeners; they are not the
	 * server's state values, which getWishListRequestState maps.
	 */
	private final int wishAllState = 1;// 心愿的全部状态
	private final int wishWaittingState = 2;// 心愿的待认领状态
	private final int wishDoneState = 3;// 心愿的已帮助状态
	
	private int currentState = wishAllState;// 当前心愿状态
	private int wishAllPage = 1;// 心愿的全部状态的页数
	private int wishWaittingPage = 1;// 心愿的待认领状态的页数
	private int wishDonePage = 1;// 心愿的已帮助状态的页数
	
	/**
	 * An empty string asks for a fresh first page; the last item's update time asks for the items
	 * after it.
	 */
	private String wishAllMinTm = "";// 心愿的全部状态的minTm
	private String wishWaittingMinTm = "";// 心愿的待认领状态的minTm
	private String wishDoneMinTm = "";// 心愿的已帮助状态的minTm
	
	/**
	 * true makes the next successful response replace that tab's list; false appends it.
	 */
	private boolean isWishAllRefreash = true;// 心愿的全部状态是否为刷新操作
	private boolean isWishWaittingRefreash = true;// 心愿的待认领状态是否为刷新操作
	private boolean isWishDoneRefreash = true;// 心愿的已帮助状态是否为刷新操作
	
	/**
	 * A response or the cache can replace these lists outright, so each change is handed to the
	 * adapter again through setData.
	 */
	private ArrayList<WishBean> wishAllList = new ArrayList<WishBean>();// 心愿的全部状态数据
	private ArrayList<WishBean> wishWaittingList = new ArrayList<WishBean>();// 心愿的待认领状态数据
	private ArrayList<WishBean> wishDoneList = new ArrayList<WishBean>();// 心愿的已帮助状态数据
	
	/**
	 * 设置 PullToRefresh的刷新模式
	 * @param pulllistview
	 * @param pageSize
	 * @param listSize
	 */
	private void setRefreshMode(PullToRefreshListView pulllistview, int pageSize, int listSize){
		// Fewer items than a page means nothing more to load, so only pull-down stays enabled;
		// e.g. pageSize 10 with 7 items gives PULL_FROM_START, 10 items gives BOTH.
		if(listSize < pageSize){
			pulllistview.setMode(Mode.PULL_FROM_START);
		}else{
			pulllistview.setMode(Mode.BOTH);
		}
	}
	
	/**
	 * Any message stops the refresh indicators one second later, whether or not the request has
	 * finished; each refresh path sends an empty message just before its load.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					doOnRefreshComplete();
				}
			}, 1000);
		}
	};
	
	/**
	 * Stops the indicator on all three lists, not only the one that was pulled.
	 */
	private void doOnRefreshComplete(){
		prlv_wish_all.onRefreshComplete();
		prlv_wish_waitting.onRefreshComplete();
		prlv_wish_done.onRefreshComplete();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because the cached data and the first response are handed to
		// adapters created there.
		setContentView(R.layout.activity_wish_list);
		initView();
		initData();
		registerRefreashWishBroadcastReceiver();
	}

	private void initView() {
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("我的心愿");
		
		mCacheHandler = new DataCacheHandler(WishListActivity.this);
		
		vp_wish = (ViewPager) findViewById(R.id.vp_wish);
		rg_wish = (RadioGroup) findViewById(R.id.rg_wish_bar);
		inflater = LayoutInflater.from(this);
		
		// Each tab inflates its own instance of the same layout, so the three lists are separate
		// views.
		prlv_wish_all = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview_for_home, null);
		prlv_wish_waitting = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview_for_home, null);
		prlv_wish_done = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview_for_home, null);
		
		viewList = new ArrayList<View>();
		viewList.add(prlv_wish_all);
		viewList.add(prlv_wish_waitting);
		viewList.add(prlv_wish_done);
		
		// The order of viewList fixes the page indexes used by setCurrentState and
		// OnCheckedChangeEvent.
		viewPagerAdapter = new SimpleViewPagerAdapter(viewList,this);
		vp_wish.setAdapter(viewPagerAdapter);
		wishAllListAdapter = new WishListAdapter(this, wishAllState);
		wishWaittingListAdapter = new WishListAdapter(this, wishWaittingState);
		wishDoneListAdapter = new WishListAdapter(this, wishDoneState);
		prlv_wish_all.setAdapter(wishAllListAdapter);
		prlv_wish_waitting.setAdapter(wishWaittingListAdapter);
		prlv_wish_done.setAdapter(wishDoneListAdapter);
		prlv_wish_all.setMode(Mode.BOTH);
		prlv_wish_waitting.setMode(Mode.BOTH);
		prlv_wish_done.setMode(Mode.BOTH);
		setOnRefreshListener();
		// Swiping to a page updates currentState and checks the matching radio button.
		vp_wish.setOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				int scrollXx = vp_wish.getScrollX();
			}

			@Override
			public void onPageSelected(int index) {
				
				setCurrentState(index);
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		prlv_wish_all.setOnItemClickListener(new OnItemClickEvent(wishAllState));
		prlv_wish_waitting.setOnItemClickListener(new OnItemClickEvent(wishWaittingState));
		prlv_wish_done.setOnItemClickListener(new OnItemClickEvent(wishDoneState));
		
		// Runs before the checked-change listener is attached, so checking the first button here
		// triggers no load; initData sends the first load.
		setCurrentState(0);
		
		rg_wish.setOnCheckedChangeListener(new OnCheckedChangeEvent());
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// The user whose wishes are shown. saveCacheData compares it with the logged-in user.
		userId = getIntent().getStringExtra(USER_ID);
		if(userId == null || "".equals(userId)){
			userId = ServiceUtil.getUserId(getApplicationContext());
		}
		// The cache is read on its own thread and may be applied before or after the response to
		// the next line; whichever is applied later sets the "all" list.
		getCacheData();// 获取缓存数据
		loadWishListData(wishAllState, "");
	}
	/**
	 * 设置PullToRefresh的刷新事件 
	 */
	private void setOnRefreshListener(){
		// The three listeners are alike: pull-down clears the tab's cursor and sets its refresh
		// flag, pull-up takes the cursor from the last item and clears the flag. The request is
		// sent for currentState, the tab now shown.
		prlv_wish_all.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Mode mode = refreshView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:// 下拉刷新
					wishAllMinTm = "";
					isWishAllRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishAllMinTm);
					break;
				case PULL_FROM_END:// 上拉刷新加载更多
					// e.g. if the last item's update time is T, the request carries minTm T and
					// the returned items are appended.
					wishAllMinTm = getMinTm(wishAllList);
					isWishAllRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishAllMinTm);
					break;
				default:
					break;
				}
			}
		});
		
		prlv_wish_waitting.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Mode mode = refreshView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:// 下拉刷新
					wishWaittingMinTm = "";
					isWishWaittingRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishWaittingMinTm);
					break;
				case PULL_FROM_END:// 上拉刷新加载更多
					wishWaittingMinTm = getMinTm(wishWaittingList);
					isWishWaittingRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishWaittingMinTm);
					break;
				default:
					break;
				}
			}
		});
		
		prlv_wish_done.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Mode mode = refreshView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:// 下拉刷新
					wishDoneMinTm = "";
					isWishDoneRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishDoneMinTm);
					break;
				case PULL_FROM_END:// 上拉刷新加载更多
					wishDoneMinTm = getMinTm(wishDoneList);
					isWishDoneRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadWishListData(currentState, wishDoneMinTm);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Maps page index 0, 1, 2 to states 1, 2, 3; any other index leaves currentState unchanged,
	 * and the bounds check keeps getChildAt inside the RadioGroup.
	 */
	private void setCurrentState(int index){
		if(index == 0){
			currentState = wishAllState;
		}else if(index == 1){
			currentState = wishWaittingState;
		}else if(index == 2){
			currentState = wishDoneState;
		}
		
		if(index < rg_wish.getChildCount() && index >= 0){
			RadioButton rb = (RadioButton)rg_wish.getChildAt(index);
			rb.setChecked(true);
		}
	}
	
	/**
	 * 保存心愿列表的缓存数据
	 */
	private void saveCacheData(){
		
		// 不要保存其他人的缓存数据
		if((userId == null || (userId != null && !userId.equals(ServiceUtil.getUserId(getApplicationContext()))))){
			// Only the logged-in user's own wishes are cached; a null userId or another user's id
			// returns here.
			return;
		}
		if(mCacheHandler != null){
			// Keeps at most the first ten items of each list, e.g. 25 items gives subList(0, 10)
			// and 4 items gives all 4. Keys 4160, 4161 and 4162 are the same ones getCacheData
			// reads.
			int cacheSize = 10;
			if(wishAllList != null){
				cacheSize = wishAllList.size() < 10 ? wishAllList.size() : 10;
				// A new ArrayList holds the items, so the cache does not receive a subList view of
				// the live list.
				ArrayList<WishBean> cacheList = new ArrayList<WishBean>();
				cacheList.addAll(wishAllList.subList(0, cacheSize));
				mCacheHandler.updateCacheData(4160, cacheList);
			}	
			
			if(wishWaittingList != null){
				cacheSize = wishWaittingList.size() < 10 ? wishWaittingList.size() : 10;
				ArrayList<WishBean> cacheList = new ArrayList<WishBean>();
				cacheList.addAll(wishWaittingList.subList(0, cacheSize));
				mCacheHandler.updateCacheData(4161, cacheList);
			}
			
			if(wishDoneList != null){
				cacheSize = wishDoneList.size() < 10 ? wishDoneList.size() : 10;
				ArrayList<WishBean> cacheList = new ArrayList<WishBean>();
				cacheList.addAll(wishDoneList.subList(0, cacheSize));
				mCacheHandler.updateCacheData(4162, cacheList);
			}
		}
	}
	
	/**
	 * 获取缓存数据
	 */
	public void getCacheData(){
		// Reads the three entries off the UI thread, then applies them on the UI thread where the
		// lists and adapters are used. A null data object leaves that tab's list as it is.
		new Thread() {
			@SuppressWarnings("unchecked")
			public void run() {
				final CacheDataInfo wishAllInfo = mCacheHandler.getCacheData(4160);
				final CacheDataInfo wishWaittingInfo = mCacheHandler.getCacheData(4161);
				final CacheDataInfo wishDoneInfo = mCacheHandler.getCacheData(4162);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						ArrayList<WishBean> tempWishAllList = (ArrayList<WishBean>)wishAllInfo.getDataObj();
						if(tempWishAllList != null){
							wishAllList = tempWishAllList;
							wishAllListAdapter.setData(wishAllList);
						}	
						
						ArrayList<WishBean> tempWishWaintList = (ArrayList<WishBean>)wishWaittingInfo.getDataObj();
						if(tempWishWaintList != null){
							wishWaittingList = tempWishWaintList;
							wishWaittingListAdapter.setData(wishWaittingList);
						}
						
						ArrayList<WishBean> tempWishDoneList = (ArrayList<WishBean>)wishDoneInfo.getDataObj();
						if(tempWishDoneList != null){
							wishDoneList = tempWishDoneList;
							wishDoneListAdapter.setData(wishDoneList);
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * A request bound to one tab's state; on success the parsed list goes into that tab, whichever
	 * tab is shown when the response arrives.
	 */
	class WishListRequest extends RequestObject{
		private int wishState;
		
		public WishListRequest(BaseParse dataparse, int wishState) {
			super(dataparse);
			this.wishState = wishState;
		}

		@Override
		public void sucess(ResultData result) {
			// Assumes WishListParse yields a WishListData; a null result or a null list changes
			// nothing.
			WishListData wishListData = (WishListData)result;
			if(wishListData != null){
				ArrayList<WishBean> wishBeanList = wishListData.getWishBeanList();
				if(wishBeanList != null){
					switch (wishState) {
					case wishAllState:// 全部
						// e.g. a list of 10 after a pull-up that returns 10 becomes 20 and keeps
						// mode BOTH; one that returns 3 becomes 13 and allows only pull-down.
						if(isWishAllRefreash){
							wishAllList = wishBeanList;
						}else{
							wishAllList.addAll(wishBeanList);
						}
						wishAllListAdapter.setData(wishAllList);
						setRefreshMode(prlv_wish_all, 10, wishBeanList.size());
						break;
					case wishWaittingState:// 待认领
						if(isWishWaittingRefreash){
							wishWaittingList = wishBeanList;
						}else{
							wishWaittingList.addAll(wishBeanList);
						}
						wishWaittingListAdapter.setData(wishWaittingList);
						setRefreshMode(prlv_wish_waitting, 10, wishBeanList.size());
						break;
					case wishDoneState:// 已帮助
						if(isWishDoneRefreash){
							wishDoneList = wishBeanList;
						}else{
							wishDoneList.addAll(wishBeanList);
						}
						wishDoneListAdapter.setData(wishDoneList);
						setRefreshMode(prlv_wish_done, 10, wishBeanList.size());
						break;
					default:
						break;
					}
				}
			}
			
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			CommUtil.showToast(getApplicationContext(), "加载失败");
		}
		
	}
	
	/**
	 * Builds a new request for each call, so several loads can be in flight at once, each routed
	 * by its own wishState.
	 */
	private void loadWishListData(int wishState, String tm){
		WishListRequest wishListRequest = new WishListRequest(new WishListParse(), wishState);
		DataRequestControl.getInstance().requestData(wishListRequest, "loadwishData", "https://wishes.example/service/wishesForSomeone",
						DataConfig.CON_TYPE_POST, ServiceUtil.getHead(WishListActivity.this, false), getWishListRequestParams(wishState, tm));
	}
	
	/**
	 * "userId" is always the logged-in user, while "otherUserId" is the user being shown, which
	 * may be the same. The page size of 10 matches the one passed to setRefreshMode.
	 */
	private HashMap<String, String> getWishListRequestParams(int wishState, String tm){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("pageSize", "10");
		params.put("state", getWishListRequestState(wishState));
		params.put("minTm", tm);
		params.put("otherUserId", userId);
		return params;
	}
	/**
	 * 根据心愿状态获取请求接口的state参数值
	 * @param wishState 心愿状态
	 * @return 请求接口的state参数值
	 */
	private String getWishListRequestState(int wishState){
		String state = "";
		switch (wishState) {
		case wishAllState:// 全部
			state = "1";
			break;
		case wishWaittingState:// 待认领
			state = "10";
			break;
		case wishDoneState:// 已帮助
			state = "2";
			break;
		default:
			break;
		}
		return state;
	}
	/**
	 * 获取minTm
	 * @param wishList  对应心愿状态的心愿列表
	 * @return 对应心愿状态的心愿列表的minTm
	 */
	private String getMinTm(ArrayList<WishBean> wishList){
		String minTm = "";
		if(wishList != null && wishList.size() > 0){
			WishBean wishBean = wishList.get(wishList.size() - 1);
			if(wishBean != null){
				WishSimpleInfoBean wisSimpleInfoBean = wishBean.getWishSimpleInfoBean();
				if(wisSimpleInfoBean != null){
					minTm = wisSimpleInfoBean.getUpdateTm();
				}
			}
		}
		return minTm;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is handled here.
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Applies any change a broadcast reported while this screen was in the background.
		refreashWishChangedList();
	}
	
	/**
	 * 刷新心愿列表
	 */
	private void refreashWishChangedList(){
		// Acts on the last state recorded by the broadcast receiver. Values 1, 2 and 10 are the
		// state values received in the broadcast. Each load goes out for the list whose refresh
		// flag is set just before it, so that response replaces that list.
		switch (wishChangedState) {
		case 1:// 心愿删除
			wishAllMinTm = "";
			isWishAllRefreash = true;
			mHandler.sendMessage(mHandler.obtainMessage());
			loadWishListData(wishAllState, wishAllMinTm);
			wishWaittingMinTm = "";
			isWishWaittingRefreash = true;
			mHandler.sendMessage(mHandler.obtainMessage());
			loadWishListData(wishWaittingState, wishWaittingMinTm);
			break;
		case 2:// 帮助心愿
			wishDoneMinTm = "";
			isWishDoneRefreash = true;
			mHandler.sendMessage(mHandler.obtainMessage());
			loadWishListData(wishDoneState, wishDoneMinTm);
			break;
		case 10:// 认领心愿
			wishWaittingMinTm = "";
			isWishWaittingRefreash = true;
			mHandler.sendMessage(mHandler.obtainMessage());
			loadWishListData(wishWaittingState, wishWaittingMinTm);
			wishDoneMinTm = "";
			isWishDoneRefreash = true;
			mHandler.sendMessage(mHandler.obtainMessage());
			loadWishListData(wishDoneState, wishDoneMinTm);
			break;
		default:
			break;
		}
		// Reset so a later onResume does not reload again for the same broadcast.
		wishChangedState = 0;
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the cache before unregistering; saveCacheData returns early when another user's
		// wishes are shown.
		saveCacheData();
		unregisterReceiver(refreashWishBroadcastReceiver);
	}
	/**
	 * 注册接收广播
	 */
	private void registerRefreashWishBroadcastReceiver(){
		// Registered at runtime for the "wish_change" action; the receiver only records the state,
		// and reloading waits for onResume.
		refreashWishBroadcastReceiver = new RefreashWishBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wish_change");
		registerReceiver(refreashWishBroadcastReceiver, intentFilter);
	}
	/**
	 * 接收状态bean改变的broadcast
	 *
	 */
	class RefreashWishBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives 0, which refreashWishChangedList ignores. A newer broadcast
			// overwrites a state not yet handled.
			wishChangedState = intent.getIntExtra("wishState", 0);
		} 
	}
	
	/**
	 * 状态改变事件
	 *
	 */
	class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Showing a tab loads data only when its list is empty, using that tab's current
			// cursor; otherwise the data on screen is kept. The page switch runs without
			// animation.
			switch (checkedId) {
			case R.id.rb_wish_all:
				currentState = wishAllState;
				vp_wish.setCurrentItem(0, false);
				if(wishAllList.size() == 0){
					loadWishListData(currentState, wishAllMinTm);
				}
				break;
			case R.id.rb_wish_waitting:
				currentState = wishWaittingState;
				vp_wish.setCurrentItem(1, false);
				if(wishWaittingList.size() == 0){
					loadWishListData(currentState, wishWaittingMinTm);
				}
				break;
			case R.id.rb_wish_done:
				currentState = wishDoneState;
				vp_wish.setCurrentItem(2, false);
				if(wishDoneList.size() == 0){
					loadWishListData(currentState, wishDoneMinTm);
				}
				break;
			default:
				break;
			}
		}
		
	}
	/**
	 * 列表Item点击事件
	 *
	 */
	class OnItemClickEvent implements OnItemClickListener{
		
		private int wishState;
		
		public OnItemClickEvent(int wishState){
			this.wishState = wishState;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			WishBean wishBean = null;
			switch (wishState) {
			case wishAllState:
				// position includes the ListView's header views, so subtracting the header count
				// gives the index into the tab's list; e.g. with one header, position 3 is item 2.
				int allIndex = position - prlv_wish_all.getRefreshableView().getHeaderViewsCount();
				wishBean = wishAllList.get(allIndex);
				break;
			case wishWaittingState:
				int waitIndex = position - prlv_wish_waitting.getRefreshableView().getHeaderViewsCount();
				wishBean = wishWaittingList.get(waitIndex);
				break;
			case wishDoneState:
				int doneIndex = position - prlv_wish_done.getRefreshableView().getHeaderViewsCount();
				wishBean = wishDoneList.get(doneIndex);
				break;
			default:
				break;
			}
			if(wishBean != null){
				WishSimpleInfoBean wishSimpleInfoBean = wishBean.getWishSimpleInfoBean();
				if(wishSimpleInfoBean != null){
					// The detail screen gets the id as a string and the whole bean as extras.
					int id2 = wishSimpleInfoBean.getRequestId();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WishDetailActivity.class);
					intent.putExtra("wishId", id2 + "");
					intent.putExtra("wishBean", wishBean);
					startActivity(intent);
				}
			}
		} 
	}

}
