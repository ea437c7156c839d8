/*
 * Shows a user's help list as six paged lists, one per state, in swipeable tabs with a matching
 * radio bar. Each list is first filled from a local cache and then from POST requests that fetch
 * 10 items a page. A HelpListRequest carries the state it was issued for, so each reply reaches
 * the right list, page counter and adapter. Pull-down reloads page 1 and pull-up asks for the next
 * page, and a delayed handler message ends every list's refresh animation. On destroy, the first
 * 10 items of each list go back to the cache.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.HelpListAdapter;
import com.sf.sfshare.adapter.ShareViewPagerAdapter;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshBase.Mode;
import com.sf.sfshare.view.library.PullToRefreshBase.OnRefreshListener;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 爱心列表页面
 */
public class HelpListActivity extends BaseActivity {
	private Button bt_function;
	private ViewPager vp_help;
	private RadioGroup rg_help;
	/**
	 * Holds the six list views in tab order, so pager index 0..5 lines up with states 1..6 in
	 * setCurrentState.
	 */
	private ArrayList<View> viewList;
	private ShareViewPagerAdapter helpViewPagerAdapter;

	/**
	 * Each view is inflated from the same layout with no parent, and the pager adapter adds it to
	 * the page.
	 */
	private PullToRefreshListView prlv_help_doing,prlv_help_judge_doing,prlv_help_judge_failed,prlv_help_done,prlv_help_ensure_doing,prlv_help_ensure_done;//爱心列表各状态的列表控件
	private HelpListAdapter helpDoingListAdapter,helpJudgeDoingListAdapter,helpJudgeFailedListAdapter,helpDoneListAdapter,helpEnsureDoingListAdapter,helpEnsureDoneListAdapter;
	private LayoutInflater inflater;
	//爱心列表的各个状态
	private final int helpDoingState = 1,helpJudgeDoingState = 2,helpJudgeFailedState = 3,helpDoneState = 4,helpEnsureDoingState = 5,helpEnsureDoneState = 6;
	/**
	 * Decides which list the edit button drives. The refresh listeners also send it as the state
	 * of their requests.
	 */
	private int currentState = helpDoingState;

	/**
	 * One page counter per state, all starting at 1. Pull-down sets a counter back to 1, pull-up
	 * adds 1, and Fail steps it back from the list size.
	 */
	private int helpDoingPage = 1,helpJudgeDoingPage = 1,helpJudgeFailedPage = 1,helpDonePage = 1,helpEnsureDoingPage = 1,helpEnsureDonePage = 1;
	/**
	 * When true, the next successful reply for that state replaces the list instead of appending
	 * to it. Pull-down sets it true and pull-up sets it false.
	 */
	private boolean isHelpDoingRefreash = true,isHelpJudgeDoingRefreash = true,isHelpJudgeFailedRefreash = true,isHelpDoneRefreash = true,isHelpEnsureDoingRefreash = true,isHelpEnsureDoneRefreash = true;
	
	/**
	 * These lists start empty rather than null, so the size() checks in OnCheckedChangeEvent work
	 * before any data arrives. They may later be swapped for cached or fetched lists.
	 */
	private ArrayList<GoodsInfoBean> helpDoingList = new ArrayList<GoodsInfoBean>();
	private ArrayList<GoodsInfoBean> helpJudgeDoingList = new ArrayList<GoodsInfoBean>();
	private ArrayList<GoodsInfoBean> helpJudgeFailedList = new ArrayList<GoodsInfoBean>();
	private ArrayList<GoodsInfoBean> helpDoneList = new ArrayList<GoodsInfoBean>();
	private ArrayList<GoodsInfoBean> helpEnsureDoingList = new ArrayList<GoodsInfoBean>();
	private ArrayList<GoodsInfoBean> helpEnsureDoneList = new ArrayList<GoodsInfoBean>();
	/**
	 * Toggled by the function button and reset to false whenever a new page is selected.
	 */
	private boolean mIsEditing = false;
	private String mUserId;
	private boolean mIsMyself;

