/*
 * Shows items awaiting receipt in two pull-to-refresh lists, one per query type, inside a two-page
 * ViewPager that is kept in step with a RadioGroup tab bar. Each list fetches pages of ten from a
 * POST service through DataRequestControl. WaitRecieveRequest then replaces or appends the
 * returned rows, based on that tab's page counter and refresh flag, and narrows the pull modes
 * when a short page arrives. Both adapters are given mFunctionHandler; the messages it receives
 * either open a detail screen or ask the user to confirm receipt. A confirmed receipt resets that
 * tab to page one and reloads it.
 */
package com.sf.sfshare.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.adapter.SimpleViewPagerAdapter;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.adapter.WaitRecieveOrSendAdapter;
import com.sf.sfshare.usercenter.bean.RecieveUserAddressInfoBean;
import com.sf.sfshare.usercenter.bean.WaitRecieveOrSendData;
import com.sf.sfshare.usercenter.bean.WaitRecieveOrSendInfoBean;
import com.sf.sfshare.usercenter.parse.WaitRecieveOrSendParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshBase;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.activity.WishDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class WaitRecieveActivity extends BaseActivity implements View.OnClickListener{
	
	private Button bt_back;
	private TextView tv_title;
	private ViewPager vp_wait_recieve;
	private RadioGroup rg_tool_bar;
	private PullToRefreshListView prlv_success_apply;
	private PullToRefreshListView prlv_publish_wish;
	
	private LayoutInflater inflater;
	private ArrayList<View> viewList;
	private SimpleViewPagerAdapter simpleViewPagerAdapter;
	/**
	 * Next page to request for each tab. It starts at 1, a pull-down resets it to 1, a pull-up
	 * increments it, and a failed fetch steps it back by one.
	 */
	private int mSuccessApplyPage = 1;
	private int mPublishWishPage = 1;
	/**
	 * Set true after a pull-down and false after a pull-up; while true, the next successful page
	 * replaces the list instead of appending to it.
	 */
	private boolean isSuccessApplyRefresh = false;
	private boolean isPublishWishRefresh = false;
	private ArrayList<WaitRecieveOrSendInfoBean> mSuccessApplyList = new ArrayList<WaitRecieveOrSendInfoBean>();
	private ArrayList<WaitRecieveOrSendInfoBean> mPublishWishList = new ArrayList<WaitRecieveOrSendInfoBean>();
	private WaitRecieveOrSendAdapter successApplyAdapter;
	private WaitRecieveOrSendAdapter publishWishAdapter;
	/**
	 * Query type values sent to the service. They also serve as the tab key that decides which
	 * list, counter and adapter a response touches.
	 */
	private final String SUCCESS_APPLY = "APPRECEIVE";
	private final String PUBLISH_WISH = "WISHRECEIVE";
	/**
	 * Tab currently shown, set by page swipes and tab checks. The refresh listeners and the
	 * detail-opening case read it.
	 */
	private String currentType = SUCCESS_APPLY;
	
	/**
	 * Each what code carries a WaitRecieveOrSendInfoBean in obj. Codes 1 and 2 confirm receipt for
	 * the first and second tab, and 3 opens the item's detail page. A null bean, or missing
	 * address info for 1 and 2, drops the message.
	 */
	private Handler mFunctionHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				WaitRecieveOrSendInfoBean success_apply_bean = (WaitRecieveOrSendInfoBean) msg.obj;
				if(success_apply_bean == null)	{
					break;
				}
				RecieveUserAddressInfoBean success_apply_user_info = success_apply_bean.getRecieveUserAddressInfoBean();
				if(success_apply_user_info == null){
					break;
				}
				// The address info's id becomes the confirm request's id, sent together with the
				// waybill shown in the dialog.
				String success_apply_SendUserId = success_apply_user_info.getId();
				String success_apply_waybillNum = success_apply_bean.getWaybill();
				doWaitRecieveConfirmRequest(success_apply_SendUserId, success_apply_waybillNum, SUCCESS_APPLY);
				break;
			case 2:
				WaitRecieveOrSendInfoBean publish_wish_bean = (WaitRecieveOrSendInfoBean) msg.obj;
				if(publish_wish_bean == null)	{
					break;
				}
				RecieveUserAddressInfoBean publish_wish_user_info = publish_wish_bean.getRecieveUserAddressInfoBean();
				if(publish_wish_user_info == null){
					break;
				}
				String publish_wish_SendUserId = publish_wish_user_info.getId();
				String publish_wish_waybillNum = publish_wish_bean.getWaybill();
				doWaitRecieveConfirmRequest(publish_wish_SendUserId, publish_wish_waybillNum, PUBLISH_WISH);
				break;
			case 3:
				WaitRecieveOrSendInfoBean product_info_bean = (WaitRecieveOrSendInfoBean) msg.obj;
				if(product_info_bean != null){
					String id = product_info_bean.getId();
					Intent intent = new Intent();
					// The detail screen depends on the visible tab, not on the message: shares
					// open DetailMainActivity with shareId, and wishes open WishDetailActivity
					// with wishId.
					if(SUCCESS_APPLY.equals(currentType)){
						intent.setClass(getApplicationContext(), DetailMainActivity.class);
						intent.putExtra("shareId", id);
					}else{
						intent.setClass(getApplicationContext(), WishDetailActivity.class);
						intent.putExtra("wishId", id);
					}
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Any message schedules doOnRefreshComplete one second later, so the refresh indicator closes
	 * on a fixed delay rather than when the response arrives.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					doOnRefreshComplete();
				}
			}, 1000);
		};
	};

	/**
	 * Both lists are completed, whichever one was pulled.
	 */
	private void doOnRefreshComplete() {
		prlv_success_apply.onRefreshComplete();
		prlv_publish_wish.onRefreshComplete();
	}

	/**
	 * A short page means no more data. With per_page_num 10, a page of 7 leaves only pull-down
	 * enabled, while a full 10 keeps pull-up available for the next page.
	 */
	private void setRefreshMode(PullToRefreshListView prlv_listview,int per_page_num,int actual_num){
		if(actual_num < per_page_num){
			prlv_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			prlv_listview.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_recieve);
		initView();
	}
	
	private void initView() {
		bt_back = (Button) findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText("待收货");
		
		vp_wait_recieve = (ViewPager) findViewById(R.id.vp_wait_recieve);
		rg_tool_bar = (RadioGroup) findViewById(R.id.rg_tool_bar);
		inflater = LayoutInflater.from(this);
		// Both lists are inflated from the same layout with no parent and then handed to the pager
		// in tab order: index 0 for share applications, index 1 for wishes.
		prlv_success_apply = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview_for_wait_recieve,null);
		prlv_publish_wish = (PullToRefreshListView) inflater.inflate(R.layout.pull_to_refreash_listview_for_wait_recieve,null);
		
		viewList = new ArrayList<View>();
		viewList.add(prlv_success_apply);
		viewList.add(prlv_publish_wish);
		
		simpleViewPagerAdapter = new SimpleViewPagerAdapter(viewList, this);
		vp_wait_recieve.setAdapter(simpleViewPagerAdapter);
		
		// Each adapter gets its query type and mFunctionHandler, so row actions come back to this
		// activity as messages.
		successApplyAdapter = new WaitRecieveOrSendAdapter(this, mFunctionHandler, SUCCESS_APPLY);
		publishWishAdapter = new WaitRecieveOrSendAdapter(this, mFunctionHandler, PUBLISH_WISH);
		prlv_success_apply.setAdapter(successApplyAdapter);
		prlv_publish_wish.setAdapter(publishWishAdapter);
		
		// Both lists start out allowing pull-up; setRefreshMode narrows this after each loaded
		// page.
		prlv_success_apply.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_publish_wish.setMode(PullToRefreshBase.Mode.BOTH);
		setOnRefreshListener();
		
		// Swiping the pager keeps currentType and the checked tab in step.
		vp_wait_recieve.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentState(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			   //此方法在页面滚动时回调
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			   //此方法在页面滚动状态改变时回调
			}
		});
		// Runs before the check listener is attached, so checking the first tab here triggers no
		// fetch; the initial load is issued explicitly below.
		setCurrentState(0);
		
		rg_tool_bar.setOnCheckedChangeListener(new OnCheckedChangeEvent());
		
		//第一页正在等待收货
		doGetWaitRecieveRequest(currentType, 1);
	}
	
	/**
	 * 设置下拉刷新监听器
	 */
	private void setOnRefreshListener(){
		// A pull-down resets the page to 1 and marks a refresh, and a pull-up advances the page
		// and marks an append. Both schedule the indicator close through mHandler and then request
		// with currentType.
		prlv_success_apply.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:// 下拉刷新
					mSuccessApplyPage = 1;
					isSuccessApplyRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetWaitRecieveRequest(currentType, mSuccessApplyPage);
					break;
				case PULL_FROM_END:// 上拉加载更多
					mSuccessApplyPage++;
					isSuccessApplyRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetWaitRecieveRequest(currentType, mSuccessApplyPage);
					break;
				default:
					break;
				}
			}
		});
		
		// Same scheme for the wish list, using its own counter and flag.
		prlv_publish_wish.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:// 下拉刷新
					mPublishWishPage = 1;
					isPublishWishRefresh = true;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetWaitRecieveRequest(currentType, mPublishWishPage);
					break;
				case PULL_FROM_END:// 上拉加载更多
					mPublishWishPage++;
					isPublishWishRefresh = false;
					mHandler.sendMessage(mHandler.obtainMessage());
					doGetWaitRecieveRequest(currentType, mPublishWishPage);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Positions other than 0 and 1 leave currentType unchanged, and the bounds check keeps
	 * getChildAt within the tab bar. Once the listener is set, checking a button fires
	 * OnCheckedChangeEvent, which moves the pager to the same page without animation.
	 */
	private void setCurrentState(int position)
	{
		if(position == 0){
			currentType = SUCCESS_APPLY;
		}else if(position == 1){
			currentType = PUBLISH_WISH;
		}
		if(position < rg_tool_bar.getChildCount() && position >= 0){
			RadioButton rButton = (RadioButton) rg_tool_bar.getChildAt(position);
			rButton.setChecked(true);
		}
	}
	
	/**
	 * Nothing is sent until the dialog's positive button is pressed. The type is carried into
	 * WaitRecieveConfirmRequest, so its success reloads only that tab.
	 */
	private void doWaitRecieveConfirmRequest(String card_id,String card_number,final String type){
		String message = "你确认收到运单号为" + card_number + "的物品吗？";
		showAlertDialog("确认收货", message, Gravity.NO_GRAVITY, getString(R.string.ok), getString(R.string.cancel), new BaseActivity.OnDialogClickListener(){

			@Override
			public void onPositiveButtonClick() {
				DataRequestControl.getInstance()
				.requestData(new WaitRecieveConfirmRequest(new DefaultParse(),type),
						"WaitRecieveConfirmRequest", "https://www.delivery-portal.example/service/confirmDelivery", DataConfig.CON_TYPE_POST,
						ServiceUtil.getHead(getApplicationContext(), false),
						getWaitRecieveConfirmRequestParams(card_id, card_number, type));
			}

			@Override
			public void onNegativeButtonClick() {
				
			}
			
		}, true);
		
	}

	/**
	 * The parser is WaitRecieveOrSendParse, so sucess receives WaitRecieveOrSendData. The type
	 * travels with the request object to route the reply.
	 */
	private void doGetWaitRecieveRequest(final String type,int page){
		DataRequestControl.getInstance()
		.requestData(new WaitRecieveRequest(new WaitRecieveOrSendParse(),type),
				"getWaitRecieveRequest", "https://www.delivery-portal.example/service/waitingDelivery", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getWaitRecieveRequestParams(type, page));
	}
	
	/**
	 * Sends the session userId and ticket along with the record id, query type and waybill.
	 */
	private HashMap<String, String> getWaitRecieveConfirmRequestParams(String id, String waybillNumer, String type) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		hashmap.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		hashmap.put("id", id);
		hashmap.put("type", type);
		hashmap.put("waybill", waybillNumer);
		return hashmap;
	}
	
	/**
	 * sPage is the 1-based page as text. pageSize stays 10, matching the per-page count passed to
	 * setRefreshMode.
	 */
	private HashMap<String, String> getWaitRecieveRequestParams(String type, int page) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		hashmap.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		hashmap.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		hashmap.put("sPage", ""+page);
		hashmap.put("pageSize", "10");
		hashmap.put("queryType", type);
		return hashmap;
	}
	
	//发起请求
	private class WaitRecieveRequest extends RequestObject  {
		/**
		 * Query type this fetch was issued for. It routes the reply to one tab regardless of
		 * currentType at reply time.
		 */
		private String type;
		public WaitRecieveRequest(BaseParse dataparse,final String type){
			super(dataparse);
			this.type = type;
		}
		/**
		 * Undoes the page advance so the next pull-up asks for the same page again. If page 3
		 * fails the counter drops to 2, and the next pull-up requests 3 again; page 1 stays at 1.
		 */
		@Override
		public void Fail(int failCode, String failInfo) {
			if(SUCCESS_APPLY.equals(type)){
				mSuccessApplyPage = mSuccessApplyPage > 1 ? mSuccessApplyPage-1 : 1;
			}else if(PUBLISH_WISH.equals(type)){
				mPublishWishPage = mPublishWishPage > 1 ? mPublishWishPage-1 : 1;
			}
		}
		/**
		 * A null result or null list ends here without touching the list or the pull mode.
		 * Otherwise page 1 or a refresh replaces the list and later pages append. For example, a
		 * refresh loads page 1 with 10 rows; a pull-up then loads page 2 with 4 rows, giving 14
		 * rows and disabling pull-up.
		 */
		@Override
		public void sucess(ResultData result) {
			ArrayList<WaitRecieveOrSendInfoBean> tempWaitRecieveOrSendInfoBeanList = null;
			WaitRecieveOrSendData waitRecieveOrSendData = (WaitRecieveOrSendData) result;
			if(waitRecieveOrSendData != null){
				tempWaitRecieveOrSendInfoBeanList = waitRecieveOrSendData.getWaitRecieveOrSendInfoBeanList();
			}
			if(tempWaitRecieveOrSendInfoBeanList == null){
				return;
			}
			if(SUCCESS_APPLY.equals(type)){
				if(isSuccessApplyRefresh || mSuccessApplyPage == 1){
					mSuccessApplyList = tempWaitRecieveOrSendInfoBeanList;
				}else{
					mSuccessApplyList.addAll(tempWaitRecieveOrSendInfoBeanList);
				}
				successApplyAdapter.setData(mSuccessApplyList);
				setRefreshMode(prlv_success_apply, 10, tempWaitRecieveOrSendInfoBeanList.size());
			}else if(PUBLISH_WISH.equals(type)){
				if(isPublishWishRefresh || mPublishWishPage == 1){
					mPublishWishList = tempWaitRecieveOrSendInfoBeanList;
				}else{
					mPublishWishList.addAll(tempWaitRecieveOrSendInfoBeanList);
				}
				publishWishAdapter.setData(mPublishWishList);
				setRefreshMode(prlv_publish_wish, 10, tempWaitRecieveOrSendInfoBeanList.size());
			}
		}
	}
	
	/**
	 * Posts the receipt confirmation. On success it shows a toast and reloads page 1 of the tab
	 * named by type, which replaces that list because the counter is 1.
	 */
	private class WaitRecieveConfirmRequest extends RequestObject {
		private String  type;
		public WaitRecieveConfirmRequest(BaseParse dataparse,String type){
			super(dataparse);
			this.type = type;
		}


		@Override
		public void sucess(ResultData result) {
			CommUtil.showToast(getApplicationContext(), "运单确认完成！");
			if(SUCCESS_APPLY.equals(type)){
				mSuccessApplyPage = 1;
				doGetWaitRecieveRequest(SUCCESS_APPLY, mSuccessApplyPage);
			}else if(PUBLISH_WISH.equals(type)){
				mPublishWishPage = 1;
				doGetWaitRecieveRequest(PUBLISH_WISH, mPublishWishPage);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// Failures are handed to ServiceUtil.doFail, and no list state changes.
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}

	}

	/**
	 * Only the title bar's left button is handled, and it acts as back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A tab check switches the pager without animation and fetches page 1 only while that tab's
	 * list is still empty, so switching back to a loaded tab does not reload it.
	 */
	class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_apply_share:
				currentType = SUCCESS_APPLY;
				vp_wait_recieve.setCurrentItem(0, false);
				if(mSuccessApplyList.size()==0){
					doGetWaitRecieveRequest(currentType, 1);
				}
				break;
			case R.id.rb_publish_wish:
				currentType = PUBLISH_WISH;
				vp_wait_recieve.setCurrentItem(1, false);
				if(mPublishWishList.size()==0){
					doGetWaitRecieveRequest(currentType, 1);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
}
