/*
 * Runs a leaderboard screen with three boards (points, flowers and emission reduction), of which
 * only one container is visible at a time; tapping the title opens a popup that reports the chosen
 * board back through mChangeRankingHandler. The points and reduction boards each hold four
 * pull-to-refresh lists (day, week, month, all) in a ViewPager kept in step with a RadioGroup,
 * while the flower board is a single list. Every load goes through DataRequestControl with an
 * inner RequestObject whose sucess callback fills the user's own header row, replaces or appends
 * the period's list, and stores the rank and value of the last row as the cursor for the next
 * page; Fail rolls the page counter back. Pull gestures post a delayed Runnable on refreashHandler
 * that resets or advances the page, and also send a message to mHandler, which ends the refresh
 * animation of every list one second later.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.AsyncImageLoader.ImageCallBack;
import com.sf.client.fmk.tools.PictureUtils;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.FlowerRankingAdapter;
import com.sf.sfshare.adapter.PointRankinglistAdapter;
import com.sf.sfshare.adapter.ReduceEmissionsRankingAdapter;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.bean.ArrayListBean;
import com.sf.sfshare.bean.FlowerRankingBean;
import com.sf.sfshare.bean.PointRankingData;
import com.sf.sfshare.bean.PointRankingListBean;
import com.sf.sfshare.bean.ReduceEmissionsRankingBean;
import com.sf.sfshare.bean.ReduceEmissionsRankingData;
import com.sf.sfshare.bean.UserCurrRankingBean;
import com.sf.sfshare.parse.FlowerRankingParse;
import com.sf.sfshare.parse.PointRankingListParse;
import com.sf.sfshare.parse.ReduceEmissionsRankingParse;
import com.sf.sfshare.parse.UserCurrRankingParse;
import com.sf.sfshare.util.ChangeRankingTypePopupWindow;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshBase.Mode;
import com.sf.sfshare.view.library.PullToRefreshBase.OnRefreshListener;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:[排行榜]
 * 
 */