	private DataCacheHandler mCacheHandler;

	/**
	 * Any message, whatever its content, schedules doOnRefreshComplete one second later. The
	 * refresh animation therefore ends on a timer and does not wait for the network reply.
	 */
	private Handler mHandler = new Handler() {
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
	 * Turns load-more off once a page comes back short. With pageSize 10 and 7 items returned, 7 <
	 * 10 gives PULL_FROM_START only; 10 items gives BOTH.
	 */
	private void setRefreshMode(PullToRefreshListView mListView, int pageSize, int ListSize) {
		if (ListSize < pageSize) {
			mListView.setMode(Mode.PULL_FROM_START);
		} else {
			mListView.setMode(Mode.BOTH);
		}
	}

	/**
	 * Ends the refresh on all six views at once, because the handler message does not say which
	 * list started it.
	 */
	private void doOnRefreshComplete() {
		prlv_help_doing.onRefreshComplete();
		prlv_help_judge_doing.onRefreshComplete();
		prlv_help_judge_failed.onRefreshComplete();
		prlv_help_done.onRefreshComplete();
		prlv_help_ensure_doing.onRefreshComplete();
		prlv_help_ensure_done.onRefreshComplete();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_list);
		initView();
	}

	/**
	 * The intent extras are read before initTitleStr, so getBaseTitleStr sees the right mIsMyself
	 * value. The adapters are attached before readCacheData, which pushes cached lists into them.
	 */
	private void initView() {
		Intent getIntent = getIntent();
		mUserId = getIntent.getStringExtra("userId");
		mIsMyself = getIntent.getBooleanExtra("isMyself", false);
		
		mCacheHandler = new DataCacheHandler(this);
		
		initTitleStr();
		initFunctionButton();
		
		vp_help = (ViewPager) findViewById(R.id.vp_help);
		rg_help = (RadioGroup) findViewById(R.id.rg_help_bar);
		inflater = LayoutInflater.from(this);
		prlv_help_doing = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		prlv_help_judge_doing = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		prlv_help_judge_failed = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		prlv_help_done = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		prlv_help_ensure_doing = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		prlv_help_ensure_done = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview, null);
		viewList = new ArrayList<View>();
		viewList.add(prlv_help_doing);
		viewList.add(prlv_help_judge_doing);
		viewList.add(prlv_help_judge_failed);
		viewList.add(prlv_help_done);
		viewList.add(prlv_help_ensure_doing);
		viewList.add(prlv_help_ensure_done);
		// The pager adapter gets the views in the same order as the states.
		helpViewPagerAdapter = new ShareViewPagerAdapter(viewList, this);
		vp_help.setAdapter(helpViewPagerAdapter);
		// Each adapter is given its state number, so it can render and edit for that state.
		helpDoingListAdapter = new HelpListAdapter(this,helpDoingState);
		helpJudgeDoingListAdapter = new HelpListAdapter(this,helpJudgeDoingState);
		helpJudgeFailedListAdapter = new HelpListAdapter(this,helpJudgeFailedState);
		helpDoneListAdapter = new HelpListAdapter(this,helpDoneState);
		helpEnsureDoingListAdapter = new HelpListAdapter(this,helpEnsureDoingState);
		helpEnsureDoneListAdapter = new HelpListAdapter(this,helpEnsureDoneState);
		prlv_help_doing.setAdapter(helpDoingListAdapter);
		prlv_help_judge_doing.setAdapter(helpJudgeDoingListAdapter);
		prlv_help_judge_failed.setAdapter(helpJudgeFailedListAdapter);
		prlv_help_done.setAdapter(helpDoneListAdapter);
		prlv_help_ensure_doing.setAdapter(helpEnsureDoingListAdapter);
		prlv_help_ensure_done.setAdapter(helpEnsureDoneListAdapter);
		// Every list starts with both pull directions. setRefreshMode narrows this after the first
		// reply.
		prlv_help_doing.setMode(Mode.BOTH);
		prlv_help_judge_doing.setMode(Mode.BOTH);
		prlv_help_judge_failed.setMode(Mode.BOTH);
		prlv_help_done.setMode(Mode.BOTH);
		prlv_help_ensure_doing.setMode(Mode.BOTH);
		prlv_help_ensure_done.setMode(Mode.BOTH);
		setOnRefreshListener();
		// A swipe goes through setCurrentState, which checks the radio button. The radio listener
		// then selects the same pager item and loads that tab if its list is still empty.
		vp_help.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				mIsEditing = false;
				setCurrentState(index);
				changeFunctionButtonStatus();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// This runs before the radio listener is attached, so checking the first button here
		// triggers no load. The first tab's load is made below.
		setCurrentState(0);
		rg_help.setOnCheckedChangeListener(new OnCheckedChangeEvent());

