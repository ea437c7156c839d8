/*
 * Shows one scrollable list of shared goods, help requests or a user's own shares and
 * applications, chosen by the "shareType" extra: types 1 and 15 hold HomeShareBean rows in
 * mHomeShareDataList, and every other type holds GoodsInfoBean rows in mDataList. onCreate first
 * restores cached rows from SQLite, then builds the title and list, and loadData turns mShareType
 * and mLoadDataType into an endpoint and parameter map for a GetGoodsListRequest. Responses come
 * back to mHandler, which replaces or merges rows according to mLoadDataType and calls showData.
 * Pull-to-refresh, load-more, area and label choices, broadcasts and long-press deletion each set
 * the page counters and mLoadDataType before reloading. onDestroy may write up to ten rows back to
 * the cache, and with "needTitle" a banner pager advances every five seconds.
 */
package com.sf.sfshare.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.AsyncImageLoader;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.AdsRoundPagerAdapter;
import com.sf.sfshare.adapter.ShowGoodsApapter;
import com.sf.sfshare.adapter.ShowHomeGoodsApapter;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.bean.HomeGoodsInfoBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.RelateToShareBean;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.bean.ThemeDataBean;
import com.sf.sfshare.bean.ThemeInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.parse.GetGoodsListRequest;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.util.AddActionManager;
import com.sf.sfshare.util.AppConfig;
import com.sf.sfshare.util.MyApplication;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List state lives in fields that the click and refresh listeners, RefreshShareDataReceiver and
 * mHandler all read and change, so every reload path must set mLoadDataType and the page counters
 * before calling loadData.
 */
public class ShowGoodsActivity extends BaseActivity {
	/**
	 * Selects nearly every behaviour of the screen: the list and adapter in use (1 and 15 use the
	 * home-share list), the endpoint in loadData, the title, the cache table and whether
	 * long-press deletion is offered. It defaults to 1 when the intent has no "shareType", and
	 * onActivityResult can switch it between 1 and 15 after a label choice.
	 */
	private int mShareType;
	/**请求数据的页数*/
	private int mPage;
	/**请求首页共享是得页数*/
	private int mHomeShareSearchPage;
	/** 用户ID */
	private String mUserId;
	/** 加载的数据集合 */
	private ArrayList<GoodsInfoBean> mDataList;
	/** 加载的数据集合 */
	private ArrayList<HomeShareBean> mHomeShareDataList;
	/** 是否为当前用户 */
	private boolean mIsMyself;
	/**
	 * Pull-to-refresh list; its header views are counted in click positions, so handlers subtract
	 * getHeaderViewsCount, and setState(2) with changeHeaderViewByState puts the header into the
	 * refresh state before a reload started by code.
	 */
	private CustomListView mDataLView;
	/**
	 * Created lazily by showData on the first non-empty mDataList and set on the list once; later
	 * results are handed over through changeDataList.
	 */
	private ShowGoodsApapter mShowGoodsApapter;
	
	/**
	 * From the "needTitle" extra; when true the title bar gets search and menu buttons, the banner
	 * header is added to the list, and onPause/onResume stop and restart the banner rotation.
	 */
	private boolean isNeedTitle;
	/**
	 * From the "isShowTitleBar" extra; shows the title bar with a back button and a title picked
	 * from mShareType and mIsMyself.
	 */
	private boolean isShowTitleBar;
    
    /**
     * Used only for types 1 and 15; created lazily by showData like mShowGoodsApapter.
     */
    private ShowHomeGoodsApapter mShowHomeGoodsApapter;//首页Adapter

	/**
	 * Empty-state layout with a tap-to-reload link; showNoResultHint shows it in place of the list
	 * whenever the active list is null or empty.
	 */
	private View mReloadItem;
	/*搜索*/
	private String searchContent;
	/*地区*/
	private DetailAddressBean mCityBean;
	/**
	 * Found and shown only when needTitle is set and mShareType is 1; changeCityView writes the
	 * chosen city name or the no-limit text into it.
	 */
	private TextView mCityView;
	/**是否有更新数据信息*/
	private boolean mHasNewData;
	
	private AddActionManager mAddActionManager;
	
	//首页Banner
	private ArrayList<TemplateBean.TemplateResult> homeBannerTemplateResult;//首页banner数据
	/**
	 * Page indicator holding one RadioButton per banner item, added by initRadioGroup after the
	 * banner request succeeds.
	 */
	private RadioGroup rg_ad_round;
	/**
	 * Banner pager, hidden until at least one template result arrives.
	 */
	private ViewPager vp_ad_round;
	/**
	 * Banner container, hidden and shown together with the pager.
	 */
	private RelativeLayout rl_ad_round;
	/**
	 * Holds the banner template results; its count drives both the auto-advance wrap and the
	 * indicator buttons.
	 */
	private AdsRoundPagerAdapter mPagerAdapter;
	
	/**区域选择Code*/
	private final int CODE_REQUEST_CHOOSE_AREA = 100;
	/**加载数据的类型*/
	private int mLoadDataType;
	/**请求数据时的加载index*/
	private int mLoadDataIndex;
	
	/**
	 * Set to true once intiThemeLayout has shown the theme block.
	 */
	private boolean ThemeExistSign = false;
	
	/**
	 * The currently scheduled auto-advance task, kept so removeCallbacks can cancel it on touch
	 * down, in onPause and before rescheduling; it stays null until doHomeBannerRound first runs,
	 * and onResume only restarts rotation when it is non-null.
	 */
	private Runnable adsRoundRunnable;
	/**
	 * Page last shown by auto-advance, wrapped by the page count.
	 */
	private int adsImgIndex = 0;
	/**
	 * Created with the activity, so it posts the banner task to the thread that built the
	 * activity.
	 */
	private Handler adsRoundHandler = new Handler();
	
	/**刷新HomeShare数据*/
	private boolean isReloadHomeShareData = false;
	
