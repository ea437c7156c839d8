/*
 * Shows one share's delivery details and lets the giver ship the item and confirm its waybill
 * number. onCreate reads the share and apply ids and shows a waiting view. It then requests the
 * details, and the success handler fills the screen and stores the beans that the click handlers
 * read later. The server's order flag decides whether the one-click express panel or the "ordered"
 * label is shown; the receiver registered in onCreate flips the flag when an order is made.
 * Confirming needs the flag set and a 12-digit waybill, typed or scanned. After the dialog is
 * accepted the number is posted, and success broadcasts an update and closes the screen.
 */
package com.sf.sfshare.usercenter.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.sf.sfshare.activity.EditInfoActivity;
import com.sf.sfshare.bean.RequestUserBean;
import com.sf.sfshare.controls.zxing.activity.BarCodeScanningActivity;
import com.sf.sfshare.parse.DefaultParse;
import com.sf.sfshare.usercenter.bean.ApplyListBean;
import com.sf.sfshare.usercenter.bean.DeliveryBean;
import com.sf.sfshare.usercenter.bean.ExpressInfo;
import com.sf.sfshare.usercenter.bean.ShareInfoBean;
import com.sf.sfshare.usercenter.model.UserDataUpateUtil;
import com.sf.sfshare.usercenter.parse.DeliveryParse;
import com.sf.sfshare.util.DialogUitl;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.HashMap;

/**
 *发货界面
 */
public class DeliveryActivity extends Activity implements View.OnClickListener  {

	/**
	 * Passed as the last format argument to the shareSureMsg2 string resource in getShareSureMsg2.
	 */
	private final static String TAG_WHOPLAY = "<whoPlay>";
	/**
	 * Intent extra keys that callers use for the share id and apply id; onCreate reads them and
	 * getdeliveryData sends them as "id" and "applyId".
	 */
	public final static String SHARE_ID = "SHARE_ID";
	public final static String APPLY_ID = "APPLY_ID";
	/**
	 * Server value of hasOrdered meaning no order yet; bt_ensure treats any other non-null value
	 * as ordered.
	 */
	private final static String NOT_ORDERED = "0" ;
	private Button btn_toshare;
	private ImageView iv_goods_icon,iv_scanner;
	private TextView tv_goods_name,tv_shareuserName,tv_star_num,
	tv_recieve_user,tv_phone,tv_address,tv_hasorder;
	private LinearLayout ll_toshare ;
	private EditText et_waybill ;
	private Button bt_ensure  ;
	private ProgressBar progress;
	private String shareId,applyId;
	private View mReloadItem;
	private TextView titleView;
	private Button left_btn;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private UpdateDataBroadcastReceiver mUpdateDataBroadcastReceiver;
	
