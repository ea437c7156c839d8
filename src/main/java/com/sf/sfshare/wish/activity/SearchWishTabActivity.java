/*
 * A two-tab search screen: one tab searches wishes and the other searches users, and each tab is a
 * ViewPager page holding a search-history list and a pull-to-refresh result list. The shared
 * search button toggles the current tab between history and results. Submitting text resets that
 * tab's page to 1, posts a request through DataRequestControl, and records the term in a SQLite
 * history table keyed by type "WISH" or "PERSON". The two inner request classes either replace
 * (page 1) or append (later pages) the result lists and set the refresh mode. mHandler receives
 * item taps from the adapters and refresh-end signals. currentState is kept in step by the radio
 * group and the pager: a radio check selects a page, which calls setCurrentState and
 * showCurrentStateDataPage.
 */
package com.sf.sfshare.wish.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.adapter.SearchFriendAdapter;
import com.sf.sfshare.adapter.SimpleSearchHistoryAdapter;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.parse.FriendRequestParse;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.adapter.SearchWishResultAdapter;
import com.sf.sfshare.wish.bean.WishBean;
import com.sf.sfshare.wish.bean.WishListData;
import com.sf.sfshare.wish.bean.WishSimpleInfoBean;
import com.sf.sfshare.wish.parse.WishListParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The same instance handles button clicks, tab radio checks and page swipes.
 */
