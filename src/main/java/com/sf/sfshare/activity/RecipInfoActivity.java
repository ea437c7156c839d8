/*
 * Sends a request for a goods item to one of three endpoints chosen by the goodsType extra: 200
 * for share, 202 for event and 203 for exchange. initData reads the launching intent's extras
 * after initCommData. doSubmit picks the matching parameter builder, and each builder starts from
 * the inherited getCommAddrParams map. On success the WantRequest callback shows a toast and
 * finishes with RESULT_OK. On failure code 12 it posts COST_BEAN_OK to mHandler, which opens a
 * dialog whose buttons set costBean and may resend the share request with the flag set to "1".
 */
package com.sf.sfshare.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.SubMesgRes;
import com.sf.sfshare.parse.ParseSubMsg;
import com.sf.sfshare.util.ActionPropsUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.util.HashMap;

public class RecipInfoActivity extends RecipInfoBaseActivity
		implements View.OnClickListener {

	public static final String COST_BEAN = "costBean";
	/**
	 * The message code mHandler receives when a request fails with code 12; it opens the
	 * confirmation dialog.
	 */
	public static final int COST_BEAN_OK = 11;
	/**
	 * 数据Id
	 */
	public static final String FLAG_ID = "mShareId";
	public static final String FLAG_COUNT = "count";
	public static final String FLAG_EXCHANGE_URL = "exchange_url";

	/**
	 * 存储数据Id
	 */
	private String mShareId;

	/**
	 * The quantity sent as the count parameter for exchanges; it defaults to 1 when the extra is
	 * absent.
	 */
	private int mCount;

	// 0不需要，1需要
	public static final String COST_BEAN_N = "0";
	/**
	 * Sent as the share request's costBean parameter; the dialog's buttons switch costBean between
	 * these two values.
	 */
	public static final String COST_BEAN_Y = "1";
	/**
	 * 是否需要发信封的标记
	 */
	public String costBean = COST_BEAN_N;

	/**
	 * 申请理由
	 */
	private String mRequestReasion;
	// 模板id
	private String templateId;
	/**
	 * 正向引导标记 1为开启 0为关闭
	 */
	private String reqRedirectStatus;
	/**
	 * 需要正向引导是传递的url
	 */
	private String reqPutUrl;

	// 物品类型
	private int mGoodsType;
	/**
	 * The endpoint for exchange requests, taken from the exchange_url extra, whereas the share and
	 * event endpoints are fixed.
	 */
	private String exchangeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipinfo_layout);
		initData();
		initViews();
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.recipInfo);
	}

	/**
	 * goodsType defaults to 200, so a launch without that extra is handled as a share.
	 */
	private void initData() {
		initCommData();
		Intent intent = getIntent();
		mRequestReasion = intent.getStringExtra("requestReasion");
		mGoodsType = intent.getIntExtra("goodsType", 200);
		mShareId = intent.getStringExtra(FLAG_ID);
		templateId = intent.getStringExtra("templateId");
		reqRedirectStatus = intent.getStringExtra("reqRedirectStatus");
		reqPutUrl = intent.getStringExtra("reqPutUrl");
		mCount = intent.getIntExtra(FLAG_COUNT, 1);
		exchangeUrl = intent.getStringExtra(FLAG_EXCHANGE_URL);
	}

	/**
	 * Event requests (202) hide the store address layout and the other-address hint layout.
	 */
	private void initViews() {
		initCommViews();
		initTitleStr();
		// 活动类型
		if (mGoodsType == 202) {
			findViewById(R.id.storeDetialAddrLayout).setVisibility(View.GONE);
			findViewById(R.id.otherAddrChooseHintLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Any goodsType other than 200, 202 or 203 sends nothing.
	 */
	@Override
	protected void doSubmit() {
		// 200分享，202活动，203兑换
		if (mGoodsType == 200) {
			doWantRequestShare();
		} else if (mGoodsType == 202) {
			doWantRequestEvent();
		} else if (mGoodsType == 203) {
			doExchangeGoods();
		}
	}

	private void doWantRequestShare() {
		doWantRequest("applyShare", "https://api.example/service/applyShare", getRequestShareParams());
	}

	private void doWantRequestEvent() {
		doWantRequest("requsetEvent", "https://api.example/service/activityApplication", getRequestEventParams());
	}

	private void doExchangeGoods() {
		doWantRequest("doExchangeGoods", exchangeUrl, getExchangeGoodsParams());
	}

	/**
	 * The loading dialog is shown before the POST is queued, and WantRequest dismisses it in both
	 * sucess and Fail; the reply is parsed by ParseSubMsg into a SubMesgRes.
	 */
	private void doWantRequest(String taskName, String url, HashMap<String, String> params) {
		showLoadingDialog();
		DataRequestControl.getInstance().requestData(
				new WantRequest(new ParseSubMsg()), taskName, url,
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false), params);
	}

	/**
	 * Both id and goodsId carry mShareId, and count is mCount turned into a string by
	 * concatenation, so 2 becomes "2".
	 */
	private HashMap<String, String> getExchangeGoodsParams() {
		HashMap<String, String> map = getCommAddrParams();
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("id", mShareId);
		map.put("goodsId", mShareId);
		map.put("count", mCount + "");
		return map;
	}

	/**
	 * appCount is always "1" for events, whatever mCount holds.
	 */
	private HashMap<String, String> getRequestEventParams() {
		HashMap<String, String> map = getCommAddrParams();
		map.put("activityId", String.valueOf(mGoodsId));
		map.put("reason", mRequestReasion);
		map.put("appCount", "1");
		return map;
	}

	/**
	 * costBean is read when the map is built, so a resend from the dialog carries the updated
	 * flag.
	 */
	private HashMap<String, String> getRequestShareParams() {
		HashMap<String, String> map = getCommAddrParams();
		map.put("id", String.valueOf(mGoodsId));
		map.put("title", mGoodsName);
		map.put("content", mRequestReasion);
		map.put("costBean", costBean);

		return map;
	}

	/**
	 * 处理申请分享结果
	 * 
	 */
	final class WantRequest extends RequestObject {

		public WantRequest(BaseParse dataparse) {
			super(dataparse);
		}

		/**
		 * showProps returns whether it displayed something; the success toast appears only when it
		 * returned false, and its text depends on reqRedirectStatus being "1".
		 */
		public void sucess(ResultData result) {
			SubMesgRes msgbean = (SubMesgRes) result;
			boolean propflag = ActionPropsUtil.showProps(
					getApplicationContext(), msgbean);
			dismissLoadingDialog();
			// 根据正向引导标记选择提示
			if ("1".equals(reqRedirectStatus)) {
				if (propflag == false) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.submit_success_full));
				}
			} else {
				if (propflag == false)
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.submit_success));
			}

			Intent data = new Intent();
			// 如果是兑换的话需要把shareId传回上一个页面
			if (mGoodsType == 203)
				data.putExtra(FLAG_ID, mShareId);
			// Exchanges also return mShareId so the caller can tell which item was exchanged.
			setResult(RESULT_OK, data);
			finish();

		}

		/**
		 * A non-empty failinfo is checked first for code 12 and then for the text "errorCode:
		 * 1366", which gets a toast about the request reason; everything else, including an empty
		 * failinfo, goes to ServiceUtil.doFail.
		 */
		public void Fail(int failcode, String failinfo) {
			dismissLoadingDialog();
			if (!TextUtils.isEmpty(failinfo)) {
				// 信封不足
				if (12 == failcode) {
					// The failure text is passed through mHandler instead of opening the dialog
					// here, so showReasionDialog runs on the thread that created mHandler.
					Message msg = new Message();
					msg.what = COST_BEAN_OK;
					Bundle bundle = new Bundle();
					bundle.putString("failInfo", failinfo);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} else if (failinfo.contains("errorCode: 1366")) {
					CommUtil.showToast(getApplicationContext(),
							getString(R.string.requestReasonError));
				} else {
					ServiceUtil.doFail(failcode, failinfo,
							getApplicationContext());
				}
			} else {
				ServiceUtil.doFail(failcode, failinfo, getApplicationContext());
			}
		}
	}

	/**
	 * 弹出提示框dialog
	 * 
	 * @param context
	 * @param message
	 */
	public void showReasionDialog(Context context, String message) {
		final Dialog loadingDialog = new Dialog(context, R.style.finish_dialog);

		LayoutInflater mInflater = LayoutInflater.from(context);
		View loadingView = mInflater.inflate(R.layout.hint_dialg_layout, null);
		LinearLayout layout = (LinearLayout) loadingView
				.findViewById(R.id.dialog_view);
		TextView txtInfo = (TextView) loadingView.findViewById(R.id.txtContent);
		// The message is prefixed with the hintTitle string formatted with the user's nickname.
		String nikeName = ServiceUtil.getUserInfo(this).getUserNikeName();

		txtInfo.setText(getString(R.string.hintTitle, nikeName) + message);
		Button btnIgnore = (Button) loadingView.findViewById(R.id.btnIgnore);
		// 忽略，需要再原方法基础上处理
		btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignore only resets costBean and closes the dialog; no request is resent.
				costBean = "0";
				loadingDialog.cancel();
			}
		});
		Button btnSubmit = (Button) loadingView.findViewById(R.id.btnSubmit);
		// 需要发信封的分享
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// costBean must be set before doWantRequestShare, because getRequestShareParams
				// reads it when it builds the map.
				costBean = "1";
				doWantRequestShare();
				loadingDialog.cancel();
			}
		});

		// Cancelling with back closes the dialog and leaves costBean unchanged.
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		loadingDialog.show();
	}

	/**
	 * Only COST_BEAN_OK is handled; any other message code is ignored.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 提示需要购买的信封
			case COST_BEAN_OK:
				String content = msg.getData().getString("failInfo");
				showReasionDialog(RecipInfoActivity.this, content);
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

	}

}
