/*
 * Lists praise and comment messages, first fetched by the message ids passed in the starting
 * intent. Each request shows or refreshes the list through GetCommunityMessageRequest. Pulling
 * from the end asks for an older page, using the createTm of the last praise row and the last
 * comment row as separate cursors, and appends the result. Pulling from the start goes back to the
 * by-id query and replaces the list. isById and isOrderById switch the request parameters and the
 * merge mode together, and setRefreshMode turns off pulling once a page comes back short.
 */
package com.sf.sfshare.community.activity;

import android.content.Intent;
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
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.bean.ShareCircleNewBean;
import com.sf.sfshare.bean.ShareCircleNewInfo;
import com.sf.sfshare.community.adapter.CommunityMessageAdapter;
import com.sf.sfshare.parse.ShareCircleNewParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息列表(赞、评论)
 */
public class CommunityMessageActivity extends BaseActivity implements
		View.OnClickListener
{
	/**
	 * Used both as intent extra keys and as request parameter names.
	 */
	public static final String PRAISE_IDS = "praiseIds";
	public static final String COMMENT_IDS = "commentIds";

	private ArrayList<ShareCircleNewInfo> mShareCircleNewInfoList = new ArrayList<ShareCircleNewInfo>();
	private CommunityMessageAdapter communityMessageAdapter;

	private String mPraiseIds = "";
	private String mCommentIds = "";
	// 是否按消息id获取消息列表
	private int isById = 1;
	/**
	 * true means the first load: send the ids, replace the list and leave the pull mode alone.
	 * false means a paged load: send the time cursors, append, and update the pull mode.
	 */
	private boolean isOrderById = true;
	/**
	 * Separate cursors for praise rows (pMinTm) and comment rows (cMinTm), filled from the list
	 * before each paged request.
	 */
	private String pMinTm = "";
	private String cMinTm = "";

	private Button bt_back;
	private TextView tv_title;
	private PullToRefreshListView prlv_community_message_list;

	/**
	 * Compared with get_type to tell praise rows from comment rows when cursors are computed.
	 */
	private String PRAISE_TYPE = "SSPRAISE";
	private String COMMENT_TYPE = "SSCOMMENT";

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Ends the refresh indicator 20 ms after the request is sent, not when the response
			// arrives.
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					doOnRefreshComplete();
				}
			}, 20);
		};
	};

	/**
	 * Handed to the adapter; messages sent to it are not acted on here.
	 */
	private Handler mFunctionHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};
	
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize)
	{
		// Example with pageSize 10: 6 rows returned disables pulling; 10 rows keeps PULL_FROM_END.
		if (listSize < pageSize)
		{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else
		{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 设置可以上拉
		}
	}

	private void doOnRefreshComplete()
	{
		prlv_community_message_list.onRefreshComplete();// 更新pull list
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_message_list);
		// Dismissed in both the success and failure callbacks of GetCommunityMessageRequest.
		WaitingManagerUtil.showWaitingView(this);

		// initData must run first because the first request sends the ids. initViews must also run
		// before the request because the success callback uses the adapter and list view.
		initData();
		initViews();

		doGetCommunityMessageRequest();
	}

	private void initData()
	{
		Intent intent = getIntent();
		// getStringExtra gives null when the extra is absent, and that null is put into the
		// parameter map.
		mPraiseIds = intent.getStringExtra(PRAISE_IDS);
		mCommentIds = intent.getStringExtra(COMMENT_IDS);
	}

	private void initViews()
	{
		isNeedBack = true;
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("消息列表");

		prlv_community_message_list = (PullToRefreshListView) findViewById(R.id.prlv_community_message_list);
		communityMessageAdapter = new CommunityMessageAdapter(this,
				mFunctionHandler);
		prlv_community_message_list.setAdapter(communityMessageAdapter);

		// 设置可以上拉
		prlv_community_message_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		setOnRefreshListener();
	}

	private void setOnRefreshListener()
	{
		// 下拉刷新和上拉加载
		prlv_community_message_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
				{
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView)
					{
						// 判断Pull Down还是Pull Up
						switch (refreshView.getCurrentMode())
						{
						case PULL_FROM_START:
							/********************** 下拉 ***********************/
							pMinTm = "";
							cMinTm = "";
							isById = 1;
							isOrderById = true;
							doGetCommunityMessageRequest();
							mHandler.sendMessage(mHandler.obtainMessage());

							break;
						case PULL_FROM_END:
							/********************** 上拉 ***********************/
							pMinTm = getPraiseMinTm();
							cMinTm = getCommentMinTm();
							isById = 0;
							isOrderById = false;
							doGetCommunityMessageRequest();
							mHandler.sendMessage(mHandler.obtainMessage());
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Walks the list from the end and returns the createTm of the last praise row, or "" if there
	 * is none. For [C1, P1, C2, P2] it returns P2's time; getCommentMinTm gives C2's.
	 */
	private String getPraiseMinTm()
	{
		String minTm = "";
		ShareCircleNewInfo shareCircleNewInfo;
		// 列表数据源倒序遍历(第一个节点为时间上最新的消息)
		for (int i = mShareCircleNewInfoList.size() - 1; i >= 0; i--)
		{
			shareCircleNewInfo = mShareCircleNewInfoList.get(i);
			if (shareCircleNewInfo != null)
			{
				String type = shareCircleNewInfo.get_type();
				if (type != null && PRAISE_TYPE.equals(type))
				{
					minTm = shareCircleNewInfo.getCreateTm();
					break;
				}
			}
		}
		return minTm;
	}

	private String getCommentMinTm()
	{
		String minTm = "";
		ShareCircleNewInfo shareCircleNewInfo;
		// 列表数据源倒序遍历(第一个节点为时间上最新的消息)
		for (int i = mShareCircleNewInfoList.size() - 1; i >= 0; i--)
		{
			shareCircleNewInfo = mShareCircleNewInfoList.get(i);
			if (shareCircleNewInfo != null)
			{
				String type = shareCircleNewInfo.get_type();
				if (type != null && COMMENT_TYPE.equals(type))
				{
					minTm = shareCircleNewInfo.getCreateTm();
					break;
				}
			}
		}
		return minTm;
	}

	/**
	 * 获取【消息】列表
	 */
	private void doGetCommunityMessageRequest()
	{
		GetCommunityMessageRequest mGetCommunityMessageRequest = new GetCommunityMessageRequest(
				new ShareCircleNewParse());
		DataRequestControl
				.getInstance()
				.requestData(
						mGetCommunityMessageRequest,
						"doGetCommunityMessageRequest",
						"https://www.app-host.example/service/dynamicInSnapshot",
						DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(this, false),
						GetCommunityMessageRequestParams());
	}

	private HashMap<String, String> GetCommunityMessageRequestParams()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId",
				ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket",
				ServiceUtil.getTicket(getApplicationContext()));
		params.put("pageSize", "10");
		// Sent as "1" for the by-id query and "0" for paged queries.
		params.put("isById", "" + isById);
		if (isOrderById)
		{
			params.put(PRAISE_IDS, mPraiseIds);
			params.put(COMMENT_IDS, mCommentIds);
		} else
		{
			params.put("pMinTm", pMinTm);
			params.put("cMinTm", cMinTm);
		}

		return params;
	}

	/**
	 * 拉取 【消息】 列表 反馈
	 */
	private class GetCommunityMessageRequest extends RequestObject
	{
		public GetCommunityMessageRequest(BaseParse dataparse)
		{
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result)
		{
			WaitingManagerUtil.dismissWaitingView(CommunityMessageActivity.this);

			ShareCircleNewBean shareCircleNewBean = (ShareCircleNewBean) result;
			ArrayList<ShareCircleNewInfo> tempShareCircleNewInfoList = null;
			// A null bean or null list leaves the list, adapter and pull mode unchanged.
			if (shareCircleNewBean != null)
			{
				tempShareCircleNewInfoList = shareCircleNewBean
						.getmShareCircleNewInfo();
			}
			if (tempShareCircleNewInfoList != null)
			{
				if (isOrderById)
				{
					mShareCircleNewInfoList = tempShareCircleNewInfoList;
				} else
				{
					mShareCircleNewInfoList.addAll(tempShareCircleNewInfoList);
				}
				// On the first load the mode stays PULL_FROM_END even if fewer than 10 rows came
				// back.
				if (!isOrderById)
				{
					setRefreshMode(prlv_community_message_list, 10,
							tempShareCircleNewInfoList.size());
				}
				communityMessageAdapter.setData(mShareCircleNewInfoList);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo)
		{
			// A failure only hides the waiting view; the list and cursors keep their values.
			WaitingManagerUtil.dismissWaitingView(CommunityMessageActivity.this);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
