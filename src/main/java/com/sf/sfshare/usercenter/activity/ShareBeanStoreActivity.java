/*
 * Runs a store where the user spends share beans on goods. On creation it sets the bean balance,
 * builds the list and requests one page of goods; the callback stores the goods list and the
 * user's reputation. When the adapter reports a tapped item through mHandler, a reputation check
 * and a balance check lead to a quantity dialog. Confirming either opens a recipient screen for
 * physical goods, whose result returns in onActivityResult, or submits the exchange directly. Both
 * paths subtract the spent beans, refresh the label, show a success toast and broadcast the new
 * balance.
 */
package com.sf.sfshare.usercenter.activity;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.sf.sfshare.activity.BaseActivity;
import com.sf.sfshare.activity.LuckDrawWaitActivity;
import com.sf.sfshare.activity.MyExchangeActivity;
import com.sf.sfshare.activity.RecipInfoActivity;
import com.sf.sfshare.adapter.ExchangeGoodsAdapter;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.ExcangeGoodsResultBean;
import com.sf.sfshare.bean.ExcangeGoodsResultBean.ExcangeGoodsBean;
import com.sf.sfshare.parse.ParseExcangeGoodsList;
import com.sf.sfshare.parse.ParseSubmitShare;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareBeanStoreActivity extends BaseActivity implements OnClickListener{

	/**
	 * 显示分享豆数量
	 */
	private TextView  mShareBeanNumView ;


	/**
	 * 分享豆数量
	 */
	private int mShareBeanNum;

	/**
	 * 显示分享豆商城商品
	 */
	private CustomListView   mShowDataListView;


	/**
	 * 换个商品适配器
	 */
	private ExchangeGoodsAdapter mExchangeGoodsAdapter;

	/**
	 * 存储商品列表数据
	 */
	private ArrayList<ExcangeGoodsResultBean.ExcangeGoodsBean> mDataList;


	/**
	 * 跳座填写地址请求码
	 */
	private final int REQUEST_CODE_EXCHANGEGOODS = 100;



	/**
	 * 记录界面加载数据的页码 ， 默认1
	 */
	private int mPage;


	/**
	 * 每页显示请求多少个数据
	 */
	private final int PAGE_NUM = 10;



	/**
	 * 个人声誉
	 */
	private int mReputation;

	/**
	 * Credit rules read in initDatas; when null, the reputation check is skipped and every
	 * exchange goes straight to the balance check.
	 */
	private ConstantForCreditPointBean mConstantForCreditPointBean;

	private Button bt_right;

	/**
	 * Quantity box of the most recently opened exchange dialog; the submit success callback,
	 * getExchangeGoodsParams and onActivityResult all read its text after the dialog has closed,
	 * so it must still hold the confirmed count.
	 */
	private EditText et_exchange_num;

	private ImageView iv_luckdraw;
	/**
	 * True when the intent flag "isMyself" is set; then the balance comes from the stored user
	 * data instead of the "shareBeanNum" extra.
	 */
	private boolean isMyself;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_bean_store);
		// initDatas must run before initViews because refeshShareBeanNum prints mShareBeanNum;
		// loadDatas comes last since its callback fills views created in initViews.
		initDatas();
		initViews();
		loadDatas();
	}


	/**
	 * 初始化数据
	 */
	private void initDatas() {
		Intent intent=getIntent();
		 isMyself=intent.getBooleanExtra("isMyself", false);
		 // Own store reads the cached user balance; otherwise the caller's "shareBeanNum" extra is
		 // used, which defaults to 0 when absent.
		 if (isMyself) {
			mShareBeanNum =ServiceUtil.getUserDataBean(this).getBeans();
		}else {
			mShareBeanNum =intent.getIntExtra("shareBeanNum", 0);
		}

		mPage = 1;
		mConstantForCreditPointBean = ServiceUtil
				.getConstantForCreditPointBean(this);
	}

	/**
	 * 初始化view
	 */
	private void initViews(){


		initTitle();

		mShareBeanNumView=(TextView) findViewById(R.id.shareBeanNumView);

		refeshShareBeanNum();


		mShowDataListView = (CustomListView) findViewById(R.id.showData_lv);
		// mDataList is still null here; goods reach the adapter later through showDatas calling
		// changeData.
		mExchangeGoodsAdapter = new ExchangeGoodsAdapter(
				getApplicationContext(), mHandler, mDataList);
		mShowDataListView.setAdapter(mExchangeGoodsAdapter);

		bt_right = (Button)findViewById(R.id.right3_btn);
		bt_right.setVisibility(View.VISIBLE);
		bt_right.setText(R.string.my_exchange);
		bt_right.setBackgroundResource(R.drawable.transpColor);
		bt_right.setTextColor(getResources().getColor(R.color.color_white));
		bt_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(MyExchangeActivity.class);
			}
		});

		iv_luckdraw = (ImageView) findViewById(R.id.iv_luckdraw);
		iv_luckdraw.setOnClickListener(this);
	}

    /**
     *初始化标题
     */
    private void initTitle(){
    	
    	initTitleStr();
    }

	@Override
	protected String getBaseTitleStr() {
		return "分享豆商城";
	}

	
	private void refeshShareBeanNum(){
			// Formats the balance through the shareBeanNum2 string resource; called at start and
			// after each successful exchange.
			mShareBeanNumView.setText(getString(R.string.shareBeanNum2, mShareBeanNum));
	}

	/**
	 * 展示数据
	 */
	private void showDatas() {


		// Hides the list when the server returned a null or empty goods list; a later load with
		// goods makes it visible again.
		if(mDataList==null ||mDataList.isEmpty()){
			mShowDataListView.setVisibility(View.GONE);
		}else{
			mShowDataListView.setVisibility(View.VISIBLE);
			mExchangeGoodsAdapter.changeData(mDataList);
		}
	}



	/**
	 * Receives messages from the adapter, which was given this handler; only what 0, carrying the
	 * tapped goods bean in obj, is acted on.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				//进入结算界面
				ExcangeGoodsBean excangeGoodsBean=(ExcangeGoodsBean) msg.obj;
				isCurrentCreditPointCanExchange(excangeGoodsBean);
				break;

			default:
				break;
			}

		};
	};


	/**
	 * 判断当前声誉值是否可以兑换商品
	 */
	private void isCurrentCreditPointCanExchange(final ExcangeGoodsBean excangeGoodsBean) {


		// mReputation stays 0 until the goods load succeeds, and the comparison is inclusive: with
		// lowRPCannotLE 60, a reputation of 60 passes and 59 shows the dialog.
		if(mConstantForCreditPointBean!=null){

			//判断当前声誉值是否小于最低兑换值
			int lowRPCannotLE=mConstantForCreditPointBean.getLowRPCannotLE();

			//当前用户信用等级大于最低兑奖等级
			if(mReputation>=lowRPCannotLE){
				doExchangeGoods(excangeGoodsBean);
			}else{

				// Dialog only informs; its button just closes it and no exchange is attempted.
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("提示");
				builder.setMessage("亲，您的信用提升到" + lowRPCannotLE + "就可以抽奖、兑奖了，加油吧！");
				builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
	                    
					}
				});
				builder.show();
			}
		}else{
			doExchangeGoods(excangeGoodsBean);
		}

	}
	/**
	 * 兑换商品
	 */
	private void doExchangeGoods(ExcangeGoodsBean excangeGoodsBean){
		if(excangeGoodsBean!=null){
			// Balance check for a single unit; larger counts are capped later in the dialog. For
			// example, a balance of 30 against a price of 50 shows the not-enough toast.
			if(mShareBeanNum<excangeGoodsBean.getBeanCount()){
				CommUtil.showToast(getApplicationContext(), getString(R.string.notEnoughShareBean));
			}else{
				//兑换分享豆
				showHintExchangeGoodsDialog(excangeGoodsBean);

			}
		}
	}


	/**
	 * Count starts at 1 and the message shows price times count. The text watcher, minus and plus
	 * buttons keep the count between 1 and floor(balance / price).
	 */
	private void showHintExchangeGoodsDialog(final ExcangeGoodsBean excangeGoodsBean){
        final Dialog dialog = new Dialog(this, R.style.dialog);		
		dialog.setCancelable(true);	
		LayoutInflater inflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView=inflater.inflate(R.layout.dialg_exchange_goods_layout, null);
		final TextView  msgView=(TextView) contentView.findViewById(R.id.msgView);

		et_exchange_num = (EditText) contentView.findViewById(R.id.et_exchange_num);
		// Set before the watcher is attached, so this initial "1" does not pass through it.
		et_exchange_num.setText("1");
		msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()));

		et_exchange_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {


				String numStr = s.toString();
				if (!"".equals(numStr.trim())) {
					long num;
					try {
						// Input that is too large or not a number is treated as Integer.MAX_VALUE,
						// which then fails the affordability test and is replaced by the largest
						// affordable count.
						num = Math.min(Long.parseLong(numStr), Integer.MAX_VALUE);
					} catch (NumberFormatException e) {
						num = Integer.MAX_VALUE;
					}
					// Zero or a negative value resets the field to 1; that setText runs this
					// watcher again with "1", which takes the else branch.
					if (num < 1) {
						et_exchange_num.setText("1");
						
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()));
						
					}else {
						if(excangeGoodsBean.getBeanCount()*num>mShareBeanNum){
							
							// Clamps to floor(balance / price). With balance 120 and price 50,
							// typing 5 gives 250 > 120, so the field becomes 2 and the message
							// shows 100.
							et_exchange_num.setText(""+mShareBeanNum/excangeGoodsBean.getBeanCount());
							msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()*(mShareBeanNum/excangeGoodsBean.getBeanCount())));
						}else {
							msgView.setText(getString(R.string.exchangeGoodsHintMsg, (int) (excangeGoodsBean.getBeanCount()*num)));
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		//减少数量
		contentView.findViewById(R.id.bt_minus).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//兑换数量
				String numStr = et_exchange_num.getText().toString();
				if (!"".equals(numStr.trim())) {
					int num = Integer.parseInt(numStr);
					// Minus never goes below 1, and an empty field is reset to 1 rather than
					// decremented.
					if (num > 1) {
						
						et_exchange_num.setText(""+(--num));
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()*num));
					}else {
						
						et_exchange_num.setText("1");
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()));
					}
				}else {

					et_exchange_num.setText("1");
					msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()));
				}
			}
		});

		//增加数量
		contentView.findViewById(R.id.bt_plus).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//兑换数量
				String numStr = et_exchange_num.getText().toString();
				if (!"".equals(numStr.trim())) {
					int num = Integer.parseInt(numStr);
					// Increments only while one more unit is still affordable; otherwise snaps to
					// floor(balance / price). With balance 120, price 50 and count 2, pressing
					// plus leaves 2.
					if(excangeGoodsBean.getBeanCount()*(num+1)<=mShareBeanNum){

						et_exchange_num.setText(""+(++num));
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()*num));
					}else{
						
						et_exchange_num.setText(""+mShareBeanNum/excangeGoodsBean.getBeanCount());
						msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()*(mShareBeanNum/excangeGoodsBean.getBeanCount())));
					}
				}else {

					et_exchange_num.setText("1");
					msgView.setText(getString(R.string.exchangeGoodsHintMsg, excangeGoodsBean.getBeanCount()));
				}

			}
		});

		Button okBtn=(Button) contentView.findViewById(R.id.bt_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				//兑换数量
				String numStr = et_exchange_num.getText().toString();
				// An empty field only shows a toast and keeps the dialog open; a count of 0 or
				// less does nothing.
				if (!"".equals(numStr.trim())) {
					int num = Integer.parseInt(numStr);
					if(num>0){
						dialog.dismiss();
						//实物
						if(excangeGoodsBean.isOrder()){
							Intent intent = new Intent(getApplicationContext(),
									RecipInfoActivity.class);
							intent.putExtra("goodsType", 203);
							intent.putExtra("mShareId", excangeGoodsBean.getId());
							intent.putExtra("count", Integer.parseInt(et_exchange_num.getText().toString()));
							intent.putExtra("exchange_url", "https://www.bean-store.example/service/goodsExchange");
							startActivityForResult(intent,
									REQUEST_CODE_EXCHANGEGOODS);
							
						}else{
							//虚拟物品
							startExchangeGoods(excangeGoodsBean);
						}
					}
				}else {

					CommUtil.showToast(getApplicationContext(),
							"请输入有效的数目");
				}


			}
		});

		dialog.setContentView(contentView);
		dialog.show();
	}



	/**
	 * 请求加载商品列表数据
	 */
	private void loadDatas() {

		// Waiting view stays until LoadDataRequest's success or failure callback dismisses it.
		WaitingManagerUtil.showWaitingView(this);


		DataRequestControl.getInstance().requestData(
				new LoadDataRequest(new ParseExcangeGoodsList()),
				"loadExchagneGoodsData", "https://www.bean-store.example/service/goodsList", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, true), getParams_2());
	}

	/**
	 * "userId":"用户Id", "sPage": "起始页码", "pageSize": "每页显示个数"
	 */
	public HashMap<String, String> getParams_2() {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ServiceUtil.getUserId(getApplicationContext()));
		// Requests page mPage, which initDatas sets to 1, with PAGE_NUM goods per page.
		map.put("sPage", String.valueOf(mPage));
		map.put("pageSize", String.valueOf(PAGE_NUM));
		return map;
	}



	/**
	 * 开始换购商品
	 */
	private void startExchangeGoods(final ExcangeGoodsBean excangeGoodsBean) {

		showLoadingDialog();

		DataRequestControl.getInstance().requestData(
				new RequestObject(new ParseSubmitShare()){
					@Override
					public void sucess(ResultData result) {

						// Deducts price times the count still in et_exchange_num; with price 50
						// and count 2, a balance of 120 becomes 20. The response body is not read.
						mShareBeanNum = mShareBeanNum
								- excangeGoodsBean.getBeanCount()*Integer.parseInt(et_exchange_num.getText().toString());
						refeshShareBeanNum();

						dismissLoadingDialog();
						showCustomToast();
						
						// Carries the updated balance so receivers of "UPDATE_SHARE_BEAN" can
						// refresh.
						sendShareBeanChangeBroadcast();
					

					}

					@Override
					public void Fail(int failCode, String failInfo) {

						// On failure the balance is left unchanged; the quantity dialog was
						// already dismissed before the request.
						ServiceUtil.doFail(failCode, failInfo,
								getApplicationContext());

						dismissLoadingDialog();
					}

				}, "doExchangeGoods", "https://www.bean-store.example/service/goodsExchange", DataConfig.CON_TYPE_POST,
				ServiceUtil.getHead(this, true),
				getExchangeGoodsParams(excangeGoodsBean));
	}


	/**
	 * "userId":"用户Id", "ticket":"登录生成的ticket", "goodsId":"商品Id", "count":"兑换数量"
	 */
	public HashMap<String, String> getExchangeGoodsParams(ExcangeGoodsBean excangeGoodsBean) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ServiceUtil.getUserId(this));
		map.put("ticket", ServiceUtil.getTicket(this));
		map.put("goodsId", excangeGoodsBean.getId());
		// Sends count as the raw field text, the same text the success callback later parses.
		map.put("count", et_exchange_num.getText().toString());

		return map;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the recipient screen counts; the returned "mShareId" is looked up
		// in the loaded list to get the price.
		if (requestCode == REQUEST_CODE_EXCHANGEGOODS
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String id = data.getStringExtra("mShareId");
				ExcangeGoodsBean excangeGoodsBean = findDataById(id);
				if (excangeGoodsBean != null) {
					excangeGoodsBean.getName();
					mShareBeanNum = mShareBeanNum
							- excangeGoodsBean.getBeanCount()*Integer.parseInt(et_exchange_num.getText().toString());

					refeshShareBeanNum();

				}
			}
			// Toast and broadcast happen even when no data or no matching goods came back, in
			// which case the balance stays as it was.
			showCustomToast();
			sendShareBeanChangeBroadcast();
		}
	}

	/**
	 *显示自定义的toast
	 */
	private void showCustomToast(){
		Toast toast = new Toast(getApplicationContext());
		toast.setView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.toast_success, null));
		toast.show();
	}

	/**
	 * 根据id查找兑换商品
	 */
	private ExcangeGoodsBean findDataById(String id){
		// Linear search over the loaded page; returns null for a null list, an empty id or no
		// match.
		if(mDataList!=null && !TextUtils.isEmpty(id)){
			int num = mDataList.size();
			for(int i=0;i<num;i++){
				if(id.equals(mDataList.get(i).getId())){
					return mDataList.get(i);
				}
			}
			return null;
		}else{
			return null;
		}

	}
	
	/**
	 *发送分享豆数量改变的广播 
	 */
	private void sendShareBeanChangeBroadcast(){
		// Implicit broadcast with action "UPDATE_SHARE_BEAN" and the balance in the "beans" extra.
		Intent intent = new Intent();
		intent.setAction("UPDATE_SHARE_BEAN");
		intent.putExtra("beans", mShareBeanNum);
		sendBroadcast(intent);
	}
	/**
	 * 加载数据网络数据回调
	 *
	 */
	private class LoadDataRequest extends RequestObject{

		/**
		 * The given parser turns the response into the ExcangeGoodsResultBean that sucess casts.
		 */
		public LoadDataRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(ShareBeanStoreActivity.this);

			ExcangeGoodsResultBean  excangeGoodsResultBean= (ExcangeGoodsResultBean) result;
			// Replaces the list and reputation with the server's values; the reputation feeds
			// isCurrentCreditPointCanExchange.
			mDataList=excangeGoodsResultBean.getExcangeGoodsList();
			mReputation=excangeGoodsResultBean.getReputation();
			showDatas();
		}

		@Override
		public void Fail(int failCode, String failInfo) {

			WaitingManagerUtil.dismissWaitingView(ShareBeanStoreActivity.this);
			ServiceUtil.doFail(failCode, failInfo, getApplicationContext());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the lucky-draw image is routed here; the "my exchange" button has its own listener.
		switch (v.getId()) {
		case R.id.iv_luckdraw:
			startActivity(LuckDrawWaitActivity.class);
			break;

		default:
			break;
		}
	}
}
