/*
 * Shows the user's messages as a paged list, ten rows per page, with pull-to-refresh and
 * load-more. loadData posts to a URL built from mPage, the page size and the user id.
 * RequestMessage forwards the outcome to mHandler as message 200 carrying the new list, or 250
 * carrying the failure text. mHandler reads loadDataType to decide whether to replace or extend
 * mDataList, toggles the load-more footer, and shows either the list or the no-result text.
 * Refresh resets mPage to 1; load-more advances it before the request and steps it back when the
 * request fails or returns nothing.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowMessageAdapter;
import com.sf.sfshare.bean.CommListResultData;
import com.sf.sfshare.bean.MessageBean;
import com.sf.sfshare.parse.ParseMessage;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能描述：消息列表.<br/>
 */
public class MessageActivity extends BaseActivity {
	private int mPage;
	private String mTitle;
	private final int PAGE_COUNT=10;//每页的条数
	private ShowMessageAdapter messageAdapter;	
	private ArrayList<MessageBean> mDataList;
	
	private CustomListView mListView;
	private TextView mNoDataView;
	
	/**
	 * Shared by the listeners that set it and the handler that reads it, so the handler knows
	 * whether to replace or append and which list indicator to complete.
	 */
	private int loadDataType = LOAD_TYPE_NOMAL;		//0：第一次加载数据，2：下拉刷新，3：加载更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.message_layout);
		
