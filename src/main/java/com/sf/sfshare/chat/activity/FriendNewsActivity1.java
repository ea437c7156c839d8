/*
 * Shows a paged feed of friends' activity items in a pull-to-refresh list, and lets the user open
 * an item or toggle praise on it. One request method serves three modes chosen by CURRENT_TYPE: a
 * full reload, a refresh of newer items bounded by maxtime, and a next page bounded by mintime.
 * The success callback updates those two timestamps from the first and last items returned and
 * merges the page into friendnewsList. The adapter reports praise taps through the handler, which
 * stores the tapped position in parise_positon before doPraise builds its request from that same
 * entry. A broadcast receiver resets the mode and timestamps and reloads everything.
 */
package com.sf.sfshare.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.Log;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.DetailRequstActivity;
import com.sf.sfshare.bean.FriendNewsBean;
import com.sf.sfshare.bean.FriendNewsListData;
import com.sf.sfshare.bean.GoodsInfoBean;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.chat.adapter.FriendnewAdapter;
import com.sf.sfshare.parse.FriendNewsParse;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendNewsActivity1 extends BaseActivity {
	
	private CustomListView newslistview;
	/**
	 * Shared list backing the adapter; a full reload replaces it, while refresh and paging grow it
	 * at the front or the back.
	 */
	private ArrayList<FriendNewsBean> friendnewsList = new ArrayList<FriendNewsBean>();
	private FriendnewAdapter newsAdapter;
	private Receiver receiver = new Receiver();
	/**
	 * Mode tags. Each request is also tagged with one, so its callback knows which mode issued it.
	 */
	private static final String TYPE_ALL = "typle_all";
	private static final String TYPE_LATEST = "typle_latest";
	private static final String TYPE_NEXTPAGE = "type_nextpage";
	/**
	 * Mode of the next request. The listeners set it just before calling requestFriendNews,
	 * because getParamMap reads it at call time.
	 */
	private String CURRENT_TYPE = TYPE_ALL;
	private static final int PAGE_SIZE = 20;
	/**
	 * createTm of the newest item seen, sent as maxTm on refresh.
	 */
	private String maxtime;
	/**
	 * createTm of the oldest item seen, sent as minTm when loading the next page.
	 */
	private String mintime;
	/**
	 * Index into friendnewsList of the item whose praise was last tapped; the handler sets it, and
	 * getPraiseParams and the praise callbacks read it.
	 */
	private int parise_positon ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendnews);
		initView();
		WaitingManagerUtil.showWaitingView(this);
		// The first load runs in TYPE_ALL mode, with no time bound.
		requestFriendNews();
	}

	@Override
	protected void onDestroy() {
		// The receiver is registered in initView and has to be released here.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void initView(){
		newslistview = (CustomListView)findViewById(R.id.newslist);
		newsAdapter = new FriendnewAdapter(FriendNewsActivity1.this, friendnewsList , handler);
		addRefreshListener();
	    addLoadListener();

        newslistview.setAdapter(newsAdapter);
        newslistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = null;
				// Header views shift list positions; with one header, position 3 maps to list
				// index 2.
				int index = position -
				newslistview.getHeaderViewsCount();
				// "REQ" opens the request detail with shareType 2 and "SHA" opens the main detail
				// with shareType 1; any other type leaves intent null, so the click does nothing.
				if(friendnewsList.get(index).getGoodsType().equals("REQ")){
					intent = new Intent(FriendNewsActivity1.this , DetailRequstActivity.class);
					intent.putExtra("shareType", 2);
				}else if(friendnewsList.get(index).getGoodsType().equals("SHA")){
					intent = new Intent(FriendNewsActivity1.this , DetailMainActivity.class);
					intent.putExtra("shareType", 1);
				}
				
				if(intent != null) {
					// The goods id is parsed as an int for both id and donation id; a non-numeric
					// id throws NumberFormatException.
					GoodsInfoBean goodinfo = new GoodsInfoBean();
					goodinfo.setId(Integer.parseInt(friendnewsList.get(index)
							.getGoodsId()));
					goodinfo.setDonationId(Integer.parseInt(friendnewsList.get(index)
							.getGoodsId()));
					intent.putExtra("goodsData", goodinfo);
					intent.putExtra("shareId", friendnewsList.get(index).getGoodsId());
					startActivity(intent);
				}
				
			}
        	
		});
        
        // Both actions lead to a full reload in Receiver.
        IntentFilter   filter = new IntentFilter();
        filter.addAction("com.sf.sfshare.refreshFriends");
        filter.addAction("com.sf.sfshare.changeUser");
        registerReceiver(receiver, filter);
	}
	
	 private void addRefreshListener() {
		 newslistview.setonRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
            	Log.v("txl", "MessageActivity ... onRefresh()");
            	CURRENT_TYPE = TYPE_LATEST;
            	requestFriendNews();
            }
        });
	 }
	 
	 private void addLoadListener() {
		 newslistview.setonLoadListener(new CustomListView.OnLoadListener() {
			public void onLoad() {
            	Log.v("txl", "MessageActivity ... onLoad()");
            	CURRENT_TYPE = TYPE_NEXTPAGE;
            	requestFriendNews();
            }
        });
	 }
	 
	/**
	 * A next-page request with mintime set yields ticket, userId, pageSize "20" and minTm;
	 * TYPE_ALL adds no time bound.
	 */
	private HashMap<String, String> getParamMap() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ticket",ServiceUtil.getTicket(FriendNewsActivity1.this));
		map.put("userId",ServiceUtil.getUserId(FriendNewsActivity1.this));
        map.put("pageSize", PAGE_SIZE+"");
        if(CURRENT_TYPE.equals(TYPE_LATEST)){
        	map.put("maxTm", maxtime);
        }else if(CURRENT_TYPE.equals(TYPE_NEXTPAGE)){
        	map.put("minTm", mintime);
        }else if(CURRENT_TYPE.equals(TYPE_ALL)){
        	
        }
		return map;
	}
	 
	 public void requestFriendNews(){
		 // The current mode is passed both as the RequestClass flag and as the request tag, so the
		 // callback reads the mode of this request even if CURRENT_TYPE changes before the reply.
		 DataRequestControl.getInstance().requestData(
					new RequestClass(new FriendNewsParse(), CURRENT_TYPE), CURRENT_TYPE,
					"https://app-server.example/service/friendDynamic", DataConfig.CON_TYPE_POST,ServiceUtil.getHead(FriendNewsActivity1.this, false), getParamMap());
	 }
	 
	 private void refreshNoDataHint() {
			View noDataHintView = findViewById(R.id.noDataHintView);
			// An empty list shows the hint instead of a blank list.
			if (friendnewsList == null || friendnewsList.isEmpty()) {
				noDataHintView.setVisibility(View.VISIBLE);
			} else {
				noDataHintView.setVisibility(View.GONE);
			}
		}
	 
	 class Receiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context arg0, Intent arg1) {

				Log.v("FriendListActivity..........onReceive()....u");

				if (arg1.getAction().equals("com.sf.sfshare.refreshFriends") ||
						arg1.getAction().equals("com.sf.sfshare.changeUser"))
				{
					// Clears both bounds so that later refresh and paging start from the reloaded
					// page.
					CURRENT_TYPE = TYPE_ALL;
	            	maxtime = "";
	            	mintime = "";
					requestFriendNews();
				}

			}
		}
	 
	class RequestClass extends RequestObject {
		public RequestClass(BaseParse dataparse, String requestFlag) {
			super(dataparse, requestFlag);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(FriendNewsActivity1.this);
        	FriendNewsListData newsListData= (FriendNewsListData)result;
        	
        	int count = newsListData.getFriendnewslist().size();
        	if(count > 0){
        		// Item 0 is treated as the newest. A next-page load only extends the older end, so
        		// it leaves maxtime alone.
        		if(!requestflag.equals(TYPE_NEXTPAGE)){
        			maxtime = newsListData.getFriendnewslist().get(0).getCreateTm() ;
        		}
        		// A refresh only brings newer items, so mintime is kept unless it is still empty.
        		// If the first load returned nothing, a refresh that brings items seeds mintime
        		// from its last item.
        		if(!requestflag.equals(TYPE_LATEST) || mintime == null || mintime.length() == 0){
        			mintime = newsListData.getFriendnewslist().get(count-1).getCreateTm();
        		}
        	}
        	Log.v("sucess................");
        	if(requestflag.equals(TYPE_ALL)){
        		Log.v("TYPE_ALL................");
        		// Replaces the list reference; the adapter receives the new list through dataChage
        		// below.
        		friendnewsList = newsListData.getFriendnewslist();
        		newslistview.onLoadComplete();
        	}else if(requestflag.equals(TYPE_LATEST)){
        		// Newer items are inserted at the front in the order received.
        		friendnewsList.addAll(0,newsListData.getFriendnewslist());
        		newslistview.onRefreshComplete();
        	}else if(requestflag.equals(TYPE_NEXTPAGE)){
        		// the next page goes after the items already shown
        		friendnewsList.addAll(friendnewsList.size(),newsListData.getFriendnewslist());
        		newslistview.onLoadComplete();
        	}
        	// Runs for every mode so the adapter always shows the current list reference.
        	newsAdapter.dataChage(friendnewsList);
        	refreshNoDataHint();
        }
	
		@Override
		public void Fail(int failCode, String failInfo) {
			 WaitingManagerUtil.dismissWaitingView(FriendNewsActivity1.this);
			 // A failed refresh closes the refresh header; every other mode closes the load
			 // footer.
			 if(requestflag.equals(TYPE_LATEST)){
				 newslistview.onRefreshComplete();
			 }else{
				 newslistview.onLoadComplete();
			 }
			 refreshNoDataHint();
		}
		
	}
	
	 /**
	  * Sends praise or unpraise for the entry at parise_positon. isPraise is that entry's current
	  * state, so true means it is already praised and gets unpraised.
	  */
	 protected void doPraise(boolean isPraise) {
	        RequestObject praiseRequest = new RequestObject(new ParseSubMsg()) {

	            @Override
	            public void sucess(ResultData result) {
	                SubMesgRes msgbean = (SubMesgRes) result;
	                ActionPropsUtil.showProps(FriendNewsActivity1.this,
	                        msgbean);
	                // On success the praise flag is flipped locally instead of reloading, and
	                // clicking is enabled again.
	                friendnewsList.get(parise_positon).setPraise(!friendnewsList.get(parise_positon).isPraise());
	                friendnewsList.get(parise_positon).setPraiseClickable(true);
	                newsAdapter.dataChage(friendnewsList);
	            }

	            @Override
	            public void Fail(int failCode, String failInfo) {
	                ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
	                // On failure the flag stays unchanged and only clicking is enabled again.
	                friendnewsList.get(parise_positon).setPraiseClickable(true);
	                newsAdapter.dataChage(friendnewsList);
	            }
	        };

	        DataRequestControl.getInstance().
	                requestData(
	                        praiseRequest,
	                        "praiseRequest",
	                        getPraiseUrl(isPraise),
	                        DataConfig.CON_TYPE_POST,
	                        ServiceUtil.getHead(this, false),
	                        getPraiseParams());
	    }
	 protected String getPraiseUrl(boolean isPraise) {
	        // Current state true selects the unpraise endpoint and false selects praise.
	        return isPraise ? "https://app-server.example/service/unpraise" : "https://app-server.example/service/praise";
	    }

	    protected HashMap<String, String> getPraiseParams() {
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("userId", ServiceUtil.getUserId(this));
	        params.put("ticket", ServiceUtil.getTicket(this));
	        // key and type come from the tapped entry, so parise_positon has to be set before this
	        // is called.
	        params.put("key", friendnewsList.get(parise_positon).getGoodsId());
	        params.put("type", friendnewsList.get(parise_positon).getGoodsType());

	        return params;
	    }

		/**
		 * Message code the adapter sends, with the item position in arg1.
		 */
		public static final int PRAISE = 0;
	    private Handler handler = new Handler() {

	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	                case PRAISE:
	                	// Stored in the field because getPraiseParams and both callbacks read it
	                	// instead of taking a parameter; a later tap replaces it.
	                	parise_positon = msg.arg1;
	                	Log.v("FriendNewsActivity....onclick positon ="+msg.arg1);
	                    boolean isPraise = friendnewsList.get(msg.arg1).isPraise();
	                    doPraise(isPraise);
	                    break;
	            }
	        }
	    };
}
