/*
 * Lists goods that can be bought with share beans and runs the exchange of one item in a chosen
 * quantity. The list is requested from the goods-list service when the screen is created. The
 * handler handed to ExchangeGoodsAdapter receives message 0 carrying an item, then checks
 * reputation, then the bean balance, then opens a quantity dialog. Confirming either posts the
 * exchange directly or, for items that need an order, opens RecipInfoActivity and deducts beans in
 * onActivityResult. The balance mShareBeanNum is kept locally and broadcast after each exchange.
 * The dialog's quantity field is read again when results arrive, so it must still hold the
 * confirmed count.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.CustomListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ExchangeGoodsAdapter;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.ExcangeGoodsResultBean;
import com.sf.sfshare.parse.ParseExcangeGoodsList;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 兑换商品
 *
 */
public class ExchangeGoodsActivity extends BaseActivity {

	/**
	 * Source of the reputation threshold; when it is null the reputation check is skipped
	 * entirely.
	 */
	private ConstantForCreditPointBean mConstantForCreditPointBean;

	private CustomListView mShowDataListView;
	private ExchangeGoodsAdapter mExchangeGoodsAdapter;

	/**
	 * Set from each list response and compared with getLowRPCannotLE before any exchange.
	 */
	private int mReputation; // 信誉值

	// 分享豆
	private int mShareBeanNum;
	private TextView mShareBeanNumView;

	/**
	 * Replaced wholesale by each successful list response rather than appended to.
	 */
	private ArrayList<ExcangeGoodsResultBean.ExcangeGoodsBean> mDataList;
	/**
	 * Sent as sPage; set to 1 in initDatas and not changed anywhere in this class.
	 */
	private int mPage;
	/**
	 * Reassigned by every dialog that is built, then read later by the exchange callback,
	 * getExchangeGoodsParams and onActivityResult.
	 */
	private EditText et_exchange_num;
	private Button bt_right;

	/**
	 * 我自己来兑换
	 */
	private boolean isMyself;
	/**
	 * Identifies results coming back from RecipInfoActivity.
	 */
	private final int REQUEST_CODE_EXCHANGEGOODS = 100;
	private final int PAGE_NUM = 10;

	/**
	 * Built during activity construction, so it is bound to the main thread and handleMessage runs
	 * on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The only handled message; msg.obj must be an ExcangeGoodsBean or the cast fails.
			case 0:
				// 积分兑换商品
				ExcangeGoodsResultBean.ExcangeGoodsBean bean = (ExcangeGoodsResultBean.ExcangeGoodsBean) msg.obj;
				isCurrentCreditPointCanExchange(bean);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断当前积分是否能兑换商品
	 *
	 * @param bean
	 */
	private void isCurrentCreditPointCanExchange(
			final ExcangeGoodsResultBean.ExcangeGoodsBean bean) {
		if (mConstantForCreditPointBean != null) {
			int lowRPCannotLE = mConstantForCreditPointBean.getLowRPCannotLE();
			// Example: with a threshold of 60, a reputation of 60 proceeds, while 59 shows the
			// hint dialog.
			if (mReputation >= lowRPCannotLE) {
				doExchangeGoods(bean);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("亲，您的信用提升到" + lowRPCannotLE
						+ "就可以抽奖、兑奖了，加油吧！");
				builder.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
				// The dialog is informational only; its button simply closes it.
				builder.show();
			}
		} else {
			doExchangeGoods(bean);
		}
	}

	/**
	 * 兑换商品
	 *
	 * @param bean
	 */
	private void doExchangeGoods(
			final ExcangeGoodsResultBean.ExcangeGoodsBean bean) {
		// A null item is ignored without feedback.
		if (bean != null) {
			// The balance must cover at least one unit; for example, a balance of 40 with a price
			// of 50 shows a toast and no dialog.
			if (mShareBeanNum < bean.getBeanCount()) {
				CommUtil.showToast(getApplicationContext(),
						getString(R.string.notEnoughShareBean));
			} else {
				showHintExchangeGoodsDialog(bean);
			}
		}

	}