	/**
	 * These three beans are set only by the success handler of getdeliveryData; the btn_toshare
	 * branch reads all three and bt_ensure reads deliveryBean, so they are null until the first
	 * response arrives.
	 */
	private ShareInfoBean shareInfoBean;
	private ExpressInfo expressInfo;
	private DeliveryBean deliveryBean;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery);
		this.context = this;
		shareId = getIntent().getStringExtra(SHARE_ID);
		applyId = getIntent().getStringExtra(APPLY_ID);
		// Both sucess and Fail dismiss this waiting view, so every request ends with it hidden.
		WaitingManagerUtil.showWaitingView(this);
		initView();
		registerUpdateDataBroadcastReceiver();
		getdeliveryData();
	}
	/**
	 * Null until the details load, then the server's hasOrdered value, or "1" once the update
	 * broadcast arrives.
	 */
	private String hasOrderFlag ;
	private void initView(){
		left_btn = (Button) findViewById(R.id.left_btn);
		left_btn.setVisibility(View.VISIBLE);
		left_btn.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title_tv);
		titleView.setText("我要发货");
		iv_goods_icon = (ImageView) findViewById(R.id.iv_goods_icon);
		progress = (ProgressBar) findViewById(R.id.progress);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_shareuserName = (TextView) findViewById(R.id.tv_shareuserName);
		tv_star_num = (TextView) findViewById(R.id.tv_star_num);
		tv_recieve_user = (TextView) findViewById(R.id.tv_recieve_user);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_hasorder = (TextView) findViewById(R.id.tv_hasorder);
		ll_toshare = (LinearLayout) findViewById(R.id.ll_toshare);
		btn_toshare = (Button) findViewById(R.id.btn_toshare);
		bt_ensure = (Button) findViewById(R.id.bt_ensure);

		btn_toshare.setOnClickListener(this);
		bt_ensure.setOnClickListener(this);
		
		iv_scanner = (ImageView) findViewById(R.id.iv_scanner);
		iv_scanner.setOnClickListener(this);
		et_waybill = (EditText) findViewById(R.id.et_waybill);

	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.left_btn){
			finish();
		}else if (v.getId() == R.id.iv_scanner){
			Intent intent = new Intent();
			intent.setClass(this, BarCodeScanningActivity.class);
			// Request code 0 matches the only case handled in onActivityResult.
			startActivityForResult(intent, 0);
		}else if (v.getId() == R.id.btn_toshare){
			//一键快递
			//1.构建收件人信息
			RequestUserBean requestUserBean = new RequestUserBean();
			requestUserBean.setRecipName(expressInfo.getName());
			requestUserBean.setTel(expressInfo.getTel());
			requestUserBean.setProvinceName(expressInfo.getProvinceName());
			requestUserBean.setCityName(expressInfo.getCityName());
			requestUserBean.setDistrictName(expressInfo.getDistrictName());
			requestUserBean.setAddress(expressInfo.getAddress());
			
			
			// The numeric share id goes under the key "requestId" and the apply id under
			// "requestHelpId".
			int shareid = shareInfoBean.getId();
			String requestid = deliveryBean.getApplyId();
			String goodsname = shareInfoBean.getTitle();
			//2.跳转到分享页面
			Intent intent = new Intent(this, EditInfoActivity.class);
			intent.putExtra("requestId", shareid);
			intent.putExtra("requestHelpId", requestid);
			intent.putExtra("shareSureInfo", requestUserBean);
			intent.putExtra("shareSureInfo1", goodsname);
			intent.putExtra("shareSureInfo2", getShareSureMsg2(requestUserBean));
			intent.putExtra("shareType", 50);
			intent.putExtra("shareReason", "");
			intent.putExtra("goodsImg", shareInfoBean.getFirstImg());
			// A donation type of 9 adds the auctionSend flag for EditInfoActivity.
			if (shareInfoBean.getDonationType() == 9) {
				intent.putExtra("auctionSend", true);
			}
			startActivity(intent);
			
		}else if (v.getId() == R.id.bt_ensure){
			// A null flag, when the details have not loaded or the load failed, falls through to
			// the toast just like the not-ordered value.
			if (hasOrderFlag != null && !hasOrderFlag.equals(NOT_ORDERED)){
				String waybill = et_waybill.getText().toString();
				doWaitSendConfirmRequest(deliveryBean.getApplyId(),waybill);
			}else{
				CommUtil.showToast(context,"请先完成一键快递下单发货，然后再确认运单号！");
				
			}
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored, so a cancelled scan leaves the waybill field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 运单扫描返回
			case 0:
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				// The scanned text only fills the field; it is still checked by isWaybillFormat
				// when the user confirms.
				et_waybill.setText(scanResult);
				break;
			}
		}
	}
	
	private void getdeliveryData(){
		RequestObject request = new RequestObject(new DeliveryParse()) {
			@Override
			public void sucess(ResultData result) {
					WaitingManagerUtil.dismissWaitingView(DeliveryActivity.this);
					deliveryBean = (DeliveryBean)result;
					 //1.显示分享商品信息
					 shareInfoBean = deliveryBean.getShareInfoBean();
					 //2.显示申请人信息
					 ApplyListBean applyBean = deliveryBean.getApplicantInfo();
					 //3.显示快递地址(联系人，电话，地址)
					 expressInfo = applyBean.getExpressInfo();
					ServiceUtil.loadGoodsImage(shareInfoBean.getFirstImg(),iv_goods_icon,progress);
					tv_goods_name.setText(shareInfoBean.getTitle());
					tv_shareuserName.setText(applyBean.getNickName());
					tv_star_num.setText(applyBean.getStars());
					tv_recieve_user.setText(expressInfo.getName());
					tv_phone.setText(expressInfo.getTel());
					tv_address.setText("收货地址：" + expressInfo.getProvinceName() + 
							expressInfo.getCityName() +
							expressInfo.getDistrictName() +
							expressInfo.getAddress());
					// hasOrdered from the server is compared with NOT_ORDERED here and again in
					// bt_ensure.
					hasOrderFlag = deliveryBean.getHasOrdered();
					//如果处于未下单状态，显示"一键快递"布局
					if (hasOrderFlag.equals(NOT_ORDERED)){
						ll_toshare.setVisibility(View.VISIBLE);
						tv_hasorder.setVisibility(View.GONE);
					}else {//已下单，显示"已下单"
						ll_toshare.setVisibility(View.GONE);
						tv_hasorder.setVisibility(View.VISIBLE);
					}
				}

			
			@Override
			public void Fail(int failCode, String failInfo) {
				WaitingManagerUtil.dismissWaitingView(DeliveryActivity.this);
				// On failure the retry item is shown instead of the details, and tapping it
				// repeats this request.
				reload();
				Log.e("failCode====" + failCode);				
			}
		};

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(context));
		params.put("ticket", ServiceUtil.getTicket(context));
		params.put("id",shareId);
		params.put("applyId",applyId);
		// Posts the user id, ticket, share id and apply id under the tag "delivery_init", with
		// DeliveryParse turning the reply into a DeliveryBean.
		DataRequestControl.getInstance().requestData(request, "delivery_init",
				"https://www.giftpost.example/service/wantShareDetail", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(context, false), params);	
	}
	
	private void doWaitSendConfirmRequest(String id,final String waybill) {
		// The waybill is checked before the dialog opens; only the positive button sends the
		// request, and the negative button closes the dialog so the user can edit the number.
		if (isWaybillFormat(waybill)) {
			DialogUitl.showAlertDialog(context, "运单号", "运单号" + waybill, 0, "确认", "修改", new BaseActivity.OnDialogClickListener(){
    			public void onPositiveButtonClick(){
    				DataRequestControl.getInstance().requestData(
    						new WaitSendConfirmRequest(new DefaultParse()),
    						"WaitSendConfirmRequest", "https://www.giftpost.example/service/confirmDelivery",
    						DataConfig.CON_TYPE_POST,
    						ServiceUtil.getHead(getApplicationContext(),false),
    						getWaitSendConfirmRequestParams(id, waybill));
    				
    			}
    			
    			public void onNegativeButtonClick(){
    			}
    			
    			
	    	},true) ;
		}else{
			CommUtil.showToast(getApplicationContext(), "运单不正确");
		}
	}
	
	private HashMap<String, String> getWaitSendConfirmRequestParams(String id, String waybill) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("ticket", ServiceUtil.getTicket(getApplicationContext()));
		params.put("id", id);
		// Marks the confirmation type sent with the waybill number.
		params.put("type", "SENDTOAPP");
		params.put("waybill", waybill);
		
		return params;
	}
	 
	/**
	 * Handles the waybill confirmation reply: success reports it and closes the screen, and
	 * failure is passed to ServiceUtil.doFail.
	 */
	private class WaitSendConfirmRequest extends RequestObject {

		public WaitSendConfirmRequest(BaseParse dataparse) {
			super(dataparse);

		}

		@Override
		public void sucess(ResultData result) {
			CommUtil.showToast(getApplicationContext(), "运单提交完成！");
	    	// Sends the same action this activity's receiver listens for, plus the
	    	// UserDataUpateUtil broadcast, before finish closes the screen.
	    	String update_action = "action_update_my_share_data";
	        Intent intent = new Intent();
	        intent.setAction(update_action);
	        sendBroadcast(intent);
	        UserDataUpateUtil.sendBroadcast(getApplicationContext());
	        finish();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}

	}

	/**
	 * Accepts only a trimmed string of exactly 12 decimal digits. For example, " 123456789012 "
	 * trims to 12 digits and passes, "12345678901A" fails on the letter, and "12345" fails on
	 * length. The loop still runs after a failure but cannot set result back to true.
	 */
	private boolean isWaybillFormat(String waybill) {
		boolean result = true;// 正确运单号
		if (waybill == null || "".equals(waybill.trim()))
			return false;
		waybill = waybill.trim();
		// 位数不对
		if (waybill.length() != 12)
			result = false;
		// 是数字
		String numStr = "0123456789";

		for (int i = 0; i < waybill.length(); i++) {
			String str = String.valueOf(waybill.charAt(i));

			if (!numStr.contains(str)) {
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Builds the recipient summary sent as "shareSureInfo2"; a null bean gives an empty string.
	 */
	private String getShareSureMsg2(RequestUserBean requestUserBean) {
		if (requestUserBean == null) {
			return "";
		}
		return getString(R.string.shareSureMsg2, requestUserBean.getRecipName2(), requestUserBean.getTel(true), requestUserBean.getDetailAddr(true), TAG_WHOPLAY);
	}
	
	/**
	 * The click listener is reset on each failure. A tap hides the item, shows the waiting view
	 * again and repeats the details request.
	 */
	private void reload(){
		mReloadItem = findViewById(R.id.reloadItemLayout);
		mReloadItem.setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setVisibility(View.VISIBLE);
		mReloadItem.findViewById(R.id.clickReload_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {					
				mReloadItem.setVisibility(View.GONE);
				WaitingManagerUtil.showWaitingView(DeliveryActivity.this);
				getdeliveryData();
			}
		});
	}
	
	private void registerUpdateDataBroadcastReceiver() {
		mUpdateDataBroadcastReceiver = new UpdateDataBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_update_my_share_data");
		registerReceiver(mUpdateDataBroadcastReceiver, intentFilter);
	}
	
	private void unRegisterUpdateDataBroadcastReceiver() {
		// The null check skips unregistering when no receiver was created.
		if (mUpdateDataBroadcastReceiver != null) {
			unregisterReceiver(mUpdateDataBroadcastReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		unRegisterUpdateDataBroadcastReceiver();
		super.onDestroy();
	}
	
	/**
	 * On the update action it hides the one-click panel, shows the ordered label and sets
	 * hasOrderFlag to "1". That value passes the check in bt_ensure, so the waybill can then be
	 * confirmed without reloading.
	 */
	public class UpdateDataBroadcastReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_update_my_share_data".equals(action)) {
				try {
					//更新分享单状态（已点击一键快递）
					ll_toshare.setVisibility(View.GONE);
					tv_hasorder.setVisibility(View.VISIBLE);
					hasOrderFlag = "1";
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