public class RankinglistActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Title bar buttons; the right button's text changes with the visible board and opens that
	 * board's explanation page.
	 */
	private Button bt_back, bt_right;

	private Dialog dialog;
	/**
	 * Created in initViews before any list page or header is inflated; pages and headers are
	 * inflated with a null parent because the ViewPager or ListView attaches them later.
	 */
	private LayoutInflater inflater;
	private TextView tv_title;
	// 积分排行榜列表层
	private LinearLayout ll_point_rankinglist_container;
	// 鲜花排行榜列表层
	private LinearLayout ll_flower_rankinglist_container;
	// 减排排行榜列表层
	private LinearLayout ll_reduce_emissions_rankinglist_container;

	/*********************** 积分排行榜 ***********************/
	private RadioGroup rg_point_rankinglist;
	/**
	 * Pager holding the four point lists; page index 0 to 3 maps to pointRankingTodayState through
	 * pointRankingAllState (1 to 4).
	 */
	private ViewPager vp_point_rankinglist;
	/**
	 * Order matters: a page's position in this list must equal the position of its radio button in
	 * rg_point_rankinglist, because setCurrentPointRankingState checks the child at the same
	 * index.
	 */
	private ArrayList<View> pointRankingViewList;
	/**
	 * Four separate instances inflated from the same layout, one per period, so each keeps its own
	 * scroll position, header and refresh mode.
	 */
	private PullToRefreshListView prlv_point_rankinglist_today,
			prlv_point_rankinglist_week, prlv_point_rankinglist_month,
			prlv_point_rankinglist_all;
	/**
	 * One adapter per period, so switching tabs never mixes the rows of different periods.
	 */
	private PointRankinglistAdapter pointRankingTodayAdapter,
			pointRankingWeekAdapter, pointRankingMonthAdapter,
			pointRankingAllAdapter;
	private SimpleViewPagerAdapter pointRankingViewPagerAdapter;

	/*********************** 鲜花排行榜***********************/
	private PullToRefreshListView prlv_flower_rankinglist;
	private FlowerRankingAdapter flowerRankingAdapter;

	/*********************** 减排排行榜***********************/
	private RadioGroup rg_reduce_emissions;
	/**
	 * Cached from the current user's today header only; every reduction header's click handler
	 * reads it when tapped and passes it on, so it is 0 until the today header has loaded.
	 */
	private float todayReduceEmissionNum;
	/**
	 * Pager holding the four reduction lists; page index 0 to 3 maps to reduceEmissionsTodayState
	 * through reduceEmissionsAllState (1 to 4).
	 */
	private ViewPager vp_reduce_emissions;
	private ArrayList<View> reduceEmissionsViewList;
	private PullToRefreshListView prlv_reduce_emissions_tody,
			prlv_reduce_emissions_week, prlv_reduce_emissions_month,
			prlv_reduce_emissions_all;
	/**
	 * One adapter per reduction period, each bound to its own list view.
	 */
	private ReduceEmissionsRankingAdapter reduceEmissionsRankingTodayAdapter,
			reduceEmissionsRankingWeekAdapter,
			reduceEmissionsRankingMonthAdapter,
			reduceEmissionsRankingAllAdapter;
	private SimpleViewPagerAdapter reduceEmissionsViewPagerAdapter;

	/**
	 * Replaced by a new popup each time the title is tapped.
	 */
	private ChangeRankingTypePopupWindow mChangeRankingTypePopupWindow;

	/*********************** 显示当前哪一个类型的排行榜 ***********************/
	private final int pointRankinglistItem = 1;
	/**
	 * These three values are compared against msg.what in mChangeRankingHandler, and one is
	 * subtracted from them to get the popup's zero-based selected index.
	 */
	private final int flowerRankinglistItem = 2;
	private final int reduceEmissionsRankinglistItem = 3;
	/**
	 * Selects which of the three containers showCurrentRankinglist makes visible; starts on the
	 * points board.
	 */
	private int currentRankinglistItem = pointRankinglistItem;

	/*********************** 用户鲜花排行数据信息 ***********************/
	private View flowerHeaderView;
	
	/*********************** 鲜花排行查询参数信息 ***********************/
	private int flowerRankingPage = 1;
	/**
	 * Rank of the last row of the most recent flower page, sent as the "rank" cursor; set back to
	 * 0 by a pull-down so the server starts from the top.
	 */
	private int flowerRankingParam = 0;
	/**
	 * Flower count of the last row of the most recent flower page, sent as "flowers"; because it
	 * is a float it goes out as text such as "0.0" or "25.0".
	 */
	private float userflowerParam = 0;
	
	/**
	 * Accumulated flower rows shown by flowerRankingAdapter; a page 1 response replaces it and
	 * later pages are appended to it.
	 */
	private ArrayList<FlowerRankingBean> flowerRankingBeanList = new ArrayList<FlowerRankingBean>();

	
	/*********************** 用户今日排行数据信息view ***********************/
	private View point_rankinglist_today_headerView;
	/*********************** 用户本周排行数据信息view ***********************/
	private View point_rankinglist_week_headerView;
	/*********************** 用户本月排行数据信息view ***********************/
	private View point_rankinglist_month_headerView;
	/*********************** 用户全部排行数据信息view ***********************/
	private View point_rankinglist_all_headerView;
	
	/*********************** 积分今日排行查询参数 ***********************/
	private int pointRankingTodayPage = 1;
	/**
	 * Per-period page counters start at 1, grow by one on each pull-up, fall back by one when that
	 * request fails, and return to 1 on a pull-down.
	 */
	private int pointRankingWeekPage = 1;
	private int pointRankingMonthPage = 1;
	private int pointRankingAllPage = 1;
	
	/*********************** 积分今日排行查询参数 ***********************/
	private int pointRankingTodayParam = 0;
	/**
	 * Per-period rank cursors, taken from the last row of the latest page by
	 * setPointRankAndUserCountParam and sent as "rank".
	 */
	private int pointRankingWeekParam = 0;
	private int pointRankingMonthParam = 0;
	private int pointRankingAllParam = 0;
	
	/*********************** 积分今日排行查询参数用户积分值 ***********************/
	private float userPointTodayParam = 0;
	/**
	 * Per-period point cursors taken from the same last row and sent as "userCount"; as floats
	 * they are sent as text such as "150.0".
	 */
	private float userPointWeekParam = 0;
	private float userPointMonthParam = 0;
	private float userPointAllParam = 0;
	
	
	/*********************** 当前正在哪一个积分排行界面中 ***********************/
	private final int pointRankingTodayState = 1;
	/**
	 * State values are the pager index plus one, and also select the "type" value sent to the
	 * server through getPointRankingType.
	 */
	private final int pointRankingWeekState = 2;
	private final int pointRankingMonthState = 3;
	private final int pointRankingAllState = 4;
	/**
	 * Kept in step with the visible page by the pager listener and the radio group; the request
	 * builders read it, so it must be set before any load.
	 */
	private int currentPointRankingState = pointRankingTodayState;

	/*********************** 积分今日排行榜列表数据 ***********************/
	private ArrayList<PointRankingListBean> pointRankingTodayList = new ArrayList<PointRankingListBean>();
	/**
	 * Per-period row lists; an empty list makes onCheckedChanged load data when its tab is
	 * checked, so a tab that already loaded is not fetched again.
	 */
	private ArrayList<PointRankingListBean> pointRankingWeekList = new ArrayList<PointRankingListBean>();
	private ArrayList<PointRankingListBean> pointRankingMonthList = new ArrayList<PointRankingListBean>();
	private ArrayList<PointRankingListBean> pointRankingAllList = new ArrayList<PointRankingListBean>();

	/*********************** 用户今日减排数据信息view ***********************/
	private View reduceEmissions_today_headerView;
	/*********************** 用户本周减排数据信息view ***********************/
	private View reduceEmissions_week_headerView;
	/*********************** 用户本月减排数据信息view ***********************/
	private View reduceEmissions_month_headerView;
	/*********************** 用户全部减排数据信息view ***********************/
	private View reduceEmissions_all_headerView;

	/*********************** 减排今日排行查询参数 ***********************/
	private int reduceEmissionsRankingTodayPage = 1;
	/**
	 * Page counters for the reduction periods, following the same rules as the point counters:
	 * start at 1, grow on pull-up, fall back on failure, reset on pull-down.
	 */
	private int reduceEmissionsRankingWeekPage = 1;
	private int reduceEmissionsRankingMonthPage = 1;
	private int reduceEmissionsRankingAllPage = 1;
	
	/*********************** 减排今日排行查询参数用户排行值 ***********************/
	private int reduceEmissionsRankingTodayParam = 0;
	/**
	 * Rank cursors for the reduction periods, taken from the last row of each latest page.
	 */
	private int reduceEmissionsRankingWeekParam = 0;
	private int reduceEmissionsRankingMonthParam = 0;
	private int reduceEmissionsRankingAllParam = 0;
	
	/*********************** 减排今日排行查询参数用户减排值 ***********************/
	private float userReduceEmissionsRankingTodayParam = 0;
	/**
	 * Reduction value cursors taken from the last row and sent as "userCount", as float text.
	 */
	private float userReduceEmissionsRankingWeekParam = 0;
	private float userReduceEmissionsRankingMonthParam = 0;
	private float userReduceEmissionsRankingAllParam = 0;
	
	
	/*********************** 当前正在哪一个减排排行界面中 ***********************/
	private final int reduceEmissionsTodayState = 1;
	/**
	 * Reduction state values are the pager index plus one and pick the "type" value through
	 * getReduceEmissionsRankingType.
	 */
	private final int reduceEmissionsWeekState = 2;
	private final int reduceEmissionsMonthState = 3;
	private final int reduceEmissionsAllState = 4;
	/**
	 * Read by the reduction request builders, so it must point at the period being loaded before a
	 * request is made.
	 */
	private int currentReduceEmissionsState = reduceEmissionsTodayState;
	

	/*********************** 减排今日排行榜列表数据 ***********************/
	private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingTodayList = new ArrayList<ReduceEmissionsRankingBean>();
	/**
	 * Per-period reduction rows; an empty list triggers a load when its tab is checked.
	 */
	private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingWeekList = new ArrayList<ReduceEmissionsRankingBean>();
	private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingMonthList = new ArrayList<ReduceEmissionsRankingBean>();
	private ArrayList<ReduceEmissionsRankingBean> reduceEmissionsRankingAllList = new ArrayList<ReduceEmissionsRankingBean>();
	
	
	/*********************** 线程下拉刷新 ***********************/
	private Runnable refreashRunnable;
	/**
	 * One handler and one shared refreashRunnable serve every list, so a new pull on any list
	 * cancels a runnable still pending from another list.
	 */
	private Handler refreashHandler = new Handler();

	/**
	 * initViews builds all three boards and starts their first requests at once;
	 * showCurrentRankinglist then shows only the points board.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);

		initViews();
		showCurrentRankinglist();
	}

	/**
	 * The inflater must be assigned before the three board initialisers run because each of them
	 * inflates pages or headers; each initialiser also starts its board's first network request.
	 */
	private void initViews() {
		inflater = LayoutInflater.from(this);
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_right = (Button) findViewById(R.id.right_btn);
		tv_title = (TextView) findViewById(R.id.title_tv);
		bt_back.setVisibility(View.VISIBLE);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setBackgroundResource(R.drawable.user_main_btn);

		bt_back.setOnClickListener(this);
		bt_right.setOnClickListener(this);
		tv_title.setOnClickListener(this);

		ll_point_rankinglist_container = (LinearLayout) findViewById(R.id.ll_point_rankinglist_container);
		ll_flower_rankinglist_container = (LinearLayout) findViewById(R.id.ll_flower_rankinglist_container);
		ll_reduce_emissions_rankinglist_container = (LinearLayout) findViewById(R.id.ll_reduce_emissions_rankinglist_container);

		initPointRankingViews();
		initFlowerRankingViews();
		initReduceEmissionsRankingViews();
	}

	/**
	 * @Description:[初始化积分排行榜界面]
	 * 
	 */
	private void initPointRankingViews() {
		// Builds the points board: four list pages, their header rows, adapters, refresh listeners
		// and the pager and radio synchronisation, then loads the day ranking.
		vp_point_rankinglist = (ViewPager) findViewById(R.id.vp_point_rankinglist);
		rg_point_rankinglist = (RadioGroup) findViewById(R.id.rg_point_rankinglist);

		// Inflated without a parent; SimpleViewPagerAdapter attaches the pages to the pager.
		prlv_point_rankinglist_today = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_point_rankinglist_week = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_point_rankinglist_month = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_point_rankinglist_all = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));

		// Header rows are added before the adapters are attached below, as older ListView versions
		// require headers to exist before setAdapter.
		initPointRankingHeaderView();

		pointRankingViewList = new ArrayList<View>();
		pointRankingViewList.add(prlv_point_rankinglist_today);
		pointRankingViewList.add(prlv_point_rankinglist_week);
		pointRankingViewList.add(prlv_point_rankinglist_month);
		pointRankingViewList.add(prlv_point_rankinglist_all);

		// Shows the views in list order, so page index and list position match.
		pointRankingViewPagerAdapter = new SimpleViewPagerAdapter(
				pointRankingViewList, this);
		vp_point_rankinglist.setAdapter(pointRankingViewPagerAdapter);

		pointRankingTodayAdapter = new PointRankinglistAdapter(this);
		pointRankingWeekAdapter = new PointRankinglistAdapter(this);
		pointRankingMonthAdapter = new PointRankinglistAdapter(this);
		pointRankingAllAdapter = new PointRankinglistAdapter(this);

		// BOTH allows pull-down to reload and pull-up to fetch the next page; setRefreshMode
		// narrows a list to pull-down only once a short page arrives.
		prlv_point_rankinglist_today.setMode(Mode.BOTH);
		prlv_point_rankinglist_week.setMode(Mode.BOTH);
		prlv_point_rankinglist_month.setMode(Mode.BOTH);
		prlv_point_rankinglist_all.setMode(Mode.BOTH);

		prlv_point_rankinglist_today.setAdapter(pointRankingTodayAdapter);
		prlv_point_rankinglist_week.setAdapter(pointRankingWeekAdapter);
		prlv_point_rankinglist_month.setAdapter(pointRankingMonthAdapter);
		prlv_point_rankinglist_all.setAdapter(pointRankingAllAdapter);

		setPointRankingOnRefreshListener();

		// A limit of 3 with four pages keeps every page alive, so lists and headers are not
		// rebuilt when swiping between distant tabs.
		vp_point_rankinglist.setOffscreenPageLimit(3);

		// A swipe sets the state and checks the matching radio button; that check fires
		// onCheckedChanged, which moves the pager to the page it is already on and loads data only
		// if that period's list is still empty.
		vp_point_rankinglist.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setCurrentPointRankingState(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Runs before the radio listener is attached, so checking the first button here triggers
		// no load; the explicit load below makes the first request instead.
		setCurrentPointRankingState(0);

		// 设置点击监听器
		rg_point_rankinglist.setOnCheckedChangeListener(this);

		// 加载积分排行数据
		loadPointRankingData(currentPointRankingState, pointRankingTodayPage);
	}

	
	/**
	 * @Description:[初始化用户积分排行统计 ]
	 * 
	 */
	private void initPointRankingHeaderView(){
		// Four separate header instances are needed because a view can belong to only one list.
		point_rankinglist_today_headerView = inflater
				.inflate(R.layout.item_point_ranking_headview, null);
		point_rankinglist_week_headerView = inflater
				.inflate(R.layout.item_point_ranking_headview, null);
		point_rankinglist_month_headerView = inflater
				.inflate(R.layout.item_point_ranking_headview, null);
		point_rankinglist_all_headerView = inflater
				.inflate(R.layout.item_point_ranking_headview, null);
		prlv_point_rankinglist_today.getRefreshableView().addHeaderView(
				point_rankinglist_today_headerView);
		prlv_point_rankinglist_week.getRefreshableView().addHeaderView(
				point_rankinglist_week_headerView);
		prlv_point_rankinglist_month.getRefreshableView().addHeaderView(
				point_rankinglist_month_headerView);
		prlv_point_rankinglist_all.getRefreshableView().addHeaderView(
				point_rankinglist_all_headerView);
		// Headers stay hidden until a response carries the current user's own ranking row.
		point_rankinglist_today_headerView.setVisibility(View.GONE);
		point_rankinglist_week_headerView.setVisibility(View.GONE);
		point_rankinglist_month_headerView.setVisibility(View.GONE);
		point_rankinglist_all_headerView.setVisibility(View.GONE);
	}
	
	/**
	 * @Description:[排行榜更新对应的用户排行数据 ]
	 * 
	 */
	private void refreshPointRankingHeaderView(PointRankingListBean pointRankingListBean,int state){
		// Picks the header of the period that issued the request, not the visible page, so a late
		// response lands in the right list; a null bean leaves every header untouched.
		View headerView = null;
		if(null != pointRankingListBean){
			switch (state) {
			case pointRankingTodayState:
				headerView = point_rankinglist_today_headerView;
				break;
			case pointRankingWeekState:
				headerView = point_rankinglist_week_headerView;
				break;
			case pointRankingMonthState:
				headerView = point_rankinglist_month_headerView;
				break;
			case pointRankingAllState:
				headerView = point_rankinglist_all_headerView;
				break;
			default:
				break;
			}
			TextView tv_rankingNum = (TextView) headerView.findViewById(R.id.tv_rankingNum);
			ImageView iv_userIcon = (ImageView) headerView.findViewById(R.id.iv_userIcon);
			TextView  tv_pointNum = (TextView) headerView.findViewById(R.id.tv_pointNum);
			
			// The point value is cast to int, dropping decimals: 12.7 shows as "12".
			tv_pointNum.setText((int) pointRankingListBean.getPointNum()+"");
			int rank = pointRankingListBean.getRank();
			// Ranks 1 to 3 are shown as medal images with empty text; any other rank is shown as a
			// number on a transparent background, for example rank 7 shows "7".
			if (rank == 1) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_one);
			} else if (rank == 2) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_two);
			} else if (rank == 3) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_three);
			} else {
				tv_rankingNum.setText(rank + "");
				tv_rankingNum
						.setBackgroundResource(R.drawable.transpColor);
			}
			
			
			// A new loader per call; the callback rounds the bitmap's corners and sets it as the
			// icon's background, and it casts the loaded drawable to BitmapDrawable.
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.loadDrawable(pointRankingListBean.getUserImg(),
					iv_userIcon, new ImageCallBack() {
						@Override
						public void imageLoaded(String url,
								Drawable imageDrawable, ImageView imgView) {
							if (imageDrawable != null && imgView != null) {
								BitmapDrawable bd = (BitmapDrawable)  imageDrawable;
								imgView.setBackgroundDrawable(new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(
										bd.getBitmap())));
							}
						}
					});
			// Shown only here, after its fields have been filled.
			headerView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Description:[初始化减排排行榜界面]
	 * 
	 */
	private void initReduceEmissionsRankingViews() {
		// Builds the reduction board the same way as the points board: four pages, headers,
		// adapters, refresh listeners and pager and radio synchronisation, then loads the day
		// ranking.
		vp_reduce_emissions = (ViewPager) findViewById(R.id.vp_reduce_emissions);
		rg_reduce_emissions = (RadioGroup) findViewById(R.id.rg_reduce_emissions);

		prlv_reduce_emissions_tody = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_reduce_emissions_week = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_reduce_emissions_month = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		prlv_reduce_emissions_all = (PullToRefreshListView) (inflater
				.inflate(R.layout.pull_to_refreash_listview, null));
		
		// Headers are attached before the adapters are set further down, as with the points lists.
		initReduceEmissionsHeaderView();

		reduceEmissionsViewList = new ArrayList<View>();
		reduceEmissionsViewList.add(prlv_reduce_emissions_tody);
		reduceEmissionsViewList.add(prlv_reduce_emissions_week);
		reduceEmissionsViewList.add(prlv_reduce_emissions_month);
		reduceEmissionsViewList.add(prlv_reduce_emissions_all);

		// Pages appear in list order, so a page's index equals its radio button's position.
		reduceEmissionsViewPagerAdapter = new SimpleViewPagerAdapter(
				reduceEmissionsViewList, this);
		vp_reduce_emissions.setAdapter(reduceEmissionsViewPagerAdapter);

		reduceEmissionsRankingTodayAdapter = new ReduceEmissionsRankingAdapter(this);
		reduceEmissionsRankingWeekAdapter = new ReduceEmissionsRankingAdapter(this);
		reduceEmissionsRankingMonthAdapter = new ReduceEmissionsRankingAdapter(this);
		reduceEmissionsRankingAllAdapter = new ReduceEmissionsRankingAdapter(this);

		// Both pull directions start enabled; setRefreshMode narrows a list after a short page.
		prlv_reduce_emissions_tody.setMode(Mode.BOTH);
		prlv_reduce_emissions_week.setMode(Mode.BOTH);
		prlv_reduce_emissions_month.setMode(Mode.BOTH);
		prlv_reduce_emissions_all.setMode(Mode.BOTH);

		prlv_reduce_emissions_tody.setAdapter(reduceEmissionsRankingTodayAdapter);
		prlv_reduce_emissions_week.setAdapter(reduceEmissionsRankingWeekAdapter);
		prlv_reduce_emissions_month.setAdapter(reduceEmissionsRankingMonthAdapter);
		prlv_reduce_emissions_all.setAdapter(reduceEmissionsRankingAllAdapter);

		setReduceEmissionsOnRefreshListener();

		// Keeps all four reduction pages alive while swiping.
		vp_reduce_emissions.setOffscreenPageLimit(3);

		// A swipe updates currentReduceEmissionsState and checks the matching radio button, which
		// in turn loads the period if its list is empty.
		vp_reduce_emissions.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				setCurrentReduceEmissionsState(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// Runs before the radio listener is attached, so only the explicit load below requests the
		// day ranking.
		setCurrentReduceEmissionsState(0);

		// 设置点击监听器
		rg_reduce_emissions.setOnCheckedChangeListener(this);

		// 加载减排排行数据
		loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingTodayPage);
	}
	
	/**
	 * @Description:[初始化减排排行统计 ]
	 * 
	 */
	private void initReduceEmissionsHeaderView(){
		// One header per reduction list, each hidden until the user's own row arrives.
		reduceEmissions_today_headerView = inflater
				.inflate(R.layout.item_reduce_emissions_ranking_headview, null);
		reduceEmissions_week_headerView = inflater
				.inflate(R.layout.item_reduce_emissions_ranking_headview, null);
		reduceEmissions_month_headerView = inflater
				.inflate(R.layout.item_reduce_emissions_ranking_headview, null);
		reduceEmissions_all_headerView = inflater
				.inflate(R.layout.item_reduce_emissions_ranking_headview, null);
		prlv_reduce_emissions_tody.getRefreshableView().addHeaderView(
				reduceEmissions_today_headerView);
		prlv_reduce_emissions_week.getRefreshableView().addHeaderView(
				reduceEmissions_week_headerView);
		prlv_reduce_emissions_month.getRefreshableView().addHeaderView(
				reduceEmissions_month_headerView);
		prlv_reduce_emissions_all.getRefreshableView().addHeaderView(
				reduceEmissions_all_headerView);
		reduceEmissions_today_headerView.setVisibility(View.GONE);
		reduceEmissions_week_headerView.setVisibility(View.GONE);
		reduceEmissions_month_headerView.setVisibility(View.GONE);
		reduceEmissions_all_headerView.setVisibility(View.GONE);
	}
	
	
	/**
	 * @Description:[排行榜更新对应的用户减排数据 ]
	 * 
	 */
	private void refreshReduceEmissionsHeaderView(ReduceEmissionsRankingBean reduceEmissionsRankingBean,int state){
		// Fills the header of the period that made the request; a null bean leaves all headers as
		// they are.
		View headerView = null;
		if(null != reduceEmissionsRankingBean ){
			switch (state) {
			case reduceEmissionsTodayState:
				// Only the day period updates the cached number that every reduction header passes
				// on when tapped.
				todayReduceEmissionNum = reduceEmissionsRankingBean.getReduceNum();
				headerView = reduceEmissions_today_headerView;
				break;
			case reduceEmissionsWeekState:
				headerView = reduceEmissions_week_headerView;
				break;
			case reduceEmissionsMonthState:
				headerView = reduceEmissions_month_headerView;
				break;
			case reduceEmissionsAllState:
				headerView = reduceEmissions_all_headerView;
				break;
			default:
				break;
			}
			TextView tv_rankingNum = (TextView) headerView.findViewById(R.id.tv_rankingNum);
			ImageView iv_userIcon = (ImageView) headerView.findViewById(R.id.iv_userIcon);
			TextView  tv_reduceEmissionsNum = (TextView) headerView.findViewById(R.id.tv_reduceEmissionsNum);
			
			// The float is printed as is: 3.5 shows "3.5" and 3.0 shows "3.0".
			tv_reduceEmissionsNum.setText(reduceEmissionsRankingBean.getReduceNum()+"");
			int rank = reduceEmissionsRankingBean.getRank();
			// Same rank display as the other headers: medals for ranks 1 to 3 with empty text, a
			// plain number otherwise.
			if (rank == 1) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_one);
			} else if (rank == 2) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_two);
			} else if (rank == 3) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_three);
			} else {
				tv_rankingNum.setText(rank + "");
				tv_rankingNum
						.setBackgroundResource(R.drawable.transpColor);
			}
			
			
			// Loads the user's avatar and sets it as a rounded background once the drawable
			// arrives.
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.loadDrawable(reduceEmissionsRankingBean.getUserImg(),
					iv_userIcon, new ImageCallBack() {
						@Override
						public void imageLoaded(String url,
								Drawable imageDrawable, ImageView imgView) {
							if (imageDrawable != null && imgView != null) {
								BitmapDrawable bd = (BitmapDrawable)  imageDrawable;
								imgView.setBackgroundDrawable(new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(
										bd.getBitmap())));
							}
						}
					});
			headerView.setVisibility(View.VISIBLE);
			
			// Each refresh replaces the header's click handler; every period's header opens
			// ReduceEmissionsMainActivity with todayReduceEmissionNum as it stands at the moment
			// of the tap.
			headerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					startActivity(new Intent().setClass(getApplicationContext(),ReduceEmissionsMainActivity.class)
							.putExtra("reduceEmissionNum", todayReduceEmissionNum));
				}
			});
		}
	}
	

	/**
	 * @Description:[设置鲜花排行刷新事件]
	 * 
	 */
	private void setFlowerRankingOnRefreshListener() {
		// Pulling the flower list schedules a load 500 ms later; pull-down restarts from page 1
		// and pull-up asks for the next page.
		prlv_flower_rankinglist
		.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Cancels any load still waiting from an earlier pull on any list, since all lists
				// share refreashRunnable.
				if (refreashRunnable != null) {
					refreashHandler.removeCallbacks(refreashRunnable);
				}
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					// Resetting page and both cursors makes the next request return the top of the
					// ranking, and the response then replaces the list instead of appending.
					refreashRunnable = new Runnable() {
						@Override
						public void run() {
							flowerRankingPage = 1;
							flowerRankingParam = 0;
							userflowerParam = 0;
							// Ends the refresh animation one second later whether or not the
							// request succeeds.
							mHandler.sendMessage(mHandler.obtainMessage());
							// 加载鲜花排行
							loadFlowerRankingData();
						}
					};
					break;
				case PULL_FROM_END:
					refreashRunnable = new Runnable() {
						@Override
						public void run() {
							// The cursors are left as the last response set them, so the server
							// continues after the last shown row.
							flowerRankingPage++;
							mHandler.sendMessage(mHandler.obtainMessage());
							// 加载鲜花排行
							loadFlowerRankingData();
						}
					};
					break;
				}
				// The chosen runnable runs 500 ms after the pull, on the main thread.
				refreashHandler.postDelayed(refreashRunnable, 500);
			}
		});
	}
	
	/**
	 * @Description:[设置积分排行刷新事件]
	 * 
	 */
	private void setPointRankingOnRefreshListener() {

		// The day list's pull listener; its request uses currentPointRankingState, which the pager
		// and radio group keep pointing at the page on screen.
		prlv_point_rankinglist_today
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Cancels a pending load from any list before scheduling this one.
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									// Pull-down resets the day page and both day cursors so the
									// response replaces the day list.
									pointRankingTodayPage = 1;
									pointRankingTodayParam = 0;
									userPointTodayParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载积分排行
									loadPointRankingData(currentPointRankingState,
											pointRankingTodayPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									// Pull-up requests the next day page, using the cursors saved
									// from the last day response.
									pointRankingTodayPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									 // 加载积分排行
								    loadPointRankingData(currentPointRankingState,
											pointRankingTodayPage);
								}
							};
							break;
						}
						// Posts whichever runnable the mode produced, 500 ms from now.
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The week list's listener works as the day listener does, but on the week counter and
		// cursors.
		prlv_point_rankinglist_week
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingWeekPage = 1;
									
									pointRankingWeekParam = 0;
									userPointWeekParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingWeekPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingWeekPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingWeekPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The month list's listener, the same pattern on the month counter and cursors.
		prlv_point_rankinglist_month
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingMonthPage = 1;
									
									pointRankingMonthParam = 0;
									userPointMonthParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingMonthPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingMonthPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									//加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingMonthPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The all-time list's listener, the same pattern on the all-time counter and cursors.
		prlv_point_rankinglist_all
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingAllPage = 1;
									
									pointRankingAllParam = 0;
									userPointAllParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingAllPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									pointRankingAllPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									//加载积分排行
									loadPointRankingData(currentPointRankingState, pointRankingAllPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
	}
	
	/**
	 * @Description:[设置减排排行刷新事件]
	 * 
	 */
	private void setReduceEmissionsOnRefreshListener() {

		// The reduction day list's pull listener; the request reads currentReduceEmissionsState,
		// which follows the page on screen.
		prlv_reduce_emissions_tody
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									// Pull-down resets the day page and both cursors so the next
									// response replaces the list.
									reduceEmissionsRankingTodayPage = 1;
									reduceEmissionsRankingTodayParam = 0;
									userReduceEmissionsRankingTodayParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState,
											reduceEmissionsRankingTodayPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									// Pull-up continues from the cursors stored from the last day
									// response.
									reduceEmissionsRankingTodayPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									 // 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState,
											reduceEmissionsRankingTodayPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The reduction week listener, the same pattern on the week counter and cursors.
		prlv_reduce_emissions_week
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingWeekPage = 1;
									
									reduceEmissionsRankingWeekParam = 0;
									userReduceEmissionsRankingWeekParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingWeekPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingWeekPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingWeekPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The reduction month listener, the same pattern on the month counter and cursors.
		prlv_reduce_emissions_month
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingMonthPage = 1;
									
									reduceEmissionsRankingMonthParam = 0;
									userReduceEmissionsRankingMonthParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingMonthPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingMonthPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									//加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingMonthPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
		// The reduction all-time listener, the same pattern on the all-time counter and cursors.
		prlv_reduce_emissions_all
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (refreashRunnable != null) {
							refreashHandler.removeCallbacks(refreashRunnable);
						}
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingAllPage = 1;
									
									reduceEmissionsRankingAllParam = 0;
									userReduceEmissionsRankingAllParam = 0;
									mHandler.sendMessage(mHandler.obtainMessage());
									// 加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingAllPage);
								}
							};
							break;
						case PULL_FROM_END:
							refreashRunnable = new Runnable() {
								@Override
								public void run() {
									reduceEmissionsRankingAllPage++;
									mHandler.sendMessage(mHandler.obtainMessage());
									//加载减排排行
									loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingAllPage);
								}
							};
							break;
						}
						refreashHandler.postDelayed(refreashRunnable, 500);
					}
				});
	}

	
	/**
	 * @Description:[初始化鲜花排行榜]
	 * 
	 */
	private void initFlowerRankingViews() {
		// The flower list comes from the activity layout, unlike the other lists, which are
		// inflated for the pagers.
		prlv_flower_rankinglist = (PullToRefreshListView) findViewById(R.id.layout_flower_rankinglist);
		// Both pull directions start enabled; setRefreshMode narrows them after a short page.
		prlv_flower_rankinglist.setMode(Mode.BOTH);
		// The header is added before the adapter is set, as with the other lists.
		initFlowerRankingHeaderView();
		flowerRankingAdapter = new FlowerRankingAdapter(this);
		prlv_flower_rankinglist.setAdapter(flowerRankingAdapter);
		// 设置刷新事件
		setFlowerRankingOnRefreshListener();
		
		//加载当前用户鲜花排行数据
		loadCurrentUserFlowerRankingData();
		//加载排行数据
		loadFlowerRankingData();
	}

	/**
	 * @Description:[初始化用户鲜花排行统计 ]
	 * 
	 */
	private void initFlowerRankingHeaderView(){
		// A single header for the current user's flower ranking, hidden until its own request
		// succeeds.
		flowerHeaderView = inflater.inflate(R.layout.item_flower_ranking_headview, null);
		prlv_flower_rankinglist.getRefreshableView().addHeaderView(flowerHeaderView);
		flowerHeaderView.setVisibility(View.GONE);
	}
	
	/**
	 * @Description:[排行榜更新对应的用户排行数据 ]
	 * 
	 */
	private void refreshFlowerRankingHeaderView(UserCurrRankingBean userCurrRankingBean){
		// Fills the flower header from the current-user request, which runs separately from the
		// list request; a null bean leaves the header hidden.
		if(null != userCurrRankingBean){
			TextView tv_rankingNum = (TextView) flowerHeaderView.findViewById(R.id.tv_rankingNum);
			ImageView iv_userIcon = (ImageView) flowerHeaderView.findViewById(R.id.iv_userIcon);
			TextView  tv_flowerNum = (TextView) flowerHeaderView.findViewById(R.id.tv_flowerNum);
			
			// The count is printed with string concatenation, whatever its type.
			tv_flowerNum.setText(userCurrRankingBean.getCount()+"");
			
			String currUserRankStr = userCurrRankingBean.getCurrUserRank();
			int rank = 0;
			// A null or blank rank string leaves rank at 0, shown as "0"; a non-numeric string
			// makes Integer.parseInt throw NumberFormatException.
			if(null!=currUserRankStr && !"".equals(currUserRankStr.trim())){
				rank = Integer.parseInt(currUserRankStr.trim());
			}
			// Medal images for ranks 1 to 3, otherwise the number on a transparent background.
			if (rank == 1) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_one);
			} else if (rank == 2) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_two);
			} else if (rank == 3) {
				tv_rankingNum.setText("");
				tv_rankingNum.setBackgroundResource(R.drawable.rank_three);
			} else {
				tv_rankingNum.setText(rank + "");
				tv_rankingNum
						.setBackgroundResource(R.drawable.transpColor);
			}
			
			
			// Loads the avatar and applies it as a rounded background.
			AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
			asyncImageLoader.loadDrawable(userCurrRankingBean.getUsr_img(),
					iv_userIcon, new ImageCallBack() {
						@Override
						public void imageLoaded(String url,
										Drawable imageDrawable, ImageView imgView) {
							if (imageDrawable != null && imgView != null) {
								BitmapDrawable bd = (BitmapDrawable)  imageDrawable;
								imgView.setBackgroundDrawable(new BitmapDrawable(PictureUtils.getRoundedCornerBitmap(
										bd.getBitmap())));
							}
						}
					});
			flowerHeaderView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Description:[设置为当前显示的排行榜]
	 * 
	 * @param rankinglistItem
	 */
	private void setCurrentRankinglist(int rankinglistItem) {
		// Stores the chosen board and updates the containers and title bar at once.
		currentRankinglistItem = rankinglistItem;
		showCurrentRankinglist();
	}

	/**
	 * @Description:[显示当前的排行界面]
	 * 
	 */
	private void showCurrentRankinglist() {
		// Shows exactly one container and sets the title and right button text for it; a value
		// outside 1 to 3 changes nothing.
		switch (currentRankinglistItem) {
		case pointRankinglistItem:
			ll_point_rankinglist_container.setVisibility(View.VISIBLE);
			ll_flower_rankinglist_container.setVisibility(View.GONE);
			ll_reduce_emissions_rankinglist_container.setVisibility(View.GONE);

			tv_title.setText(R.string.point_rankinglist);
			bt_right.setText(R.string.aboutPoint);
			break;
		case flowerRankinglistItem:
			ll_point_rankinglist_container.setVisibility(View.GONE);
			ll_flower_rankinglist_container.setVisibility(View.VISIBLE);
			ll_reduce_emissions_rankinglist_container.setVisibility(View.GONE);

			tv_title.setText(R.string.flower_rankinglist);
			bt_right.setText(R.string.aboutFlower);

			break;
		case reduceEmissionsRankinglistItem:
			ll_point_rankinglist_container.setVisibility(View.GONE);
			ll_flower_rankinglist_container.setVisibility(View.GONE);
			ll_reduce_emissions_rankinglist_container.setVisibility(View.VISIBLE);

			tv_title.setText(R.string.reduce_emissions_rankinglist);
			bt_right.setText(R.string.about_reduce_emissions);
			break;
		}
	}

	/**
	 * @Description:[显示选择排行榜类型的对话框]
	 * 
	 */
	private void showSelectRankinglistDialog() {
		// 排行榜类型弹出选择框
		mChangeRankingTypePopupWindow = new ChangeRankingTypePopupWindow(this,
				currentRankinglistItem - 1, mChangeRankingHandler);
		// 在标题下方弹出
		mChangeRankingTypePopupWindow.showAsDropDown(tv_title);
	}

	/**
	 * A page shorter than the page size means no more rows, so pull-up is turned off: page size 10
	 * with 7 rows gives PULL_FROM_START, while 10 rows gives BOTH, and an empty next page then
	 * turns pull-up off.
	 */
	private void setRefreshMode(PullToRefreshListView prlv, int pagesize,
			int size) {
		if (size < pagesize) {
			prlv.setMode(Mode.PULL_FROM_START);
		} else {
			prlv.setMode(Mode.BOTH);
		}
	}

	/**
	 * @Description:[下拉刷新与上啦加载完成]
	 * 
	 */
	private void doOnRefreshComplete() {
		// Ends the refresh state of all nine lists whichever one was pulled, since the message
		// sent to mHandler does not say which list started it.
		prlv_reduce_emissions_tody.onRefreshComplete();
		prlv_reduce_emissions_week.onRefreshComplete();
		prlv_reduce_emissions_month.onRefreshComplete();
		prlv_reduce_emissions_all.onRefreshComplete();

		prlv_flower_rankinglist.onRefreshComplete();
		
		prlv_point_rankinglist_today.onRefreshComplete();
		prlv_point_rankinglist_week.onRefreshComplete();
		prlv_point_rankinglist_month.onRefreshComplete();
		prlv_point_rankinglist_all.onRefreshComplete();
	}

	/**
	 * Maps pager index 0 to 3 to states 1 to 4; an index outside that range leaves the state
	 * unchanged and checks nothing.
	 */
	private void setCurrentPointRankingState(int index){
		if (index == 0) {
			currentPointRankingState = pointRankingTodayState;
		} else if (index == 1) {
			currentPointRankingState = pointRankingWeekState;
		} else if (index == 2) {
			currentPointRankingState = pointRankingMonthState;
		} else if (index == 3) {
			currentPointRankingState = pointRankingAllState;
		}
		// Checking the radio button fires onCheckedChanged once the listener is attached, which
		// loads the period if its list is empty.
		if(index<rg_point_rankinglist.getChildCount()&&index>=0){
			RadioButton radioButton = (RadioButton) rg_point_rankinglist.getChildAt(index);
			radioButton.setChecked(true);
		}
	}
	
	/**
	 * The same mapping for the reduction pager and radio group.
	 */
	private void setCurrentReduceEmissionsState(int index){
		if (index == 0) {
			currentReduceEmissionsState = reduceEmissionsTodayState;
		} else if (index == 1) {
			currentReduceEmissionsState = reduceEmissionsWeekState;
		} else if (index == 2) {
			currentReduceEmissionsState = reduceEmissionsMonthState;
		} else if (index == 3) {
			currentReduceEmissionsState = reduceEmissionsAllState;
		}
		if(index<rg_reduce_emissions.getChildCount()&&index>=0){
			RadioButton radioButton = (RadioButton) rg_reduce_emissions.getChildAt(index);
			radioButton.setChecked(true);
		}
	}
	
	/**
	 * 跳转到关于排行榜的说明页面
	 * 
	 */
	private void toRelateIntroducePage() {
		// The points and flower boards open their own explanation activities; the reduction board
		// opens SimpleWebActivity with a title and a page address as extras.
		switch (currentRankinglistItem) {
		case pointRankinglistItem:
			Intent aboutPointIntent = new Intent(this,
					AboutPointActivity.class);
			startActivity(aboutPointIntent);
			break;
		case flowerRankinglistItem:
			Intent aboutFlowerIntent = new Intent(this,
					AboutFlowerActivity.class);
			startActivity(aboutFlowerIntent);
			break;
		case reduceEmissionsRankinglistItem:
			Intent intent = new Intent(this, SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.about_reduce_emissions));
			intent.putExtra("url", "http://www.ranking-app.example/wap/aboutRedd.html");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id for the three title bar controls.
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		case R.id.title_tv:
			// 弹出选择排行榜类型的对话框
			showSelectRankinglistDialog();
			break;
		case R.id.right_btn:
			// 跳转到关于排行榜说明的页面
			toRelateIntroducePage();
			break;
		}
	}

	/**
	 * Each message schedules doOnRefreshComplete one second later, on a timer rather than on the
	 * network response.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Posted on this same handler, so it runs on the main thread.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					doOnRefreshComplete();
				}
			}, 1000);
		};
	};

	/**
	 * @Fields mChangeRankingHandler: [切换排行榜类型的handler]
	 */
	private Handler mChangeRankingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the board chosen in the popup, 1 to 3; any other value is ignored.
			switch (msg.what) {
			case pointRankinglistItem:
				// 积分排行
				currentRankinglistItem = pointRankinglistItem;
				setCurrentRankinglist(currentRankinglistItem);
				break;
			case flowerRankinglistItem:
				currentRankinglistItem = flowerRankinglistItem;
				setCurrentRankinglist(currentRankinglistItem);
				break;
			case reduceEmissionsRankinglistItem:
				currentRankinglistItem = reduceEmissionsRankinglistItem;
				setCurrentRankinglist(currentRankinglistItem);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Serves both radio groups by switching on the button id; it moves the pager without animation
	 * and loads a period only when its list is still empty.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_point_rankinglist_today:
			currentPointRankingState = pointRankingTodayState;
			vp_point_rankinglist.setCurrentItem(0, false);
			// After a failed first load the list stays empty, so checking this tab again retries
			// with the same page counter.
			if (pointRankingTodayList.size() == 0) {
				loadPointRankingData(currentPointRankingState, pointRankingTodayPage);
			}
			break;
		case R.id.rb_point_rankinglist_week:
			currentPointRankingState = pointRankingWeekState;
			vp_point_rankinglist.setCurrentItem(1, false);
			if (pointRankingWeekList.size() == 0) {
				loadPointRankingData(currentPointRankingState, pointRankingWeekPage);
			}
			break;
		case R.id.rb_point_rankinglist_month:
			currentPointRankingState = pointRankingMonthState;
			vp_point_rankinglist.setCurrentItem(2, false);
			if (pointRankingMonthList.size() == 0) {
				loadPointRankingData(currentPointRankingState, pointRankingMonthPage);
			}
			break;
		case R.id.rb_point_rankinglist_all:
			currentPointRankingState = pointRankingAllState;
			vp_point_rankinglist.setCurrentItem(3, false);
			if (pointRankingAllList.size() == 0) {
				loadPointRankingData(currentPointRankingState, pointRankingAllPage);
			}
			break;

		// The reduction tabs follow the same pattern with their own state, pager and lists.
		case R.id.rb_reduce_emissions_today:
			currentReduceEmissionsState = reduceEmissionsTodayState;
			vp_reduce_emissions.setCurrentItem(0, false);
			if (reduceEmissionsRankingTodayList.size() == 0) {
				loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingTodayPage);
			}
			break;
		case R.id.rb_reduce_emissions_week:
			currentReduceEmissionsState = reduceEmissionsWeekState;
			vp_reduce_emissions.setCurrentItem(1, false);
			if (reduceEmissionsRankingWeekList.size() == 0) {
				loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingWeekPage);
			}
			break;
		case R.id.rb_reduce_emissions_month:
			currentReduceEmissionsState = reduceEmissionsMonthState;
			vp_reduce_emissions.setCurrentItem(2, false);
			if (reduceEmissionsRankingMonthList.size() == 0) {
				loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingMonthPage);
			}
			break;
		case R.id.rb_reduce_emissions_all:
			currentReduceEmissionsState = reduceEmissionsAllState;
			vp_reduce_emissions.setCurrentItem(3, false);
			if (reduceEmissionsRankingAllList.size() == 0) {
				loadReduceEmissionsRankingData(currentReduceEmissionsState, reduceEmissionsRankingAllPage);
			}
			break;
		}
	}

	/**
	 * @Description:[加载积分排名数据]
	 * 
	 */
	private void loadPointRankingData(int currentState,int page){
		// 获取积分排行数据接口调用
		DataRequestControl.getInstance().requestData(
				new PointRankingRequest(new PointRankingListParse(),currentState),
				"point_ranking", "https://www.ranking-app.example/service/getPointRankByTime",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(RankinglistActivity.this, false),
				getPointRankingParams(page));
	}
	
	/**
	 * @Description:[加载减排排名数据]
	 * 
	 */
	private void loadReduceEmissionsRankingData(int currentState,int page){
		// 获取减排排行数据接口调用
		DataRequestControl.getInstance().requestData(
				new ReduceEmissionsRankingRequest(new ReduceEmissionsRankingParse(),currentState),
				"reduce_emissions_ranking", "https://www.ranking-app.example/service/carbonEmissionRank",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(RankinglistActivity.this, false),
				getReduceEmissionsRankingParams(page));
	}
	
	/**
	 * @Description:[获取当前登录用户鲜花数量排行]
	 * 
	 */
	private void loadCurrentUserFlowerRankingData(){
		// 获取当前用户鲜花排行数据接口调用
		DataRequestControl.getInstance().requestData(
				new CurrentUserFlowerRankingRequest(new UserCurrRankingParse()),
				"userCurrFlowerRankRequest", "https://www.ranking-app.example/service/rankCurrUserFlower",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(RankinglistActivity.this, false),
				getCurrentUserFlowerRankingParams());
	}
	
	
	/**
	 * @Description:[加载鲜花排行数据]
	 * 
	 */
	private void loadFlowerRankingData(){
		// 获取鲜花排行数据接口调用
		DataRequestControl.getInstance().requestData(
				new FlowerRankingRequest(new FlowerRankingParse()),
				"flowerRankingRequest", "https://www.ranking-app.example/service/rankUserFlower",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(RankinglistActivity.this, false),
				getFlowerRankingParams());
	}
	
	
	/**
	 * 获取当前登录用户的鲜花排行数量
	 * 
	 * @return
	 */
	private HashMap<String, String> getCurrentUserFlowerRankingParams() {
		// Builds the current-user flower request: user id and ticket from ServiceUtil, plus the
		// fixed type "FLOWER".
		HashMap<String, String> params = new HashMap<String, String>();
		// userId 用户id
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		//ticket 令牌
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		//type 类别
		params.put("type", "FLOWER");
		return params;
	}
	
	/**
	 * 获取鲜花的数量
	 * 
	 * @return
	 */
	private HashMap<String, String> getFlowerRankingParams() {
		// Keyset-style paging: besides the page number the server receives the rank and flower
		// count of the last row already shown; after a pull-down this sends rank "0" and flowers
		// "0.0".
		HashMap<String, String> params = new HashMap<String, String>();
		// userId 用户id
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		//ticket 令牌
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		//startPage 开始分页
		params.put("sPage", flowerRankingPage+"");
		//pageSize 分页大小
		params.put("pageSize", "10");
		//rank 分页的标识排行
		params.put("rank", flowerRankingParam+"");
		//flowers 分页的标识
		params.put("flowers", userflowerParam+"");
		// The page size here is 10, the same value FlowerRankingRequest passes to setRefreshMode
		// to decide whether more pages exist.
		return params;
	}
	
	/**
	 * 获取积分排行的数据
	 * 
	 * @return
	 */
	private HashMap<String, String> getPointRankingParams(int page) {
		// Only the page number comes from the argument; type, rank and userCount are read for
		// currentPointRankingState, so the visible period must be set first. For example, on the
		// week tab with a last row of rank 20 and 150 points this sends type WEEK, rank "20" and
		// userCount "150.0".
		HashMap<String, String> params = new HashMap<String, String>();
		// userId 用户id
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		//ticket 令牌
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		// type 排行类型
		params.put("type", getPointRankingType());
		// sPage 开始分页
		params.put("sPage", page+"");
		
		// pageSize 分页大小
		params.put("pageSize", "10");
		// rank 分页的标识排行
		params.put("rank", getCurrentPointRankingParam());
		// userCount 分页的标识用户积分
		params.put("userCount", getCurrentPointRankingUserCountParam());
		
		// Page size is 10 here and in the setRefreshMode calls; the two must stay equal.
		return params;
	}
	
	/**
	 * 获取减排排行的数据
	 * 
	 * @return
	 */
	private HashMap<String, String> getReduceEmissionsRankingParams(int page) {
		// Same scheme as the points parameters, with type, rank and userCount read for
		// currentReduceEmissionsState; page 1 after a pull-down sends rank "0" and userCount
		// "0.0".
		HashMap<String, String> params = new HashMap<String, String>();
		// userId 用户id
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		//ticket 令牌
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		// type = DAY（日排行）（4个类别  DAY  WEEK  MONTH  DURING）
		params.put("type", getReduceEmissionsRankingType());
		// sPage 开始分页
		params.put("sPage", page+"");
		
		// pageSize 分页大小
		params.put("pageSize", "10");
		// rank 分页的标识排行
		params.put("rank", getCurrentReduceEmissionsRankingParam());
		// userCount 分页的标识用户减排值
		params.put("userCount", getCurrentReduceEmissionsUserCountParam());
		
		return params;
	}

	
	/**
	 * Handles the current user's flower ranking: success fills the flower header, and failure is
	 * handed to ServiceUtil.doFail with the application context.
	 */
	class CurrentUserFlowerRankingRequest extends RequestObject{

		public CurrentUserFlowerRankingRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			UserCurrRankingBean userCurrRankingBean = (UserCurrRankingBean) result;
			if(null != userCurrRankingBean){
				refreshFlowerRankingHeaderView(userCurrRankingBean);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}
	

	/**
	 * Handles one page of flower rows: it saves the cursor from the last row, replaces or extends
	 * the shown list, and sets the pull mode from the page size.
	 */
	class FlowerRankingRequest extends RequestObject{

		public FlowerRankingRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			ArrayListBean resultData = (ArrayListBean) result;
			ArrayList<FlowerRankingBean> tempFlowerRankingBeanList = null;
			
			if (resultData != null) {
				tempFlowerRankingBeanList = (ArrayList<FlowerRankingBean>) resultData
						.getListBean();
				// Assumes getListBean returns a list whenever resultData is present.
				int listSize = tempFlowerRankingBeanList.size();
				if(listSize > 0){
					// The last row of this page becomes the cursor that getFlowerRankingParams
					// sends for the next page.
					FlowerRankingBean flowerRankingBean = tempFlowerRankingBeanList.get(listSize -1);
					if(null != flowerRankingBean ){
						flowerRankingParam = flowerRankingBean.getRank();
						String float_str = flowerRankingBean.getFlowers();
						float fromFloat = 0;
						// The flower string is parsed as an int and widened to float: "25" becomes
						// 25.0, while a null or blank string gives 0.
						if(null != float_str && !"".equals(float_str.trim())){
							fromFloat = Integer
									.parseInt(float_str.trim());
						}
						userflowerParam = fromFloat;
					}
				}
			}
		
			if (tempFlowerRankingBeanList != null) {
				// Page 1 replaces the list, so a pull-down drops the old rows; any later page is
				// appended.
				if (flowerRankingPage == 1) {
					flowerRankingBeanList = tempFlowerRankingBeanList;
				} else {
					flowerRankingBeanList.addAll(tempFlowerRankingBeanList);
				}
				// 给adpater,listview设值
				flowerRankingAdapter.setData(flowerRankingBeanList);

				// Fewer than 10 rows turns off pull-up on the flower list.
				setRefreshMode(prlv_flower_rankinglist, 10,
						tempFlowerRankingBeanList.size());
			}
		}

		/**
		 * Rolls back the page advanced by the pull-up so the next pull asks for the same page
		 * again; page 1 is never lowered, and the cursors are left as they were.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			// 查询错误还原分页,下次还是查原页的数据
			if (flowerRankingPage > 1) {
				flowerRankingPage--;
			}
		}
	}
	
	/**
	 * The period is captured when the request is made, so a response goes to the period that asked
	 * even if the user has switched tabs since.
	 */
	class PointRankingRequest extends RequestObject {

		private int state = pointRankingTodayState;
		public PointRankingRequest(BaseParse dataparse,int state) {
			super(dataparse);
			this.state = state;
		}

		@Override
		public void sucess(ResultData result) {
			PointRankingData pointRankingData = (PointRankingData) result;
			ArrayList<PointRankingListBean> tempPointRankingListBeanList = null;
			PointRankingListBean currUserpointRankingListBean  = null;
			
			if (pointRankingData != null) {
				tempPointRankingListBeanList = pointRankingData.getPointRankingListBeanList();
				currUserpointRankingListBean = pointRankingData.getCurrUserpointRankingListBean();
			}
			// The user's own row updates that period's header, independently of whether any list
			// rows came back.
			if(null != currUserpointRankingListBean){
				refreshPointRankingHeaderView(currUserpointRankingListBean,state);
			}
			if (tempPointRankingListBeanList != null) {
				int listSize = tempPointRankingListBeanList.size();
				if(listSize > 0){
					PointRankingListBean pointRankingListBean = tempPointRankingListBeanList.get(listSize -1);
					// The last row's rank and points become this period's cursor for the next
					// page.
					setPointRankAndUserCountParam(pointRankingListBean, state);
				}

				// 根据当前显示的哪一页赋值给相应的对象集合
				switch (state) {
				case pointRankingTodayState:

					// Uses the period's page counter at response time: 1 replaces the list, any
					// higher value appends.
					if (pointRankingTodayPage == 1) {
						pointRankingTodayList = tempPointRankingListBeanList;
					} else {
						pointRankingTodayList.addAll(tempPointRankingListBeanList);
					}
					// 给adpater,listview设值
					pointRankingTodayAdapter.setData(pointRankingTodayList);

					// Fewer than 10 rows disables pull-up for this period's list.
					setRefreshMode(prlv_point_rankinglist_today, 10,
							tempPointRankingListBeanList.size());
					break;
				case pointRankingWeekState:

					if (pointRankingWeekPage == 1) {
						pointRankingWeekList = tempPointRankingListBeanList;
					} else {
						pointRankingWeekList.addAll(tempPointRankingListBeanList);
					}
					// 给adpater,listview设值
					pointRankingWeekAdapter.setData(pointRankingWeekList);

					setRefreshMode(prlv_point_rankinglist_week, 10,
							tempPointRankingListBeanList.size());
					break;

				case pointRankingMonthState:

					if (pointRankingMonthPage == 1) {
						pointRankingMonthList = tempPointRankingListBeanList;
					} else {
						pointRankingMonthList.addAll(tempPointRankingListBeanList);
					}
					// 给adpater,listview设值
					pointRankingMonthAdapter.setData(pointRankingMonthList);

					setRefreshMode(prlv_point_rankinglist_month, 10,
							tempPointRankingListBeanList.size());
					break;

				case pointRankingAllState:

					if (pointRankingAllPage == 1) {
						pointRankingAllList = tempPointRankingListBeanList;
					} else {
						pointRankingAllList.addAll(tempPointRankingListBeanList);
					}
					// 给adpater,listview设值
					pointRankingAllAdapter.setData(pointRankingAllList);

					setRefreshMode(prlv_point_rankinglist_all, 10,
							tempPointRankingListBeanList.size());
					break;
				}
			}
		}

		/**
		 * Rolls back only the failed period's page counter, never below 1, so the next pull-up
		 * retries the same page.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			switch (state) {
			case pointRankingTodayState:
				// 查询错误还原分页,下次还是查原页的数据
				if (pointRankingTodayPage > 1) {
					pointRankingTodayPage--;
				}
				break;
			case pointRankingWeekState:
				// 查询错误还原分页,下次还是查原页的数据
				if (pointRankingWeekPage > 1) {
					pointRankingWeekPage--;
				}
				break;
			case pointRankingMonthState:
				// 查询错误还原分页,下次还是查原页的数据
				if (pointRankingMonthPage > 1) {
					pointRankingMonthPage--;
				}
				break;
			case pointRankingAllState:
				// 查询错误还原分页,下次还是查原页的数据
				if (pointRankingAllPage > 1) {
					pointRankingAllPage--;
				}
				break;
			}
		}
	}
	
	/**
	 * The reduction counterpart of PointRankingRequest, routing each response by the period
	 * captured at request time.
	 */
	class ReduceEmissionsRankingRequest extends RequestObject {
		
		private int state = reduceEmissionsTodayState;
		public ReduceEmissionsRankingRequest(BaseParse dataparse,int state) {
			super(dataparse);
			this.state = state;
		}
		
		@Override
		public void sucess(ResultData result) {
			ReduceEmissionsRankingData reduceEmissionsRankingData = (ReduceEmissionsRankingData) result;
			ArrayList<ReduceEmissionsRankingBean> tempReduceEmissionsRankingBeanList = null;
			ReduceEmissionsRankingBean  currentUserReduceEmissionsRankingBean  = null;
			
			if (reduceEmissionsRankingData != null) {
				tempReduceEmissionsRankingBeanList = reduceEmissionsRankingData.getReduceEmissionsRankingBeanList();
				currentUserReduceEmissionsRankingBean = reduceEmissionsRankingData.getCurrentUserReduceEmissionsRankingBean();
			}
			// Fills that period's header, and for the day period also updates the number passed on
			// when a header is tapped.
			if(null != currentUserReduceEmissionsRankingBean ){
				 refreshReduceEmissionsHeaderView(currentUserReduceEmissionsRankingBean,state);
			}
			if (tempReduceEmissionsRankingBeanList != null) {
				int listSize = tempReduceEmissionsRankingBeanList.size();
				if(listSize > 0){
					ReduceEmissionsRankingBean reduceEmissionsRankingBean = tempReduceEmissionsRankingBeanList.get(listSize -1);
					// Saves the last row's rank and reduction value as this period's cursor.
					setReduceEmissionsRankAndUserCountParam(reduceEmissionsRankingBean, state);
				}

				// 根据当前显示的哪一页赋值给相应的对象集合
				switch (state) {
				case reduceEmissionsTodayState:

					// A response at page 1 replaces the period's list; a later page is appended to
					// it.
					if (reduceEmissionsRankingTodayPage == 1) {
						reduceEmissionsRankingTodayList = tempReduceEmissionsRankingBeanList;
					} else {
						reduceEmissionsRankingTodayList.addAll(tempReduceEmissionsRankingBeanList);
					}
					// 给adpater,listview设值
					reduceEmissionsRankingTodayAdapter.setData(reduceEmissionsRankingTodayList);

					setRefreshMode(prlv_reduce_emissions_tody, 10,
							tempReduceEmissionsRankingBeanList.size());
					break;
				case reduceEmissionsWeekState:

					if (reduceEmissionsRankingWeekPage == 1) {
						reduceEmissionsRankingWeekList = tempReduceEmissionsRankingBeanList;
					} else {
						reduceEmissionsRankingWeekList.addAll(tempReduceEmissionsRankingBeanList);
					}
					// 给adpater,listview设值
					reduceEmissionsRankingWeekAdapter.setData(reduceEmissionsRankingWeekList);

					setRefreshMode(prlv_reduce_emissions_week, 10,
							tempReduceEmissionsRankingBeanList.size());
					break;

				case reduceEmissionsMonthState:

					if (reduceEmissionsRankingMonthPage == 1) {
						reduceEmissionsRankingMonthList = tempReduceEmissionsRankingBeanList;
					} else {
						reduceEmissionsRankingMonthList.addAll(tempReduceEmissionsRankingBeanList);
					}
					// 给adpater,listview设值
					reduceEmissionsRankingMonthAdapter.setData(reduceEmissionsRankingMonthList);

					setRefreshMode(prlv_reduce_emissions_month, 10,
							tempReduceEmissionsRankingBeanList.size());
					break;

				case reduceEmissionsAllState:

					if (reduceEmissionsRankingAllPage == 1) {
						reduceEmissionsRankingAllList = tempReduceEmissionsRankingBeanList;
					} else {
						reduceEmissionsRankingAllList.addAll(tempReduceEmissionsRankingBeanList);
					}
					// 给adpater,listview设值
					reduceEmissionsRankingAllAdapter.setData(reduceEmissionsRankingAllList);

					setRefreshMode(prlv_reduce_emissions_all, 10,
							tempReduceEmissionsRankingBeanList.size());
					break;
				}
			}
		}

		/**
		 * Rolls back the failed period's page counter, keeping it at 1 or above.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			switch (state) {
			case reduceEmissionsTodayState:
				// 查询错误还原分页,下次还是查原页的数据
				if (reduceEmissionsRankingTodayPage > 1) {
					reduceEmissionsRankingTodayPage--;
				}
				break;
			case reduceEmissionsWeekState:
				// 查询错误还原分页,下次还是查原页的数据
				if (reduceEmissionsRankingWeekPage > 1) {
					reduceEmissionsRankingWeekPage--;
				}
				break;
			case reduceEmissionsMonthState:
				// 查询错误还原分页,下次还是查原页的数据
				if (reduceEmissionsRankingMonthPage > 1) {
					reduceEmissionsRankingMonthPage--;
				}
				break;
			case reduceEmissionsAllState:
				// 查询错误还原分页,下次还是查原页的数据
				if (reduceEmissionsRankingAllPage > 1) {
					reduceEmissionsRankingAllPage--;
				}
				break;
			}
		}
	}
	
	
	
	/**
	 * Returns the rank cursor of the visible period as text, for example 20 gives "20"; an unknown
	 * state gives an empty string.
	 */
	private String getCurrentPointRankingParam() {
		String param = "";
		switch (currentPointRankingState) {
		case pointRankingTodayState:
			param += pointRankingTodayParam;
			break;
		case pointRankingWeekState:
			param += pointRankingWeekParam;
			break;
		case pointRankingMonthState:
			param += pointRankingMonthParam;
			break;
		case pointRankingAllState:
			param += pointRankingAllParam;
			break;
		}
		return param;
	}
	
	/**
	 * The same for the visible reduction period's rank cursor.
	 */
	private String getCurrentReduceEmissionsRankingParam() {
		String param = "";
		switch (currentReduceEmissionsState) {
		case reduceEmissionsTodayState:
			param += reduceEmissionsRankingTodayParam;
			break;
		case reduceEmissionsWeekState:
			param += reduceEmissionsRankingWeekParam;
			break;
		case reduceEmissionsMonthState:
			param += reduceEmissionsRankingMonthParam;
			break;
		case reduceEmissionsAllState:
			param += reduceEmissionsRankingAllParam;
			break;
		}
		return param;
	}
	
	/**
	 * Returns the visible period's point cursor as float text, for example 150 gives "150.0"; an
	 * unknown state gives an empty string.
	 */
	private String getCurrentPointRankingUserCountParam(){
		String param = "";
		switch (currentPointRankingState) {
		case pointRankingTodayState:
			param += userPointTodayParam;
			break;
		case pointRankingWeekState:
			param += userPointWeekParam;
			break;
		case pointRankingMonthState:
			param += userPointMonthParam;
			break;
		case pointRankingAllState:
			param += userPointAllParam;
			break;
		}
		return param;
	}

	
	/**
	 * The same for the visible reduction period's value cursor.
	 */
	private String getCurrentReduceEmissionsUserCountParam() {
		String param = "";
		switch (currentReduceEmissionsState) {
		case reduceEmissionsTodayState:
			param += userReduceEmissionsRankingTodayParam;
			break;
		case reduceEmissionsWeekState:
			param += userReduceEmissionsRankingWeekParam;
			break;
		case reduceEmissionsMonthState:
			param += userReduceEmissionsRankingMonthParam;
			break;
		case reduceEmissionsAllState:
			param += userReduceEmissionsRankingAllParam;
			break;
		}
		return param;
	}
	
	/**
	 * Maps the visible period to the server's type value; an unknown state falls back to
	 * TYPE_DURING.
	 */
	private String getPointRankingType(){
		String type = RankingType.TYPE_DURING;
		switch (currentPointRankingState) {
		case pointRankingTodayState:
			type = RankingType.TYPE_DAY;
			break;
		case pointRankingWeekState:
			type = RankingType.TYPE_WEEK;
			break;
		case pointRankingMonthState:
			type = RankingType.TYPE_MONTH;
			break;
		case pointRankingAllState:
			type = RankingType.TYPE_DURING;
			break;
		}
		return type;
	}
	
	/**
	 * The same mapping for the reduction board.
	 */
	private String getReduceEmissionsRankingType(){
		String type = RankingType.TYPE_DURING;
		switch (currentReduceEmissionsState) {
		case reduceEmissionsTodayState:
			type = RankingType.TYPE_DAY;
			break;
		case reduceEmissionsWeekState:
			type = RankingType.TYPE_WEEK;
			break;
		case reduceEmissionsMonthState:
			type = RankingType.TYPE_MONTH;
			break;
		case reduceEmissionsAllState:
			type = RankingType.TYPE_DURING;
			break;
		}
		return type;
	}
	
	/**
	 * Stores the rank and point value of a row as the cursor of the given period; a null row or an
	 * unknown state changes nothing.
	 */
	private void setPointRankAndUserCountParam(PointRankingListBean pointRankingListBean,int state){
		if(null != pointRankingListBean ){
			switch (state) {
			case pointRankingTodayState:
				pointRankingTodayParam = pointRankingListBean.getRank();
				userPointTodayParam = pointRankingListBean.getPointNum();
				break;
			case pointRankingWeekState:
				pointRankingWeekParam = pointRankingListBean.getRank();
				userPointWeekParam = pointRankingListBean.getPointNum();
				break;
			case pointRankingMonthState:
				pointRankingMonthParam = pointRankingListBean.getRank();
				userPointMonthParam = pointRankingListBean.getPointNum();
				break;
			case pointRankingAllState:
				pointRankingAllParam = pointRankingListBean.getRank();
				userPointAllParam = pointRankingListBean.getPointNum();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Stores the rank and reduction value of a row as the cursor of the given reduction period; a
	 * null row or an unknown state changes nothing.
	 */
	private void setReduceEmissionsRankAndUserCountParam(ReduceEmissionsRankingBean reduceEmissionsRankingBean,int state){
		if(null != reduceEmissionsRankingBean ){
			switch (state) {
			case reduceEmissionsTodayState:
				reduceEmissionsRankingTodayParam = reduceEmissionsRankingBean.getRank();
				userReduceEmissionsRankingTodayParam = reduceEmissionsRankingBean.getReduceNum();
				break;
			case reduceEmissionsWeekState:
				reduceEmissionsRankingWeekParam = reduceEmissionsRankingBean.getRank();
				userReduceEmissionsRankingWeekParam = reduceEmissionsRankingBean.getReduceNum();
				break;
			case reduceEmissionsMonthState:
				reduceEmissionsRankingMonthParam = reduceEmissionsRankingBean.getRank();
				userReduceEmissionsRankingMonthParam = reduceEmissionsRankingBean.getReduceNum();
				break;
			case reduceEmissionsAllState:
				reduceEmissionsRankingAllParam = reduceEmissionsRankingBean.getRank();
				userReduceEmissionsRankingAllParam = reduceEmissionsRankingBean.getReduceNum();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The text values sent as the "type" parameter for the four ranking periods.
	 */
	static public interface RankingType{
		/**
		 * 日排行
		 */
		static public final String TYPE_DAY = "DAY";
		/**
		 * 星期排行
		 */
		static public final String TYPE_WEEK = "WEEK";
		/**
		 * 月排行
		 */
		static public final String TYPE_MONTH = "MONTH";
		/**
		 * 总排行
		 */
		static public final String TYPE_DURING = "DURING";
	}
}
