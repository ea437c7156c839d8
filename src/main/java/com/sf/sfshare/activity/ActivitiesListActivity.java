/*
 * Shows a paged list of theme activities with pull-to-refresh in both directions. Pulling from the
 * top resets the page to 1, and pulling from the bottom advances it. Either way the same request
 * is sent with the current page, and the success callback replaces or appends to the adapter's
 * list. A handler closes the refresh indicator one second after the pull, whenever the response
 * arrives. A failed load steps the page number back so the next pull asks for it again.
 */
package com.sf.sfshare.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ActivitiesListAdapter;
import com.sf.sfshare.bean.TemplateBean;
import com.sf.sfshare.parse.TemplateParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主题活动列表
 */
public class ActivitiesListActivity extends BaseActivity {

	private PullToRefreshListView prlv_activities_list;
	/**
	 * Backing list handed to the adapter. On page 1 it becomes the parsed result list itself, and
	 * later pages are appended to it.
	 */
	private ArrayList<TemplateBean.TemplateResult> activityTemplateResult = new ArrayList<TemplateBean.TemplateResult>();
	private ActivitiesListAdapter activitiesListAdapter;
	/**
	 * One-based page number sent as sPage. It is changed before each pull-triggered load and
	 * stepped back on failure.
	 */
	private int mPage = 1;
	/**
	 * Requested page size, also the threshold that decides whether loading more stays enabled.
	 */
	private int mPageSize = 10;

	/**
	 * Example: request 10 and receive 7, so only pull-from-start remains. Receive all 10 and both
	 * directions stay on, even if the next page turns out empty.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
								int requestSize, int responseSize) {
		if (responseSize < requestSize) {
			// 如果返回的小于请求的，则上拉加载关闭
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			// 否则双向刷新开启
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}

	}

	private void doOnRefreshComplete() {
		prlv_activities_list.onRefreshComplete();
	}

	/**
	 * Any message, whatever its content, schedules refresh completion one second later, so the
	 * pull indicator closes on a timer rather than when data arrives.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitise_list);
		initTitle();
		initViews();
		// The waiting view shown here is dismissed by both the success and the failure callback.
		WaitingManagerUtil.showWaitingView(this);
		loadActivitiesListData();

	}

	private void initTitle() {
		isNeedBack = false;
		View titleBarLayout = findViewById(R.id.titleBarLayout);
		titleBarLayout.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setVisibility(View.GONE);
		Button menuBtn = (Button) findViewById(R.id.left_btn);
		ServiceUtil.setTextBold(menuBtn);
		menuBtn.setBackgroundResource(R.drawable.menu_bg);
		menuBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_menu, 0,
				0, 0);
		menuBtn.setText(getString(R.string.allTheme));
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initViews() {
		prlv_activities_list = (PullToRefreshListView) findViewById(R.id.prlv_activities_list);
		activitiesListAdapter = new ActivitiesListAdapter(this);
		prlv_activities_list.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_activities_list.setAdapter(activitiesListAdapter);
		setOnRefreshListener();
	}

	private void setOnRefreshListener() {
		prlv_activities_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
					case PULL_FROM_START://下拉刷新，获取数据
						// Reset to the first page so the success callback replaces the list
						// instead of appending to it.
						mPage = 1;
						mHandler.sendMessage(mHandler.obtainMessage());
						loadActivitiesListData();
						break;
					case PULL_FROM_END://上拉加载，获取更多
						// The page is advanced before loading; if the request fails, Fail steps it
						// back.
						mPage++;
						mHandler.sendMessage(mHandler.obtainMessage());
						loadActivitiesListData();
						break;
				}

			}

		});



	}

	private void loadActivitiesListData() {
		DataRequestControl.getInstance().requestData(
				new GetActivitiesListRequest(new TemplateParse()),
				"activities_list_request",
				"https://www.portal-site.example/service/template",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getActivitiesListParams());
	}

	/**
	 * Page number and size go as strings, while type and sideBar are fixed values.
	 */
	private HashMap<String, String> getActivitiesListParams() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("pageSize", mPageSize + "");

		params.put("type", "HOME");

		params.put("sPage", mPage + "");

		params.put("sideBar", "1");

		return params;
	}

	class GetActivitiesListRequest extends RequestObject {

		public GetActivitiesListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(ActivitiesListActivity.this);
			TemplateBean templateBean = (TemplateBean) result;
			// When the bean or its list is null, nothing changes, including the refresh mode.
			ArrayList<TemplateBean.TemplateResult> templateResultList = null;
			if (templateBean != null) {
				templateResultList = templateBean.getTemplateResult();
			}
			if (templateResultList != null) {
				if (mPage == 1) {
					// The parsed list is kept by reference, so later pages are added into that
					// same list.
					activityTemplateResult = templateResultList;
				} else {
					activityTemplateResult.addAll(templateResultList);
				}
				activitiesListAdapter.setData(activityTemplateResult);
				setRefreshMode(prlv_activities_list, mPageSize, templateResultList.size());
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(ActivitiesListActivity.this);
			// Example: a failed page-3 load sets the page to 2, so the next pull-up asks for 3
			// again. A failed page-1 refresh gives 0, which is clamped back to 1.
			mPage--;
			mPage = mPage > 1 ? mPage : 1;
		}
	}
}