		// Cached rows are shown first. The request that follows replaces them with fresh data when
		// it succeeds.
		readCacheData();
		loadHelpData(currentState, helpDoingPage);
	}

	/**
	 * Same pattern for all six states. A non-null cached list replaces the empty default and is
	 * handed to the adapter by reference, so later appends change what the adapter shows.
	 */
	private void readCacheData() {
		DataCacheHandler.CacheDataInfo helpDoingInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpDoing_Id);
		ArrayList<GoodsInfoBean> tempHelpDoingList = (ArrayList<GoodsInfoBean>) helpDoingInfo.getDataObj();
		if (tempHelpDoingList != null) {
			helpDoingList = tempHelpDoingList;
			helpDoingListAdapter.setData(helpDoingList);
		}

		DataCacheHandler.CacheDataInfo helpJudgeDoingInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpJudgeDoing_Id);
		ArrayList<GoodsInfoBean> tempHelpJudgeDoingList = (ArrayList<GoodsInfoBean>) helpJudgeDoingInfo.getDataObj();
		if (tempHelpJudgeDoingList != null) {
			helpJudgeDoingList = tempHelpJudgeDoingList;
			helpJudgeDoingListAdapter.setData(helpJudgeDoingList);
		}
		
		DataCacheHandler.CacheDataInfo helpJudgeFailedInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpJudgeFailed_Id);
		ArrayList<GoodsInfoBean> tempHelpFailedList = (ArrayList<GoodsInfoBean>) helpJudgeFailedInfo.getDataObj();
		if (tempHelpFailedList != null) {
			helpJudgeFailedList = tempHelpFailedList;
			helpJudgeFailedListAdapter.setData(helpJudgeFailedList);
		}

		DataCacheHandler.CacheDataInfo helpDoneInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpDone_Id);
		ArrayList<GoodsInfoBean> tempHelpDoneList = (ArrayList<GoodsInfoBean>) helpDoneInfo.getDataObj();
		if (tempHelpDoneList != null) {
			helpDoneList = tempHelpDoneList;
			helpDoneListAdapter.setData(helpDoneList);
		}
		
		DataCacheHandler.CacheDataInfo helpEnsureDoingInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpEnsureDoing_Id);
		ArrayList<GoodsInfoBean> tempHelpEnsureDoingList = (ArrayList<GoodsInfoBean>) helpEnsureDoingInfo.getDataObj();
		if (tempHelpEnsureDoingList != null) {
			helpEnsureDoingList = tempHelpEnsureDoingList;
			helpEnsureDoingListAdapter.setData(helpEnsureDoingList);
		}
		
		DataCacheHandler.CacheDataInfo helpEnsureDoneInfo = mCacheHandler.getCacheData(DataCacheHandler.ActivityTagID.myHelpEnsureDone_Id);
		ArrayList<GoodsInfoBean> tempHelpEnsureDoneList = (ArrayList<GoodsInfoBean>) helpEnsureDoneInfo.getDataObj();
		if (tempHelpEnsureDoneList != null) {
			helpEnsureDoneList = tempHelpEnsureDoneList;
			helpEnsureDoneListAdapter.setData(helpEnsureDoneList);
		}
	}

	/**
	 * Path segments are the page, the fixed page size 10 and the user id; page 2 gives
	 * ".../2/10/<userId>". The size 10 must match the 10 used in setRefreshMode, Fail and
	 * saveCacheData.
	 */
	private void loadHelpData(int state, int page) {
		StringBuffer urlBuffer = new StringBuffer("https://www.demo-host.example/service/request/");
		urlBuffer.append(page + "/" + 10);
		urlBuffer.append("/" + mUserId);
		loadData(urlBuffer.toString(), state, getHelpDataParams(state));
	}

	/**
	 * 爱心列表数据请求
	 * */
	private void loadData(String url, int state,
			HashMap<String, String> params) {
		// The request object captures the state at call time. Replies are routed by that state,
		// not by currentState when they arrive.
		DataRequestControl.getInstance().requestData(new HelpListRequest(new GoodsParse(4), state), "loadMyHelp", url,
		                DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}

	/**
	 * The body carries the session value from ServiceUtil and the server's code for the state.
	 */
	private HashMap<String, String> getHelpDataParams(int state) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("state", getHelpStateParam(state));
		return params;
	}

	/**
	 * Maps local state numbers to the codes sent to the server; they are not the same numbers. For
	 * example, helpJudgeDoingState (2) sends "0" and helpDoneState (4) sends "2".
	 */
	private String getHelpStateParam(int state) {
		String stateParams = "";
		switch (state) {
		case helpDoingState:
			stateParams = "" + 1;
			break;
		case helpJudgeDoingState:
			stateParams = "" + 0;
			break;
		case helpJudgeFailedState:
			stateParams = "" + 4;
			break;
		case helpDoneState:
			stateParams = "" + 2;
			break;
		case helpEnsureDoingState:
			stateParams = "" + 5;
			break;
		case helpEnsureDoneState:
			stateParams = "" + 6;
			break;
		default:
			break;
		}
		return stateParams;
	}

	/**
	 * The button starts hidden. Each tap flips mIsEditing and hands the new flag to the current
	 * tab's adapter.
	 */
	private void initFunctionButton() {
		bt_function = (Button) findViewById(R.id.right3_btn);
		bt_function.setTextColor(getResources().getColor(R.color.color_white));
		bt_function.setBackgroundResource(R.drawable.transpColor);
		bt_function.setVisibility(View.GONE);
		bt_function.setText("编辑");
		bt_function.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mIsEditing = !mIsEditing;
				changeFunctionButtonStatus();
			}
		});
	}

	/**
	 * Picks the title from mIsMyself, which defaults to false when the extra is absent.
	 */
	@Override
	protected String getBaseTitleStr() {
		String titleStr;
		if (mIsMyself) {
			titleStr = getString(R.string.myHelp);
		}else{
			titleStr = getString(R.string.itsHelp);
		}
		return titleStr;
	}

	/**
	 * Indexes outside 0..5 leave currentState unchanged and skip the radio check.
	 */
	private void setCurrentState(int index){
		if (index == 0) {
			currentState = helpDoingState;
		}else if(index == 1){
			currentState = helpJudgeDoingState;
		}else if(index == 2){
			currentState = helpJudgeFailedState;
		}else if(index == 3){
			currentState = helpDoneState;
		}else if(index == 4){
			currentState = helpEnsureDoingState;
		}else if(index == 5){
			currentState = helpEnsureDoneState;
		}
		
		// setChecked on a button in the group fires OnCheckedChangeEvent whenever the checked
		// button changes, which keeps the bar and the pager in step.
		if (index < rg_help.getChildCount() && index >= 0) {
            RadioButton radioButton = (RadioButton) rg_help.getChildAt(index);
            radioButton.setChecked(true);
        }
	}
	
	/**
	 * Sets the label from mIsEditing, then passes the flag only to the adapter of currentState.
	 */
	private void changeFunctionButtonStatus() {
		if (mIsEditing) {
			bt_function.setText("完成");
		} else {
			bt_function.setText("编辑");
		}
		bt_function.setVisibility(View.VISIBLE);
		switch (currentState) {
		case helpDoingState:
			bt_function.setVisibility(View.GONE);
			helpDoingListAdapter.setEditStatus(mIsEditing);
			break;
		case helpJudgeDoingState:
			bt_function.setVisibility(View.GONE);
			helpJudgeDoingListAdapter.setEditStatus(mIsEditing);
			break;
		case helpJudgeFailedState:
			helpJudgeFailedListAdapter.setEditStatus(mIsEditing);
			break;
		case helpDoneState:
			helpDoneListAdapter.setEditStatus(mIsEditing);
			break;
		case helpEnsureDoingState:
			helpEnsureDoingListAdapter.setEditStatus(mIsEditing);
			break;
		case helpEnsureDoneState:
			helpEnsureDoneListAdapter.setEditStatus(mIsEditing);
			break;
		default:
			break;
		}
		bt_function.setVisibility(View.GONE);
	}

	class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Keys on the radio button's view id and moves the pager without animation. A fetch is
		 * made only when that tab's list is empty, so returning to a filled tab does not reload
		 * it.
		 */
		public void onCheckedChanged(RadioGroup rg, int radioButtonId) {

			switch (radioButtonId) {
			case R.id.rb_help_doing:
				currentState = helpDoingState;
				vp_help.setCurrentItem(0, false);
				if (helpDoingList.size() == 0) {
					loadHelpData(currentState, helpDoingPage);
				}
				break;
			case R.id.rb_help_judge_doing:
				currentState = helpJudgeDoingState;
				vp_help.setCurrentItem(1, false);
				if (helpJudgeDoingList.size() == 0) {
					loadHelpData(currentState, helpJudgeDoingPage);
				}
				break;
			case R.id.rb_help_judge_failed:
				currentState = helpJudgeFailedState;
				vp_help.setCurrentItem(2, false);
				if (helpJudgeFailedList.size() == 0) {
					loadHelpData(currentState, helpJudgeFailedPage);
				}
				break;

			case R.id.rb_help_done:
				currentState = helpDoneState;
				vp_help.setCurrentItem(3, false);
				if (helpDoneList.size() == 0) {
					loadHelpData(currentState, helpDonePage);
				}
				break;
			case R.id.rb_help_ensure_doing:
				currentState = helpEnsureDoingState;
				vp_help.setCurrentItem(4, false);
				if (helpEnsureDoingList.size() == 0) {
					loadHelpData(currentState, helpEnsureDoingPage);
				}
				break;
			case R.id.rb_help_ensure_done:
				currentState = helpEnsureDoneState;
				vp_help.setCurrentItem(5, false);
				if (helpEnsureDoneList.size() == 0) {
					loadHelpData(currentState, helpEnsureDonePage);
				}
				break;
			default:
				break;
			}
		}
	}

	/** 网络请求成功与失败的回调监听 **/
	class HelpListRequest extends RequestObject {
		/**
		 * The state this request was issued for, fixed at construction.
		 */
		private int state;
		public HelpListRequest(BaseParse dataparse,int state) {
			super(dataparse);
			this.state = state;
		}

		/**
		 * A null result or null data list changes nothing. Otherwise the reply replaces the list
		 * on refresh or page 1 and is appended on later pages, and the adapter is given the list
		 * again.
		 */
		@Override
		public void sucess(ResultData result) {
			// 请求成功
			HomeDataBean homeDataBean = (HomeDataBean) result;
			ArrayList<GoodsInfoBean> tempHelpList = null;
			if(homeDataBean !=null){
				tempHelpList = homeDataBean.getDataList();
			}
			
			if (tempHelpList != null) {
				switch (state) {
				case helpDoingState:
					// Page 1 always replaces, even when the refresh flag is false, so a first page
					// never lands on top of cached rows.
					if (isHelpDoingRefreash || helpDoingPage == 1) {
						helpDoingList = tempHelpList;
					} else {
						helpDoingList.addAll(tempHelpList);
					}
					helpDoingListAdapter.setData(helpDoingList);
					// Passes the size of this reply, not of the whole list, so a short last page
					// turns load-more off.
					setRefreshMode(prlv_help_doing, 10, tempHelpList.size());
					break;
				case helpJudgeDoingState:
					if (isHelpJudgeDoingRefreash || helpJudgeDoingPage == 1) {
						helpJudgeDoingList = tempHelpList;
					} else {
						helpJudgeDoingList.addAll(tempHelpList);
					}
					helpJudgeDoingListAdapter.setData(helpJudgeDoingList);
					setRefreshMode(prlv_help_judge_doing, 10, tempHelpList.size());
					break;
				case helpJudgeFailedState:
					if (isHelpJudgeFailedRefreash || helpJudgeFailedPage == 1) {
						helpJudgeFailedList = tempHelpList;
					} else {
						helpJudgeFailedList.addAll(tempHelpList);
					}
					helpJudgeFailedListAdapter.setData(helpJudgeFailedList);
					setRefreshMode(prlv_help_judge_failed, 10, tempHelpList.size());
					break;
				case helpDoneState:
					if (isHelpDoneRefreash || helpDonePage == 1) {
						helpDoneList = tempHelpList;
					} else {
						helpDoneList.addAll(tempHelpList);
					}
					helpDoneListAdapter.setData(helpDoneList);
					setRefreshMode(prlv_help_done, 10, tempHelpList.size());
					break;
				case helpEnsureDoingState:
					if (isHelpEnsureDoingRefreash || helpEnsureDoingPage == 1) {
						helpEnsureDoingList = tempHelpList;
					} else {
						helpEnsureDoingList.addAll(tempHelpList);
					}
					helpEnsureDoingListAdapter.setData(helpEnsureDoingList);
					setRefreshMode(prlv_help_ensure_doing, 10, tempHelpList.size());
					break;
				case helpEnsureDoneState:
					if (isHelpEnsureDoneRefreash || helpEnsureDonePage == 1) {
						helpEnsureDoneList = tempHelpList;
					} else {
						helpEnsureDoneList.addAll(tempHelpList);
					}
					helpEnsureDoneListAdapter.setData(helpEnsureDoneList);
					setRefreshMode(prlv_help_ensure_done, 10, tempHelpList.size());
					break;
				default:
					break;
				}
			}
		}

		/**
		 * Steps the page counter back to the last page already shown, so the next pull-up asks
		 * again for the page that failed. It never goes below 1.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			switch (state) {
			case helpDoingState:
				// This is a ceiling division by 10: 25 rows give (25+9)/10 = 3, so the next
				// pull-up asks for page 4. An empty list gives 9/10 = 0, which is raised to 1.
				helpDoingPage = Math.max(1, (helpDoingList.size() + 9) / 10);
				break;
			case helpJudgeDoingState:
				helpJudgeDoingPage = Math.max(1, (helpJudgeDoingList.size() + 9) / 10);
				break;
			case helpJudgeFailedState:
				helpJudgeFailedPage = Math.max(1, (helpJudgeFailedList.size() + 9) / 10);
				break;
			case helpDoneState:
				helpDonePage = Math.max(1, (helpDoneList.size() + 9) / 10);
				break;
			case helpEnsureDoingState:
				helpEnsureDoingPage = Math.max(1, (helpEnsureDoingList.size() + 9) / 10);
				break;
			case helpEnsureDoneState:
				helpEnsureDonePage = Math.max(1, (helpEnsureDoneList.size() + 9) / 10);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Six listeners of the same shape, one per list, each changing only its own page counter and
	 * refresh flag.
	 */
	private void setOnRefreshListener() {
		prlv_help_doing.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// getCurrentMode reports which end the user pulled from, which chooses between
				// reload and next page.
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpDoingPage = 1;
					isHelpDoingRefreash = true;
					// Sent before the request, so the one-second timer runs whether or not the
					// reply has arrived.
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState,helpDoingPage);
					break;
				case PULL_FROM_END: // 上拉刷新
					// The counter moves ahead before the request. If the request fails, Fail steps
					// it back based on the rows already held.
					helpDoingPage += 1;
					isHelpDoingRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState,helpDoingPage);
					break;
				default:
					break;
				}
			}
		});
		prlv_help_judge_doing.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpJudgeDoingPage = 1;
					isHelpJudgeDoingRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpJudgeDoingPage);
					break;
				case PULL_FROM_END: // 上拉刷新
					helpJudgeDoingPage += 1;
					isHelpJudgeDoingRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpJudgeDoingPage);
					break;
				default:
					break;
				}
			}
		});
		prlv_help_judge_failed.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpJudgeFailedPage = 1;
					isHelpJudgeFailedRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpJudgeFailedPage);
					break;
				case PULL_FROM_END: // 上拉刷新
					helpJudgeFailedPage += 1;
					isHelpJudgeFailedRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpJudgeFailedPage);
					break;
				default:
					break;
				}
			}
		});
		prlv_help_done.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpDonePage = 1;
					isHelpDoneRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpDonePage);
					break;
				case PULL_FROM_END: // 上拉刷新
					helpDonePage += 1;
					isHelpDoneRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpDonePage);
					break;
				default:
					break;
				}
			}
		});
		prlv_help_ensure_doing.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpEnsureDoingPage = 1;
					isHelpEnsureDoingRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpEnsureDoingPage);
					break;
				case PULL_FROM_END: // 上拉刷新
					helpEnsureDoingPage += 1;
					isHelpEnsureDoingRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpEnsureDoingPage);
					break;
				default:
					break;
				}
			}
		});
		prlv_help_ensure_done.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START: // 下拉刷新
					helpEnsureDonePage = 1;
					isHelpEnsureDoneRefreash = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpEnsureDonePage);
					break;
				case PULL_FROM_END: // 上拉刷新
					helpEnsureDonePage += 1;
					isHelpEnsureDoneRefreash = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					loadHelpData(currentState, helpEnsureDonePage);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Shows a confirm dialog for deleting a row. The parameters, state and position are received
	 * but not read in this body.
	 */
	public void doDeleteHelpRequest(HashMap<String, String> params, int state, int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
	
	/**
	 * The lists are written to the cache when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveCacheData();
	}
	
	/**
	 * Caches at most one page per state under that state's cache id, so the next visit can show
	 * rows before the network replies.
	 */
	private void saveCacheData() {
		if(mCacheHandler != null){
			if (helpDoingList != null) {
				// Caps at 10: a list of 25 saves 10 rows, and a list of 4 saves all 4.
				int size = helpDoingList.size() < 10 ? helpDoingList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				// subList is a view over the live list, so its items are copied into a new
				// ArrayList before being stored.
				subList.addAll(helpDoingList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpDoing_Id, subList);
			}
			if (helpJudgeDoingList != null) {
				int size = helpJudgeDoingList.size() < 10 ? helpJudgeDoingList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				subList.addAll(helpJudgeDoingList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpJudgeDoing_Id, subList);
			}
			if (helpJudgeFailedList != null) {
				int size = helpJudgeFailedList.size() < 10 ? helpJudgeFailedList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				subList.addAll(helpJudgeFailedList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpJudgeFailed_Id, subList);
			}
			if (helpDoneList != null) {
				int size = helpDoneList.size() < 10 ? helpDoneList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				subList.addAll(helpDoneList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpDone_Id, subList);
			}
			if (helpEnsureDoingList != null) {
				int size = helpEnsureDoingList.size() < 10 ? helpEnsureDoingList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				subList.addAll(helpEnsureDoingList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpEnsureDoing_Id, subList);
			}
			if (helpEnsureDoneList != null) {
				int size = helpEnsureDoneList.size() < 10 ? helpEnsureDoneList.size() : 10;
				ArrayList<GoodsInfoBean> subList = new ArrayList<GoodsInfoBean>();
				subList.addAll(helpEnsureDoneList.subList(0, size));
				mCacheHandler.updateCacheData(DataCacheHandler.ActivityTagID.myHelpEnsureDone_Id, subList);
			}
		}
	}
}