	/**
	 * Public and static, so it can be reached without a reference to the activity; created by the
	 * first intiThemeLayout call made with mShareType 1 and reused afterwards.
	 */
	public static ThemeDataHandler themeDataHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNeedTitle = getIntent().getBooleanExtra("needTitle", false);
		isShowTitleBar = getIntent().getBooleanExtra("isShowTitleBar", false);
		setContentView(R.layout.show_goods_layout);
		// The extras are read above because initTitle and initViews branch on them; initData must
		// run before initViews because the cached list it loads decides whether initViews queues a
		// first showData.
		initData();
		initTitle();
		initViews();
		// With sign false this only makes sure themeDataHandler exists for type 1; no theme block
		// is shown here.
		intiThemeLayout(false,null);
		registerRefreshDataReceiver();
		// mLoadDataType is 1 here when cached rows were found and 0 otherwise; loadData
		// special-cases only 2 and 3, so both take the first-load request.
		loadData();
	}
	
	/**
	 * mLoadDataType starts at 0 and readCacheData raises it to 1 when cached rows exist, so
	 * mHandler replaces rather than merges on the first response.
	 */
	private void initData(){
		Intent intent = getIntent();
		mShareType = intent.getIntExtra("shareType", 1);
		mUserId = intent.getStringExtra("userId");
		mIsMyself = intent.getBooleanExtra("isMyself", false);
		mLoadDataType = 0;
		mPage = 1;
		mHomeShareSearchPage = 1;
		mHasNewData = false;
		// Depends on mShareType and mIsMyself being set first; the own-list cache is filtered by
		// the logged-in user id, not by mUserId.
		readCacheData(mShareType);
		// For the user's own lists the intent's "userId" is replaced by the logged-in user id.
		if(mIsMyself){
			mUserId = ServiceUtil.getUserId(getApplicationContext());
		}
		// Saved city filter; null means no area limit, and only type-1 requests add its cityId.
		mCityBean = AppConfig.getChooseShareCity(getApplicationContext());
		Log.v("txl", "ShowGoodsActvity ... initData() userID=" + mUserId);
	}

	/**
	 * Returns false to BaseActivity's hook; the left button is set up in initTitle instead.
	 */
	@Override
	protected boolean needBackBtn(){
		return false;
	}
	
	
	/**
	 * Two independent title modes driven by extras; both can apply, and the needTitle block runs
	 * second, so its left_btn and title_tv settings overwrite the first block's. The local
	 * isNeedTitle shadows the field with the same value.
	 */
	private void initTitle(){
		boolean isNeedTitle = getIntent().getBooleanExtra("needTitle", false);
		if(isShowTitleBar){
			View titleBarLayout = findViewById(R.id.titleBarLayout);
			titleBarLayout.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) findViewById(R.id.title_tv);
			// Only types 5, 4 and 3 set a title in this block; any other type keeps the layout's
			// title text.
			if(mShareType == 5){
				if(mIsMyself){
					titleView.setText(getString(R.string.myShare));
				}else{
					titleView.setText(getString(R.string.itsShare));

				}
			}else if(mShareType == 4){
				if(mIsMyself){
					titleView.setText(getString(R.string.myHelp));
				}else{
					titleView.setText(getString(R.string.itsHelp));
				}
			}else if(mShareType == 3){
				if(mIsMyself){
					titleView.setText(getString(R.string.myRequest));
				}else{
					titleView.setText("TA的申请");
				}
			}
			Button backBtn = (Button) findViewById(R.id.left_btn);
			backBtn.setBackgroundResource(R.drawable.back_bg);
			backBtn.setVisibility(View.VISIBLE);
			// Back button simply delegates to onBackPressed.
			backBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
				
			});
		}
		if(isNeedTitle){
			View titleBarLayout = findViewById(R.id.titleBarLayout);
			titleBarLayout.setVisibility(View.VISIBLE);
			TextView titleView = (TextView) findViewById(R.id.title_tv);
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getTitle(mShareType));
			
			Button addBtn = (Button) findViewById(R.id.right3_btn);
			addBtn.setBackgroundResource(R.drawable.search_icon_btn);
			addBtn.setText("");
			addBtn.setVisibility(View.VISIBLE);
			// Opens KeywordOrLabelSearchActivity without asking for a result.
			addBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();		
					intent.setClass(getApplicationContext(), KeywordOrLabelSearchActivity.class);
					startActivity(intent);
				}
			});
			
			Button menuBtn = (Button) findViewById(R.id.left_btn);
			menuBtn.setBackgroundResource(R.drawable.transpColor);
			menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0, 0, 0);
			menuBtn.setVisibility(View.VISIBLE);
			// For types 1, 2 and 15 the menu button only writes a log line; for other types the
			// click does nothing.
			menuBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mShareType == 1
						|| mShareType == 2
						|| mShareType == 15) {
						Log.v("move", "ShowGoodsActivity ... menuBtn.onClick() mShareType="
										+ mShareType);			
					}
		        }
			});
			
			// For the all-shares list both the title and the city view open
			// ChooseShareByAreaActivity with the current city, and the pick returns under
			// CODE_REQUEST_CHOOSE_AREA.
			if(mShareType == 1){
				TextView titleTView = (TextView) findViewById(R.id.title_tv);
				titleView.setVisibility(View.VISIBLE);
				titleTView.setText(R.string.allShares);
				titleTView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),ChooseShareByAreaActivity.class);
						intent.putExtra("addrInfo", mCityBean);
						startActivityForResult(intent, CODE_REQUEST_CHOOSE_AREA);
					}
				});
				
				mCityView = (TextView) findViewById(R.id.cityView);
				changeCityView();
				mCityView.setVisibility(View.VISIBLE);
				mCityView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(),ChooseShareByAreaActivity.class);
						intent.putExtra("addrInfo", mCityBean);
						startActivityForResult(intent, CODE_REQUEST_CHOOSE_AREA);
					}
				});
				
				menuBtn.setBackgroundResource(R.drawable.transpColor);
				menuBtn.setText(null);
			}
		}
	}
	
	/**
	 * Needs mCityView, which is only looked up in the needTitle type-1 path; onActivityResult
	 * calls it after an area result, and the area picker is only started from that path.
	 */
	private void changeCityView(){
		if(mCityBean == null){
			mCityView.setText(R.string.noLimitArea);
		}else{
			mCityView.setText(mCityBean.getCityName());
		}
	}
	
	
	/**
	 * Maps shareType to a string resource; types without a case, such as 6 or 15, fall back to
	 * app_name.
	 */
	private String getTitle(int shareType) {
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
		}
		return getString(titleId);
	}
	
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The reload link shows the waiting spinner and calls loadData with mLoadDataType and the
		// page counters left as they are.
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//显示正在加载圈圈
				WaitingManagerUtil.showWaitingView(ShowGoodsActivity.this);
				loadData();
			}
			
		});
		mDataLView = (CustomListView) findViewById(R.id.showGoods_lv);
		// A user who is not logged in is sent to login with a toast; otherwise the tapped row
		// picks the detail screen and its extras, and the screen is started with request code 1 so
		// onActivityResult can apply the returned state.
		mDataLView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				String userId = ServiceUtil.getUserId(getApplicationContext());
				if(TextUtils.isEmpty(userId)){
					Intent intent = new Intent( ShowGoodsActivity.this, UserLoginActivity.class );
					startActivity(intent);
					CommUtil.showToast(getApplicationContext(), getString(R.string.noLogin));
				}else{
					Intent intent = new Intent();
					String iconUrl;
					String userIconUrl;
					int index;
					int listCount;
					if(mShareType == 1||mShareType ==15){
						// Positions include header rows, so headers are subtracted and the result
						// clamped into the list; e.g. with 2 headers and 10 rows, position 1 gives
						// index 0 and position 15 gives 9.
						index = position - mDataLView.getHeaderViewsCount();
						listCount = mHomeShareDataList.size();
						if(index < 0){
							index = 0;
						}
						if(index >= listCount){
							index = listCount - 1;
						}
                        HomeShareBean homeShareBean = mHomeShareDataList.get(index);
						HomeGoodsInfoBean homeGoodsInfo = homeShareBean.getHomeGoodsInfo();
						iconUrl = homeShareBean.getHomeGoodsInfo().getIcon();
						userIconUrl = homeShareBean.getUserInfoBean().getUsrImg();
						intent.putExtra("goodsId", homeGoodsInfo.getId());
                        String donationType = homeShareBean.getHomeGoodsInfo().getDonationType();
                        // Home rows whose donation type is "2" open ThemeRequestDetailActivity
                        // keyed by mShareId; every other home row opens DetailMainActivity keyed
                        // by shareId.
                        if (donationType.equals(String.valueOf(2))){//详情为求助的请求情况
                            intent.putExtra("mShareId", homeGoodsInfo.getId()+"");
                            intent.setClass(getApplicationContext(), ThemeRequestDetailActivity.class);
                        } else {
                            intent.setClass(getApplicationContext(), DetailMainActivity.class);
                            intent.putExtra("shareId",homeGoodsInfo.getId()+"");//分享id
                        }
						
					}else{
						index = position - mDataLView.getHeaderViewsCount();
						listCount = mDataList.size();
						if(index < 0){
							index = 0;
						}
						if(index >= listCount){
							index = listCount - 1;
						}
						GoodsInfoBean goodsInfoBean = mDataList.get(index);	
						iconUrl = goodsInfoBean.getIconUrl();
						userIconUrl = goodsInfoBean.getUserIconUrl();
						intent.putExtra("goodsId", goodsInfoBean.getId());
						
                        // GoodsInfoBean rows with donation type "2" or "3" open
                        // ThemeRequestDetailActivity; type 5 passes the row id as mShareId, and
                        // type 3 (the applications list) passes getDonationId instead, both here
                        // and for shareId below.
                        String donationType = goodsInfoBean.getDonationTypeStr();
						if(String.valueOf(2).equals(donationType) || String.valueOf(3).equals(donationType) ){
							if(mShareType==5){
								intent.putExtra("mShareId", goodsInfoBean.getId()+"");
							}else if(mShareType ==3){
								intent.putExtra("mShareId", goodsInfoBean.getDonationId()+"");
							}
							intent.setClass(getApplicationContext(), ThemeRequestDetailActivity.class);
						}else{
							intent.setClass(getApplicationContext(), DetailMainActivity.class);
							intent.putExtra("shareId", goodsInfoBean.getId()+"");
							if(mShareType ==3){
								intent.putExtra("shareId", goodsInfoBean.getDonationId()+"");
							}
						
						}
		
						
					}
					
					// Types 2 and 4 override whichever class was chosen above with
					// DetailRequstActivity.
					if(mShareType == 2 || mShareType ==4){
						intent.setClass(getApplicationContext(), DetailRequstActivity.class);		
					}
					intent.putExtra("iconUrl", iconUrl);
					intent.putExtra("userIconUrl", userIconUrl);
					intent.putExtra("shareType", mShareType);
					
					// goodsData is attached whenever mDataList exists, using the same clamped
					// index into mDataList.
					if(mDataList != null && mDataLView != null){
						index = position - mDataLView.getHeaderViewsCount();
						listCount = mDataList.size();
						if(index < 0){
							index = 0;
						}
						if(index >= listCount){
							index = listCount - 1;
						}
	                    intent.putExtra("goodsData", (Serializable)mDataList.get(index));
					}
                    
					startActivityForResult(intent, 1);
					Log.v("txl", "ShowGoodeActivity ... onItemClick()");
				}
			}
			
		});
		//长按监听
		mDataLView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Only types 5 and 3 offer deletion; every other type, and every blocked state,
			// returns false so the long press is left unconsumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {	
				if(mShareType == 5||mShareType == 3){

					int index = position - mDataLView.getHeaderViewsCount();
					int listCount = mDataList.size();
					if(index < 0){
						index = 0;
					}
					if(index >= listCount){
						index = listCount - 1;
					}
					GoodsInfoBean goodsInfoBean = mDataList.get(index);	
					String donationId = "";
					String type = "";
					
					// Type 5 may delete only in states 2, 3 or 4 and sends type SHA with the row
					// id; type 3 is blocked only in state 1 and sends type APP with the donation
					// id.
					int state = goodsInfoBean.getGoodsState();
					String ticket = ServiceUtil.getTicket(getApplicationContext());
					
					if(mShareType == 5){
  
						if(state ==2 || state==3 || state==4) {
							donationId =goodsInfoBean.getId()+"";
							type = "SHA";
						}else{
							CommUtil.showToast(getApplicationContext(), "分享进行中,不能删哦");
							return false;
						}
						
					}else if(mShareType == 3){
		
						if(state == 1 ){
							CommUtil.showToast(getApplicationContext(), "申请进行中,不能删哦");
							return false;
						}else{
							donationId =goodsInfoBean.getDonationId()+"";
							type = "APP";
						}
					}
					
					
				
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", mUserId);
					params.put("donationId", donationId);
					params.put("type", type);
					params.put("ticket", ticket);
					// The raw list position is passed on; DeleteShareRequest subtracts the header
					// count itself when the server confirms.
					doDeleteShareRequest(params, position);
					return true;
				}
				return false;
			}
			
		});
		
		addRefreshListener();
		
		addLoadListener();
		
		// With cached rows, message 200 is queued with no obj, so mHandler only ends the loading
		// views and runs showData after onCreate returns; the header is set to the refresh state
		// meanwhile.
		if(mShareType == 1
				||mShareType==15){
			if (mHomeShareDataList != null && !mHomeShareDataList.isEmpty()) {
				mHandler.sendEmptyMessage(200);
				//刷新数据需要标记
				mDataLView.setState(2);
				mDataLView.changeHeaderViewByState();
			}
		}else{
			if (mDataList != null && !mDataList.isEmpty()) {
				mHandler.sendEmptyMessage(200);
				//刷新数据需要标记
				mDataLView.setState(2);
				mDataLView.changeHeaderViewByState();
			}
		}
		
		// The banner header is added before any adapter is set, because the queued message 200 and
		// the network reply are handled only after onCreate returns; older ListView versions
		// reject headers added after setAdapter.
		if(isNeedTitle){
			View titleAdsRoundView = LayoutInflater.from(this).inflate(R.layout.home_banner_layout, null);
			mDataLView.addHeaderView(titleAdsRoundView);
			vp_ad_round = (ViewPager) titleAdsRoundView.findViewById(R.id.vp_ad_round);
			rl_ad_round = (RelativeLayout) titleAdsRoundView.findViewById(R.id.rl_ad_round);
			rg_ad_round = (RadioGroup) titleAdsRoundView.findViewById(R.id.rg_ad_round);
			vp_ad_round.setVisibility(View.GONE);
			rl_ad_round.setVisibility(View.GONE);
			mPagerAdapter = new AdsRoundPagerAdapter(this);
			vp_ad_round.setAdapter(mPagerAdapter);
			vp_ad_round.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				// The modulo keeps the indicator index within the number of radio buttons.
				@Override
				public void onPageSelected(int arg0) {
					((RadioButton)rg_ad_round.getChildAt((arg0%rg_ad_round.getChildCount()))).setChecked(true);
				}
				
			});
			// Touch down cancels auto-advance so it does not move the pager under the finger, and
			// touch up restarts the five-second timer; returning false leaves the swipe to the
			// pager.
			vp_ad_round.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						adsRoundHandler.removeCallbacks(adsRoundRunnable);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						doHomeBannerRound();
					}
					return false;
				}
				
			});
			// The banner request fills the pager and indicator asynchronously through
			// HomeBannerTemplateRequest.
			doHomeBannerTemplateRequest();
			// Looked up only in this mode, so share-update hints are ignored when needTitle is
			// false.
			mHintInfoView = (TextView) findViewById(R.id.hintInfoView);
		}
	}
	
	
	/**
	 * Cancels the pending task, then posts a new one five seconds out that moves to the next page
	 * and reposts itself; e.g. with 3 pages the index goes 0, 1, 2, 0. Because the old task is
	 * removed before adsRoundRunnable is replaced, repeated calls keep a single chain running, and
	 * the chain stops when the adapter has no pages.
	 */
	private void doHomeBannerRound(){
		adsRoundHandler.removeCallbacks(adsRoundRunnable);
		adsRoundHandler.postDelayed(adsRoundRunnable=new Runnable(){
			@Override
			public void run() {
				int imgCount = mPagerAdapter.getCount();
				if(imgCount > 0){
					adsImgIndex = (adsImgIndex+1)%imgCount;
					vp_ad_round.setCurrentItem(adsImgIndex,true);
					RadioButton selRadioButton = (RadioButton)rg_ad_round.getChildAt(adsImgIndex);
					selRadioButton.setChecked(true);
					adsRoundHandler.postDelayed(this,5000);
				}
			}
		}, 5000);
	}
	
	/**
	 * Returns at once unless mShareType is 1. The theme block is shown only when sign is true and
	 * themeData is non-null; its first ThemeInfoBean supplies the image and click target, and
	 * failing to get that bean returns without showing anything.
	 */
	private void intiThemeLayout(boolean sign,ThemeDataBean themeData){
		if(mShareType != 1)return;
		if(themeDataHandler ==null){
			themeDataHandler = new ThemeDataHandler();
		}
	    // 显示专题
		if(sign && themeData != null){
			ThemeInfoBean themeInfoBean;
			try{
				themeInfoBean = themeData.getThemeInfoList().get(0);
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
			ThemeExistSign = true;
			View titleLayout = findViewById(R.id.themeLayout);
			titleLayout.setVisibility(View.VISIBLE);
			final ImageView themeIv = (ImageView) findViewById(R.id.theme_iv);
			// Darkens the image background by multiplying it with gray while pressed and clears
			// the filter on up or cancel; returning false lets the click listener still fire.
			View.OnTouchListener listener = new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Drawable drawable = themeIv.getBackground();
					if (drawable != null) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							drawable.setColorFilter(
									Color.GRAY,
									PorterDuff.Mode.MULTIPLY);
							themeIv.setBackgroundDrawable(drawable);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							// 抬起
							drawable.clearColorFilter();
							themeIv.setBackgroundDrawable(drawable);
							break;
						default:
							break;
						}
					}
					return false;
				}
			};
			themeIv.setOnTouchListener(listener);
			themeIv.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// When checkNeedLoad returns true the click does nothing; otherwise a null
					// activity id shows the prompt dialog and a non-null one opens
					// ThemeDetailActivity.
					if(!ServiceUtil.checkNeedLoad(getApplicationContext())){
						String activityId = null;
						activityId = themeInfoBean.getActivityId(0);
						if(activityId == null){
							showPromptBox();
						}else{
							Intent intent = new Intent(ShowGoodsActivity.this,ThemeDetailActivity.class);
							intent.putExtra("flagThemeId", activityId);
							startActivity(intent);
						}
					}
				}
				
			});
			String themeUrl = null;
			if(themeData != null){
				themeUrl = themeInfoBean.getImgUrl(0);
				if(themeUrl != null){
					getThemeImage(themeUrl, themeIv);
				}
			}
		}
	}
	/**
	 * Single-button dialog whose button only dismisses it.
	 */
	private void showPromptBox(){
		new AlertDialog.Builder(this).setMessage(getString(R.string.noActivity)).setNegativeButton(getString(R.string.sure), new
				DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
					}
				}).show();
	}

    /**
     * Loads the image asynchronously; the callback hides the loading spinner and sets the image as
     * the view's background, and any exception raised there is swallowed.
     */
    private void getThemeImage(String url,ImageView view){//加载图片
    	AsyncImageLoader imageLoader = new AsyncImageLoader();
    	final View loadImgWaitingView = findViewById(R.id.loadImgWaiting_pb);
    	imageLoader.loadDrawable(url, view, new AsyncImageLoader.ImageCallBack() {

			@Override
			public void imageLoaded(String imageUrl, Drawable imageDrawable,
					ImageView imgView) {
				try{
				  loadImgWaitingView.setVisibility(View.GONE);
				  imgView.setBackgroundDrawable(imageDrawable);
				}catch(Exception e){
					
				}
			}
		});
    }
	@SuppressLint("HandlerLeak")
	public class ThemeDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ThemeDataBean themeData = (ThemeDataBean) msg.obj;
			
			intiThemeLayout(false, themeData);
		}
	}
	/**
	 * 添加刷新监听
	 */
	private void addRefreshListener() {
		// Pull-to-refresh restarts at page 1 (the search page for type 15) with mLoadDataType 0
		// and then saves the current time as the last-update time. Since loadData has already
		// built its parameters, this request still sends the previous lastTm; the new time is used
		// by the next first-load request.
		mDataLView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				Log.v("txl", "MessageActivity ... onRefresh()");
				mLoadDataType = 0;
				if(mShareType==15){
					mHomeShareSearchPage = 1;
				}else{
					mPage = 1;
				}
				loadData();
				//保存最后更新信息时间
				AppConfig.saveUpdateShareTime(getApplicationContext(),ServiceUtil.parseTime(System.currentTimeMillis(), "yyyyMMddHHmmssSS"));
			}
		});
	}
	/**
	 * 增加加载监听
	 */
	private void addLoadListener(){
		// Load-more sets mLoadDataType 3 and advances the search page for type 15 or mPage
		// otherwise; if the request fails, mHandler's default case steps the page back again.
		mDataLView.setonLoadListener(new CustomListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				Log.v("txl", "MessageActivity ... onLoad()");
				mLoadDataType = 3;
				if(mShareType==15){
					mHomeShareSearchPage ++;
				}
				else{
					mPage ++ ;
				}
				loadData();
			}
		});
	}
	
	/**
	 * Used by the refresh broadcast: shows the refresh header and asks for rows newer than the
	 * first row's time (mLoadDataType 2).
	 */
	private void refreshLoadData(){
		mDataLView.setState(2);
		mDataLView.changeHeaderViewByState();
		mLoadDataType = 2;
		loadData();
	}
	
	/**
	 * Runs first for every mHandler message; mLoadDataType 3 ends the footer's loading state and
	 * every other value ends the header refresh.
	 */
	private void refreshLoadingViews(){
		WaitingManagerUtil.dismissWaitingView(this);
		if(mLoadDataType == 3){
			mDataLView.onLoadComplete();
		}else{
			mDataLView.onRefreshComplete();
		}
	}
	
	/**
	 * 注册更新广播接收器
	 */
	private RefreshShareDataReceiver mRefreshShareDataReceiver;
	/**
	 * Own lists listen for refresh, user-change and goods-state broadcasts; types 1 and 12 also
	 * listen for share updates. For other types the filter has no actions, so the receiver matches
	 * nothing, and onDestroy unregisters it in every case.
	 */
	private void registerRefreshDataReceiver(){
		mRefreshShareDataReceiver = new RefreshShareDataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		if(mIsMyself){
			intentFilter.addAction(RefreshShareDataReceiver.ACTION_REFRESH_SHARE);
			intentFilter.addAction(RefreshShareDataReceiver.ACTION_CHANGE_USER);
			intentFilter.addAction(RefreshShareDataReceiver.ACTION_GOODS_STATE_CHANGE);
		}
		if(mShareType==1||mShareType ==12){
			intentFilter.addAction(RefreshShareDataReceiver.ACTION_SHARE_UPDATE);
		}
		registerReceiver(mRefreshShareDataReceiver, intentFilter);
	}
	
	/**
	 * Each call bumps mLoadDataIndex and passes it to GetGoodsListRequest. Types 1 and 2 end the
	 * path with the page size, 20 for a refresh (mLoadDataType 2) and 10 otherwise; the personal
	 * lists append page/10/userId, e.g. page 2 gives ".../2/10/" plus the id. Types 3 and 6 use
	 * the logged-in id, 4 and 5 use mUserId, type 15 posts the label search, and any other type
	 * sends nothing.
	 */
	private void loadData(){
		Log.v("txl", "ShowGoodsActivity ... loadData() mUserId=" + mUserId);
		mLoadDataIndex ++;
		switch (mShareType) {
		case 1:
			StringBuffer urlBuffer = new StringBuffer("https://www.goods-platform.example/service/donationList/");
			if(mLoadDataType == 2){
				urlBuffer.append(20);
				// Refresh asks for rows newer than the first row's time, together with the last
				// row's orderNum.
				loadData(urlBuffer.toString(), mShareType, getHomeShareRefreshDataParams(getMaxTm(),getOrderNum(),"true"));//刷新
			} else if(mLoadDataType == 3){
				urlBuffer.append(10);
				loadData(urlBuffer.toString(), mShareType,
						getHomeShareLoadDataParams(getMinTm(),getOrderNum(), "false"));
			} else {
				urlBuffer.append(10);
				// First load sends orderNum, the saved lastTm and, for a chosen city, its cityId.
				loadData(urlBuffer.toString(), mShareType, getLoadDataParams(getOrderNum(),"true"));//加载数据首次
			} 
			break;
		case 2:
			urlBuffer = new StringBuffer("https://www.goods-platform.example/service/request/");
			if(mLoadDataType == 2){
				urlBuffer.append(20);
				loadData(urlBuffer.toString(), mShareType, getRefreshDataParams(getMaxTm()));
			} else if(mLoadDataType == 3){
				urlBuffer.append(10);
				loadData(urlBuffer.toString(), mShareType, getLoadDataParams(getMinTm())); 
			} else {
				urlBuffer.append(10);
				// Type 2's first load sends no parameters.
				loadData(urlBuffer.toString(), mShareType);
			} 
			break;
		case 3:
			urlBuffer = new StringBuffer("https://www.goods-platform.example/service/getUserApplications/");
			urlBuffer.append(mPage +"/" + 10);
			urlBuffer.append("/"+ServiceUtil.getUserId(getApplicationContext()));
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());		
			break;
		case 4:	
			urlBuffer = new StringBuffer("https://www.goods-platform.example/service/request/");
			urlBuffer.append(mPage +"/" + 10);
			urlBuffer.append("/"+mUserId);
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());		
			break;
		case 5:
			urlBuffer = new StringBuffer("https://www.goods-platform.example/service/donations/");
			urlBuffer.append(mPage +"/" + 10);
			urlBuffer.append("/"+mUserId);
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 6:
			urlBuffer = new StringBuffer("https://www.goods-platform.example/service/donations/");
			urlBuffer.append(mPage +"/" + 10);
			urlBuffer.append("/"+ServiceUtil.getUserId(this));
			loadData(urlBuffer.toString(), mShareType, getMyDataParams());
			break;
		case 15:
			loadData("https://www.goods-platform.example/service/querySHAWithACT", mShareType, getHomeShareLabelSearchParams(searchContent));
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Overload that sends no parameter map.
	 */
	private void loadData(String url, int shareType) {
		loadData(url, shareType, null);
	}
	
	/**
	 * Every list request is a POST through DataRequestControl with the common headers; GoodsParse
	 * is built for the share type, and the message obtained here targets mHandler, which reads its
	 * what and obj.
	 */
	private void loadData(String url, int shareType, HashMap<String, String> param) {
		DataRequestControl.getInstance().requestData(new GetGoodsListRequest(this, shareType, new GoodsParse(shareType),
				mHandler.obtainMessage(), mLoadDataIndex), getTaskName(shareType), url, DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false), param);
	}
	
	/**
	 * Personal lists send the session ticket and the viewed user as otherUserId.
	 */
	private HashMap<String, String> getMyDataParams(){
		HashMap<String, String> paramsData = new HashMap<String, String>();
		String ticket = ServiceUtil.getTicket(this);
		paramsData.put("ticket", ticket);
		paramsData.put("otherUserId", mUserId);
		return paramsData;
	}
	
	/**
	 * Refresh parameters for type 2: only the newest row's time as maxTm.
	 */
	private HashMap<String, String> getRefreshDataParams(String maxTm){
		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("maxTm", maxTm);
		return paramsData;
	}
	/**
	 * Refresh parameters for type 1: newest row's time, last row's orderNum and isFresh.
	 */
	private HashMap<String,String> getHomeShareRefreshDataParams(String maxTm,String orderNum ,String isFresh){
		HashMap<String,String> paramsData = new HashMap<String, String>();
		paramsData.put("maxTm", maxTm);
		paramsData.put("orderNum", orderNum);
		paramsData.put("isFresh",isFresh);
		return paramsData;
	}
	private HashMap<String, String> getLoadDataParams(String minTm){
		// Load-more parameters for type 2: only the oldest row's time as minTm.
		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("minTm", minTm);
		return paramsData;
	}
	//FRESH加载更多
	private HashMap<String, String> getHomeShareLoadDataParams(String minTm,String orderNum,String isFresh){
		// Load-more for home shares: minTm is the last row's update time, and cityId is added only
		// for type 1 with a chosen city.
		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("minTm", minTm);
		paramsData.put("orderNum", orderNum);
		paramsData.put("isFresh", isFresh);
		if(mShareType ==1 && mCityBean !=null){
		    paramsData.put("cityId", mCityBean.getCityId());	
		}
		return paramsData;
	}
	//加载数据信息首次刷新
	private HashMap<String, String> getLoadDataParams(){                                                                                        
		// Returns null instead of an empty map when no last-update time has been saved.
		HashMap<String, String> paramsData = new HashMap<String, String>();
		String lastTm = AppConfig.getUpdateShareTime(getApplicationContext());
		if(!TextUtils.isEmpty(lastTm)){
			paramsData.put("lastTm", lastTm);
		}else{
			paramsData = null;
		}
		return paramsData;
	}
	//加载数据信息首次刷新
	private HashMap<String, String> getLoadDataParams(String orderNum,String isFresh){
		// First-load parameters: lastTm only when one has been saved, cityId only for type 1 with
		// a chosen city.
		HashMap<String, String> paramsData = new HashMap<String, String>();
		String  lastTm = AppConfig.getUpdateShareTime(getApplicationContext());
		paramsData.put("orderNum", orderNum);
		paramsData.put("isFresh", isFresh);
		if(!TextUtils.isEmpty(lastTm)){
			paramsData.put("lastTm", lastTm);
		}
		if(mShareType ==1 && mCityBean !=null){
		    paramsData.put("cityId", mCityBean.getCityId());	
		}
		return paramsData;
	}
	
	/**
	 * Takes orderNum from the last home-share row's RelateToShareBean and trims it, e.g. " 37 "
	 * gives "37"; a missing list, row or bean, or a blank value, yields "0".
	 */
	private String getOrderNum(){
		String orderNumStr="";
		if(mHomeShareDataList!=null&&!mHomeShareDataList.isEmpty()){
			HomeShareBean homeShareBean=mHomeShareDataList.get(mHomeShareDataList.size()-1);
			if(homeShareBean!=null){
				RelateToShareBean relateToShareBean=homeShareBean.getRelateToShareBean();
				if(relateToShareBean!=null){
					orderNumStr=relateToShareBean.getOrderNum();
				}
			}
		}
    	  if(orderNumStr == null ||  "".equals(orderNumStr.trim())){
    		  orderNumStr = "0";
    		}else{
    		  orderNumStr = orderNumStr.trim();
    				}
    	  return orderNumStr;
	}
	
	//获取刷新最大时间
	private String getMaxTm(){
		// Newest bound: the first row's time, used by refresh requests.
		return getTm(2);
	}
	//获取加载的最小时间
	private String getMinTm(){
		// Oldest bound: the last row's time, used by load-more requests.
		return getTm(1);
	}
	/**
	 * Types 1 and 15 read getUpdateTm from the row's HomeGoodsInfo, other types read getCreateTm;
	 * type 2 picks the first row and type 1 the last. An empty or absent list returns null, which
	 * callers put into the parameter map unchanged.
	 */
	private String getTm(int type){
		String createTm = null;
		if(mShareType==1||mShareType ==15){
			if(mHomeShareDataList != null && !mHomeShareDataList.isEmpty()){
			    HomeShareBean homeShareBean = null;
			    switch (type) {
				case 2:
					homeShareBean = mHomeShareDataList.get(0);
					break;
	
				case 1:
					homeShareBean = mHomeShareDataList.get(mHomeShareDataList.size()-1);
					break;
				default:
					break;
				}
			    if(homeShareBean != null && homeShareBean.getHomeGoodsInfo() !=null){
			    	createTm = homeShareBean.getHomeGoodsInfo().getUpdateTm();
			    }
			}
		}else{
			if(mDataList != null && !mDataList.isEmpty()){
				GoodsInfoBean goodsInfoBean = null;
				switch (type) {
				case 2:
					goodsInfoBean = mDataList.get(0);
					break;
	
				case 1:
					goodsInfoBean = mDataList.get(mDataList.size()-1);
					break;
				default:
					break;
				}
				if(goodsInfoBean != null){
					createTm = goodsInfoBean.getCreateTm();
				}
			}
		}
		return createTm;
	}
	
	/**
	 * Task name handed to DataRequestControl; types without a case, such as 6 or 15, use
	 * "loadAllShare".
	 */
	private String getTaskName(int shareType){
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
		}
		return taskName;
	}
	
	/**
	 * Receives list responses: 200 carries a HomeDataBean or null and merges it, 250 only updates
	 * the empty-state view, and any other what is treated as a failure that rolls back the page
	 * counter.
	 */
	private Handler mHandler = new Handler(){

	
		@Override
		public void handleMessage(Message msg) {
			refreshLoadingViews();
			Log.v("txl", "ShowGoodsActivity ... handleMessage msg.what="+msg.what);
			Log.v("txl", "ShowGoodsActivity ... handleMessage mLoadDataType="+mLoadDataType);
			switch (msg.what) {
			case 200:
				HomeDataBean homeDataBean = (HomeDataBean)msg.obj;
				if(homeDataBean!= null){
					// Home lists: the first response becomes the list directly. Later, fewer than
					// 5 rows calls refreshLoadMoreView(false), which has no effect for types 1 and
					// 15.
					if(mShareType ==1||mShareType ==15){
						mHasNewData = true;
						if(mHomeShareDataList == null){
						  mHomeShareDataList= homeDataBean.getHomeShareList();	
						}else{
							ArrayList<HomeShareBean> refreshHomeShareDataList = homeDataBean.getHomeShareList();
							if(refreshHomeShareDataList == null || refreshHomeShareDataList.size() < 5){
								refreshLoadMoreView(false);
							}
							// Refresh: exactly 20 rows, the refresh page size, replace the whole
							// list; fewer rows, e.g. 7, are merged in at index 0 by
							// ServiceUtil.mergeArrayList.
							if(mLoadDataType ==2){
								if(refreshHomeShareDataList !=null){
									if(refreshHomeShareDataList.size() == 20 ){
										mHomeShareDataList.clear();
										mHomeShareDataList.addAll(refreshHomeShareDataList);
									}else{
										ServiceUtil.mergeArrayList(0, mHomeShareDataList, refreshHomeShareDataList);
									}
								}
							}else if(mLoadDataType ==3){
								// Load-more rows are merged at the end of the list.
								ServiceUtil.mergeArrayList(mHomeShareDataList, refreshHomeShareDataList);
								
							}else if(mLoadDataType == 1){
								if(refreshHomeShareDataList != null && !refreshHomeShareDataList.isEmpty()){
									mHomeShareDataList.clear();
									mHomeShareDataList = refreshHomeShareDataList;
								}
							}else{
								//刷新数据
								if(refreshHomeShareDataList != null){
									mHomeShareDataList = refreshHomeShareDataList;
									//显示更新提示信息
									Intent intent = new Intent();
									intent.setAction("com.sf.sfshare.shareUpdate");
									intent.putExtra("flagShareNewInfo",getString(R.string.newShareNewTitleHint, refreshHomeShareDataList.size()>0&&refreshHomeShareDataList.get(0).getRelateToShareBean()!=null?refreshHomeShareDataList.get(0).getRelateToShareBean().getNewDonationNum():0));
									ServiceUtil.sendReceiver(getApplicationContext(), intent);		
								}
							}
							// After a label or all-categories reload from onActivityResult, the
							// reply replaces the list whatever mLoadDataType is and the list
							// scrolls to the top.
							if(isReloadHomeShareData){
								mHomeShareDataList =refreshHomeShareDataList;
								mDataLView.smoothScrollToPosition(0);
							}
						}
					}else{
						// GoodsInfoBean lists follow the same rules; the difference is that
						// load-more appends rows directly and a null reply leaves the list as it
						// is.
						Log.v("txl", "ShowGoodsActivity ... handleMessage loadData=" + homeDataBean.getDataList());
						mHasNewData = true;
						if(mDataList == null){
							mDataList = homeDataBean.getDataList();
						}else{
							ArrayList<GoodsInfoBean> refreshDataList = homeDataBean.getDataList();
							if(refreshDataList == null || refreshDataList.size() < 5){
								refreshLoadMoreView(false);
							}
							if(mLoadDataType == 2){
								if(refreshDataList != null){
									if(refreshDataList.size() == 20){
										mDataList.clear();
										mDataList.addAll(refreshDataList);
									}else{
										ServiceUtil.mergeArrayList(0, mDataList, refreshDataList);
									}
								}
								
							}else if(mLoadDataType ==3){
								if(refreshDataList != null){
									if(mDataList != null){
										mDataList.addAll(refreshDataList);
									}else {
										mDataList = refreshDataList;	
									}
								}
							}else if(mLoadDataType == 1){
								if(refreshDataList != null && !refreshDataList.isEmpty()){
									mDataList.clear();
									mDataList = refreshDataList;
								}
							}else{
								if(refreshDataList != null){
									mDataList = refreshDataList;
								}
							}					
						}
					}
				}
			  // The reload flag is cleared after every 200 message, and showData runs even when
			  // obj was null.
			  isReloadHomeShareData =false;
				showData();
				break;
				
			// 250 changes no data and only re-evaluates the empty-state view.
			case 250:		
				showNoResultHint();
				break;
	
			// A failed load-more steps back the page it advanced: mPage for most types (e.g. 3
			// becomes 2, never below 1), mHomeShareSearchPage for 1 and 15. A failed refresh or
			// first load recomputes mPage from mDataList in pages of 10, e.g. 23 rows give
			// (23+9)/10 = 3.
			default:
				//利用loadDataType判断用户刷新还是加载数据
				if(mLoadDataType == 3){
					if(mShareType !=15&&mShareType!=1){
						mPage--;
						mPage = mPage>0?mPage:1;
						mHomeShareSearchPage =1;
					}else{
						mPage = 1;
						mHomeShareSearchPage --;
						mHomeShareSearchPage =mHomeShareSearchPage > 0 ?mHomeShareSearchPage:1;	
					}
				}else if(mDataList != null){
					mPage = Math.max(1, (mDataList.size() + 9) / 10);
				}
				showNoResultHint();
				break;
			}
		}
		
	};
	private boolean isAddAction = true;
	/**
	 * An empty active list shows only the reload view; otherwise the view visibility is refreshed
	 * and the adapter is created and set once, or given the new list reference through
	 * changeDataList.
	 */
	private void showData(){
		Log.v("txl", "ShowGoodsActivity ... showData() dataList=" + mDataList);
		if(mShareType ==1||mShareType ==15){
			if(mHomeShareDataList == null || mHomeShareDataList.isEmpty()){
				showNoResultHint();
				return;
			}
			showNoResultHint();
			if(mShowHomeGoodsApapter == null){
				mShowHomeGoodsApapter = new ShowHomeGoodsApapter(this, mHomeShareDataList, mShareType, "");
				mDataLView.setAdapter(mShowHomeGoodsApapter);
			}else{
				mShowHomeGoodsApapter.changeDataList(mHomeShareDataList);
			}
		}else{
			if(mDataList == null || mDataList.isEmpty()){
				showNoResultHint();
				return;
			}
			showNoResultHint();
			if(mShowGoodsApapter == null){
				mShowGoodsApapter = new ShowGoodsApapter(this, mDataList, mShareType, mDataLView);
				mDataLView.setAdapter(mShowGoodsApapter);	
			}else{
				mShowGoodsApapter.changeDataList(mDataList);
			}
		}
	}
	
	/**
	 * Footer visibility is managed only for the personal lists; for types 1, 2 and 15 the call has
	 * no effect.
	 */
	private void refreshLoadMoreView(boolean needLoadMore){
		if(mShareType != 1 && mShareType != 2 && mShareType != 15){
			if(needLoadMore){
				mDataLView.setLoadViewVisibility(View.VISIBLE);
			}else{
				mDataLView.setLoadViewVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 显示没有数据提示
	 */
	private boolean showNoResultHint(){
	
		// Shows either the list or the reload view based on the active list (the home list for 1
		// and 15) and returns true when that list is null or empty.
		boolean isNoData = true;
		
		if(mShareType ==1 ||mShareType ==15){
			if(mHomeShareDataList == null || mHomeShareDataList.size() == 0){
				mReloadItem.setVisibility(View.VISIBLE);
				mDataLView.setVisibility(View.GONE);
				isNoData = true;
			}else{
				mReloadItem.setVisibility(View.GONE);
				mDataLView.setVisibility(View.VISIBLE);
				isNoData = false;
			}
		}else{
			if(mDataList == null || mDataList.size() == 0){
				mReloadItem.setVisibility(View.VISIBLE);
				mDataLView.setVisibility(View.GONE);
				isNoData = true;
			}else{
				mReloadItem.setVisibility(View.GONE);
				mDataLView.setVisibility(View.VISIBLE);
				isNoData = false;
			}
		}
		
		return isNoData;
	}
	
	@Override
	protected void onDestroy() {
		// The cache is written before the receiver is unregistered and before super.onDestroy.
		saveCahceData();
		if(mRefreshShareDataReceiver != null){
			unregisterReceiver(mRefreshShareDataReceiver);
			mRefreshShareDataReceiver = null;
		}
		super.onDestroy();
	}
	/**
	 * Writes only when a network response arrived (mHasNewData) and the active list is non-empty.
	 * Types 1 and 15 go to cache_home_share_data, type 2 to cache_home_data, and own lists of
	 * types 3–5 to cache_myshare_data scoped to the logged-in user; other types and other users'
	 * lists are not cached.
	 */
	private void saveCahceData(){
		Log.v("txl", "ShowGoodsActivity ... saveCahceData() mHasNewData=" + mHasNewData);
		boolean isSave = false;
		if(mShareType ==1 ||mShareType ==15){
			isSave = mHasNewData && mHomeShareDataList != null && !mHomeShareDataList.isEmpty();
		}else{
			isSave = mHasNewData && mDataList != null && !mDataList.isEmpty();
		}
		if(isSave){
		   if(mShareType ==1 || mShareType ==15){
				saveHomeShareCacheData("cache_home_share_data", "data_type=?", new String[]{String.valueOf(mShareType)});
			}
		   else if (mShareType == 2) {
				saveCacheData("cache_home_data", "data_type=?", new String[]{String.valueOf(mShareType)});
			}
		   else if(mIsMyself && (mShareType == 5 ||
					mShareType == 3 || mShareType == 4)){
				saveCacheData("cache_myshare_data", "data_type=? AND user_id=? ",
						new String[]{String.valueOf(mShareType),ServiceUtil.getUserId(getApplicationContext())});
			}
		}
	}

     /**
      * Deletes the old rows for this type, then stores at most the first 10 rows; e.g. 25 rows
      * store rows 0–9 and 4 rows store all 4.
      */
     private void saveHomeShareCacheData(String homeShareTable,String homeShareWhereClause,String[] homeShareWhereArgs){
    	 int num = 10;
    	 SQLUtil.delete(this, homeShareTable, homeShareWhereClause, homeShareWhereArgs);
    	 if(mHomeShareDataList.size() < num){
 			num = mHomeShareDataList.size();
 		}
    	 Log.v("txl", "ShowGoodsActivity ... saveCahceData() num=" + num);
    	 saveHomeShareCacheData(mShareType, mHomeShareDataList.subList(0, num));
     }
     
     /**
      * The table argument is used only for the delete; the inserts take their table from
      * getTableName(mShareType).
      */
     private void saveCacheData(String string,  String whereClause, String[] whereArgs){
 		int num = 10;
 		
 		SQLUtil.delete(this, string, whereClause, whereArgs);
 		if(mDataList.size() < num){
 			num = mDataList.size();
 		}
 		Log.v("txl", "ShowGoodsActivity ... saveCahceData() num=" + num);
 		saveCahceData(mShareType, mDataList.subList(0, num));
 	}

	/**
	 * Each row is inserted with the shared columns from getPublicCacheData, a 1-based dataId that
	 * fixes the read order, and the serialized bean as the data blob. Returns the last insert's
	 * row id (SQLiteDatabase.insert gives -1 on failure), or -2 for a null or empty list; an
	 * IOException ends the loop and keeps the last result.
	 */
	private long saveHomeShareCacheData(int shareType,List<HomeShareBean> homeShareDataList){
		if(homeShareDataList == null){
			return -2;
		}
		long result = -2;
		ContentValues formValues = getPublicCacheData(shareType);
		
		SQLiteDatabase sqLiteDatabase = null;
		try{
			MySQLiteHelper sqLiteHelper = MySQLiteHelper.getInstance(this);
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();
			byte[] data;
		    	int num = homeShareDataList.size();
				for(int i=0;i<num;i++){
					// The copy constructor gives each row its own values starting from the shared
					// columns.
					ContentValues values = new ContentValues(formValues);
					values.put("dataId", i+1);
					data = SQLUtil.serializeObject(homeShareDataList.get(i));
					values.put("data", data);
					result = sqLiteDatabase.insert(getTableName(shareType), null, values);
				}
			
				
		}catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
		return result;
		
		
	}
 
	/**
	 * Same insert loop as saveHomeShareCacheData, for GoodsInfoBean rows.
	 */
	private long saveCahceData(int shareType,List<GoodsInfoBean> dataList){
		if(dataList == null){
			return -2;
		}
		long result = -2;
		ContentValues formValues = getPublicCacheData(shareType);
		
		SQLiteDatabase sqLiteDatabase = null;
		try{
			MySQLiteHelper sqLiteHelper = MySQLiteHelper.getInstance(this);
			sqLiteDatabase = sqLiteHelper.getWritableDatabase();
			byte[] data;
		    	int num = dataList.size();
				for(int i=0;i<num;i++){
					ContentValues values = new ContentValues(formValues);
					values.put("dataId", i+1);
					data = SQLUtil.serializeObject(dataList.get(i));
					values.put("data", data);
					result = sqLiteDatabase.insert(getTableName(shareType), null, values);
				}
			
				
		}catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(sqLiteDatabase != null){
				sqLiteDatabase.close();
			}
		}
		return result;
	}
	
	/**
	 * Table used for cache inserts; types without a case, such as 6, give null.
	 */
	private String getTableName(int shareType){
		String tableName = null;
		switch (shareType) {
			case 	1:
			case 	15:
				tableName = "cache_home_share_data";
				break;
			case 2:
				tableName = "cache_home_data";
				break;
				
			case 3:
			case 4:
			case 5:
				tableName = "cache_myshare_data";
				break;
		}
		return tableName;
	}
	
	/**
	 * Runs from initData before any request: types 1 and 15 read cache_home_share_data, type 2
	 * reads cache_home_data, and own lists of types 3–5 read cache_myshare_data. A non-empty
	 * result becomes the active list and sets mLoadDataType to 1, so the first response replaces
	 * it.
	 */
	private void readCacheData(int shareType){
		ArrayList<GoodsInfoBean> cacheDataList = null;
		ArrayList<HomeShareBean> cacheHomeShareDataList=null;
		boolean isSave = false;
		if(mShareType ==1 ||mShareType ==15){
			isSave = true;
			cacheHomeShareDataList =readHomeShareCacheData(shareType);
		}else{
			if (mShareType == 2) {
				isSave = true;
				cacheDataList = readHomeCacheData(shareType);
			} else if (mIsMyself
					&& (mShareType == 5
							|| mShareType == 3 || mShareType == 4)) {
				isSave = true;
				cacheDataList = readMyShareCacheData(shareType);
			}
		}
		if(isSave){
			if(mShareType ==1||mShareType ==15){
				if(cacheHomeShareDataList != null && !cacheHomeShareDataList.isEmpty()){
					mHomeShareDataList= cacheHomeShareDataList;
					mLoadDataType = 1;
				}
			}
			else {
				if(cacheDataList != null && !cacheDataList.isEmpty()){
					mDataList = cacheDataList;
					mLoadDataType = 1;
				}
				}
			
		}
	}
	/**
	 * 首页数据
	 * @param shareType
	 * @return
	 */
	private ArrayList<GoodsInfoBean> readHomeCacheData(int shareType){
		// Selects this type's rows in saved dataId order.
		return readCacheData(shareType,"cache_home_data",null, "data_type=" + shareType,"dataId ASC");
	}
	/**
	 * 首页首页数据
	 * @param shareType
	 * @return
	 */
	private ArrayList<HomeShareBean> readHomeShareCacheData(int shareType){
		return readHomeShareCacheData(shareType,"cache_home_share_data",null, "data_type=" + shareType,"dataId ASC");
	}
	/**
	 * Restricts the rows to this type and the logged-in user id, which is concatenated inside
	 * quotes, and orders them by dataId to restore the saved order.
	 */
	private ArrayList<GoodsInfoBean> readMyShareCacheData(int shareType){
		Log.v("txl", "ShowGoodsActivity ... readMyShareCacheData() dataType=" + shareType);
		StringBuffer selectionBuffer = new StringBuffer();
		selectionBuffer.append("data_type");
		selectionBuffer.append("=");
		selectionBuffer.append(shareType);
		selectionBuffer.append(" AND ");
		selectionBuffer.append("user_id");
		selectionBuffer.append("='");
		selectionBuffer.append(ServiceUtil.getUserId(getApplicationContext()));
		selectionBuffer.append("'");
		return readCacheData(shareType,"cache_myshare_data",null,selectionBuffer.toString(),"dataId ASC");
	}
	
	/**
	 * Deserializes each row's data blob into a GoodsInfoBean, skipping rows that throw IOException
	 * or ClassNotFoundException. Returns null when the cursor is null or has no rows, otherwise
	 * the rows that decoded; the cursor and database are closed before returning.
	 */
	private ArrayList<GoodsInfoBean> readCacheData(int shareType,String table,String[] columns,String selection,String orderby){
		Log.v("txl", "ShowGoodsActivity ... readCacheData() selection=" + selection);
		ArrayList<GoodsInfoBean> resultList = null;
		
		SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = SQLUtil.query(sqLiteDatabase, this, table, columns,selection,orderby);
		if(cursor != null && cursor.moveToFirst()){
			resultList = new ArrayList<GoodsInfoBean>(cursor.getCount());
			byte[] data;
			int dataIndex = cursor.getColumnIndex("data");
			while(!cursor.isAfterLast()){
				data = cursor.getBlob(dataIndex);
				try {
					resultList.add((GoodsInfoBean)SQLUtil.deserializeObject(data));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				cursor.moveToNext();
				
			}
			Log.v("txl", "ShowGoodsActivity ... readCacheData() resultList.count=" + resultList.size());
		}
		if(cursor != null){
			cursor.close();
		}
		sqLiteDatabase.close();
		
		return resultList;
	}
	
	/**
	 * Same as readCacheData for HomeShareBean rows, except that any exception, including a failed
	 * cast, skips the row.
	 */
	private ArrayList<HomeShareBean> readHomeShareCacheData(int shareType,String table,String[] columns,String selection,String orderby){
		Log.v("txl", "ShowGoodsActivity ... readHomeShareCacheData() selection=" + selection);
		ArrayList<HomeShareBean> resultList = null;
		
		SQLiteDatabase sqLiteDatabase = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = SQLUtil.query(sqLiteDatabase, this, table, columns,selection,orderby);
		if(cursor != null && cursor.moveToFirst()){
			resultList = new ArrayList<HomeShareBean>(cursor.getCount());
			byte[] data;
			int dataIndex = cursor.getColumnIndex("data");
			while(!cursor.isAfterLast()){
				data = cursor.getBlob(dataIndex);
				try {
					resultList.add((HomeShareBean)SQLUtil.deserializeObject(data));
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e){
					e.printStackTrace();
				}
				cursor.moveToNext();
				
			}
		}
		if(cursor != null){
			cursor.close();
		}
		sqLiteDatabase.close();
		
		return resultList;
	}
	
	/**
	 * Columns shared by every cached row: data_type, the write time in milliseconds, and user_id
	 * only for own lists, which the own-list read and delete clauses match on.
	 */
	private ContentValues getPublicCacheData(int shareType){
		 ContentValues contentValues = new ContentValues();
		 contentValues.put("data_type", shareType);
		 contentValues.put("date_time", System.currentTimeMillis());
		 if(mIsMyself){
			 contentValues.put("user_id", ServiceUtil.getUserId(getApplicationContext()));
		 }
		 return contentValues;
	}
	/**
	 * 根据goodsId查找GoodsInfoBean
	 * @param goodsId
	 * @return
	 */
	private GoodsInfoBean findGoodsInfoById(int goodsId){
		// Linear search by id over mDataList only; rows in mHomeShareDataList are not searched,
		// and null is returned when nothing matches.
		if(mDataList != null){
			int num = mDataList.size();
			GoodsInfoBean goodsInfoBean;
			for(int i=0;i<num;i++){
				goodsInfoBean = mDataList.get(i);
				if(goodsInfoBean.getId() == goodsId){
					return goodsInfoBean;
				}
			}
			return null;
		}
		return null;
	}
	
	/**
	 * Updates the matching row in place; an empty state or a count of -1 means unchanged, matching
	 * the defaults refreshGoodsState uses for missing extras. showData runs only when a row was
	 * found.
	 */
	private void refreshGoodsStuts(int goodsId, String stateStr, int num, int praiseNum, int commNum){
		GoodsInfoBean goodsInfoBean = findGoodsInfoById(goodsId);
		if (goodsInfoBean != null) {
			if (!TextUtils.isEmpty(stateStr)) {
				goodsInfoBean.setState(stateStr);
			}
			if (num != -1) {
				goodsInfoBean.setReqCount(num);
			}
			if (praiseNum != -1) {
				goodsInfoBean.setPraiseNum(praiseNum);
			}
			if (commNum != -1) {
				goodsInfoBean.setCommentNum(commNum);
			}
			showData();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the detail screen opened from onItemClick, code 2 is a label selection, and
		// CODE_REQUEST_CHOOSE_AREA is the area picker.
		switch (requestCode) {
		case 1:
			if (RESULT_OK == resultCode) {
				refreshGoodsState(data);
			}
			break;

		case 2:
			if (RESULT_OK == resultCode) {
				ArrayList<String> selectList = (ArrayList<String>)data.getSerializableExtra("data");
				// Selected labels are joined with ";", e.g. a, b, c gives "a;b;c".
				searchContent = "";
				for(int i=0;i<selectList.size();i++){
					searchContent +=selectList.get(i);
					if(i< selectList.size() -1){
						searchContent +=";";
					}
				}
				// Selecting only the all-categories entry returns to type 1 and loads its first
				// page without parameters; any other selection switches to type 15 and searches
				// with the current search page. These overloads skip mLoadDataIndex, so the
				// request reuses the last index.
				if("全部".equals(searchContent)){
					((Button) findViewById(R.id.right3_btn)).setText("分类");
					mShareType = 1;
					StringBuffer urlBuffer = new StringBuffer("https://www.goods-platform.example/service/donationList/");
					urlBuffer.append(10);
					loadData(urlBuffer.toString(), mShareType);
				}else{
					((Button) findViewById(R.id.right3_btn)).setText(searchContent);
					mShareType = 15;
					loadData("https://www.goods-platform.example/service/querySHAWithACT", mShareType, getHomeShareLabelSearchParams(searchContent));
				}
				// Makes mHandler replace the list with this reply and scroll to the top.
				isReloadHomeShareData =true;
				WaitingManagerUtil.showWaitingView(this);
			}
			break;

		case CODE_REQUEST_CHOOSE_AREA:
			if(RESULT_OK == resultCode && data != null){
				DetailAddressBean addressBean = (DetailAddressBean)data.getSerializableExtra("addrInfo");
				Log.v("txl",
						"showGoodsActivity ... cityId1="
								+ (mCityBean == null ? null : mCityBean
										.getCityId()) + ", cityName1="
								+ (mCityBean == null ? null : mCityBean
										.getCityName()) + ", cityId2="
								+ (addressBean == null ? null : addressBean
										.getCityId()) + ", cityName2="
								+ (addressBean == null ? null : addressBean
										.getCityName()));
				// Reloads only when the city really changed; e.g. null to null is skipped, and
				// null to a city reloads.
				if(mCityBean != addressBean && (mCityBean == null || !mCityBean.equals(addressBean))){
					mCityBean = addressBean;
					changeCityView();
					//刷新加载数据，显示加载头布局
					mDataLView.setState(2);
					mDataLView.changeHeaderViewByState();
					//刷数据
					mLoadDataType = 0;
					mPage = 1;
					loadData();
				}
			}
            break;
		default:
			break;
		}

		
	}
	/**
	 * Label search parameters: the joined labels as query, page from mHomeShareSearchPage, page
	 * size 20 and query type SHA.
	 */
	private HashMap<String, String> getHomeShareLabelSearchParams(String labelName){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query", labelName);
		params.put("sPage", ""+mHomeShareSearchPage);
		params.put("pageSize", "20");
		params.put("queryType", "SHA");
		return params;
	}
	
	/**
	 * Dispatches by action: refresh calls refreshLoadData, user change resets and reloads, goods
	 * state change applies the intent's extras, and share update shows the hint text.
	 */
	public class RefreshShareDataReceiver extends BroadcastReceiver {

		public static final String ACTION_REFRESH_SHARE = "com.sf.sfshare.refreshShareData";
		public static final String ACTION_CHANGE_USER = "com.sf.sfshare.changeUser";
		public static final String ACTION_GOODS_STATE_CHANGE = "com.sf.sfshare.goodsStateChange";
		public static final String ACTION_SHARE_UPDATE = "com.sf.sfshare.shareUpdate";
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(ACTION_REFRESH_SHARE.equals(action)){
				refreshLoadData();
			}else if(ACTION_CHANGE_USER.equals(action)){
				Log.v("txl", "ShowGoodsActivity ... onReceive()-ACTION_CHANGE_USER-");
				// Re-reads the logged-in id and resets every counter, then clears and nulls
				// mDataList so the next 200 response assigns the list directly; the home-share
				// list is left as it is.
				mUserId =  ServiceUtil.getUserId(getApplicationContext());
				mLoadDataType = 0;
				mPage = 1;
				mHomeShareSearchPage =1;	
				WaitingManagerUtil.showWaitingView(ShowGoodsActivity.this);	
				if(mDataList != null){
					mDataList.clear();
					mDataList = null;
					if(mShowGoodsApapter != null){
						mShowGoodsApapter.changeDataList(mDataList);
					}
				}
				Log.v("txl", "ShowGoodsActivity ... onReceive()-ACTION_CHANGE_USER- mUserId=" + mUserId);
				loadData();
			}else if(ACTION_GOODS_STATE_CHANGE.equals(action)){
				refreshGoodsState(intent);
			}else if(ACTION_SHARE_UPDATE.equals(action)){
				showSuccessShareHintInfos(intent);
			}
		}
		
	}
	
	/**
	 * Missing extras default to -1 and a null state, which refreshGoodsStuts treats as no change;
	 * a goodsId of -1 matches only a row whose id is -1.
	 */
	private void refreshGoodsState(Intent data){
		if(data != null){
			int goodsId = data.getIntExtra("goodsId", -1);
			String stateStr = data.getStringExtra("state");
			int num = data.getIntExtra("shareNum", -1);
			int praiseNum = data.getIntExtra("praiseNum", -1);
			int commentNum = data.getIntExtra("commentNum", -1);
			refreshGoodsStuts(goodsId, stateStr,  num,  praiseNum, commentNum);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops banner rotation while the screen is paused.
		if(isNeedTitle){
			adsRoundHandler.removeCallbacks(adsRoundRunnable);
		}
	}
	/**
	 * Set only in needTitle mode; while it is null, share-update hints are ignored.
	 */
	private TextView mHintInfoView;
	/**
	 * A pending push update stored in MyApplication's static fields is applied once and its flag
	 * cleared first. The user-info broadcast is sent when the list is empty or scrolled to the
	 * top, and banner rotation restarts only if it has already run once.
	 */
	@Override
	protected void onResume() {
		Log.v("txl", "ShowGoodsActivity ... onResume() shareType=" + mShareType);
		MyApplication application = (MyApplication) this.getApplication();
		if (MyApplication.sIsPush) {
			MyApplication.sIsPush = false;
			refreshGoodsStuts(MyApplication.sGoodsId, MyApplication.sStateStr,
					MyApplication.sRequestNum, MyApplication.sPraiseNum,
					MyApplication.sCommentNum);
		}
		//发送展示用户信息
		if (mDataList==null || mDataList.isEmpty() || mDataLView.getFirstVisiblePosition() == 0 ) {
			ServiceUtil.sendShowUserInfo(getApplicationContext());
		}
		super.onResume();
		if(isNeedTitle){
			if(adsRoundRunnable!=null){
				doHomeBannerRound();
			}
		}
	}
	
	/**
	 * Shows the flagShareNewInfo text, then after 2 seconds plays a push-up animation whose end
	 * hides the view again.
	 */
	private void showSuccessShareHintInfos(Intent intent){
		if(mHintInfoView != null && intent != null){
		    int newShareNum = intent.getIntExtra("flagShareNewNum", 0);
		    String newShareHeadHint = intent.getStringExtra("flagShareNewContent");
		    String newShareHint = intent.getStringExtra("flagShareNewInfo");
		    mHintInfoView.setText(newShareHint);
		    mHintInfoView.setVisibility(View.VISIBLE);
		    final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_out_long);
		    animation.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationEnd(Animation arg0) {
					mHintInfoView.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
		    	
		    });
		    
		    Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					mHintInfoView.startAnimation(animation);
				}
		    	
		    };
		    handler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/**
	 * Requests HOME banner templates; HomeBannerTemplateRequest fills the pager when the reply
	 * arrives.
	 */
	private void doHomeBannerTemplateRequest(){
		DataRequestControl.getInstance().requestData(new HomeBannerTemplateRequest(
				new TemplateParse()), "HOME", 
				"https://www.goods-platform.example/service/template", 
		        DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false), getHomeBannerTemplateParams());
	}
	
	/**
	 * Asks for confirmation first; only the positive button sends the delete with the long-press
	 * parameters, and DeleteShareRequest removes the row once the server confirms.
	 */
	private void doDeleteShareRequest(HashMap<String, String> params, int position){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除");
		builder.setMessage("确定要删除吗？");
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				DataRequestControl.getInstance().requestData(new DeleteShareRequest(new DefaultParse(),position), "delete_share", "https://www.goods-platform.example/service/deleteDonation", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(ShowGoodsActivity.this,false), params);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		
		builder.show();
		
	}

	/**
	 * Template type sent with the banner request.
	 */
	private HashMap<String, String> getHomeBannerTemplateParams(){
		HashMap<String, String> paramsData = new HashMap<String, String>();
		paramsData.put("type", "HOME");
		return paramsData;
	}
	
	/**
	 * Keeps the raw list position; on success it subtracts the header count and removes that row
	 * only when the index is below the list size, e.g. 2 headers and position 5 remove row 3.
	 */
	public class DeleteShareRequest extends RequestObject{
		
		private int position;
		
		public DeleteShareRequest(BaseParse dataparse,int position) {
			super(dataparse);
			this.position = position;
		}

		@Override
		public void sucess(ResultData result) {
			if(mDataList.size()>(position-mDataLView.getHeaderViewsCount())){
				mDataList.remove(position-mDataLView.getHeaderViewsCount());
				mShowGoodsApapter.setData(mDataList);
			}
			CommUtil.showToast(getApplicationContext(), "删除成功");

		}
		@Override
		public void Fail(int failCode, String failInfo){
			CommUtil.showToast(getApplicationContext(), "删除失败");
		}	
		
	}
	
    /**
     * Shows the banner when at least one template result arrives by feeding the adapter, adding
     * one indicator button per result and starting rotation; a null, empty or failed reply keeps
     * the banner hidden.
     */
    public class HomeBannerTemplateRequest extends RequestObject{
		
		public HomeBannerTemplateRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			TemplateBean homeBannerTemplateBean = (TemplateBean)result;
			if(homeBannerTemplateBean != null){
				homeBannerTemplateResult = homeBannerTemplateBean.getTemplateResult();
				if(homeBannerTemplateResult != null && homeBannerTemplateResult.size()>0){
					rl_ad_round.setVisibility(View.VISIBLE);
					vp_ad_round.setVisibility(View.VISIBLE);
					mPagerAdapter.setData(homeBannerTemplateResult);
					initRadioGroup();
					doHomeBannerRound();
				}else{
					rl_ad_round.setVisibility(View.GONE);
					vp_ad_round.setVisibility(View.GONE);
				}
			}else{
				rl_ad_round.setVisibility(View.GONE);
				vp_ad_round.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void Fail(int failCode, String failInfo){
			rl_ad_round.setVisibility(View.GONE);
			vp_ad_round.setVisibility(View.GONE);
		}	
		
	}
    
    /**
     * Adds one 15×15 pixel RadioButton with 5-pixel side margins per banner item and checks the
     * first, so indicator indexes line up with pager pages.
     */
    private void initRadioGroup(){
		int count = homeBannerTemplateResult.size();
		for(int i=0;i<count;i++){
			RadioButton radioButton = (RadioButton)getLayoutInflater().inflate(R.layout.home_radiobutton_layout, null);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(15,15);
			lp.setMargins(5,0,5,0);
			radioButton.setLayoutParams(lp);
			radioButton.setText("");
			rg_ad_round.addView(radioButton);
			if(i == 0){
				radioButton.setChecked(true);
			}
		}
	}

}
