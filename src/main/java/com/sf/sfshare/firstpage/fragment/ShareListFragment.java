/*
 * Shows one tag's share list under a banner header, starting from the cache item chosen by
 * fragmentId and refreshing it from the server. Swipe refresh, requestDataEffect and notifyEnter's
 * staleness check clear the minTm cursor and request both the share list and the banner templates.
 * Scrolling to the end or tapping the footer sets minTm to the oldest item's creation time and
 * requests the next page. Responses are written into the shared cache item, pushed to the adapter
 * and banner, and posted to FirstPageMainActivity's handler.
 */
package com.sf.sfshare.firstpage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.adapter.ShowHomeGoodsApapter;
import com.sf.sfshare.bean.HomeDataBean;
import com.sf.sfshare.bean.HomeGoodsInfoBean;
import com.sf.sfshare.bean.HomeShareBean;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.firstpage.FirstPageMainActivity;
import com.sf.sfshare.firstpage.bean.CustomTagShareListCacheItem;
import com.sf.sfshare.firstpage.view.BannerView;
import com.sf.sfshare.firstpage.view.CustomTagListView;
import com.sf.sfshare.parse.GoodsParse;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ShareListFragment extends Fragment {

	private static final String TAG = "ShareListFragment";
	
	public static final String successShareTab = "成功案例";
	
	private View mParent;
	private FragmentActivity mActivity;
	private CustomTagListView lViCustomTagShare;
	private ShowHomeGoodsApapter mShowHomeGoodsApapter;
	
	private SwipeRefreshLayout swipeLayout;
	
	public static final int LOAD_TYPE_FRESHEN = 0;
	public static final int LOAD_TYPE_MORE = 1;
	/**
	 * dataLoad reads this to decide whether a response replaces the cached list
	 * (LOAD_TYPE_FRESHEN) or is appended to it (LOAD_TYPE_MORE).
	 */
	private int loadType = LOAD_TYPE_FRESHEN;
	private View moreView;
	/**
	 * True only while the last response filled a whole page of 10, so the footer is shown and
	 * reaching the list end may load more.
	 */
	private boolean moreSign = false;

	private TextView txtMore;
	private ProgressBar progressLoadMore;
	/**
	 * Index into the activity's cache list; -1 or any lower value selects entry 0.
	 */
	public int fragmentId = -1;
	
	// 分页时间
	private String maxTm = "";
	/**
	 * Creation time of the oldest shown share, sent as the paging cursor; empty after a refresh.
	 */
	private String minTm = "";
	
	// 最后一次请求的时间 用来记录请求时间
	private String lastTm = "";
	
	private String cityId = "";
	private String tagName = "";
	
	
	private BannerView bannerView;
	
	public void notifyEnter(){
		// requestTm holds the epoch milliseconds stored by dataLoad; if it is null or unparseable,
		// the exception is swallowed, timeDiff stays 0 and no reload happens.
		String requestTime = getCustomTagShareListCacheItem().getRequestTm();
		long timeDiff = 0;
		try {
			long timeV = Long.parseLong(requestTime);
			timeDiff = new Date().getTime() - timeV;
		} catch (Exception e) {
		}
		
		// reload when the cached data is older than 120 minutes
		if ((timeDiff / 60000) > 120) {
			// Integer division truncates, so data 120 minutes 59 seconds old gives 120 and is
			// kept, while data 3 hours old (10,800,000 ms) gives 180 and reloads.
			requestDataEffect();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first_page_share_list, container, false);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mParent = getView();
		mActivity = getActivity();
		// Order matters: initData's UI callback uses the list view and banner that initView
		// creates.
		initView();
		initData();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
	
	private CustomTagShareListCacheItem getCustomTagShareListCacheItem(){
		CustomTagShareListCacheItem myCustomTagShareListCacheItem;
		// Reads the static cache held by FirstPageMainActivity; an id past its size makes get
		// throw, so fragmentId must match an existing entry.
		if(fragmentId > -1 ){
			myCustomTagShareListCacheItem = FirstPageMainActivity.myCustomTagShareListCache.getCustomTagShareListCacheItem().get(fragmentId);
		}else{
			// 默认就是0
			myCustomTagShareListCacheItem = FirstPageMainActivity.myCustomTagShareListCache.getCustomTagShareListCacheItem().get(0);
		}
		return myCustomTagShareListCacheItem;
	}

	private void initView() {
		swipeLayout = (SwipeRefreshLayout) mParent.findViewById(R.id.swipe_refresh);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				setLoadDataType(LOAD_TYPE_FRESHEN);
				requestCustomTagShareListData();
				requestBannerTemplate();
				// The spinner is cleared on a fixed 1.2 s timer, regardless of when either
				// response arrives.
				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						swipeLayout.setRefreshing(false);
					}
				}, 1200);
			}
		});
		swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2, R.color.holo_red_light3, R.color.holo_red_light4);
		
		lViCustomTagShare = (CustomTagListView) mParent.findViewById(R.id.lViShareList);
		lViCustomTagShare.setOnScrollListener(mOnScrollListener);
		lViCustomTagShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Without a stored user id, the tap opens login instead of the detail screen.
				String userId = ServiceUtil.getUserId(getActivity().getApplicationContext());
				if (TextUtils.isEmpty(userId)) {
					Intent intent = new Intent(getActivity(),UserLoginActivity.class);
					startActivity(intent);
					CommUtil.showToast(getActivity(), getString(R.string.noLogin));
				} else {
					Intent intent = new Intent();
					
					// Adapter positions count the banner header, so position 1 is data index 0.
					// The clamps send a banner tap (index -1) to the first item and a footer tap
					// (index equal to the list size) to the last.
					int index = position - lViCustomTagShare.getHeaderViewsCount();
					int listCount = getCustomTagShareListCacheItem().getmHomeShareDataList().size();
					
					if(index < 0){
						index = 0;
					}
					
					if(index >= listCount){
						index = listCount - 1;
					}
					
					HomeShareBean homeShareBean = getCustomTagShareListCacheItem().getmHomeShareDataList().get(index);
					HomeGoodsInfoBean homeGoodsInfo = homeShareBean.getHomeGoodsInfo();
					String iconUrl = homeShareBean.getHomeGoodsInfo().getIcon();
					String userIconUrl = homeShareBean.getUserInfoBean().getUsrImg();
					intent.putExtra("goodsId", homeGoodsInfo.getId());
					intent.putExtra("shareId", String.valueOf(homeGoodsInfo.getId()));
					intent.setClass(getActivity(), DetailMainActivity.class);
					intent.putExtra("iconUrl", iconUrl);
					intent.putExtra("userIconUrl", userIconUrl);
					intent.putExtra("shareType", 1);
					startActivityForResult(intent,1);

				}
			}
		});
		
		/** add listview bottom view */
		initListViewBottomView();
		
		bannerView = new BannerView(mActivity);
		
		// moreView comes from initListViewBottomView above, so that call must come first; the
		// header and footer are both added before getCacheData calls setAdapter.
		lViCustomTagShare.addHeaderView(bannerView);
		lViCustomTagShare.addFooterView(moreView);
		
	}

	private void setLoadDataType(int type) {
		
		// FRESHEN clears minTm so the next request starts from the newest shares; MORE keeps the
		// cursor that loadMoreData just set; any other value changes nothing.
		switch(type){
		case LOAD_TYPE_FRESHEN:
			minTm = "";
			loadType = LOAD_TYPE_FRESHEN;
			break;
		case LOAD_TYPE_MORE:
			loadType = LOAD_TYPE_MORE;
			break;
		}
		
	}

	private void loadMoreData() {
		
		// The footer switches to its loading look even when the list is empty and no request
		// follows.
		setListViewBottomStyle(true);

		ArrayList<HomeShareBean> mHomeShareDataList = getCustomTagShareListCacheItem().getmHomeShareDataList();
		
		if (mHomeShareDataList != null && mHomeShareDataList.size() > 0) {
			int count = mHomeShareDataList.size();
			HomeShareBean mHomeShareData = mHomeShareDataList.get(count - 1);
			// The last item is the oldest loaded share, so its creation time becomes the cursor
			// for the next page.
			minTm = mHomeShareData.getHomeGoodsInfo().getCreateTm();
			setLoadDataType(LOAD_TYPE_MORE);
			requestCustomTagShareListData();
		}

	}

	/**
	 * set listview refresh view mode
	 * 
	 * @param pageSize
	 * @param listSize
	 */
	private void setRefreshMode(int pageSize, int listSize) {
		// A batch shorter than a full page means there is nothing more: with pageSize 10, 7 items
		// hide the footer and stop auto-loading, while 10 items keep it.
		if (listSize < pageSize) {
			moreView.setVisibility(View.GONE);
			moreSign = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			moreSign = true;
		}
	}
	
	
	/**
	 * refresh the share list and the banner from the server
	 */
	public void requestDataEffect() {
		// Does nothing until initView has run, because the list view and swipe layout exist only
		// after onActivityCreated.
		if (lViCustomTagShare != null) {
			swipeLayout.setRefreshing(true);
			setLoadDataType(LOAD_TYPE_FRESHEN);
			requestCustomTagShareListData();
			requestBannerTemplate();
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					swipeLayout.setRefreshing(false);
				}
			}, 1200);
		}
	}
	
	private void initListViewBottomView() {
		moreView = LayoutInflater.from(mActivity).inflate(R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		
		moreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadMoreData();
			}
		});
		
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
				
	}

	/**
	 * set listview refresh view style
	 * @param status true：数据加载中  false：加载失败
	 */
	private void setListViewBottomStyle(boolean status) {
		if (status) {
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}
	
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		// Set false when a load starts and back to true 4 s later, so further idle events at the
		// list end within that window start no second request.
		boolean sign = true;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes the banner header and the footer, so this holds when the very
				// last row is visible.
				if (lViCustomTagShare.getLastVisiblePosition() == lViCustomTagShare.getCount() - 1) {
					if (moreSign && sign) {
						sign = false;
						loadMoreData();
						new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								sign = true;
							}
						}, 4000);
					}
				}
				
				break;
				
			default:
				break;
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
		
	};
	
	private void initData() {
		getCacheData();
	}

	/**
	 * get data from cache
	 */
	public void getCacheData() {
		Thread t = new Thread() {
			public void run() {
				final ArrayList<HomeShareBean> mHomeShareDataList = getCustomTagShareListCacheItem().getmHomeShareDataList();
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						//set userList data
						
						mShowHomeGoodsApapter = new ShowHomeGoodsApapter(mActivity, mHomeShareDataList,1,getCustomTagShareListCacheItem().getTagName());
						lViCustomTagShare.setAdapter(mShowHomeGoodsApapter);
						// A null cached list means this tag was never loaded, so a full refresh
						// starts; otherwise the cached size decides whether paging is offered, and
						// the cached templates fill the banner.
						if (mHomeShareDataList != null) {
							setRefreshMode(10, mHomeShareDataList.size());
							bannerView.initData(getCustomTagShareListCacheItem().getmTemplateResult());
						} else {
							requestDataEffect();
						}
						
					}
				});

			}

		};
		t.start();
	}

	private void notifyCustomTagUpdateData() {
		// Sends the whole cache item to the activity under UPDATE_CUSTOM_TAG_CACHE_DATA; when the
		// static handler is null, no update is sent.
		Message msg = new Message();
		msg.what = FirstPageMainActivity.UPDATE_CUSTOM_TAG_CACHE_DATA;
		msg.obj = getCustomTagShareListCacheItem();
		if(FirstPageMainActivity.mDataUpdeteHandler!=null){
			FirstPageMainActivity.mDataUpdeteHandler.sendMessage(msg);
		}
	}
	

	private void dataLoad(ResultData result) {
		try {
			// Any exception in this block, such as a result of another type failing the cast, is
			// caught below and skips the remaining steps.
			HomeDataBean homeDataBean = (HomeDataBean) result;
			ArrayList<HomeShareBean> mHomeShareDataList = homeDataBean.getHomeShareList();
			
			long time = new Date().getTime();
			
			getCustomTagShareListCacheItem().setRequestTm(String.valueOf(time));
			
			if (loadType == LOAD_TYPE_FRESHEN) {
				getCustomTagShareListCacheItem().setmHomeShareDataList(mHomeShareDataList);
			} else if (loadType == LOAD_TYPE_MORE) {
				// Appends to the cached list object itself; that same list is then handed to the
				// adapter below.
				getCustomTagShareListCacheItem().getmHomeShareDataList().addAll(mHomeShareDataList);
			}
			
			if (mShowHomeGoodsApapter == null) {
				mShowHomeGoodsApapter = new ShowHomeGoodsApapter(mActivity , getCustomTagShareListCacheItem().getmHomeShareDataList(),1,getCustomTagShareListCacheItem().getTagName());
				lViCustomTagShare.setAdapter(mShowHomeGoodsApapter);
			} else {
				mShowHomeGoodsApapter.changeDataList(getCustomTagShareListCacheItem().getmHomeShareDataList());
			}
			
			// notify parant'dataList
			notifyCustomTagUpdateData();
			
			// Uses the size of this response alone, not the total: appending a batch of 4 to 20
			// shown items still hides the footer.
			setRefreshMode(10, mHomeShareDataList.size());
			
		} catch (Exception e) {

		}
	}

	private void requestCustomTagShareListData() {
		RequestObject request = new RequestObject(new GoodsParse(1)) {
			@Override
			public void sucess(ResultData result) {

				Log.v(TAG, ".......requestCustomTagShareListData() result="
						+ result);
				dataLoad(result);
			}
			
			@Override
			public void Fail(int failCode,String failInfo) {
				ServiceUtil.doFail(failCode,failInfo,mActivity);
				// After a failed page the footer shows the failure text, and tapping it runs
				// loadMoreData again.
				setListViewBottomStyle(false);
			}
		};
		
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Empty after a refresh, or the oldest item's creation time when paging.
		paramMap.put("minTm", minTm);
		
		if (getCustomTagShareListCacheItem() != null) {
			paramMap.put("tagName", getCustomTagShareListCacheItem().getTagName());
			paramMap.put("cityId", getCustomTagShareListCacheItem().getCityId());

			/**
			 *  成功案例选择
			 */
			if (getCustomTagShareListCacheItem().getTagName().equals(successShareTab)) {
				System.out.println("");
			}
		}
		

		// Sent as a POST with headers from ServiceUtil.getHead; the result comes back through the
		// sucess or Fail callback above.
		DataRequestControl.getInstance().requestData(request, "loadCustomShare",
				"https://www.share-service.example/service/donationList/10",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity,
						false), paramMap);
	}
	
	
	
	// 向服务器请求首页数据
	private void requestBannerTemplate() {
		RequestObject request = new RequestObject(new TemplateParse()) {
			@Override
			public void sucess(ResultData result) {
				TemplateBean homeBannerTemplateBean = (TemplateBean) result;
				if (homeBannerTemplateBean != null) {
					// 获取模板数据
					getCustomTagShareListCacheItem().setmTemplateResult(homeBannerTemplateBean.getTemplateResult());
					bannerView.initData(getCustomTagShareListCacheItem().getmTemplateResult());
					notifyCustomTagUpdateData();
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {

				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "HOME");
		
		if (getCustomTagShareListCacheItem() != null) {
			paramMap.put("tagName", getCustomTagShareListCacheItem().getTagName());
			
		}

		DataRequestControl.getInstance().requestData(request, "HOME",
				"https://www.share-service.example/service/template",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(mActivity,
						false), paramMap);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
