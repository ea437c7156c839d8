/*
 * Shows the current user's exchanged goods in a horizontal list, with a detail panel beneath it.
 * onCreate shows a waiting view, binds the views, then sends one POST request; MyExchangeParse
 * parses the reply, which reaches GetMyExchangeGoodsRequest. On success, the mark text and the
 * detail beans, plus the filtered extra goods, go to the adapter. The adapter calls back through
 * mHandler: message 0 fills and toggles the detail panel, and message 1 opens a confirmation
 * dialog.
 */
package com.sf.sfshare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.client.fmk.control.BaseParse;
import com.sf.client.fmk.control.DataConfig;
import com.sf.client.fmk.control.DataRequestControl;
import com.sf.client.fmk.control.RequestObject;
import com.sf.client.fmk.control.ResultData;
import com.sf.client.fmk.tools.CommUtil;
import com.sf.client.fmk.view.HorizontalListView;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.MyExchangeAdapter;
import com.sf.sfshare.bean.ExcangeGoodsResultBean;
import com.sf.sfshare.bean.ExchangeGoodsDetailBean;
import com.sf.sfshare.bean.ExtGoodsBean;
import com.sf.sfshare.bean.MyExchangeGoodsData;
import com.sf.sfshare.parse.MyExchangeParse;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.util.WaitingManagerUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的兑换
 */
public class MyExchangeActivity extends BaseActivity {

