/*
 * Shows the detail of one of the current user's requests for a shared item, which the launching
 * intent names by its share id. onCreate shows a waiting view, binds the views and posts a detail
 * request. The GetRequestDetailData callbacks then either fill the screen through updateUI or show
 * a reload row whose tap repeats the request. updateUI also stores the sharer's id and nickname,
 * the remind and comment flags and the donation type in fields that onClick reads later, so clicks
 * that depend on them behave as intended only after a successful load.
 */
package com.sf.sfshare.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.auctionshare.activity.AuctionDetailMainActivity;
import com.sf.sfshare.auctionshare.model.LeftTimeUtil;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.controls.CountdownControl;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.bean.MyrequestDetailBean;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.bean.ShareUserInfoBean;
import com.sf.sfshare.usercenter.parse.MyRequestDetailParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.SendMsgManager;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.HashMap;

public class RequestDetailActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Created on the first contact click and reused afterwards, so its message type settings are
	 * applied only once.
	 */
	private SendMsgManager mSendMsgManager;
	
	
	private Context context;
	private Button left_btn;
	private TextView titleView;
	
	private RelativeLayout rl_shareInfo;
	private TextView tv_shareType, tv_waybills;
	private ImageView goodsImage, img_state;
	private ProgressBar progress;
	private TextView tv_title, tv_state;
	private TextView tv_request_num, tv_comments_num, tv_createTm;
	private TextView tv_shareuserName, tv_star_num, tv_timeline_text, tv_requestBean, tv_applystate_hint;
	private Button btn_contact, btn_comment;
	
	private CountdownControl countdownControl;
	private LinearLayout ll_timeline, ll_shareTime, ll_applystate;
	
	/**
	 * Copied from the loaded share info; stays 0 until a load succeeds, so a tap on the share row
	 * before then opens the non-auction detail screen.
	 */
	private int donationType;

	/**
	 * Kept after a load so the appraise click can pass its id; null until a response with share
	 * info arrives.
	 */
	private ShareInfoBean shareInfoBean;
	private View mReloadItem;
	
	/** The share id. */
	public static final String SHARE_ID = "SHAREID";
		
	/**
	 * Sent as the "id" parameter of both the detail request and the remind request.
	 */
	private String mShareId = "";
	/**
	 * Filled in updateUI only when the response carries sharer info; otherwise the contact dialog
	 * receives null for both.
	 */
	private String shareUserId = null;
	private String shareUserNickName = null;
	private String applyId;
	/**
	 * Holds the server's text "true" or "false"; onClick compares it literally, so any other value
	 * makes the remind tap do nothing.
	 */
	private String remindSendFlag;
	/**
	 * Decides the second button's role: "3" means appraise, "4" means remind to send, and any
	 * other value hides the button.
	 */
	private String commentFlag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestdetail);
		context = this;
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		mShareId = getIntent().getStringExtra(SHARE_ID);
		
		// Both GetRequestDetailData callbacks dismiss this waiting view, so it never stays up
		// after a response.
		WaitingManagerUtil.showWaitingView(this);
		// Views must be bound before initData, because the response callback writes into them.
		initView();
		initData();
	}

	/**
	 * Inits the view.
	 */
	private void initView() {

		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("物品详情");

		rl_shareInfo = (RelativeLayout) findViewById(R.id.rl_shareInfo);
		rl_shareInfo.setOnClickListener(this);
		goodsImage = (ImageView) findViewById(R.id.goodsImage);
		progress = (ProgressBar) findViewById(R.id.progress);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_request_num = (TextView) findViewById(R.id.tv_request_num);
		tv_comments_num = (TextView) findViewById(R.id.tv_comments_num);
		img_state = (ImageView) findViewById(R.id.img_state);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_shareType = (TextView) findViewById(R.id.tv_shareType);
		tv_createTm = (TextView) findViewById(R.id.tv_createTm);
		tv_shareuserName = (TextView) findViewById(R.id.tv_shareuserName);
		tv_star_num = (TextView) findViewById(R.id.tv_star_num);
		btn_contact = (Button) findViewById(R.id.btn_contact);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_contact.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		
		ll_shareTime = (LinearLayout) findViewById(R.id.ll_shareTime);
		ll_timeline = (LinearLayout) findViewById(R.id.ll_timeline);
		countdownControl = (CountdownControl) findViewById(R.id.countdownControl);
		tv_timeline_text = (TextView) findViewById(R.id.tv_timeline_text);
		tv_waybills = (TextView) findViewById(R.id.tv_waybills);
		tv_requestBean = (TextView) findViewById(R.id.tv_requestBean);
		ll_applystate = (LinearLayout) findViewById(R.id.ll_applystate);
		tv_applystate_hint = (TextView) findViewById(R.id.tv_applystate_hint);
	}

	/**
	 * Fills every section from one parsed response. The item section is skipped when share info is
	 * absent, but the state label, sharer, waybill, button and count sections still run.
	 */
	private void updateUI(MyrequestDetailBean requestDetailBean) {
		shareInfoBean = requestDetailBean.getShareInfoBean();
		if(shareInfoBean!=null){
			// 加载物品图片
			ServiceUtil.loadGoodsImage(shareInfoBean.getFirstImg(), goodsImage, progress);
			tv_title.setText(shareInfoBean.getTitle());
			tv_shareType.setText(shareInfoBean.getSectionName());
			
			donationType = shareInfoBean.getDonationType();
			//判断是否是拍卖分享
			if(donationType == 9){
				String str = context.getResources().getString(R.string.auctionBean);
				String auctionbean = String.format(str, requestDetailBean.getAuctionBean());
				tv_requestBean.setText(auctionbean);
				
				ll_timeline.setVisibility(View.VISIBLE);
				ll_shareTime.setVisibility(View.GONE);
				//倒计时
				countdownControl.initView(requestDetailBean.getAuctionEndTime(), 0);
				countdownControl.setVisibility(View.VISIBLE);
				
				// A positive remaining time picks the lead-in wording for the countdown. Any
				// exception from computing it is printed, and the text keeps whatever the layout
				// set.
				try {
					long time = LeftTimeUtil.getLeftTime(requestDetailBean.getAuctionEndTime());
					if(time>0){
						tv_timeline_text.setText("该物品将在");
					}else{
						tv_timeline_text.setText("该物品");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				//拍卖申请状态
				String applyState = requestDetailBean.getApplyState();
				// "2" and "3" each show the result banner with their own text; any other value
				// hides it.
				if(applyState.equals("2")){
					tv_applystate_hint.setText("由于您的聪明才智，您的竞拍中标啦！");
					ll_applystate.setVisibility(View.VISIBLE);
				}else if(applyState.equals("3")){
					tv_applystate_hint.setText("很遗憾，您参与竞拍未能中标");
					ll_applystate.setVisibility(View.VISIBLE);
				}else{
					ll_applystate.setVisibility(View.GONE);
				}
				
			}else{
				ll_timeline.setVisibility(View.GONE);
				ll_shareTime.setVisibility(View.VISIBLE);
				
				// Non-auction shares show the formatted creation time in place of the countdown.
				String date = ServiceUtil.parseHomeTimeShowFormat(shareInfoBean.getCreateTm());
				tv_createTm.setText(date);
				
				//公益申请状态
				String applyState = requestDetailBean.getApplyState();
				if(applyState.equals("2")){
					tv_applystate_hint.setText("您的申请成功了哦！请静候宝贝的到来");
					ll_applystate.setVisibility(View.VISIBLE);
				}else if(applyState.equals("3")){
					tv_applystate_hint.setText("很遗憾，您的申请未成功");
					ll_applystate.setVisibility(View.VISIBLE);
				}else{
					ll_applystate.setVisibility(View.GONE);
				}
				
			}
			
		}
		
		//申请进行结束状态
		String reqstate = requestDetailBean.getState();
		String content = "进行中";
		int drawable = R.drawable.share_ok_flag;
		if (reqstate.equals("1")) {
			content = "进行中";
			drawable = R.drawable.share_ok_flag;
		} else if (reqstate.equals("2")) {
			content = "已结束";
			drawable = R.drawable.share_end_flag;
		} else if (reqstate.equals("3")) {
			content = "申请失败";
			drawable = R.drawable.share_fail_flag;
		} else if (reqstate.equals("4")) {
			content = "资料待完善";
			drawable = R.drawable.share_ok_flag;
		} else if (reqstate.equals("5")) {
			content = "取消申请";
			drawable = R.drawable.share_fail_flag;
		} else if (reqstate.equals("9")){
			content = "已结束";
			drawable = R.drawable.share_end_flag;
		} else if (reqstate.equals("10")){
			content = "已结束";
			drawable = R.drawable.share_end_flag;
		}
		tv_state.setText(content);
		img_state.setBackgroundResource(drawable);
		
		ShareUserInfoBean shareUserInfoBean = requestDetailBean.getShareUserInfoBean();
		if(shareUserInfoBean!=null){
			tv_shareuserName.setText(shareUserInfoBean.getNickName());
			tv_star_num.setText(shareUserInfoBean.getStars());
		}
		
		// When isOrder is missing, empty or "0", the bill number is shown if present and the
		// no-logistics text if not. "1" shows the handed-over-in-person text. Any other non-empty
		// value leaves the text as the layout set it.
		String billNum = requestDetailBean.getWaybills();
		String isOrder = requestDetailBean.getIsOrder();
		if(isOrder!=null && !isOrder.equals("")){
			if(isOrder.equals("0")){
				if(billNum==null || billNum.equals("")){
					tv_waybills.setText("无物流信息");
				}else{
					tv_waybills.setText("单号：" + billNum);
				}
			}else if(isOrder.equals("1")){
				tv_waybills.setText("当面送出，无物流信息");
			}	
		}else{
			if(billNum==null || billNum.equals("")){
				tv_waybills.setText("无物流信息");
			}else{
				tv_waybills.setText("单号：" + billNum);
			}
		}
		
		// Stored here for the contact button, which sends a message to this user.
		if(shareUserInfoBean!=null){
			shareUserId = shareUserInfoBean.getUserId();
			shareUserNickName = shareUserInfoBean.getNickName();
		}
		remindSendFlag = requestDetailBean.getHasReminded();
		commentFlag = requestDetailBean.getFlag();
		// "3" labels the button for appraisal and makes it visible. "4" only relabels it for
		// remind-to-send, keeping whatever visibility the layout gives it.
		if(commentFlag.equals("3")){
			btn_comment.setText("评价");
			btn_comment.setVisibility(View.VISIBLE);
		}else if(commentFlag.equals("4")){
			btn_comment.setText("提醒发货");
		}else{
			btn_comment.setVisibility(View.GONE);
		}
		
		tv_request_num.setText(requestDetailBean.getApplyNum());
		tv_comments_num.setText(requestDetailBean.getCommentNum());
	}

	private void initData(){
		doGetRequestDetail();
	}
	
	/**
	 * Posts the detail request with the tag "doGetRequestDetail". MyRequestDetailParse produces
	 * the result that sucess casts to MyrequestDetailBean.
	 */
	private void doGetRequestDetail() {
		GetRequestDetailData data = new GetRequestDetailData(
				new MyRequestDetailParse());
		DataRequestControl.getInstance().requestData(data, "doGetRequestDetail","https://www.app-host.example/service/tradeDetail",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getShareListRequestParams());
	}

	/**
	 * Gets the transaction detail request params.
	 * 
	 * @return the transaction detail request params
	 */
	private HashMap<String, String> getShareListRequestParams() {
		// The remind request builds the same three keys: the current user id, the login ticket and
		// the share id.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ServiceUtil.getUserId(context));
		map.put("ticket", ServiceUtil.getTicket(context));
		map.put("id", mShareId);
		return map;
	}

	/**
	 * 加载详情数据
	 */
	private class GetRequestDetailData extends RequestObject {

		public GetRequestDetailData(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * A null result only dismisses the waiting view and leaves the screen unfilled. applyId is
		 * stored before updateUI, so the appraise click can read it.
		 */
		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(RequestDetailActivity.this);
			MyrequestDetailBean shareListData = (MyrequestDetailBean) result;
			if (shareListData != null){
				applyId = shareListData.getApplyId();
				updateUI(shareListData);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			// The reload row gives the user a way to repeat the request after any failure code.
			WaitingManagerUtil.dismissWaitingView(RequestDetailActivity.this);
			RequestDetailActivity.this.reload();

		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_btn){
			RequestDetailActivity.this.finish();
		}else if(v.getId() == R.id.rl_shareInfo){
			Intent intent = new Intent();
			intent.putExtra("shareId", mShareId);
			
			// Donation type 9 opens the auction detail screen and every other type opens the
			// general one; both receive the id under "shareId".
			if(donationType == 9){
				intent.setClass(context, AuctionDetailMainActivity.class);
			}else{
				intent.setClass(context, DetailMainActivity.class);
			}
			
			startActivity(intent);
		}else if(v.getId() == R.id.btn_contact){
			startSendMsg(shareUserId, shareUserNickName);
		}else if(v.getId() == R.id.btn_comment){
			// Opens the appraise screen with TYPE_FLAG "1" and MYREQUEST_APPRAISE true, along with
			// the share and apply ids.
			if(commentFlag.equals("3")){
				Intent intent = new Intent();
				intent.setClass(context, AppraiseDetailActivity.class);
				intent.putExtra("SHAREID", shareInfoBean.getId()+"");
				intent.putExtra("TYPE_FLAG", "1");
				intent.putExtra("APPLY_ID", applyId+"");
				intent.putExtra("MYREQUEST_APPRAISE", true);
				startActivity(intent);
			}else if(commentFlag.equals("4")){
				// "false" sends the reminder. "true" shows a notice with only an OK button whose
				// handlers are empty, so it just closes.
				if (remindSendFlag.equals("false")) {
					remindSendRequest();
				} else if (remindSendFlag.equals("true")) {
					DialogUitl.showAlertDialog(
							context,
							null,
							"您今日已经提醒过发货了哦，不可频繁操作！",
							0,
							getString(R.string.ok),
							null,
							new BaseActivity.OnDialogClickListener() {

								@Override
								public void onPositiveButtonClick() {
								}

								@Override
								public void onNegativeButtonClick() {

								}
							}, true);
				}
			}
		}
	}
	
	/**
	 * 提醒对方发货
	 */
	public void remindSendRequest() {
		// On success the button is hidden, so a second reminder can't be sent from this screen
		// until it is reopened. On failure the code is logged and the button stays.
		RequestObject object = new RequestObject(new DefaultParse()) {

			@Override
			public void sucess(ResultData result) {
				CommUtil.showToast(RequestDetailActivity.this.getApplicationContext(), "提醒发货成功");
				btn_comment.setVisibility(View.GONE);
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				Log.e("failCode====" + failCode);
				CommUtil.showToast(RequestDetailActivity.this.getApplicationContext(), "提醒发货失败");
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("id", mShareId);
		// Uses the tag "remindsending" and the same header builder as the detail request.
		DataRequestControl.getInstance().requestData(object,"remindsending", "https://www.app-host.example/service/remindSending", DataConfig.CON_TYPE_POST, ServiceUtil.getHead(context, false),params);
	}
	 
	/**
	 * 开启发送消息对话框
	 */
	public void startSendMsg(String userId,String userNikeName) {
		//初始化
		if (mSendMsgManager == null) {
			// Messages from this screen use the type "MSG" and the type id "sendMsgId".
			mSendMsgManager = new SendMsgManager(this);
			mSendMsgManager.setMsgTypeId("sendMsgId");
			mSendMsgManager.setMsgType("MSG");
		}
		// Opens the message dialog addressed to the sharer, with an empty second argument.
		mSendMsgManager.showSendMsgDialog(userId,"",userNikeName);
	}
	
	/**
	 * Shows the reload row and its tap text. A tap hides the row, shows the waiting view and calls
	 * doGetRequestDetail again, so a further failure brings the row back. Each failure sets a new
	 * listener in place of the old one.
	 */
	private void  reload(){
		 RequestDetailActivity.this.mReloadItem  = findViewById(R.id.reloadItemLayout);
		 RequestDetailActivity.this.mReloadItem.setVisibility(View.VISIBLE);
		 View tv = RequestDetailActivity.this.mReloadItem.findViewById(R.id.clickReload_tv);
		 tv.setVisibility(View.VISIBLE);
		 tv.setOnClickListener(new View.OnClickListener() {
			 @Override
				public void onClick(View v) {
					RequestDetailActivity.this.mReloadItem.setVisibility(View.GONE);
					WaitingManagerUtil.showWaitingView(RequestDetailActivity.this);
					//重新请求一次		
					RequestDetailActivity.this.doGetRequestDetail();
				}
			});
		 
	 }
}
