/*
 * Shows one user's reputation: a header with that user's avatar, name, star rating, registration
 * time and two counts, above a pull-to-refresh list of the comments left on the user, loaded ten
 * per page. onCreate reads the user id from the launching Intent, builds the views, then posts the
 * first request; each pull from the top or bottom sets mPage and isRefresh and posts another. The
 * shared ReputationCommentListRequest callback fills the header from every response and either
 * replaces or extends mReputationCommentBeanList before handing it to the adapter.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ReputationCommentListAdapter;
import com.sf.sfshare.bean.ReputationCommentBean;
import com.sf.sfshare.bean.ReputationCommentListData;
import com.sf.sfshare.bean.ReputationCommentUserBean;
import com.sf.sfshare.parse.ReputionCommentListParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信誉值评论列表
 */
public class ReputationCommentListActivity extends BaseActivity implements View.OnClickListener {

	public static final String CURRENT_USER_ID = "current_user_id";

	private View mHeaderView;

	private Button Bt_back;

	private TextView tv_title;

	private PullToRefreshListView prlv_reputation_list;

	private ImageView iv_user_icon;

	private RatingBar rbar_star;

	private TextView tv_new_user;

	private TextView tv_user_name;
	private TextView tv_register_time;
	private TextView tv_relative_share_num;
	private TextView tv_bad_review_num;
	/**
	 * 当前用户id
	 */
	private String mCurrentUserId = "";
	/**
	 *  评论列表
	 */
	private ArrayList<ReputationCommentBean> mReputationCommentBeanList = new ArrayList<ReputationCommentBean>();
	
	/**
	 * 评价列表所返回的列表数据实体类
	 */
	private ReputationCommentListData mReputationCommentListData = null;

	/**
	 * One-based page number sent as sPage; it must be set before doGetReputationCommentListRequest
	 * runs, because the parameters are built from its value at that moment.
	 */
	private int mPage = 1;

	private ReputationCommentListAdapter reputationCommentListAdapter;

	/**
	 * The callback reads this when the response arrives, not when the request was made: true
	 * replaces the held list with the returned page, false appends to it.
	 */
	private boolean isRefresh = true;
	
	/**
	 * Any message closes the pull indicator 20 ms later; the timing is not tied to the request
	 * callback.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			postDelayed(new Runnable() {
				public void run() {
					doOnRefreshComplete();
				}
			}, 20);
		};
	};

	private Handler mFunctionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * With a page size of 10, a page of 7 rows allows only pull-from-start, since no later page is
	 * expected; a full page of 10 also enables pull-from-end for loading the next one.
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize) {
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	private void doOnRefreshComplete() {
		prlv_reputation_list.onRefreshComplete();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reputation_comment_list);
		
		// The waiting view shown here is dismissed in both sucess and Fail of the request
		// callback.
		WaitingManagerUtil.showWaitingView(this);//显示ProgressBar

		// Must run before the first request, since the userId parameter comes from mCurrentUserId.
		initData();
		initViews();
		doGetReputationCommentListRequest();
	}

	/**
	 * 初始化所有数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// When the extra is absent, getStringExtra returns null, which replaces the "" default and
		// is sent as userId.
		mCurrentUserId = intent.getStringExtra(CURRENT_USER_ID);
	}

	/**
	 * 初始化所有View
	 */
	private void initViews() {
		Bt_back = (Button) findViewById(R.id.left_btn);
		isNeedBack = true;
		Bt_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("评价列表");

		prlv_reputation_list = (PullToRefreshListView) findViewById(R.id.prlv_reputation_list);
		reputationCommentListAdapter = new ReputationCommentListAdapter(this, mFunctionHandler);
		// The header is attached before setAdapter, which ListView requires on older Android
		// releases.
		initReputationCommentListHeader();
		prlv_reputation_list.setAdapter(reputationCommentListAdapter);
		setOnRefreshListener();
	}

