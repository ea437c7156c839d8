/*
 * Shows share lists grouped by tag: a horizontal strip of tag labels sits above a ViewPager
 * holding one ShareListFragment per tag, and the two are kept in step in both directions. On
 * create or on a new intent, the views are built first, then cached tag info and the cached
 * per-tag sort order are loaded. A server request for tags is made when the tag cache is missing
 * or stale. The server reply splits tags into system tags and leftover tags and is written back to
 * the cache. The static DataUpdeteHandler is the entry point other screens use to push edited
 * tags, save the sort cache, close the tag settings panel or retry a failed request.
 */
package com.sf.sfshare.firstpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.KeywordOrLabelSearchActivity;
import com.sf.sfshare.bean.ShareTagBean;
import com.sf.sfshare.bean.ShareTagInfo;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.controls.MyTouchListener;
import com.sf.sfshare.firstpage.bean.CustomTagInfo;
import com.sf.sfshare.firstpage.bean.CustomTagShareListCache;
import com.sf.sfshare.firstpage.bean.CustomTagShareListCacheItem;
import com.sf.sfshare.firstpage.bean.LabelItem;
import com.sf.sfshare.firstpage.fragment.LabelCustomFragment;
import com.sf.sfshare.firstpage.fragment.ShareListFragment;
import com.sf.sfshare.firstpage.view.ColumnHorizontalScrollView;
import com.sf.sfshare.parse.ShareTagParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FirstPageMainActivity extends FragmentActivity {

	private static final String TAG = "FirstPageMainActivity";
	/**
	 * 系统标签的标识值
	 */
	private static final String unchanged = "unchanged";
	/**
	 * 标签信息缓存ID
	 */
	private static final int LabelCustom_Id = 0x1050;
	/**
	 * 分享列表排序缓存ID
	 */
	private static final int MyCustomShareList_Id = 0x1051;
	
	/**
	 * 更新我的标签数据
	 */
	public static final int UPDATE_CUSTOM_TAG = 0x3E9;
	/**
	 * 更新分享列表排序缓存
	 */
	public static final int UPDATE_CUSTOM_TAG_CACHE_DATA = 0x3F3;
	/**
	 * 收起标签设置界面
	 */
	public static final int LABLE_INCOME = 0x411;
	
	/**
	 * Current tag state (system, user and leftover tags); replaced wholesale by cached data, by a
	 * server reply or by an UPDATE_CUSTOM_TAG message.
	 */
	public CustomTagInfo customTagInfo = new CustomTagInfo();
	/**
	 * 分享列表排第缓存对象
	 */
	public static CustomTagShareListCache myCustomTagShareListCache = new CustomTagShareListCache();
	/**
	 * One fragment per visible tag, in the same order as the label strip, so a strip index, a
	 * pager position and a list index all mean the same tag.
	 */
	private ArrayList<ShareListFragment> customTagShareListFragment = new ArrayList<ShareListFragment>();

	/**
	 * Index of the tab marked selected when initTabColumn rebuilds the strip; kept up to date by
	 * selectTab.
	 */
	private int columnSelectIndex = 0;
	/**
	 * 屏幕宽度
	 */
	private int screenW = 0;
	/**
	 * 标签ITEM宽度
	 */
	private int mItemWidth = 0;
		
	private ViewPager mViewPager;
	/**
	 * 显示我的标签的父功能LinearLayout
	 */
	LinearLayout myCustomLabel;
	/**
	 * 标签栏滚动视图
	 */
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	/**
	 * 标签设置展示状态
	 */
	public static boolean labelSetShowSign = false;
	
	
	private LinearLayout ll_more_columns = null;
	private TextView btnSetColumns = null;
	
	private FragmentManager mFragmentManager = null;
	private LabelCustomFragment labelCustomFragment = null;
	/**
	 * True when tags were already shown from cache, so a later server reply only refreshes the
	 * cache and leaves the strip and pager untouched.
	 */
	private boolean cacheLabelSign = false;
	
	private DataCacheHandler dataCacheHandler;
	
	/**
	 * Counts pager rebuilds so each adapter gives its pages item ids of its own.
	 */
	private static int pagerGeneration = 0;
	
	/**
	 * Static so other components can post messages to this screen; initView replaces it, so a
	 * message goes to the handler of the instance set up most recently.
	 */
	public static DataUpdeteHandler mDataUpdeteHandler = null;
	
	public void onCreate(Bundle savedInstanceState) {
		
		// initView must run before initData, because loading the cache needs dataCacheHandler and
		// fills views that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_page_main);
		
		initView();
		WaitingManagerUtil.showWaitingView(FirstPageMainActivity.this, null);
		initData();

		
	}
	
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent repeats the full setup, replacing the handler and cache helper and
		// reloading both caches.
		initView();
		WaitingManagerUtil.showWaitingView(FirstPageMainActivity.this, null);
		initData();
		
	}

	private void initTitle() {
		
		Button menuBtn = (Button) findViewById(R.id.left_btn);
		menuBtn.setBackgroundResource(R.drawable.transpColor);
		menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0,
				0, 0);
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setVisibility(View.VISIBLE);
    	titleView.setText(R.string.allShares);

		// The right title button becomes a search icon with its text cleared, and a click opens
		// the keyword/label search screen.
		Button addBtn = (Button) findViewById(R.id.right3_btn);
		addBtn.setBackgroundResource(R.drawable.search_icon_btn);
		addBtn.setText("");
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),KeywordOrLabelSearchActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	private void initView() {
		
		// The flag is static and outlives the activity instance, so it is reset here to match the
		// panel starting out closed.
		labelSetShowSign = false;
		mDataUpdeteHandler = new DataUpdeteHandler();
		
		/**
		 * 创建缓存界面数据对象
		 */
		dataCacheHandler = new DataCacheHandler(FirstPageMainActivity.this);
		mFragmentManager = getSupportFragmentManager();
		mViewPager = (ViewPager) findViewById(R.id.pagerShareList);
		// Keeps two pages on each side of the current one alive, so nearby tag lists are not
		// rebuilt when swiped back to.
		mViewPager.setOffscreenPageLimit(2);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		myCustomLabel = (LinearLayout) findViewById(R.id.myCustomLabel);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		ll_more_columns.setOnTouchListener(new MyTouchListener(this));
		btnSetColumns = (TextView) findViewById(R.id.btnSetColumns);
		ll_more_columns.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap toggles the panel; the static flag is the only record of whether it is
				// open.
				labelSetShowSign = !labelSetShowSign;
				setLableSetShowStyle(labelSetShowSign);
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Each label is a fifth of the screen width; on a 1080px screen that gives 216px labels
		// plus 5px margins on each side.
		mItemWidth = screenW/5;
		
	}
	
	private void initData() {
		
		getLabelInfoCacheData();
		getCustomTagShareListCacheData();
	
	}
	
	/**
	 * 获得标签缓存数据
	 */
	private void getLabelInfoCacheData() {
		
		// Reads the cached tag info; if nothing usable is cached, the server is asked and the
		// waiting view stays up until it answers.
		DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(LabelCustom_Id);
		try {
			CustomTagInfo data = (CustomTagInfo) cacheDataInfo.getDataObj();
			if(data != null){
				//隐藏等待界面
				WaitingManagerUtil.dismissWaitingView(FirstPageMainActivity.this, null);
				cacheLabelSign = true;
				customTagInfo = data;
				initTabColumn();
				String tm = cacheDataInfo.getTm();
				long timeDiff = 0L;
				try {
					long timeV = Long.parseLong(tm);
					Date curDate = new Date();
					timeDiff = (curDate.getTime() - timeV);
				} catch (Exception e) {
					Log.v(TAG, ".......getCacheData() Exception=" + e);
				}
				// Whole minutes since the cache was written; 90 seconds gives 1 and no refresh,
				// 120 seconds gives 2 and a refresh. If the stored time cannot be parsed, timeDiff
				// stays 0 and no refresh is made.
				if((timeDiff/(1000 * 60)) > 1){
					requestLabelData();
				}
			}else{
				cacheLabelSign = false;
				requestLabelData();
			}
		} catch (Exception e) {
			// Any failure while reading the cache is only logged.
			Log.v(TAG, ".......getCacheData() Exception=" + e);
		}
			
	}
	
	/**
	 * 更新标签缓存数据
	 */
	private void setLabelInfoCacheData() {
		
		if(customTagInfo != null){
			dataCacheHandler.updateCacheData(LabelCustom_Id, customTagInfo);
		}
		
	}
	
	
	/**
	 * 获取分享列表排序缓存数据
	 */
	private void getCustomTagShareListCacheData() {
		
		// Runs after getLabelInfoCacheData, so customTagInfo already holds the cached tags when
		// there were any. When no sort cache is stored, the static in-memory object is used
		// instead; either way the pager gets built.
		DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler.getCacheData(MyCustomShareList_Id);
		try {
			CustomTagShareListCache data = (CustomTagShareListCache) cacheDataInfo.getDataObj();
			if(data != null){
				myCustomTagShareListCache = data;
				updateCustomTagShareList(myCustomTagShareListCache);
			}else{
				updateCustomTagShareList(myCustomTagShareListCache);
			}
		} catch (Exception e) {
			Log.v(TAG, ".......getCacheData() Exception=" + e);
		}
		
	}
	
	/**
	 * 更新分享列表排序缓存序
	 */
	private void setCustomTagShareListCacheData() {
		
		if(myCustomTagShareListCache != null){
			dataCacheHandler.updateCacheData(MyCustomShareList_Id, myCustomTagShareListCache);
		}
		
	}
	
	/**
	 * 用缓存中的数据更新标签对象
	 */
	private void updateCustomTagShareList(CustomTagShareListCache customTagShareListCache) {

		// Rebuilds the fragment list and sort cache in strip order: system tags first, then the
		// user's tags. Cached items are reused by tag name, and new ones are made for unseen
		// names. Example: system [A,B], mine [C], cache holds only C; the result is [A id 0, B id
		// 1, cached C], with fragments numbered 0, 1, 2. Cached items whose tag no longer exists
		// are dropped.
		if(customTagInfo != null){
			ArrayList<CustomTagShareListCacheItem> newSortCacheData = new ArrayList<CustomTagShareListCacheItem>();
			customTagShareListFragment.clear();
			int fragmentId = 0;
			// 获取系统标签数据
			for (int i = 0; i < customTagInfo.getSystemCustomTagList().size(); i++) {

				String tagName = customTagInfo.getSystemCustomTagList().get(i).getName();
				ArrayList<CustomTagShareListCacheItem> cacheData = customTagShareListCache.getCustomTagShareListCacheItem();
				ShareListFragment shareListfragment = new ShareListFragment();
				shareListfragment.fragmentId = fragmentId++;
				customTagShareListFragment.add(shareListfragment);
				boolean beSign = false;
				if(cacheData != null){
					for (CustomTagShareListCacheItem customTagShareListCacheItem : cacheData) {
						if(customTagShareListCacheItem.getTagName().equals(tagName)){
							beSign = true;
							newSortCacheData.add(customTagShareListCacheItem);
							cacheData.contains(customTagShareListCacheItem);
							break;
						}
					}
				}
				
				if(!beSign){
					CustomTagShareListCacheItem cacheItem = new CustomTagShareListCacheItem();
					// The id is the index within its own list, so ids restart at 0 for the user's
					// tags, while fragmentId keeps counting across both lists.
					cacheItem.setId(i);
					cacheItem.setTagName(tagName);
					newSortCacheData.add(cacheItem);
				}
			}
			
			for (int i = 0; i < customTagInfo.getMyCustomTagList().size(); i++) {

				String tagName = customTagInfo.getMyCustomTagList().get(i).getName();
				ArrayList<CustomTagShareListCacheItem> cacheData = customTagShareListCache.getCustomTagShareListCacheItem();
				ShareListFragment shareListfragment = new ShareListFragment();
				shareListfragment.fragmentId = fragmentId++;
				customTagShareListFragment.add(shareListfragment);
				boolean beSign = false;
				if(cacheData != null){
					for (CustomTagShareListCacheItem customTagShareListCacheItem : cacheData) {
						if(customTagShareListCacheItem.getTagName().equals(tagName)){
							beSign = true;
							newSortCacheData.add(customTagShareListCacheItem);
							cacheData.contains(customTagShareListCacheItem);
							break;
						}
					}
				}
				
				if(!beSign){
					CustomTagShareListCacheItem cacheItem = new CustomTagShareListCacheItem();
					cacheItem.setId(i);
					cacheItem.setTagName(tagName);
					newSortCacheData.add(cacheItem);
				}
			}
			
			myCustomTagShareListCache.setCustomTagShareListCacheItem(newSortCacheData);
			setUpViewPager();
		}
	}

	/**
	 * 响应标签数据请求的返回结果
	 */
	private void customLabelDataLoad(ResultData data) {
			
		// Sorts server tags: those flagged unchanged become system tags, and any others not
		// already among the user's tags become leftover tags. The user's own list is kept as it
		// was. Example: server [News unchanged, Food, Pets] with user list [Food] gives system
		// [News], leftover [Pets], mine [Food].
		ShareTagBean shareTagBean = (ShareTagBean) data;
		ArrayList<ShareTagInfo> shareTagList = shareTagBean.getShareTagInfo();
		if(shareTagList != null){
			ArrayList<LabelItem> sortCustomTagList = new ArrayList<LabelItem>();
			ArrayList<LabelItem> systemCustomTagList = new ArrayList<LabelItem>();
			ArrayList<LabelItem> surplusTagList = new ArrayList<LabelItem>();
			ArrayList<LabelItem> myCustomTagList = customTagInfo.getMyCustomTagList();
			for(int i = 0; i < shareTagList.size(); i++){
				String flag = shareTagList.get(i).getFlag();
				String tagName = shareTagList.get(i).getTagName();
				boolean beSign = false;
				LabelItem labelItem = new LabelItem();
				labelItem.setName(tagName);
				if(!unchanged.equals(flag)){
					labelItem.setSystemCustom(false);
					for(LabelItem myLabel : myCustomTagList){
						if(tagName.equals(myLabel.getName())){
							beSign = true;
							break;
						}
					}
					if(!beSign){
						surplusTagList.add(labelItem);
					}
				}else{
					labelItem.setSystemCustom(true);
					systemCustomTagList.add(labelItem);
				}
			}
			customTagInfo.setSystemCustomTagList(systemCustomTagList);
			customTagInfo.setMyCustomTagList(myCustomTagList);
			customTagInfo.setSurplusTagList(surplusTagList);
			// The reply is always saved to the cache, even when the strip is not redrawn below.
			setLabelInfoCacheData();
			// Only redrawn when nothing was shown from cache; otherwise the visible tags keep the
			// cached version until the next load.
			if(!cacheLabelSign){
				initTabColumn();
				updateCustomTagShareList(myCustomTagShareListCache);
			}
			
		}
		
	}
	
	/*
	 * 请求标签数据
	 */
	private void requestLabelData(){

		// On success the waiting view closes and the reply is processed. On failure a retry view
		// is shown that posts AGAINS_LOAD_TYPE to mDataUpdeteHandler, which calls this method
		// again.
		RequestObject mRequestObject = new RequestObject(
				new ShareTagParse()) {
			
			@Override
			public void sucess(ResultData result) {
				Log.v(TAG, ".......requestFriendListData() result=" + result);
				WaitingManagerUtil.dismissWaitingView(FirstPageMainActivity.this, null);
				customLabelDataLoad(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.v(TAG, ".......requestFriendListData()  Fail=" + failCode);
				WaitingManagerUtil.againsWaitingView(FirstPageMainActivity.this, mDataUpdeteHandler);
			}
		};
		HashMap<String, String> shareMap = new HashMap<String, String>();
		// Request parameters: the tag type to fetch and the isNeedSuc flag, sent by POST with the
		// headers built by ServiceUtil.
		shareMap.put("type", "STUFFTAG");
		shareMap.put("isNeedSuc", "true");
		DataRequestControl.getInstance().requestData(mRequestObject,"labelListRequest","https://share-service.example/service/getRecommendTag",DataConfig.CON_TYPE_POST,ServiceUtil.getHead(this,false),shareMap);
		
	}
    /**
     * 
     * 描述:标签设置事件
     * @param labelSetShowSign
     */
    private void setLableSetShowStyle(boolean labelSetShowSign){
    	
    	// Opening the panel hides the label strip and shows the settings area; closing reverses
    	// both and switches the toggle button's background.
    	if(labelSetShowSign){
    		showLabelSetFragment();
    		findViewById(R.id.llMoreInfo).setVisibility(View.VISIBLE);
    		mColumnHorizontalScrollView.setVisibility(View.GONE);
    		btnSetColumns.setBackgroundResource(R.drawable.channel_glide_out_bg);
    	}else{
    		hideLabelSetFragment();
    		findViewById(R.id.llMoreInfo).setVisibility(View.GONE);
    		mColumnHorizontalScrollView.setVisibility(View.VISIBLE);
    		btnSetColumns.setBackgroundResource(R.drawable.channel_glide_in_bg);
    	}
    	
    }
    /**
     * 
     * 描述:获取设置是否展开，展开时将其收起
     * @return
     */
    public boolean getLableSetShowStyle(){
    	// Returns false when an open panel had to be closed, and true when nothing was open. The
    	// static flag itself is left unchanged here.
    	if(labelSetShowSign){
    		setLableSetShowStyle(!labelSetShowSign);
    		return false;
    	}else{
    		return true;
    	}
    }

	private void showLabelSetFragment(){
	
		if(mFragmentManager ==null){
			mFragmentManager = getSupportFragmentManager();
		}
		// A new settings fragment is made on each opening and given the current customTagInfo. It
		// is put on the back stack so hideLabelSetFragment can remove it with a pop.
		labelCustomFragment = new LabelCustomFragment();
		labelCustomFragment.setData(customTagInfo);
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();  
		fragmentTransaction.setCustomAnimations(R.anim.slide_out_bottom, R.anim.slide_in_bottom, R.anim.slide_out_bottom, R.anim.slide_in_bottom);
		fragmentTransaction.add(R.id.tagFrameLayout, labelCustomFragment);  
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit(); 
		
	}
	
	private void hideLabelSetFragment(){
		
		try {
			if(mFragmentManager ==null){
				mFragmentManager = getSupportFragmentManager();
			}
			// Popping reverses the add made in showLabelSetFragment; any exception from the pop is
			// ignored.
			mFragmentManager.popBackStack();   
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 
	 * 描述: 初始化系统自定义标签和用户自定义标签
	 */
	private void initTabColumn() {
		
		// Labels are drawn in the same system-then-user order used for the fragments in
		// updateCustomTagShareList, which lets a child index be used as a pager position.
		ArrayList<LabelItem> myNowCustomData = new ArrayList<LabelItem>();
		myNowCustomData.addAll(customTagInfo.getSystemCustomTagList());
		myNowCustomData.addAll(customTagInfo.getMyCustomTagList());
		LinearLayout llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);
		RelativeLayout rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		ImageView shade_left = (ImageView) findViewById(R.id.shade_left);
		ImageView shade_right = (ImageView) findViewById(R.id.shade_right);
		// Old labels are removed first, so rebuilding never leaves duplicates behind.
		myCustomLabel.removeAllViews();
		int count = myNowCustomData.size();
		mColumnHorizontalScrollView.setParam(this, screenW, myCustomLabel, shade_left, shade_right, llMoreInfo, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			columnTextView.setId(i);
			columnTextView.setText(myNowCustomData.get(i).getName());
			columnTextView.setTextSize(14.0f);
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks only the clicked label as selected and moves the pager to that label's
					// child index, which triggers onPageSelected and selectTab.
					for (int i = 0; i < myCustomLabel.getChildCount(); i++) {
						View localView = myCustomLabel.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							mViewPager.setCurrentItem(i);
						}
					}
				}
			});
			myCustomLabel.addView(columnTextView, i, params);
		}
		
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void selectTab(int tab_postion) {
		
		// Scrolls the strip so the chosen label is centred: a label at left 648 with width 216 on
		// a 1080px screen scrolls to 648 + 108 - 540 = 216.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < myCustomLabel.getChildCount(); i++) {
			View checkView = myCustomLabel.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - screenW / 2;
			mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
		}
		// 判断是否选中
		for (int j = 0; j < myCustomLabel.getChildCount(); j++) {
			View checkView = myCustomLabel.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
		
	}
	/**
	 * 
	 * 描述: 初始化分享列表ViewPager
	 */
	private void setUpViewPager() {
		
		// FragmentPagerAdapter finds existing fragments in the FragmentManager by a tag built from
		// the item id. Raising the generation gives the new adapter ids not seen before, so its
		// new fragments are attached and the old ones are not reused.
		pagerGeneration++;
		ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), customTagShareListFragment);
		mViewPager.setVisibility(View.VISIBLE);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// 1正在滑动 2自动归位中 0停止
				switch (state) {
				case 0:

					break;
				case 1:

					break;
				case 2:

					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			// Keeps the strip in step with swipes and tells the fragment that it has become the
			// visible page.
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				customTagShareListFragment.get(position).notifyEnter();
			}
		});
		
	}

	/**
	 * 
	 * viewpager适配器
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		
		private ArrayList<ShareListFragment> fragmentList;
		/**
		 * Generation in the upper 32 bits and position in the lower ones: generation 3 and
		 * position 2 give (3 << 32) | 2. Ids from different rebuilds therefore never collide.
		 */
		private final long idBase = ((long) pagerGeneration) << 32;

		public ViewPagerAdapter(FragmentManager fm, ArrayList<ShareListFragment> fragments) {
			super(fm);
			fragmentList = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public long getItemId(int position) {
			return idBase | position;
		}
	}
	
	/**
	 * Created in initView on the main thread, so every message is handled there and may touch
	 * views.
	 */
	@SuppressLint("HandlerLeak")
	public class DataUpdeteHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
            case UPDATE_CUSTOM_TAG:

                    // Tag edits arrive as a full CustomTagInfo; a null payload is ignored.
                    CustomTagInfo myCustomTagInfo = (CustomTagInfo) msg.obj;
                    if(myCustomTagInfo != null){
                    	customTagInfo = myCustomTagInfo;
                    	setLabelInfoCacheData();
						// Resets columnSelectIndex to 0 before the strip is rebuilt, so the first
						// label comes out selected, matching the new pager starting at page 0.
						selectTab(0);
						initTabColumn();
						updateCustomTagShareList(myCustomTagShareListCache);
                    }

                    break;
            // Saves the current in-memory sort cache; this is the only place it is written to
            // storage.
            case UPDATE_CUSTOM_TAG_CACHE_DATA:
     
            		ArrayList<CustomTagShareListCacheItem> dataCacheItems = myCustomTagShareListCache.getCustomTagShareListCacheItem();
            		setCustomTagShareListCacheData();
            	
            break;
            case LABLE_INCOME:
             	// Closes the settings panel and shows the strip again.
             	setLableSetShowStyle(false);
           
            	break;
            case WaitingManagerUtil.AGAINS_LOAD_TYPE:
            	// 网络请求失败后重新请求数据
            	requestLabelData();
            	break;
          default:
                  break;
          }
			
		}
		
	}
	
}