public class SearchWishTabActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	private ArrayList<WishBean> mWishBeanList = new ArrayList<WishBean>();

	private List<FriendinfoBean> mFriendinfoBeanList = new ArrayList<FriendinfoBean>();

	private PullToRefreshListView prlv_search_wish;

	private PullToRefreshListView prlv_search_person;

	private SearchWishResultAdapter searchWishResultAdapter;

	private SearchFriendAdapter searchPersonResultAdapter;

	private RadioGroup rg_search;
	private ViewPager vp_search;

	private Button btn_back;
	private Button btn_search;
	private EditText et_search;

	private LinearLayout ll_search_wish_result;
	private LinearLayout ll_search_wish_history;
	private LinearLayout ll_search_person_result;
	private LinearLayout ll_search_person_history;
	private TextView tv_goods_history_clean;
	private TextView tv_person_history_clean;

	private ListView lv_search_wish_history;
	private ListView lv_search_person_history;

	private SimpleSearchHistoryAdapter mSearchWishHistoryAdapter;
	private SimpleSearchHistoryAdapter mSearchPersonHistoryAdapter;

	private ArrayList<String> searchWishHistoryList = new ArrayList<String>();
	private ArrayList<String> searchPersonHistoryList = new ArrayList<String>();

	/**
	 * True while that tab shows its result list rather than its history. The search button and
	 * history taps flip it, and the text watcher clears it when the field becomes blank.
	 */
	private boolean isSearchWishState;
	private boolean isSearchPersonState;

	/**
	 * currentState holds one of these two values. Every branch compares only against
	 * searchWishState, so any other value is treated as the person tab.
	 */
	private final int searchWishState = 1;
	private final int searchPersonState = 2;

	private int currentState = searchWishState;

	// viewpager适配器
	private SimpleViewPagerAdapter viewPagerAdapter;

	// 装载children的viewList集合
	private ArrayList<View> viewList;

	private LayoutInflater inflater;

	/**
	 * The trimmed query last sent for each tab. Pull-to-refresh reuses it, so paging continues the
	 * same query even after the field text changes.
	 */
	private String searchWishContent = "";
	private String searchPersonContent = "";

	private String searchContent = "";

	/**
	 * Page counters start at 1. Pull-from-start resets a counter to 1, pull-from-end increments it
	 * before the request, and Fail steps it back.
	 */
	private int mWishPage = 1;
	private int mPersonPage = 1;
	/**
	 * Sent as pageSize, and compared against the returned count in setRefreshMode.
	 */
	private int mWishPageSize = 10;
	private int mPersonPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_wish_tab_activity);
		initViews();
		// Index 0 selects the wish tab and checks the first radio button.
		setCurrentState(0);
	}

	private void initViews() {
		btn_back = (Button) findViewById(R.id.bt_back);
		btn_search = (Button) findViewById(R.id.bt_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		// 初始化rg_search_bar
		rg_search = (RadioGroup) findViewById(R.id.rg_search_bar);
		rg_search.setOnCheckedChangeListener(this);
		// 初始化vp_search
		vp_search = (ViewPager) findViewById(R.id.vp_search);
		vp_search.setOnPageChangeListener(this);
		// 给viewpager填充内容
		inflater = LayoutInflater.from(this);
		viewList = new ArrayList<View>();
		// One layout is inflated twice, so both pages have the same view ids. Each id below is
		// therefore looked up inside its own page view, not on the activity. List order fixes page
		// 0 as wishes and page 1 as users, matching setCurrentState and onCheckedChanged.
		View searchGoodsView = inflater.inflate(R.layout.search_result_page, null);
		View searchPersonView = inflater.inflate(R.layout.search_result_page, null);
		viewList.add(searchGoodsView);
		viewList.add(searchPersonView);
		viewPagerAdapter = new SimpleViewPagerAdapter(viewList, this);
		vp_search.setAdapter(viewPagerAdapter);

		ll_search_wish_result = (LinearLayout) searchGoodsView.findViewById(R.id.ll_search_result);
		ll_search_wish_history = (LinearLayout) searchGoodsView.findViewById(R.id.ll_search_history);
		ll_search_person_result = (LinearLayout) searchPersonView.findViewById(R.id.ll_search_result);
		ll_search_person_history = (LinearLayout) searchPersonView.findViewById(R.id.ll_search_history);
		prlv_search_wish = (PullToRefreshListView) searchGoodsView.findViewById(R.id.prlv_result);
		prlv_search_person = (PullToRefreshListView) searchPersonView.findViewById(R.id.prlv_result);
		lv_search_wish_history = (ListView) searchGoodsView.findViewById(R.id.lv_search_history);
		lv_search_person_history = (ListView) searchPersonView.findViewById(R.id.lv_search_history);
		tv_goods_history_clean = (TextView) searchGoodsView.findViewById(R.id.tv_clean);
		tv_person_history_clean = (TextView) searchPersonView.findViewById(R.id.tv_clean);

		// 清除历史记录的点击事件
		tv_goods_history_clean.setOnClickListener(this);
		tv_person_history_clean.setOnClickListener(this);

		// Every adapter gets mHandler. The handler expects what 3 for a history item, 1 for a wish
		// item and 2 for a user item.
		mSearchWishHistoryAdapter = new SimpleSearchHistoryAdapter(this, mHandler);

		mSearchPersonHistoryAdapter = new SimpleSearchHistoryAdapter(this, mHandler);

		// 为搜索结果历史存储list赋值
		lv_search_wish_history.setAdapter(mSearchWishHistoryAdapter);
		lv_search_person_history.setAdapter(mSearchPersonHistoryAdapter);

		// 为搜索结果赋值
		searchWishResultAdapter = new SearchWishResultAdapter(this, mHandler);
		prlv_search_wish.setAdapter(searchWishResultAdapter);

		searchPersonResultAdapter = new SearchFriendAdapter(this, mHandler);
		prlv_search_person.setAdapter(searchPersonResultAdapter);

		setOnRefreshListener();

		// Rows come back newest first ("_id desc"), which matches the add(0, …) order used when
		// new terms are recorded.
		searchWishHistoryList = readSearchTabHistory("WISH");

		searchPersonHistoryList = readSearchTabHistory("PERSON");

		mSearchWishHistoryAdapter.setData(searchWishHistoryList);
		mSearchPersonHistoryAdapter.setData(searchPersonHistoryList);

		showCurrentStateDataPage();

		// Reacts only when the text becomes blank. It marks the current tab as not searching and
		// resets the button label, but it leaves the result and history layouts as they are until
		// the next showCurrentStateDataPage call.
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// 输入为空或只有空格时，按钮恢复为搜索
				if (arg0 == null || "".equals(arg0.toString().trim())) {
					if (currentState == searchWishState) {
						isSearchWishState = false;
					} else {
						isSearchPersonState = false;
					}
					btn_search.setText(R.string.search);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	private void setOnRefreshListener() {
		// For both lists, the refresh-end message (what 0) is sent right after the request is
		// issued, not from the request callbacks.
		prlv_search_wish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:
					mWishPage = 1;
					doGetSearchWishResultRequest();
					break;

				case PULL_FROM_END:
					// Example: on page 2, pulling up sets mWishPage to 3 and requests sPage=3. If
					// that request fails, Fail sets the counter back to 2.
					mWishPage++;
					doGetSearchWishResultRequest();
					break;

				default:
					break;
				}
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);

			}
		});

		prlv_search_person.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
				switch (mode) {
				case PULL_FROM_START:
					mPersonPage = 1;
					doGetSearchPersonResultRequest();
					break;

				case PULL_FROM_END:
					mPersonPage++;
					doGetSearchPersonResultRequest();
					break;

				default:
					break;
				}
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);

			}
		});
	}

	/**
	 * A short page means there is no more data to load. Example: with pageSize 10, a reply of 7
	 * items allows only pull-from-start, so load-more is disabled; a reply of 10 items enables
	 * BOTH.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView, int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * 刷新结束的方法
	 */
	private void doOnRefreshComplete() {
		prlv_search_wish.onRefreshComplete();
		prlv_search_person.onRefreshComplete();
	}

	/**
	 * 根据当前的状态切换页面
	 */
	private void showCurrentStateDataPage() {
		if (currentState == searchWishState) {
			if (isSearchWishState) {
				ll_search_wish_result.setVisibility(View.VISIBLE);
				ll_search_wish_history.setVisibility(View.GONE);
				btn_search.setText(R.string.cancel);
			} else {
				ll_search_wish_result.setVisibility(View.GONE);
				ll_search_wish_history.setVisibility(View.VISIBLE);
				btn_search.setText(R.string.search);
			}
		} else {
			if (isSearchPersonState) {
				ll_search_person_result.setVisibility(View.VISIBLE);
				ll_search_person_history.setVisibility(View.GONE);
				btn_search.setText(R.string.cancel);
			} else {
				ll_search_person_result.setVisibility(View.GONE);
				ll_search_person_history.setVisibility(View.VISIBLE);
				btn_search.setText(R.string.search);
			}
		}
	}

	/**
	 * Requires a login. An empty user id opens the login screen and returns. Otherwise the request
	 * id goes as a string extra "wishId" along with the bean. A null bean or null simple info does
	 * nothing.
	 */
	private void jumpToDetailPage(WishBean wishBean) {
		String userId = ServiceUtil.getUserId(getApplicationContext());
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(SearchWishTabActivity.this, UserLoginActivity.class);
			startActivity(intent);
			return;
		} else {
			if (wishBean != null) {
				WishSimpleInfoBean wishSimpleInfoBean = wishBean.getWishSimpleInfoBean();
				if (wishSimpleInfoBean != null) {
					int wishId = wishSimpleInfoBean.getRequestId();
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WishDetailActivity.class);
					intent.putExtra("wishId", wishId + "");
					intent.putExtra("wishBean", wishBean);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Copies the listed user's fields into a UserInfoBean. isMyself is true when that user's id
	 * equals the logged-in id; equals is called on getUserid(), so that value must be non-null.
	 */
	private void jumpToUserCenterPage(FriendinfoBean friendinfoBean) {
		if (friendinfoBean != null) {
			Intent intent = new Intent(getApplicationContext(), HisUserPageActivity.class);
			UserInfoBean mUserInfo = new UserInfoBean();
			mUserInfo.setUserId(friendinfoBean.getUserid());
			mUserInfo.setUsrImg(friendinfoBean.getUsr_img());
			mUserInfo.setUserNikeName(friendinfoBean.getNickname());
			mUserInfo.setUserName(friendinfoBean.getUsername());
			if (friendinfoBean.getUserid().equals(ServiceUtil.getUserId(SearchWishTabActivity.this))) {
				intent.putExtra("isMyself", true);
			} else {
				intent.putExtra("isMyself", false);
			}
			intent.putExtra("userInfo", mUserInfo);
			startActivity(intent);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * adapter messages and the delayed refresh-end both run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 历史记录列表中的item被点击
			case 3:
				// History entry tapped: it fills the field, shows the waiting view and searches
				// that term from page 1 on the current tab.
				String content = (String) msg.obj;
				if (content != null && !"".equals(content.trim())) {
					et_search.setText(content.trim());
					searchContent = content.trim();
					WaitingManagerUtil.showWaitingView(SearchWishTabActivity.this);
					if (currentState == searchWishState) {
						// The expression is the same as negating the flag. The history list is
						// shown while the flag is false, so a tap from it turns the flag true and
						// shows results.
						isSearchWishState = !isSearchWishState ? true : false;
						mWishPage = 1;
						searchWishContent = searchContent;
						doGetSearchWishResultRequest();
					} else {
						isSearchPersonState = !isSearchPersonState ? true : false;
						mPersonPage = 1;
						searchPersonContent = searchContent;
						doGetSearchPersonResultRequest();
					}
					showCurrentStateDataPage();
				}
				break;
			// 心愿列表中的item被点击
			case 1:
				WishBean wishBean = (WishBean) msg.obj;
				jumpToDetailPage(wishBean);
				break;
			// 用户列表中的item被点击
			case 2:
				FriendinfoBean friendinfoBean = (FriendinfoBean) msg.obj;
				jumpToUserCenterPage(friendinfoBean);
				break;

			// 刷新结束
			case 0:
				// Posts the refresh-end call 10 ms later on this same handler.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						doOnRefreshComplete();
					}
				}, 10);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both pages use the id tv_clean, so currentState decides which history is cleared, both
		// in the table and in memory.
		case R.id.tv_clean:
			if (currentState == searchWishState) {
				cleanSearchTabHistory("WISH");
				searchWishHistoryList.clear();
				mSearchWishHistoryAdapter.setData(searchWishHistoryList);
			} else {
				cleanSearchTabHistory("PERSON");
				searchPersonHistoryList.clear();
				mSearchPersonHistoryAdapter.setData(searchPersonHistoryList);
			}

			break;
		case R.id.bt_back:
			onBackPressed();
			break;
		// Toggles the current tab. Leaving results clears the field, so the blank check below
		// skips any request and history is shown again. Entering results with non-blank text
		// starts a page-1 search.
		case R.id.bt_search:
			if (currentState == searchWishState) {
				isSearchWishState = !isSearchWishState;
				if (!isSearchWishState) {
					et_search.setText("");
				}
				// 文本不为空时才发起搜索
				String searchContent = et_search.getText().toString();
				if (searchContent != null && !"".equals(searchContent.trim())) {
					WaitingManagerUtil.showWaitingView(SearchWishTabActivity.this);
					this.searchContent = searchContent.trim();
					mWishPage = 1;
					searchWishContent = this.searchContent;
					// 向服务器请求搜索结果
					doGetSearchWishResultRequest();
					// 这里面再把当前的文字接入到list中去
					if (!searchWishHistoryList.contains(searchContent)) {
						searchWishHistoryList.add(0, searchContent);
						addSearchTabHistory(searchContent, "WISH");
						mSearchWishHistoryAdapter.setData(searchWishHistoryList);
					}
				}

			} else {
				isSearchPersonState = !isSearchPersonState;
				if (!isSearchPersonState) {
					et_search.setText("");
				}
				// 文本不为空时才发起搜索
				String searchContent = et_search.getText().toString();
				if (searchContent != null && !"".equals(searchContent.trim())) {
					WaitingManagerUtil.showWaitingView(SearchWishTabActivity.this);
					this.searchContent = searchContent.trim();
					mPersonPage = 1;
					searchPersonContent = this.searchContent;
					// 向服务器请求搜索结果
					doGetSearchPersonResultRequest();
					// 这里面再把当前的文字接入到list中去
					if (!searchPersonHistoryList.contains(searchContent)) {
						searchPersonHistoryList.add(0, searchContent);
						addSearchTabHistory(searchContent, "PERSON");
						mSearchPersonHistoryAdapter.setData(searchPersonHistoryList);
					}
				}

			}
			showCurrentStateDataPage();

			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_search_wish:
			// 设置vp_search里面的内容
			vp_search.setCurrentItem(0, false);
			break;
		case R.id.rb_search_person:
			// 设置vp_search里面的内容
			vp_search.setCurrentItem(1, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Indices other than 0 and 1 leave currentState unchanged. Checking the radio button fires
	 * onCheckedChanged, which selects the matching pager page.
	 */
	private void setCurrentState(int index) {
		if (index == 0) {
			currentState = searchWishState;
		} else if (index == 1) {
			currentState = searchPersonState;
		}
		// 设置radiobutton的选中状态
		if (index < rg_search.getChildCount() && index >= 0) {
			RadioButton radioButton = (RadioButton) rg_search.getChildAt(index);
			radioButton.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		setCurrentState(index);
		showCurrentStateDataPage();
	}

	/**
	 * Returns the terms stored for the type, newest first. On any exception it returns what was
	 * read so far, possibly an empty list. Both cursor and database are closed in every case. The
	 * type is joined into the selection text, and the callers here pass only "WISH" or "PERSON".
	 */
	private ArrayList<String> readSearchTabHistory(String type) {
		ArrayList<String> historyList = new ArrayList<String>();
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = SQLUtil.query(db, this, "cache_search_tab_history", new String[] { "content" }, "type='" + type + "'", "_id desc");
			while (cursor.moveToNext()) {
				historyList.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return historyList;
	}

	/**
	 * A parameterized insert. A failure is printed and swallowed, so the in-memory list can hold a
	 * term that the table lacks.
	 */
	private void addSearchTabHistory(String searchContent, String type) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		String sql = "insert into cache_search_tab_history(content,type) values(?,?);";
		try {
			db.execSQL(sql, new String[] { searchContent, type });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Deletes every row of the given type; rows of the other type are kept.
	 */
	private void cleanSearchTabHistory(String type) {
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		try {
			db.delete("cache_search_tab_history", "type=?", new String[] { type });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Parameters are read when the call is made, so mWishPage and searchWishContent must be set
	 * first. WishListParse turns the reply into the WishListData read in sucess.
	 */
	private void doGetSearchWishResultRequest() {
		GetSearchWishResultRequest request = new GetSearchWishResultRequest(new WishListParse());
		DataRequestControl.getInstance().requestData(request, "searchWishRequest", "https://www.share-service.example/service/searchWish", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getSearchWishParams());
	}

	private void doGetSearchPersonResultRequest() {
		GetSearchPersonResultRequest request = new GetSearchPersonResultRequest(new FriendRequestParse());
		// Same flow for users, with FriendRequestParse producing FriendListData.
		DataRequestControl.getInstance().requestData(request, "searchPersonRequest", "https://www.share-service.example/service/searchUser", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), getSearchPersonParams());
	}

	/**
	 * Callback for wish search replies: it hides the waiting view and merges the page into
	 * mWishBeanList.
	 */
	class GetSearchWishResultRequest extends RequestObject {

		public GetSearchWishResultRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(SearchWishTabActivity.this);
			WishListData wishListData = (WishListData) result;
			ArrayList<WishBean> tempList = null;
			if (wishListData != null) {
				tempList = wishListData.getWishBeanList();
			}
			if (tempList != null) {
				// Page 1 takes the returned list object itself, and later pages append to it. A
				// null result or null list leaves the list and the refresh mode untouched.
				if (mWishPage == 1) {
					mWishBeanList = tempList;
				} else {
					mWishBeanList.addAll(tempList);
				}
				searchWishResultAdapter.setData(mWishBeanList);
				setRefreshMode(prlv_search_wish, mWishPageSize, tempList.size());
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(SearchWishTabActivity.this);
			// Undoes the increment from pull-from-end and never goes below 1. Example: 3 becomes
			// 2, and 1 stays 1.
			mWishPage = (mWishPage > 1 ? mWishPage - 1 : 1);
		}

	}

	/**
	 * Callback for user search replies; it mirrors the wish callback using mPersonPage and
	 * mFriendinfoBeanList.
	 */
	class GetSearchPersonResultRequest extends RequestObject {

		public GetSearchPersonResultRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(SearchWishTabActivity.this);
			FriendListData friendData = (FriendListData) result;
			List<FriendinfoBean> tempList = null;
			if (friendData != null) {
				tempList = friendData.getFriendinfolist();
			}
			if (tempList != null) {
				if (mPersonPage == 1) {
					mFriendinfoBeanList = tempList;
				} else {
					mFriendinfoBeanList.addAll(tempList);
				}
				searchPersonResultAdapter.setData(mFriendinfoBeanList);
				// The literal 10 equals mPersonPageSize's initial value.
				setRefreshMode(prlv_search_person, 10, tempList.size());
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(SearchWishTabActivity.this);
			mPersonPage = (mPersonPage > 1 ? mPersonPage - 1 : 1);
		}

	}

	/**
	 * Example: query "tea" on page 2 sends query=tea, sPage=2, pageSize=10.
	 */
	private HashMap<String, String> getSearchWishParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query", searchWishContent);
		params.put("sPage", mWishPage + "");
		params.put("pageSize", mWishPageSize + "");
		return params;
	}

	/**
	 * The user search uses the key "search" instead of "query", and also sends the logged-in user
	 * id and ticket from ServiceUtil.
	 */
	private HashMap<String, String> getSearchPersonParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search", searchPersonContent);
		map.put("sPage", mPersonPage + "");
		map.put("pageSize", mPersonPageSize + "");
		map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		map.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		return map;
	}
}