	private void setOnRefreshListener() {
		prlv_reputation_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulling from the top starts over at page 1 and replaces the rows;
						// pulling from the bottom asks for the next page and appends.
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START:
							mPage = 1;
							isRefresh = true;
							doGetReputationCommentListRequest();
							// Posted right after the request is issued, so the indicator closes
							// even if no callback arrives.
							mHandler.sendMessage(mHandler.obtainMessage());
							break;
						case PULL_FROM_END:
							mPage++;
							isRefresh = false;
							doGetReputationCommentListRequest();
							mHandler.sendMessage(mHandler.obtainMessage());
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 初始化信誉值评价列表的顶部 Header
	 */
	private void initReputationCommentListHeader() {
		mHeaderView = LayoutInflater.from(this).inflate(
				R.layout.header_reputation_comment_list, null);
		prlv_reputation_list.getRefreshableView().addHeaderView(mHeaderView);

		iv_user_icon = (ImageView) mHeaderView.findViewById(R.id.iv_user_icon);

		rbar_star = (RatingBar) mHeaderView.findViewById(R.id.rbar_star);

		tv_new_user = (TextView) mHeaderView.findViewById(R.id.tv_new_user);

		tv_user_name = (TextView) mHeaderView.findViewById(R.id.tv_user_name);
		tv_register_time = (TextView) mHeaderView
				.findViewById(R.id.tv_register_time);
		tv_relative_share_num = (TextView) mHeaderView
				.findViewById(R.id.tv_relative_share_num);
		tv_bad_review_num = (TextView) mHeaderView
				.findViewById(R.id.tv_bad_review_num);

	}

	/**
	 * 显示信誉值评价列表实体
	 */
	private void showReputationCommentListHeader() {
		// Refilled from every response, including later pages, so it always reflects the latest
		// data.
		if (mReputationCommentListData != null) {
			ReputationCommentUserBean reputationCommentUserBean =  mReputationCommentListData.getCurrentUserInfo();
			if(reputationCommentUserBean != null){
				String icon = reputationCommentUserBean.getImg();
				if(icon == null || "".equals(icon.trim())){
					iv_user_icon.setImageResource(R.drawable.avatar1);
				}else{
					ServiceUtil.loadUserIconRound(icon, iv_user_icon);
				}
				tv_user_name.setText(reputationCommentUserBean.getNickName());
				rbar_star.setRating((float) reputationCommentUserBean.getStars());
				// A rating of zero or less marks the user as new instead of showing only empty
				// stars.
				if(reputationCommentUserBean.getStars() <= 0.0){
					tv_new_user.setVisibility(View.VISIBLE);
				}else{
					tv_new_user.setVisibility(View.GONE);
				}
			}
			tv_register_time.setText(ServiceUtil.parseSimpleDateShowFormat(mReputationCommentListData.getRegisterTm()));
			tv_relative_share_num.setText(mReputationCommentListData.getParticipateNum()+"");
			tv_bad_review_num.setText(mReputationCommentListData.getLowStarTimes()+"");
		}
	}

	/**
	 * 信誉值评价列表请求回调
	 */
	private class ReputationCommentListRequest extends RequestObject {

		public ReputationCommentListRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(ReputationCommentListActivity.this);//隐藏ProgressBar

			ReputationCommentListData reputationCommentListData = (ReputationCommentListData) result;
			if (reputationCommentListData != null) {
				mReputationCommentListData = reputationCommentListData;
				showReputationCommentListHeader();
				ArrayList<ReputationCommentBean> tempReputationCommentBeanList = reputationCommentListData.getReputationCommentBeanList();
				// An empty or null page leaves the held rows and the refresh mode as they were,
				// though the adapter is still notified below.
				if (tempReputationCommentBeanList != null && tempReputationCommentBeanList.size() > 0) {
					if (isRefresh) {
						// After a refresh the returned list object itself becomes the held list,
						// and later pages are added into it.
						mReputationCommentBeanList = tempReputationCommentBeanList;
					} else {
						mReputationCommentBeanList.addAll(tempReputationCommentBeanList);
					}
					// Example: page 1 returns 10 rows and the mode becomes BOTH; page 2 returns 4,
					// giving 14 rows, and the mode becomes pull-from-start only.
					setRefreshMode(prlv_reputation_list, 10,tempReputationCommentBeanList.size());
				}

				// The adapter keeps this same list reference, so rows added by a later addAll
				// appear once it is notified again.
				reputationCommentListAdapter.setData(mReputationCommentBeanList);
			}

		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(ReputationCommentListActivity.this);
			// On failure the page counter steps back to the last page already shown, so the next
			// pull-up asks for the same page again. It never drops below 1.
			mPage = Math.max(1, (mReputationCommentBeanList.size() + 9) / 10);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());

		}

	}

	/**
	 * 信誉值评价列表请求
	 */
	private void doGetReputationCommentListRequest() {
		// Posts the form parameters below with the request headers; the parse object turns the
		// response into the ReputationCommentListData received by sucess.
		DataRequestControl.getInstance().requestData(
				new ReputationCommentListRequest(new ReputionCommentListParse()),
				"", "https://www.share-service.example/service/starDetails",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getReputationCommentListRequestParams());
	}

	/**
	 * 信誉值评价列表请求参数
	 */
	private HashMap<String, String> getReputationCommentListRequestParams() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("userId",mCurrentUserId);
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("sPage", mPage + "");
		// Must stay equal to the 10 used in setRefreshMode and in the arithmetic in Fail.
		params.put("pageSize", "10");
		return params;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Only the back button in the title bar is registered with this listener.
			onBackPressed();
			break;
		}
	}
}
