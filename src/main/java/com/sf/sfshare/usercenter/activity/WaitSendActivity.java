/*
 * Shows a two-tab list of items waiting to be shipped, one tab for "SENDTOAPP" records and one for
 * "SENDTOWISH" records, each a pull-to-refresh list inside a ViewPager kept in step with a
 * RadioGroup. Pages of 10 are loaded through DataRequestControl, and WaitSendRequest either
 * replaces or extends the tab's list depending on the refresh flag and page counter. Adapter rows
 * call back through mFunctionHandler to confirm a waybill, open a detail screen or scan a barcode.
 * A confirmed waybill is checked, shown in a dialog, posted, and on success page 1 of that tab is
 * reloaded. currentType is shared state that decides which query a refresh sends and which detail
 * screen opens.
 */
package com.sf.sfshare.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.sf.sfshare.controls.zxing.activity.BarCodeScanningActivity;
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

/**
 * Handles clicks only for the back button; row actions arrive through mFunctionHandler instead.
 */
public class WaitSendActivity extends BaseActivity implements View.OnClickListener{
	// 需要对其进行相关控制的控件
	private Button bt_back;// 返回按钮
	private TextView tv_title;// 标题文本框
	/**
	 * The pager and the radio group drive each other: a page change checks the matching radio
	 * button, and a checked button selects the matching page.
	 */
	private ViewPager vp_wait_send;
    private RadioGroup rg_tool_bar;
	// 其他必要成员变量
	private PullToRefreshListView prlv_success_share;// 成功分享下拉刷新列表
	private PullToRefreshListView prlv_help_wish;// 帮助心愿下拉刷新列表
	private LayoutInflater inflater;// 用于解析View的解析器
	/**
	 * Order matters: index 0 is the success-share list and index 1 the help-wish list, matching
	 * the positions used by setCurrentState and OnCheckedChangeEvent.
	 */
	private ArrayList<View> viewList;
	private SimpleViewPagerAdapter simpleViewPagerAdapter;// 自定义的滑动主题界面的ViewPager适配器

	private WaitRecieveOrSendAdapter successShareAdapter, helpWishAdapter;

	/**
	 * Page counters are 1-based and sent as sPage; they are raised before a load-more request and
	 * lowered again by WaitSendRequest.Fail.
	 */
	private int mSuccessSharePage = 1;
	private int mHelpWishPage = 1;
	/**
	 * Set true on pull-from-start and false on pull-from-end; together with the page counter they
	 * decide whether a response replaces or extends the list.
	 */
	private boolean isSuccessShareRefresh = false;
	private boolean isHelpWishRefresh = false;

	/**
	 * These lists are swapped for the server's list on a refresh, so they may not be the instances
	 * created here; an empty list makes a tab switch trigger a first load.
	 */
	private ArrayList<WaitRecieveOrSendInfoBean> mSuccessShareList = new ArrayList<WaitRecieveOrSendInfoBean>();;
	private ArrayList<WaitRecieveOrSendInfoBean> mHelpWishList = new ArrayList<WaitRecieveOrSendInfoBean>();
	
	/**
	 * Sent to the server as queryType or type, and also given to each adapter so its rows know
	 * which tab they belong to.
	 */
	private final String SUCCESS_SHARE = "SENDTOAPP";
	private final String HELP_WISH = "SENDTOWISH";
	
