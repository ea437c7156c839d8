/*
 * Shows a pull-to-refresh list of share records whose request kind comes from the launching
 * intent: it first fills the list from a SQLite cache, then fetches fresh data from the server.
 * Each fetch goes through DataRequestControl with a GetGoodsListRequest bound to a message from
 * mHandler. The handler merges the reply into mSuccessShareDataList according to mLoadDataType and
 * redraws through showData. Listeners and broadcasts set mLoadDataType and mPage before calling
 * loadData, and the handler reads them when the reply arrives. On destroy, up to ten items may be
 * written back to the cache, and the newest item's creation time is stored in AppConfig.
 */
package com.sf.sfshare.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.SuccessShareAdapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.bean.SuccessShareBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.parse.GetGoodsListRequest;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MyApplication;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SuccessShareActivity extends BaseActivity {
	private CustomListView mDataLView;
	private SuccessShareAdapter mSuccessShareApapter;
	/**
	 * Backs the adapter. It is null until the cache or a first reply fills it, and is set back to
	 * null on a user change. getTm treats item 0 as the newest entry and the last item as the
	 * oldest.
	 */
	private ArrayList<SuccessShareBean> mSuccessShareDataList;
	/**
	 * Chosen from the intent extra, default 1. It selects the request URL, task name, title, cache
	 * table and whether the receiver is registered.
	 */
	private int mShareType;
	private View mReloadItem;
	private String mUserId;
	private boolean mIsMyself;
	/**
	 * mLoadDataType is 0 for initial or pull refresh, 1 when cached data is showing, 2 for a
	 * broadcast refresh and 3 for load-more. mPage starts at 1 and only appears in the URLs of
	 * types 3 to 6.
	 */
	private int mLoadDataType, mPage;
	/**
	 * Set once a successful reply carries a bean. saveCahceData checks it so an unchanged cache is
	 * not rewritten.
	 */
	private boolean mHasNewData;
	/**
	 * Non-null only when mIsMyself. onDestroy unregisters it and clears the field.
	 */
	private RefreshShareDataReceiver mRefreshShareDataReceiver;

	/**
	 * Built during activity construction, so it uses that thread's looper. Every request reply and
	 * the cache-display message arrive here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every reply, including a failure, dismisses the waiting
			// view and ends the header or footer animation.
			refreshLoadingViews();
			Log.v("txl", "SuccessShareActivity ... handleMessage msg.what=" + msg.what);
			Log.v("txl", "SuccessShareActivity ... handleMessage mLoadDataType=" + mLoadDataType);
			switch (msg.what) {
			case 200:
				// arg1 carries the share type. Only type 12 replies are merged into the list; for
				// other types the list is left as it was and showData still runs.
				int shareType = msg.arg1;
				HomeDataBean homeDataBean = (HomeDataBean) msg.obj;
				if (homeDataBean != null) {
					Log.v("txl", "ShowGoodsActivity ... handleMessage loadData=" + homeDataBean.getmSSList());
					mHasNewData = true;
					if (shareType == 12) {
						// With no list yet, the reply list is adopted directly, whatever
						// mLoadDataType is.
						if (mSuccessShareDataList == null) {
							mSuccessShareDataList = homeDataBean.getmSSList();
						} else {
							ArrayList<SuccessShareBean> refreshDataList = homeDataBean.getmSSList();
							if (mLoadDataType == 2) {
								if (refreshDataList != null) {
									// 20 is the page size loadData requests for a refresh. A full
									// page of 20 replaces the list outright; a short reply, for
									// example 7 items, is passed to mergeArrayList with position 0
									// against the current list.
									if (refreshDataList.size() == 20) {
										mSuccessShareDataList.clear();
										mSuccessShareDataList.addAll(refreshDataList);
									} else {
										ServiceUtil.mergeArrayList(0, mSuccessShareDataList, refreshDataList);
									}
								}
							} else if (mLoadDataType == 3) {
								// Load-more hands the older page to the two-argument
								// mergeArrayList overload.
								ServiceUtil.mergeArrayList(mSuccessShareDataList, homeDataBean.getmSSList());
							} else if (mLoadDataType == 1) {
								// Cached data is on screen here. A non-empty fresh list replaces
								// it, while an empty or null reply leaves the cached items
								// visible.
								if (refreshDataList != null && !refreshDataList.isEmpty()) {
									mSuccessShareDataList.clear();
									mSuccessShareDataList = refreshDataList;
								}
							} else {
								// Type 0 (initial or pull refresh) takes any non-null reply as the
								// whole list, including an empty one.
								if (refreshDataList != null) {
									mSuccessShareDataList = refreshDataList;
								}
							}
						}
					} 
				}
				// Also reached when obj is null. This is how the empty 200 message from initViews
				// displays the cached list.
				showData();
				break;
			case 250:
				// 250 means the server had nothing. Only the visibility of the list and reload
				// views is updated.
				showNoResultHint();
				break;
			default:
				// Load-more raised mPage before sending, so a failure rolls it back. For example,
				// page 3 failing returns mPage to 2, and the next load asks for 3 again.
				if (mLoadDataType == 3) {
					mPage--;
				}
				showNoResultHint();
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logged before initData, so mShareType still holds its field default of 0 here.
		Log.v("txl", "SuccessShareActivity ... onCreate() shareType=" + mShareType);
		setContentView(R.layout.show_goods_layout);
		
		// initData must come first: it may fill the list from cache, and initViews relies on that
		// to show it before loadData asks the server.
		initData();
		initTitle();
		initViews();
		registerRefreshDataReceiver();
		loadData();
	}
	
	/**
	 * initial activity data
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing extra falls back to type 1.
		mShareType = intent.getIntExtra("shareType", 1);
		mUserId = intent.getStringExtra("userId");
		mIsMyself = intent.getBooleanExtra("isMyself", false);
		mLoadDataType = 0;
		mPage = 1;
		mHasNewData = false;
		// Runs before the user id is replaced below. readMyShareCacheData gets the logged-in id
		// from ServiceUtil itself.
		readCacheData(mShareType);
		if (mIsMyself) {					// showing the current user's own data
			// For own data, the stored login id overrides any userId extra.
			mUserId = ServiceUtil.getUserId(getApplicationContext());
		}
		Log.v("txl", "ShowGoodsActvity ... initData() userID=" + mUserId);
	}
	
	@Override
	protected boolean needBackBtn() {
		return false;
	}
	
	/**
	 * initial and show title bar
	 */
	private void initTitle() {
		// The title bar stays hidden unless the intent asks for it with needTitle.
		boolean isNeedTitle = getIntent().getBooleanExtra("needTitle", false);
		if (isNeedTitle) {
			View titleBarLayout = findViewById(R.id.titleBarLayout);
			titleBarLayout.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) findViewById(R.id.title_tv);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getTitle(mShareType));
			 
			Button menuBtn = (Button) findViewById(R.id.left_btn);
			ServiceUtil.setTextBold(menuBtn);
			menuBtn.setBackgroundResource(R.drawable.transpColor);
			menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu,0,0,0);
			menuBtn.setVisibility(View.VISIBLE);
			menuBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mShareType == 1 
									|| mShareType == 2) {
					} else {
						
					}
				}
			});
		}
	}
	
	/**
	 * get title
	 * @param shareType
	 * @return title
	 */
	private String getTitle(int shareType) {
		// Types without a case, such as 6, fall back to the app name.
		int titleId = R.string.app_name;
		switch (shareType) {
		case 1:
			titleId = R.string.allShares;
			break;
		case 2:
			titleId = R.string.allHelps;
			break;
		case 3:
			titleId = R.string.myRequest;
			break;
		case 4:
			titleId = R.string.myHelp;
			break;
		case 5:
			titleId = R.string.myShare;
			break;
		case 12:
			titleId = R.string.successShares;
			break;

		default:
			break;
		}
		return getString(titleId);
	}
	
	/**
	 * initial activity views
	 */
	private void initViews() {
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		// Tapping the reload hint shows the waiting view and retries with whatever mLoadDataType
		// is current.
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WaitingManagerUtil.showWaitingView(SuccessShareActivity.this);
				loadData();
			}
		});
		mDataLView = (CustomListView) findViewById(R.id.showGoods_lv);
		
		mDataLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A logged-in user is required to open details. Otherwise the login screen opens
				// and a toast explains why.
				String userId = ServiceUtil.getUserId(getApplicationContext());
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(SuccessShareActivity.this, UserLoginActivity.class);
					startActivity(intent);
					CommUtil.showToast(getApplicationContext(), getString(R.string.noLogin));
				} else {
					Intent intent = new Intent(SuccessShareActivity.this, DetailMainActivity.class);
					// Row positions include list headers. With one header, a tap on row 3 maps to
					// data index 2.
					SuccessShareBean successShareBean = mSuccessShareDataList.get(position - mDataLView.getHeaderViewsCount());
					GoodsInfoBean goodsInfoBean = new GoodsInfoBean(successShareBean.getDonationInfoBean().getId(), 
							successShareBean.getDonationInfoBean().getTitle());
					
					goodsInfoBean.setUserId(successShareBean.getShareUserInfo().getUserId());
					// pass goodsInfoBean and icons to the detail page
					String iconUrl = successShareBean.getDonationInfoBean().getIcon();
					String userIconUrl = successShareBean.getShareUserInfo().getUsrImg();
					intent.putExtra("iconUrl", iconUrl);
					intent.putExtra("userIconUrl", userIconUrl);
					intent.putExtra("shareType", mShareType);
					intent.putExtra("goodsData", goodsInfoBean);
					// The detail screen receives the donation id both inside goodsData and as a
					// string under shareId.
					intent.putExtra("shareId", String.valueOf(goodsInfoBean.getId()));
					// Request code 1 is the only code that onActivityResult acts on.
					startActivityForResult(intent, 1);
					Log.v("txl", "SuccessShareActivity ... onItemClick()");
				}
				
			}
		});
		addRefreshListener();
		addLoadListener();
		// When cache filled the list, an empty 200 message renders it immediately. The list header
		// is also put into state 2 while the network load runs.
		if (mSuccessShareDataList != null && !mSuccessShareDataList.isEmpty()) {
			mHandler.sendEmptyMessage(200);
			mDataLView.setState(2);
			mDataLView.changeHeaderViewByState();
		}
	}
	
	/**
	 * add listview refresh load data listener
	 */
	private void addRefreshListener() {
		// refresh listener
		mDataLView.setonRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.v("txl", "MessageActivity ... onRefresh()");
				// A pull refresh resets to type 0. For types 1, 2 and 12 this requests a page of
				// 10 with no maxTm, and the handler takes the reply as the whole list.
				mLoadDataType = 0;
				loadData();
			}
		});
	}

	/**
	 * add listview load more data listener
	 */
	private void addLoadListener() {
		// more data load listener
		mDataLView.setonLoadListener(new CustomListView.OnLoadListener() {

			@Override
			public void onLoad() {
				Log.v("txl", "MessageActivity ... onLoad()");
				mLoadDataType = 3;
				// The page is raised before the request and lowered again in the handler's failure
				// branch.
				mPage++;
				loadData();
			}
		});
	}

	/**
	 * refresh listview data
	 */
	private void refreshLoadData() {
		// Called from the broadcast receiver. It shows the refresh header and requests items newer
		// than the first one.
		mDataLView.setState(2);
		mDataLView.changeHeaderViewByState();
		mLoadDataType = 2;
		loadData();
	}

	/**
	 * refresh view
	 */
	private void refreshLoadingViews() {
		WaitingManagerUtil.dismissWaitingView(this);
		// Types 0 to 2 end the top refresh header; type 3 ends the bottom load-more footer.
		if (mLoadDataType == 2
				|| mLoadDataType == 1
				|| mLoadDataType == 0) {
			mDataLView.onRefreshComplete();
		} else if (mLoadDataType == 3) {
			mDataLView.onLoadComplete();
		}
	}

	/**
	 * register refresh share data receiver
	 */
	private void registerRefreshDataReceiver() {
		// The refresh, user-change and state-change broadcasts matter only when showing the user's
		// own data.
		if (mIsMyself) {
			mRefreshShareDataReceiver = new RefreshShareDataReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.sf.sfshare.refreshShareData");
			intentFilter.addAction("com.sf.sfshare.changeUser");
			intentFilter.addAction("com.sf.sfshare.goodsStateChange");
			registerReceiver(mRefreshShareDataReceiver, intentFilter);
		}
		
	}

	/**
	 * request data from network
	 */
	private void loadData() {
		Log.v("txl", "ShowGoodsActivity ... loadData() mUserId=" + mUserId);
		StringBuffer urlBuffer = null;
		// Types 1, 2 and 12 page by timestamp: maxTm for a refresh, minTm for load-more. Types 3
		// to 6 page by number in the URL and ignore mLoadDataType. Any other type sends no
		// request.
		switch (mShareType) {
		case 1:			// request all share data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/donations/");
			if (mLoadDataType == 2) {
				// A refresh asks for 20 items, which matches the full-page check in the handler.
				urlBuffer.append(20);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType, getRefreshDataParams(getMaxTm()));
			} else if (mLoadDataType == 3) {
				urlBuffer.append(10);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType, getLoadDataParams(getMinTm()));
			} else {
				urlBuffer.append(10);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType);
			}
			break;
		case 2:			// request all request data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/request/");
			if (mLoadDataType == 2) {
				urlBuffer.append(20);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType, getRefreshDataParams(getMaxTm()));
			} else if (mLoadDataType == 3) {
				urlBuffer.append(10);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType, getLoadDataParams(getMinTm()));
			} else {
				urlBuffer.append(10);	// append the page size to url
				loadData(urlBuffer.toString(), mShareType);
			}
			break;
		case 3:		// request my request data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/getUserApplications/");
			// append the page information to url
			urlBuffer.append(mPage + "/" + 10);
			urlBuffer.append("/" + mUserId);
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 4:		// request my help data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/request/");
			urlBuffer.append(mPage + "/" + 10);
			urlBuffer.append("/" + mUserId);
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 5:		// request my share data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/donations/");
			urlBuffer.append(mPage + "/" + 10);
			urlBuffer.append("/" + mUserId);
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 6:		// request the logged-in user's share data from server
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/donations/");
			urlBuffer.append(mPage + "/" + 10);
			// Type 6 always uses the logged-in id rather than mUserId.
			urlBuffer.append("/" + ServiceUtil.getUserId(this));
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 12:		// request success share data from server
			// Type 12 puts the page size and timestamp into the POST parameters instead of the
			// path.
			urlBuffer = new StringBuffer("https://www.donation-hub.example/service/successApplication");
			HashMap<String, String> maps;
			if (mLoadDataType == 2) {
				maps = getRefreshDataParams(getMaxTm());
				maps.put("pageSize", "20");
				loadData(urlBuffer.toString(), mShareType, maps);
			} else if (mLoadDataType == 3) {
				maps = getLoadDataParams(getMinTm());
				maps.put("pageSize", "10");
				loadData(urlBuffer.toString(), mShareType, maps);
			} else {
				maps = new HashMap<String, String>();
				maps.put("pageSize", "10");
				loadData(urlBuffer.toString(), mShareType, maps);
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * 
	 * @param requestURL
	 * @param shareType
	 */
	private void loadData(String requestURL, int shareType) {
		// Requests without parameters pass null as the parameter map.
		loadData(requestURL, shareType, null);
	}
	
	/**
	 * 
	 * @param requestURL
	 * @param shareType
	 * @param requestParams
	 */
	private void loadData(String requestURL, int shareType, HashMap<String, String> requestParams) {
		// A fresh message is obtained for each request, so the reply is delivered back to
		// mHandler. The task name is derived from the share type.
		DataRequestControl.getInstance().requestData(
				new GetGoodsListRequest(this, shareType, 
						new GoodsParse(shareType), mHandler.obtainMessage()), 
						getTaskName(shareType),
				requestURL, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), requestParams);
	}

	
	/**
	 * get my share data request params
	 * @return my share data request params
	 */
	private HashMap<String, String> getMyDataParams() {
		HashMap<String, String> maps = new HashMap<String, String>();
		// Own-data requests send the stored login ticket as their only parameter.
		String ticket = ServiceUtil.getTicket(this);
		maps.put("ticket", ticket);
		return maps;
	}
	
	/**
	 * get refresh data request params
	 * @param maxTm
	 * @return refresh data request params
	 */
	private HashMap<String, String> getRefreshDataParams(String maxTm) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("maxTm", maxTm);
		return maps;
	}

	/**
	 * get load more data request params
	 * @param minTm
	 * @return load more data request params
	 */
	private HashMap<String, String> getLoadDataParams(String minTm) {
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("minTm", minTm);
		return maps;
	}
	
	/**
	 * get the max time of current share data
	 * @return the max time of current share data
	 */
	private String getMaxTm() {
		// This is the first item's time, sent as maxTm to fetch newer entries.
		return getTm(2);
	}
	
	/**
	 * get the min time of current share data
	 * @return the min time of current share data
	 */
	private String getMinTm() {
		// This is the last item's time, sent as minTm to fetch older entries.
		return getTm(1);
	}
	
	// get the create time of current data: 1 = last item, 2 = first item
	private String getTm(int type) {
		// Stays null when the list is empty, so the request map then carries a null timestamp.
		String tm = null;
		if (mSuccessShareDataList != null && !mSuccessShareDataList.isEmpty()) {
			SuccessShareBean goodsInfoBean = null;
			switch (type) {
			case 1:
				goodsInfoBean = mSuccessShareDataList.get(mSuccessShareDataList.size() - 1);
				break;
			case 2:
				goodsInfoBean = mSuccessShareDataList.get(0);
				break;
			default:
				break;
			}
			if (goodsInfoBean != null) {
				// Concatenating with an empty string turns a null creation time into the text
				// "null".
				tm = goodsInfoBean.getDonationInfoBean().getCreateTm() + "";
			}
		}
		return tm;
	}

	/**
	 * get a task name according to share type
	 * @param shareType
	 * @return a task name according to share type 
	 */
	private String getTaskName(int shareType) {
		// Types without a case, such as 6, reuse the loadAllShare task name.
		String taskName = "loadAllShare";
		switch (shareType) {
		case 1:
			taskName = "loadAllShare";
			break;
		case 2:
			taskName = "loadAllRequest";
			break;
		case 3:
			taskName = "loadMyRequest";
			break;
		case 4:
			taskName = "loadMyHelp";
			break;
		case 5:
			taskName = "loadMyShare";
			break;
		case 12:
			taskName = "loadSuccessShare";
			break;

		default:
			break;
		}
		return taskName;
	}

	/**
	 * show load data into listview
	 */
	private void showData() {
		Log.v("txl", "SuccessShareActivity ... showData() dataList=" + mSuccessShareDataList);
		// showNoResultHint switches between the reload hint and the list in both branches. The
		// adapter is touched only when there is data.
		if (mSuccessShareDataList == null || mSuccessShareDataList.isEmpty()) {
			showNoResultHint();
		} else {
			showNoResultHint();
			refreshLoadMoreView();
			// The adapter is created on first data. Later replies pass the current list through
			// changeDataList.
			if (mSuccessShareApapter == null) {
				mSuccessShareApapter = new SuccessShareAdapter(this, mSuccessShareDataList, mShareType, mDataLView);
				mDataLView.setAdapter(mSuccessShareApapter);
				
			} else {
				mSuccessShareApapter.changeDataList(mSuccessShareDataList);
			}
		}
	}
	
	/**
	 * refresh load more view
	 */
	private void refreshLoadMoreView() {
		
	}
	
	/**
	 * show no data view
	 * @return true if there is no data to show
	 */
	private boolean showNoResultHint() {
		// Callers ignore the returned flag and use only the view switching.
		boolean hasNoResult = false;
		if (mSuccessShareDataList == null || mSuccessShareDataList.size() == 0) {
			mReloadItem.setVisibility(View.VISIBLE);
			mDataLView.setVisibility(View.GONE);
			hasNoResult = true;
		} else {
			mReloadItem.setVisibility(View.GONE);
			mDataLView.setVisibility(View.VISIBLE);
		}
		return hasNoResult;
	}
	
	@Override
	protected void onDestroy() {
		// The cache is written before the receiver is removed and before super.onDestroy.
		saveCahceData();
		if (mRefreshShareDataReceiver != null) {
			unregisterReceiver(mRefreshShareDataReceiver);
			mRefreshShareDataReceiver = null;
		}
		// save the latest timestamp of the share success
		if (mSuccessShareDataList != null && !mSuccessShareDataList.isEmpty()) {
			// Any failure while reading or saving the time is swallowed, so destroy continues.
			try {
				String oldShareSuccessTime = AppConfig.getShareSuccessTime(getApplicationContext());
				String newTime = mSuccessShareDataList.get(0).getDonationInfoBean().getCreateTm();
				// Creation times are compared as strings, and only a time that sorts after the
				// stored one is saved. If nothing is stored yet, the first item's time is saved.
				if (oldShareSuccessTime == null || oldShareSuccessTime.compareTo(newTime) < 0) {
					AppConfig.saveShareSuccessTime(getApplicationContext(), newTime);
				}
			} catch (Exception e) {
			}
		}
		
		super.onDestroy();
	}

	/**
	 * save the current data into the cache tables
	 */
	private void saveCahceData() {
		Log.v("txl", "ShowGoodsActivity ... saveCahceData() mHasNewData=" + mHasNewData);
		// Nothing is saved unless a reply arrived during this session and the list has data.
		if (mHasNewData && mSuccessShareDataList != null && !mSuccessShareDataList.isEmpty()) {
			if (mShareType == 1 || mShareType == 2) {	// 分享那边最新共享数据(请求那边最新请求数据)
				saveCacheData("cache_home_data", 
						"data_type" + "=?", new String[]{mShareType + ""});
			} else if (mIsMyself && (mShareType == 5 
					|| mShareType == 3 || mShareType == 4)) {
				// Own-data rows are scoped by both type and user id, so each account keeps its own
				// cache.
				saveCacheData("cache_myshare_data", 
						"data_type" + "=? AND " + "user_id" + "=? ", new String[]{mShareType + "", ServiceUtil.getUserId(getApplicationContext())});
			}
		}
	}
	
	private void saveCacheData(String table, String whereClause, String[] whereArgs) {
		// Matching rows are deleted first, so the cache holds one snapshot per type (and per user
		// for own data).
		SQLUtil.delete(this, table, whereClause, whereArgs
				);
		
		// At most ten items are kept. A list of 25 stores items 0 to 9; a list of 4 stores all 4.
		int num = 10;
		if (mSuccessShareDataList.size() < 10) {
			num = mSuccessShareDataList.size();
		}
		Log.v("txl", "ShowGoodsActivity ... saveCahceData() num=" + num);
		saveCahceData(mShareType, mSuccessShareDataList.subList(0, num));
	}
	
	/**
	 * @param dataType
	 * @param dataList
	 * @return the row id of the last insert, or -2 if nothing was inserted
	 */
	private long saveCahceData(int dataType, List<SuccessShareBean> dataList) {
		// -2 means the list was null. db.insert returns -1 for a row that fails, and otherwise the
		// last row id is returned.
		long result = -2;
		if (dataList == null) {
			return result;
		}
		// The type, timestamp and optional user id are shared by all rows and copied into each
		// row's values.
		ContentValues formValues = getPublicCacheData(dataType);
		SQLiteDatabase db = null;
		try {
			MySQLiteHelper sqLiteHelper = MySQLiteHelper.getInstance(this);
			 db = sqLiteHelper.getWritableDatabase();
		
			int num = dataList.size();
			for (int i = 0; i < num; i++) {
				ContentValues values = new ContentValues(formValues);

				// dataId is 1-based and follows list order, so reading with dataId ASC restores
				// the same order.
				values.put("dataId", i + 1);
				values.put("data", SQLUtil.serializeObject(dataList.get(i)));
				result = db.insert(getTableName(dataType), null, values);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The database is closed even if serialization throws partway through, which leaves
			// the earlier rows inserted.
			if (db != null) {
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * @param dataType
	 * @return the cache table name for the data type
	 */
	private String getTableName(int dataType) {
		// Types 1, 2 and 12 share the home table, types 3 to 5 use the own-data table, and any
		// other type gets null.
		String tableName = null;
		switch (dataType) {
		case 1:
		case 2:
		case 12:
			tableName = "cache_home_data";
			break;
		case 5:
		case 3:
		case 4:
			tableName = "cache_myshare_data";
			break;

		default:
			break;
		}
		return tableName;
	}

	/**
	 * @param dataType
	 */
	private void readCacheData(int dataType) {
		ArrayList<SuccessShareBean> cacheDataList = null;
		boolean needReadCacheData = false;
		// Types 1, 2 and 12 always read the home cache. Types 3 to 5 read the own-data cache only
		// for the current user.
		if (mShareType == 1 || mShareType == 2
				|| mShareType == 12) {
			needReadCacheData = true;
			cacheDataList = readHomeCacheData(dataType);
		} else if (mIsMyself && (mShareType == 5 
				|| mShareType == 3 || mShareType == 4)) {
			needReadCacheData = true;
			cacheDataList = readMyShareCacheData(dataType);
		}
		
		// Cached items become the list, and type 1 tells the first reply to replace them only when
		// it is non-empty.
		if (needReadCacheData && cacheDataList != null && !cacheDataList.isEmpty()) {
			mSuccessShareDataList =  cacheDataList;
			mLoadDataType = 1;
		}
	}
	
	/**
	 * @param dataType
	 */
	private ArrayList<SuccessShareBean> readHomeCacheData(int dataType) {
		// The integer type is concatenated straight into the selection; no selection arguments are
		// used.
		return readCacheData(dataType, "cache_home_data", null, "data_type" + "=" 
		+ dataType, "dataId" + " ASC");
	}
	
	/**
	 * @param dataType
	 */
	private ArrayList<SuccessShareBean> readMyShareCacheData(int dataType) {
		Log.v("txl", "ShowGoodsActivity ... readMyShareCacheData() dataType=" + dataType);
		StringBuffer selectionBuffer = new StringBuffer();
		selectionBuffer.append("data_type").append("=").append(dataType).append(" AND ")
		.append("user_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(ServiceUtil.getUserId(getApplicationContext()))));
		return readCacheData(dataType, "cache_myshare_data", null, selectionBuffer.toString(), 
				"dataId" + " ASC");
	}
	
	/**
	 * @param dataType
	 * @return the cached data list, or null if there is none
	 */
	private ArrayList<SuccessShareBean> readCacheData(int dataType, String table, String[] columns, String selection, String orderby) {
		Log.v("txl", "ShowGoodsActivity ... readCacheData() selection=" + selection);
		// read data from cache
		ArrayList<SuccessShareBean> resultList = null;
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = SQLUtil.query(db, this, table, columns, selection, orderby);
		// An empty result, where moveToFirst is false, leaves resultList null.
		if (cursor != null && cursor.moveToFirst()) {
			resultList = new ArrayList<SuccessShareBean>(cursor.getCount());
			int dataIndex = cursor.getColumnIndex("data");
			while (!cursor.isAfterLast()) {
				byte[] bytes = cursor.getBlob(dataIndex);
				try {
					// A row whose blob fails to deserialize is skipped, so the list can be shorter
					// than the row count.
					resultList.add((SuccessShareBean) SQLUtil.deserializeObject(bytes));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
			}
			Log.v("txl", "ShowGoodsActivity ... readCacheData() resultList.count=" + resultList.size());
		}
		if (cursor != null) {
			cursor.close();
		}
		// The cursor is closed first, then the database, on every path out of this method.
		db.close();
		return resultList;
	}
	
	/**
	 * @return the values shared by every cached row
	 */
	private ContentValues getPublicCacheData(int dataType) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("data_type", dataType);
		// date_time records when the snapshot was written, in milliseconds.
		contentValues.put("date_time", System.currentTimeMillis());
		// user_id is added only for own data, which matches the own-data delete clause.
		if (mIsMyself) {
			contentValues.put("user_id", ServiceUtil.getUserId(getApplicationContext()));
		}
		return contentValues;
	}

	/**
	 * An inner class, so it reads and updates the activity's fields and calls its methods
	 * directly.
	 */
	public class RefreshShareDataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.sf.sfshare.refreshShareData".equals(action)) {
				refreshLoadData();
			} else if ("com.sf.sfshare.changeUser".equals(action)) {
				Log.v("txl", "ShowGoodsActivity ... onReceive()-ACTION_CHANGE_USER-");
				// On a user switch, the id, page and load type are reset and the list is emptied.
				// The new user's data is then requested.
				mUserId = ServiceUtil.getUserId(getApplicationContext());
				mLoadDataType = 0;
				mPage = 1;
				WaitingManagerUtil.showWaitingView(SuccessShareActivity.this);
				if (mSuccessShareDataList != null) {
					mSuccessShareDataList.clear();
					mSuccessShareDataList = null;
					if (mSuccessShareApapter != null) {
						mSuccessShareApapter.changeDataList(mSuccessShareDataList);
					}
				}
				Log.v("txl", "ShowGoodsActivity ... onReceive()-ACTION_CHANGE_USER- mUserId=" + mUserId);
				loadData();
			} else if ("com.sf.sfshare.goodsStateChange".equals(action)) {
				// Forwards the state-change extras, just as a result from the detail screen does.
				refreshGoodsState(intent);
			}
		}

	}
	
	/**
	 * refresh goods state
	 * @param goodsId
	 * @param state
	 * @param num
	 * @param praiseNum
	 * @param commNum
	 */
	private void refreshGoodsStuts(int goodsId, String state, int num, int praiseNum,
			int commNum) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("txl", "ShowGoodsActivity ... onActivityResult() resultCode=" + resultCode);
		// Only a successful return from the detail screen opened with code 1 is handled.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			refreshGoodsState(data);
	   }
	}
	
	/**
	 * get goods state change data and refresh goods state 
	 * @param data
	 */
	private void refreshGoodsState(Intent data) {
		if (data != null) {
			// Missing numeric extras arrive as -1.
			int goodsId = data.getIntExtra("goodsId", -1);
			String stateStr = data.getStringExtra("state");
			int num = data.getIntExtra("shareNum", -1);
			int praiseNum = data.getIntExtra("praiseNum", -1);
			int commentNum = data.getIntExtra("commentNum", -1);
			refreshGoodsStuts(goodsId, stateStr, num, praiseNum, commentNum);
		}
	}

	@Override
	protected void onResume() {
		Log.v("txl", "ShowGoodsActivity ... onResume() shareType=" + mShareType);
		MyApplication application = (MyApplication) getApplication();
		if (MyApplication.sIsPush) {
			// The static push flag is cleared before its values are used, so each push is applied
			// once.
			MyApplication.sIsPush = false;
			refreshGoodsStuts(MyApplication.sGoodsId, MyApplication.sStateStr, MyApplication.sRequestNum, MyApplication.sPraiseNum, MyApplication.sCommentNum);
		}
		super.onResume();
	}
}
