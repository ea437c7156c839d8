/*
 * Runs a two-tab search screen, one tab for goods and one for people; each tab has a history page
 * and a paged pull-to-refresh result page inside a ViewPager. A search starts in one of three
 * ways: the search button, a tapped history entry, or text passed in the launching intent. Each
 * one sets the tab's keyword and page, then sends a POST request whose callback either replaces or
 * extends that tab's result list. currentState and the two isSearch flags decide which page each
 * tab shows and whether the button reads search or cancel. History is stored per type in a SQLite
 * table, newest first, and read once when the views are built.
 */
package com.sf.sfshare.activity;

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
import com.sf.sfshare.adapter.SearchFriendAdapter;
import com.sf.sfshare.adapter.SearchShareBySectionAdapter;
import com.sf.sfshare.adapter.ShareViewPagerAdapter;
import com.sf.sfshare.adapter.SimpleSearchHistoryAdapter;
import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.FriendListData;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.parse.ChannelInShareParse;
import com.sf.sfshare.parse.FriendRequestParse;
import com.sf.sfshare.trial.activity.BusinessDetailActivity;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity listens to its own buttons, the radio bar and the pager, so setCurrentState and
 * onPageSelected keep the checked radio button, the visible page and currentState in step.
 */
public class SearchTabActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Intent extra keys read by initData; a non-blank SEARCH_CONTENT starts a goods search as soon
	 * as the screen opens.
	 */
	public static final String CHANNEL_ID = "channelId";
	public static final String SEARCH_CONTENT = "searchContent";
	private Button btn_back,btn_search;
	private EditText et_search;

	private RadioGroup rg_search;//搜索分类条组件定义

	private ViewPager vp_search;//显示的具体页面组件定义
	private LayoutInflater inflater;

	private ArrayList<View> viewList;

	private ShareViewPagerAdapter viewPagerAdapter;

	private LinearLayout ll_search_goods_result,ll_search_person_result;// 搜索商品与搜索人的结果页
	private LinearLayout ll_search_goods_history,ll_search_person_history;// 搜索商品与搜索人的历史页
	private PullToRefreshListView prlv_search_goods,prlv_search_person;// 搜索商品与搜索人的结果列表
	private ListView lv_search_goods_history,lv_search_person_history;//商品与人的搜索历史简易页组件定义
	// 搜索的历史适配器
	private SimpleSearchHistoryAdapter mSearchGoodsHistoryAdapter,mSearchPersonHistoryAdapter;

	private SearchShareBySectionAdapter searchShareBySectionAdapter;//搜索商品与人的分按章节显示的搜索商品结果适配器
	private SearchFriendAdapter searchPersonResultAdapter;

	ArrayList<ChannelShareData> mShareListData = new ArrayList<ChannelShareData>();

	private List<FriendinfoBean> manList = new ArrayList<FriendinfoBean>();

	private ArrayList<String> searchGoodsHistoryList = new ArrayList<String>();
	private ArrayList<String> searchPersonHistoryList = new ArrayList<String>();
	/**
	 * Values held by currentState; pager index 0 maps to goods (1) and index 1 maps to people (2).
	 */
	private final int searchGoodsState = 1;//标记,1:商品,2：用户
	private final int searchPersonState = 2;

	/**
	 * True while the tab shows its result page instead of history. The search button and history
	 * taps flip it, and showCurrentStateDataPage reads it.
	 */
	private boolean isSearchGoodsState;//是否显示搜索结果页的标记
	private boolean isSearchPersonState;
	private TextView tv_goods_history_clean,tv_person_history_clean;
	private int currentState = searchGoodsState;//当前在显示的搜索页标记

	/**
	 * Last trimmed search text. Each tab copies it into its own keyword below, so paging one tab
	 * keeps that tab's keyword even after the other tab searched something else.
	 */
	private String searchContent = "";//搜索内容
	private String searchGoodsContent = "";
	private String searchPersonContent = "";
	private String mChannelId = ""; //频道的ID

	/**
	 * One-based page counters: reset to 1 for a new search or pull-down, incremented on pull-up,
	 * and recomputed from the list size when a request fails.
	 */
	private int mGoodsPage = 1;
	private int mPersonPage = 1;

	private int mGoodsPageSize = 10;
	private int mPersonPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_tab_activity);

		initData();

		initViews();

		// Must follow initViews, because checking the first radio button needs rg_search.
		setCurrentState(0);

		// The text is typed in and the button clicked programmatically, so it takes the same path
		// as a user tap; the goods flag starts false, so the click opens goods results and
		// requests page 1.
		if(searchContent != null && !"".equals(searchContent.trim())){
			et_search.setText(searchContent);
			btn_search.performClick();
		}
	}

	private void initData(){
		Intent intent = getIntent();
		mChannelId = intent.getStringExtra(CHANNEL_ID);
		searchContent = intent.getStringExtra(SEARCH_CONTENT);
	}

	private void initViews() {

		btn_back = (Button) findViewById(R.id.bt_back);
		btn_search = (Button) findViewById(R.id.bt_search);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		rg_search = (RadioGroup) findViewById(R.id.rg_search_bar);
		rg_search.setOnCheckedChangeListener(this);
		vp_search = (ViewPager) findViewById(R.id.vp_search);
		vp_search.setOnPageChangeListener(this);

		inflater = LayoutInflater.from(this);
		viewList = new ArrayList<View>();

		// Both pages use the same layout, so every child is looked up from its own root view, and
		// both clean buttons share the id tv_clean that onClick tells apart by currentState.
		View searchGoodsView = inflater.inflate(R.layout.search_result_page, null);
		View searchPersonView = inflater.inflate(R.layout.search_result_page, null);

		viewList.add(searchGoodsView);
		viewList.add(searchPersonView);

		viewPagerAdapter = new ShareViewPagerAdapter(viewList, this);
		vp_search.setAdapter(viewPagerAdapter);
		//搜索商品与搜索人的结果页容器
		ll_search_goods_result = (LinearLayout) searchGoodsView.findViewById(R.id.ll_search_result);
		ll_search_goods_history = (LinearLayout) searchGoodsView.findViewById(R.id.ll_search_history);
		ll_search_person_result = (LinearLayout) searchPersonView.findViewById(R.id.ll_search_result);
		ll_search_person_history = (LinearLayout) searchPersonView.findViewById(R.id.ll_search_history);

		prlv_search_goods = (PullToRefreshListView) searchGoodsView.findViewById(R.id.prlv_result);
		prlv_search_person = (PullToRefreshListView) searchPersonView.findViewById(R.id.prlv_result);

		lv_search_goods_history = (ListView) searchGoodsView.findViewById(R.id.lv_search_history);
		lv_search_person_history = (ListView) searchPersonView.findViewById(R.id.lv_search_history);

		tv_goods_history_clean = (TextView) searchGoodsView.findViewById(R.id.tv_clean);
		tv_person_history_clean = (TextView) searchPersonView.findViewById(R.id.tv_clean);

		tv_goods_history_clean.setOnClickListener(this);
		tv_person_history_clean.setOnClickListener(this);

		// Each adapter gets mHandler so that rows can post message 1 (share detail), 2 (user page)
		// or 3 (search a history entry).
		mSearchGoodsHistoryAdapter = new SimpleSearchHistoryAdapter(this,mHandler);
		mSearchPersonHistoryAdapter = new SimpleSearchHistoryAdapter(this,mHandler);

		lv_search_goods_history.setAdapter(mSearchGoodsHistoryAdapter);
		lv_search_person_history.setAdapter(mSearchPersonHistoryAdapter);

		searchShareBySectionAdapter = new SearchShareBySectionAdapter(this,mHandler);
		prlv_search_goods.setAdapter(searchShareBySectionAdapter);

		searchPersonResultAdapter = new SearchFriendAdapter(this,mHandler);
		prlv_search_person.setAdapter(searchPersonResultAdapter);

		setOnRefreshListener();//刷新监听

		// History is loaded before showCurrentStateDataPage, so the goods history page opens
		// already filled.
		searchGoodsHistoryList = readSearchTabHistory("GOODS");
		searchPersonHistoryList = readSearchTabHistory("PERSON");

		mSearchGoodsHistoryAdapter.setData(searchGoodsHistoryList);

		mSearchPersonHistoryAdapter.setData(searchPersonHistoryList);

		showCurrentStateDataPage();

		// 输入框清空时恢复搜索按钮文字
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Setting the label back to search is what lets the next tap run a new search
				// instead of cancelling the result page (see the text check in onClick).
				if(s == null || "".equals(s.toString().trim())){
					btn_search.setText(R.string.search);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void setOnRefreshListener(){
		prlv_search_goods.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1; pull-up asks for the next page, which the success
				// callback appends.
				switch (refreshView.getCurrentMode()) {
					case PULL_FROM_START:
							mGoodsPage = 1;
							doGetSearchGoodsResultRequest();
						break;
					case PULL_FROM_END:
							mGoodsPage++;
							doGetSearchGoodsResultRequest();
						break;
					default:
						break;
				}

				// Message 0 is sent right after the request starts, not when it finishes, so the
				// refresh indicators of both lists close about 10 ms later whatever the request
				// does.
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		});

		prlv_search_person.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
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
	 * Pull-up loading stays enabled only while the last page came back full; for example, 7 items
	 * with a limit of 10 allow only pull-down, while exactly 10 allow both.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,int limit,int size){
		if (size < limit) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	/**
	 * Completes both lists, including the one that was not refreshing.
	 */
	private void doOnRefreshComplete(){
		prlv_search_goods.onRefreshComplete();
		prlv_search_person.onRefreshComplete();
	}

	/**
	 * Shows either the result page or the history page of the current tab and sets the button to
	 * cancel or search to match; the other tab's pages are left as they are.
	 */
	private void showCurrentStateDataPage(){
		if(currentState == searchGoodsState){
			if(isSearchGoodsState){
				ll_search_goods_result.setVisibility(View.VISIBLE);
				ll_search_goods_history.setVisibility(View.GONE);
				btn_search.setText(R.string.cancel);
			}else{
				ll_search_goods_result.setVisibility(View.GONE);
				ll_search_goods_history.setVisibility(View.VISIBLE);
				btn_search.setText(R.string.search);
			}
		}else{
			if(isSearchPersonState){
				ll_search_person_result.setVisibility(View.VISIBLE);
				ll_search_person_history.setVisibility(View.GONE);
				btn_search.setText(R.string.cancel);
			}else{
				ll_search_person_result.setVisibility(View.GONE);
				ll_search_person_history.setVisibility(View.VISIBLE);
				btn_search.setText(R.string.search);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both clean buttons land here, so currentState picks which history is deleted from
			// the database and cleared on screen.
			case R.id.tv_clean:
				if(currentState == searchGoodsState){
					cleanSearchTabHistory("GOODS");
					searchGoodsHistoryList.clear();
					mSearchGoodsHistoryAdapter.setData(searchGoodsHistoryList);
				}else{
					cleanSearchTabHistory("PERSON");
					searchPersonHistoryList.clear();
					mSearchPersonHistoryAdapter.setData(searchPersonHistoryList);
				}
				break;
			case R.id.bt_back:
				onBackPressed();
				break;
			case R.id.bt_search:
				if(currentState == searchGoodsState){
					// The flag turns on unless results are already showing with the button reading
					// cancel. In that case it turns off, the text is cleared and nothing is
					// requested, which takes the user back to history. If results are showing but
					// the text was emptied (label back to search), the flag stays on and a new
					// search runs.
					isSearchGoodsState = !isSearchGoodsState || getString(R.string.search).equals(btn_search.getText().toString());
					if(!isSearchGoodsState){
						et_search.setText("");
					}
					String searchContent = et_search.getText().toString();
					// With blank text nothing is requested, but if the flag became true the empty
					// result page is still shown.
					if(searchContent != null && !"".equals(searchContent.trim())){
						WaitingManagerUtil.showWaitingView(this);
						this.searchContent = searchContent.trim();
						mGoodsPage = 1;
						searchGoodsContent = this.searchContent;
						doGetSearchGoodsResultRequest();
						//加入历史记录中
						if(!searchGoodsHistoryList.contains(searchContent)){
							searchGoodsHistoryList.add(0, searchContent);
							addSearchTabHistory(searchContent,"GOODS");
							mSearchGoodsHistoryAdapter.setData(searchGoodsHistoryList);
						}
					}
				}else {
					// Same toggle and request flow as the goods branch, applied to the people
					// tab's flag, page and keyword.
					isSearchPersonState = !isSearchPersonState || getString(R.string.search).equals(btn_search.getText().toString());
					if(!isSearchPersonState){
						et_search.setText("");
					}
					String searchContent = et_search.getText().toString();
					if(searchContent != null && !"".equals(searchContent.trim())){
						WaitingManagerUtil.showWaitingView(this);
						this.searchContent = searchContent.trim();
						mPersonPage = 1;
						searchPersonContent = this.searchContent;
						doGetSearchPersonResultRequest();
						if(!searchPersonHistoryList.contains(searchContent)){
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
		// Only moves the pager; currentState is then updated through onPageSelected.
		switch (checkedId) {
			case R.id.rb_search_goods:
				vp_search.setCurrentItem(0,false);
				break;
			case R.id.rb_search_person:
				vp_search.setCurrentItem(1,false);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置当前的搜索状态
	 * @param index
	 */
	private void setCurrentState(int index){
		// Any index other than 0 or 1 leaves currentState unchanged, and the radio button is
		// checked only when the index is a valid child position.
		if(index == 0){
			currentState = searchGoodsState;
		}else if(index == 1){
			currentState = searchPersonState;
		}

		if((index < rg_search.getChildCount()) && (index >= 0)){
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
		// Swiping the pager checks the matching radio button and refreshes which page and button
		// label are visible.
		setCurrentState(index);
		showCurrentStateDataPage();
	}

	// 删除指点的搜索纪录
	private void cleanSearchTabHistory(String type) {
		MySQLiteHelper helper = MySQLiteHelper.getInstance(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			db.delete("cache_search_tab_history", "type=?",
					new String[] { type });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 *  添加指定类型的历史纪录
	 * @param searchContent
	 * @param type
     */
	private void addSearchTabHistory(String searchContent, String type) {
		MySQLiteHelper helper = MySQLiteHelper.getInstance(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Parameters are bound, and each call adds a row even when the same content is already
		// stored; duplicates are skipped only by the in-memory list check in onClick.
		String sql = "insert into cache_search_tab_history(content,type) values(?,?);";
		try {
			db.execSQL(sql, new String[] { searchContent, type });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * 读取指定类型的历史纪录
	 *
	 * @param type
	 * @return
	 */
	private ArrayList<String> readSearchTabHistory(String type) {
		ArrayList<String> historyLsit = new ArrayList<String>();
		MySQLiteHelper helper = MySQLiteHelper.getInstance(this);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The type is put into the selection as a quoted literal; only the constants GOODS and
			// PERSON are passed here. Ordering by _id descending returns the newest entries first.
			cursor = SQLUtil.query(db, SearchTabActivity.this,
					"cache_search_tab_history", new String[] { "content" }, "type='" + type + "'",
					"_id desc");
			while (cursor.moveToNext()) {
				historyLsit.add(cursor.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		// On any query error, this returns the rows read so far, possibly an empty list.
		return historyLsit;
	}


	private void jumpToDetailPage(ChannelShareData channelShareData) {
		String userId = ServiceUtil.getUserId(getApplicationContext());
		// Without a stored user id, the login screen opens instead of the detail page.
		if (TextUtils.isEmpty(userId)) {
			Intent intent = new Intent(this,UserLoginActivity.class);
			startActivity(intent);
		} else {
			if (channelShareData != null) {
				ShareInfo shareInfo = channelShareData.getShareInfo();
				if (shareInfo != null) {
					Intent intent = new Intent();
					// A donation type of 8 opens BusinessDetailActivity; any other value opens
					// DetailMainActivity. Both receive the share id.
					if (8 == shareInfo.getDonationType()) {
						intent.setClass(getApplicationContext(), BusinessDetailActivity.class);
						intent.putExtra("shareId", shareInfo.getId());
					} else {
						intent.setClass(getApplicationContext(), DetailMainActivity.class);
						intent.putExtra("shareId", shareInfo.getId());
					}
					startActivity(intent);
				}
			}
		}
	}

	private void jumpToUserCenterPage(final FriendinfoBean person) {
		if(person != null){
			Intent intent = new Intent(getApplicationContext(), HisUserPageActivity.class);
			UserInfoBean mUserInfo = new UserInfoBean();
			mUserInfo.setUserId(person.getUserid());
			mUserInfo.setUsrImg(person.getUsr_img());
			mUserInfo.setUserNikeName(person.getNickname());
			mUserInfo.setUserName(person.getUsername());
			// The isMyself extra tells the user page whether the tapped person is the logged-in
			// user.
			if (person.getUserid().equals(ServiceUtil.getUserId(this))) {
				intent.putExtra("isMyself", true);
			} else {
				intent.putExtra("isMyself", false);
			}
			intent.putExtra("userInfo", mUserInfo);
			startActivity(intent);
		}
	}

	/**
	 * Shared by the pull-to-refresh listeners and the adapters: 0 finishes refreshing, 1 opens a
	 * share, 2 opens a user page, 3 searches a history entry.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					// The completion is delayed by a short post instead of being called inline
					// inside the refresh callback.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							doOnRefreshComplete();
						}
					},10);
					break;
				case 1:
					//进入详情页
					ChannelShareData channelShareData = (ChannelShareData) msg.obj;
					jumpToDetailPage(channelShareData);
					break;
				case 2:
					//进入个人信息页
					FriendinfoBean friendinfoBean = (FriendinfoBean) msg.obj;
					jumpToUserCenterPage(friendinfoBean);
					break;
				// History rows are visible only while the tab's flag is false, so toggling it here
				// normally turns the result page on. The entry is not added to history again.
				case 3://历史纪录指定项进行搜索
					String content = (String) msg.obj;
					if(content != null && !"".equals(content.trim())){
						et_search.setText((content.trim()));
						searchContent = content.trim();
						WaitingManagerUtil.showWaitingView(SearchTabActivity.this);
						if(currentState == searchGoodsState){
							isSearchGoodsState = !isSearchGoodsState;
							mGoodsPage = 1;
							searchGoodsContent = searchContent;
							doGetSearchGoodsResultRequest();
						}else{
							isSearchPersonState = !isSearchPersonState;
							mPersonPage = 1;
							searchPersonContent = searchContent;
							doGetSearchPersonResultRequest();
						}
						showCurrentStateDataPage();
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The parameters are built when the call is made, so the request carries the current goods
	 * keyword, page and channel id.
	 */
	private void doGetSearchGoodsResultRequest() {
		DataRequestControl.getInstance().requestData(
				new GetSearchGoodsResultRequest(new ChannelInShareParse()),
				"searchGoodsResultRequest", "https://www.share-service.example/service/searchSHA",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				getSearchGoodsParams());
	}

	private void doGetSearchPersonResultRequest() {
		DataRequestControl.getInstance().requestData(
				new GetSearchPersonResultRequest(new FriendRequestParse()),
				"searchPersonRequest", "https://www.share-service.example/service/searchUser",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				getSearchPersonParams());
	}

	/**
	 * The goods request sends keyWord, sPage, pageSize and channelId; sPage and pageSize are sent
	 * as decimal strings.
	 */
	private HashMap<String, String> getSearchGoodsParams() {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("keyWord",searchGoodsContent);
		params.put("sPage", "" + mGoodsPage);
		params.put("pageSize", "" + mGoodsPageSize);
		params.put("channelId",mChannelId);
		return params;
	}

	/**
	 * The people request sends search, paging, the logged-in user id and a value from
	 * ServiceUtil.getTicket.
	 */
	private HashMap<String, String> getSearchPersonParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("search", searchPersonContent);
		map.put("sPage", "" + mPersonPage);
		map.put("pageSize", "" + mPersonPageSize);
		map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		map.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		return map;
	}

	/**
	 * Callbacks run when the goods request finishes; they hide the waiting view shown before the
	 * request.
	 */
	class GetSearchGoodsResultRequest extends RequestObject {

		public GetSearchGoodsResultRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(SearchTabActivity.this);
			ChannelInShareBean channelInShareBean = (ChannelInShareBean) result;
			ArrayList<ChannelShareData> tempShareListData = null;
			if(channelInShareBean != null){
				tempShareListData = channelInShareBean.getChannelShares();
			}
			// A null bean or list leaves the current results and refresh mode unchanged. Page 1
			// replaces the list and later pages append to it.
			if (tempShareListData != null) {
				if (mGoodsPage == 1) {
					mShareListData = tempShareListData;
				} else {
					mShareListData.addAll(tempShareListData);
				}
				searchShareBySectionAdapter.setData(mShareListData);
				setRefreshMode(prlv_search_goods,mGoodsPageSize,tempShareListData.size());
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(SearchTabActivity.this);
			// Sets the page back to the last page actually held, rounding up. For example, after
			// 20 items the failed page 3 goes back to (20 + 9) / 10 = 2, so the next pull-up asks
			// for 3 again. An empty list gives 1.
			mGoodsPage = Math.max(1, (mShareListData.size() + mGoodsPageSize - 1) / mGoodsPageSize);
		}

	}

	class GetSearchPersonResultRequest extends RequestObject {
		public GetSearchPersonResultRequest(BaseParse parser) {
			super(parser);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(SearchTabActivity.this);
			FriendListData friendData = (FriendListData) result;
			List<FriendinfoBean> tempList = null;
			if(friendData != null){
				tempList = friendData.getFriendinfolist();
			}
			// Page 1 replaces the people list and later pages append; a null result changes
			// nothing.
			if (tempList != null) {
				if (mPersonPage == 1) {
					manList = tempList;
				} else {
					manList.addAll(tempList);
				}
				searchPersonResultAdapter.setData(manList);
				setRefreshMode(prlv_search_person,mPersonPageSize,tempList.size());
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(SearchTabActivity.this);
			// Same rollback as the goods tab: for example, 15 people gives (15 + 9) / 10 = 2.
			mPersonPage = Math.max(1, (manList.size() + mPersonPageSize - 1) / mPersonPageSize);
		}
	}
}
