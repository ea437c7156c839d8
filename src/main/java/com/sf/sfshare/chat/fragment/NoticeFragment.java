/*
 * Shows the user's "related to me" reply notices in a swipe-to-refresh list, with a footer row for
 * loading further pages. Once the activity exists, the view is built and the cached list is read
 * on a background thread. On the UI thread it is shown, and the server is asked for fresh data
 * when there is no cache or the cache is over 60 minutes old. Each request sends minTm as a paging
 * cursor: empty for the first page, or the last row's createTm for the next one. dataLoad replaces
 * or appends rows according to loadType, shows the footer only after a full page of 10, and
 * rewrites the cache with every row loaded so far.
 */
package com.sf.sfshare.chat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.NoticeCleanBean;
import com.sf.sfshare.chat.adapter.SocialNoticeAdapter;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.index.bean.RelatedBean;
import com.sf.sfshare.index.bean.RelatedData;
import com.sf.sfshare.parse.NotiRelateParse;
import com.sf.sfshare.parse.NoticeCleanParse;
import com.sf.sfshare.util.ServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NoticeFragment extends Fragment
{
	private static final String TAG = NoticeFragment.class.getName();

	private FragmentActivity mActivity;
	/** 本界面主布局 */
	private View mParent;

	private ListView lViShareNotice;
	private SocialNoticeAdapter mSocialNoticeAdapter;
	/**
	 * Rows currently shown. It is null until the first load, is replaced on refresh, and grows on
	 * load-more; this whole list is what gets cached.
	 */
	private ArrayList<RelatedData> repliesDataList;

	// 请求的SFSNS.Replies (与我相关)的最小分页值
	private String minTm = "";

	/**
	 * Cache key used both to read the list in getShareNoticeCacheData and to write it in
	 * setShareNoticeCacheData.
	 */
	private static final int Social_ShareNotice_Id = 0x1116;

	private DataCacheHandler dataCacheHandler;
	
	private SwipeRefreshLayout swipeLayout;
	
	private View moreView;

	/**
	 * ListView下拉刷新和底部加载状态的标识: TRUE:显示刷新或加载图标; FALSE:隐藏刷新或加载图标.
	 */
	private boolean refreshType = false;

	/**
	 * ListView底部的加载更多
	 */
	private TextView txtMore;
	/**
	 * ListView底部的加载更多
	 */
	private ProgressBar progressLoadMore;

	public static final int LOAD_TYPE_FRESHEN = 0;
	public static final int LOAD_TYPE_MORE = 1;
	/**
	 * Read by dataLoad: LOAD_TYPE_FRESHEN replaces repliesDataList with the returned page, and
	 * LOAD_TYPE_MORE appends to it.
	 */
	private int loadType = LOAD_TYPE_FRESHEN;

	/** 加载更多请求是否正在进行 */
	private boolean isLoadingMore = false;

	// 子线程发送的消息
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:

					break;
			}

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater
				.inflate(R.layout.social_share_notice, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// getView only returns the layout after onCreateView has run. initView must come before
		// getShareNoticeCacheData because it creates dataCacheHandler and the list that the cache
		// callback uses.
		mParent = getView();
		mActivity = getActivity();
		
		initView();
		getShareNoticeCacheData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化控件和数据
	 */
	private void initView()
	{
		dataCacheHandler = new DataCacheHandler(mActivity);

		swipeLayout = (SwipeRefreshLayout)mParent.findViewById( R.id.swipe_refresh );        
        swipeLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {

            	minTm = "";
                // 刷新消息列表
            	setLoadDataType( LOAD_TYPE_FRESHEN );
                requestNoticeData(mActivity);
                
                // The spinner is hidden after a fixed 1200 ms, whether or not the request has
                // answered by then.
                new Handler().postDelayed( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        swipeLayout.setRefreshing( false );
                    }
                }, 1200);
            }
        } );
        swipeLayout.setColorScheme( R.color.holo_red_light1, R.color.holo_red_light2,
        		R.color.holo_red_light3, R.color.holo_red_light4 );
        
		lViShareNotice = (ListView) mParent.findViewById(R.id.lViShareNotice);
		lViShareNotice.setOnScrollListener(mOnScrollListener);

		/**
		 * ListView底部添加"加载更多"组件
		 */
		initListViewBottomView();
		// Added here, before dataLoad first sets the adapter. From then on getCount includes this
		// footer row.
		lViShareNotice.addFooterView(moreView);
		

	}

	/**
	 * 初始化listview底部的组件
	 */
	private void initListViewBottomView()
	{
		moreView = LayoutInflater.from(mActivity).inflate(
				R.layout.social_share_circle_bottom, null);
		// Stays hidden until setRefreshMode sees a full page.
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadMoreData();

			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView
				.findViewById(R.id.progressLoadMore);

	}

	/**
	 * FRESHEN also clears the cursor so the server returns the first page. MORE keeps minTm for
	 * loadMoreData to set. Any other value changes nothing.
	 */
	private void setLoadDataType(int type)
	{
		if (type == LOAD_TYPE_FRESHEN)
		{
			minTm = "";
			loadType = LOAD_TYPE_FRESHEN;
		} else if (type == LOAD_TYPE_MORE)
		{
			loadType = LOAD_TYPE_MORE;
		}
	}

	/**
	 * 下拉刷新或上拉加载更多后，listview底部的显示方式
	 * 
	 * @param status
	 */
	private void setListViewBottomStyle(boolean status)
	{
		// true shows the waiting text with a spinner while a page loads; false shows the failure
		// text after a failed request.
		if (status)
		{
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else
		{
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMoreData()
	{
		// Stops the scroll listener and the footer click from sending duplicate requests. Both
		// callbacks in requestNoticeData clear the flag.
		if (isLoadingMore)
		{
			return;
		}
		setLoadDataType(LOAD_TYPE_MORE);
		setListViewBottomStyle(true);

		// With no rows there is no cursor, so no request is sent, although loadType and the footer
		// text have already changed.
		if (repliesDataList != null && repliesDataList.size() > 0)
		{
			int count = repliesDataList.size();
			RelatedData mRelatedData = repliesDataList.get(count - 1);
			// The last row's createTm becomes the minTm sent with the next request.
			minTm = mRelatedData.getCreateTm();
			isLoadingMore = true;

			// 通知服务器请求数据
			requestNoticeData(mActivity);
		}
	}

	/**
	 * 设置更多/加载更多组件是否可用
	 * 
	 * @param pageSize
	 * @param listSize
	 */
	private void setRefreshMode(int pageSize, int listSize)
	{
		// Uses the size of the page just returned. With pageSize 10, a page of 7 hides the footer
		// and disables scroll-triggered loading; a page of 10 shows "load more".
		if (listSize < pageSize)
		{
			moreView.setVisibility(View.GONE);
			refreshType = false;
		} else
		{
			moreView.setVisibility(View.VISIBLE);
			refreshType = true;
			txtMore.setText(R.string.load_more);
			progressLoadMore.setVisibility(View.GONE);
		}
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			switch (scrollState)
			{
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Because of the footer, getCount is rows plus one. With 10 rows the count is
					// 11, so stopping with position 10 visible loads more, but only while
					// refreshType is true.
					if (lViShareNotice.getLastVisiblePosition() == (lViShareNotice
							.getCount() - 1)
							&& refreshType)
					{
						loadMoreData();
					}
					break;

				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;

				default:
					break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount)
		{
		}
	};

	/**
	 * 手动刷新效果
	 */
	public void requestDataEffect()
	{
		// lViShareNotice is only set in initView. Before onActivityCreated this public call does
		// nothing.
		if ( lViShareNotice != null )
		{
			swipeLayout.setRefreshing( true );
			setLoadDataType( LOAD_TYPE_FRESHEN );
			requestNoticeData(mActivity);
			
			new Handler().postDelayed( new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                swipeLayout.setRefreshing( false );
	            }
	        }, 1200);
		}
		
		
	}

	/**
	 * Description : 请求通知数据请求
	 * 
	 * @param con
	 */
	private void requestNoticeData(final Context con)
	{

		RequestObject request = new RequestObject(new NotiRelateParse())
		{

			@Override
			public void sucess(ResultData result)
			{
				Log.v(TAG, ".......requestFriendListData() result=" + result);
				// Cleared before dataLoad so a later load-more is not blocked, even if dataLoad
				// throws.
				isLoadingMore = false;

				dataLoad(result);

			}

			@Override
			public void Fail(int failCode, String failInfo)
			{

				ServiceUtil.doFail(failCode, failInfo, mActivity);
				isLoadingMore = false;
				// The footer shows the failure text on any failed request, including a refresh.
				setListViewBottomStyle(false);
			}

		};

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("ticket", ServiceUtil.getTicket(con));
		paramMap.put("userId", ServiceUtil.getUserId(con));
		// Must match the pageSize of 10 passed to setRefreshMode, or the footer would be shown or
		// hidden wrongly.
		paramMap.put("pageSize", String.valueOf(10));
		paramMap.put("minTm", minTm);
		paramMap.put("isFilter", "false");

		DataRequestControl.getInstance().requestData(request, "getNotice",
				"https://www.app-host.example/service/replies",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(con, false), paramMap);
	}

	/**
	 * Description : 与我相关数据加载
	 * 
	 * @param result
	 */
	private void dataLoad(ResultData result)
	{
		try
		{
			// Called both with network results and with cached objects; both are expected to be a
			// RelatedBean.
			RelatedBean mRelatedBean = ((RelatedBean) result);
			ArrayList<RelatedData> dataList = mRelatedBean.getReplies();

			if (loadType == LOAD_TYPE_FRESHEN)
			{
				repliesDataList = dataList;
			} else
			{
				// Only reached through loadMoreData, which sends a request only when
				// repliesDataList already has rows, so the list is not null here.
				repliesDataList.addAll(dataList);
			}

			// The adapter is created once, with the first list; later loads hand it the current
			// list through dataChange.
			if (mSocialNoticeAdapter == null)
			{
				mSocialNoticeAdapter = new SocialNoticeAdapter(mActivity,
						repliesDataList, mHandler);
				lViShareNotice.setAdapter(mSocialNoticeAdapter);
			} else
			{
				mSocialNoticeAdapter.dataChange(repliesDataList);
			}

			// Decides from this page alone: after appending a page of 4 to 10 rows, 4 < 10 hides
			// the footer.
			setRefreshMode(10, ((RelatedBean) result)
					.getReplies().size());

			/**
			 * 更新本地缓存数据
			 */
			setShareNoticeCacheData();

		} catch (Exception e)
		{
		}
	}

	/**
	 * 获取本地的缓存数据
	 */
	public void getShareNoticeCacheData()
	{
		// The cache is read off the UI thread. Everything that touches views or starts a request
		// runs back on the UI thread.
		new Thread()
		{

			@Override
			public void run()
			{
				final DataCacheHandler.CacheDataInfo cacheDataInfo = dataCacheHandler
						.getCacheData(Social_ShareNotice_Id);
				mActivity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							ResultData data = (ResultData) cacheDataInfo
									.getDataObj();
							if (data != null)
							{
								// loadType is still its default of FRESHEN, so cached rows replace
								// the list.
								dataLoad(data);

								long time = 0;
								try
								{
									String tm = cacheDataInfo.getTm();
									long timeV = Long.parseLong(tm);
									// If tm cannot be parsed, time stays 0 and no request is made.
									time = new Date().getTime() - timeV;
								} catch (Exception ex)
								{
									Log.v(TAG,
											".......getCacheData() Exception="
													+ ex);
								}

								// 缓存超过60分钟则重新请求
								if ((time / (1000 * 60)) > 60)
								{
									requestNoticeData(mActivity);
								}
							} else
							{
								requestNoticeData(mActivity);
							}
						} catch (Exception ex)
						{
							Log.v(TAG,
									".......getCacheData() Exception=" + ex);
						}
					}
				});

			}
		}.start();
	}
	
	/**
	 * Wraps every row loaded so far in a new RelatedBean under the same key, so the next start
	 * restores all pages.
	 */
	private void setShareNoticeCacheData()
	{
		if (repliesDataList != null)
		{
			RelatedBean mRelatedBean = new RelatedBean();
			mRelatedBean.setReplies(repliesDataList);
			dataCacheHandler.updateCacheData(Social_ShareNotice_Id,
					mRelatedBean);
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}	

	/**
	 * Asks the server to clear the notices, sending the current minTm as both atMeTm and
	 * relatedTm. On success it empties the list and adapter in place and toasts the server's
	 * message. The cache is not rewritten here.
	 */
	public void cleanlist()
	{
		RequestObject request = new RequestObject(new NoticeCleanParse())
		{
			@Override
			public void sucess(ResultData result)
			{
				NoticeCleanBean noticeCleanBean = (NoticeCleanBean) result;
				repliesDataList.clear();
				mSocialNoticeAdapter.dataChange(repliesDataList);
				CommUtil.showAnimationToast(mActivity, noticeCleanBean.getMsg());
			}

			@Override
			public void Fail(int failCode, String failInfo)
			{
				ServiceUtil.doFail(failCode, failInfo, mActivity);
			}

		};
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", ServiceUtil.getUserId(mActivity));
		paramMap.put("ticket", ServiceUtil.getTicket(mActivity));
		
		paramMap.put("atMeTm",
				minTm);
		
		paramMap.put("relatedTm", minTm);

		DataRequestControl.getInstance().requestData(request, "HOME",
				"https://www.app-host.example/service/cleanUp",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(mActivity, false), paramMap);
	}
	
	/**
	 * Returns the live list, which is null before the first load.
	 */
	public ArrayList<RelatedData> getRepliesDataList()
	{
		return repliesDataList;
	}
}
