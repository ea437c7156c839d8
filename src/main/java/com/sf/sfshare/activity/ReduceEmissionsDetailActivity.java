/*
 * Shows a pull-to-refresh list of the user's emission reduction details, loaded from the server
 * page by page. Pulling from the top reloads page 1 and replaces the list, and pulling from the
 * bottom asks for the next page and appends it. Each pull also posts a message to mHandler, which
 * ends the refresh animation 10 ms later without waiting for the response. After a success, the
 * page size decides whether pulling from the bottom stays enabled; after a failure, mPage moves
 * back to the last page held in the list.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ReduceEmissionsDetailAdapter;
import com.sf.sfshare.bean.ReduceEmissionsDetailBean;
import com.sf.sfshare.bean.ReduceEmissionsDetailData;
import com.sf.sfshare.parse.ReduceEmissionsDetailParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReduceEmissionsDetailActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView prlv_reduce_emissions_detail;
	private ReduceEmissionsDetailAdapter reduceEmissionsDetailAdapter;
	/**
	 * Rows shown in the adapter; a first-page result replaces this reference with the parsed list.
	 */
	private ArrayList<ReduceEmissionsDetailBean> reduceEmissionsDetailList = new ArrayList<ReduceEmissionsDetailBean>();
	
	/**
	 * Page number sent as sPage; it counts from 1.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reduce_emissions_detail);
		initViews();
	}
	
	private void initViews()
	{
		// 初始化标题栏
		initTitleStr();
		
		prlv_reduce_emissions_detail = (PullToRefreshListView) findViewById(R.id.prlv_reduce_emissions_detail);
		// Starts with both directions enabled; setRefreshMode narrows it after each successful
		// load.
		prlv_reduce_emissions_detail.setMode(PullToRefreshBase.Mode.BOTH);
		reduceEmissionsDetailAdapter = new ReduceEmissionsDetailAdapter(this);
		prlv_reduce_emissions_detail.setAdapter(reduceEmissionsDetailAdapter);
		prlv_reduce_emissions_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// mPage changes before the request is built, because
				// getUserReduceEminssionsDetailParams reads it at that moment.
				switch(refreshView.getCurrentMode())
				{
					
					case PULL_FROM_START:
						
						mPage = 1;
						
						doGetUserReduceEminssionsDetailRequest();
						break;
					case PULL_FROM_END:
						
						// Fail steps back to the last page shown, so a failed page is requested
						// again next time.
						mPage += 1;
						
						doGetUserReduceEminssionsDetailRequest();
						break;
					case BOTH:
						break;
					default:
						break;
				}
				// Sent for every pull whatever the mode, so the spinner stops even if no request
				// was made.
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		});
		
		// The first load runs with mPage 1, and the waiting view is closed by either callback.
		WaitingManagerUtil.showWaitingView(ReduceEmissionsDetailActivity.this);
		doGetUserReduceEminssionsDetailRequest();
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.reduce_detail);
	}

	/**
	 * 根据分页数量设置刷新模式
	 * 
	 * @param lv_zanList
	 * @param mPageSize
	 * @param listSize
	 */
	private void setRefreshMode(PullToRefreshListView lv_zanList, int mPageSize, int listSize) {
		// A short page means the end of the data: 7 rows with a page size of 10 leaves only
		// pull-from-start, and 10 rows keep both directions.
		if (listSize < mPageSize) {
			lv_zanList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			lv_zanList.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The 10 ms post lets the refresh view finish its current state change before
				// onRefreshComplete is called.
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
		};
	};
	
	private void doOnRefreshComplete()
	{
		prlv_reduce_emissions_detail.onRefreshComplete();
	}
	
	private void doGetUserReduceEminssionsDetailRequest(){
		// The request's callbacks go to GetReduceEmissionsDetailRequest, which receives the parsed
		// ReduceEmissionsDetailParse result.
		DataRequestControl.getInstance().requestData(
				new GetReduceEmissionsDetailRequest(new ReduceEmissionsDetailParse()),
				"reduce_emissions_detail",
				"https://www.app-service.example/service/getCEDetailOfUser",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, false),
				getUserReduceEminssionsDetailParams());
	}

	private HashMap<String, String> getUserReduceEminssionsDetailParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		// 用户ID
		params.put("userId", ServiceUtil.getUserId(this.getApplicationContext()));
		// 用户的登录凭证
		params.put("ticket", ServiceUtil.getTicket(this.getApplicationContext()));
		// 开始页
		params.put("sPage", mPage + "");
		// 每页条数
		params.put("pageSize", mPageSize + "");
		return params;
	}
	
	/**
	 * Handles the server reply; both callbacks close the waiting view.
	 */
	class GetReduceEmissionsDetailRequest extends RequestObject{
		public GetReduceEmissionsDetailRequest(BaseParse dataparse) {
			super(dataparse);
		}
		
		public void sucess(ResultData result) {
			
			// 关闭进度条框
			WaitingManagerUtil.dismissWaitingView(ReduceEmissionsDetailActivity.this);
			
			ReduceEmissionsDetailData reduceEmissionsDetailData = null;
			ArrayList<ReduceEmissionsDetailBean> tempReduceEmissionsDetailList = null;
			
			reduceEmissionsDetailData = (ReduceEmissionsDetailData) result;
			
			if(reduceEmissionsDetailData != null){
				tempReduceEmissionsDetailList = reduceEmissionsDetailData.getReduceEmissionsDetailList();
			}
			
			if(tempReduceEmissionsDetailList != null){
				// Page 1 replaces the rows and later pages append; a null parsed list leaves the
				// rows and the refresh mode unchanged.
				if(mPage == 1){
					reduceEmissionsDetailList = tempReduceEmissionsDetailList;
				}else{
					reduceEmissionsDetailList.addAll(tempReduceEmissionsDetailList);
				}
				reduceEmissionsDetailAdapter.setData(reduceEmissionsDetailList);
				// Passes the fixed 10, which matches mPageSize, and the size of this page only,
				// not the size of the whole list.
				setRefreshMode(prlv_reduce_emissions_detail,
						10,
						tempReduceEmissionsDetailList.size());
			}
		}
		
		/**
		 * Worked example: with 25 rows shown and a page size of 10, (25 + 9) / 10 gives 3, so the
		 * next bottom pull asks for page 4 again; with no rows the result is 0, raised to 1.
		 */
		public void Fail(int failCode, final String failInfo) {
			
			// 关闭进度条框
			WaitingManagerUtil.dismissWaitingView(ReduceEmissionsDetailActivity.this);
			
			// Steps back to the last page already shown in the list, never going below page 1.
			mPage = Math.max(1, (reduceEmissionsDetailList.size() + mPageSize - 1) / mPageSize);
		}
	}
}
