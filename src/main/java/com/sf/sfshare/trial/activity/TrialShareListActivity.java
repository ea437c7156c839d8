/*
 * Shows one channel's trial shares in a pull-to-refresh grid, paged ten at a time by a
 * creation-time cursor. On start it reads the channel and section codes from the intent, fills the
 * grid from the cache saved for that channel, then asks the server for a fresh first page. Pulling
 * down clears the cursor and replaces the list, while pulling up sends the last item's creation
 * time and appends the next page. Grid taps come back through a handler that opens the share
 * detail or the login screen, and on destroy the first ten items are written back to the cache.
 */
package com.sf.sfshare.trial.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.UserLoginActivity;
import com.sf.sfshare.bean.ChannelInShareBean;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.bean.ShareInfo;
import com.sf.sfshare.controls.DataCacheHandler;
import com.sf.sfshare.parse.ChannelInShareParse;
import com.sf.sfshare.trial.adapter.TrialShareListAdaper;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: TrialShareListActivity
 * @Description:TODO(试用分享列表)
 */
public class TrialShareListActivity extends BaseActivity implements
		View.OnClickListener {
	private Button bt_back;
	private TextView tv_title;
	private PullToRefreshGridView prgv_trial_share_list;
	private TrialShareListAdaper trialShareListAdaper;
	private DataCacheHandler mCacheHandler;
	private ArrayList<ChannelShareData> mTrialShareList;
	/**
	 * True when the next response should replace mTrialShareList and false when it should be
	 * appended; the pull direction sets it before each request.
	 */
	private boolean isRefresh =true;

	private String mChannelId = "";
	/**
	 * Paging cursor sent as minTm: empty asks for the newest page, otherwise it holds the creation
	 * time of the last item already shown.
	 */
	private String mMinTm = "";
	private String mSectionCode = "";

	public final static String CHANNEL_ID = "channelId";
	public final static String SECTION_CODE = "mSectionCode";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trial_share_list);
		WaitingManagerUtil.showWaitingView(this, mHandler);
		initData();
		initViews();
		// The cache read needs mChannelId from initData and the adapter and cache handler created
		// in initViews, so it must follow both; the network request then replaces whatever the
		// cache showed.
		readCacheData();
		doGetTrialShareListRequest();
	}



	private void initData() {
		Intent intent=getIntent();
		mChannelId =intent.getStringExtra(CHANNEL_ID);
		mSectionCode= intent.getStringExtra(SECTION_CODE);
	}

	private void initViews() {
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("试用分享");
		prgv_trial_share_list = (PullToRefreshGridView) findViewById(R.id.prgv_trial_share_list);
		trialShareListAdaper = new TrialShareListAdaper(this,
				mFunctionHandler);
		prgv_trial_share_list.setAdapter(trialShareListAdaper);
		prgv_trial_share_list.setMode(PullToRefreshBase.Mode.BOTH);
		setOnRefreshListener();
		mCacheHandler= new DataCacheHandler(TrialShareListActivity.this);
	}



	private void setOnRefreshListener() {
		prgv_trial_share_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Both fields are set before the request because the parameters read
						// mMinTm when they are built and the response handler reads isRefresh when
						// the page arrives.
						switch (refreshView.getCurrentMode()) {
							case PULL_FROM_START:
								isRefresh=true;
								mMinTm="";
								doGetTrialShareListRequest();
								// The empty message makes mHandler end the refresh animation one
								// second later, whether or not the response has arrived.
								mHandler.sendMessage(mHandler.obtainMessage());
								break;
							case PULL_FROM_END:
								isRefresh=false;
								mMinTm=getMinTm();
								doGetTrialShareListRequest();
								mHandler.sendMessage(mHandler.obtainMessage());
								break;
							default:
								break;
						}

					}
				});
	}
	/**
	 * Gives the creation time of the last item in the current list as the cursor for the next
	 * page; an empty or null list, a null item or null share info all give an empty string, the
	 * same cursor a pull-down sends.
	 */
	protected String getMinTm() {
		String minTm="";
		if(mTrialShareList!=null&&mTrialShareList.size()>0){
			ChannelShareData channelShareData= mTrialShareList.get(mTrialShareList.size()-1);
			if(channelShareData!=null){
				ShareInfo shareInfo=channelShareData.getShareInfo();
				if(shareInfo!=null){
					minTm=shareInfo.getCreateTm();
				}
			}
		}
		return   minTm;
	}



	private void doOnRefreshComplete() {
		prgv_trial_share_list.onRefreshComplete();
	}

	/**
	 * A page shorter than the page size is treated as the end of the data and pull-up is turned
	 * off, so 7 results against a page size of 10 leave only PULL_FROM_START, while exactly 10
	 * keep BOTH.
	 */
	private void setRefreshMode(PullToRefreshGridView pullToRefreshGridView,
								int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void doGetTrialShareListRequest() {
		DataRequestControl.getInstance().requestData(
				new GetTrialShareListRequest(new ChannelInShareParse()),
				"getTrialShareListRequest",
				"https://www.service-host.example/service/sharesInChannel",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getTrialShareListRequestParams());
	}

	/**
	 * Receives the parsed ChannelInShareBean for one page request and merges it into
	 * mTrialShareList; failures go to the shared failure handler.
	 */
	private class GetTrialShareListRequest extends RequestObject {

		public GetTrialShareListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			ChannelInShareBean channelInShareBean = (ChannelInShareBean) result;
			 ArrayList<ChannelShareData> tempTrialShareList=null;
			if(channelInShareBean!=null){
				tempTrialShareList=channelInShareBean.getChannelShares();
			}
			if(tempTrialShareList!=null) {
				// A pull-down, or the first response when nothing was cached, replaces the list; a
				// pull-up appends to it, which also changes the list the adapter already holds.
				if(isRefresh || mTrialShareList == null){
					mTrialShareList = tempTrialShareList;
				}else{
					mTrialShareList.addAll(tempTrialShareList);
				}
				// The mode is judged by the size of this page, not the merged list, so a short
				// last page ends pull-up even after many full pages.
				setRefreshMode(prgv_trial_share_list, 10,tempTrialShareList.size());
			}
			// Runs even when the response carried no list, leaving the previous data on screen.
			trialShareListAdaper.setData(mTrialShareList);

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, TrialShareListActivity.this);
		}

	}

	private HashMap<String, String> getTrialShareListRequestParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageSize", String.valueOf(10));
		map.put("channelId", mChannelId);
		map.put("minTm",mMinTm);//最小时间
		map.put("sectionCode",mSectionCode);
		return map;
	}

	/**
	 * Ends the pull-to-refresh animation one second after any message, independent of the request
	 * result.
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

	@Override
	protected void onDestroy() {
		// Saving before super.onDestroy keeps the latest list in the cache for the next time this
		// channel is opened.
		saveCacheData();
		super.onDestroy();
	}

	/**
	 * @Description:TODO(跳转商品详情)
	 */
	private Handler mFunctionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:// 跳转商品详情
					ChannelShareData channelShareData = (ChannelShareData) msg.obj;
					if (channelShareData!=null) {
						ShareInfo shareInfo = channelShareData.getShareInfo();
						if (shareInfo != null) {
							String id = shareInfo.getId();
							// Only a logged-in user goes to the detail screen with the share id;
							// otherwise the login screen is started with request code 0.
							if (ServiceUtil.isLoaded(getApplicationContext())) {
								Intent intent = new Intent(getApplicationContext(),
										BusinessDetailActivity.class);
								intent.putExtra("shareId", id);
								startActivity(intent);
							} else {
								// 未登录跳转到登录页面
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),
										UserLoginActivity.class);
								startActivityForResult(intent, 0);
							}
						}

					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				onBackPressed();// 按返回栈返回
				break;
			default:
				break;
		}
	}

	/**
	 * @Description:TODO(读缓存)
	 */
	private void readCacheData() {
		try {
			// A null or non-numeric channel id throws here and the catch skips the cache;
			// otherwise the key is this constant plus the channel id, the same key saveCacheData
			// writes, so channel 5 reads key 268435461.
			int channelId=Integer.parseInt(mChannelId);
			int dataId=268435456 +channelId;
			DataCacheHandler.CacheDataInfo trialShareListInfo=mCacheHandler.getCacheData(dataId);
			ArrayList<ChannelShareData> temptrialShareList =  (ArrayList<ChannelShareData>) trialShareListInfo.getDataObj();
			if(temptrialShareList!=null&&temptrialShareList.size()>0){
				mTrialShareList=temptrialShareList;
				setRefreshMode(prgv_trial_share_list, 10,temptrialShareList.size());
			}
			// Called even when the cache was empty, in which case mTrialShareList may still be
			// null and the adapter shows no rows.
			trialShareListAdaper.setData(mTrialShareList);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * @Description:TODO(写入缓存)
	 */
	private void saveCacheData() {
		try {
			if (mCacheHandler != null&&mTrialShareList!=null) {
				// At most one page is kept: 25 items save the first 10, and 4 items save all 4.
				int  size =mTrialShareList.size() < 10 ?mTrialShareList.size() :10;
				ArrayList<ChannelShareData> mSaveTrialShareList =new ArrayList<ChannelShareData>();
				// subList is only a view of the live list, so its items are copied into a new list
				// before being handed to the cache.
				mSaveTrialShareList.addAll(mTrialShareList.subList(0, size));
				int channelId=Integer.parseInt(mChannelId);
				int dataId=268435456 +channelId;
				mCacheHandler.updateCacheData(dataId,mSaveTrialShareList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