		initData();	
		initViews();
		loadData();
	}
	
		
	@Override
	protected void onResume() {
		// Redraws the rows from the adapter's current data each time the screen comes back to the
		// foreground.
		if (messageAdapter!=null) {
			messageAdapter.notifyDataSetChanged();//视图刷新
		}
		super.onResume();
	}


	private void initData(){	
		this.mPage = 1;
		this.mTitle = getString(R.string.userMessage);				
	}
		
	
	private void initViews() {
		initTitle();
		
		mNoDataView = (TextView) this.findViewById(R.id.noResult_tv);
		mListView = (CustomListView) findViewById(R.id.showData_lv);
		
		mListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				loadDataType = LOAD_TYPE_REFRESH;
				loadData();
			}
		});
		
		mListView.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// mPage is advanced before the request so that getUrl asks for the next page; both
				// failure paths undo it.
				loadDataType = LOAD_TYPE_LOAD;
				mPage ++;
				loadData();
			}
		});
	
		// mHandler already exists here because field initializers run before onCreate; mDataList
		// stays null until the first reply arrives.
		messageAdapter = new ShowMessageAdapter(this, mDataList, ServiceUtil.getUserId(this), mHandler);
		mListView.setAdapter(messageAdapter);	
	}
	
	
	private void initTitle() {
		Button leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.right3_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),HomeActivity.class));
				finish();
			}
		});
		
		TextView titleTextView = (TextView)findViewById(R.id.title_tv);
		if (mTitle != null) {
			titleTextView.setText(mTitle);
		}
	}
	
	
	/**
	 * For page 2 and user id 42, the path gains "/2/10/42".
	 */
	private String getUrl(){
		StringBuffer urlBuffer=new StringBuffer("https://www.sharehost.example/service/messages");
		urlBuffer.append("/"+mPage);			//第几页
		urlBuffer.append("/"+this.PAGE_COUNT);	//每页条数
		urlBuffer.append("/"+ServiceUtil.getUserId(this));	//用户id
		return urlBuffer.toString();
	}

	
	private HashMap<String, String> getParams_2(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("ticket", ServiceUtil.getTicket(this));		
		return params;
	}
	
	
	private void loadData(){		
		DataRequestControl.getInstance().requestData(new RequestMessage(new ParseMessage<MessageBean>(MessageBean.class))
				, "loadMessages", getUrl(), DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this,false), getParams_2());
	}
	
	
	class RequestMessage extends RequestObject{
		public RequestMessage(BaseParse dataparse) {
			super(dataparse);
		}
		
		@Override
		public void sucess(ResultData result) {		
			CommListResultData<MessageBean> commListData = (CommListResultData<MessageBean>) result;
			ArrayList<MessageBean> newMessageList = commListData.getDataList();
			
			// Hands the list to mHandler, so list and view changes happen on the thread that
			// created the handler rather than inside this callback.
			Message message = mHandler.obtainMessage(200);
			message.obj = newMessageList;
			message.sendToTarget();
			
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Undoes the advance made by the load-more listener, so the next load-more asks for
			// the same page again.
			if(loadDataType==LOAD_TYPE_LOAD){
				mPage --;
			}
			Log.v("txl", "MessageActivity ... Fail() failInfo="+failCode+"--"+failInfo);
			ServiceUtil.doFail(failCode,failInfo,getApplicationContext());
			
			Message message = mHandler.obtainMessage(250);
			message.obj = failInfo;
			message.sendToTarget();
		}		
	}
	
	
	
	@SuppressWarnings("static-access")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
		//关闭等待页面
		WaitingManagerUtil.dismissWaitingView(MessageActivity.this);
					
		switch (msg.what) {
		//200成功		
		case 200:
			switch(loadDataType){
				case LOAD_TYPE_NOMAL:
				case LOAD_TYPE_REFRESH:
					mDataList = (ArrayList<MessageBean>) msg.obj;
					if(mDataList==null){//为了防止出现mDataList为null，列表数据无法刷新
						mDataList = new ArrayList<MessageBean>();
					}
					mListView.onRefreshComplete();
					// A full page of 10 keeps the load-more footer visible; 7 rows mean the last
					// page was reached, so the footer is hidden.
					if(mDataList.size()<PAGE_COUNT){
						mListView.setLoadViewVisibility(View.GONE);
					}else{
						mListView.setLoadViewVisibility(View.VISIBLE);
					}
					break;
				case LOAD_TYPE_LOAD:
					mListView.onLoadComplete();
					ArrayList<MessageBean> tempMsgList = (ArrayList<MessageBean>) msg.obj;
					// A null or empty page hides the footer and steps mPage back, for example from
					// 4 to 3, because that page held nothing; rows are appended only when the page
					// has some.
					if (tempMsgList!=null && tempMsgList.isEmpty()==false) {
						if(tempMsgList.size()<PAGE_COUNT){
							mListView.setLoadViewVisibility(View.GONE);
						}else{
							mListView.setLoadViewVisibility(View.VISIBLE);
						}
						mDataList.addAll(tempMsgList);
					}else{
						mListView.setLoadViewVisibility(View.GONE);
						mPage--; //恢复页数据
					}
					break;	
			}
			
			showData();//视图显示数据
			break;	
		
		//加载失败
		case 250:
		case 100:
		case 101:
		case 253:
			// For each failure code, only the indicator for the pending kind of load is completed.
			// Earlier rows stay, and the no-result text appears only if mDataList is empty.
			if(loadDataType==LOAD_TYPE_LOAD){
				mListView.onLoadComplete();
			}else{
				mListView.onRefreshComplete();
			}
			showNoResultHint();// 显示错误提示文字
			break;
		}

	 }
	};

	
	private void showData(){
		// The list is shown only when showNoResultHint finds rows; then the existing adapter gets
		// the new list, or an adapter is created if none exists.
		if(showNoResultHint()==false){
			//显示listview			
			if(messageAdapter==null){
				messageAdapter = new ShowMessageAdapter(this, mDataList, ServiceUtil.getUserId(this), mHandler);
				mListView.setAdapter(messageAdapter);
			}else{
				messageAdapter.changeData(mDataList);
			}			
		}		
	}
	
	
	/**
	 * 功能描述：是否显示没有结果提示文字.<br/>
	 * 返回值：显示结果提示为true<br/>
	 */
	private boolean showNoResultHint(){
		boolean retStatus = false;
		// A null or empty list swaps the list view for the no-result text, and any rows swap them
		// back.
		if (mDataList == null || mDataList.size() == 0) {
			retStatus = true;
			mNoDataView.setText(getString(R.string.noResult));
			mNoDataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else {
			mNoDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
		return retStatus;
	}
	
	
	
	
}