	/**
	 * 兑换商品的提示框
	 *
	 * @param bean
	 */
	private void showHintExchangeGoodsDialog(
			final ExcangeGoodsResultBean.ExcangeGoodsBean bean) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setCancelable(true);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialg_exchange_goods_layout, null);
		final TextView msgView = (TextView) view.findViewById(R.id.msgView);
		et_exchange_num = (EditText) view.findViewById(R.id.et_exchange_num);
		// Starts at one unit, so the message shows the single-unit price.
		et_exchange_num.setText("1");
		msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount()));
		et_exchange_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
				// Clamps typed input; an empty field is left alone so the user can retype. Text
				// that does not parse as an int, including numbers too large for int, is treated
				// as MAX_VALUE so it falls into the upper clamp.
				String numStr = arg0.toString();
				if (!"".equals(numStr.trim())) {
					int num;
					try {
						num = Integer.parseInt(numStr);
					} catch (NumberFormatException e) {
						num = Integer.MAX_VALUE;
					}
					// Zero or negative counts reset to 1.
					if (num < 1) {
						et_exchange_num.setText("1");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount()));
					} else if ((long) num * bean.getBeanCount() > mShareBeanNum) {
						// Reached when the total exceeds the balance; the long cast keeps
						// MAX_VALUE times the price from wrapping. Example: balance 230 and price
						// 50, typing 7 gives 350 > 230, so the field becomes 4 and the message
						// shows 200. The setText call re-enters this watcher with the in-range
						// value.
						et_exchange_num.setText((mShareBeanNum / bean.getBeanCount())+"");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, (mShareBeanNum / bean.getBeanCount()) * bean.getBeanCount()));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		// Decrements down to a floor of 1; an empty field also becomes 1.
		View bt_minus = view.findViewById(R.id.bt_minus);
		bt_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String numStr = et_exchange_num.getText().toString();
				int num;
				if (!"".equals(numStr.trim())) {
					num = Integer.parseInt(numStr);
					if (num > 1) {
						et_exchange_num.setText((--num) + "");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount() * num));
					} else {
						et_exchange_num.setText("1");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount()));
					}
				} else {
					et_exchange_num.setText("1");
					msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount()));
				}

			}
		});

		// Increments only while the new total still fits the balance; otherwise it sets the
		// maximum affordable count. Example: balance 230, price 50, count 4 gives 5*50 = 250 >
		// 230, so the count stays 4.
		View bt_plus = view.findViewById(R.id.bt_plus);
		bt_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String numStr = et_exchange_num.getText().toString();
				int num;
				if (!"".equals(numStr.trim())) {
					num = Integer.parseInt(numStr);

					if ((num + 1) * bean.getBeanCount() <= mShareBeanNum) {
						et_exchange_num.setText((++num) + "");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount() * num));
					} else {
						et_exchange_num.setText((mShareBeanNum / bean.getBeanCount()) + "");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, (mShareBeanNum / bean.getBeanCount()) * bean.getBeanCount()));
					}
				} else {
					et_exchange_num.setText("1");
					msgView.setText(getString(R.string.exchangeGoodsHintMsg, bean.getBeanCount()));
				}
			}
		});

		Button okBtn = (Button) view.findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String numStr = et_exchange_num.getText().toString();
				// An empty field shows a toast; a count of 0 or below leaves the dialog open with
				// no action.
				if (!"".equals(numStr.trim())) {
					int num = Integer.parseInt(numStr);
					if (num > 0) {
						dialog.dismiss();
						// Order items need recipient details, so the goods id and count go to
						// RecipInfoActivity along with the exchange URL. Beans are deducted only
						// when that screen returns RESULT_OK.
						if (bean.isOrder()) {
							Intent intent = new Intent(getApplicationContext(), RecipInfoActivity.class);
							//商品
							intent.putExtra("goodsType", 203);
							intent.putExtra("mShareId", bean.getId());
							intent.putExtra("count", Integer.parseInt(et_exchange_num.getText().toString()));
							intent.putExtra("exchange_url", "https://www.service-host.example/service/goodsExchange");
							startActivityForResult(intent, REQUEST_CODE_EXCHANGEGOODS);

						} else {
							// Other items are exchanged straight away with the count in the field.
							startExchangeGoods(bean);
						}
					}
				}else {
					CommUtil.showToast(getApplicationContext(), "请输入有效的数目");
				}

			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangegoods);
		// initDatas must run first because initViews shows mShareBeanNum. loadDatas runs last
		// because its response fills the list view and adapter created in initViews.
		initDatas();
		initViews();
		loadDatas();
	}

	private void initDatas() {
		Intent mIntent = getIntent();
		// For the user's own account, the balance comes from stored user data; otherwise it comes
		// from the shareBeanNum extra, defaulting to 0.
		isMyself = mIntent.getBooleanExtra("isMyself", false);
		if (isMyself) {
			mShareBeanNum = ServiceUtil.getUserDataBean(this).getBeans();
		} else {
			mShareBeanNum = mIntent.getIntExtra("shareBeanNum", 0);
		}
		mPage = 1;
		mConstantForCreditPointBean = ServiceUtil
				.getConstantForCreditPointBean(this);
	}

	private void initViews() {
		initTitle();
		mShareBeanNumView = (TextView) findViewById(R.id.shareBeanNumView);
		refeshShareBeanNum();

		mShowDataListView = (CustomListView) findViewById(R.id.showData_lv);
		// mDataList is still null at this point; items reach the adapter later through changeData
		// in showDatas.
		mExchangeGoodsAdapter = new ExchangeGoodsAdapter(
				getApplicationContext(), mHandler, mDataList);
		mShowDataListView.setAdapter(mExchangeGoodsAdapter);

		// 我的兑换
		bt_right = (Button) findViewById(R.id.right3_btn);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText(R.string.my_exchange);
		bt_right.setBackgroundResource(R.drawable.user_main_btn);
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(MyExchangeActivity.class);
			}
		});
	}

	private void initTitle() {
		initTitleStr();
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.exchange_text);
	}

	private void refeshShareBeanNum() {
		mShareBeanNumView.setText(getString(R.string.shareBeanNum2, mShareBeanNum));
	}

	private void showDatas() {
		// A null or empty result hides the list instead of showing an empty one.
		if (mDataList == null || mDataList.isEmpty()) {
			mShowDataListView.setVisibility(View.GONE);
		} else {
			mShowDataListView.setVisibility(View.VISIBLE);
			mExchangeGoodsAdapter.changeData(mDataList);
		}
	}

	/**
	 * Both callbacks dismiss the waiting view that loadDatas shows.
	 */
	private class LoadDataRequest extends RequestObject {
		public LoadDataRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(ExchangeGoodsActivity.this);
			ExcangeGoodsResultBean res = (ExcangeGoodsResultBean) result;
			mDataList = res.getExcangeGoodsList();
			mReputation = res.getReputation();
			showDatas();
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(ExchangeGoodsActivity.this);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}

	private void loadDatas() {
		WaitingManagerUtil.showWaitingView(this);
		// A POST request tagged loadExchagneGoodsData, using the header from getHead(this, true)
		// and the paging parameters.
		DataRequestControl.getInstance().requestData(
				new LoadDataRequest(new ParseExcangeGoodsList()),
				"loadExchagneGoodsData", "https://www.service-host.example/service/goodsList",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, true),
				getParams_2());
	}

	/**
	 * Example with the values from initDatas: sPage=1 and pageSize=10.
	 */
	public HashMap<String, String> getParams_2() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		params.put("sPage", String.valueOf(mPage));
		params.put("pageSize", String.valueOf(PAGE_NUM));
		return params;
	}

	private void startExchangeGoods(
			final ExcangeGoodsResultBean.ExcangeGoodsBean bean) {
		showLoadingDialog();

		RequestObject saveFeedbackRequest = new RequestObject(new ParseSubmitShare()) {
			@Override
			public void sucess(ResultData result) {
				// The deduction is the unit price times the count still in the field; for example,
				// a price of 50 and a count of 3 deducts 150.
				mShareBeanNum -= bean.getBeanCount() * Integer.parseInt(et_exchange_num.getText().toString());
				refeshShareBeanNum();
				dismissLoadingDialog();
				showCustomToast();
				sendShareBeanChangeBroadcast();
			}

			@Override
			public void Fail(int failCode, String failInfo) {
				ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
				dismissLoadingDialog();
			}
		};

		DataRequestControl.getInstance().requestData(saveFeedbackRequest,
				"doExchangeGoods", "https://www.service-host.example/service/goodsExchange", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, true), getExchangeGoodsParams(bean));
	}

	/**
	 * The count is sent as the raw field text.
	 */
	public HashMap<String, String> getExchangeGoodsParams(
			ExcangeGoodsResultBean.ExcangeGoodsBean bean) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", ServiceUtil.getUserId(this));
		params.put("ticket", ServiceUtil.getTicket(this));
		params.put("goodsId", bean.getId());
		//添加 count到参数里面
		params.put("count",et_exchange_num.getText().toString());
		return params;
	}

  /* 补填收货地址后的回调*/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for REQUEST_CODE_EXCHANGEGOODS is handled. The returned mShareId is
		// looked up in mDataList, and beans are deducted only if a match is found. The toast and
		// broadcast still happen when data is null or no item matches.
		if (requestCode == REQUEST_CODE_EXCHANGEGOODS
				&& resultCode == RESULT_OK) {
			if (data != null) {
				String id = data.getStringExtra("mShareId");
				ExcangeGoodsResultBean.ExcangeGoodsBean excangeGoodsBean = findDataById(id);
				if (excangeGoodsBean != null) {
					excangeGoodsBean.getName();
					mShareBeanNum -= excangeGoodsBean.getBeanCount() * Integer.parseInt(et_exchange_num.getText().toString());
					refeshShareBeanNum();
				}
			}
			showCustomToast();
			sendShareBeanChangeBroadcast();
		}
	}

	/**
	 * 填上收货地址 展示时用到的Toast
	 */
	private void showCustomToast() {
		// Uses a custom success layout as the toast view.
		Toast toast = new Toast(getApplicationContext());
		LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
		View layout = mInflater.inflate(R.layout.toast_success, null);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Linear scan returning the first item whose id matches; returns null for a null list, an
	 * empty id, or no match.
	 */
	private ExcangeGoodsResultBean.ExcangeGoodsBean findDataById(String id) {
		if (mDataList == null || TextUtils.isEmpty(id)) {
			return null;
		}
		int size = mDataList.size();
		for (int i = 0; i < size; i++) {
			if (id.equals(mDataList.get(i).getId())) {
				return mDataList.get(i);
			}
		}
		return null;
	}

	/**
	 * Sends the new balance under the beans extra for other components listening for
	 * UPDATE_SHARE_BEAN.
	 */
	private void sendShareBeanChangeBroadcast() {
		Intent intent = new Intent();
		intent.setAction("UPDATE_SHARE_BEAN");
		intent.putExtra("beans", mShareBeanNum);
		sendBroadcast(intent);

	}
}
