/*
 * Lists the applicants of an auction whose remaining time has run out, embedded as page 1 of
 * AuctionDetailMainActivity. onCreate reads the goods extras, initview builds the list with a
 * header, a load-more footer, swipe refresh and scroll paging, and initData issues the first
 * request. Every fetch goes through doGetAuctionlistdata; updateUI either replaces or appends
 * rows, depending on moreSign, which setRefreshMode recomputes from each response's size. When the
 * viewer is the owner, the adapter's send callback opens EditInfoActivity prefilled with that
 * applicant's details, and RESULT_OK there broadcasts the action that closes the host screen.
 */
package com.sf.sfshare.auctionshare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.EditInfoActivity;
import com.sf.sfshare.auctionshare.adapter.AuctionReqCompleteAdapter;
import com.sf.sfshare.auctionshare.bean.ApplyBean;
import com.sf.sfshare.auctionshare.bean.AuctionBean;
import com.sf.sfshare.auctionshare.bean.AuctionDetailAddress;
import com.sf.sfshare.auctionshare.bean.AuctionUserInfo;
import com.sf.sfshare.auctionshare.bean.AuctionapplyInfo;
import com.sf.sfshare.auctionshare.parse.AuctionReqListParse;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AuctionReqCompleteListActivity extends Activity implements View.OnClickListener,AuctionReqCompleteAdapter.OnSendListener,SwipeRefreshLayout.OnRefreshListener{
	
	private Context context ;
	
	private Button left_btn;
	
	public static final String SHARE_STATE = "SHARE_STATE";
	
	private ArrayList<ApplyBean> appliesDataList = new ArrayList<ApplyBean>();
	
	/**
	 * Sent as pageSize and compared with each response's size to decide whether another page
	 * exists.
	 */
	private int mPageSize = 10;//下载页长

	/**
	 * 1-based page sent as sPage. Scrolling to the bottom adds 1, refresh resets it to 1, and a
	 * failed later page subtracts 1 so the next scroll asks for the same page again.
	 */
	private int mPage = 1;//下载页码
	
	private AuctionReqCompleteAdapter adapter;
	
	/**
	 * True when the last response filled a whole page. It also switches updateUI between replacing
	 * the list (false) and appending to it (true).
	 */
	private boolean moreSign;
	
	private TextView titleView;
	
	//分享到双方姓名地址等敏感信息所需变量
	private int mGoodsId;							//商品ID
	private String mGoodsName;						//商品标题
	private boolean mIsMyself;
	private static final int SHARE_SURE_REQUEST_CODE = 1001;		//分享到他人基本信息修改页面请求码
	public static final String TAG_WHOPLAY = "<whoPlay>";
	
	private SwipeRefreshLayout swipeLayout;
	
	private ListView requestListView;
	
	private View headview;
	
	private TextView tv_expectedBean;
	
	private int reqstate;
	
	private String goodsimgUrl;
	
	private View mReloadItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auctionrequestlist);
		context =this;
		mGoodsId = getIntent().getIntExtra("goodsId", -1);
		mGoodsName = getIntent().getStringExtra("goodsName");
		mIsMyself = getIntent().getBooleanExtra("isMyself", false);
		reqstate = getIntent().getIntExtra(SHARE_STATE, -1);
		goodsimgUrl = getIntent().getStringExtra("goodsImg");
		initview();
		initData();
	}
	
	
	private void initview(){
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.title_tv);

		titleView.setText("参与竞拍者");
		
		WaitingManagerUtil.showWaitingView(this);
		
		headview = LayoutInflater.from(context).inflate(R.layout.auctionlist_topview, null);
		tv_expectedBean = (TextView)headview.findViewById(R.id.tv_expectedBean);
		requestListView = (ListView) findViewById(R.id.requestListView);
		requestListView.setVerticalScrollBarEnabled(false);
		requestListView.addHeaderView(headview);
		initListViewFooterView();
		requestListView.addFooterView(moreView);
		requestListView.setFooterDividersEnabled(false);
		
		// Hides the footer and clears moreSign before any data arrives, so the first response
		// replaces the list.
		setRefreshMode(mPageSize,0);
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Starts disabled; onScroll enables it only while the first row is visible, so
		// pull-to-refresh does not compete with scrolling back up.
		swipeLayout.setEnabled(false);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.holo_red_light1, R.color.holo_red_light2,
				R.color.holo_red_light3, R.color.holo_red_light4);
		
		requestListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Throttles load-more to at most one request per 2000 ms, even if idle events repeat
			// at the bottom.
			boolean sign = true;

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (requestListView.getLastVisiblePosition() == (requestListView.getCount() - 1) && moreSign) {
						if (sign) {
							sign = false;
							mPage += 1;
							doGetAuctionlistdata();
							setListViewBottomStyle(true);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									sign = true;
								}
							}, 2000);
						}

					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					swipeLayout.setEnabled(true);
				} else {
					swipeLayout.setEnabled(false);
				}
			}
		});
	}
	
	private void initData(){
		// The request is issued before the adapter exists, and the adapter is bound to the same
		// appliesDataList instance.
		doGetAuctionlistdata();
		adapter = new AuctionReqCompleteAdapter(context, appliesDataList);
		adapter.setOnSendListener(this);
		adapter.setmIsMyself(mIsMyself);
		adapter.setReqstate(reqstate);
		requestListView.setAdapter(adapter);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
				setListViewBottomStyle(true);
				// Resetting to page 1 and clearing moreSign makes updateUI treat the response as a
				// first page and replace appliesDataList.
				mPage = 1;
				doGetAuctionlistdata();
				moreSign=false;
			}
		}, 500);
	}
	
	/**
	 * 获取竞拍列表
	 */
	protected void doGetAuctionlistdata() {
		RequestObject relationRequest = new RequestObject(new AuctionReqListParse()) {

			@Override
			public void sucess(ResultData result) {
				updateUI(result);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingManagerUtil.dismissWaitingView(AuctionReqCompleteListActivity.this);
				setListViewBottomStyle(false);
				// For a first page with nothing shown, the reload panel appears. For a failed
				// load-more the page counter is rolled back, e.g. a failed page 3 leaves mPage at
				// 2.
				if(!moreSign){
					if(appliesDataList!=null&&appliesDataList.size()==0){
						reload();
					}
				}else if(mPage > 1){
					mPage -= 1;
				}
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		// The goods id defaults to -1 when the intent has no goodsId.
		params.put("id", mGoodsId+"");
		params.put("sPage", mPage+"");
		params.put("pageSize", mPageSize+"");
		DataRequestControl.getInstance().requestData(relationRequest, "Auctionlist",
				"https://www.auction-service.example/service/auctionApplies", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}
	
	private void updateUI(ResultData result) {
		WaitingManagerUtil.dismissWaitingView(this);
		// This relies on AuctionReqListParse producing an AuctionBean; any other result type
		// throws a ClassCastException.
		AuctionBean auctionbean = (AuctionBean)result;
		ArrayList<ApplyBean> dataList = auctionbean.getApplies();
		if(!moreSign){
			// An empty first page hides the footer, shows the reload panel and returns before the
			// header's expected-bean text is set.
			if(dataList==null||dataList.size() == 0){
				moreView.setVisibility(View.GONE);
				reload();
				return ;
			}
			appliesDataList = dataList;
			setRefreshMode(mPageSize, dataList.size());
			adapter.setDataList(appliesDataList);
			adapter.notifyDataSetChanged();
		}else{
			// Appends to the existing list. For example, after a full first page of 10, a second
			// page of 4 gives 14 rows, and setRefreshMode(10, 4) then clears moreSign and hides
			// the footer.
			appliesDataList.addAll(dataList);
			setRefreshMode(mPageSize, dataList.size());
			adapter.setDataList(appliesDataList);
			adapter.notifyDataSetChanged();
		}
		tv_expectedBean.setText(auctionbean.getExpectedBean());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			Intent intent = new Intent();
	        // Back does not finish this embedded activity; it broadcasts requestlist_back so the
	        // host pager returns to page 0.
	        intent.setAction("com.auction.requestlist.cn");
	        intent.putExtra("requestlist_back", true);
	        sendBroadcast(intent);
			break;

	
		default:
			break;
		}
		
	}
	
	private View moreView;
	private TextView txtMore;
	private ProgressBar progressLoadMore;
	/**
	 * 初始化加载更多View
	 */
	private void initListViewFooterView() {
		moreView = LayoutInflater.from(context).inflate(R.layout.social_share_circle_bottom, null);
		moreView.setVisibility(View.GONE);
		moreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txtMore = (TextView) moreView.findViewById(R.id.txtMore);
		progressLoadMore = (ProgressBar) moreView.findViewById(R.id.progressLoadMore);
	}

	/**
	 * 加载更多样式
	 */
	private void setListViewBottomStyle(boolean flag) {
		// True shows the waiting text and spinner while a page loads; false shows the load-failed
		// text and hides the spinner.
		if (flag) {
			txtMore.setText(R.string.waiting);
			progressLoadMore.setVisibility(View.VISIBLE);
		} else {
			txtMore.setText(R.string.loadFail);
			progressLoadMore.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置刷新模式
	 */
	private void setRefreshMode(int pageSize, int listSize) {
		// A short page ends paging, e.g. 7 of 10 hides the footer and clears moreSign. Exactly 10
		// keeps the footer and lets the next scroll ask for another page.
		if (listSize < pageSize) {
			moreView.setVisibility(View.GONE);
			moreSign = false;
		} else {
			moreView.setVisibility(View.VISIBLE);
			moreSign = true;
		}
	}
	
	private void reload() {
		// Reuses the layout's reload panel. Tapping retry shows the waiting view, refetches the
		// current mPage and hides the panel.
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(
				View.VISIBLE);
		((TextView) mReloadItem.findViewById(R.id.noResult_tv))
				.setText("暂无竞拍数据");
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WaitingManagerUtil.showWaitingView(AuctionReqCompleteListActivity.this);
						doGetAuctionlistdata();
						mReloadItem.setVisibility(View.GONE);
					}
				});
	}
	
	@Override
	public void sendMsg(int itemposition) {
		// Taps from viewers who are not the owner do nothing.
		if(mIsMyself){
			goShare2TAPage(appliesDataList.get(itemposition));
		}
	}
	
	/**
	 * 跳转到基本信息修改页面
	 */
	private void goShare2TAPage(ApplyBean applybean) {
		AuctionUserInfo aucUserInfo = applybean.getUserInfo();
		AuctionapplyInfo applyinfo = applybean.getApplyInfo();
		AuctionDetailAddress detailadress = applyinfo.getDetailAddress();
		//设置信息内容
		RequestUserBean requestUserBean = new RequestUserBean();
		requestUserBean.setRecipName(aucUserInfo.getNickName());
		requestUserBean.setTel(applyinfo.getPhone());
		// Without a detailed address, only the name and phone are prefilled.
		if(detailadress!=null){
			requestUserBean.setProvinceName(detailadress.getProvinceName());
			requestUserBean.setCityName(detailadress.getCityName());
			requestUserBean.setDistrictName(detailadress.getDistrictName());
			requestUserBean.setAddress(detailadress.getAddress());
		}
		// 跳转到基本信息修改页面
		Intent intent = new Intent(getApplicationContext(), EditInfoActivity.class);
		// requestId carries the goods id and requestHelpId the applicant's apply id; auctionSend
		// and shareType 50 are passed to EditInfoActivity with the prefilled bean.
		intent.putExtra("requestId", mGoodsId);
		intent.putExtra("requestHelpId", applyinfo.getId());
		intent.putExtra("shareSureInfo", (Serializable)requestUserBean);
		intent.putExtra("shareSureInfo1", mGoodsName);
		intent.putExtra("shareSureInfo2", getShareSureMsg2(requestUserBean));
		intent.putExtra("shareType", 50);
		intent.putExtra("auctionSend", true);
		intent.putExtra("shareReason", "");
		intent.putExtra("goodsImg", goodsimgUrl);	
		startActivityForResult(intent, SHARE_SURE_REQUEST_CODE);
	}
	
	/**
	 * 合成显示查询所得信息
	 */
	private String getShareSureMsg2(RequestUserBean requestUserBean) {
		// Fills R.string.shareSureMsg2 with the recipient's name, phone, detailed address and the
		// TAG_WHOPLAY marker; a null bean yields "".
		return requestUserBean == null ? "" : getString(R.string.shareSureMsg2, requestUserBean.getRecipName2(),
				requestUserBean.getTel(true), requestUserBean.getDetailAddr(true), TAG_WHOPLAY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from this activity's own EditInfoActivity request triggers the
		// broadcast, which the host's closeReceiver uses to finish AuctionDetailMainActivity.
		if (requestCode == SHARE_SURE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				Log.i("AuctionReqCompleteListActivity>>>>>>onActivityResult");
				Intent intent = new Intent();
		        intent.setAction("com.auction.sharetohimsuccess");
		        sendBroadcast(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