	// 物品列表
	private HorizontalListView hlv_goods;
	private LinearLayout ll_goods_detail;
	private TextView tv_goods_name; // 物品名称
	private TextView tv_goods_description; // 物品描述
	private TextView tv_created_at; // 创建时间
	private TextView tv_mark;
	private MyExchangeAdapter myExchangeAdapter;
	private ArrayList<ExtGoodsBean> extGoodsList;
	private ArrayList<ExchangeGoodsDetailBean> exchangeGoodsDetailBeanList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_exchange);
		// The waiting view is dismissed in both sucess and Fail, so every finished request closes
		// it.
		WaitingManagerUtil.showWaitingView(MyExchangeActivity.this);
		initViews();
		doGetExchangeGoodsRequest();
	}

	private void initViews() {
		initTitleStr();
		isNeedBack = true;
		hlv_goods = (HorizontalListView) findViewById(R.id.hlv_goods);
		ll_goods_detail = (LinearLayout) findViewById(R.id.ll_goods_detail);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_description = (TextView) findViewById(R.id.tv_goods_description);
		tv_created_at = (TextView) findViewById(R.id.tv_created_at);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		// The adapter gets mHandler so its items can post messages. It sets what to the action,
		// arg1 to the position, arg2 to the show flag and obj to the detail bean.
		myExchangeAdapter = new MyExchangeAdapter(MyExchangeActivity.this,
				mHandler);
		hlv_goods.setAdapter(myExchangeAdapter);
		// A tap anywhere on the content area is forwarded to the adapter rather than handled here.
		findViewById(R.id.rl_goods_content).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myExchangeAdapter.performRotateClick();
			}
		});
	}

	@Override
	protected String getBaseTitleStr() {
		return getString(R.string.my_exchange);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			int showDetail = msg.arg2;
			// The cast assumes obj is always an ExchangeGoodsDetailBean or null; a null bean makes
			// the what 1 branch throw.
			ExchangeGoodsDetailBean exchangeGoodsDetailBean = (ExchangeGoodsDetailBean) msg.obj;
			switch (msg.what) {
			// arg2 decides whether the panel is shown; see showExchangeGoodsDetail.
			case 0:
				showExchangeGoodsDetail(exchangeGoodsDetailBean, showDetail);
				break;
			// Builds a two-button dialog, where Cancel only closes it.
			case 1:
				exchangeGoodsDetailBean.getId();
				AlertDialog.Builder builder = new AlertDialog.Builder(MyExchangeActivity.this);
				builder.setTitle("删除");
				builder.setMessage("确定要删除该物品吗？");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			     @Override
			     public void onClick(DialogInterface dialog, int which) {
			         
			     }
			 });
				builder.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 过滤出需要显示的物品
	 * 
	 * @param extGoodsOriginalList
	 */
	private ArrayList<ExtGoodsBean> filterExtGoodsBeanList(
			ArrayList<ExtGoodsBean> extGoodsOriginalList) {
		// Always returns a new list, empty rather than null, when the input is null or empty.
		ArrayList<ExtGoodsBean> extGoodsList = new ArrayList<ExtGoodsBean>();
		if ((extGoodsOriginalList != null)
				&& (extGoodsOriginalList.size() > 0)) {
			for (ExtGoodsBean extGoodsBean : extGoodsOriginalList) {
				// Keeps only non-null items with a positive count. For example, items with counts
				// 2 and 0 plus a null entry give a one-item list.
				if (extGoodsBean != null && extGoodsBean.getCount() > 0) {
					extGoodsList.add(extGoodsBean);
				}
			}
		}
		return extGoodsList;
	}
	
	private void showExchangeGoodsDetail(
			ExchangeGoodsDetailBean exchangeGoodsDetailBean, int showDetail) {
		// Only the value 1 shows the panel; 0 or any other value hides it.
		if (showDetail == 1) {
			ll_goods_detail.setVisibility(View.VISIBLE);
		} else {
			ll_goods_detail.setVisibility(View.GONE);
		}
		if (exchangeGoodsDetailBean != null) {
			ExcangeGoodsResultBean.ExcangeGoodsBean excangeGoodsBean = exchangeGoodsDetailBean
					.getExchangeGoodsBean();
			if (null != excangeGoodsBean) {
				tv_goods_name.setText(excangeGoodsBean.getName());
				tv_goods_description.setText(excangeGoodsBean.getDescription());
				tv_created_at.setText(ServiceUtil
						.parseDateTime2Str(exchangeGoodsDetailBean
								.getCreateTm()));
				// The early return keeps the panel as set above. It is only reached when both the
				// outer and inner beans are present.
				return;
			}
		}
		// A null bean or a null inner goods bean hides the panel, even when showDetail was 1.
		ll_goods_detail.setVisibility(View.GONE);
	}

	// 网络请求
	private void doGetExchangeGoodsRequest() {
		GetMyExchangeGoodsRequest mGetReq = new GetMyExchangeGoodsRequest(
				new MyExchangeParse());
		// The result tagged load_my_exchange is posted with ServiceUtil headers and the parameters
		// below, and the parsed result arrives in sucess or Fail.
		DataRequestControl.getInstance().requestData(mGetReq,
				"load_my_exchange", "https://api.goods-platform.example/service/userGoodsExchangeList",
				DataConfig.CON_TYPE_POST, ServiceUtil.getHead(this, false),
				getExchangeGoodsParams());
	}

	// 请求的Request
	class GetMyExchangeGoodsRequest extends RequestObject {

		public GetMyExchangeGoodsRequest(BaseParse dataparse) {
			super(dataparse);
		}

		@Override
		public void sucess(ResultData result) {
			WaitingManagerUtil.dismissWaitingView(MyExchangeActivity.this);
			// This relies on MyExchangeParse producing a MyExchangeGoodsData.
			MyExchangeGoodsData myExchangeGoodsData = (MyExchangeGoodsData) result;
			ArrayList<ExchangeGoodsDetailBean> tempExchangeGoodsDetailList = myExchangeGoodsData
					.getExchangeGoodsDetailBeanList();
			extGoodsList = myExchangeGoodsData.getExtGoodsList();
			tv_mark.setText(myExchangeGoodsData.getMark());
			// The mark goes to both the header text and the adapter, even when the detail list
			// turns out null.
			myExchangeAdapter.setMark(myExchangeGoodsData.getMark());
			// The raw list is replaced by its filtered copy before the adapter sees it, so
			// zero-count goods never appear.
			extGoodsList = filterExtGoodsBeanList(extGoodsList);
			// A null detail list leaves the adapter and the stored list unchanged, so earlier data
			// stays on screen.
			if (tempExchangeGoodsDetailList != null) {
				exchangeGoodsDetailBeanList = tempExchangeGoodsDetailList;
				myExchangeAdapter.setData(exchangeGoodsDetailBeanList,
						extGoodsList);
			}
		}

		@Override
		public void Fail(int failCode, String failInfo) {
			WaitingManagerUtil.dismissWaitingView(MyExchangeActivity.this);
			CommUtil.showToast(getApplicationContext(), "获取失败");
		}
	}

	private HashMap<String, String> getExchangeGoodsParams() {
		HashMap<String, String> mParametersMap = new HashMap<String, String>();
		mParametersMap.put("userId", ServiceUtil.getUserId(this));
		mParametersMap.put("ticket", ServiceUtil.getTicket(this));
		// A page size of 1000 fetches up to 1000 records in one request, since no further pages
		// are requested.
		mParametersMap.put("pageSize", "1000");
		return mParametersMap;
	}
}
