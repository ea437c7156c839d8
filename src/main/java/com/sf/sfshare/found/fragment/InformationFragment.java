/*
 * Shows a paged information list under a banner header, with pull-to-refresh at the top and a
 * load-more footer at the bottom. On activity creation it builds the views, then reads the cached
 * list on a worker thread and switches to the UI thread to show it and request a fresh page; the
 * banner request goes out alongside. Every list response flows through dataload, which either
 * replaces or appends to datalist depending on moreSign. setRefreshMode then decides from the page
 * size whether more pages exist, and the whole list is written back to the cache. Paging sends the
 * updateTm of the last held item as minTm.
 */
package com.sf.sfshare.found.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.firstpage.view.BannerView;
import com.sf.sfshare.found.adapter.InfomationAdapter;
import com.sf.sfshare.found.bean.InfoItemBean;
import com.sf.sfshare.found.bean.InfoListBean;
import com.sf.sfshare.found.bean.InformationData;
import com.sf.sfshare.parse.FoundListParse;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 类名: InformationFragment</br> 描述: 资讯界面</br>
 */
public class InformationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
	/** 数据缓存处理器 */
	private DataCacheHandler dataCacheHandler;
	private View mParent;
	private Activity mActivity;

	/**
	 * Added as the list header; it stays hidden until the template request returns a non-null
	 * TemplateBean.
	 */
	private BannerView bannerView;
	/** 刷新下拉布局 */
	private SwipeRefreshLayout swipeLayout;
	/** 信息详情的listview控件 */
	private ListView information_listview;
	/**
	 * Shares datalist; after each load, dataload hands the current list back with setDatalist,
	 * because datalist may by then be a different list object.
	 */
	private InfomationAdapter adapter = null;
	/** 信息列表 */
	private List<InfoItemBean> datalist = new ArrayList<InfoItemBean>();
	/** 每页加载数量 */
	private int mPageSize = 10;
	/** 最小临界值 */
	private String MinTm = "";
	/** 是否还有更多数据可加载 */
	private boolean moreSign;
	/** 加载更多 */
	private View moreView;
	/** 加载更多文字提示 */
	private TextView txtMore;
	/** 加载更多进度条 */
	private ProgressBar progressLoadMore;
	/** 重新加载 */
	private View mReloadItem;

	private String TAG = "InformationFragment";
	/** 信息列表数据缓存ID */
	private final static int Info_act_Id = 4405;

	/**
	 * Inflates with a null parent; the view tree is read back through getView in
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.informationfragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView and getActivity are read here, after onCreateView has returned, and kept for the
		// helpers below.
		mParent = getView();
		mActivity = getActivity();

		// Order matters: initView creates dataCacheHandler and the footer views, which the cache
		// load in initData and its later dataload call rely on.
		initView();// 初始化界面
		initData();// 初始化代码，获取缓存数据
		requestBannerTemplate();
	}

	/***
	 * 方法名: initView</br> 描述: 初始化View</br> 参数: 无</br>
	 */
	private void initView() {
		dataCacheHandler = new DataCacheHandler(mActivity);// 新建缓存数据处理对象
		// Dismissed again in dataload or when a list request fails.
		WaitingManagerUtil.showWaitingView(getActivity());// 显示等待界面
		bannerView = new BannerView(getActivity());// 新建顶部滚动对象
		bannerView.setVisibility(View.GONE);
		// The footer must exist before addFooterView below and before setRefreshMode reads
		// moreView.
		initListViewFooterView();
		swipeLayout = (SwipeRefreshLayout) mParent
				.findViewById(R.id.swipe_container);

		// 设置刷新控件基本属性
		swipeLayout.setEnabled(false);// 决定刷新控件是否可用
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_red_light1,
				R.color.holo_red_light2, R.color.holo_red_light3,
				R.color.holo_red_light4);
		information_listview = (ListView) mParent
				.findViewById(R.id.information_listview);

		// Header and footer are added before setAdapter, so getCount includes both, and the
		// end-of-list check in the scroll listener treats reaching the footer as the end.
		information_listview.addHeaderView(bannerView);
		information_listview.addFooterView(moreView);

		// With a list size of 0 against a page size of 10, this hides the footer and sets moreSign
		// false until data arrives.
		setRefreshMode(mPageSize, 0);
		adapter = new InfomationAdapter(getActivity(), datalist);
		information_listview.setAdapter(adapter);
		information_listview.setVerticalScrollBarEnabled(false);

		// ListView滚动监听
		information_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Guard flag. It is cleared when a load-more request starts and set back after 4
			// seconds, so idle events at the bottom within that window send no second request.
			boolean sign = true;

			// 这个方法在ListView滚动状态改变的时候调用
			@Override
			public void onScrollStateChanged(AbsListView absListView,
					int scrollState) {
				switch (scrollState) {
				// State 0 is the idle state, reached once scrolling stops.
				case 0: {
					// 手指松开后是否滑动到最后一位
					if (information_listview.getLastVisiblePosition() == (information_listview
							.getCount() - 1)) {
						// 如果有更多，并且不是滑到最后一个位置状态
						if (moreSign && sign) {
							// 重置时间戳
							sign = false;
							// Example: if the last item's updateTm is X, the load-more request
							// sends minTm=X.
							MinTm = getMinTm(datalist);
							setListViewBottomStyle(true);
							requestInfoListdata(MinTm);
							// The Handler is created on the UI thread, where scroll callbacks run,
							// so the flag reset runs there too.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									sign = true;
								}
							}, 4000);
						}
					}
				}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 是否滑动到最顶端，如果是则swiplayout刷新控件可以用否则不可以用
				if (firstVisibleItem == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});
	}

	/***
	 * 方法名: initData</br> 描述: 初始化数据</br> 参数: 无</br>
	 */
	private void initData() {
		getCacheData();// 获取缓存的信息列表
	}

	// 当刷新的时候调用该回调方法
	@Override
	public void onRefresh() {
		// 延时半秒钟
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms after the pull. It hides the spinner, clears MinTm and moreSign, and
				// requests again.
				swipeLayout.setRefreshing(false);
				MinTm = "";
				setListViewBottomStyle(true);
				// With moreSign false, dataload clears datalist instead of appending to it.
				moreSign = false;
				requestInfoListdata(MinTm);
			}
		}, 500);
	}

	/***
	 * 方法名: initListViewFooterView</br> 描述: 初始化加载更多view</br> 参数: 无</br>
	 */
	private void initListViewFooterView() {
		// The footer starts hidden; setRefreshMode shows it once a full page has loaded.
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.social_share_circle_bottom, null);
		// 隐藏加载view
		moreView.setVisibility(View.GONE);
		// A click re-sends the request for the current MinTm, for example after a failure has
		// switched the footer to the load-fail text.
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestInfoListdata(MinTm);
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);// 加载更多文字提示
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);// 加载更多进度条
	}

	/***
	 * 方法名: requestInfoListdata</br> 描述: 请求信息列表</br>
	 */
	private void requestInfoListdata(String Tm) {
		// Ties the FoundListParse result to dataload and routes failures to the footer and the
		// reload view.
		RequestObject request = new RequestObject(new FoundListParse()) {
			@Override
			public void sucess(ResultData result) {
				// 数据加载
				dataload(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.v("failCode====" + failCode);
				WaitingManagerUtil.dismissWaitingView(getActivity());// 取消等待界面
				setListViewBottomStyle(false);
				// The reload view appears only when the list is empty and not in load-more mode;
				// with items already listed, the footer's fail text is the only sign of the
				// failure.
				if ((!moreSign && datalist != null) && datalist.size() == 0) {
					reload();
					return;
				}
			}
		};
		// minTm is sent as given, and pageSize as the decimal string of mPageSize, for example
		// "10".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("minTm", Tm);
		params.put("pageSize", "" + mPageSize);
		String url = "https://www.infoportal.example/service/getInformations?";
		// 发送有head属性的网络请求
		DataRequestControl.getInstance().requestData(request, "infolist", url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(getActivity(), false),
				params);
	}

	/***
	 * 方法名: getMinTm</br> 描述: 获取最小临界值</br> 返回值: String</br> 参数:
	 * List<InfoItemBean></br>
	 */
	private String getMinTm(List<InfoItemBean> infolist) {
		// Returns the updateTm of the last entry as the paging boundary. A null or empty list, or
		// a last entry without detailInfo, gives an empty string.
		String minTm = "";
		if (infolist != null && infolist.size() > 0) {
			InformationData informationdata = infolist.get(infolist.size() - 1)
					.getDetailInfo();
			if (informationdata != null) {
				minTm = informationdata.getUpdateTm();
			}

		}
		return minTm;
	}

	/***
	 * 方法名: setListViewBottomStyle</br> 描述: 设置加载更多的样式</br> 参数: boolean</br>
	 */
	private void setListViewBottomStyle(boolean status) {
		// true shows the waiting text and spinner while a page loads; false shows the load-fail
		// text with no spinner, and the footer stays clickable to retry.
		if (status) {
			// 有更多数据，加载更多样式
			txtMore.setText(R.string.waiting);
			// 显示进度条
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			// 加载失败
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/***
	 * 方法名: reload</br> 描述: 重新加载</br> 参数: 无</br>
	 */
	private void reload() {
		// Looks the reload layout up in the activity's view tree rather than in mParent.
		mReloadItem = getActivity().findViewById(R.id.reloadItemLayout);
		// 可重新加载状态
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(
				View.VISIBLE);
		// Each call replaces the click listener. A click shows the waiting view, requests with the
		// current MinTm and hides the reload layout again.
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WaitingManagerUtil.showWaitingView(getActivity());// 显示等待界面
						requestInfoListdata(MinTm);
						mReloadItem.setVisibility(View.GONE);
					}
				});
	}

	/***
	 * 方法名: requestBannerTemplate</br> 描述: 请求轮播广告</br> 参数: 无</br>
	 */
	private void requestBannerTemplate() {
		// A null result hides the banner; otherwise the banner is shown and filled from
		// getTemplateResult.
		RequestObject request = new RequestObject(new TemplateParse()) {
			@Override
			public void sucess(ResultData result) {
				TemplateBean templateBean = (TemplateBean) result;
				if (templateBean != null) {// 存在轮播图
					// 将导航图显示出来
					bannerView.setVisibility(View.VISIBLE);
					// 初始化广告轮播图数据
					bannerView.initData(templateBean.getTemplateResult());
				} else {
					bannerView.setVisibility(View.GONE);
				}
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				// Banner failures go to the shared ServiceUtil handler, not to the list footer or
				// the reload view.
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}
		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", "INFO");
		/** 设置顶部广告 **/
		DataRequestControl.getInstance().requestData(request,
				"HOME", "https://www.infoportal.example/service/template",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), paramMap);
	}

	/***
	 * 方法名: setInfoCacheData</br> 描述:将列表存为缓存数据</br>
	 */
	private void setInfoCacheData() {
		// 当获取列表数据时，先存缓存数据
		if (datalist != null) {
			// Saves the whole current datalist, not just the last page, under Info_act_Id, where
			// getCacheData reads it on the next start.
			InfoListBean infolistBean = new InfoListBean();
			infolistBean.setInfos(datalist);
			dataCacheHandler.updateCacheData(Info_act_Id, infolistBean);
		}
	}

	/***
	 * 方法名: getCacheData</br> 描述:获取缓存数据</br>
	 */
	public void getCacheData() {
		// The cache is read off the UI thread, and the result is handled on the UI thread because
		// dataload and the request touch views.
		new Thread() {
			public void run() {
				// 获取缓存数据
				final DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler
						.getCacheData(Info_act_Id);
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// Any exception in this block is only logged; if it happens before a
						// request call, no list request is sent from here.
						try {

							ResultData data = (ResultData) cacheDataInfo
									.getDataObj();
							Log.v(TAG, ".......getCacheData()");
							if (data != null) {
								// Cached items are shown first, and a network request follows in
								// both branches.
								dataload(data);// 数据加载
								String tm = cacheDataInfo.getTm();// 缓存时间
								long betweenMin = 0;// 上几分钟获取的缓存
								try {
									// The cache time is parsed as epoch milliseconds, and a parse
									// failure leaves the age at 0. Example: a tm 120000 ms before
									// now gives betweenMin 120000 and between_minute 2.
									long timesTamp = Long.parseLong(tm);
									long curtime = new Date().getTime();// 当前时间戳
									betweenMin = curtime - timesTamp;
								} catch (Exception ex) {
									Log.v(TAG,
											".......getCacheData() Exception=" + ex);
								}
								long between_minute = betweenMin / (60 * 1000);
								// dataload may have set moreSign true through setRefreshMode.
								// Clearing it makes the network page replace the cached list
								// rather than append to it.
								moreSign = false;
								requestInfoListdata(MinTm);
							} else {
								Log.e(TAG, ".......requestInfoListdata");
								// With no cached data, the page is requested with MinTm at its
								// initial value.
								requestInfoListdata(MinTm);
							}
						} catch (Exception ex) {
							Log.v(TAG, ".......getCacheData() Exception=" + ex);
						}
					}
				});
			};
		}.start();
	}

	/***
	 * 方法名: dataload</br> 描述: 加载列表</br> 参数: ResultData</br>
	 */
	private void dataload(ResultData result) {
		// 取消等待界面
		WaitingManagerUtil.dismissWaitingView(getActivity());
		// The cast expects the parser or the cache to have produced an InfoListBean.
		InfoListBean inflistbean = (InfoListBean) result;
		if (inflistbean != null) {
			List<InfoItemBean> listdata = inflistbean.getInfos();
			if (listdata != null && listdata.size() != 0) {
				// 是否从头开始加载,从头开始加载
				if (!moreSign) {
					// Fresh load: the old list is cleared, and datalist then points to the
					// response's own list, which later load-more pages extend.
					datalist.clear();
					datalist = listdata;
					// 获取页面加载状态
					setRefreshMode(mPageSize, listdata.size());
					adapter.setDatalist(datalist);
					adapter.notifyDataSetChanged();
				} else {
					// Load-more: the page is appended. Example: 10 held plus a full page of 10
					// gives 20 items and keeps the footer visible.
					datalist.addAll(listdata);
					// 获取页面加载状态
					setRefreshMode(mPageSize, listdata.size());
					adapter.setDatalist(datalist);
					adapter.notifyDataSetChanged();
				}
				// Runs after both branches, so the cache always holds the list as currently shown.
				setInfoCacheData(); // 设置列表缓存数据
			} else {
				// An empty or missing page hides the footer but leaves datalist, moreSign and the
				// cache as they were. This happens, for example, when the previous full page of 10
				// was the last one.
				moreView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 
	 * 方法名: setRefreshMode</br> 描述: 设置刷新模式</br> 参数: int pageSize, int
	 * listSize</br>
	 */
	private void setRefreshMode(int pageSize, int listSize) {
		// 小于加载框需加载的条数，则不能加载了
		if (listSize < pageSize) {
			// Example with page size 10: a page of 7 hides the footer and clears moreSign, while a
			// page of 10 shows the footer and sets moreSign, so reaching the end loads again.
			moreView.setVisibility(View.GONE);
			moreSign = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			moreSign = true;
		}
	}
}