	/**
	 * 设定PullToRefreshListView是否到达最后一页。
	 * 
	 * @param pullToRefreshListView
	 * @param pageSize
	 *            每页至多展示数据个数
	 * @param listSize
	 *            服务器返回的数据个数
	 * 
	 */
	private void setRefreshMode(PullToRefreshListView pullToRefreshListView,
			int pageSize, int listSize) {
		// Example with pageSize 10: 7 items returned means no further page, so only
		// pull-from-start stays; exactly 10 keeps BOTH, and the next pull may return fewer.
		if (listSize < pageSize) {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	
	/**
	 * Active tab type, set by setCurrentState and the radio listener; refresh listeners and the
	 * detail action read it instead of a fixed type.
	 */
	private String currentType = SUCCESS_SHARE;
	
	private Handler mFunctionHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Confirming needs both the row bean and its address bean; the id sent is the address
			// bean's id, not the row's own id.
			case 1:// 成功分享，确认发货事件
			{
				WaitRecieveOrSendInfoBean infoBean = (WaitRecieveOrSendInfoBean) msg.obj;
				if (null != infoBean) {
					RecieveUserAddressInfoBean addressInfoBean = infoBean
							.getRecieveUserAddressInfoBean();
					if (null != addressInfoBean) {
						String id = addressInfoBean.getId();
						String waybill = infoBean.getWaybill();
						doWaitSendConfirmRequest(id, waybill, SUCCESS_SHARE);
					}
				}
				break;
			}
			case 2:// 帮助心愿，确认发货事件
			{
				WaitRecieveOrSendInfoBean infoBean = (WaitRecieveOrSendInfoBean) msg.obj;
				if (null != infoBean) {
					RecieveUserAddressInfoBean addressInfoBean = infoBean
							.getRecieveUserAddressInfoBean();
					if (null != addressInfoBean) {
						String id = addressInfoBean.getId();
						String waybill = infoBean.getWaybill();
						doWaitSendConfirmRequest(id, waybill, HELP_WISH);
					}
				}
				break;
			}
			// The detail screen is chosen by the active tab, with the row id passed as shareId or
			// wishId.
			case 3:// 显示详情事件
			{
				WaitRecieveOrSendInfoBean infoBean = (WaitRecieveOrSendInfoBean) msg.obj;
				if (null != infoBean) {
					String id = infoBean.getId();
					Intent intent = new Intent();
					if (SUCCESS_SHARE.equals(currentType)) {
						intent.setClass(getApplicationContext(),
								DetailMainActivity.class);
						intent.putExtra("shareId", id);
					} else {
						intent.setClass(getApplicationContext(),
								WishDetailActivity.class);
						intent.putExtra("wishId", id);
					}
					startActivity(intent);
				}
				break;
			}
			case 4:// 扫描运单条码事件
			{
				// The EditText is kept so onActivityResult can write the scanned code into it;
				// request code 0 is used for the scan.
				et_waybill = (EditText)msg.obj;
				Intent intent = new Intent();
				intent.setClass(WaitSendActivity.this, BarCodeScanningActivity.class);
				startActivityForResult(intent, 0);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wait_send);
		initView();
	}

	// 初始化相关控件
	private void initView() {
		// find相关界面控件
		bt_back = (Button) this.findViewById(R.id.left_btn);
		bt_back.setVisibility(View.VISIBLE);
		bt_back.setOnClickListener(this);
		tv_title = (TextView) this.findViewById(R.id.title_tv);
		tv_title.setText("待发货");
		vp_wait_send = (ViewPager)findViewById(R.id.vp_wait_send);
		rg_tool_bar = (RadioGroup)findViewById(R.id.rg_tool_bar);
		inflater = LayoutInflater.from(this);
		// Both tabs inflate the same layout as separate instances, with no parent because the
		// pager adapter attaches them.
		prlv_success_share = (PullToRefreshListView) inflater.inflate(
				R.layout.pull_to_refreash_listview_for_wait_send, null);
		prlv_help_wish = (PullToRefreshListView) inflater.inflate(
				R.layout.pull_to_refreash_listview_for_wait_send, null);
		viewList = new ArrayList<View>();
		viewList.add(prlv_success_share);
		viewList.add(prlv_help_wish);
		simpleViewPagerAdapter = new SimpleViewPagerAdapter(viewList,
				WaitSendActivity.this);
		vp_wait_send.setAdapter(simpleViewPagerAdapter);
		// 初始化适配器相关
		successShareAdapter = new WaitRecieveOrSendAdapter(this,
				mFunctionHandler, SUCCESS_SHARE);
		helpWishAdapter = new WaitRecieveOrSendAdapter(this, mFunctionHandler,
						HELP_WISH);
		prlv_success_share.setAdapter(successShareAdapter);
		prlv_help_wish.setAdapter(helpWishAdapter);
		// Both lists start allowing load-more; setRefreshMode narrows this once a response shows a
		// short page.
		prlv_success_share.setMode(PullToRefreshBase.Mode.BOTH);
		prlv_help_wish.setMode(PullToRefreshBase.Mode.BOTH);
		setOnRefreshListener();
		vp_wait_send.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				setCurrentState(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// nothing to do
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// nothing to do
			}
		});
		// Called before the radio listener is registered, so checking the first button here does
		// not trigger a load; the request below loads page 1 instead.
		setCurrentState(0);
		rg_tool_bar.setOnCheckedChangeListener(new OnCheckedChangeEvent());
		doGetWaitSendRequest(currentType, 1);
	}
	
	private void setOnRefreshListener() {
		prlv_success_share
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-from-start resets to page 1, pull-from-end advances the page;
						// either way mHandler ends the refresh animation one second later, whether
						// or not the response has arrived.
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START: {
							mSuccessSharePage = 1;
							isSuccessShareRefresh = true;
							mHandler.sendMessage(mHandler.obtainMessage());
							// The request uses currentType, not a fixed type for this list.
							doGetWaitSendRequest(currentType, mSuccessSharePage);
							break;
						}
						case PULL_FROM_END: {
							mSuccessSharePage++;
							isSuccessShareRefresh = false;
							mHandler.sendMessage(mHandler.obtainMessage());
							doGetWaitSendRequest(currentType, mSuccessSharePage);
							break;
						}
						default: {
							break;
						}
						}
					}
				});
		prlv_help_wish
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						switch (refreshView.getCurrentMode()) {
						case PULL_FROM_START: {
							mHelpWishPage = 1;
							isHelpWishRefresh = true;
							mHandler.sendMessage(mHandler.obtainMessage());
							doGetWaitSendRequest(currentType, mHelpWishPage);
							break;
						}
						case PULL_FROM_END: {
							mHelpWishPage++;
							isHelpWishRefresh = false;
							mHandler.sendMessage(mHandler.obtainMessage());
							doGetWaitSendRequest(currentType, mHelpWishPage);
							break;
						}
						default: {
							break;
						}
						}
					}
				});
	}
	
	/**
	 * Switches the pager without animation; onPageSelected then re-checks the same button, which
	 * changes nothing. Page 1 is loaded only if that tab's list is still empty.
	 */
	class OnCheckedChangeEvent implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_success_share:
			{
				currentType = SUCCESS_SHARE;
				vp_wait_send.setCurrentItem(0, false);
				if (mSuccessShareList.size() == 0) {
					doGetWaitSendRequest(currentType, 1);
				}
				break;
			}
			case R.id.rb_help_wish:
			{
				currentType = HELP_WISH;
				vp_wait_send.setCurrentItem(1, false);
				if (mHelpWishList.size() == 0) {
					doGetWaitSendRequest(currentType, 1);
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Positions other than 0 or 1 leave currentType unchanged; the bounds check keeps getChildAt
	 * in range, and each child is cast to RadioButton in tab order.
	 */
	private void setCurrentState(int position) {
		if (position == 0) {
			currentType = SUCCESS_SHARE;
		}
		else if (position == 1) {
			currentType = HELP_WISH;
		}
		if (position < rg_tool_bar.getChildCount() && position >= 0) {
			RadioButton tempRadioButton = (RadioButton) rg_tool_bar
					.getChildAt(position);
			tempRadioButton.setChecked(true);
		}
	}
	
	private EditText et_waybill;
	/**
	 * A waybill is valid only if, after trimming, it has exactly 12 characters and all are digits.
	 * Example: "123456789012" passes; " 12345678901 " trims to 11 characters and fails. The
	 * trimmed copy is used only for checking.
	 */
	private boolean isWaybillFormat(String waybill) {
		boolean flag  = true;
		if (null == waybill || "".equals(waybill.trim())) {
			flag = false;
		} else {
			waybill = waybill.trim();
			if (waybill.length() != 12) {
				flag = false;
			}
			String numStr = "0123456789";
			for (int i = 0; i < waybill.length(); i++) {
				String tempStr = String.valueOf(waybill.charAt(i));
				if (!numStr.contains(tempStr)) {
					flag = false;
				}
			}
		}
		return flag;
	}
	
	/**
	 * An invalid waybill only shows a toast. A valid one is shown in a dialog; the positive button
	 * posts it, and the negative button does nothing so the user can edit it.
	 */
	private void doWaitSendConfirmRequest(final String id, final String waybill, final String type) {
		if (!isWaybillFormat(waybill)) {
			CommUtil.showToast(getApplicationContext(), "运单不正确");
		} else {
			showAlertDialog("顺丰运单号", "顺丰运单号" + waybill, 0, "确认", "修改",
					new OnDialogClickListener() {

						@Override
						public void onPositiveButtonClick() {
							DataRequestControl.getInstance().requestData(
									new WaitSendConfirmRequest(
											new DefaultParse(), type),
									"WaitSendConfirmRequest",
									"https://service-host.example/service/confirmDelivery",
									DataConfig.CON_TYPE_POST,
									ServiceUtil.getHead(
											getApplicationContext(), false),
									getWaitSendConfirmRequestParams(id,
											waybill, type));
						}

						@Override
						public void onNegativeButtonClick() {
						}
					}, true);
		}
	}
	
	/**
	 * 加载等待发货服务程序
	 */
	private void doGetWaitSendRequest(String type, int addPage) {
		// Each call creates a new WaitSendRequest holding the requested type, so its response
		// updates the right list even if the tab changes before it returns.
		DataRequestControl.getInstance().requestData(
				new WaitSendRequest(new WaitRecieveOrSendParse(), type),
				"GetWaitRecieveRequest",
				"https://service-host.example/service/waitingDelivery",
				DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(getApplicationContext(), false),
				getWaitSendRequestParams(type, addPage));
	}
	

	/**
	 * 必要的参数
	 * 
	 * @return HashMap<String, String>
	 */
	private HashMap<String, String> getWaitSendConfirmRequestParams(String id, String waybill, String type) {
		// The confirm body carries the user's id and ticket, the address id, the tab type and the
		// waybill as entered.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ServiceUtil.getUserId(this.getApplicationContext()));
		map.put("ticket", ServiceUtil.getTicket(this.getApplicationContext()));
		map.put("id", id);
		map.put("type", type);
		map.put("waybill", waybill);
		return map;
	}
	
	/**
	 * 必要的参数
	 * 
	 * @return HashMap<String, String>
	 */
	private HashMap<String, String> getWaitSendRequestParams(String type, int addPage) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ServiceUtil.getUserId(this.getApplicationContext()));
		map.put("ticket", ServiceUtil.getTicket(this.getApplicationContext()));
		// pageSize is fixed at "10", the same value that setRefreshMode compares the response size
		// against.
		map.put("sPage", "" + addPage);
		map.put("pageSize", "10");
		map.put("queryType", type);
		return map;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:// 返回
		{
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}

	
	/** 确认发货请求Request子类 **/
	private class WaitSendConfirmRequest extends RequestObject {
		private String type;
		public WaitSendConfirmRequest(BaseParse dataparse, String type) {
			super(dataparse);
			this.type = type;
		}

		@Override
		public void sucess(ResultData result) {
			CommUtil.showToast(getApplicationContext(), "运单提交完成！");
			if (SUCCESS_SHARE.equals(type)) {
				mSuccessSharePage = 1;
				doGetWaitSendRequest(SUCCESS_SHARE, mSuccessSharePage);
			}
			else if (HELP_WISH.equals(type)) {
				mHelpWishPage = 1;
				doGetWaitSendRequest(HELP_WISH, mHelpWishPage);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}
	
	/** 发送等待发货请求Request子类 **/
	private class WaitSendRequest extends RequestObject {
		private String type;

		public WaitSendRequest(BaseParse dataparse, String type) {
			super(dataparse);
			this.type = type;
		}

		@Override
		public void sucess(ResultData result) {
			// A null result or null list changes nothing, so the list and its pull mode stay as
			// they were.
			WaitRecieveOrSendData waitRecieveOrSendData = (WaitRecieveOrSendData) result;
			ArrayList<WaitRecieveOrSendInfoBean> tempWaitRecieveOrSendInfoBeanList = null;
			if (null != waitRecieveOrSendData) {
				tempWaitRecieveOrSendInfoBeanList = waitRecieveOrSendData
						.getWaitRecieveOrSendInfoBeanList();
			}

			if (null != tempWaitRecieveOrSendInfoBeanList) {
				if (SUCCESS_SHARE.equals(type)) {
					// The list is extended only for a load-more past page 1; otherwise it is
					// replaced. Example: a pull-from-end on page 3 that returns 4 items is
					// appended, and the list is limited to pull-from-start.
					if (!isSuccessShareRefresh && mSuccessSharePage != 1) {
						mSuccessShareList
								.addAll(tempWaitRecieveOrSendInfoBeanList);
					} else {
						mSuccessShareList = tempWaitRecieveOrSendInfoBeanList;
					}
					successShareAdapter.setData(mSuccessShareList);
					setRefreshMode(prlv_success_share, 10,
							tempWaitRecieveOrSendInfoBeanList.size());
				}
				else if (HELP_WISH.equals(type)) {
					if (!isHelpWishRefresh && mHelpWishPage != 1) {
						mHelpWishList
								.addAll(tempWaitRecieveOrSendInfoBeanList);
					} else {
						mHelpWishList = tempWaitRecieveOrSendInfoBeanList;
					}
					helpWishAdapter.setData(mHelpWishList);
					setRefreshMode(prlv_help_wish, 10,
							tempWaitRecieveOrSendInfoBeanList.size());
				}
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			if (SUCCESS_SHARE.equals(type)) {
				mSuccessSharePage = mSuccessSharePage > 1 ? --mSuccessSharePage
						: 1;
			} else if (HELP_WISH.equals(type)) {
				mHelpWishPage = mHelpWishPage > 1 ? --mHelpWishPage : 1;
			}
		}

	}
	
	/**
	 * Each message posts doOnRefreshComplete one second later; the message content is ignored.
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
	
	/**
	 * Both lists are completed because the message does not say which one started refreshing.
	 */
	private void doOnRefreshComplete() {
		prlv_success_share.onRefreshComplete();
		prlv_help_wish.onRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK scan is used; its "result" extra is written into the EditText saved by
		// message 4.
		if (resultCode == RESULT_OK) {
			String str = data.getExtras().getString("result");
			et_waybill.setText(str);
		}
	}
}
